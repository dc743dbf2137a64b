/*
 * Maps one trend entry between three forms: the server's JSON object, a row of table trend, and
 * this object. getTrendItems reads every row back in rank order through TableObject's null-safe
 * readers. insertOrUpdateTrendItem writes one row keyed by its URL, and saveTrendItems replaces
 * the whole ranking inside one transaction. updateTrendColumn changes one flag column of one
 * stored row. The thumbnail bytes and the reported and downloaded flags are not read from JSON, so
 * items built from a fresh server answer start with no thumbnail and both flags false.
 */
package com.ne.hdv.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the worldwide download-trend ranking (old Trends screen), stored in table "trend"
 * keyed by its URL. Confirmed status 3 = confirmed, 9 = deleted by an admin.
 */
public class TrendItem extends TableObject {
    public static final String TABLE_NAME = "trend";
    public static final String TREND_NUMBER = "trend_number";
    public static final String TREND_URL = "trend_url";
    public static final String TREND_SITE = "trend_site";
    public static final String TREND_THUMBNAIL_URL = "trend_thumbnail_url";
    public static final String TREND_THUMBNAIL = "trend_thumbnail";
    public static final String TREND_COUNT = "trend_count";
    public static final String TREND_FILE_SIZE = "trend_file_size";
    public static final String TREND_FILE_TIME = "trend_file_time";
    public static final String TREND_CONFIRMED_STATUS = "trend_confirmed_status";
    public static final String TREND_REPORTED = "trend_reported";
    public static final String TREND_DOWNLOADED = "trend_downloaded";

    private int number;
    private String url;
    private String site;
    private String thumbnailUrl;
    private byte[] thumbnail;
    private int count;
    private long fileSize;
    private long fileTime;
    private int confirmedStatus;
    private boolean reported;
    private boolean downloaded;

    public TrendItem() {
    }

    /** An entry of the server's JSON array. */
    public TrendItem(JSONObject json) {
        // The opt getters never throw. A missing key gives 0 for a number and an empty string for
        // a string, so url is never null on this path.
        number = json.optInt("number");
        url = json.optString("url");
        site = json.optString("site");
        thumbnailUrl = json.optString("thumbnail_url");
        count = json.optInt("count");
        fileSize = json.optLong("file_size");
        fileTime = json.optLong("file_time");
        confirmedStatus = json.optInt("status");
    }

    public static void createTableTrend(SQLiteDatabase db) {
        // url is not null and unique, so the table holds at most one row per URL; _id is never
        // read here. "if not exists" lets this run again without error.
        db.execSQL("create table if not exists " + TABLE_NAME + " (_id integer primary key autoincrement, "
                + TREND_NUMBER + " integer, " + TREND_URL + " text not null unique, " + TREND_SITE + " text, "
                + TREND_THUMBNAIL_URL + " text, " + TREND_THUMBNAIL + " BLOB, " + TREND_COUNT + " integer, "
                + TREND_FILE_SIZE + " integer, " + TREND_FILE_TIME + " integer, " + TREND_CONFIRMED_STATUS + " integer, "
                + TREND_REPORTED + " integer, " + TREND_DOWNLOADED + " integer)");
    }

    /** The ranking in order of trend number. */
    public static List<TrendItem> getTrendItems(SQLiteDatabase db) {
        List<TrendItem> items = new ArrayList<>();
        // Rows are sorted by trend number; SQLite sorts a NULL number before every other value,
        // and i() then reads it as 0.
        try (Cursor c = db.query(TABLE_NAME, null, null, null, null, null, TREND_NUMBER + " ASC")) {
            while (c.moveToNext()) {
                TrendItem item = new TrendItem();
                item.number = i(c, TREND_NUMBER);
                item.url = s(c, TREND_URL);
                item.site = s(c, TREND_SITE);
                item.thumbnailUrl = s(c, TREND_THUMBNAIL_URL);
                // Null when no thumbnail bytes are stored.
                item.thumbnail = blob(c, TREND_THUMBNAIL);
                item.count = i(c, TREND_COUNT);
                item.fileSize = l(c, TREND_FILE_SIZE);
                item.fileTime = l(c, TREND_FILE_TIME);
                item.confirmedStatus = i(c, TREND_CONFIRMED_STATUS);
                // Flags are stored as 0 or 1; a NULL column reads as 0 and so becomes false.
                item.reported = i(c, TREND_REPORTED) != 0;
                item.downloaded = i(c, TREND_DOWNLOADED) != 0;
                items.add(item);
            }
        }
        return items;
    }

