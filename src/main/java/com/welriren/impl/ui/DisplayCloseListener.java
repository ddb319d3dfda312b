package com.welriren.impl.ui;

import android.view.View;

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
        if (AdCache.getInstance().getBuild() != null) {
            AdCache.getInstance().getBuild().mAdListener.onAdClosed();
        }
    }
}
