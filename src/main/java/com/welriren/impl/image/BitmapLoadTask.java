package com.welriren.impl.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.welriren.impl.AdUtils;
import com.welriren.impl.Constants;
import com.welriren.impl.ad.LoadCallback;
import com.welriren.impl.device.ThreadUtils;
import com.welriren.impl.report.ReportManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Downloads an image once into the cache folder (the file AdUtils.loadCachedBitmap reads), then
 * tells the callback or shows it in the view.
 */
public final class BitmapLoadTask {

    private final Context context;
    private final String url;
    private final LoadCallback callback;
    private final ImageView imageView;

    public BitmapLoadTask(Context context, String url, LoadCallback callback) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.callback = callback;
        this.imageView = null;
    }

    public BitmapLoadTask(ImageView imageView, String url) {
        this.context = imageView.getContext().getApplicationContext();
        this.url = url;
        this.callback = null;
        this.imageView = imageView;
    }

    public void load() {
        final File file = new File(context.getCacheDir(), String.format(Constants.BITMAP_FILE_FORMAT, url.hashCode()));
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = file.exists();
                if (!ok) {
                    try {
                        byte[] data = ReportManager.fetchBytes(url);
                        File part = new File(file.getPath() + ".part");
                        FileOutputStream out = new FileOutputStream(part);
                        try {
                            out.write(data);
                        } finally {
                            out.close();
                        }
                        ok = part.renameTo(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final boolean loaded = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded && imageView != null) {
                            imageView.setImageBitmap(AdUtils.loadCachedBitmap(context, url));
                        }
                        if (callback != null) {
                            if (loaded) {
                                callback.onLoaded(file.getPath());
                            } else {
                                callback.onFailed();
                            }
                        }
                    }
                });
            }
        });
    }
}
