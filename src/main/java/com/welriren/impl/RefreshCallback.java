/*
 * Handles a loaded config during a refresh: when opening with a usable cached config it launches a
 * report, otherwise it starts a new load for one placement.
 */
package com.welriren.impl;

import com.welriren.impl.ad.AdLoader;
import com.welriren.impl.model.AdConfig;
import com.welriren.impl.model.async.TaskCallback;
import com.welriren.impl.task.ReportTask;

final class RefreshCallback implements TaskCallback {

    private NativeAdManager owner;
    private boolean openFlag;
    private String placementId;

    RefreshCallback(NativeAdManager manager, boolean openFlag, String placementId) {
        this.owner = manager;
        this.openFlag = openFlag;
        this.placementId = placementId;
    }

    @Override
    public final void onResult(Object data) {
        final AdConfig config = (AdConfig) data;
        // All three conditions must hold to report from the cache; any one failing triggers a
        // reload.
        if (openFlag && config != null && !config.isExpired()) {
            ReportTask.launch(owner.context, config, false, null);
        } else {
            // Unlike OfferCallback, this loader gets null rather than the manager as its second
            // argument.
            AdLoader loader = new AdLoader(owner.context, null);
            // The placement is set before execute so that the load targets it.
            loader.placementId = placementId;
            loader.execute();
        }
    }
}
