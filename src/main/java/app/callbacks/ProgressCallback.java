/*
 * Progress and pause listener for one download. On each report it updates the item's size, percent
 * and state in memory, and it saves the item at most once a second through DownloadUiTask on the
 * activity's executor. A report at full size marks the item done and hands it to the UI thread,
 * and a pause frees a running slot.
 */
package app.callbacks;

import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.Progress;
import com.ne.hdv.MainActivity;
import com.ne.hdv.data.DownItem;
import app.task.DispatchRunnable;

public final class ProgressCallback implements OnProgressListener, OnPauseListener {
  public final DownloadHolder holder;

  public ProgressCallback(DownloadHolder holder) {
    this.holder = holder;
  }

  @Override
  public void onProgress(Progress progress) {
    if (holder.item == null)
      holder.item = holder.activity.downloadDb.getItem(holder.itemKey);

    DownItem item = holder.item;
    if (item == null) return;

    // For example, 49 of 50 bytes gives 98.0, which is not above 98, so the item stays in state 3.
    final float percent = ((float) progress.currentBytes / progress.totalBytes) * 100.f;
    // Completion needs both the percent and currentBytes reaching totalBytes.
    // The running count is decremented once, by DownloadCallback.onDownloadComplete.
    if (percent > 98 && progress.totalBytes <= progress.currentBytes) {
      item.setDownloadState(5);
      item.setDownloadAt((int) (System.currentTimeMillis() / 1000));
      item.setDownloadFileTotalSize(progress.totalBytes);
      item.setDownloadFileRemainSize(progress.totalBytes);
      holder.activity.downloadDb.updateItem(item);

      holder.activity.runOnUiThread(new DownloadUiTask(this, item, 0));
      return;
    }

    item.setDownloadState(3);
    item.setDownProgress(percent);
    item.setDownloadFileTotalSize(progress.totalBytes);
    item.setDownloadFileRemainSize(progress.currentBytes);

    final long currentTimeMillis = System.currentTimeMillis();
    // Reports within one second of the last save only update memory. Because onStartOrResume
    // resets lastProgressAt to 0, the first report after a start is always saved.
    if (currentTimeMillis - holder.lastProgressAt < 1000L) return;

    holder.lastProgressAt = currentTimeMillis;
    holder.activity.executor.execute(new DownloadUiTask(this, item, 1));
  }

  @Override
  public void onPause() {
    MainActivity activity = holder.activity;
    if (holder.item == null)
      holder.item = activity.downloadDb.getItem(holder.itemKey);

    DownItem item = holder.item;
    if (item == null) return;

    // Pausing frees a slot in pageIndex, guarded so the count never goes below zero.
    if (activity.pageIndex > 0) activity.pageIndex--;

    item.setDownloadState(4);
    activity.downloadDb.updateState(item);
    activity.runOnUiThread(new DispatchRunnable(3, this, item));
  }
}
