package com.welriren.impl.ad;

import android.content.Context;

/**
 * After an install that no kept click explains, fetches the offers anew (the installed app's are used up).
 */
public final class PlacementLoader {

    private PlacementLoader() {
    }

    public static void loadPlacement(Context context, String packageName, int attempt) {
        new AdLoader(context, null).execute();
    }
}
