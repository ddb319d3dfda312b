package com.welriren;

import android.content.Context;
import android.content.Intent;

import com.welriren.impl.NativeAdManager;
import com.welriren.impl.dsp.DspManager;
import com.welriren.impl.ui.AdCache;
import com.welriren.impl.ui.AdDisplayActivity;
import com.welriren.impl.ui.AdLoader;
import com.welriren.impl.ui.DspLoadCallback;

import java.lang.ref.SoftReference;

/**
 * An interstitial ad: asks the DSP first, falls back to the native creative, and shows the result
 * full screen. The caller's listener receives this object in onAdLoadFinish.
 */
public final class MntInterstitial implements IAdListener {

    private final MntBuild mBuild;
    private final AdLoader mLoader;

    MntInterstitial(MntBuild build) {
        mBuild = build;
        mLoader = new AdLoader(build.getContext());
        mLoader.placementId = build.mPlacementId;
        mLoader.build = build;
        mLoader.listener = this;
        mLoader.manager = new NativeAdManager(build.getContext());
        mLoader.manager.listener = mLoader;
    }

    void load() {
        mLoader.started = true;
        DspManager.load(mBuild.getContext(), mBuild.mPlacementId, new DspLoadCallback(mLoader));
    }

    public boolean isAdLoaded() {
        return mLoader.loaded;
    }

    public void show() {
        AdCache cache = AdCache.getInstance();
        cache.buildRef = new SoftReference<MntBuild>(mBuild);
        cache.controllerRef = new SoftReference<NativeAdManager>(mLoader.manager);
        Context context = mBuild.getContext().getApplicationContext();
        Intent intent = MntActivity.getIntent(context, AdDisplayActivity.class);
        intent.putExtra(AdLoader.adExtraKey, mLoader.ad);
        intent.putExtra(AdLoader.placementExtraKey, mBuild.mPlacementId);
        intent.putExtra(AdLoader.typeExtraKey, mLoader.loadState);
        if (mLoader.dspAd != null) {
            intent.putExtra(AdLoader.clickUrlExtraKey, mLoader.dspAd.tracking.clickUrl);
        }
        context.startActivity(intent);
        onAdShowed();
    }

    @Override
    public void onAdLoadFinish(Object ad) {
        mBuild.mAdListener.onAdLoadFinish(this);
    }

    @Override
    public void onAdError(AdError error) {
        mBuild.mAdListener.onAdError(error);
    }

    @Override
    public void onAdShowed() {
        mBuild.mAdListener.onAdShowed();
    }

    @Override
    public void onAdClicked() {
        mBuild.mAdListener.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        mBuild.mAdListener.onAdClosed();
    }
}
