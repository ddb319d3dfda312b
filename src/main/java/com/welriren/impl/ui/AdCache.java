/*
 * Process-wide singleton that lets ad screens reach the current build, native ad manager and
 * prepared views without passing them through intents; the soft references let the build and
 * manager be collected under memory pressure, in which case getBuild() returns null.
 */
package com.welriren.impl.ui;

import android.view.View;

import com.welriren.MntBuild;
import com.welriren.impl.Constants;
import com.welriren.impl.NativeAdManager;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class AdCache {
    private static volatile AdCache instance;

    public static AdCache getInstance() {
        if (instance == null) {
            synchronized (AdCache.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from creating two instances.
                if (instance == null) {
                    instance = new AdCache();
                }
            }
        }
        return instance;
    }

    public SoftReference<MntBuild> buildRef;
    public SoftReference<NativeAdManager> controllerRef;
    Map<String, View> viewCache = new HashMap<>();

    static final String webViewKey = Constants.WEB_VIEW_CACHE_KEY;
    static final String shownViewKey = Constants.SHOWN_VIEW_CACHE_KEY;

    public final MntBuild getBuild() {
        return buildRef != null ? buildRef.get() : null;
    }

    private AdCache() {
    }
}
