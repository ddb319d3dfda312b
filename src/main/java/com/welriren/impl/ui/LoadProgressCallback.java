/*
 * Tallies per-creative results on the shared AdLoader and reports once every pending creative has
 * answered: load finished if none failed, otherwise a NO_OFFERS error.
 */
package com.welriren.impl.ui;

import com.welriren.AdError;
import com.welriren.impl.ad.LoadCallback;

final class LoadProgressCallback implements LoadCallback {

    private AdLoader loader;

    LoadProgressCallback(AdLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onLoaded(String key) {
        loader.finishedCount++;
        // Only the last answer reports; with three creatives where one failed, the third callback
        // sends NO_OFFERS instead of success.
        if (loader.finishedCount == loader.pendingCreatives.size()) {
            if (loader.failedCount == 0) {
                loader.loaded = true;
                loader.loadState = 2;
                loader.listener.onAdLoadFinish(null);
            } else if (loader.failedCount > 0) {
                loader.loaded = false;
                loader.listener.onAdError(AdError.NO_OFFERS);
            }
        }
    }

    @Override
    public final void onFailed() {
        loader.finishedCount++;
        loader.failedCount++;
        if (loader.listener != null) {
            loader.loaded = false;
            // The error goes out only when this failure is the last answer.
            if (loader.finishedCount == loader.pendingCreatives.size()) {
                loader.listener.onAdError(AdError.NO_OFFERS);
            }
        }
    }
}
