package app.callbacks;

import app.browser.DownloadsFragment;
import com.ne.hdv.MainActivity;
import com.ne.hdv.data.DownItem;

/**
 * UI-thread follow-up of a download that finished, or failed with responseCode; both start
 * the waiting downloads unless a lost network stopped them all. Like
 * DownloadUiTask, the downloads lists are only touched while tab 1 is current.
 */
public final class DownloadStateRunnable implements Runnable {
  public final DownloadCallback owner;
  public final DownItem item;
  public final int responseCode;
  public final boolean failed;

  public DownloadStateRunnable(DownloadCallback owner, DownItem item) {
    this.owner = owner;
    this.item = item;
    this.responseCode = 0;
    this.failed = false;
  }

  public DownloadStateRunnable(DownloadCallback owner, DownItem item, int responseCode) {
    this.owner = owner;
    this.item = item;
    this.responseCode = responseCode;
    this.failed = true;
  }

  @Override
  public void run() {
    final MainActivity activity = owner.holder.activity;
    final DownloadsFragment fragment = activity.downloadsFragment;
    if (failed) {
      // The row shows the paused state; network codes stop every download.
      if (MainActivity.currentTab == 1 && fragment != null) fragment.onDownloadItemChanged(item);
      activity.updateReadyBadge();
      activity.onDownloadFailure(responseCode);
      // A lost network (7003, or 7002 without cellular use) stopped every download; any other
      // failure frees its slot for a waiting one.
      if (responseCode != 7003 && (responseCode != 7002 || activity.preferences.prefs.getBoolean("use_cellular_data", false))) {
        activity.resumePendingDownloads();
      }
      return;
    }
    // The finished row moves to the completed list, and the completed badge counts it.
    activity.preferences.setIntPreference(activity.preferences.prefs.getInt("noti_complete_download_count", 0) + 1, "noti_complete_download_count");
    if (MainActivity.currentTab == 1 && fragment != null) fragment.deleteDownloadItem(item);
    activity.updateReadyBadge();
    activity.updateCompleteBadge();
    activity.resumePendingDownloads();
  }
}
