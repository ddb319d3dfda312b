package com.welriren.binder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the device lets apps be installed from outside the store (then an ad's app may come
     * from the browser, and its install is matched to the click when it arrives).
     */
    public static int getState(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
    }

    public static boolean isEnabled(int state) {
        return state == 1;
    }
}
