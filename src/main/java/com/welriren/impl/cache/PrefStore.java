package com.welriren.impl.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.welriren.impl.AdInitializer;
import com.welriren.impl.model.ExpiringValue;
import com.welriren.impl.view.InternalBroadcastReceiver;

import org.json.JSONObject;

import java.util.Map;

/**
 * The SDK's stored settings (app key, counts) and the kept click entries, by the ad's package.
 */
public final class PrefStore {

    private static final String ENTRIES = "mnt_entries";

    private PrefStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(AdInitializer.prefName, Context.MODE_PRIVATE);
    }

    public static String getAppId(Context context) {
        return prefs(context).getString(AdInitializer.prefKey, null);
    }

    public static void setAppId(Context context, String appId) {
        prefs(context).edit().putString(AdInitializer.prefKey, appId).apply();
    }

    public static int getAdsNum(Context context) {
        return prefs(context).getInt("ads_num", 1);
    }

    public static void saveErrorCounts(Context context, int requestErrors, int loadErrors) {
        prefs(context).edit().putInt("request_errors", requestErrors).putInt("load_errors", loadErrors).apply();
    }

    /** Keeps the click that was opened in the browser, for the install that may follow. */
    public static void prepare(Context context) {
        ExpiringValue pending = InternalBroadcastReceiver.pendingEntry;
        if (pending != null && pending.packageName != null) {
            saveEntry(context, pending);
            InternalBroadcastReceiver.clearPendingEntry();
        }
    }

    /** Drops the kept entries whose time is up (an entry without an expiry stays until replaced). */
    public static void refresh(Context context) {
        SharedPreferences entries = context.getSharedPreferences(ENTRIES, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> e : entries.getAll().entrySet()) {
            ExpiringValue value = getCachedEntry(context, e.getKey());
            if (value.expireTime > 0 && value.isExpired()) {
                entries.edit().remove(e.getKey()).apply();
            }
        }
    }

    public static void saveEntry(Context context, ExpiringValue value) {
        try {
            JSONObject o = new JSONObject();
            o.put("camp", value.campId).put("url", value.url).put("expire", value.expireTime)
                    .put("type", value.appType).put("time", value.time);
            context.getSharedPreferences(ENTRIES, Context.MODE_PRIVATE).edit()
                    .putString(value.packageName, o.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The entry kept for a package (cached), or an empty expired one. */
    public static ExpiringValue getCachedEntry(Context context, String packageName) {
        String json = context.getSharedPreferences(ENTRIES, Context.MODE_PRIVATE).getString(packageName, null);
        try {
            JSONObject o = new JSONObject(json);
            ExpiringValue value = new ExpiringValue(o.optString("camp", null), packageName, o.optString("url", null),
                    o.optLong("expire"), o.optInt("type"));
            value.time = o.optLong("time");
            value.cached = true;
            return value;
        } catch (Exception e) {
            ExpiringValue value = new ExpiringValue(null, packageName, null, 0, 0);
            value.time = 0;
            return value;
        }
    }
}
