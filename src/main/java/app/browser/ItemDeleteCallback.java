/*
 * Runs one delete when a choice is reported back, using the target and item given at construction.
 * actionType picks how both are cast: 0 expects a DownloadListFragment and DownItem, 1 a
 * BookmarkListener and BookmarkItem, 2 a FavoriteListener and FavoriteItem, and any other value a
 * HistoryFragment and PlayItem. A mismatched pair throws ClassCastException. The bookmark,
 * favorite and history deletes run under the owning fragment's sessionStore lock, and each path
 * refreshes its list afterwards.
 */
package app.browser;

import com.ne.hdv.base.StringCallback;
import com.ne.hdv.data.BookmarkItem;
import com.ne.hdv.data.DownItem;
import com.ne.hdv.data.FavoriteItem;
import com.ne.hdv.data.PlayItem;

import database.LocalDataStore;

public final class ItemDeleteCallback implements StringCallback {
    public final int actionType;
    public final Object target;
    public final Object item;

    public ItemDeleteCallback(int actionType, Object target, Object item) {
        this.actionType = actionType;
        this.target = target;
        this.item = item;
    }

    @Override
    public final void onSelected(String value) {
        switch (this.actionType) {
            case 0: {
                DownloadListFragment fragment = (DownloadListFragment) target;
                DownItem data = (DownItem) item;
                // The row is removed by download id from whichever adapters exist, before the
                // stored record is deleted and the list reloaded.
                if (fragment.listAdapter != null) {
                    fragment.listAdapter.removeItem(data.getDownloadId());
                }
                if (fragment.gridAdapter != null) {
                    fragment.gridAdapter.removeItem(data.getDownloadId());
                }
                fragment.sessionStore.deleteDownload(data);
                fragment.reloadItems();
                break;
            }
            case 1:
                deleteBookmark(value);
                break;
            case 2:
                deleteFavorite(value);
                break;
            default:
                HistoryFragment fragment2 = (HistoryFragment) target;
                PlayItem playData = (PlayItem) item;
                LocalDataStore db = fragment2.sessionStore;
                String id = playData.getPlayId();
                // Deletes by play id under the same sessionStore lock used by the bookmark and
                // favorite paths.
                synchronized (db) {
                    PlayItem.deletePlayHistoryItem(LocalDataStore.database, id);
                }
                fragment2.reloadHistory();
        }
    }

    private void deleteBookmark(String value) {
        BookmarkListener listener = (BookmarkListener) this.target;
        BookmarkItem data = (BookmarkItem) item;
        LocalDataStore store = listener.host.sessionStore;
        synchronized (store) {
            BookmarkItem.deleteBookmarkItem(LocalDataStore.database, data);
        }
        // After the delete, the host lists are rebuilt.
        listener.host.refreshLists();
    }

    /**
     * Same pattern as deleteBookmark, applied to favorite rows.
     */
    private void deleteFavorite(String value) {
        FavoriteListener listener = (FavoriteListener) this.target;
        FavoriteItem data = (FavoriteItem) item;
        LocalDataStore store = listener.host.sessionStore;
        synchronized (store) {
            FavoriteItem.deleteFavoriteItem(LocalDataStore.database, data);
        }
        listener.host.refreshLists();
    }
}
