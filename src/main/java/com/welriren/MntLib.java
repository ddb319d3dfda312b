package com.welriren;

import android.content.Context;

import com.welriren.impl.NativeAdManager;
import com.welriren.impl.manager.AdManager;

public final class MntLib {

    private MntLib() {
    }

    public static void init(Context context, String appKey) {
        AdManager.init(context.getApplicationContext(), appKey, null, null);
    }

    public static void load(MntBuild build) {
        if (build.mAdType == MntAdType.INTERSTITIAL_320X480.getType()) {
            new MntInterstitial(build).load();
        } else {
            NativeAdManager manager = new NativeAdManager(build.getContext());
            MntNative nativeAd = new MntNative(build.getContext(), build.mPlacementId, manager);
            nativeAd.mAdListener = build.mAdListener;
            manager.nativeAd = nativeAd;
            manager.load(build);
        }
    }
}
