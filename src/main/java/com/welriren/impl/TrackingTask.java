/*
 * Handles one package-name event on a worker thread: it refreshes stored preferences, logs the
 * name with a timestamp in the report database, then decides whether to report an install or
 * request new placements. A cached, unexpired campaign for the name that has both a request id and
 * an install report URL triggers an install report built from its placement and request ids. When
 * no usable campaign exists, or merge mode is on, it starts either a background DSP run or a
 * direct placement load, chosen by the remote config.
 */
package com.welriren.impl;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.welriren.impl.ad.PlacementLoader;
import com.welriren.impl.cache.PackageUtils;
import com.welriren.impl.cache.PrefStore;
import com.welriren.impl.params.db.CacheStore;
import com.welriren.impl.config2.ConfigManager;
import com.welriren.impl.config2.RemoteConfig;
import com.welriren.impl.model.TrackingEvent;
import com.welriren.impl.report.ReportManager;
import com.welriren.impl.db.ReportDatabase;
import com.welriren.impl.db.ReportDbHelper;

/**
 * Main Working : Report , Request offer
 *
 */
final class TrackingTask implements Runnable {
    private String url;
    private Context context;

    TrackingTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public final void run() {
        PrefStore.prepare(context);
        PrefStore.refresh(context);

        ContentValues values = new ContentValues();
        values.put(ReportDbHelper.COLUMN_PACKAGE_NAME, url);
        values.put(ReportDbHelper.COLUMN_TIME, System.currentTimeMillis());
        // The row is written before the empty and recent-request checks, so every call is logged,
        // including one with an empty name.
        ReportDatabase.getInstance(context).insert(values);

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Repeated events for a name requested recently stop here, before any cache lookup or
        // network work.
        if (PackageUtils.isRecentlyRequested(url)) {
            return;
        }

        TrackingEvent trackingEvent = CacheStore.getInstance(context).loadCampaign(url);
        RemoteConfig config = ConfigManager.getInstance(context).getConfig();

        if (trackingEvent != null && !trackingEvent.isExpired(context)) {
            if (!TextUtils.isEmpty(trackingEvent.requestId) && !TextUtils.isEmpty(trackingEvent.installReportUrl)) {
                String reportUrl = PackageUtils.appendParams(trackingEvent.installReportUrl, trackingEvent.placementId, trackingEvent.requestId, null).toString();
                ReportManager.getInstance(context).report(reportUrl);
            }
        }

        // no cache or cache expired and nothing cached for this url, or merge mode
        boolean idle = (trackingEvent == null || trackingEvent.isExpired(context))
                && !PrefStore.getCachedEntry(context, url).cached || config.isMergeMode();
        // Because && binds tighter than ||, merge mode alone makes this true, even right after a
        // valid campaign was reported above.
        if (idle) {
            // check if dsp run in background.
            if (config.ready && config.isEnableMode()) {
                AdInitializer.runInBackground(context, url);
            } else {
                PlacementLoader.loadPlacement(context, url, 0);
            }
        }
    }
}
