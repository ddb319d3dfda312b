package com.welriren.impl.params.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welriren.impl.db.ReportDatabase;
import com.welriren.impl.db.ReportDbHelper;
import com.welriren.impl.model.TrackingEvent;

/**
 * The clicked campaigns, one by app package, kept until the app is installed.
 */
public final class CacheStore {

    private static CacheStore instance;

    private final ReportDbHelper helper;

    private CacheStore(Context context) {
        helper = ReportDatabase.getInstance(context).getHelper();
    }

    public static synchronized CacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new CacheStore(context);
        }
        return instance;
    }

    public void saveCampaign(TrackingEvent event) {
        ContentValues values = new ContentValues();
        values.put("package_name", event.packageName);
        values.put("camp_id", event.campId);
        values.put("time", event.time);
        values.put("install_report", event.installReportUrl);
        values.put("placement", event.placementId);
        values.put("click_url", event.url);
        values.put("expire", event.expireTime);
        values.put("action", event.action);
        values.put("request", event.requestId);
        values.put("app_type", event.appType);
        helper.getWritableDatabase().insertWithOnConflict(ReportDbHelper.TABLE_CAMPAIGNS, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public TrackingEvent loadCampaign(String packageName) {
        Cursor c = helper.getReadableDatabase().query(ReportDbHelper.TABLE_CAMPAIGNS, null, "package_name = ?",
                new String[]{packageName}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            return new TrackingEvent(c.getString(c.getColumnIndexOrThrow("camp_id")), c.getLong(c.getColumnIndexOrThrow("time")),
                    c.getString(c.getColumnIndexOrThrow("install_report")), packageName,
                    c.getString(c.getColumnIndexOrThrow("placement")), c.getString(c.getColumnIndexOrThrow("click_url")),
                    c.getLong(c.getColumnIndexOrThrow("expire")), c.getInt(c.getColumnIndexOrThrow("action")),
                    c.getString(c.getColumnIndexOrThrow("request")), c.getInt(c.getColumnIndexOrThrow("app_type")));
        } finally {
            c.close();
        }
    }
}
