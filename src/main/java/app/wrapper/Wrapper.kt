// SafeCollector is internal to kotlinx.coroutines; collect() needs it to mirror AbstractFlow.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.wrapper

import app.media.list.FavoriteAdapter
import app.media.list.ItemEventListener

import app.ui.ConfirmDialog

import app.browser.ItemDeleteCallback
import app.browser.FavoriteListener

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.ne.hdv.BaseApplication
import com.ne.hdv.data.AdDictocInfoItem
import com.ne.hdv.data.AdInfoItem
import com.ne.hdv.data.FavoriteItem

import java.io.InputStream
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SafeCollector

// kind selects which of the implemented roles this instance plays.
class Wrapper(
    @JvmField var wrapped: Any?,
    val kind: Int
): Flow<Any?>,
    ValueEventListener, ItemEventListener {
    /**
     * Only kind 22 gets a wrapped value here. Every other kind starts with null, so methods
     * that cast wrapped need one of the other constructors.
     */
    constructor(kind: Int): this(
        when(kind) {
            22 -> AtomicInteger(0)
            else -> null
        },
        kind)
    /**
     * The flag is held in an AtomicBoolean under kind 26, so holders of the same reference can
     * read or change it without replacing wrapped.
     */
    constructor(useProvisionalPath: Boolean): this(AtomicBoolean(useProvisionalPath), 26)

    /**
     * The block is stored as wrapped under kind 1, which is the shape collect casts wrapped back
     * to.
     */
    constructor(block: suspend FlowCollector<Any?>.() -> Unit): this(block, 1)

    /**
     * Each collect call runs the stored block again against a fresh SafeCollector tied to the
     * caller's coroutine context.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            (wrapped as suspend FlowCollector<Any?>.() -> Unit).invoke(safeCollector)
        } finally {
            // The release sits in finally so it runs whether the block returns, throws or is
            // cancelled.
            safeCollector.releaseIntercepted()
        }
    }

    /**
     * A cancelled read leaves the application's lists as they are.
     */
    override fun onCancelled(error: DatabaseError) {
    }

    /**
     * Entries are appended to the application's lists; nothing here clears them first.
     */
    override fun onDataChange(snapshot: DataSnapshot) {
        val application = wrapped as BaseApplication
        // A missing ad_info child yields null and skips both loops, so ad_dictoc_info is read only
        // when ad_info is present.
        val adInfoList = snapshot.child("ad_info").value as List<*>?
        if (adInfoList != null) {
            for (i in adInfoList.indices) {
                // Each element must be a map; any other element type makes the cast throw
                // ClassCastException.
                val v = AdInfoItem(adInfoList[i] as HashMap<String, Any>)
                // Entries whose package name equals this app's, ignoring case, are left out; "A.B"
                // and "a.b" count as equal.
                if (!v.getPackageName().equals(application.packageName, ignoreCase = true)) {
                    application.adInfoItems.add(v)
                }
            }
            val adDictocInfoList = snapshot.child("ad_dictoc_info").value as List<*>?
            if (adDictocInfoList != null) {
                for (i in adDictocInfoList.indices) {
                    val v = AdDictocInfoItem(adDictocInfoList[i] as HashMap<String, Any>)
                    application.adDictocInfoItems.add(v)
                }
            }
        }
    }

    override fun onItemClick(position: Int) {
        val adapter = wrapped as FavoriteAdapter
        // Needs a listener and a position in [0, size); with 3 items, positions 0 to 2 pass and 3
        // or -1 are ignored.
        if (adapter.listener != null && adapter.items.size > position && position >= 0) {
            val listener = adapter.listener as FavoriteListener
            val item = adapter.items[position] as FavoriteItem
            val fragment = listener.host
            // The lookup by tag "v" keeps repeated taps from opening a second dialog while one is
            // showing.
            if (fragment.findDialog("v") == null) {
                val dialog = ConfirmDialog.newInstance("v")
                dialog.setMessage(fragment.appRepository.context.getString(com.ne.hdv.R.string.fav_del_confirm_msg))
                dialog.setNegativeLabel(fragment.appRepository.context.getString(com.ne.hdv.R.string.confirm_dlg_neg_label))
                dialog.setPositiveLabel(fragment.appRepository.context.getString(com.ne.hdv.R.string.confirm_dlg_pos_label))
                // Deletion waits for the dialog's answer, which goes to this callback holding the
                // listener and the tapped item.
                dialog.stringListener = ItemDeleteCallback(2, listener, item)
                fragment.showDialog(dialog)
            }
        }
    }

    override fun onItemLongClick(position: Int): Boolean {
        // Long clicks are not consumed.
        return false
    }

    /**
     * Hands the stream over once: wrapped is cleared, so a second call returns null.
     */
    fun takeInputStream(): InputStream? {
        val v = wrapped as InputStream?
        wrapped = null
        return v
    }
}
