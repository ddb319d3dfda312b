package com.welriren.impl;

import android.content.Context;

import com.welriren.impl.model.async.TaskCallback;

/**
 * Tracks an installed package once the remote config is loaded.
 */
final class TrackingCallback implements TaskCallback {

    private Context context;
    private String content;

    TrackingCallback(Context context, String content) {
        this.context = context;
        this.content = content;
    }

    @Override
    public final void onResult(Object data) {
        AdInitializer.runInBackground(context, content);
    }
}
