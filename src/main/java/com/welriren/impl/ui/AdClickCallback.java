package com.welriren.impl.ui;

import android.text.TextUtils;

import com.welriren.IListAdListener;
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
        if (AdCache.getInstance().getBuild() != null) {
            if (AdCache.getInstance().getBuild().mAdListener instanceof IListAdListener) {
                ((IListAdListener) AdCache.getInstance().getBuild().mAdListener).onAdClicked(null);
            } else {
                AdCache.getInstance().getBuild().mAdListener.onAdClicked();
            }
        }

        if (!TextUtils.isEmpty(activity.clickTrackUrl)) {
            ReportManager.getInstance(activity.context).report(activity.clickTrackUrl);
        }

        com.welriren.impl.dsp.DspAd ad = activity.webView.ad;
        if (ad != null && ad.info.linkType == 5 && !TextUtils.isEmpty(ad.info.linkTarget)) {
            PackageUtils.openUrl(activity.context, Constants.CLICK_URL_PREFIX + ad.info.linkTarget, true);
        } else {
            PackageUtils.openInBrowser(activity.context, url);
        }

        activity.activity.finish();
    }
}
