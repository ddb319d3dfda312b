package com.cmcm.sdk.weixinpay;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundThread {
    private static Handler mHandler;

    public static synchronized void post(Runnable runnable) {
        if (mHandler == null) {
            HandlerThread thread = new HandlerThread("BackgroundThread");
            thread.start();
            mHandler = new Handler(thread.getLooper());
        }
        mHandler.post(runnable);
    }
}
