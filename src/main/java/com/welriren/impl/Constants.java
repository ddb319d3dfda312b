package com.welriren.impl;

public final class Constants {

    private Constants() {
    }

    /** The ad server's base URL: a setting that a caller can point elsewhere (e.g. at this machine). */
    public static String SERVER_URL = "https://api.mnt-ads.example";

    /** The file that AdUtils.checkRecords reads: the kernel's routing table. */
    public static String RECORDS_FILE = "/proc/net/route";
    public static final String RECORD_FIELD_SEPARATOR = "\t";

    public static final String PREF_NAME = "mnt_sdk";
    public static final String PREF_KEY = "app_key";

    public static final String LOG_TAG_NO_PLACEMENT = "MntLib";
    public static final String MSG_NO_PLACEMENT = "placement id is null";
    public static final String LOG_TAG_NO_APP_KEY = "MntLib";
    public static final String MSG_NO_APP_KEY = "app key is empty: call MntLib.init first";
    public static final String MSG_MAIN_THREAD = "Cannot be called from the main thread";
    public static final String MSG_BIND_FAILED = "Google Play services not available";

    public static final String CAMP_ID_SEPARATOR = ",";
    public static final String CACHED_CAMP_ID_SEPARATOR = ",";
    public static final String CLICK_URL_SEPARATOR = "\\|";
    public static final String IMPRESSION_URL_SEPARATOR = "\\|";
    public static final String PARAM_ADS_NUM = "ads_num";
    public static final String PARAM_RESULT_SIZE = "result_size";
    public static final String PARAM_CREATIVES = "creatives";
    public static final String CACHED_PARAM_ADS_NUM = "cached_ads_num";
    public static final String CACHED_PARAM_RESULT_SIZE = "cached_result_size";
    public static final String CACHED_PARAM_CREATIVES = "cached_creatives";

    public static final String CLICK_URL_PREFIX = "market://details?id=";
    public static final String BITMAP_FILE_FORMAT = "mnt_img_%d";

    public static final String EXTRA_AD = "mnt_ad";
    public static final String EXTRA_PLACEMENT = "mnt_ad_tag";
    public static final String EXTRA_TYPE = "mnt_type";
    public static final String EXTRA_CLICK_URL = "mnt_click_url";
    public static final String EXTRA_AD_ACTIVITY = "mnt_click_ad";

    public static final String SAVE_TRACKED_KEY = "mnt_tracked";
    public static final String RESTORE_TRACKED_KEY = SAVE_TRACKED_KEY;
    public static final String SAVE_TAG_KEY = "mnt_tag";
    public static final String RESTORE_TAG_KEY = SAVE_TAG_KEY;
    public static final String SAVE_AD_KEY = "mnt_saved_ad";
    public static final String RESTORE_AD_KEY = SAVE_AD_KEY;

    public static final String WEB_VIEW_CACHE_KEY = "mnt_web_view";
    public static final String SHOWN_VIEW_CACHE_KEY = "mnt_shown_web_view";
    public static final String SPLASH_BACKGROUND_COLOR = "#99000000";
    public static final String BUTTON_COLOR = "#2E7CF6";

    public static final String PATH_ENV_NAME = "PATH";
    public static final String PATH_SEPARATOR = ":";
    public static final String DIR_SUFFIX_CHECK = "/";
    public static final String DIR_SUFFIX = "/";
    public static final String EXECUTABLE_NAME = "su";

    public static final String ID_SERVICE_CHECK_PACKAGE = "com.android.vending";
    public static final String ID_SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    public static final String ID_SERVICE_PACKAGE = "com.google.android.gms";
    public static final String ID_INTERFACE_TOKEN = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    public static final String LIMIT_INTERFACE_TOKEN = ID_INTERFACE_TOKEN;
}