    public static void insertOrUpdateTrendItem(SQLiteDatabase db, TrendItem item) {
        ContentValues values = new ContentValues();
        values.put(TREND_NUMBER, item.number);
        values.put(TREND_URL, item.url);
        values.put(TREND_SITE, item.site);
        values.put(TREND_THUMBNAIL_URL, item.thumbnailUrl);
        values.put(TREND_THUMBNAIL, item.thumbnail);
        values.put(TREND_COUNT, item.count);
        values.put(TREND_FILE_SIZE, item.fileSize);
        values.put(TREND_FILE_TIME, item.fileTime);
        values.put(TREND_CONFIRMED_STATUS, item.confirmedStatus);
        values.put(TREND_REPORTED, item.reported ? 1 : 0);
        values.put(TREND_DOWNLOADED, item.downloaded ? 1 : 0);
        // Update first, insert only when no row matched. For example, a URL already stored has its
        // row overwritten in place, while a new URL adds a row. No row is deleted, so every column
        // is rewritten from this item.
        if (db.update(TABLE_NAME, values, TREND_URL + " = ?", new String[]{item.url}) == 0) {
            // The insert's return value is ignored, so a failed insert (which returns -1) goes
            // unreported here.
            db.insert(TABLE_NAME, null, values);
        }
    }

    /** Replaces the stored ranking with a new one. */
    public static void saveTrendItems(SQLiteDatabase db, List<TrendItem> items) {
        // The delete and all inserts commit together. If any step throws, endTransaction runs
        // without setTransactionSuccessful and rolls everything back, so the old ranking stays.
        db.beginTransaction();
        try {
            // After the delete every URL is new, so each item inserts a row. The exception is a
            // URL that appears twice in items: the later item updates the earlier item's row,
            // leaving one row.
            db.delete(TABLE_NAME, null, null);
            for (TrendItem item : items) {
                insertOrUpdateTrendItem(db, item);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes 1 or 0 into the named column of the row with this item's URL. This object's own
     * fields are unchanged, and a URL with no row changes nothing.
     */
    public static void updateTrendColumn(SQLiteDatabase db, TrendItem item, String column, boolean value) {
        ContentValues values = new ContentValues();
        values.put(column, value ? 1 : 0);
        db.update(TABLE_NAME, values, TREND_URL + " = ?", new String[]{item.url});
    }

    public int getTrendNumber() {
        return number;
    }

    public String getTrendUrl() {
        return url;
    }

    public String getTrendSite() {
        return site;
    }

    public String getTrendThumbnailUrl() {
        return thumbnailUrl;
    }

    public byte[] getTrendThumbnail() {
        return thumbnail;
    }

    public void setTrendThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getTrendCount() {
        return count;
    }

    public long getTrenFileSize() {
        return fileSize;
    }

    public void setTrendFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getTrendFIleTime() {
        return fileTime;
    }

    public void setTrendFileTime(long fileTime) {
        this.fileTime = fileTime;
    }

    public int getTrendConfirmedStatus() {
        return confirmedStatus;
    }

    public void setTrendConfirmedStatus(int confirmedStatus) {
        this.confirmedStatus = confirmedStatus;
    }

    public boolean isTrendReported() {
        return reported;
    }

    public void setTrendReported(boolean reported) {
        this.reported = reported;
    }

    public boolean isTrendDownloaded() {
        return downloaded;
    }

    public void setTrendDownloadStatus(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
