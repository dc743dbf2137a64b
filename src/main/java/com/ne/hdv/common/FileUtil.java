/*
 * Holds the older screens' formatting shortcuts, which forward to Util and FileUtils, and
 * DownloadTask. DownloadTask is an AsyncTask whose download call starts the work on the shared
 * thread pool. doInBackground streams the body into a partial file, publishes byte counts and
 * returns 0 or an error code. The main-thread hooks turn these into onProgress, onSuccess and
 * onError for a subclass, which reaches its target through a weak reference.
 */
package com.ne.hdv.common;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import app.ui.FileUtils;

/** File helpers of the older screens, and the download task of the old download engine. */
public final class FileUtil {

    /** "HH:MM:SS" from one hour on, else "MM:SS". */
    public static String convertToStringTime(long millis) {
        return Util.convertToStringTime(millis);
    }

    /** Human-readable size, e.g. 1536 gives "1.5 KB". */
    public static String convertToStringRepresentation(long bytes) {
        return FileUtils.formatSize(bytes);
    }

    /**
     * Downloads a URL into path + ".download" on a background thread, resuming with a Range request
     * when asked, and renames the file to path when done. Callbacks run on the main thread; a
     * cancelled task reports nothing. onError gets the HTTP status, or -1 for an I/O failure.
     */
    public abstract static class DownloadTask<T> extends AsyncTask<String, Long, Integer> {
        /**
         * Held weakly so a running download doesn't keep the target reachable; subclasses must
         * handle get() returning null.
         */
        protected final WeakReference<T> ref;
        private boolean resume;
        private Map<String, String> headers;

        public DownloadTask(T target) {
            ref = new WeakReference<>(target);
        }

        public void download(String url, String path, boolean resume, Map<String, String> headers) {
            this.resume = resume;
            this.headers = headers;
            // THREAD_POOL_EXECUTOR runs downloads in parallel rather than in AsyncTask's serial
            // queue. An AsyncTask can run only once, so each download needs a new task.
            executeOnExecutor(THREAD_POOL_EXECUTOR, url, path);
        }

        @Override
        protected Integer doInBackground(String... args) {
            File part = new File(args[1] + ".download");
            // Resume applies only when a partial file exists; its length becomes the first byte to
            // request.
            long done = resume && part.exists() ? part.length() : 0;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(args[0]).openConnection();
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                if (done > 0) {
                    connection.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = connection.getResponseCode();
                // Any other status, for example 416 for a range past the end, is returned as the
                // error code.
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    return code;
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    // A 200 means the server ignored Range and is sending the whole file, so the
                    // partial file is overwritten from byte 0.
                    done = 0;
                }
                // Without a length header, getContentLengthLong gives -1, so total is done - 1
                // rather than a real size.
                long total = done + connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(part, done > 0)) {
                    byte[] buffer = new byte[65536];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // Checked once per 64 KB chunk; the partial file is left in place for a
                        // later resume.
                        if (isCancelled()) {
                            return -1;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        publishProgress(done, total);
                    }
                }
                // A failed rename also returns -1, the same code as an I/O failure.
                return part.renameTo(new File(args[1])) ? 0 : -1;
            } catch (IOException e) {
                LogUtil.log(e);
                return -1;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            onProgress(values[0], values[1]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result == 0) {
                onSuccess();
            } else {
                onError(result);
            }
        }

        public abstract void onProgress(long bytesRead, long contentLength);

        public abstract void onSuccess();

        public abstract void onError(int errorCode);
    }
}
