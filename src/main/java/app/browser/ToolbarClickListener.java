/*
 * Handles browser toolbar clicks, with one behaviour per kind. The indicator click opens the main
 * activity's queue panel, the YouTube player info dialog or history panel, or a notice dialog,
 * depending on which animation is visible. Back and reload act on the WebView. The bookmark toggle
 * reads the checkbox: unchecked deletes the bookmark for StorageUtil.currentUrl, and checked saves
 * a new one through the executor unless 15 already exist.
 */
package app.browser;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ne.hdv.MainActivity;
import com.ne.hdv.R;
import com.ne.hdv.base.BaseDialogFragment;
import com.ne.hdv.data.BookmarkItem;

import java.util.UUID;

import app.ui.AppUtils;
import app.ui.PlayerInfoDialog;
import app.ui.YouTubeNoticeDialog;
import app.task.BrowserAsyncTask;
import app.util.StorageUtil;
import app.wrapper.Wrapper;
import database.LocalDataStore;

// kind=0: loading/busy indicator, kind=1: back, kind=2: reload, otherwise: bookmark toggle
public final class ToolbarClickListener implements View.OnClickListener {
    public final int kind;
    public final BrowserFragment host;

    public ToolbarClickListener(BrowserFragment h, int kind) { this.kind = kind; this.host = h; }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                BrowserFragment bf = host;
                // The checks run in order, so the loading indicator takes precedence over the busy
                // one.
                if (bf.loadingAnimation.getVisibility() == View.VISIBLE) {
                    // Nothing happens unless bf.host is set and its host chain reaches a
                    // mainActivity.
                    if (bf.host != null) {
                        MainActivity main = null;
                        if (bf.host.host.mainActivity != null) main = (MainActivity) bf.host.host.mainActivity;
                        if (main != null) main.toggleQueuePanel(true);
                    }
                } else if (bf.busyAnimation.getVisibility() == View.VISIBLE) {
                    if (bf.host != null) {
                        MainActivity main = null;
                        if (bf.host.host.mainActivity != null) main = (MainActivity) bf.host.host.mainActivity;
                        if (main != null) {
                            // "show_youtube_player_info" defaults to true. While it is on, the
                            // info dialog is shown; once off, the history panel is toggled
                            // instead.
                            boolean showInfo = main.coreComponent.prefs.getBoolean("show_youtube_player_info", true);
                            if (showInfo) {
                                PlayerInfoDialog dlg = new PlayerInfoDialog();
                                dlg.setDialogTag("G");
                                dlg.mainHost = new Wrapper(main, 4);
                                FragmentManager fm = main.getSupportFragmentManager();
                                // An earlier dialog under the same tag is dismissed before the new
                                // one is shown. A tagged fragment that is not a BaseDialogFragment
                                // fails the cast and is left alone, and errors from show are
                                // swallowed.
                                if (fm != null && dlg.dialogTag != null) {
                                    Fragment old = fm.findFragmentByTag(dlg.dialogTag);
                                    BaseDialogFragment prev = null;
                                    try { prev = (BaseDialogFragment) old; } catch (Exception e) { }
                                    if (prev != null) prev.dismissAllowingStateLoss();
                                    try { dlg.show(fm, dlg.dialogTag); } catch (Exception e) { }
                                }
                            } else {
                                main.toggleHistoryPanel(true);
                            }
                        }
                    }
                } else if (bf.findDialog("l") == null) {
                    boolean isYoutube = bf.tabTitleView.getText().toString().matches("(?i).*youtube.*");
                    YouTubeNoticeDialog notice = new YouTubeNoticeDialog();
                    notice.showYouTubeNotice = isYoutube;
                    notice.setDialogTag("l");
                    bf.showDialog(notice);
                }
                break;
            }
            case 1: {
                BrowserFragment bf = host;
                // Back only acts when the WebView exists and has history to return to.
                if (bf.webView != null && bf.webView.canGoBack()) bf.webView.goBack();
                break;
            }
            case 2: host.webView.reload(); break;
            default: {
                BrowserFragment bf = host;
                // An unchecked box means removal: the bookmark is deleted by the current URL under
                // the dataStore lock, and a toast confirms it.
                if (!bf.bookmarkCheck.isChecked()) {
                    LocalDataStore ds = bf.dataStore;
                    String cur = StorageUtil.currentUrl;
                    synchronized (ds) { BookmarkItem.deleteBookmarkItem(LocalDataStore.database, cur); }
                    if (bf.host != null) {
                        String msg = bf.appRepository.resources.getString(R.string.toast_delete_bookmark);
                        if (bf.host.host.mainActivity != null) AppUtils.showCustomToast(msg, (MainActivity) bf.host.host.mainActivity);
                    }
                } else if (bf.dataStore.getBookmarks() != null && bf.dataStore.getBookmarks().size() >= 15) {
                    bf.bookmarkCheck.setChecked(false);
                    if (bf.host != null) {
                        String msg = bf.appRepository.resources.getString(R.string.toast_limit_bookmark);
                        if (bf.host.host.mainActivity != null) AppUtils.showCustomToast(msg, (MainActivity) bf.host.host.mainActivity);
                    }
                } else if (!TextUtils.isEmpty(bf.tabTitleView.getText())) {
                    BookmarkItem item = new BookmarkItem();
                    // The ID is a random UUID with its hyphens removed and upper-cased, giving 32
                    // characters.
                    item.setBookmarkId(UUID.randomUUID().toString().replace("-", "").toUpperCase());
                    item.setBookmarkUrl(StorageUtil.currentUrl);
                    item.setBookmarkName(bf.pageTitle);
                    item.setBookmarkShowing(false);
                    item.setBookmarkOrder((int) bf.dataStore.nextBookmarkId());
                    item.setBookmarkAt(System.currentTimeMillis());
                    Bitmap icon = bf.pageIcon;
                    // The item and the cached page icon are handed to a BrowserAsyncTask of kind 1
                    // on the fragment's executor.
                    bf.executor.execute(new BrowserAsyncTask(bf, item, icon, 1));
                }
                break;
            }
        }
    }
}
