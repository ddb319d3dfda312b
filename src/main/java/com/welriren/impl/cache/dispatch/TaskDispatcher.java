package com.welriren.impl.cache.dispatch;

import android.content.Context;

import com.welriren.impl.device.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the work that could not be done (e.g. reports sent without a network) until runAll().
 */
public final class TaskDispatcher {

    private static TaskDispatcher instance;

    private final List<Runnable> tasks = new ArrayList<Runnable>();

    public static synchronized TaskDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new TaskDispatcher();
        }
        return instance;
    }

    public synchronized void add(Runnable task) {
        tasks.add(task);
    }

    public void runAll() {
        List<Runnable> pending;
        synchronized (this) {
            pending = new ArrayList<Runnable>(tasks);
            tasks.clear();
        }
        for (Runnable task : pending) {
            ThreadUtils.execute(task);
        }
    }
}
