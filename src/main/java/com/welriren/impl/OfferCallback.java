/*
 * Decides what to do with a loaded cached config: refetch it, or apply it to the manager and
 * report it.
 */
package com.welriren.impl;

import com.welriren.impl.ad.AdLoader;
import com.welriren.impl.model.AdConfig;
import com.welriren.impl.model.async.TaskCallback;
import com.welriren.impl.task.ReportTask;

final class OfferCallback implements TaskCallback {

    private NativeAdManager owner;

    OfferCallback(NativeAdManager manager) {
        this.owner = manager;
    }

    @Override
    public final void onResult(Object data) {
        AdConfig config = (AdConfig) data;
        // A missing or expired cache starts a fresh AdLoader fetch, with the manager passed as its
        // second argument.
        if (config == null || config.isExpired()) {
            new AdLoader(owner.context, owner).execute();
        } else {
            // Update config from cache
            config.enabled = true;
            owner.handleResponse(config, true, owner.build);
            ReportTask.start(owner.context, config);
        }
    }
}
