package com.lannozo;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public class SampleCustomInterstitialEventForwarder extends AdListener
{
    private CustomEventInterstitialListener mInterstitialListener;

    public SampleCustomInterstitialEventForwarder(CustomEventInterstitialListener listener) {
        mInterstitialListener = listener;
    }

    @Override
    public void onAdClosed() {
        Log.i("DFPAdapter", "onAdClosed");
        mInterstitialListener.onAdClosed();
    }

    @Override
    public void onAdLoaded() {
        Log.i("DFPAdapter", "onAdLoaded");
        mInterstitialListener.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.i("DFPAdapter", "onAdFailedToLoad " + errorCode);
        mInterstitialListener.onAdFailedToLoad(errorCode);
    }
}
