package com.welriren.impl.report;

import android.content.Context;

import com.welriren.impl.cache.dispatch.TaskDispatcher;
import com.welriren.impl.device.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the tracking GETs; one that fails waits in TaskDispatcher for the next AdInitializer.flushTracking.
 */
public final class ReportManager {

    private static ReportManager instance;

    private final Context context;

    private ReportManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReportManager(context);
        }
        return instance;
    }

    public void report(final String url) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url);
                } catch (IOException e) {
                    TaskDispatcher.getInstance(context).add(this);
                }
            }
        });
    }

    /** A GET that follows redirects; the body of a 200 answer, else an IOException. */
    public static String fetch(String url) throws IOException {
        return new String(fetchBytes(url), "UTF-8");
    }

    public static byte[] fetchBytes(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
