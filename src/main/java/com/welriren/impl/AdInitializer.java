/*
 * Static entry points that start tracking tasks, initialize AdManager with a default key, report
 * whether the stored app ID is missing or equals that default, and flush queued dispatcher work.
 */
package com.welriren.impl;

import android.content.Context;
import android.text.TextUtils;

import com.welriren.impl.cache.PackageUtils;
import com.welriren.impl.cache.PrefStore;
import com.welriren.impl.cache.UserAgentConstants;
import com.welriren.impl.cache.dispatch.TaskDispatcher;
import com.welriren.impl.manager.AdManager;
import com.welriren.impl.device.ThreadUtils;

/**
 * Ad initializer，初始化类
 */
public final class AdInitializer {

    public static void startTracking(Context context, String content) {
        new TrackingLoadTask(new TrackingCallback(context, content), context).execute();
    }

    public static void initialize(Context context) {
        // The default key is derived from UserAgentConstants.keyBytes by
        // PackageUtils.gzipCompress, and isEmptyAppKey derives the same value to compare against.
        String defaultKey = PackageUtils.gzipCompress(UserAgentConstants.keyBytes);
        AdManager.init(context.getApplicationContext(), defaultKey, null, null);
    }

    /**
     * Check if developers provides application id
     * 检查应用ID是否有效
     *
     * @param context Context
     * @return True if application key not provided
     */
    public static boolean isEmptyAppKey(Context context) {
        String appId = PrefStore.getAppId(context);
        // Returns true for a null or empty ID, and also when the stored ID equals the default key
        // built in initialize, so that default counts as not provided.
        return TextUtils.isEmpty(appId) || appId.equals(PackageUtils.gzipCompress(UserAgentConstants.keyBytes));
    }

    public static void flushTracking(Context context) {
        TaskDispatcher.getInstance(context).runAll();
    }

    /**
     * Runs a tracking task through ThreadUtils
     */
    public static void runInBackground(Context context, String content) {
        ThreadUtils.execute(new TrackingTask(context, content));
    }


    public static String cachedId;

    public static final String prefKey;
    public static final String prefName;

    static {
        // Copies the two preference names from Constants when the class is first loaded.
        prefKey = Constants.PREF_KEY;
        prefName = Constants.PREF_NAME;
    }

}
