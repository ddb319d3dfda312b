/*
 * Shows a full-screen ad in one of two forms chosen by the type extra: type 1 reuses an already
 * loaded DSP web view, type 2 builds a native interstitial card from an Ad's name, description,
 * icon, main creative and call to action. Views come from AdCache or the static cachedWebView,
 * impressions are reported at most once per instance state, and clicks and closes are forwarded to
 * the build's listener. onSaveInstanceState parks the web view in the static field so a recreated
 * instance can pick up the same view, and onDestroy releases it only when it is not kept or the
 * activity is finishing.
 */
package com.welriren.impl.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriren.Ad;
import com.welriren.IListAdListener;
import com.welriren.MntBuild;
import com.welriren.impl.BaseActivity;
import com.welriren.impl.Constants;
import com.welriren.impl.NativeAdManager;
import com.welriren.impl.cache.PackageUtils;
import com.welriren.impl.dsp.DspHelper.BannerWebView;
import com.welriren.impl.image.BitmapLoadTask;
import com.welriren.impl.report.ReportManager;
import com.welriren.impl.view.AdChoicesView;
import com.welriren.impl.view.AdCloseView;
import com.welriren.impl.view.RoundImageView;
import com.welriren.impl.view.ShimmerFrameLayout;

public class AdDisplayActivity extends BaseActivity implements View.OnClickListener {

    private Ad ad;
    /**
     * Set in onSaveInstanceState; tells onDestroy to keep the web view alive for the next instance
     * unless the activity is really finishing.
     */
    private boolean keepWebView;
    /**
     * Package-visible so AdClickCallback can fire it when the web view is clicked; null when no
     * click URL extra was given.
     */
    String clickTrackUrl;
    private View rootView;
    private ImageView mainImage;
    private RoundImageView iconView;
    private TextView titleView, descriptionView;
    private Button actionButton;
    private AdCloseView closeButton;
    private NativeAdManager adController;
    /**
     * 1 for the web view form, 2 for the native card; -1 when started without the type extra,
     * which makes onCreate finish.
     */
    private int displayType;

    private String adTag;
    /**
     * Guards against reporting the impression twice, for example when the activity is recreated
     * and the flag is read back from the saved state.
     */
    private boolean impressionTracked = false;

    /**
     * Package-visible so AdClickCallback can read the loaded DSP ad behind it.
     */
    BannerWebView webView;

    Context context;

    /**
     * Only created for the native card; onResume checks it for null before starting the shimmer.
     */
    ShimmerFrameLayout shimmerLayout;

    protected AdDisplayActivity(Activity activity) {
        super(activity);
        this.context = activity;
    }

