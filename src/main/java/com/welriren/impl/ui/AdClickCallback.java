/*
 * Handles a click inside the display activity's web view: it notifies the app's listener, fires
 * the click tracking URL if one was passed in, opens the destination and closes the ad screen.
 */
package com.welriren.impl.ui;

import android.text.TextUtils;

import com.welriren.IListAdListener;
import com.welriren.MntBuild;
import com.welriren.impl.Constants;
import com.welriren.impl.cache.PackageUtils;
import com.welriren.impl.dsp.DspHelper;
import com.welriren.impl.report.ReportManager;

final class AdClickCallback implements DspHelper.OnWebViewClickListener {

    private AdDisplayActivity activity;

    AdClickCallback(AdDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onWebViewClick(String url) {
        MntBuild build = AdCache.getInstance().getBuild();
        if (build != null) {
            // List-style listeners get the ad-typed callback, but with null, because a web view ad
            // has no Ad object here.
            if (build.mAdListener instanceof IListAdListener) {
                ((IListAdListener) build.mAdListener).onAdClicked(null);
            } else {
                build.mAdListener.onAdClicked();
            }
        }

        if (!TextUtils.isEmpty(activity.clickTrackUrl)) {
            ReportManager.getInstance(activity.context).report(activity.clickTrackUrl);
        }

        com.welriren.impl.dsp.DspAd ad = activity.webView.ad;
        // Link type 5 with a non-empty target sends the prefixed target through openUrl; every
        // other case opens the URL the web view reported in a browser.
        if (ad != null && ad.info.linkType == 5 && !TextUtils.isEmpty(ad.info.linkTarget)) {
            PackageUtils.openUrl(activity.context, Constants.CLICK_URL_PREFIX + ad.info.linkTarget, true);
        } else {
            PackageUtils.openInBrowser(activity.context, url);
        }

        activity.activity.finish();
    }
}
