/*
 * Holds the report table's name, its column names and the statement that creates the table.
 */
package com.ne.hdv.data;

import android.database.sqlite.SQLiteDatabase;

/** The report table (DB v4): a reported URL with its message and time. */
public class ReportItem {
    public static final String TABLE_NAME = "report";
    public static final String ROW_ID = "_id";
    public static final String REPORT_URL = "report_url";
    public static final String REPORT_CONTENT = "report_content";
    public static final String REPORT_AT = "report_at";

    public static void createReportTable(SQLiteDatabase db) {
        // Only the URL is required; content and time may be null. The statement has no "if not
        // exists", so running it on a database that already has the table throws.
        db.execSQL("create table " + TABLE_NAME + " ("
                + ROW_ID + " integer primary key autoincrement, "
                + REPORT_URL + " text not null, "
                + REPORT_CONTENT + " text, "
                + REPORT_AT + " integer)");
    }
}
