package com.welriren.impl.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer: a result code, the offers (placements), where requests are reported
 * (endpoint) and how long the answer may be kept (retryInterval, ms, from time).
 */
public final class AdConfig {

    public static final class Endpoint {
        public String host;
    }

    public int resultCode;
    public List<ParcelableAd> placements;
    public Endpoint endpoint;
    public long retryInterval;
    public boolean enabled;
    public long time = System.currentTimeMillis();

    public boolean isExpired() {
        return System.currentTimeMillis() - time > retryInterval;
    }

    public static AdConfig parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        AdConfig config = new AdConfig();
        config.resultCode = object.optInt("code");
        config.retryInterval = object.optLong("retry_interval");
        JSONObject endpoint = object.optJSONObject("endpoint");
        if (endpoint != null) {
            config.endpoint = new Endpoint();
            config.endpoint.host = endpoint.optString("host", null);
        }
        JSONArray ads = object.optJSONArray("ads");
        if (ads != null) {
            config.placements = new ArrayList<ParcelableAd>();
            for (int i = 0; i < ads.length(); i++) {
                config.placements.add(ParcelableAd.parse(ads.getJSONObject(i)));
            }
        }
        return config;
    }
}
