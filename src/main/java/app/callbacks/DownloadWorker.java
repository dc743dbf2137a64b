/*
 * Performs background and UI-thread steps for a DownItem, chosen by mode. Mode 0 starts the
 * download through PRDownloader, or over the set_max_download limit stores state 2 instead. Modes
 * 1 and 2 probe the URL for its size with a HEAD request and for a frame and duration with
 * MediaMetadataRetriever. They then post a new worker with mode 3 or 4 through runOnUiThread. Mode
 * 3 applies the minimum duration rule and saves the item, while mode 4 and any higher mode copy
 * the probed values into the matching queue row.
 */
package app.callbacks;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.downloader.PRDownloader;
import com.ne.hdv.MainActivity;
import com.ne.hdv.data.DownItem;

import app.util.StorageUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import com.ne.hdv.common.ImageUtil;

public final class DownloadWorker implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final DownItem item;

    public DownloadWorker(MainActivity activity2, DownItem downItem, int i) {
        this.mode = i;
        this.activity = activity2;
        this.item = downItem;
    }

    @Override
    public final void run() {
        // j starts at -1, so a failed size probe stores a size of -1.
        long j = -1;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        Bitmap bitmap = null;
        switch (this.mode) {
            case 0:
                // For example, with set_max_download at its default of 2, pageIndex 3 stores state
                // 2 without starting, while pageIndex 2 starts the download.
                if (this.activity.pageIndex > this.activity.coreComponent.application.getInt("set_max_download", 2)) {
                    this.item.setDownloadState(2);
                } else synchronized (this.activity.dataStore) {
                    // The callbacks' first row read takes this lock too, so it waits for the row
                    // saved below with its id, and no save here comes after the state they set.
                    DownloadHolder downloadHolder = new DownloadHolder(this.activity, this.item.getDownloadId());
                    // DownloadHolder bundles the PRDownloader listeners for this download id. The
                    // file goes to the app download directory under the item's file name, and
                    // start returns PRDownloader's numeric id.
                    int start = PRDownloader.download(this.item.getDownloadUrl(), StorageUtil.getDownloadDir(this.activity), this.item.getDownloadFileName()).build().setOnStartOrResumeListener(downloadHolder.cancelCallback).setOnCancelListener(downloadHolder.resumeCallback).setOnPauseListener(downloadHolder.pauseCallback).setOnProgressListener(downloadHolder.progressCallback).start(downloadHolder.downloadCallback);
                    this.item.setDownloadState(1);
                    // The returned id is kept as videoId, which DownloadItemListener later passes
                    // to getStatus, pause and resume.
                    this.item.setVideoId(start);
                    this.activity.dataStore.saveItem(this.item);
                    return;
                }
                // Reached only on the over-limit branch, where it saves the state 2 set above.
                this.activity.dataStore.saveItem(this.item);
                return;
            case 1:
                this.item.getDownloadUrl();
                String downloadUrl = this.item.getDownloadUrl();
                if (!TextUtils.isEmpty(downloadUrl)) {
                    HttpURLConnection httpURLConnection = null;
                    try {
                        httpURLConnection = (HttpURLConnection) new URL(downloadUrl).openConnection();
                        // Both timeouts are one second, so a slow server gives up quickly and the
                        // size stays -1.
                        httpURLConnection.setConnectTimeout(1000);
                        httpURLConnection.setReadTimeout(1000);
                        httpURLConnection.setRequestMethod("HEAD");
                        // getContentLength yields -1 when the length header is missing or cannot
                        // be parsed.
                        j = (long) httpURLConnection.getContentLength();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                    }
                    // The size is set only for a non-empty URL; an empty URL leaves the earlier
                    // size in place.
                    this.item.setDownloadFileTotalSize(j);
                }
                try {
                    mediaMetadataRetriever = new MediaMetadataRetriever();
                    // The (String, Map) overload reads a remote URL, and the empty map adds no
                    // request headers.
                    mediaMetadataRetriever.setDataSource(downloadUrl, new HashMap());
                    bitmap = mediaMetadataRetriever.getFrameAtTime();
                    // Key 9 is METADATA_KEY_DURATION, a millisecond count returned as text and
                    // parsed into the item's file time.
                    String extractMetadata = mediaMetadataRetriever.extractMetadata(9);
                    if (TextUtils.isEmpty(extractMetadata)) {
                        // Without a duration the item is not processed further
                        return;
                    }
                    this.item.setDownloadFileTime(Long.parseLong(extractMetadata));
                } catch (Exception e3) {
                    e3.printStackTrace();
                } finally {
                    if (mediaMetadataRetriever != null) {
                        try {
                            // release also runs after the early return above, because finally
                            // executes on return.
                            mediaMetadataRetriever.release();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                // The frame is stored as bytes from ImageUtil only when one was extracted.
                if (bitmap != null) {
                    this.item.setDownloadThumbnail(ImageUtil.getImageBytes(bitmap));
                }
                // Mode 3 continues on the UI thread with the same activity and item.
                this.activity.runOnUiThread(new DownloadWorker(this.activity, this.item, 3));
                return;
            case 2:
                String downloadUrl2 = this.item.getDownloadUrl();
                if (!TextUtils.isEmpty(downloadUrl2)) {
                    HttpURLConnection httpURLConnection3 = null;
                    try {
                        httpURLConnection3 = (HttpURLConnection) new URL(downloadUrl2).openConnection();
                        httpURLConnection3.setConnectTimeout(1000);
                        httpURLConnection3.setReadTimeout(1000);
                        httpURLConnection3.setRequestMethod("HEAD");
                        String headerField = httpURLConnection3.getHeaderField("Content-Length");
                        // The raw Content-Length header is preferred, and an empty, "0" or "-1"
                        // value falls back to getContentLength. For example, "1048576" is parsed
                        // directly to 1048576.
                        if (TextUtils.isEmpty(headerField) || headerField.equalsIgnoreCase("0") || headerField.equalsIgnoreCase("-1")) {
                            j = (long) httpURLConnection3.getContentLength();
                        } else {
                            j = Long.parseLong(headerField);
                        }
                    } catch (Exception e4) {
                        // Errors here are dropped without printing, leaving the size at -1.
                        e4.getMessage();
                    } finally {
                        if (httpURLConnection3 != null) {
                            httpURLConnection3.disconnect();
                        }
                    }
                    this.item.setDownloadFileTotalSize(j);
                }
                try {
                    mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(downloadUrl2, new HashMap());
                    // Unlike mode 1, this asks for a frame at a given time with an explicit option
                    // instead of the retriever's default choice.
                    bitmap = mediaMetadataRetriever.getFrameAtTime(2, 3);
                    String extractMetadata2 = mediaMetadataRetriever.extractMetadata(9);
                    if (TextUtils.isEmpty(extractMetadata2)) {
                        // Without a duration the item is not processed further
                        return;
                    }
                    this.item.setDownloadFileTime(Long.parseLong(extractMetadata2));
                } catch (Exception e6) {
                    e6.printStackTrace();
                } finally {
                    if (mediaMetadataRetriever != null) {
                        try {
                            mediaMetadataRetriever.release();
                        } catch (Exception e5) {
                            e5.printStackTrace();
                        }
                    }
                }
                if (bitmap != null) {
                    this.item.setDownloadThumbnail(ImageUtil.getImageBytes(bitmap));
                }
                // Mode 4 lands in the default branch, which updates the queue row instead of
                // saving.
                this.activity.runOnUiThread(new DownloadWorker(this.activity, this.item, 4));
                return;
            case 3:
                this.item.getDownloadUrl();
                // Skip videos shorter than the configured minimum (setting value times 15000)
                if (!this.activity.coreComponent.isAutoDownloadEnabled() && this.activity.coreComponent.getMinDurationLevel() > 0 && this.item.getDownloadFileTime() < this.activity.coreComponent.getMinDurationLevel() * 15000) {
                    return;
                }
                // Auto-download, or an item already at state 1, moves the item to state 2;
                // otherwise it is saved with its current state.
                if (this.activity.coreComponent.isAutoDownloadEnabled() || this.item.getDownloadState() == 1) {
                    this.item.setDownloadState(2);
                    this.activity.dataStore.saveItem(this.item);
                } else {
                    this.activity.dataStore.saveItem(this.item);
                }
                // The badge is refreshed after either save.
                this.activity.updateReadyBadge();
                return;
            default:
                int i4 = 0;
                // Scans queueItems for the first entry whose download id matches ignoring case;
                // with no match nothing changes.
                while (i4 < this.activity.queueItems.size()) {
                    if (!this.item.getDownloadId().equalsIgnoreCase(((DownItem) this.activity.queueItems.get(i4)).getDownloadId())) {
                        i4++;
                    } else {
                        ((DownItem) this.activity.queueItems.get(i4)).setDownloadThumbnail(this.item.getDownloadThumbnail());
                        ((DownItem) this.activity.queueItems.get(i4)).setDownloadFileTime(this.item.getDownloadFileTime());
                        ((DownItem) this.activity.queueItems.get(i4)).setDownloadFileTotalSize(this.item.getDownloadFileTotalSize());
                        // Only the matched position is redrawn, and the loop stops at the first
                        // match.
                        this.activity.queueAdapter.notifyItemChanged(i4);
                        break;
                    }
                }
                return;
        }
    }
}
