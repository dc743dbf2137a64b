/*
 * Data-access wrapper over a SQLite database held in companion fields, which is also registered as
 * a billing purchase listener. Each query method is synchronized on its own instance and passes
 * the shared static database to static helpers on the item classes, so database must be assigned
 * before any call. Separate instances such as instance and backupInstance lock independently of
 * each other.
 */
package database

import android.content.pm.PackageManager
import android.content.pm.Signature
import android.database.sqlite.SQLiteDatabase
import android.graphics.Path
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.ne.hdv.data.BookmarkItem
import com.ne.hdv.data.DownItem
import com.ne.hdv.data.FavoriteItem
import com.ne.hdv.data.PlayItem
import app.ui.DatabaseHelper

open class LocalDataStore(
    @JvmField val kind: Int,
) : PurchasesUpdatedListener {
    companion object {
        @JvmField
        var instance: LocalDataStore? = null

        @JvmField
        var backupInstance: LocalDataStore? = null

        @JvmField
        var helper: DatabaseHelper? = null

        /**
         * This field is read on every call rather than captured, so replacing it redirects all
         * later queries from every instance.
         */
        @JvmField
        var database: SQLiteDatabase? = null

        /** Builds a path made of a single straight line. */
        @JvmStatic
        fun createLine(
            x1: Float,
            y1: Float,
            x2: Float,
            y2: Float,
        ): Path {
            // Starts a new contour at (x1, y1) and adds one segment to (x2, y2); it does not touch
            // the database.
            return Path().apply {
                moveTo(x1, y1)
                lineTo(x2, y2)
            }
        }
    }

    override fun onPurchasesUpdated(
        result: BillingResult,
        purchases: MutableList<Purchase>?,
    ) {
    }

    @Synchronized
    fun getDownloadingCount(): Int {
        return DownItem.downloadingItemCount(database)
    }

    @Synchronized
    fun getDownload(key: String?): DownItem? {
        return DownItem.getDownloadItem(database, key)
    }

    fun getItem(key: String?): DownItem? = getDownload(key)

    /**
     * saveItem and updateItem make the same call to saveDownload, while updateState goes to
     * updateDownload instead.
     */
    fun saveItem(item: DownItem) = saveDownload(item)

    fun updateItem(item: DownItem) = saveDownload(item)

    fun updateState(item: DownItem) = updateDownload(item)

    @Synchronized
    fun getFavorites(): List<FavoriteItem> {
        // Returns favourites with the highest favorite_count first.
        return FavoriteItem.getFavoriteItems(database, null, null, null, null, null, "favorite_count DESC", null)
    }

    @Synchronized
    fun saveDownload(item: DownItem) {
        DownItem.insertOrUpdateDownloadItem(database, item)
    }

    @Synchronized
    fun updateDownload(item: DownItem) {
        DownItem.updateDownloadState(database, item)
    }

    @Synchronized
    fun deleteDownload(item: DownItem) {
        DownItem.deleteDownloadItem(database, item)
    }

    @Synchronized
    fun resetDownloadState() {
        DownItem.restateDownloadState(database)
    }

    @Synchronized
    fun savePlayHistory(item: PlayItem) {
        PlayItem.insertOrUpdatePlayHistoryItem(database, item)
    }

    @Synchronized
    fun saveFavorite(item: FavoriteItem) {
        FavoriteItem.insertOrUpdateFavoriteItem(database, item)
    }

    @Synchronized
    fun getBookmarks(): List<BookmarkItem> {
        // Returns bookmarks with the largest bookmark_order first.
        return BookmarkItem.getBookmarkItems(database, null, null, null, null, null, "bookmark_order DESC", null)
    }

    @Synchronized
    fun deleteBookmark(key: String) {
        BookmarkItem.deleteBookmarkItem(database, key)
    }

    @Synchronized
    fun nextBookmarkId(): Long {
        // SQLITE_SEQUENCE holds the last AUTOINCREMENT value for each table; database!! throws
        // NullPointerException when no database has been set.
        val cursor = database!!.rawQuery("select seq from SQLITE_SEQUENCE where name = ?", arrayOf("bookmarks"))
        var lastId: Long = -1
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex("seq")
                if (index >= 0) {
                    lastId = cursor.getLong(index)
                }
            }
            cursor.close()
        }
        // With a stored seq of 41 this returns 42; with no row or no seq column, lastId stays -1,
        // so the result is 0.
        return lastId + 1L
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(
        packageManager: PackageManager,
        packageName: String,
    ): Array<Signature>? {
        // Throws NameNotFoundException when the package is not installed; the returned signatures
        // can be null.
        val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        return packageInfo.signatures
    }
}
