/*
 * Hosts a short-lived loading screen that resolves an ad's click URL and then opens the result.
 * start() packs the ad into an intent extra and launches the host activity; onCreate reads it
 * back, shows a dimmed overlay with a loading view and hands the ad's fields to UrlResolver with
 * this object as callback; onComplete closes the screen and opens the resolved value. A missing ad
 * or any failure during setup finishes the activity.
 */
package com.welriren.impl.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.welriren.Ad;
import com.welriren.MntActivity;
import com.welriren.impl.BaseActivity;
import com.welriren.impl.Constants;
import com.welriren.impl.ad.UrlResolver;
import com.welriren.impl.cache.PackageUtils;
import com.welriren.impl.model.ExpiringValue;
import com.welriren.impl.model.ParcelableAd;
import com.welriren.impl.view.TitleView;

public class AdActivity extends BaseActivity implements UrlResolver.Callback {

    private static final String adExtraKey = Constants.EXTRA_AD_ACTIVITY;
    private Ad ad;

    public AdActivity(Activity activity) {
        super(activity);
    }

    @Override
    public final void onCreate(Bundle savedState) {
        try {
            ad = activity.getIntent().getParcelableExtra(adExtraKey);
            if (ad == null) {
                activity.finish();
            } else {
                // The cast expects the parcel to be a ParcelableAd; any other Ad type throws here
                // and is caught below, which finishes the activity.
                ParcelableAd ad = (ParcelableAd) this.ad;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                TitleView loadingView = new TitleView(activity);
                RelativeLayout container = new RelativeLayout(activity);
                container.addView(loadingView, params);
                ColorDrawable background = new ColorDrawable(0xff000000);
                // Alpha 160 of 255 is roughly 63% opacity over the black fill, so the app
                // underneath stays partly visible.
                background.setAlpha(160);
                container.setBackgroundDrawable(background);
                activity.setContentView(container);
                ExpiringValue value = new ExpiringValue(ad.getCampId(), ad.getPackageName(), ad.clickUrl, ad.expireTime, ad.appType);
                UrlResolver.resolve(activity, value, this, false);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            activity.finish();
        }
    }

    @Override
    public final void onComplete(ExpiringValue url) {
        // Finishing before opening the result means pressing back from the opened target does not
        // return to this loading screen.
        activity.finish();
        PackageUtils.openResolved(activity, url);
    }

    public static void start(Context context, Ad ad) {
        // A null context or ad is ignored, and launch errors are only printed, so callers get no
        // signal of failure.
        if (context != null && ad != null) {
            try {
                Intent intent = MntActivity.getIntent(context, AdActivity.class);
                intent.putExtra(adExtraKey, ad);
                context.startActivity(intent);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
