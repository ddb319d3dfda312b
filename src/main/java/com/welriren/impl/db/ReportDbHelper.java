package com.welriren.impl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: the installs seen (reports) and the clicked campaigns (campaigns).
 */
public final class ReportDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_REPORTS = "reports";
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_TIME = "time";

    public static final String TABLE_CAMPAIGNS = "campaigns";

    public ReportDbHelper(Context context) {
        super(context, "mnt_sdk.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_REPORTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_PACKAGE_NAME + " TEXT, " + COLUMN_TIME + " INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_CAMPAIGNS + " (package_name TEXT PRIMARY KEY, camp_id TEXT, time INTEGER,"
                + " install_report TEXT, placement TEXT, click_url TEXT, expire INTEGER, action INTEGER,"
                + " request TEXT, app_type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
