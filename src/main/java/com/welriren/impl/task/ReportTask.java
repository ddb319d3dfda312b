package com.welriren.impl.task;

import android.content.Context;
import android.text.TextUtils;

import com.welriren.impl.cache.PackageUtils;
import com.welriren.impl.model.AdConfig;
import com.welriren.impl.report.ReportManager;

/**
 * Reports to the config's endpoint that kept offers were used (fresh: handed to a load).
 */
public final class ReportTask {

    private ReportTask() {
    }

    public static void start(Context context, AdConfig config) {
        launch(context, config, true, null);
    }

    public static void launch(Context context, AdConfig config, boolean fresh, String placementId) {
        if (config.endpoint != null && !TextUtils.isEmpty(config.endpoint.host)) {
            String url = PackageUtils.appendParams(config.endpoint.host, placementId, null, null)
                    .appendQueryParameter("cached", fresh ? "1" : "0").toString();
            ReportManager.getInstance(context).report(url);
        }
    }
}
