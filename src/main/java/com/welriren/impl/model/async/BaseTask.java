package com.welriren.impl.model.async;

import android.os.Handler;
import android.os.Looper;

import com.welriren.impl.device.ThreadUtils;

/**
 * Runs loadInBackground() off the main thread and hands its result to the callback on the main thread.
 */
public abstract class BaseTask {

    private final TaskCallback callback;

    protected BaseTask(TaskCallback callback) {
        this.callback = callback;
    }

    protected abstract Object loadInBackground();

    public final void execute() {
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = loadInBackground();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                });
            }
        });
    }
}
