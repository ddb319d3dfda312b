package com.welriren.impl.model;

import android.content.Context;

/**
 * A kept ad click, matched to the install of its app: title is the install-report URL, content and
 * extra the placement and request ids reported with it.
 */
public final class TrackingEvent {

    /** How long a click without an expiry of its own is matched to an install. */
    public static final long DEFAULT_EXPIRE = 24 * 60 * 60 * 1000L;

    public String campId;
    public long time;
    public String title;
    public String packageName;
    public String content;
    public String url;
    public long expireTime;
    public int action;
    public String extra;
    public int appType;

    public TrackingEvent(String campId, long time, String title, String packageName, String content,
                         String url, long expireTime, int action, String extra, int appType) {
        this.campId = campId;
        this.time = time;
        this.title = title;
        this.packageName = packageName;
        this.content = content;
        this.url = url;
        this.expireTime = expireTime;
        this.action = action;
        this.extra = extra;
        this.appType = appType;
    }

    public boolean isExpired(Context context) {
        return System.currentTimeMillis() - time > (expireTime > 0 ? expireTime : DEFAULT_EXPIRE);
    }
}
