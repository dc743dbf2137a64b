/*
 * Completes and stores a bookmark in two steps. The task built with mode 0 runs first. It derives
 * a favicon address and a fallback name from the bookmark URL, fetches the icon, attaches its
 * bytes, and then posts a mode 1 copy of itself to the host's mainHandler. That second run writes
 * the bookmark to the local database under the host's sessionStore lock, refreshes the host's
 * lists and shows a confirmation toast, so this UI work runs on the handler's thread.
 */
package app.browser;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.ne.hdv.MainActivity;
import com.ne.hdv.R;
import com.ne.hdv.data.BookmarkItem;

import database.LocalDataStore;
import app.ui.AppUtils;
import com.ne.hdv.common.ImageUtil;

public final class BookmarkSaveTask implements Runnable {
    public final int mode;
    public final SearchFragment host;
    public final BookmarkItem bookmark;

    public BookmarkSaveTask(SearchFragment host, BookmarkItem bookmark, int mode) {
        this.mode = mode;
        this.host = host;
        this.bookmark = bookmark;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                SearchFragment host = this.host;
                BookmarkItem savedBookmark = bookmark;
                Bitmap icon = null;

                String url = savedBookmark.getBookmarkUrl();
                if (!TextUtils.isEmpty(url)) {
                    String baseUrl = Uri.parse(url).getHost();
                    if (!TextUtils.isEmpty(baseUrl)) {
                        String iconPath = baseUrl + "/favicon.ico";
                        if (!iconPath.contains("http://") && !iconPath.contains("https://")) {
                            iconPath = "http://".concat(iconPath);
                        }

                        icon = ImageUtil.getImageFromURLNonTask(iconPath);
                    }
                    String bookmarkName = savedBookmark.getBookmarkName();
                    // An empty name falls back to the host, or to the URL when there is no host.
                    if (TextUtils.isEmpty(bookmarkName)) {
                        savedBookmark.setBookmarkName(TextUtils.isEmpty(baseUrl) ? url : baseUrl);
                    }
                }

                // A failed fetch or an empty URL leaves icon null; the bookmark is still saved,
                // just without icon bytes.
                if (icon != null) {
                    byte[] iconBytes = ImageUtil.getImageBytes(icon);
                    savedBookmark.setBookmarkIcon(iconBytes);
                }

                // The save step is a new task in mode 1 carrying the same host and the
                // now-completed bookmark, so mode 0 must run before any save happens.
                host.mainHandler.post(new BookmarkSaveTask(host, savedBookmark, 1));
                return;
            }
            default: {
                SearchFragment host = this.host;
                BookmarkItem savedBookmark = bookmark;
                synchronized (host.sessionStore) {
                    // The one helper covers both a new and an already stored bookmark, so no
                    // separate existence check is made here.
                    BookmarkItem.insertOrUpdateBookmarkItem(LocalDataStore.database, savedBookmark);
                }

                host.refreshLists();
                // The toast needs an activity; without one the save and list refresh still happen,
                // only silently.
                if (host.mainActivity != null) {
                    String message = host.appRepository.context.getString(R.string.insert_bookmark_successful);
                    MainActivity activity = (MainActivity) host.mainActivity;
                    AppUtils.showCustomToast(message, activity);
                }

                return;
            }
        }
    }
}
