package com.lannozo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.welriren.MntAdType;
import com.welriren.MntBuild;
import com.welriren.MntInterstitial;
import com.welriren.MntLib;

public class BatMobiAdapter implements CustomEventInterstitial {
    static boolean isInited = false;
    public static boolean IsConsent = true;
    public static MntInterstitial InterstitialAd = null;
    public static String mPlacementKey = "";
    public static String mAppKey = "";
    public static MntBuild.Builder mBuild = null;
    private Activity mActivity;
    private CustomEventInterstitialListener mAdMobListener;
    private PublisherInterstitialAd mInterstitialAd;
    public String mDFPKey;

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, String sourceString, MediationAdRequest mediationAdRequest, Bundle bundl) {
        if(!IsConsent)
        {
            customEventInterstitialListener.onAdFailedToLoad(1);
        }
        else
        {
            if(!isInited)
            {
                // server parameter has the form "appKey;placementKey"
                String[] splited = sourceString.split(";");
                mAppKey = splited[0];
                mPlacementKey = splited[1];
                MntLib.init(context, mAppKey);
                isInited = true;
            }
            mAdMobListener = customEventInterstitialListener;

            Log.i("BatMobiAdapter", "mAppKey: "+mAppKey);
            Log.i("BatMobiAdapter", "mPlacementKey: "+mPlacementKey);

            mBuild = new MntBuild.Builder(context, mPlacementKey,MntAdType.INTERSTITIAL_320X480.getType(),new BatMobiInterstitialEventForwarder(customEventInterstitialListener));
            MntLib.load(mBuild.build());
        }

    }

    @Override
    public void showInterstitial() {
        if (IsConsent) {
            Log.i("BatMobiAdapter","showInterstitial");
            if(InterstitialAd!=null&&InterstitialAd.isAdLoaded())
            {
                Log.i("BatMobiAdapter","showing Interstitial...");
                InterstitialAd.show();
            }
            else
            {
                Log.i("BatMobiAdapter","show Interstitial ERROR");
            }
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
