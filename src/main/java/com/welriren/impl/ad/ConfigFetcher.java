package com.welriren.impl.ad;

import android.content.Context;
import android.net.Uri;

import com.welriren.impl.Constants;
import com.welriren.impl.cache.PrefStore;
import com.welriren.impl.model.AdConfig;
import com.welriren.impl.model.async.BaseTask;
import com.welriren.impl.model.async.TaskCallback;
import com.welriren.impl.report.ReportManager;

/**
 * The ad request of one placement: the answer (null when the server can't be read) goes to the callback.
 */
public final class ConfigFetcher extends BaseTask {

    private final Context context;
    private final String placementId;
    private final String creatives;
    private final int adsNum;

    public ConfigFetcher(Context context, String placementId, String creatives, int adsNum,
                         final AdLoader.LoadCallback callback) {
        super(new TaskCallback() {
            @Override
            public void onResult(Object data) {
                callback.onConfigLoaded((AdConfig) data, false);
            }
        });
        this.context = context;
        this.placementId = placementId;
        this.creatives = creatives;
        this.adsNum = adsNum;
    }

    @Override
    protected Object loadInBackground() {
        try {
            String url = Uri.parse(Constants.SERVER_URL + "/ad").buildUpon()
                    .appendQueryParameter("app_key", PrefStore.getAppId(context))
                    .appendQueryParameter("placement", placementId)
                    .appendQueryParameter(Constants.PARAM_CREATIVES, creatives == null ? "" : creatives)
                    .appendQueryParameter(Constants.PARAM_ADS_NUM, String.valueOf(adsNum))
                    .toString();
            return AdConfig.parse(ReportManager.fetch(url));
        } catch (Exception e) {
            return null;
        }
    }
}
