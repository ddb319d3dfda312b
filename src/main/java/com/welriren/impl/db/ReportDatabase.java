package com.welriren.impl.db;

import android.content.ContentValues;
import android.content.Context;

public final class ReportDatabase {

    private static ReportDatabase instance;

    private final ReportDbHelper helper;

    private ReportDatabase(Context context) {
        helper = new ReportDbHelper(context.getApplicationContext());
    }

    public static synchronized ReportDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ReportDatabase(context);
        }
        return instance;
    }

    public ReportDbHelper getHelper() {
        return helper;
    }

    public void insert(ContentValues values) {
        helper.getWritableDatabase().insert(ReportDbHelper.TABLE_REPORTS, null, values);
    }
}
