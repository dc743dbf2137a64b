/*
 * Forwards FileUtil.DownloadTask callbacks for one download id and its DownItem to DownManager. It
 * throttles progress reports and does nothing once the base class's manager reference returns
 * null.
 */
package com.ne.hdv.download;

import com.ne.hdv.common.FileUtil;
import com.ne.hdv.data.DownItem;

public class DownTask extends FileUtil.DownloadTask<DownManager> {
    private float prev = 0f;
    private static final float PROGRESS_THRESHOLD = 512000f;
    private String id;
    private DownItem item;

    public DownTask(DownManager manager, String id, DownItem item) {
        super(manager);
        this.id = id;
        this.item = item;
    }

    @Override
    public void onProgress(long bytesRead, long contentLength) {
        if (ref.get() == null) return;
        // Reports only once more than 512,000 bytes have arrived since the last report. Starting
        // from 0, a total of 400,000 is skipped and 600,000 is reported; the next report then
        // needs more than 1,112,000.
        if (bytesRead > prev + PROGRESS_THRESHOLD) {
            ref.get().onDownloadProgress(id, item, bytesRead, contentLength);
            prev = bytesRead;
        }
    }

    @Override
    public void onSuccess() {
        if (ref.get() == null) return;
        ref.get().onDownloadSuccess(id, item);
    }

    @Override
    public void onError(int error_code) {
        if (ref.get() == null) return;
        ref.get().onDownloadError(id, item, error_code);
    }

    public String getId() {
        return id;
    }

    public DownItem getItem() {
        return item;
    }
}
