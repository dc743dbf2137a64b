/*
 * Routes list-row clicks and long clicks to the listener of the adapter held in target, choosing
 * bookmark (kind 8), favorite (kind 9) or playlist (any other kind) handling. The same holder also
 * works as a plain reference box: openPlayer reads a DownloadsFragment from target, then the
 * MainActivity held by that fragment's own holder, and kind 17 builds a main-looper Handler. kind
 * is fixed at construction but target is a public field, so each method only works when the kind
 * and target type match what it casts to.
 */
package app.database;

import app.media.list.BaseSelectAdapter;
import app.media.list.BookmarkAdapter;
import app.media.list.FavoriteAdapter;
import app.media.list.ItemEventListener;
import app.media.list.PlayListAdapter;

import app.ui.AppUtils;

import app.browser.DownloadsFragment;

import com.ne.hdv.MainActivity;
import com.ne.hdv.YPlayerActivity;
import com.ne.hdv.data.BookmarkItem;
import com.ne.hdv.data.FavoriteItem;
import com.ne.hdv.data.PlayItem;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * One class plays many roles. The constructor sets kind, and target holds a different type for
 * each kind. Each interface method casts target to the type its own role expects, so calling it on
 * a holder of another kind fails with ClassCastException.
 */
public class ObjectHolder implements ItemEventListener {

    // Selects which role this holder plays; the meaning of "target" depends on it.
    public final int kind;
    /**
     * Set by the two-argument constructor or by the kind 17 branch; for any other kind built with
     * the one-argument constructor it stays null.
     */
    public Object target;

    @Override
    public boolean onItemLongClick(int i7) {
        switch (this.kind) {
            case 8:
                BookmarkAdapter bookmarkAdapter = (BookmarkAdapter) this.target;
                // Rows with id -1 or -2 cannot enter edit mode.
                if (((BookmarkItem) bookmarkAdapter.items.get(i7)).getRowId() == -1L || ((BookmarkItem) bookmarkAdapter.items.get(i7)).getRowId() == -2L) {
                    return false;
                }
                // Edit mode is switched on before the listener hears about the row through
                // onItemDeleted.
                bookmarkAdapter.setEditMode(true);
                if (bookmarkAdapter.listener != null && bookmarkAdapter.items.size() > i7) {
                    bookmarkAdapter.listener.onItemDeleted(i7, (BookmarkItem) bookmarkAdapter.items.get(i7));
                }
                return true;
            case 9:
                // Favorite rows report no long-click handling.
                return false;
            default:
                // Any kind other than 8 or 9 is treated as a playlist. The position must be in
                // range: in a 5-item list, position 5 or -1 is skipped, but true is still
                // returned.
                BaseSelectAdapter baseSelectAdapter = (PlayListAdapter) this.target;
                if (baseSelectAdapter.listener != null && baseSelectAdapter.items.size() > i7 && i7 >= 0) {
                    baseSelectAdapter.listener.onItemDeleted(i7, (PlayItem) baseSelectAdapter.items.get(i7));
                }
                return true;
        }
    }

    @Override
    public void onItemClick(int i7) {
        switch (this.kind) {
            case 8:
                BaseSelectAdapter bookmarkAdapter = (BookmarkAdapter) this.target;
                // Unlike the favorite and playlist branches, this check does not also require i7
                // >= 0.
                if (bookmarkAdapter.listener != null && bookmarkAdapter.items.size() > i7) {
                    bookmarkAdapter.listener.onItemUpdated(i7, (BookmarkItem) bookmarkAdapter.items.get(i7));
                }
                return;
            case 9:
                BaseSelectAdapter favoriteAdapter = (FavoriteAdapter) this.target;
                if (favoriteAdapter.listener != null && favoriteAdapter.items.size() > i7 && i7 >= 0) {
                    favoriteAdapter.listener.onItemUpdated(i7, (FavoriteItem) favoriteAdapter.items.get(i7));
                }
                return;
            default:
                BaseSelectAdapter playListAdapter = (PlayListAdapter) this.target;
                if (playListAdapter.listener != null && playListAdapter.items.size() > i7 && i7 >= 0) {
                    playListAdapter.listener.onItemUpdated(i7, (PlayItem) playListAdapter.items.get(i7));
                }
                return;
        }
    }

    /**
     * Works only when target is a DownloadsFragment. It does nothing if the fragment has no
     * activity holder or the list is null or empty.
     */
    public void openPlayer(ArrayList arrayList, int i7) {
        ObjectHolder activityHolder = ((DownloadsFragment) this.target).activityHolder;
        if (activityHolder != null) {
            MainActivity mainActivity = (MainActivity) activityHolder.target;
            if (arrayList != null && arrayList.size() > 0) {
                // "use_wifi_play" defaults to true, so unless the user turned it off, any network
                // type other than WIFI opens the settings dialog instead of the player.
                if (mainActivity.preferences.prefs.getBoolean("use_wifi_play", true) && !"WIFI".equalsIgnoreCase(AppUtils.getNetworkTypeName(mainActivity))) {
                    mainActivity.showSettingsDialog();
                    return;
                }
                // The whole list and the start index go to the player as extras, and it is started
                // with request code 30000.
                Intent intent = new Intent(mainActivity, YPlayerActivity.class);
                intent.putExtra("data_play_items", arrayList);
                intent.putExtra("data_play_index", i7);
                mainActivity.startActivityForResult(intent, 30000);
            }
        }
    }

    /**
     * Kind 17 stores a Handler on the main looper; no other kind builds one here.
     */
    public ObjectHolder(int i7) {
        this.kind = i7;
        // Kinds other than 17 leave target unset here.
        switch (i7) {
            case 17:
                Looper mainLooper = Looper.getMainLooper();
                Handler handler;
                // On API 28 and above createAsync is used. Older versions reach the
                // Handler(Looper, Callback, boolean) constructor by reflection with async set to
                // true, so messages are not held back by synchronization barriers.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = Handler.createAsync(mainLooper);
                } else {
                    try {
                        handler = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE).newInstance(mainLooper, null, Boolean.TRUE);
                    } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e7) {
                        // If that constructor cannot be found or called, an ordinary synchronous
                        // Handler on the main looper is used instead.
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e7);
                        handler = new Handler(mainLooper);
                    } catch (InvocationTargetException e9) {
                        // Exceptions thrown inside the constructor are unwrapped: RuntimeException
                        // and Error are rethrown as they are, and checked causes are wrapped in
                        // RuntimeException.
                        Throwable cause = e9.getCause();
                        if (!(cause instanceof RuntimeException)) {
                            if (cause instanceof Error) {
                                throw ((Error) cause);
                            }
                            throw new RuntimeException(cause);
                        }
                        throw ((RuntimeException) cause);
                    }
                }
                this.target = handler;
                return;
        }
    }

    /**
     * Stores any object without checking that its type fits the given kind.
     */
    public ObjectHolder(Object obj, int i7) {
        this.kind = i7;
        this.target = obj;
    }
}
