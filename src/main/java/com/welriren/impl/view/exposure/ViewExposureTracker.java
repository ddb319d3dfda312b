package com.welriren.impl.view.exposure;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.welriren.Ad;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Watches the registered ad views and tells the listener which of them are on screen.
 */
public final class ViewExposureTracker {

    public interface ExposureListener {
        void onExposure(Map<View, ViewRecord> records);
    }

    public static final class ViewRecord {
        public Ad ad;

        ViewRecord(Ad ad) {
            this.ad = ad;
        }
    }

    /** Which manager (identity hash) registered each view (identity hash). */
    public static Map<Integer, Integer> ownerMap = new HashMap<Integer, Integer>();

    static final long CHECK_INTERVAL = 500;

    public ExposureListener listener;

    private final Map<View, ViewRecord> records = new WeakHashMap<View, ViewRecord>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            Map<View, ViewRecord> shown = new HashMap<View, ViewRecord>();
            Rect rect = new Rect();
            for (Map.Entry<View, ViewRecord> e : records.entrySet()) {
                if (e.getKey().isShown() && e.getKey().getGlobalVisibleRect(rect)) {
                    shown.put(e.getKey(), e.getValue());
                }
            }
            if (!shown.isEmpty() && listener != null) {
                listener.onExposure(shown);
            }
            if (!records.isEmpty()) {
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    public ViewExposureTracker(Context context) {
    }

    public void track(View view, Ad ad) {
        records.put(view, new ViewRecord(ad));
        handler.removeCallbacks(check);
        handler.postDelayed(check, CHECK_INTERVAL);
    }

    public void reset() {
        records.clear();
        handler.removeCallbacks(check);
    }
}
