/*
 * Loads, shows and handles clicks on native ads for one placement. load checks the placement, app
 * ID and network, then runs ConfigFetcher with an AdUtils callback, which builds ads through
 * handleResponse or falls back to requestAds; fetchConfig refreshes the cached config only when an
 * app ID is stored. Delivered ads go into ads and to listener.onAdsLoaded. Exposure events from
 * viewTracker yield one impression per campaign, and clicks are saved, reported and routed by the
 * ad's action.
 */
package com.welriren.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welriren.Ad;
import com.welriren.AdError;
import com.welriren.MntActivity;
import com.welriren.MntBuild;
import com.welriren.MntNative;
import com.welriren.binder.DeviceInfo;
import com.welriren.binder.NativeAdListener;
import com.welriren.impl.ad.AdLoader;
import com.welriren.impl.ad.ConfigFetcher;
import com.welriren.impl.ad.UrlResolver;
import com.welriren.impl.cache.PackageUtils;
import com.welriren.impl.cache.PrefStore;
import com.welriren.impl.params.db.CacheStore;
import com.welriren.impl.model.AdConfig;
import com.welriren.impl.model.ExpiringValue;
import com.welriren.impl.model.ParcelableAd;
import com.welriren.impl.model.TrackingEvent;
import com.welriren.impl.report.ReportManager;
import com.welriren.impl.type.AdType;
import com.welriren.impl.ui.AdActivity;
import com.welriren.impl.view.InternalBroadcastReceiver;
import com.welriren.impl.view.TitleView;
import com.welriren.impl.view.exposure.ViewExposureTracker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class NativeAdManager implements View.OnKeyListener,
        AdLoader.LoadCallback, UrlResolver.Callback, ViewExposureTracker.ExposureListener {

    public Context context;

    public MntNative nativeAd;

    /**
     * Keyed by System.identityHashCode of an ad view, the same kind of key ViewClickListener uses
     * to find the clicked ad.
     */
    public Map<Integer, AdHolder> holders;
    public List<Ad> ads;
    /**
     * Set when native ads are delivered; onExposure ignores events until then.
     */
    public boolean nativeReady;
    public ViewExposureTracker viewTracker;
    public NativeAdListener listener;

    /**
     * Trimmed campaign IDs already counted as shown, which limits each campaign to one impression
     * until release clears the set.
     */
    private Set<String> shownCampIds;
    /**
     * Set by load and dereferenced by response, click and onComplete handling, which therefore
     * need load to have run.
     */
    MntBuild build;
    int adType;

    public NativeAdManager(Context context) {
        this.holders = new HashMap<Integer, AdHolder>();
        // The application context is kept so the manager holds no Activity; the constructor
        // registers this manager as the tracker's exposure listener.
        this.context = context.getApplicationContext();
        this.shownCampIds = new HashSet<String>();
        this.viewTracker = new ViewExposureTracker(this.context);
        this.viewTracker.listener = this;
    }

    /**
     * Initiate ad load procedure
     */
    public final void load(MntBuild builder) {
        this.build = builder;
        try {
            adType = AdType.NATIVEAD.code;
            // nativeAd is created on the first load and reused after that.
            if (nativeAd == null) {
                nativeAd = new MntNative(builder.getContext(), builder.mPlacementId, this);
            }
            /* 参数检查校验 */
            if (this.build.mPlacementId == null) {
                // A missing placement is reported through the build's own ad listener with
                // NO_MATERIAL, not through listener, and no fetch starts.
                Log.e(Constants.LOG_TAG_NO_PLACEMENT, Constants.MSG_NO_PLACEMENT);
                if (this.build.mAdListener != null) {
                    this.build.mAdListener.onAdError(AdError.NO_MATERIAL);
                }
            } else {
                // A missing app ID or no network each ends the load with an error to listener
                // before any request.
                if (TextUtils.isEmpty(PrefStore.getAppId(context))) {
                    Log.e(Constants.LOG_TAG_NO_APP_KEY, Constants.MSG_NO_APP_KEY);
                    notifyError(AdError.NO_APPKEY);
                    return;
                }
                /* 联网检查 */
                if (!DeviceInfo.isNetworkAvailable(context)) {
                    notifyError(AdError.NO_NETWORK);
                    return;
                }
                new ConfigFetcher(context, this.build.mPlacementId, this.build.mCreatives, this.build.mAdsNum, new AdUtils(this)).execute();
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, without an error callback.
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves every key event unconsumed.
        return false;
    }

    @Override
    public final void onConfigLoaded(AdConfig config, boolean update) {
        // A non-update result resets both stored error counts to zero.
        if (!update) {
            /* 错误次数清零 */
            PrefStore.saveErrorCounts(context, 0, 0);
        }

        // The update flag is stored as config.enabled, which buildAdList receives, and the config
        // is then handled as cached.
        config.enabled = update;
        handleResponse(config, true, build);
    }

    /**
     * Cache config
     *
     * @param isFetchAd    If run ads loader automatically
     * @param specialPlace Placement id handed to the config loader
     */
    public final void fetchConfig(boolean isFetchAd, String specialPlace) {
        // Check if an application id exists
        if (!TextUtils.isEmpty(PrefStore.getAppId(context))) {
            // Execute this in background
            new RefreshConfigTask(this, new RefreshCallback(this, isFetchAd, specialPlace)).execute();
        }
    }

    /**
     * Handle ads fetches background
     * @param config
     * @param fromCache
     * @param builder
     */
    final void handleResponse(AdConfig config, boolean fromCache, MntBuild builder) {
        try {
            if (config == null) {
                notifyError(AdError.NO_OFFERS);
            } else if (config.resultCode != 200) {
                notifyError(AdError.SERVER_ERROR);
            } else {
                if (listener != null) {
                    // The placement comes from builder, but creatives and the ad count come from
                    // the build field; the two agree in the calls from onConfigLoaded and AdUtils,
                    // which pass build.
                    String placeId = builder.mPlacementId;
                    String uniqueId = UUID.randomUUID().toString();
                    int size = 0;
                    AdConfig.Endpoint endpoint = null;
                    List<Ad> resultAds = null;
                    StringBuilder sBuilder = new StringBuilder();
                    endpoint = config.endpoint;
                    resultAds = PackageUtils.buildAdList(fromCache, context, config.placements, getAdsNum(), build.mCreatives, placeId, endpoint, uniqueId, config.retryInterval, config.enabled);
                    if (resultAds != null) {
                        size = resultAds.size();
                        for (ParcelableAd ad : (List<ParcelableAd>) (List) resultAds) {
                            sBuilder.append(Constants.CAMP_ID_SEPARATOR).append(ad.getCampId());
                        }
                        if (sBuilder.length() > 0) {
                            sBuilder.deleteCharAt(0);
                        }
                    }

                    // The report goes out before the null and empty checks below, so a response
                    // that yields no ads is still reported with a result size of 0.
                    if (endpoint != null && !TextUtils.isEmpty(endpoint.host)) {
                        // Generate report url
                        Uri.Builder uBuilder = PackageUtils.appendParams(endpoint.host, placeId, uniqueId, sBuilder.toString());
                        uBuilder.appendQueryParameter(Constants.PARAM_ADS_NUM, String.valueOf(getAdsNum()));
                        uBuilder.appendQueryParameter(Constants.PARAM_RESULT_SIZE, String.valueOf(size));
                        String creatives = !TextUtils.isEmpty(build.mCreatives) ? build.mCreatives : "";
                        uBuilder.appendQueryParameter(Constants.PARAM_CREATIVES, creatives);
                        ReportManager.getInstance(context).report(uBuilder.toString());
                    }

                    // A null list gives NO_OFFERS and an empty list gives ALL_ADS_COMSUMED; only a
                    // non-empty list is stored and delivered.
                    if (resultAds == null) {
                        notifyError(AdError.NO_OFFERS);
                    } else {
                        if (size <= 0) {
                            notifyError(AdError.ALL_ADS_COMSUMED);
                        } else {
                            this.ads = resultAds;
                            if (adType == AdType.NATIVEAD.code) {
                                nativeReady = true;
                            }
                            listener.onAdsLoaded(resultAds);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records and reports a click, then resolves the ad's target
     * @param holder
     */
    public final void handleAdClick(Object adObj) {
        // Nothing happens unless the object is a ParcelableAd and load has set build.
        if (adObj instanceof Ad) {
            Ad ad = (Ad) adObj;
            if (build != null) {
                if (ad instanceof ParcelableAd) {
                    ParcelableAd pAd = (ParcelableAd) ad;
                    // 保存点击事件
                    TrackingEvent event = new TrackingEvent(pAd.getCampId(), System.currentTimeMillis(), pAd.installReportUrl,
                            pAd.getPackageName(), pAd.placementId, pAd.clickUrl, pAd.expireTime, pAd.action, pAd.requestId, pAd.appType);
                    // The click is saved as a TrackingEvent with the current time before any
                    // report or navigation.
                    CacheStore.getInstance(context).saveCampaign(event);

                    // 点击上报
                    if (!TextUtils.isEmpty(pAd.clickReportUrl)) {
                        // The click report gets the placement and request ID, but no campaign ID.
                        String url = PackageUtils.appendParams(pAd.clickReportUrl, pAd.placementId, pAd.requestId, null).toString();
                        ReportManager.getInstance(context).report(url);
                    }
                    // 上报额外的点击链接
                    if (!TextUtils.isEmpty(pAd.extraClickUrls)) {
                        String[] tokens = pAd.extraClickUrls.split(Constants.CLICK_URL_SEPARATOR);
                        for (String token : tokens) {
                            ReportManager.getInstance(context).report(token);
                        }
                    }

                    ExpiringValue entry = new ExpiringValue(pAd.getCampId(), pAd.getPackageName(), pAd.clickUrl, 0, pAd.appType);

                    // action picks how the target opens: 0 resolves with a callback; 1 and 4
                    // prefer a stored unexpired resolution; 5 resolves and then opens the raw
                    // entry; 2, 3 and any other value open the raw entry at once.
                    switch (pAd.action) {
                        case 0:
                            // With a click-URL callback, it is told that resolution started, and
                            // onComplete later reports the finish.
                            if (build.mClickUrl != null) {
                                build.mClickUrl.onAnalysisStart();
                                UrlResolver.resolve(context, entry, this, false);
                                break;
                            }
                            // Next tries AdActivity when MntActivity is declared; if starting it
                            // throws, control falls through to the view path.
                            if (PackageUtils.isActivityDeclared(context, MntActivity.class)) {
                                try {
                                    AdActivity.start(context, pAd);
                                    break;
                                } catch (Throwable e2) {
                                    // Fall back to the view below
                                }
                            }
                            try {
                                // The TitleView is given focus and this key listener, and the
                                // resolver then reports through onComplete; if any of this throws,
                                // the raw entry is opened directly.
                                TitleView view = new TitleView(context);
                                view.setFocusable(true);
                                view.setFocusableInTouchMode(true);
                                view.setOnKeyListener(this);
                                UrlResolver.resolve(context, entry, this, false);
                            } catch (Throwable e1) {
                                onComplete(entry);
                            }
                            break;
                        case 1:
                        case 4:
                            // The entry copies the ad's expiry and is resolved without a callback;
                            // the stored entry is opened if one exists and is unexpired, otherwise
                            // the raw one.
                            entry.expireTime = pAd.expireTime;
                            UrlResolver.resolve(context, entry, null, false);
                            ExpiringValue dEntry = UrlResolver.loadEntry(context, entry);
                            onComplete(dEntry == null || dEntry.isExpired() ? entry : dEntry);
                            break;
                        case 2:
                            onComplete(entry);
                            break;
                        case 3:
                            onComplete(entry);
                            break;
                        case 5:
                            entry.expireTime = pAd.expireTime;
                            UrlResolver.resolve(context, entry, null, false);
                            onComplete(entry);
                            break;
                        default:
                            onComplete(entry);
                    }

                }
            }
        }
    }

    public final void onViewClicked(View view, final Object adObj) {
        try {
            ViewGroup parent = (ViewGroup) view.getParent();
            // Errors here, such as a parent that is not a ViewGroup, are caught so that
            // handleAdClick still runs.
            reportClick((ParcelableAd) adObj, DeviceInfo.isEnabled(DeviceInfo.getState(parent.getContext())));
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        this.handleAdClick(adObj);
    }

    @Override
    public final void onComplete(ExpiringValue loaded) {
        // Update extra actions
        if (build.mClickUrl != null) {
            build.mClickUrl.onAnalysisFinish();
        }
        PackageUtils.openResolved(context, loaded);
    }

    /**
     * Reports an impression of the given ad
     *
     * @param ad
     */
    public final void reportImpression(Object ad) {
        if (ad instanceof ParcelableAd) {
            ParcelableAd pAd = (ParcelableAd) ad;
            if (!TextUtils.isEmpty(pAd.impressionUrl)) {
                // Unlike click reports, impression URLs carry the campaign ID; extra impression
                // URLs are then reported.
                String url = PackageUtils.appendParams(pAd.impressionUrl, pAd.placementId, pAd.requestId, pAd.getCampId()).toString();
                ReportManager.getInstance(context).report(url);
            }
            this.reportExtraUrls(pAd);
        }
    }

    /**
     * Finds the clicked view's holder by identity hash, sets the pending-entry state, runs the
     * manager's click handling, then notifies the listener; an unknown view throws inside the try
     * and is printed.
     */
    public static final class ViewClickListener implements View.OnClickListener {

        private Map<Integer, AdHolder> holders;
        private NativeAdListener listener;
        private boolean openInBrowser;
        private NativeAdManager owner;

        public ViewClickListener(NativeAdListener listener, Map<Integer, AdHolder> holders, NativeAdManager owner, boolean openInBrowser) {
            this.listener = listener;
            this.holders = holders;
            this.owner = owner;
            this.openInBrowser = openInBrowser;
        }

        @Override
        public final void onClick(View v) {
            try {
                int index = System.identityHashCode(v);
                AdHolder holder = this.holders.get(index);
                ParcelableAd ad = (ParcelableAd) holder.ad;

                reportClick(ad, this.openInBrowser);

                this.owner.handleAdClick(ad);

                if (this.listener != null) {
                    this.listener.onAdClicked(ad);
                }

            } catch (Throwable thr) {
                thr.printStackTrace();
            }
        }
    }

    @Override
    public final void onExposure(Map<View, ViewExposureTracker.ViewRecord> viewRecordMap) {
        if (this.nativeReady) {
            if (viewRecordMap != null && viewRecordMap.size() > 0) {
                Set<View> viewKeys = viewRecordMap.keySet();

                for (View key : viewKeys) {
                    ViewExposureTracker.ViewRecord record = viewRecordMap.get(key);
                    try {
                        Ad ad = record.ad;

                        if (ad instanceof ParcelableAd) {
                            ParcelableAd pAd = (ParcelableAd) ad;

                            // The trimmed campaign ID must be new, and the tracker's ownerMap must
                            // map this view's identity hash to this manager's, so views owned by
                            // another manager are skipped.
                            if (this.shownCampIds != null && !this.shownCampIds.contains(pAd.getCampId().trim())) {
                                if (Integer.valueOf(System.identityHashCode(this)).equals(ViewExposureTracker.ownerMap.get(Integer.valueOf(System.identityHashCode(key))))) {
                                    this.shownCampIds.add(pAd.getCampId().trim());
                                    if (this.listener != null) {
                                        try {
                                            // Listener errors are isolated so the impression is
                                            // still reported.
                                            this.listener.onAdShown(ad);
                                        } catch (Throwable thr1) {
                                            thr1.printStackTrace();
                                        }
                                    }
                                    this.reportImpression(ad);

                                    // Removing the ownerMap entry stops this view from counting
                                    // again.
                                    ViewExposureTracker.ownerMap.remove(Integer.valueOf(System.identityHashCode(key)));
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * openInBrowser stores the entry as InternalBroadcastReceiver's static pending entry,
     * otherwise clears it; that state is shared by every manager.
     */
    private static void reportClick(ParcelableAd ad, boolean openInBrowser) {
        ExpiringValue entry = new ExpiringValue(ad.getCampId(), ad.getPackageName(), ad.clickUrl, 0, ad.appType);

        if (openInBrowser) {
            InternalBroadcastReceiver.setPendingEntry(entry);
        } else {
            InternalBroadcastReceiver.clearPendingEntry();
        }
    }

    final int getAdsNum() {
        // A positive mAdsNum wins, and 0 or less uses the stored count: 3 gives 3, while 0 gives
        // the preference value.
        return build.mAdsNum <= 0 ? PrefStore.getAdsNum(context) : build.mAdsNum;
    }

    private void reportExtraUrls(ParcelableAd ad) {
        // Update extra impressions
        if (!TextUtils.isEmpty(ad.extraImpressionUrls)) {
            // Each split URL is reported unchanged, without appended parameters.
            String[] urls = ad.extraImpressionUrls.split(Constants.IMPRESSION_URL_SEPARATOR);
            for (String url : urls) {
                ReportManager.getInstance(context).report(url);
            }
        }
    }

    /**
     * A non-static inner class, so each holder also references its manager.
     */
    public final class AdHolder {

        public Ad ad;

        public AdHolder(Ad ad) {
            this.ad = ad;
        }

    }

    private void notifyError(AdError error) {
        if (this.listener != null) {
            this.listener.onError(error);
        }
    }

    final void requestAds() {
        // Fallback request used when a config yields no usable ads; OfferCallback handles its
        // result.
        new ConfigTask(this, new OfferCallback(this)).execute();
    }

    /**
     * Free resources
     */
    public final void release() {
        // ads and holders are cleared and then set to null, so later readers must expect null;
        // shownCampIds is emptied but kept, so campaigns can count as shown again.
        if (this.ads != null) {
            this.ads.clear();
            this.ads = null;
        }
        if (this.viewTracker != null) {
            this.viewTracker.reset();
        }
        if (this.holders != null) {
            this.holders.clear();
            this.holders = null;
        }
        if (this.shownCampIds != null) {
            this.shownCampIds.clear();
        }
    }
}