    @Override
    public final void onCreate(Bundle savedState) {
        try {
            // A non-null saved state means this is a recreated instance, so the values come from
            // the bundle instead of the original intent.
            if (savedState != null) {
                impressionTracked = savedState.getBoolean(Constants.RESTORE_TRACKED_KEY, false);
                adTag = savedState.getString(Constants.RESTORE_TAG_KEY);
                ad = savedState.getParcelable(Constants.RESTORE_AD_KEY);
                displayType = savedState.getInt(AdLoader.typeExtraKey);
                clickTrackUrl = savedState.getString(AdLoader.clickUrlExtraKey);
            } else {
                ad = activity.getIntent().getParcelableExtra(AdLoader.adExtraKey);
                adTag = activity.getIntent().getStringExtra(AdLoader.placementExtraKey);
                displayType = activity.getIntent().getIntExtra(AdLoader.typeExtraKey, -1);
                clickTrackUrl = activity.getIntent().getStringExtra(AdLoader.clickUrlExtraKey);
            }

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            if (displayType == 1) {
                // A web view parked by onSaveInstanceState takes priority over the cache, and the
                // static field is cleared so it is handed to one instance only.
                if (cachedWebView != null) {
                    webView = cachedWebView;
                    cachedWebView = null;
                } else {
                    AdCache cache = AdCache.getInstance();
                    webView = (BannerWebView) cache.viewCache.get(AdCache.webViewKey);
                    if (webView != null) {
                        // Moving the view from the pending key to the shown key stops a later
                        // display from picking up the same view, while onDestroy can still find it
                        // and drop it.
                        cache.viewCache.put(AdCache.shownViewKey, webView);
                        cache.viewCache.remove(AdCache.webViewKey);
                    }
                }

                // A view can have only one parent and the reused web view may still be attached to
                // the previous layout, so it is detached before being added below; a null web view
                // throws here and ends in the catch block.
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }

                RelativeLayout rootLayout = new RelativeLayout(context);

                // The 320x480 dp card is converted to pixels for the current screen; at a density
                // of 2.0 that would be 640x960.
                int w = PackageUtils.dpToPx(context, 320);
                int h = PackageUtils.dpToPx(context, 480);
                RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(w, h);
                frameParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                FrameLayout layout = new FrameLayout(context);
                rootLayout.setBackgroundColor(Color.parseColor(Constants.SPLASH_BACKGROUND_COLOR));

                // The click listener holds this instance, so clicks inside the page can fire
                // tracking and finish this activity.
                webView.setOnWebViewClickListener(new AdClickCallback(this));

                int closeW = PackageUtils.dpToPx(context, 25);
                int closeH = PackageUtils.dpToPx(context, 25);
                FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeW, closeH);
                closeButton = new AdCloseView(context);
                closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
                closeButton.setLayoutParams(closeParams);
                // The close button gets its own listener object rather than onClick, so tapping it
                // does not run the click path in onClick.
                closeButton.setOnClickListener(new DisplayCloseListener(this));
                layout.addView(webView);
                layout.addView(closeButton, closeParams);

                // The AdChoices badge is shown only when the DSP ad's choices flag is exactly 1.
                if (webView.ad != null && webView.ad.info.choicesFlag == 1) {
                    AdChoicesView choicesView = new AdChoicesView(context.getApplicationContext());
                    int choicesWidth = PackageUtils.dpToPx(context, 35);
                    int choicesHeight = PackageUtils.dpToPx(context, 10);
                    RelativeLayout.LayoutParams choicesParams = new RelativeLayout.LayoutParams(choicesWidth, choicesHeight);
                    layout.addView(choicesView, choicesParams);
                }

                // The impression URL is fired once; the flag is set before reporting, so a
                // restored instance whose flag is already true skips it.
                if (!TextUtils.isEmpty(webView.ad.tracking.impressionUrl) && !impressionTracked) {
                    impressionTracked = true;
                    ReportManager.getInstance(context).report(webView.ad.tracking.impressionUrl);
                }

                rootLayout.addView(layout, frameParams);
                activity.setContentView(rootLayout);

                // onShown and the show report run only after the content view is set, so they
                // follow the page actually being attached.
                webView.onShown();

                com.welriren.impl.dsp.DspManager.reportShow(context, webView.ad, adTag);

            } else if (displayType == 2) {
                // The native form needs an Ad from the intent or saved state; without one there is
                // nothing to draw.
                if (ad == null) {
                    activity.finish();
                } else {
                    AdCache cache = AdCache.getInstance();

                    // Reuses the manager held in AdCache if it has not been collected, otherwise
                    // creates a fresh one so impressions and clicks still have a handler.
                    NativeAdManager controller = cache.controllerRef != null ? cache.controllerRef.get() : null;
                    if (controller == null) {
                        controller = new NativeAdManager(context);
                    }

                    adController = controller;

                    FrameLayout rootLayout = new FrameLayout(context);
                    // Alpha 0xea is 234 of 255, about 92% opaque black behind the white card.
                    rootLayout.setBackgroundColor(0xea000000);

                    LinearLayout contentLayout = new LinearLayout(context);
                    contentLayout.setOrientation(LinearLayout.VERTICAL);
                    contentLayout.setBackgroundColor(Color.WHITE);

                    int realW = PackageUtils.dpToPx(context, 320);
                    int realH = PackageUtils.dpToPx(context, 480);
                    FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(realW, realH);
                    contentParams.gravity = Gravity.CENTER;
                    rootLayout.addView(contentLayout, contentParams);

                    FrameLayout imageFrame = new FrameLayout(context);
                    // The image area is 168 dp high inside the 320 dp wide card, close to the
                    // 1200x627 creative's ratio (320 * 627 / 1200 is about 167).
                    int frameH = PackageUtils.dpToPx(context, 168);
                    LinearLayout.LayoutParams imageFrameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, frameH);
                    contentLayout.addView(imageFrame, imageFrameParams);

                    mainImage = new ImageView(context);
                    mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    FrameLayout.LayoutParams mainImageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    imageFrame.addView(mainImage, mainImageParams);


                    if (PackageUtils.showsAdChoices(ad)) {
                        AdChoicesView choicesView = new AdChoicesView(context.getApplicationContext());
                        int choicesWidth = PackageUtils.dpToPx(context, 35);
                        int choicesHeight = PackageUtils.dpToPx(context, 10);
                        RelativeLayout.LayoutParams choicesParams = new RelativeLayout.LayoutParams(choicesWidth, choicesHeight);
                        imageFrame.addView(choicesView, choicesParams);
                    }

                    closeButton = new AdCloseView(context);
                    closeButton.setOnClickListener(new InterstitialCloseListener(this));
                    int closeW = PackageUtils.dpToPx(context, 28);
                    int closeH = PackageUtils.dpToPx(context, 28);
                    FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeW, closeH);
                    closeParams.gravity = Gravity.END | Gravity.TOP;

