package com.welriren.impl.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.welriren.impl.Constants;
import com.welriren.impl.cache.PrefStore;
import com.welriren.impl.model.AdConfig;
import com.welriren.impl.model.async.BaseTask;
import com.welriren.impl.model.async.TaskCallback;
import com.welriren.impl.report.ReportManager;

/**
 * Fetches the app's offers from the ad server, keeps them, and hands them to the callback.
 */
public final class AdLoader {

    public interface LoadCallback {
        void onConfigLoaded(AdConfig config, boolean update);
    }

    private static final String OFFERS = "mnt_offers";

    public String placementId;
    private final Context context;
    private final LoadCallback callback;

    public AdLoader(Context context, LoadCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void execute() {
        new BaseTask(new TaskCallback() {
            @Override
            public void onResult(Object data) {
                AdConfig config = (AdConfig) data;
                if (callback != null) {
                    callback.onConfigLoaded(config, config.resultCode != 200);
                }
            }
        }) {
            @Override
            protected Object loadInBackground() {
                Uri.Builder url = Uri.parse(Constants.SERVER_URL + "/offers").buildUpon()
                        .appendQueryParameter("app_key", PrefStore.getAppId(context));
                if (placementId != null) {
                    url.appendQueryParameter("placement", placementId);
                }
                try {
                    String json = ReportManager.fetch(url.toString());
                    AdConfig config = AdConfig.parse(json);
                    if (config.resultCode == 200) {
                        prefs(context).edit().putString("json", json).putLong("time", config.time).apply();
                    }
                    return config;
                } catch (Exception e) {
                    AdConfig config = new AdConfig();
                    config.resultCode = -1;
                    return config;
                }
            }
        }.execute();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(OFFERS, Context.MODE_PRIVATE);
    }

    public static AdConfig getCachedConfig(Context context) {
        try {
            AdConfig config = AdConfig.parse(prefs(context).getString("json", null));
            config.time = prefs(context).getLong("time", 0);
            return config;
        } catch (Exception e) {
            return null;
        }
    }
}
