/*
 * Fetches channel details for one video in two passes of the same Runnable. Kind 0 runs off the
 * main thread: it downloads the watch page with Jsoup and fills a fresh PlayItem from the page's
 * meta tags and from regex matches near the owner marker. It then queues a kind 1 copy on the UI
 * thread, which hands that PlayItem to the activity.
 */
package callbacks;

import com.ne.hdv.YPlayerActivity;
import com.ne.hdv.data.PlayItem;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Kind 0 (background): reads the channel id, title, avatar and subscriber line of a video from its
 * watch page, then posts kind 1, which hands the result to YPlayerActivity.updateChannelInfo.
 */
public final class ChannelLoadTask implements Runnable {
    /**
     * Captures the first quoted URL on a yt3 host, which is taken as the avatar.
     */
    static final Pattern AVATAR = Pattern.compile("\"url\":\"(https://yt3[^\"]+)\"");
    /**
     * The non-greedy gap stops at the first simpleText after subscriberCountText, so the nearest
     * text value wins.
     */
    static final Pattern SUBSCRIBERS = Pattern.compile("\"subscriberCountText\":\\{.*?\"simpleText\":\"([^\"]+)\"");

    public final YPlayerActivity activity;
    public final PlayItem item;
    public final String playId;
    public final int kind;

    public ChannelLoadTask(YPlayerActivity activity, PlayItem item, String playId, int kind) {
        this.activity = activity;
        this.item = item;
        this.playId = playId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Kind 1 is the UI-thread pass; it only delivers the result and never fetches.
        if (kind == 1) {
            activity.updateChannelInfo(item, playId);
            return;
        }
        PlayItem result = new PlayItem();
        result.setPlayId(playId);
        try {
            Document page = Jsoup.connect("https://www.youtube.com/watch?v=" + playId).get();
            Element channelId = page.selectFirst("meta[itemprop=channelId]");
            if (channelId != null) {
                result.setChannelId(channelId.attr("content"));
            }
            Element channelTitle = page.selectFirst("span[itemprop=author] link[itemprop=name]");
            if (channelTitle != null) {
                result.setChannelTitle(channelTitle.attr("content"));
            }
            String html = page.html();
            int owner = html.indexOf("\"videoOwnerRenderer\"");
            if (owner >= 0) {
                // Only the 4000 characters from the owner marker are searched, so both patterns
                // can't match a later part of the page; Math.min keeps the end inside a shorter
                // page.
                String block = html.substring(owner, Math.min(html.length(), owner + 4000));
                Matcher avatar = AVATAR.matcher(block);
                if (avatar.find()) {
                    result.setChannelThumbnail(avatar.group(1));
                }
                Matcher subscribers = SUBSCRIBERS.matcher(block);
                if (subscribers.find()) {
                    result.setChannelInfo(subscribers.group(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure drops the whole result: nothing is posted and updateChannelInfo is not
            // called for this video.
            return;
        }
        activity.runOnUiThread(new ChannelLoadTask(activity, result, playId, 1));
    }
}
