/*
 * Passes the binder from onServiceConnected to a thread waiting on binderQueue, which holds at
 * most one binder; connected lets the caller mark the connection as already used.
 */
package com.welriren.binder;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public final class ServiceBinderConnection implements ServiceConnection {

    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);
    public boolean connected = false;

    private ServiceBinderConnection() {
    }

    /**
     * The byte argument is ignored, so both constructors build the same object.
     */
    public ServiceBinderConnection(byte flag) {
        this();
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        try {
            binderQueue.put(service);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}
