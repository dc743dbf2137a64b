/*
 * Turns a Naver video request into a DownItem off the UI thread. NaverVideoApi supplies the
 * download URL, and the video info JSON, read as a nested "meta" object, supplies a contentId.
 * When a contentId is found, the mobile video page is fetched with Jsoup to read its Open Graph
 * title, description and image. The item is then posted back with the page URL as a
 * BrowserAsyncTask of kind 3.
 */
package app.browser;

import android.text.TextUtils;

import com.ne.hdv.data.DownItem;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import app.api.NaverVideoApi;
import app.task.BrowserAsyncTask;
import app.ui.AppUtils;

// kind selects the task: 0 resolves a Naver video; other kinds do nothing
public final class BrowserTaskRunnable implements Runnable {
    /**
     * Kind 0 reads owner as the fragment and first, second, third as the video URL, the page title
     * and the page URL.
     */
    public final int kind;
    public final Object owner;
    public final Object first, second, third;

    public BrowserTaskRunnable(Object host, Object first, Object second, Object third, int kind) {
        this.kind = kind; owner = host; this.first = first; this.second = second; this.third = third;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                BrowserFragment bf = (BrowserFragment) owner;
                String url = (String) first;
                String title = (String) second;
                String pageUrl = (String) third;
                String contentId = "";
                String downloadUrl = "";
                // If getDownloadUrl throws, both downloadUrl and contentId stay empty, so the item
                // is still built and posted with only the page title as its name.
                try {
                    NaverVideoApi api = new NaverVideoApi();
                    api.videoUrl = url;
                    downloadUrl = api.getDownloadUrl();
                    try {
                        String info = NaverVideoApi.getVideoInfo(url);
                        String meta = AppUtils.getJsonString("meta", new JSONObject(info));
                        contentId = AppUtils.getJsonString("contentId", new JSONObject(meta));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A null contentId is treated like an empty one below, so the item falls
                        // back to the title passed in.
                        contentId = null;
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                DownItem item = new DownItem();
                item.setDownloadUrl(downloadUrl);
                String videoPageUrl = "https://m.tv.naver.com/v/" + contentId;
                // Without a contentId no page is fetched, and the item carries only the download
                // URL and the title.
                if (TextUtils.isEmpty(contentId)) item.setVideoName(title);
                else try {
                    // Any failure in this block, such as a missing og meta tag, is caught below.
                    // Fields set before the failure stay, later ones stay unset, and the item is
                    // posted regardless.
                    Element document = Jsoup.connect(videoPageUrl).get();
                    String ogTitle = document.select("meta[property=og:title]").first().attr("content");
                    // An empty og:title falls back to the title captured from the page when the
                    // request was seen.
                    item.setVideoName(!TextUtils.isEmpty(ogTitle) ? ogTitle : title);
                    item.setVideoDescription(document.select("meta[property=og:description]").get(0).attr("content"));
                    item.setVideoImageUrl(document.select("meta[property=og:image]").get(0).attr("content"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs on the fragment's executor, so the finished item is handed to the UI
                // thread through mainHandler.
                bf.mainHandler.post(new BrowserAsyncTask(bf, pageUrl, item, 3));
                break;
            }
        }
    }
}
