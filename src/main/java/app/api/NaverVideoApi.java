/*
 * Fetches a play-API JSON answer over HttpURLConnection and picks one source from its videos list.
 * getDownloadUrl needs videoUrl set first. It ranks entries by encodingOption height, falling back
 * to size, and returns the source with the largest value.
 */
package app.api;

import com.ne.hdv.common.ImageUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Resolves a Naver VOD play-API URL (apis.naver.com/rmcnmv/rmcnmv/vod/play/...) to the source of
 * its largest video.
 */
public final class NaverVideoApi {
    public String videoUrl;

    // The play API's JSON answer: "meta" (contentId, subject, ...) and "videos" ("list" of sources).
    public static String getVideoInfo(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Reads the whole body as UTF-8. The finally block disconnects even when reading
            // throws.
            return new String(ImageUtil.getBytes(connection.getInputStream()), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    public String getDownloadUrl() throws Exception {
        JSONArray list = new JSONObject(getVideoInfo(videoUrl)).getJSONObject("videos").getJSONArray("list");
        String source = null;
        // Starting below zero lets an entry ranked 0 (no height and no size) still be picked. The
        // strict comparison keeps the first of equal entries: for heights 360, 720 and 720, the
        // second entry wins.
        long best = -1;
        for (int i = 0; i < list.length(); i++) {
            JSONObject video = list.getJSONObject(i);
            JSONObject option = video.optJSONObject("encodingOption");
            long size = option != null ? option.optLong("height", video.optLong("size")) : video.optLong("size");
            if (size > best) {
                best = size;
                source = video.getString("source");
            }
        }
        // An empty list leaves source null and ends here.
        if (source == null) {
            throw new Exception("no video source");
        }
        return source;
    }
}
