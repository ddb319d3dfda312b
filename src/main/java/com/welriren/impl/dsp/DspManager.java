package com.welriren.impl.dsp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.welriren.impl.Constants;
import com.welriren.impl.cache.PackageUtils;
import com.welriren.impl.cache.PrefStore;
import com.welriren.impl.model.async.BaseTask;
import com.welriren.impl.model.async.TaskCallback;
import com.welriren.impl.report.ReportManager;

import org.json.JSONObject;

/**
 * Asks the DSP for an ad of a placement: an ad, no offer (code 204), or anything else: fall back.
 */
public final class DspManager {

    public interface LoadListener {
        void onLoaded(DspAd ad);

        void onNoOffer();

        void onFallback();
    }

    private DspManager() {
    }

    public static void load(final Context context, final String placementId, final LoadListener listener) {
        new BaseTask(new TaskCallback() {
            @Override
            public void onResult(Object data) {
                JSONObject answer = (JSONObject) data;
                if (answer != null && answer.optJSONObject("ad") != null) {
                    listener.onLoaded(DspAd.parse(answer.optJSONObject("ad")));
                } else if (answer != null && answer.optInt("code") == 204) {
                    listener.onNoOffer();
                } else {
                    listener.onFallback();
                }
            }
        }) {
            @Override
            protected Object loadInBackground() {
                try {
                    return new JSONObject(ReportManager.fetch(Uri.parse(Constants.SERVER_URL + "/dsp").buildUpon()
                            .appendQueryParameter("app_key", PrefStore.getAppId(context))
                            .appendQueryParameter("placement", placementId).toString()));
                } catch (Exception e) {
                    return null;
                }
            }
        }.execute();
    }

    public static void reportShow(Context context, DspAd ad, String tag) {
        if (ad != null && !TextUtils.isEmpty(ad.tracking.showUrl)) {
            ReportManager.getInstance(context).report(PackageUtils.appendParams(ad.tracking.showUrl, tag, null, null).toString());
        }
    }
}
