package com.welriren.impl.ui;

/**
 * The close button of the native-creative interstitial: the same as DisplayCloseListener.
 */
final class InterstitialCloseListener extends DisplayCloseListener {

    InterstitialCloseListener(AdDisplayActivity activity) {
        super(activity);
    }
}
