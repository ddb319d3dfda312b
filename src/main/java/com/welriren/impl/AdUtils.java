/*
 * Combines a load callback, which turns a fetched config into ads for a NativeAdManager, with
 * static device helpers: a PATH scan for a named executable, a reader for bitmaps cached by URL, a
 * gateway check over a records file, and a blocking lookup of an identifier. The lookup binds a
 * service, waits on ServiceBinderConnection's queue for the binder, calls RemoteInterfaceProxy,
 * and unbinds.
 */
package com.welriren.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.welriren.Ad;
import com.welriren.binder.IdentifierResult;
import com.welriren.binder.RemoteInterfaceProxy;
import com.welriren.binder.ServiceBinderConnection;
import com.welriren.impl.ad.AdLoader;
import com.welriren.impl.cache.PackageUtils;
import com.welriren.impl.device.CacheRecord;
import com.welriren.impl.model.AdConfig;
import com.welriren.impl.model.ParcelableAd;
import com.welriren.impl.report.ReportManager;
import com.welriren.impl.type.AdType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class AdUtils implements AdLoader.LoadCallback {

    /**
     * The callback reads and updates owner's build, listener and ads, so load must already have
     * set build.
     */
    private NativeAdManager owner;

    AdUtils(NativeAdManager manager) {
        this.owner = manager;
    }

    @Override
    public final void onConfigLoaded(AdConfig loaded, boolean fromCache) {
        // Code 200 schedules a cached-config refresh that also fetches ads, then builds ads from
        // this config as a non-cached result. The fromCache argument is not read.
        if (loaded != null && loaded.resultCode == 200) {
            owner.fetchConfig(true, null);
            owner.handleResponse(loaded, false, owner.build);
        } else if (loaded != null && loaded.resultCode == 300) {
            // For code 300, ads are built from this config's placements; with no placements, or no
            // ads built, it falls back to requestAds, as it does for a null config or any other
            // code.
            try {
                if (loaded.placements == null) {
                    owner.requestAds();
                } else {
                    // Without a listener, this branch builds nothing, reports nothing and makes no
                    // fallback request.
                    if (owner.listener != null) {
                        int size = 0;
                        String placeId = owner.build.mPlacementId;
                        String uniqueId = UUID.randomUUID().toString();
                        AdConfig.Endpoint endpoint = null;
                        List<Ad> resultAds = null;
                        StringBuilder sBuilder = new StringBuilder();

                        endpoint = loaded.endpoint;
                        resultAds = PackageUtils.buildAdList(false, owner.context, loaded.placements, owner.getAdsNum(), owner.build.mCreatives, placeId, endpoint, uniqueId, loaded.retryInterval, loaded.enabled);

                        if (resultAds != null) {
                            size = resultAds.size();
                            for (ParcelableAd ad : (List<ParcelableAd>) (List) resultAds) {
                                // Each ID gets a leading separator, and deleting the first
                                // character drops the first one: with a one-character separator,
                                // IDs 7 and 9 become 7, separator, 9.
                                sBuilder.append(Constants.CACHED_CAMP_ID_SEPARATOR).append(ad.getCampId());
                            }
                            if (sBuilder.length() > 0) {
                                sBuilder.deleteCharAt(0);
                            }
                        }

                        if (resultAds == null || size <= 0) {
                            owner.requestAds();
                        } else {
                            // A report is sent only when the endpoint has a host, and it carries
                            // the requested count, the number of ads built, and the creatives
                            // string (empty when unset).
                            if (endpoint != null && !TextUtils.isEmpty(endpoint.host)) {
                                // Generate report url
                                Uri.Builder uBuilder = PackageUtils.appendParams(endpoint.host, placeId, uniqueId, sBuilder.toString());
                                if (uBuilder != null) {
                                    uBuilder.appendQueryParameter(Constants.CACHED_PARAM_ADS_NUM, String.valueOf(owner.getAdsNum()));
                                    uBuilder.appendQueryParameter(Constants.CACHED_PARAM_RESULT_SIZE, String.valueOf(size));
                                    String creatives = !TextUtils.isEmpty(owner.build.mCreatives) ? owner.build.mCreatives : "";
                                    uBuilder.appendQueryParameter(Constants.CACHED_PARAM_CREATIVES, creatives);
                                    ReportManager.getInstance(owner.context).report(uBuilder.toString());
                                }
                            }
                            // The ads are stored on the owner, and nativeReady set for the native
                            // type, before the listener is told, so the listener sees a consistent
                            // manager.
                            owner.fetchConfig(true, null);
                            owner.ads = resultAds;
                            if (owner.adType == AdType.NATIVEAD.code) {
                                owner.nativeReady = true;
                            }
                            owner.listener.onAdsLoaded(resultAds);
                        }
                    }
                }
            } catch (Exception e) {
                // Failures in this branch are printed and swallowed, so the listener gets neither
                // ads nor an error.
                e.printStackTrace();
            }
        } else {
            owner.requestAds();
        }
    }

    /**
     * Check if exists certain executable in path
     * @return
     */
    public static boolean hasExecutableInPath() {
        String exec = Constants.EXECUTABLE_NAME;
        List<String> result = new ArrayList<String>();
        // Each PATH entry gets the directory suffix unless it already ends with the check suffix,
        // then the executable name is appended and tested; one match makes the result true.
        List<String> dirs = Arrays.asList(System.getenv(Constants.PATH_ENV_NAME).split(Constants.PATH_SEPARATOR));

        for (String dir : dirs) {
            if (!dir.endsWith(Constants.DIR_SUFFIX_CHECK)) {
                dir = dir + Constants.DIR_SUFFIX;
            }

            if (PackageUtils.fileExists(dir + exec)) {
                result.add(dir);
            }
        }
        return result.size() > 0;
    }

    /**
     * Get cached bitmap by url
     *
     * @param context
     * @param url
     * @return
     */
    public static Bitmap loadCachedBitmap(Context context, String url) {
        Bitmap bitmap = null;
        try {
            // The file name is BITMAP_FILE_FORMAT filled with url.hashCode(), so URLs with equal
            // hash codes share one file; decodeFile gives null for a missing or undecodable file,
            // and an OutOfMemoryError also yields null.
            bitmap = BitmapFactory.decodeFile(new File(context.getCacheDir(), String.format(Constants.BITMAP_FILE_FORMAT, url.hashCode())).getAbsolutePath());
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Returns true when the first destination-0 record's gateway also appears on a record whose
     * destination is not 0. For example, rows (0, G) and (D, G) give true, while no destination-0
     * row gives false.
     */
    public static boolean checkRecords() {
        boolean active = false;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(Constants.RECORDS_FILE)), 1000);
            // The first line is skipped as a header, and fields 1 to 3 of each later line feed a
            // CacheRecord, so a line with fewer than four fields throws and the result is false.
            reader.readLine();
            List<CacheRecord> cacheRecordList = new ArrayList<CacheRecord>();
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(Constants.RECORD_FIELD_SEPARATOR);
                cacheRecordList.add(new CacheRecord(fields[1], fields[2], fields[3]));
            }
            reader.close();
            Iterator<CacheRecord> iterator = cacheRecordList.iterator();
            long gateway = -1;
            CacheRecord cacheRecord;
            while (iterator.hasNext()) {
                cacheRecord = iterator.next();
                if (cacheRecord.destination == 0) {
                    gateway = cacheRecord.gateway;
                    break;
                }
            }
            if (gateway != -1) {
                iterator = cacheRecordList.iterator();
                while (iterator.hasNext()) {
                    cacheRecord = iterator.next();
                    if (cacheRecord.destination != 0 && cacheRecord.gateway == gateway) {
                        active = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the reader on exception paths; after the close on success,
            // a second close has no effect.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return active;
    }


    public static IdentifierResult fetchIdentifier(Context context) {
        try {
            // take below blocks until the service connects, so calls on the main thread are
            // refused.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException(Constants.MSG_MAIN_THREAD);
            }
            // Check if not installed
            context.getPackageManager().getPackageInfo(Constants.ID_SERVICE_CHECK_PACKAGE, 0);
            // getPackageInfo above throws when the package is absent, before any bind; a fresh
            // connection per call keeps the connected guard from tripping.
            ServiceBinderConnection binderConn = new ServiceBinderConnection((byte) 0);

            Intent intent = new Intent(Constants.ID_SERVICE_ACTION);
            intent.setPackage(Constants.ID_SERVICE_PACKAGE);

            // A false result from bindService ends in an IOException. Otherwise, unbindService in
            // finally runs whether the transactions succeed or throw.
            if (context.bindService(intent, binderConn, Context.BIND_AUTO_CREATE)) {
                try {
                    if (binderConn.connected) {
                        throw new IllegalStateException();
                    }
                    binderConn.connected = true;

                    IBinder binder = binderConn.binderQueue.take();

                    RemoteInterfaceProxy proxy = new RemoteInterfaceProxy(binder);

                    String identifier = proxy.getIdentifier();
                    proxy.isTrackingLimited();
                    return new IdentifierResult(identifier);
                } finally {
                    context.unbindService(binderConn);
                }
            } else {
                throw new IOException(Constants.MSG_BIND_FAILED);
            }
        } catch (Throwable thr) {
            throw AdUtils.<RuntimeException>sneakyThrow(thr);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The call site fixes T as RuntimeException, so the compiler allows the throw unchecked,
        // while erasure makes the cast a no-op and the original Throwable propagates unchanged.
        throw (T) thrown;
    }

}
