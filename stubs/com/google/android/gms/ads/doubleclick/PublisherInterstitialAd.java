/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), an ad service that is not
 * rebuilt here: only the members that com.lannozo's adapters call.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;

/**
 * Loads for any non-empty ad unit id and fails with 1 (AdMob's ERROR_CODE_INVALID_REQUEST) for an
 * empty one; a loaded ad, once shown, closes at once.
 */
public final class PublisherInterstitialAd {

    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        mLoaded = !TextUtils.isEmpty(mAdUnitId);
        if (mLoaded) {
            mAdListener.onAdLoaded();
        } else {
            mAdListener.onAdFailedToLoad(1);
        }
    }

    public void show() {
        if (mLoaded) {
            mLoaded = false;
            mAdListener.onAdClosed();
        }
    }
}
