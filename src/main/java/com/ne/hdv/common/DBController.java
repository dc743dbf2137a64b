/*
 * Thin layer over the static query helpers in DownItem and TrendItem; each call passes the
 * database that LocalDataStore.database holds at that moment.
 */
package com.ne.hdv.common;

import android.database.sqlite.SQLiteDatabase;

import com.ne.hdv.data.DownItem;
import com.ne.hdv.data.TrendItem;

import java.util.List;

import database.LocalDataStore;

/** The older screens' database calls, over the app's open database (LocalDataStore.database). */
public class DBController {

    public DBController() {
        // Building a controller makes sure the trend table exists, so it needs the database that
        // the application has already opened.
        TrendItem.createTableTrend(db());
    }

    private static SQLiteDatabase db() {
        // Read on every call rather than cached, so a replaced database is picked up.
        return LocalDataStore.database;
    }

    /** Completed downloads (state 5), newest first. */
    public List<DownItem> getAllCDownloadItems() {
        // The state value is passed as a bound ? argument rather than written into the SQL text.
        return DownItem.getDownloadItems(db(), null, DownItem.DOWNLOAD_STATE + " = ?",
                new String[]{String.valueOf(DownItem.DOWNLOAD_STATE_DONE)}, null, null, DownItem.DOWNLOAD_AT + " DESC", null);
    }

    public DownItem getDownloadItem(String id) {
        return DownItem.getDownloadItem(db(), id);
    }

    public boolean insertOrUpdateDownloadItem(DownItem item) {
        return DownItem.insertOrUpdateDownloadItem(db(), item);
    }

    public boolean updateDownloadState(DownItem item) {
        return DownItem.updateDownloadState(db(), item);
    }

    public boolean deleteDownloadItem(DownItem item) {
        return DownItem.deleteDownloadItem(db(), item);
    }

    public boolean isDownloadedItem(String url) {
        return DownItem.isDownloadedItem(db(), url);
    }

    public List<TrendItem> getTrendItems() {
        return TrendItem.getTrendItems(db());
    }

    public void insertOrUpdateTrendItem(TrendItem item) {
        TrendItem.insertOrUpdateTrendItem(db(), item);
    }

    public void saveTrendItems(List<TrendItem> items) {
        TrendItem.saveTrendItems(db(), items);
    }

    public void updateTrendReportedStatus(TrendItem item) {
        // Both update methods write one column from the item's current flag, so set the flag on
        // the item before calling.
        TrendItem.updateTrendColumn(db(), item, TrendItem.TREND_REPORTED, item.isTrendReported());
    }

    public void updateTrendDownloadStatus(TrendItem item) {
        TrendItem.updateTrendColumn(db(), item, TrendItem.TREND_DOWNLOADED, item.isTrendDownloaded());
    }
}
