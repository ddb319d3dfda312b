package com.welriren;

import android.content.Context;
import android.view.View;

import com.welriren.binder.DeviceInfo;
import com.welriren.binder.NativeAdListener;
import com.welriren.impl.NativeAdManager;
import com.welriren.impl.view.exposure.ViewExposureTracker;

import java.util.List;

/**
 * Native ads of one placement: what the caller's listener receives in onAdLoadFinish. The caller
 * shows an ad in its own view and registers that view here, for impressions and clicks.
 */
public final class MntNative implements NativeAdListener {

    private final Context mContext;
    private final NativeAdManager mManager;
    IAdListener mAdListener;

    public MntNative(Context context, String placementId, NativeAdManager manager) {
        mContext = context;
        mManager = manager;
        if (manager.listener == null) {
            manager.listener = this;
        }
    }

    public List<Ad> getAds() {
        return mManager.ads;
    }

    public void registerView(View view, Ad ad) {
        int key = System.identityHashCode(view);
        mManager.holders.put(key, mManager.new AdHolder(ad));
        ViewExposureTracker.ownerMap.put(key, System.identityHashCode(mManager));
        mManager.viewTracker.track(view, ad);
        view.setOnClickListener(new NativeAdManager.ViewClickListener(this, mManager.holders, mManager,
                DeviceInfo.isEnabled(DeviceInfo.getState(mContext))));
    }

    public void release() {
        mManager.release();
    }

    @Override
    public void onAdsLoaded(List<Ad> ads) {
        mAdListener.onAdLoadFinish(this);
    }

    @Override
    public void onError(AdError error) {
        mAdListener.onAdError(error);
    }

    @Override
    public void onAdShown(Ad ad) {
        mAdListener.onAdShowed();
    }

    @Override
    public void onAdClicked(Ad ad) {
        IAdListener listener = mAdListener;
        if (listener instanceof IListAdListener) {
            ((IListAdListener) listener).onAdClicked(ad);
        } else {
            listener.onAdClicked();
        }
    }
}
