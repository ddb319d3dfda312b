package com.welriren.impl.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welriren.impl.AdInitializer;
import com.welriren.impl.model.ExpiringValue;

/**
 * Hears app installs and starts their tracking; holds the click last opened in the browser.
 */
public final class InternalBroadcastReceiver extends BroadcastReceiver {

    public static ExpiringValue pendingEntry;

    public static void setPendingEntry(ExpiringValue entry) {
        pendingEntry = entry;
    }

    public static void clearPendingEntry() {
        pendingEntry = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            AdInitializer.startTracking(context.getApplicationContext(), intent.getData().getSchemeSpecificPart());
        }
    }
}
