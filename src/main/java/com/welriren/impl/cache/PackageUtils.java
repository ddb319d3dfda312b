package com.welriren.impl.cache;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.welriren.Ad;
import com.welriren.impl.model.AdConfig;
import com.welriren.impl.model.ExpiringValue;
import com.welriren.impl.model.ParcelableAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class PackageUtils {

    /** How long a tracked package counts as just requested. */
    static final long RECENT_WINDOW = 60 * 1000L;

    private static final Map<String, Long> requested = new HashMap<String, Long>();

    private PackageUtils() {
    }

    public static String gzipCompress(byte[] data) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(data);
            gzip.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The offers that have the creatives asked for, at most adsNum, stamped with the placement and
     * request id; an offer whose app is installed is used up. Null when no offer has the creatives.
     */
    public static List<Ad> buildAdList(boolean fromCache, Context context, List<ParcelableAd> placements, int adsNum,
                                       String creatives, String placementId, AdConfig.Endpoint endpoint,
                                       String requestId, long retryInterval, boolean enabled) {
        List<Ad> result = new ArrayList<Ad>();
        boolean offered = false;
        for (int i = 0; placements != null && i < placements.size() && result.size() < adsNum; i++) {
            ParcelableAd ad = placements.get(i);
            if (!hasCreatives(ad, creatives)) {
                continue;
            }
            offered = true;
            if (isInstalled(context, ad.getPackageName())) {
                continue;
            }
            ad.placementId = placementId;
            ad.requestId = requestId;
            result.add(ad);
        }
        return offered ? result : null;
    }

    private static boolean hasCreatives(ParcelableAd ad, String creatives) {
        if (creatives != null) {
            for (String size : creatives.split(",")) {
                if (size.trim().length() > 0 && ad.getCreatives(size.trim()).isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static Uri.Builder appendParams(String url, String placementId, String requestId, String campId) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (placementId != null) {
            builder.appendQueryParameter("placement", placementId);
        }
        if (requestId != null) {
            builder.appendQueryParameter("request", requestId);
        }
        if (campId != null) {
            builder.appendQueryParameter("camp", campId);
        }
        return builder;
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static boolean isActivityDeclared(Context context, Class<?> activity) {
        try {
            context.getPackageManager().getActivityInfo(new ComponentName(context, activity), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens a resolved click: a store link in the store, anything else in the browser. */
    public static void openResolved(Context context, ExpiringValue value) {
        if (value.url != null && value.url.startsWith("market://")) {
            openUrl(context, value.url, true);
        } else {
            openInBrowser(context, value.url);
        }
    }

    /** Whether this package was tracked a moment ago; if not, it is now. */
    public static synchronized boolean isRecentlyRequested(String packageName) {
        long now = System.currentTimeMillis();
        Long last = requested.get(packageName);
        if (last != null && now - last < RECENT_WINDOW) {
            return true;
        }
        requested.put(packageName, now);
        return false;
    }

    public static void openUrl(Context context, String url, boolean newTask) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openInBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Whether the ad shows the AdChoices mark. */
    public static boolean showsAdChoices(Ad ad) {
        return ad instanceof ParcelableAd && ((ParcelableAd) ad).choices == 1;
    }
}
