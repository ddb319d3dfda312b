/*
 * Bridges DSP results back to an AdLoader: a loaded ad is stored, marked with load state 1 and
 * rendered into a web view, no offer becomes NO_OFFERS, and a fallback retries through the native
 * ad manager with the loader's build.
 */
package com.welriren.impl.ui;

import com.welriren.AdError;
import com.welriren.impl.dsp.DspHelper;
import com.welriren.impl.dsp.DspManager;

public final class DspLoadCallback implements DspManager.LoadListener {

    final AdLoader loader;

    public DspLoadCallback(AdLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onLoaded(com.welriren.impl.dsp.DspAd ad) {
        loader.dspAd = ad;
        loader.loadState = 1;
        DspHelper.loadWebView(loader.context.getApplicationContext(), ad, loader.placementId, null, new WebViewLoadCallback(this));
    }

    @Override
    public final void onNoOffer() {
        loader.listener.onAdError(AdError.NO_OFFERS);
    }

    @Override
    public final void onFallback() {
        loader.manager.load(loader.build);
    }
}
