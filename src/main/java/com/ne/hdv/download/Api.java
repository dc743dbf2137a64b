/*
 * Runs each trends request on one shared background thread and hands the outcome back to the main
 * thread as a Message. The public methods only build the path, an optional JSON body and an
 * optional body handler. request performs the HTTP call and runs the handler on the worker thread.
 * It then posts the message to whichever target is set when the message is delivered. Because the
 * executor is static and single-threaded, requests from all Api instances run one at a time, in
 * the order they were made.
 */
package com.ne.hdv.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ne.hdv.BaseApplication;
import com.ne.hdv.base.BaseFragment;
import com.ne.hdv.common.ImageUtil;
import com.ne.hdv.data.TrendItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the trends server. Its base URL is the Java system property hdv.trends.url (none: every
 * request fails). Answers reach target.handleApiMessage on the main thread: what = the request's
 * code on success, API_ERROR with the exception as obj on failure (also kept in sp's api error log).
 */
public class Api {
    public static final String BASE_URL_PROPERTY = "hdv.trends.url";
    public static final int API_ERROR = 10000;
    public static final int API_TREND_WORLD_WIDE = 10003;
    public static final int API_TREND_REPORT = 10004;
    public static final int API_TREND_STATUS = 10005;

    /**
     * Static, so it is shared by every Api instance; a slow request delays all the requests queued
     * after it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BaseApplication app;
    /**
     * Read when the answer is delivered, not when the request is made. After setTarget(null) later
     * answers are dropped, and a newly set target also receives answers to requests made before it
     * was set.
     */
    private BaseFragment target;

    public Api(BaseApplication app, BaseFragment target) {
        this.app = app;
        this.target = target;
    }

    public void setTarget(BaseFragment target) {
        this.target = target;
    }

    /** Fetches the ranking (a JSON array), optionally for the SIM country and the language, and stores it. */
    public void getTrendWorldWide(String path, boolean byCountry, boolean byLanguage) {
        // With both flags set, a path P becomes P?country=<SIM country>&lang=<locale>;
        // appendQueryParameter encodes each value.
        Uri.Builder uri = Uri.parse(path).buildUpon();
        if (byCountry) uri.appendQueryParameter("country", app.getSimContry());
        if (byLanguage) uri.appendQueryParameter("lang", app.getLocale());
        // The handler runs on the worker thread, so parsing and saving stay off the main thread.
        // The array is parsed in full before saveTrendItems is called, so malformed JSON saves
        // nothing and is reported as API_ERROR.
        request(API_TREND_WORLD_WIDE, uri.build().toString(), null, body -> {
            JSONArray array = new JSONArray(body);
            List<TrendItem> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                items.add(new TrendItem(array.getJSONObject(i)));
            }
            app.getDBController().saveTrendItems(items);
        });
    }

    public void sendTrendReport(TrendItem item, String content) {
        // JSONObject.quote escapes and wraps each string, so quotes or newlines in the report text
        // cannot break the body.
        request(API_TREND_REPORT, "json/trend/report", "{\"url\":" + JSONObject.quote(item.getTrendUrl())
                + ",\"content\":" + JSONObject.quote(content) + "}", null);
    }

    public void sendTrendStatus(TrendItem item) {
        // The status is an int, so it is written into the body without quotes.
        request(API_TREND_STATUS, "json/trend/status", "{\"url\":" + JSONObject.quote(item.getTrendUrl())
                + ",\"status\":" + item.getTrendConfirmedStatus() + "}", null);
    }

    private interface BodyHandler {
        void handle(String body) throws Exception;
    }

    /** GET (no body) or POST of JSON to base URL + path, on the worker thread. */
    private void request(int what, String path, String json, BodyHandler bodyHandler) {
        executor.execute(() -> {
            Message message = Message.obtain();
            message.what = what;
            HttpURLConnection connection = null;
            try {
                // The property is read on every request, so it only has to be set before the
                // request runs, not before Api is created.
                String base = System.getProperty(BASE_URL_PROPERTY);
                if (base == null || base.isEmpty()) {
                    throw new IOException(BASE_URL_PROPERTY + " is not set");
                }
                // For a base B, the path json/trend/report gives B/json/trend/report, and a base
                // of B/ gives the same URL without a doubled slash.
                connection = (HttpURLConnection) new URL(base.endsWith("/") ? base + path : base + "/" + path).openConnection();
                if (json != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(json.getBytes(StandardCharsets.UTF_8));
                    }
                }
                // Any status other than 200 counts as a failure, including other 2xx codes.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                // getBytes reads the whole body and closes the stream; the bytes are decoded as
                // UTF-8.
                String body = new String(ImageUtil.getBytes(connection.getInputStream()), StandardCharsets.UTF_8);
                if (bodyHandler != null) bodyHandler.handle(body);
            } catch (Exception e) {
                app.getSPController().setApiErrorLog(e.toString());
                // The request's own code is replaced, so on failure only obj (the exception) is
                // left to tell the cause.
                message.what = API_ERROR;
                message.obj = e;
            } finally {
                // Runs on success and on failure, including an error thrown by the body handler.
                if (connection != null) connection.disconnect();
            }
            // The message is posted in every case, so each request gives exactly one callback,
            // unless target is null at delivery time.
            handler.post(() -> {
                if (target != null) target.handleApiMessage(message);
            });
        });
    }
}
