package com.welriren.impl;

import android.content.Context;

import com.welriren.impl.config2.ConfigManager;
import com.welriren.impl.model.async.BaseTask;
import com.welriren.impl.model.async.TaskCallback;

/**
 * Loads the remote config off the main thread before an install is tracked.
 */
final class TrackingLoadTask extends BaseTask {

    private Context context;

    TrackingLoadTask(TaskCallback callback, Context context) {
        super(callback);
        this.context = context;
    }

    @Override
    protected final Object loadInBackground() {
        return ConfigManager.getInstance(context).refresh();
    }
}
