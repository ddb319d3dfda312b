package com.welriren.impl.model;

/**
 * An ad's click link (url) and what it resolved to, kept for expireTime milliseconds from time.
 */
public final class ExpiringValue {

    public String campId;
    public String packageName;
    public String url;
    public long expireTime;
    public int appType;
    public long time;
    public boolean cached;

    public ExpiringValue(String campId, String packageName, String url, long expireTime, int appType) {
        this.campId = campId;
        this.packageName = packageName;
        this.url = url;
        this.expireTime = expireTime;
        this.appType = appType;
        this.time = System.currentTimeMillis();
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - time > expireTime;
    }
}