                    // The close button is added after the image and badge, so it draws on top of
                    // them in the top-end corner.
                    imageFrame.addView(closeButton, closeParams);

                    iconView = new RoundImageView(context);
                    int iconW = PackageUtils.dpToPx(context, 62);
                    int iconH = PackageUtils.dpToPx(context, 62);
                    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconW, iconH);
                    int marginTop = PackageUtils.dpToPx(context, 24);
                    iconParams.topMargin = marginTop;
                    iconParams.gravity = Gravity.CENTER_HORIZONTAL;
                    contentLayout.addView(iconView, iconParams);

                    titleView = new TextView(context);
                    titleView.setTextSize(15);
                    titleView.setTextColor(Color.BLACK);
                    titleView.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    titleParams.gravity = Gravity.CENTER_HORIZONTAL;
                    titleParams.topMargin = PackageUtils.dpToPx(context, 12);
                    int titleMargin = PackageUtils.dpToPx(context, 48);
                    titleParams.leftMargin = titleMargin;
                    titleParams.rightMargin = titleMargin;
                    contentLayout.addView(titleView, titleParams);

                    descriptionView = new TextView(context);
                    descriptionView.setTextSize(13);
                    descriptionView.setTextColor(0xff707070);
                    // Five fixed lines with end ellipsis keep the card height stable whatever the
                    // description length.
                    descriptionView.setLines(5);
                    descriptionView.setGravity(Gravity.CENTER);
                    descriptionView.setEllipsize(TextUtils.TruncateAt.END);
                    LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int descriptionMargin = PackageUtils.dpToPx(context, 44);
                    descriptionParams.leftMargin = descriptionMargin;
                    descriptionParams.rightMargin = descriptionMargin;
                    descriptionParams.gravity = Gravity.CENTER_HORIZONTAL;
                    descriptionParams.topMargin = PackageUtils.dpToPx(context, 8);
                    contentLayout.addView(descriptionView, descriptionParams);

                    FrameLayout buttonFrame = new FrameLayout(context);
                    // The button frame takes the rest of the card height; the button itself is
                    // pinned 30 dp above its bottom with 46 dp side margins.
                    LinearLayout.LayoutParams buttonFrameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    contentLayout.addView(buttonFrame, buttonFrameParams);

                    shimmerLayout = new ShimmerFrameLayout(context);
                    int shimmerH = PackageUtils.dpToPx(context, 46);
                    FrameLayout.LayoutParams shimmerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, shimmerH);
                    shimmerParams.gravity = Gravity.BOTTOM;
                    shimmerParams.bottomMargin = PackageUtils.dpToPx(context, 30);
                    int buttonMargin = PackageUtils.dpToPx(context, 46);
                    shimmerParams.leftMargin = buttonMargin;
                    shimmerParams.rightMargin = buttonMargin;
                    buttonFrame.addView(shimmerLayout, shimmerParams);

                    actionButton = new Button(context);
                    actionButton.setTextColor(Color.WHITE);
                    actionButton.setGravity(Gravity.CENTER);
                    actionButton.setTextSize(16);
                    GradientDrawable bgDrawable = new GradientDrawable();
                    bgDrawable.setShape(GradientDrawable.RECTANGLE);
                    bgDrawable.setCornerRadius(PackageUtils.dpToPx(context, 4));
                    bgDrawable.setColor(Color.parseColor(Constants.BUTTON_COLOR));
                    actionButton.setBackgroundDrawable(bgDrawable);
                    FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // The button sits inside the shimmer layout so the shimmer started in onResume
                    // plays over it.
                    shimmerLayout.addView(actionButton, buttonParams);

                    rootView = rootLayout;

                    // set data
                    new BitmapLoadTask(mainImage, ad.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627).get(0)).load();
                    // An ad with no 1200x627 creative makes the get(0) above throw, which ends in
                    // the catch block.
                    new BitmapLoadTask(iconView, ad.getIcon()).load();

                    titleView.setText(ad.getName());
                    descriptionView.setText(ad.getDescription());
                    actionButton.setText(ad.getAdCallToAction());
                    actionButton.setOnClickListener(this);

                    // Same once-only rule as the web view form, but reported through the native
                    // manager.
                    if (!impressionTracked) {
                        impressionTracked = true;
                        adController.reportImpression(this.ad);
                    }

                    // A tap on the dimmed area, or on any part of the card that does not handle
                    // clicks itself, reaches onClick and counts as an ad click.
                    rootView.setOnClickListener(this);

                    activity.setContentView(rootView);
                }
            } else {
                // Any other type, including -1 when the extra is missing, closes the screen
                // immediately.
                activity.finish();
            }
        } catch (Throwable t) {
            // Any failure while building either form closes the screen and reports a close to the
            // build's listener.
            t.printStackTrace();
            activity.finish();
            MntBuild build = AdCache.getInstance().getBuild();
            if (build != null) {
                build.mAdListener.onAdClosed();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (shimmerLayout != null) {
            // The shimmer start is posted 600 ms after each resume; in the web view form
            // shimmerLayout stays null and nothing is posted.
            shimmerLayout.postDelayed(new ShimmerStartTask(this), 600L);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the native form registers this listener, so adController is set whenever it runs;
        // the screen is finished first, then the listener and manager are told of the click.
        activity.finish();
        MntBuild build = AdCache.getInstance().getBuild();
        if (build != null) {
            if (build.mAdListener instanceof IListAdListener) {
                ((IListAdListener) build.mAdListener).onAdClicked(null);
            } else {
                build.mAdListener.onAdClicked();
            }
        }
        adController.handleAdClick(ad);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(Constants.SAVE_TRACKED_KEY, impressionTracked);
        outState.putString(Constants.SAVE_TAG_KEY, adTag);
        outState.putParcelable(Constants.SAVE_AD_KEY, ad);
        outState.putInt(AdLoader.typeExtraKey, displayType);
        outState.putString(AdLoader.clickUrlExtraKey, clickTrackUrl);

        // The static field outlives this instance, so the same web view, with its loaded page, can
        // be handed to the recreated activity in onCreate.
        cachedWebView = webView;
        keepWebView = true;
    }

    @Override
    public final void onDestroy() {
        try {
            // release the web view unless it is kept for a restored instance
            if (!keepWebView || activity.isFinishing()) {
                if (webView != null) {
                    ViewParent parent = webView.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(webView);
                    }
                    // removeAllViews then destroy releases the web view's children and internal
                    // resources; the AdCache entry is dropped so the cache no longer holds it.
                    webView.removeAllViews();
                    webView.destroy();
                    webView = null;
                    cachedWebView = null;
                    AdCache.getInstance().viewCache.remove(AdCache.shownViewKey);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public final void onBackPressed() {
        // Back only reports a close to the build's listener; this method does not finish the
        // activity itself.
        MntBuild build = AdCache.getInstance().getBuild();
        if (build != null) {
            build.mAdListener.onAdClosed();
        }
    }

    /**
     * Shared by all instances so a web view can outlive one activity instance across recreation;
     * it holds the view, and with it its context, until taken or cleared.
     */
    private static BannerWebView cachedWebView;
}
