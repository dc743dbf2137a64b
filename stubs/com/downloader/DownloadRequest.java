// Replacement for PRDownloader's DownloadRequest: fetches the URL into dirPath/fileName (via a
// ".temp" file), resumes with a Range request where the server allows it, reports on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest implements Runnable {
    private final String url;
    private final File temp;
    private final File target;
    private final int id;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener startListener;
    private OnPauseListener pauseListener;
    private OnCancelListener cancelListener;
    private OnProgressListener progressListener;
    private OnDownloadListener downloadListener;
    private volatile Status status = Status.QUEUED;
    private boolean inTransfer;
    private boolean resuming;
    private volatile int run;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.target = new File(dirPath, fileName);
        this.temp = new File(dirPath, fileName + ".temp");
        this.id = (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        startListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        pauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /** Starts the download and returns its id; a queued or running id is kept, a paused one resumes here. */
    public int start(OnDownloadListener listener) {
        downloadListener = listener;
        DownloadRequest old = PRDownloader.requests.get(id);
        if (old != null && old.status == Status.PAUSED) {
            old.resumeWith(this);
            return id;
        }
        if (old != null && (old.status == Status.QUEUED || old.status == Status.RUNNING)) {
            return id;
        }
        PRDownloader.requests.put(id, this);
        PRDownloader.executor.execute(this);
        return id;
    }

    Status getStatus() {
        return status;
    }

    synchronized void pause() {
        if (status == Status.RUNNING || status == Status.QUEUED) {
            status = Status.PAUSED;
            if (!inTransfer && pauseListener != null) deliver(pauseListener::onPause);
        }
    }

    synchronized void resume() {
        if (status == Status.PAUSED) {
            status = Status.QUEUED;
            resuming = true;
            PRDownloader.executor.execute(this);
        }
    }

    private synchronized void resumeWith(DownloadRequest request) {
        startListener = request.startListener;
        pauseListener = request.pauseListener;
        cancelListener = request.cancelListener;
        progressListener = request.progressListener;
        downloadListener = request.downloadListener;
        resume();
    }

    synchronized void cancel() {
        if (status == Status.COMPLETED || status == Status.CANCELLED || status == Status.FAILED) return;
        status = Status.CANCELLED;
        PRDownloader.requests.remove(id, this);
        if (!inTransfer) cancelled();
    }

    /** Posts an event to the main thread, dropped if the request is cancelled before it arrives. */
    private void deliver(Runnable event) {
        main.post(() -> {
            if (status != Status.CANCELLED) event.run();
        });
    }

    private void cancelled() {
        temp.delete();
        if (cancelListener != null) main.post(cancelListener::onCancel);
    }

    @Override
    public void run() {
        long offset;
        synchronized (this) {
            while (inTransfer) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (status != Status.QUEUED) return;
            status = Status.RUNNING;
            run++;
            inTransfer = true;
            offset = resuming ? temp.length() : 0;
            if (!resuming) temp.delete();
        }
        if (startListener != null) deliver(startListener::onStartOrResume);
        int code = 0;
        boolean done = false;
        HttpURLConnection connection = null;
        try {
            URL location = new URL(url);
            for (int redirects = 0; ; redirects++) {
                connection = (HttpURLConnection) location.openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                connection.setInstanceFollowRedirects(false);
                if (offset > 0) connection.setRequestProperty("Range", "bytes=" + offset + "-");
                code = connection.getResponseCode();
                String next = connection.getHeaderField("Location");
                if (code / 100 != 3 || next == null || redirects >= 5) break;
                connection.disconnect();
                location = new URL(location, next);
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) offset = 0;
            if (code / 100 == 2) {
                long length = connection.getContentLengthLong();
                long total = length < 0 ? -1 : offset + length;
                temp.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(temp, offset > 0)) {
                    byte[] buffer = new byte[8192];
                    long current = offset;
                    long reportedAt = 0;
                    int n;
                    while (status == Status.RUNNING && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        long now = System.currentTimeMillis();
                        if (now - reportedAt >= 100 || current == total) {
                            reportedAt = now;
                            progress(current, total);
                        }
                    }
                    done = status == Status.RUNNING && (total < 0 || current == total); // a cut connection is no finished file
                }
            }
        } catch (Exception e) {
            code = 0;
        } finally {
            if (connection != null) connection.disconnect();
        }
        finish(done, code);
    }

    private void progress(long current, long total) {
        OnProgressListener listener = progressListener;
        if (listener != null) {
            Progress progress = new Progress(current, total);
            int thisRun = run;
            main.post(() -> {
                if (status == Status.RUNNING && run == thisRun) listener.onProgress(progress);
            });
        }
    }

    private synchronized void finish(boolean done, int code) {
        inTransfer = false;
        notifyAll();
        if (status == Status.CANCELLED) {
            cancelled();
        } else if (status != Status.RUNNING) {
            if (pauseListener != null) deliver(pauseListener::onPause);
        } else if (done && (!target.exists() || target.delete()) && temp.renameTo(target)) {
            status = Status.COMPLETED;
            if (downloadListener != null) main.post(downloadListener::onDownloadComplete);
        } else {
            status = Status.FAILED;
            PRDownloader.requests.remove(id, this);
            Error error = new Error(code);
            if (downloadListener != null) main.post(() -> downloadListener.onError(error));
        }
    }
}
