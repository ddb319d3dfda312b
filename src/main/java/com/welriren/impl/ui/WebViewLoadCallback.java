/*
 * Mounts a loaded DSP banner WebView in a 320x480 dp FrameLayout, prepares it, caches it under
 * AdCache.webViewKey, then marks the shared AdLoader loaded and notifies its listener.
 */
package com.welriren.impl.ui;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.welriren.impl.cache.PackageUtils;
import com.welriren.impl.dsp.DspHelper;

final class WebViewLoadCallback implements DspHelper.WebViewLoadListener {

    private DspLoadCallback loader;

    WebViewLoadCallback(DspLoadCallback loader) {
        this.loader = loader;
    }

    @Override
    public final void onWebViewLoaded(WebView webView) {
        // A WebView that is not a BannerWebView makes this cast throw ClassCastException.
        DspHelper.BannerWebView browser = (DspHelper.BannerWebView) webView;

        FrameLayout layout = new FrameLayout(loader.loader.context);

        int w = PackageUtils.dpToPx(loader.loader.context, 320);
        int h = PackageUtils.dpToPx(loader.loader.context, 480);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(w, h);
        layout.addView(browser, params2);

        browser.prepare();
        // Cached before the listener is told, so the view is already retrievable by key when
        // onAdLoadFinish runs.
        AdCache.getInstance().viewCache.put(AdCache.webViewKey, webView);
        loader.loader.loaded = true;
        loader.loader.listener.onAdLoadFinish(null);
    }
}
