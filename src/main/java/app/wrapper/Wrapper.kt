// SafeCollector is internal to kotlinx.coroutines; collect() needs it to mirror AbstractFlow.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.wrapper

import P.p

import app.media.list.FavoriteAdapter
import app.media.list.ItemEventListener

import app.ui.ConfirmDialog

import app.browser.ItemDeleteCallback
import app.browser.FavoriteListener

import android.content.ClipData
import android.content.ClipDescription
import android.content.ContentProviderClient
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.RemoteException
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.c0
import androidx.appcompat.widget.k1_2
import androidx.fragment.app.O_2
import androidx.profileinstaller.ProfileInstallReceiver

import b0.Z_2
import b0.b0_2
import b0.k0_2
import b0.l0_2

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.android.material.behavior.SwipeDismissBehavior
import com.ne.hdv.BaseApplication
import com.ne.hdv.data.AdDictocInfoItem
import com.ne.hdv.data.AdInfoItem
import com.ne.hdv.data.FavoriteItem

import java.io.InputStream
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.flow.update

import m.C_2
import m.h_2
import m.j_2
import m.v_2

// kind selects which of the implemented roles this instance plays.
class Wrapper(
    var wrapped: Any?,
    val kind: Int
): B0.f_2, Flow<Any?>,
    M.c_2, ValueEventListener, P.e_2, ItemEventListener,
    L1.b_2, R0.b_2, Q.o_2, v_2, c0, h_2,
    com.google.android.material.button.a_2, F1.a_2 {
    /**
     * Only kinds 22 and 23 get a wrapped value here. Every other kind starts with null, so methods
     * that cast wrapped need one of the other constructors.
     */
    constructor(kind: Int): this(
        when(kind) {
            22 -> AtomicInteger(0)
            // tryUpdate treats this starting value as replaceable by any next state.
            23 -> MutableStateFlow<k0_2?>(l0_2.b)
            else -> null
        },
        kind)
    constructor(useProvisionalPath: Boolean): this(AtomicBoolean(useProvisionalPath), 26)
    constructor(v: TextView): this(j0.g_2(v), 28)
    /**
     * The map is copied before being made unmodifiable, so later changes to info.a are not seen
     * here.
     */
    constructor(info: D0.j_2): this(Collections.unmodifiableMap(HashMap(info.a)), 24)

    constructor(url: Uri, name: ClipDescription, blurKernel: Uri): this(
        if (Build.VERSION.SDK_INT >= 25) R.f_2(
            url,
            name,
            blurKernel
        ) else F1.b_2(url, name, blurKernel, 6),
        9)

    /**
     * acquireUnstableContentProviderClient returns null when no provider matches, and i() and
     * close() then do nothing.
     */
    constructor(applicationContext: Context, it: Uri): this(
        applicationContext.contentResolver.acquireUnstableContentProviderClient(it),
        2)

    constructor(block: suspend FlowCollector<Any?>.() -> Unit): this(block, 1)

    constructor(info: ContentInfo): this(info, 5)

    override fun a(menu: j_2?, allMenusAreClosing: Boolean) {
        if (menu is C_2) {
            menu.L.k().c(false)
        }
        val v = (wrapped as androidx.appcompat.widget.l_2).e
        v?.a(menu, allMenusAreClosing)
    }

    override fun b(): Any {
        val toolbar = wrapped as k1_2
        return k1.o_2(
            toolbar.a as n1.d_2,
            toolbar.b as n1.d_2,
            toolbar.c as n1.d_2,
            toolbar.d as n1.d_2,
            toolbar.e as k1.l_2,
            toolbar.f as k1.l_2,
            toolbar.i as F1.b_2)
    }

    override fun c(menu: j_2) {
        val toolbar = wrapped as Toolbar
        val actionMenuPresenter = toolbar.a.F
        // Providers are notified only when there is no presenter or its k() is false.
        if (actionMenuPresenter == null || !actionMenuPresenter.k()) {
            for (provider in toolbar.S.b as CopyOnWriteArrayList<p>) {
                (provider as O_2).a.s(menu)
            }
        }
    }

    override fun close() {
        (wrapped as ContentProviderClient?)?.release()
    }

    /**
     * Wrapping the collector in SafeCollector lets the block's emissions be checked against the
     * collecting coroutine's context. The finally releases the intercepted continuation even when
     * the block throws or is cancelled.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            (wrapped as suspend FlowCollector<Any?>.() -> Unit).invoke(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    override fun d(subMenu: j_2?): Boolean {
        val toolbar = wrapped as androidx.appcompat.widget.l_2
        // The root menu itself is never passed on.
        if (subMenu === toolbar.c) return false
        val v = toolbar.e
        return v != null && v.d(subMenu)
    }

    override fun e(i: Int): Boolean {
        return false
    }

    override fun f() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun g(code: Int, data: Any?) {
        val mResult = StringBuilder()
        when (code) {
            1 -> mResult.append("RESULT_INSTALL_SUCCESS")
            2 -> mResult.append("RESULT_ALREADY_INSTALLED")
            3 -> mResult.append("RESULT_UNSUPPORTED_ART_VERSION")
            4 -> mResult.append("RESULT_NOT_WRITABLE")
            5 -> mResult.append("RESULT_DESIRED_FORMAT_UNSUPPORTED")
            6 -> mResult.append("RESULT_BASELINE_PROFILE_NOT_FOUND")
            7 -> mResult.append("RESULT_IO_EXCEPTION")
            8 -> mResult.append("RESULT_PARSE_EXCEPTION")
            10 -> mResult.append("RESULT_INSTALL_SKIP_FILE_SUCCESS")
            11 -> mResult.append("RESULT_DELETE_SKIP_FILE_SUCCESS")
        }
        // Only codes 6, 7 and 8 log at error level with data as the cause. Codes outside the table
        // log an empty message, but resultCode is still set.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", mResult.toString(), data as Throwable?)
        } else {
            Log.d("ProfileInstaller", mResult.toString())
        }
        (wrapped as ProfileInstallReceiver).resultCode = code
    }

    override fun get(): Any {
        // A null package name is turned into an NPE instead of being returned.
        return ((wrapped as f3.a_2).get() as Context).packageName ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
    }

    override fun getSource(): Int {
        return (wrapped as ContentInfo).source
    }

    override fun i(
        uri: Uri,
        projection: Array<out String>?,
        queryArgs: Array<out String>?
    ): Cursor? {
        // A RemoteException gives the same null result as a missing client, so callers see one
        // failure path.
        return try {
            (wrapped as ContentProviderClient?)?.query(
                uri, projection, "query = ?", queryArgs, null, null)
        } catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }

    override fun j(code: Int) {}

    override fun k(): ContentInfo {
        return wrapped as ContentInfo
    }

    override fun l(
        id: Int,
        foldScale: Float
    ) {}

    override fun m(): ClipData {
        return (wrapped as ContentInfo).clip
    }

    override fun n(v: View): Boolean {
        val swipeDismissBehavior = wrapped as SwipeDismissBehavior<*>
        // When r(v) is false, the view is left untouched and false is returned.
        return if (swipeDismissBehavior.r(v)) {
            val isRtl = v.layoutDirection == View.LAYOUT_DIRECTION_RTL
            val outgoingEdge = swipeDismissBehavior.e
            // Edge 0 in RTL or edge 1 in LTR slides the view left. For example, width 300 gives an
            // offset of -300, otherwise +300.
            val direction: Int =
                if (outgoingEdge == 0 && isRtl || outgoingEdge == 1 && !isRtl) {
                    -1
                } else {
                    1
                }
            v.offsetLeftAndRight(direction * v.width)
            v.alpha = 0.0f
            val listener = swipeDismissBehavior.b
            if (listener != null) {
                listener.owner.dismissView.visibility = View.GONE
            }
            true
        } else {
            false
        }
    }

    override fun o(source: j_2?, menuItem: MenuItem?): Boolean {
        return false
    }

    override fun onCancelled(error: DatabaseError) {
    }

    override fun onDataChange(snapshot: DataSnapshot) {
        val application = wrapped as BaseApplication
        val adInfoList = snapshot.child("ad_info").value as List<*>?
        if (adInfoList != null) {
            for (i in adInfoList.indices) {
                val v = AdInfoItem(adInfoList[i] as HashMap<String, Any>)
                // Entries whose package name matches this app's, ignoring case, are skipped. Each
                // change appends to the existing lists.
                if (!v.getPackageName().equals(application.packageName, ignoreCase = true)) {
                    application.adInfoItems.add(v)
                }
            }
            // This list is only read when "ad_info" is present.
            val adDictocInfoList = snapshot.child("ad_dictoc_info").value as List<*>?
            if (adDictocInfoList != null) {
                for (i in adDictocInfoList.indices) {
                    val v = AdDictocInfoItem(adDictocInfoList[i] as HashMap<String, Any>)
                    application.adDictocInfoItems.add(v)
                }
            }
        }
    }

    override fun onItemEvent(position: Int) {
        val adapter = wrapped as FavoriteAdapter
        // Positions outside the item list are ignored rather than throwing.
        if (adapter.listener != null && adapter.items.size > position && position >= 0) {
            val listener = adapter.listener as FavoriteListener
            val item = adapter.items[position] as FavoriteItem
            val fragment = listener.host
            // The "v" tag keeps a second confirm dialog from opening while one is already shown.
            if (fragment.findDialog("v") == null) {
                val dialog = ConfirmDialog.newInstance("v")
                dialog.setMessage(fragment.helper.context.getString(com.ne.hdv.R.string.fav_del_confirm_msg))
                dialog.setNegativeLabel(fragment.helper.context.getString(com.ne.hdv.R.string.confirm_dlg_neg_label))
                dialog.setPositiveLabel(fragment.helper.context.getString(com.ne.hdv.R.string.confirm_dlg_pos_label))
                dialog.onConfirmListener = ItemDeleteCallback(2, listener, item)
                fragment.showDialog(dialog)
            }
        }
    }

    override fun q(): Int {
        return (wrapped as ContentInfo).flags
    }

    override fun r(direction: Int) {}

    /**
     * Valid only for kind 23, which holds the MutableStateFlow.
     */
    fun currentState(): k0_2? {
        return (wrapped as MutableStateFlow<k0_2?>).value
    }

    /**
     * Ownership moves to the caller once, so a second call returns null.
     */
    fun takeInputStream(): InputStream? {
        val v = wrapped as InputStream?
        wrapped = null
        return v
    }

    override fun toString(): String {
        return when (kind) {
            // Only kind 5 gets the ContentInfoCompat form.
            5 -> "ContentInfoCompat{${wrapped}}"
            else -> super.toString()
        }
    }

    /**
     * update() may run the lambda more than once under contention, so it must stay side-effect
     * free. The initial l0_2.b or a b0_2 is always replaced, a b0.d_2 is replaced only by a
     * strictly larger a, and a Z_2 is never replaced. Any other current value throws.
     */
    fun tryUpdate(next: k0_2) {
        (wrapped as MutableStateFlow<k0_2?>).update { value: k0_2? ->
            when {
                value is b0_2 || value == l0_2.b -> next

                value is b0.d_2 -> if (next.a > value.a) next else value

                value is Z_2 -> value

                else -> throw NoWhenBranchMatchedException()
            }
        }
    }

}
