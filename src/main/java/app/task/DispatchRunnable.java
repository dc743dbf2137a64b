/*
 * Packs a deferred action into a Runnable: an integer kind picks a branch in run(), which casts
 * target and payload to the types that branch expects and then acts on them. The branches deliver
 * a loaded font, pad the main pager by a view's height, scrape a video page for its metadata and
 * related videos and hand the list to the UI thread, forward a download change to the downloads
 * screen, hide a player's controls, store a bookmark or favorite, and probe a URL's content type
 * to offer it as a download. Instances share no state; each run reads only its three final fields.
 */
package app.task;

import app.callbacks.ProgressCallback;
import app.callbacks.RefreshListTask;

import app.ui.AppUtils;

import app.browser.DownloadListener;
import app.browser.DownloadsFragment;
import app.browser.ActivityHost;
import app.browser.BrowserFragment;
import app.browser.BrowserWebViewClient;

import database.LocalDataStore;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.ne.hdv.MainActivity;
import com.ne.hdv.PlayerActivity;
import com.ne.hdv.base.BaseFragment;
import com.ne.hdv.data.BookmarkItem;
import com.ne.hdv.data.DownItem;
import com.ne.hdv.data.FavoriteItem;
import com.ne.hdv.data.PlayItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import com.ne.hdv.R;

