package database

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.database.sqlite.SQLiteDatabase
import android.graphics.Path
import androidx.lifecycle.W_2
import androidx.lifecycle.Y
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.ne.hdv.data.BookmarkItem
import com.ne.hdv.data.DownItem
import com.ne.hdv.data.FavoriteItem
import com.ne.hdv.data.PlayItem
import app.ui.DatabaseHelper
import java.io.InputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

open class LocalDataStore(
    @JvmField val kind: Int,
) : B0.f_2, F1.a_2, I0.c_2, PurchasesUpdatedListener, P.x_2, S1.a_2, Y, b0.c_2, o1.q_2 {
    companion object {
        @JvmField
        var instance: LocalDataStore? = null

        @JvmField
        var backupInstance: LocalDataStore? = null

        @JvmField
        var helper: DatabaseHelper? = null

        @JvmField
        var database: SQLiteDatabase? = null

        @JvmStatic
        fun createBuffer(capacity: Int): X2.t_2 {
            // Clamps to 4096..1048576. For example, 100 gives 4096, 2_000_000 gives 1048576, and a
            // negative capacity gives 4096.
            val size = minOf(1048576, maxOf(4096, capacity))
            return X2.t_2(O3.i(), size)
        }

        /** Builds a path made of a single straight line. */
        @JvmStatic
        fun createLine(
            x1: Float,
            y1: Float,
            x2: Float,
            y2: Float,
        ): Path {
            return Path().apply {
                moveTo(x1, y1)
                lineTo(x2, y2)
            }
        }
    }

    override fun g(
        index: Int,
        value: Any?,
    ) {
    }

    override fun f() {
    }

    override fun onScrollLimit(
        position: Int,
        index: Int,
        count: Int,
        flag: Boolean,
    ) {
    }

    override fun onScrollProgress(
        position: Int,
        index: Int,
        count: Int,
        progress: Int,
    ) {
    }

    /**
     * Always rethrows the given exception, so this call never returns.
     */
    override fun d(exception: b0.b_2): Nothing = throw exception

    override fun onPurchasesUpdated(
        result: BillingResult,
        purchases: MutableList<Purchase>?,
    ) {
    }

    override fun m(modelClass: Class<*>): W_2 {
        return h3.t_2.m(modelClass)
    }

    override fun n(
        modelClass: Class<*>,
        extras: q0.c_2,
    ): W_2 {
        return m(modelClass)
    }

    override fun h(
        kClass: kotlin.jvm.internal.e_2,
        extras: q0.c_2,
    ): W_2 {
        // Converts the Kotlin class to a Java class. All three factory paths end in h3.t_2.m and
        // ignore extras.
        return n(Q2.r_2.g(kClass), extras)
    }

    override fun i(registry: o1.v_2): o1.p {
        return o1.x_2(registry.c(o1.f_2::class.java, InputStream::class.java), 1)
    }

    override fun b(): Any =
        when (kind) {
            26 -> {
                k1.x_2()
            }

            4 -> {
                ArrayList<Any>()
            }

            else -> {
                // Every Java platform must provide SHA-256, so this catch is not expected to run.
                // It turns the checked exception into an unchecked one.
                try {
                    m1.g_2(MessageDigest.getInstance("SHA-256"))
                } catch (e: NoSuchAlgorithmException) {
                    throw RuntimeException(e)
                }
            }
        }

    /**
     * The params fields are cast without checks, and a wrong type throws ClassCastException.
     */
    override fun a(params: I0.b_2): I0.d_2 {
        return J0.e_2(
            params.c as Context,
            params.d as String,
            params.e as D0.m_2, params.b,
        )
    }

    /**
     * Wall-clock time in milliseconds, which can jump when the device clock changes.
     */
    override fun e(): Long {
        return System.currentTimeMillis()
    }

    @Synchronized
    fun getDownloadingCount(): Int {
        return DownItem.downloadingItemCount(database)
    }

    @Synchronized
    fun getDownload(key: String?): DownItem? {
        return DownItem.getDownloadItem(database, key)
    }

    @Synchronized
    fun getFavorites(): List<FavoriteItem> {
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
        return BookmarkItem.getBookmarkItems(database, null, null, null, null, null, "bookmark_order DESC", null)
    }

    @Synchronized
    fun deleteBookmark(key: String) {
        BookmarkItem.deleteBookmarkItem(database, key)
    }

    @Synchronized
    fun nextBookmarkId(): Long {
        // SQLITE_SEQUENCE holds the largest id handed out for an AUTOINCREMENT table. This throws
        // if database is unset.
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
        // With no row yet this gives -1 + 1 = 0, and seq 41 gives 42. The id is only read, not
        // reserved.
        return lastId + 1L
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(
        packageManager: PackageManager,
        packageName: String,
    ): Array<Signature>? {
        // Throws NameNotFoundException when the package is not installed. The returned signatures
        // may be null.
        val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        return packageInfo.signatures
    }
}
