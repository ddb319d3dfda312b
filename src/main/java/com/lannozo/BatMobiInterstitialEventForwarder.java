package com.lannozo;

import android.util.Log;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.welriren.AdError;
import com.welriren.IAdListener;
import com.welriren.MntInterstitial;

public class BatMobiInterstitialEventForwarder implements IAdListener
{
    private CustomEventInterstitialListener mInterstitialListener;

    public BatMobiInterstitialEventForwarder(CustomEventInterstitialListener listener) {
        mInterstitialListener = listener;
    }

    @Override
    public void onAdShowed() {
        Log.i("BatMobiAdapter", "onAdShowed");
        mInterstitialListener.onAdOpened();
    }


    @Override
    public void onAdClicked() {
        Log.i("BatMobiAdapter", "onAdClicked");

        mInterstitialListener.onAdClicked();
    }


    @Override
    public void onAdClosed() {
        Log.i("BatMobiAdapter", "onAdClosed");
        mInterstitialListener.onAdClosed();
    }


    @Override
    public void onAdLoadFinish(Object ad) {
        Log.i("BatMobiAdapter", "onAdLoaded");
        if (ad == null)
        {
            Log.i("BatMobiAdapter", "Error:Ad object is null");
            mInterstitialListener.onAdFailedToLoad(0);
            return;
        }
        Log.i("BatMobiAdapter", "onAdLoadFinish");
        if(ad instanceof MntInterstitial)
        {
            BatMobiAdapter.InterstitialAd = (MntInterstitial)ad;
        }
        mInterstitialListener.onAdLoaded();
    }


    @Override
    public void onAdError(AdError error) {
        Log.i("BatMobiAdapter", "onAdFailedToLoad " + error.getMsg());
        mInterstitialListener.onAdFailedToLoad(error.getErrorCode());
    }

}
