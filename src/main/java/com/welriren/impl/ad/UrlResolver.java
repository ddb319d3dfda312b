package com.welriren.impl.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welriren.impl.cache.PrefStore;
import com.welriren.impl.device.ThreadUtils;
import com.welriren.impl.model.ExpiringValue;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Follows an ad's click link through its redirects to where it ends (e.g. a market:// link),
 * and keeps the result for the value's expireTime.
 */
public final class UrlResolver {

    public interface Callback {
        void onComplete(ExpiringValue value);
    }

    private static final int MAX_REDIRECTS = 10;

    private UrlResolver() {
    }

    public static void resolve(final Context context, final ExpiringValue value, final Callback callback, boolean force) {
        final Handler handler = new Handler(Looper.getMainLooper());
        ExpiringValue kept = force ? null : loadEntry(context, value);
        if (kept != null && !kept.isExpired()) {
            complete(handler, callback, kept);
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                ExpiringValue result = new ExpiringValue(value.campId, value.packageName, follow(value.url),
                        value.expireTime, value.appType);
                if (result.expireTime > 0) {
                    PrefStore.saveEntry(context, result);
                }
                complete(handler, callback, result);
            }
        });
    }

    private static void complete(Handler handler, final Callback callback, final ExpiringValue result) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(result);
                }
            });
        }
    }

    static String follow(String link) {
        String current = link;
        try {
            for (int i = 0; i < MAX_REDIRECTS && current != null && current.startsWith("http"); i++) {
                HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                int code;
                String location;
                try {
                    code = connection.getResponseCode();
                    location = connection.getHeaderField("Location");
                } finally {
                    connection.disconnect();
                }
                if (code < 300 || code >= 400 || location == null) {
                    break;
                }
                current = location.contains("://") ? location : new URL(new URL(current), location).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return current;
    }

    /** The resolved value kept for the ad's package, or null. */
    public static ExpiringValue loadEntry(Context context, ExpiringValue value) {
        ExpiringValue kept = PrefStore.getCachedEntry(context, value.packageName);
        return kept.cached ? kept : null;
    }
}
