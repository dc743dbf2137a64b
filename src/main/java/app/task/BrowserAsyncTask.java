/*
 * Runs one browser step chosen by kind, with owner, first and second cast to suit that kind. Kinds
 * 1 and 2 read favicons over the network and then post a DispatchRunnable to the fragment's
 * mainHandler, so the save runs on the main thread. Kind 4, and any kind without its own case,
 * probes the link's headers and then either reports a video download or posts loadUrl back to the
 * WebView.
 */
package app.task;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ne.hdv.data.BookmarkItem;
import com.ne.hdv.data.DownItem;
import com.ne.hdv.data.FavoriteItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import app.browser.BrowserFragment;
import app.browser.BrowserWebViewClient;
import com.ne.hdv.common.ImageUtil;

/**
 * Browser background steps, by kind: 1 bookmark favicon then save (DispatchRunnable 6), 2 favorite
 * favicon then save (DispatchRunnable 7), 3 hand a found video to the host (UI thread), 4 check
 * the Content-Type of a clicked link: video goes to the host, anything else loads in the WebView.
 */
public final class BrowserAsyncTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object first;
    public final Object second;

    public BrowserAsyncTask(Object owner, Object first, Object second, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    // The site's /favicon.ico, or null when it cannot be read.
    public static Bitmap fetchFavicon(String url) {
        // A null or empty URL, or one with no host, gives null without any request. The favicon is
        // always requested over plain http, even for https pages.
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        return host == null ? null : ImageUtil.getImageFromURLNonTask("http://" + host + "/favicon.ico");
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                BrowserFragment bf = (BrowserFragment) owner;
                BookmarkItem item = (BookmarkItem) first;
                String url = item.getBookmarkUrl();
                Bitmap icon = fetchFavicon(url);
                if (TextUtils.isEmpty(item.getBookmarkName()) && !TextUtils.isEmpty(url)) {
                    item.setBookmarkName(Uri.parse(url).getHost());
                }
                // Without a favicon the page icon reported by the WebView is kept.
                if (icon == null) icon = (Bitmap) second;
                if (icon != null) item.setBookmarkIcon(ImageUtil.getImageBytes(icon));
                // The filled item returns to the UI thread through DispatchRunnable kind 6; kind 7
                // below does the same for favorites.
                bf.mainHandler.post(new DispatchRunnable(6, bf, item));
                return;
            }
            case 2: {
                BrowserFragment bf = (BrowserFragment) owner;
                FavoriteItem item = (FavoriteItem) first;
                Bitmap icon = fetchFavicon(item.getFavoriteSite());
                if (icon == null) icon = (Bitmap) second;
                if (icon != null) item.setFavoriteIcon(ImageUtil.getImageBytes(icon));
                bf.mainHandler.post(new DispatchRunnable(7, bf, item));
                return;
            }
            case 3: {
                BrowserFragment bf = (BrowserFragment) owner;
                // Nothing happens when the fragment has no host.
                if (bf.host != null) bf.host.onDownload((String) first, (DownItem) second);
                return;
            }
            default: {
                BrowserWebViewClient client = (BrowserWebViewClient) owner;
                BrowserFragment bf = client.host;
                String url = (String) first;
                WebView view = (WebView) second;
                try {
                    URLConnection conn = new URL(url).openConnection();
                    // getHeaderField connects and reads only the response headers; the body is
                    // never read.
                    String contentType = conn.getHeaderField("Content-Type");
                    if (conn instanceof HttpURLConnection) ((HttpURLConnection) conn).disconnect();
                    // For these sites the task returns after the probe, neither reporting a
                    // download nor loading the URL.
                    if (url.matches("(?i).*instagram.*") || url.matches("(?i).*facebook.*") || url.matches("(?i).*youtube.*")) {
                        return;
                    }
                    // Any type beginning with "video", such as video/mp4, counts as a video. The
                    // match is case-sensitive, so VIDEO/MP4 does not count.
                    if (contentType != null && contentType.matches("video.*")) {
                        if (bf.host != null) {
                            DownItem item = new DownItem();
                            item.setDownloadUrl(url);
                            // The download is reported under the page URL, while the item itself
                            // carries the link URL.
                            bf.host.onDownload(bf.pageUrl, item);
                        }
                    } else {
                        // WebView calls belong on the UI thread.
                        view.post(() -> view.loadUrl(url));
                    }
                } catch (Exception e) {
                    // On any probe failure the link still loads in the WebView.
                    e.printStackTrace();
                    view.post(() -> view.loadUrl(url));
                }
            }
        }
    }
}
