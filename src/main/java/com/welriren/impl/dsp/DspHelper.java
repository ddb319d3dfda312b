package com.welriren.impl.dsp;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Builds the web view that shows a DSP ad's markup.
 */
public final class DspHelper {

    public interface OnWebViewClickListener {
        void onWebViewClick(String url);
    }

    public interface WebViewLoadListener {
        void onWebViewLoaded(WebView webView);
    }

    private DspHelper() {
    }

    public static void loadWebView(Context context, DspAd ad, String placementId, String baseUrl,
                                   final WebViewLoadListener listener) {
        final BannerWebView webView = new BannerWebView(context);
        webView.ad = ad;
        webView.setWebViewClient(new WebViewClient() {
            private boolean loaded;

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!loaded) {
                    loaded = true;
                    listener.onWebViewLoaded(view);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (webView.clickListener != null) {
                    webView.clickListener.onWebViewClick(url);
                }
                return true;
            }
        });
        webView.loadDataWithBaseURL(baseUrl, ad.markup, "text/html", "utf-8", null);
    }

    public static class BannerWebView extends WebView {

        public DspAd ad;
        OnWebViewClickListener clickListener;

        public BannerWebView(Context context) {
            super(context);
            getSettings().setJavaScriptEnabled(true);
        }

        public void prepare() {
            setBackgroundColor(Color.TRANSPARENT);
            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);
        }

        public void onShown() {
            onResume();
        }

        public void setOnWebViewClickListener(OnWebViewClickListener listener) {
            clickListener = listener;
        }
    }
}
