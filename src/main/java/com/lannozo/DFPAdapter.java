package com.lannozo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public class DFPAdapter implements CustomEventInterstitial
{
    private Activity mActivity;

    private CustomEventInterstitialListener mAdMobListener;

	private PublisherInterstitialAd mInterstitialAd;

	public String mDFPKey;

	@Override
	public void requestInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener,
			String sourceString, MediationAdRequest mediationAdRequest, Bundle bundl)
	{
        mAdMobListener = customEventInterstitialListener;
       	mInterstitialAd = new PublisherInterstitialAd(context);

        mDFPKey = sourceString;

       	Log.i( "DFPAdapter", "AdKey: " + mDFPKey);
        mInterstitialAd.setAdUnitId(mDFPKey);
        mInterstitialAd.setAdListener(new SampleCustomInterstitialEventForwarder(customEventInterstitialListener));
        mInterstitialAd.loadAd(createSampleRequest(mediationAdRequest));
	}

	private PublisherAdRequest createSampleRequest(MediationAdRequest mediationAdRequest)
	{
		return new PublisherAdRequest.Builder().build();
    }

	@Override
	public void showInterstitial()
	{
		Log.i( "DFPAdapter", "showInterstitial " + mDFPKey);
		mInterstitialAd.show();
	}

    @Override
    public void onDestroy()
    {
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onResume()
    {
    }
}
