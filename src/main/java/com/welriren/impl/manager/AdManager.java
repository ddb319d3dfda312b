package com.welriren.impl.manager;

import android.content.Context;

import com.welriren.impl.cache.PrefStore;

public final class AdManager {

    private AdManager() {
    }

    /**
     * Keeps the app key; channelId and subChannelId are not used by this version.
     */
    public static void init(Context context, String appKey, String channelId, String subChannelId) {
        PrefStore.setAppId(context, appKey);
    }
}
