/*
 * Download listener for one item that moves the item's state through the database and keeps
 * activity.pageIndex as the count of running transfers, checked against the set_max_download
 * preference. A start raises the count, while completion, error and most cancels lower it, never
 * below zero. Each callback lazily loads the item by key through the shared DownloadHolder and
 * hands UI work to the main thread.
 */
package app.callbacks;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.ne.hdv.MainActivity;
import com.ne.hdv.data.DownItem;

public final class DownloadCallback implements OnDownloadListener, OnCancelListener, OnStartOrResumeListener {
  public final DownloadHolder holder;

  public DownloadCallback(DownloadHolder holder) {
    this.holder = holder;
  }

  @Override
  public void onStartOrResume() {
    // The item is cached on the holder, so only the first callback reads the database. A key with
    // no row leaves it null, and the callback then does nothing.
    if (holder.item == null) holder.item = holder.activity.downloadDb.getItem(holder.itemKey);

    final DownItem item = holder.item;
    if (item == null) return;

    // An item in state 2 is moved to state 4 and resumed without changing pageIndex.
    if (item.getDownloadState() == 2) {
      holder.item.setDownloadState(4);
      holder.activity.downloadDb.updateState(holder.item);
      PRDownloader.resume(holder.item.getVideoId());
      return;
    }

    // The test is strict. With the default limit of 2, a start seen while pageIndex is 2 still
    // passes and raises it to 3, and only the next start is held back.
    if (holder.activity.pageIndex > holder.activity.prefs.preferences.getInt("set_max_download", 2)) {
      holder.item.setDownloadState(2);
      holder.activity.downloadDb.updateState(holder.item);
      // Over the cap the transfer stops; resumePendingDownloads starts it again once one ends.
      PRDownloader.cancel(holder.item.getVideoId());
      holder.activity.runOnUiThread(new FragmentNotifyTask(this, item, 0));
      return;
    }

    holder.activity.pageIndex++;
    // Resetting lastProgressAt makes ProgressCallback save the first progress report after this
    // start instead of waiting out its one-second throttle.
    holder.lastProgressAt = 0;
    holder.item.setDownloadState(3);
    holder.activity.downloadDb.updateState(holder.item);
    holder.activity.runOnUiThread(new FragmentNotifyTask(this, item, 1));
  }

  @Override
  public void onDownloadComplete() {
    final MainActivity activity = holder.activity;
    if (holder.item == null)
      holder.item = activity.downloadDb.getItem(holder.itemKey);

    final DownItem item = holder.item;
    if (item == null) return;

    if (activity.pageIndex > 0) activity.pageIndex--;

    item.setDownloadState(5);
    // The completion time is stored in whole seconds since the epoch, cast to int. The remain-size
    // field, which ProgressCallback fills with downloaded bytes, is set to the total.
    item.setDownloadAt((int) (System.currentTimeMillis() / 1000));
    item.setDownloadFileRemainSize(item.getDownloadFileTotalSize());
    activity.downloadDb.updateItem(item);

    activity.runOnUiThread(new DownloadStateRunnable(this, item));
  }

  @Override
  public void onError(com.downloader.Error error) {
    final MainActivity activity = holder.activity;
    if (holder.item == null)
      holder.item = activity.downloadDb.getItem(holder.itemKey);

    final DownItem item = holder.item;
    if (item == null) return;

    if (activity.pageIndex > 0) activity.pageIndex--;

    item.setDownloadState(4);
    activity.downloadDb.updateState(item);

    // The downloader's HTTP response code goes to the UI task along with the item.
    final int code = error.getResponseCode();
    activity.runOnUiThread(new DownloadStateRunnable(this, item, code));
  }

  @Override
  public void onCancel() {
    // A transfer stopped over the cap (state 2) was never counted.
    if (holder.activity.pageIndex > 0 && (holder.item == null || holder.item.getDownloadState() != 2)) holder.activity.pageIndex--;
  }
}
