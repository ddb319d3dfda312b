package com.welriren.impl.config2;

import android.content.Context;

import com.welriren.impl.Constants;
import com.welriren.impl.cache.PrefStore;
import com.welriren.impl.report.ReportManager;

import org.json.JSONObject;

/**
 * The SDK's remote config, read from the ad server.
 */
public final class ConfigManager {

    private static ConfigManager instance;

    private final Context context;
    private RemoteConfig config = new RemoteConfig();

    private ConfigManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    public RemoteConfig getConfig() {
        return config;
    }

    /** Reads the config from the server; on failure the last one stays. */
    public RemoteConfig refresh() {
        try {
            JSONObject o = new JSONObject(ReportManager.fetch(Constants.SERVER_URL + "/config?app_key="
                    + PrefStore.getAppId(context)));
            RemoteConfig loaded = new RemoteConfig();
            loaded.mode = o.optInt("mode");
            loaded.ready = true;
            config = loaded;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }
}