/**
 * Runs one of several deferred actions, chosen by {@code kind}, on {@code target} with {@code payload}.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 4 and 6 to 8 have their own case; any other value
     * does nothing.
     */
    public final int kind;

    /**
     * Receiver of the action; its expected class depends on kind, for example MainActivity for
     * kinds 1 and 2 and BrowserFragment for kinds 6 and 7.
     */
    public final Object target;

    /**
     * Argument of the action, cast per kind: a Typeface for 0, a View for 1, a URL String for 2
     * and 8, a DownItem for 3, a LinearLayout for 4, a BookmarkItem for 6 and a FavoriteItem for
     * 7.
     */
    public final Object payload;

    /**
     * Stores the three values without checking them, so a target or payload of the wrong type only
     * fails with a ClassCastException when run() casts it.
     */
    public DispatchRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }


    @Override
    public final void run() {
        // Each case returns right after its work, so no branch falls through into the next.
        switch (this.kind) {
            case 0:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrieved((Typeface) this.payload);
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) this.target;
                View view = (View) this.payload;
                // Keeps the pager's left, top and right padding and sets its bottom padding to the
                // view's current height, so a view 120 px tall gives the pager 120 px of bottom
                // padding.
                mainActivity.mainPager.setPadding(mainActivity.mainPager.getPaddingLeft(), mainActivity.mainPager.getPaddingTop(), mainActivity.mainPager.getPaddingRight(), view.getHeight());
                return;
            case 2:
                MainActivity mainActivity2 = (MainActivity) this.target;
                String str = (String) this.payload;
                ArrayList<PlayItem> arrayList = new ArrayList<>();
                // An empty or null URL skips all work, and then no RefreshListTask is posted at
                // all.
                if (!TextUtils.isEmpty(str)) {
                    try {
                        // Jsoup fetches and parses the page synchronously on the current thread,
                        // so this branch performs network I/O; a failure here jumps to the outer
                        // catch and the list is posted with code 1.
                        Element element = Jsoup.connect(str).get();
                        if (element == null) {
                            return;
                        }
                        ArrayList<Element> metaTags = element.select("meta");
                        if (metaTags != null) {
                            // Takes everything after the watch?v= marker as the id, so a URL
                            // ending in watch?v=abc123 gives abc123; if the marker is absent,
                            // indexOf returns -1 and the substring starts at index 7.
                            String playId = str.substring(str.indexOf("watch?v=") + 8);
                            PlayItem playItem = new PlayItem();
                            playItem.setPlayId(playId);
                            // Scans every meta tag; when a tag repeats, the last one wins because
                            // each match overwrites the field.
                            Iterator<Element> it = metaTags.iterator();
                            while (it.hasNext()) {
                                Element next = it.next();
                                if (next.attr("name").equalsIgnoreCase("title")) {
                                    playItem.setTitle(next.attr("content"));
                                }
                                if (next.attr("name").equalsIgnoreCase("description")) {
                                    playItem.setInfo(next.attr("content"));
                                }
                                if (next.attr("property").equalsIgnoreCase("og:image")) {
                                    playItem.setThumbnail(next.attr("content"));
                                }
                            }
                            // When added, the page's own item is first in the list, ahead of any
                            // related videos.
                            arrayList.add(playItem);
                        }
                        // Looks for a script that embeds the initial-data object, written either
                        // as a var declaration or as a window index assignment.
                        ArrayList<Element> scripts = element.select("script");
                        int size = scripts.size();
                        int i2 = 0;
                        while (i2 < size) {
                            String scriptText = scripts.get(i2).toString();
                            i2++;
                            if (scriptText.indexOf("var ytInitialData") < 0 && scriptText.indexOf("window[\"ytInitialData\"]") < 0) {
                                continue;
                            }
                            String jsonText;
                            if (scriptText.indexOf("window[\"ytInitialData\"]") >= 0) {
                                // In the window-index form another assignment follows in the same
                                // script, so the JSON is cut from the first brace up to where the
                                // player-response marker begins; the var form runs to the script's
                                // end.
                                jsonText = scriptText.substring(scriptText.indexOf("{"), scriptText.indexOf("window[\"ytInitialPlayerResponse\"]"));
                            } else {
                                jsonText = scriptText.substring(scriptText.indexOf("{"));
                            }
                            if (TextUtils.isEmpty(jsonText)) {
                                continue;
                            }
                            String trim = jsonText.trim();
                            // Cuts at the last semicolon, dropping the statement end and
                            // everything after it; if no semicolon exists, lastIndexOf gives -1,
                            // substring throws, and the outer catch posts code 1.
                            String initialData = trim.substring(0, trim.lastIndexOf(";"));
                            if (TextUtils.isEmpty(initialData)) {
                                continue;
                            }
                            try {
                                // Walks a fixed key path to the related-results array; a missing
                                // key throws JSONException, which the catch below logs before the
                                // list is still checked and posted.
                                JSONArray results = new JSONObject(initialData).getJSONObject("contents").getJSONObject("twoColumnWatchNextResults").getJSONObject("secondaryResults").getJSONObject("secondaryResults").getJSONArray("results");
                                for (int i3 = 0; i3 < results.length(); i3++) {
                                    // Each result is tried as two renderer shapes in independent
                                    // blocks, so an entry lacking one shape's keys throws only
                                    // inside that block and never stops the other shape or the
                                    // remaining entries.
                                    try {
                                        JSONObject primaryInfo = results.getJSONObject(i3).getJSONObject("videoPrimaryInfoRenderer");
                                        String videoId = primaryInfo.getString("videoId");
                                        String title = primaryInfo.getJSONObject("title").getString("simpleText");
                                        StringBuilder sb = new StringBuilder();
                                        sb.append(primaryInfo.getJSONObject("viewCountText").getString("simpleText"));
                                        // Info reads as view count, a bullet, then publish time,
                                        // for example "1K views • 2 days ago".
                                        sb.append(" • ");
                                        sb.append(primaryInfo.getJSONObject("publishedTimeText").getString("simpleText"));
                                        String info = sb.toString();
                                        JSONArray thumbnails = primaryInfo.getJSONObject("thumbnail").getJSONArray("thumbnails");
                                        if (thumbnails != null && thumbnails.length() > 0) {
                                            thumbnails.getJSONObject(thumbnails.length() - 1).getString("url");
                                        }
                                        String time = primaryInfo.getJSONArray("thumbnailOverlays").getJSONObject(0).getJSONObject("thumbnailOverlayTimeStatusRenderer").getJSONObject("text").getString("simpleText");
                                        // Entries whose title equals the fixed placeholder text,
                                        // ignoring case, or whose id is empty are left out.
                                        if (!title.equalsIgnoreCase("[비공개 동영상]") && !TextUtils.isEmpty(videoId)) {
                                            PlayItem playItem2 = new PlayItem();
                                            playItem2.setPlayId(videoId);
                                            // Tablets get the larger maxresdefault thumbnail and
                                            // other devices the sddefault one, both built from the
                                            // id rather than taken from the JSON.
                                            if (AppUtils.isTablet(mainActivity2)) {
                                                playItem2.setThumbnail("https://i.ytimg.com/vi_webp/" + videoId + "/maxresdefault.webp");
                                            } else {
                                                playItem2.setThumbnail("https://i.ytimg.com/vi_webp/" + videoId + "/sddefault.webp");
                                            }
                                            playItem2.setTitle(title);
                                            playItem2.setTime(time);
                                            playItem2.setInfo(info);
                                            arrayList.add(playItem2);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // Same extraction for the compact shape; failures here are
                                        // swallowed without logging.
                                        JSONObject compactVideo = results.getJSONObject(i3).getJSONObject("compactVideoRenderer");
                                        String compactId = compactVideo.getString("videoId");
                                        String compactTitle = compactVideo.getJSONObject("title").getString("simpleText");
                                        String compactInfo = compactVideo.getJSONObject("viewCountText").getString("simpleText") + " • " + compactVideo.getJSONObject("publishedTimeText").getString("simpleText");
                                        JSONArray compactThumbnails = compactVideo.getJSONObject("thumbnail").getJSONArray("thumbnails");
                                        if (compactThumbnails != null && compactThumbnails.length() > 0) {
                                            compactThumbnails.getJSONObject(compactThumbnails.length() - 1).getString("url");
                                        }
                                        String compactTime = compactVideo.getJSONArray("thumbnailOverlays").getJSONObject(0).getJSONObject("thumbnailOverlayTimeStatusRenderer").getJSONObject("text").getString("simpleText");
                                        if (!compactTitle.equalsIgnoreCase("[비공개 동영상]") && !TextUtils.isEmpty(compactId)) {
                                            PlayItem playItem3 = new PlayItem();
                                            playItem3.setPlayId(compactId);
                                            if (AppUtils.isTablet(mainActivity2)) {
                                                playItem3.setThumbnail("https://i.ytimg.com/vi_webp/" + compactId + "/maxresdefault.webp");
                                            } else {
                                                playItem3.setThumbnail("https://i.ytimg.com/vi_webp/" + compactId + "/sddefault.webp");
                                            }
                                            playItem3.setTitle(compactTitle);
                                            playItem3.setInfo(compactInfo);
                                            playItem3.setTime(compactTime);
                                            arrayList.add(playItem3);
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Posts after the first qualifying script that leaves the list
                            // non-empty and stops; if the list is still empty, the loop moves on
                            // to the next matching script.
                            if (arrayList.size() > 0) {
                                // RefreshListTask runs on the UI thread with code 0 here and code
                                // 1 below; after handing the list over, this thread returns and no
                                // longer touches it.
                                mainActivity2.runOnUiThread(new RefreshListTask(mainActivity2, arrayList, 0));
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached when no script qualified, every qualifying script left the list
                    // empty, or an exception escaped; the possibly empty or partial list goes out
                    // with code 1.
                    mainActivity2.runOnUiThread(new RefreshListTask(mainActivity2, arrayList, 1));
                }
                return;
            case 3:
                ProgressCallback progressCallback = (ProgressCallback) this.target;
                DownItem downItem = (DownItem) this.payload;
                // Forwards the change only while tab 1 is selected and the downloads fragment
                // exists; otherwise the update is dropped.
                if (MainActivity.currentTab == 1) {
                    DownloadsFragment downloadsFragment = progressCallback.holder.activity.downloadsFragment;
                    if (downloadsFragment != null) {
                        downloadsFragment.onDownloadItemChanged(downItem);
                    }
                }
                return;
            case 4:
                PlayerActivity playerActivity = (PlayerActivity) this.target;
                LinearLayout linearLayout = (LinearLayout) this.payload;
                // Hides the player's controls and resets the layout's tag to an empty string.
                playerActivity.playerView.hideController();
                linearLayout.setTag("");
                return;
            case 6:
                BrowserFragment browserFragment = (BrowserFragment) this.target;
                BookmarkItem bookmarkItem = (BookmarkItem) this.payload;
                // Holds the session store's monitor during the write so it cannot interleave with
                // other code that locks the same object.
                synchronized (browserFragment.sessionStore) {
                    BookmarkItem.insertOrUpdateBookmarkItem(LocalDataStore.database, bookmarkItem);
                }
                // The bookmark is stored even when no listener is attached; only the confirmation
                // toast depends on it.
                DownloadListener downloadListener = browserFragment.host;
                if (downloadListener != null) {
                    String message = browserFragment.appRepository.context.getString(R.string.msg_toast_bookmarked);
                    // The toast appears only when both the listener and mainActivity are non-null,
                    // and mainActivity must be a MainActivity for the cast.
                    ActivityHost activityHost = downloadListener.host.mainActivity;
                    if (activityHost != null) {
                        AppUtils.showCustomToast(message, (MainActivity) activityHost);
                    }
                }
                return;
            case 7:
                BaseFragment browserFragment2 = (BrowserFragment) this.target;
                // Delegates storage to the session store, whereas kind 6 writes to the database
                // directly.
                browserFragment2.sessionStore.saveFavorite((FavoriteItem) this.payload);
                return;
            case 8:
                BrowserWebViewClient browserWebViewClient = (BrowserWebViewClient) this.target;
                String str2 = (String) this.payload;
                BrowserFragment browserFragment3 = browserWebViewClient.host;
                URLConnection connection = null;
                try {
                    // Opening the connection does not send a request yet; reading the header below
                    // does, so this branch also performs network I/O.
                    connection = new URL(str2).openConnection();
                    String headerField = connection.getHeaderField("Content-Type");
                    // Offers a download only when the URL matches none of three case-insensitive
                    // site-name patterns and lacks a fixed path fragment, the Content-Type starts
                    // with video, and the fragment has a host; a direct link served as video/mp4
                    // qualifies, and any exception, including one from an absent header, is logged
                    // and skips the offer.
                    if (!str2.matches("(?i).*instagram.*") && !str2.matches("(?i).*facebook.*") && !str2.matches("(?i).*youtube.*") && headerField.matches("video.*") && !str2.contains("dailymotion.com/sec(") && browserFragment3.host != null) {
                        DownItem downItem2 = new DownItem();
                        downItem2.setDownloadUrl(str2);
                        // The download is reported with the fragment's current page URL as its
                        // source, alongside the probed URL stored in the item.
                        browserFragment3.host.onDownload(browserFragment3.pageUrl, downItem2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Releases the HTTP connection whether or not the probe succeeded; other
                    // connection types are left as they are.
                    if (connection instanceof HttpURLConnection) {
                        ((HttpURLConnection) connection).disconnect();
                    }
                }
                return;
        }
    }
}
