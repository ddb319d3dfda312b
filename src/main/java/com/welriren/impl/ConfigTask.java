/*
 * Background task that reads the cached ad config for the owning manager's context and hands the
 * result to the supplied callback.
 */
package com.welriren.impl;

import com.welriren.impl.ad.AdLoader;
import com.welriren.impl.model.async.BaseTask;
import com.welriren.impl.model.async.TaskCallback;

final class ConfigTask extends BaseTask {

    private NativeAdManager owner;

    ConfigTask(NativeAdManager manager, TaskCallback callback) {
        super(callback);
        this.owner = manager;
    }

    @Override
    protected final Object loadInBackground() {
        // The result arrives as a plain Object, so callbacks cast it back to AdConfig.
        return AdLoader.getCachedConfig(owner.context);
    }
}
