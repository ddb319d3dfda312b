/*
 * Replacement for the closed KInfoc reporting library (not the real thing): a client holds one
 * record, a table name and an info line, that KInfocReportManager.Report writes to the log.
 */
package com.cmplay.kinfoc.report;

public class KInfocReportClient {
    String mTable;
    String mInfo;

    public void SetTable(String table) {
        mTable = table;
    }

    public void AddInfo(String info) {
        mInfo = info;
    }
}
