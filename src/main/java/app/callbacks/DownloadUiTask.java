/*
 * Runnable that carries download updates from ProgressCallback to storage and to the Downloads
 * list, chosen by mode. Mode 0 runs on the UI thread after completion. Mode 1 runs on the
 * activity's executor to save the item, then posts mode 2 to the UI thread to refresh the row.
 */
package app.callbacks;

import app.browser.DownloadsFragment;
import com.ne.hdv.MainActivity;
import com.ne.hdv.data.DownItem;

public final class DownloadUiTask implements Runnable {
  public final ProgressCallback owner;
  public final DownItem item;
  public final int mode;

  public DownloadUiTask(ProgressCallback owner, DownItem item, int mode) {
    this.mode = mode;
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void run() {
    switch (this.mode) {
      case 0:
        {
          final MainActivity activity = this.owner.holder.activity;
          // The list is touched only while the Downloads tab (index 1) is current.
          // resumePendingDownloads runs either way, so a held-back download can take the freed
          // slot.
          if (MainActivity.currentTab == 1) {
            final DownloadsFragment fragment = activity.downloadsFragment;
            if (fragment != null) fragment.deleteDownloadItem(this.item);
          }
          activity.resumePendingDownloads();
          break;
        }

      case 1:
        {
          // Persist on the worker thread, then refresh the list on the UI thread
          final MainActivity activity = this.owner.holder.activity;
          activity.downloadDb.updateItem(this.item);
          activity.runOnUiThread(new DownloadUiTask(this.owner, this.item, 2));
          break;
        }

      default:
        {
          if (MainActivity.currentTab == 1) {
            final DownloadsFragment fragment = this.owner.holder.activity.downloadsFragment;
            if (fragment != null) fragment.onDownloadItemChanged(this.item);
          }
          break;
        }
    }
  }
}
