/*
 * Passes WebView chrome callbacks into the shared BrowserFragment. Load progress drives its
 * progress bar. The page icon and title are cached on the fragment for later bookmark and history
 * saves, and a new icon also re-runs the bookmark check against StorageUtil.currentUrl. The
 * MediaPlayer callbacks do nothing.
 */
package app.browser;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.util.StorageUtil;

public final class BrowserChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    public final BrowserFragment host;
    public BrowserChromeClient(BrowserFragment h) { super(); this.host = h; }

    @Override
    public void onCompletion(MediaPlayer mp) { }

    @Override
    public void onPrepared(MediaPlayer mp) { }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        host.progressBar.setProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        BrowserFragment bf = host;
        bf.pageIcon = icon;
        BrowserFragment.refreshBookmarkState(bf, StorageUtil.currentUrl);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        BrowserFragment bf = host;
        bf.pageTitle = title;
        // getOriginalUrl is cached rather than the current URL, so a redirected page is recorded
        // under the URL that was first requested.
        bf.pageUrl = view.getOriginalUrl();
    }
}
