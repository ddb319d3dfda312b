/*
 * Replacement for the closed KInfoc reporting library (not the real thing): Report writes each
 * record, its table and its info line, to android.util.Log under the tag "KInfoc".
 */
package com.cmplay.kinfoc.report;

import android.util.Log;

public class KInfocReportManager {
    private static final KInfocReportManager mInstance = new KInfocReportManager();

    public static KInfocReportManager getInstance() {
        return mInstance;
    }

    public KInfocReportClient CreateClient() {
        return new KInfocReportClient();
    }

    public void Report(KInfocReportClient client) {
        Log.i("KInfoc", client.mTable + " " + client.mInfo);
    }
}
