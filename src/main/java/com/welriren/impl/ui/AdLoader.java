/*
 * Receives native ad results and preloads the chosen ad's images before it is shown. onAdsLoaded
 * picks the first ad that has a 1200x627 creative, records it, lists the icon plus each non-empty
 * creative URL as pending, and starts a bitmap load for each with the shared progress callback;
 * errors and clicks are forwarded to the app's listener. Its public fields are shared with
 * DspLoadCallback, which reads the context, placement, listener, manager and build and sets the
 * DSP ad and load state.
 */
package com.welriren.impl.ui;

import android.content.Context;
import android.text.TextUtils;

import com.welriren.Ad;
import com.welriren.AdError;
import com.welriren.IAdListener;
import com.welriren.IListAdListener;
import com.welriren.MntBuild;
import com.welriren.binder.NativeAdListener;
import com.welriren.impl.Constants;
import com.welriren.impl.NativeAdManager;
import com.welriren.impl.ad.LoadCallback;
import com.welriren.impl.image.BitmapLoadTask;

import java.util.ArrayList;
import java.util.List;

public final class AdLoader implements NativeAdListener {
    public String placementId;
    public IAdListener listener;
    public NativeAdManager manager;
    public MntBuild build;

    public com.welriren.impl.dsp.DspAd dspAd;

    public Ad ad;
    public List<String> pendingCreatives;
    public int loadState;

    public boolean loaded;
    public boolean started;

    int finishedCount;
    int failedCount;
    private boolean hasMaterial = false;

    private LoadCallback imageCallback = new LoadProgressCallback(this);

    public Context context;

    /**
     * Intent and bundle keys that AdDisplayActivity reads for the ad, placement, display type and
     * click tracking URL.
     */
    public static final String adExtraKey = Constants.EXTRA_AD, placementExtraKey = Constants.EXTRA_PLACEMENT,
            typeExtraKey = Constants.EXTRA_TYPE, clickUrlExtraKey = Constants.EXTRA_CLICK_URL;

    public AdLoader(Context context) {
        this.context = context;
    }

    @Override
    public final void onError(AdError error) {
        ad = null;
        listener.onAdError(error);
    }

    @Override
    public final void onAdsLoaded(List<Ad> ads) {
        if (ads != null && ads.size() > 0) {
            // Example: creatives [a, empty, b] give pending [icon, a, b] and start three loads,
            // one each for a, b and the icon; later ads are skipped by the break.
            for (Ad ad : ads) {
                List<String> creatives = ad.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
                if (!(creatives == null || creatives.isEmpty())) {
                    hasMaterial = true;
                    this.ad = ad;
                    pendingCreatives = new ArrayList<>();
                    pendingCreatives.add(ad.getIcon());
                    for (int i = 0; i < creatives.size(); i++) {
                        String url = creatives.get(i);
                        if (!TextUtils.isEmpty(url)) {
                            pendingCreatives.add(url);
                            new BitmapLoadTask(context, url, imageCallback).load();
                        }
                    }
                    new BitmapLoadTask(context, ad.getIcon(), imageCallback).load();
                    break;
                }
            }
            // An ad list in which no ad has a usable creative gives NO_MATERIAL rather than
            // NO_OFFERS.
            if (!hasMaterial) {
                listener.onAdError(AdError.NO_MATERIAL);
            }
        } else {
            if (listener != null) {
                listener.onAdError(AdError.NO_OFFERS);
            }
        }
    }

    @Override
    public final void onAdShown(Ad ad) {
    }

    @Override
    public final void onAdClicked(Ad ad) {
        if (listener != null) {
            if (listener instanceof IListAdListener) {
                ((IListAdListener) listener).onAdClicked(ad);
            } else {
                listener.onAdClicked();
            }
        }
        if (manager != null) {
            // The stored ad, not the one passed in, is handed to the manager.
            manager.handleAdClick(this.ad);
        }
    }

}
