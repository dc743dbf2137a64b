/*
 * Posted to the UI thread by DownloadCallback.onStartOrResume, with action 0 when a download is
 * held back and action 1 when it starts. Both actions add the item to the Downloads fragment, and
 * nothing happens while that fragment does not exist.
 */
package app.callbacks;

import app.browser.DownloadsFragment;
import com.ne.hdv.data.DownItem;

public final class FragmentNotifyTask implements Runnable {
  public final DownloadCallback owner;
  public final DownItem item;
  public final int action;

  public FragmentNotifyTask(DownloadCallback owner, DownItem item, int action) {
    this.action = action;
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void run() {
    final DownloadsFragment fragment = this.owner.holder.activity.downloadsFragment;
    if (fragment == null) return;

    switch (this.action) {
      case 0:
        fragment.addDownloadItem(this.item);
        break;

      default:
        fragment.addDownloadItem(this.item);
        break;
    }
  }
}
