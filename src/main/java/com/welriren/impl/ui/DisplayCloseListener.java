package com.welriren.impl.ui;

import android.view.View;

import com.welriren.MntBuild;

/**
 * The close button of a full-screen ad: closes it and tells the build's listener.
 */
class DisplayCloseListener implements View.OnClickListener {

    private final AdDisplayActivity activity;

    DisplayCloseListener(AdDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.activity.finish();
        MntBuild build = AdCache.getInstance().getBuild();
        if (build != null) {
            build.mAdListener.onAdClosed();
        }
    }
}
