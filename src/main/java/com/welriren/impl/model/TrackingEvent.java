package com.welriren.impl.model;

import android.content.Context;

/**
 * A kept ad click, matched to the install of its app.
 */
public final class TrackingEvent {

    /** How long a click without an expiry of its own is matched to an install. */
    public static final long DEFAULT_EXPIRE = 24 * 60 * 60 * 1000L;

    public String campId;
    public long time;
    public String installReportUrl;
    public String packageName;
    public String placementId;
    public String url;
    public long expireTime;
    public int action;
    public String requestId;
    public int appType;

    public TrackingEvent(String campId, long time, String installReportUrl, String packageName, String placementId,
                         String url, long expireTime, int action, String requestId, int appType) {
        this.campId = campId;
        this.time = time;
        this.installReportUrl = installReportUrl;
        this.packageName = packageName;
        this.placementId = placementId;
        this.url = url;
        this.expireTime = expireTime;
        this.action = action;
        this.requestId = requestId;
        this.appType = appType;
    }

    public boolean isExpired(Context context) {
        return System.currentTimeMillis() - time > (expireTime > 0 ? expireTime : DEFAULT_EXPIRE);
    }
}
