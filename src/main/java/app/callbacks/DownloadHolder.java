/*
 * Per-download state shared by the callbacks registered for one item key. Each of the five
 * callback objects points back to this holder, so they share the lazily loaded item and the
 * lastProgressAt timestamp.
 */
package app.callbacks;

import com.ne.hdv.MainActivity;
import com.ne.hdv.data.DownItem;

public final class DownloadHolder {
  public final DownloadCallback downloadCallback;
  public final ProgressCallback progressCallback;
  public final DownloadCallback resumeCallback;
  public final ProgressCallback pauseCallback;
  public final DownloadCallback cancelCallback;
  public final String itemKey;

  public final MainActivity activity;
  /**
   * Volatile, so a timestamp written on one callback thread is seen by the next progress report,
   * which compares it with the clock.
   */
  public volatile long lastProgressAt;
  public DownItem item;

  public DownloadHolder(MainActivity activity, String itemKey) {
    this.activity = activity;
    this.lastProgressAt = 0L;
    this.item = null;
    this.downloadCallback = new DownloadCallback(this);
    this.progressCallback = new ProgressCallback(this);
    this.resumeCallback = new DownloadCallback(this);
    this.pauseCallback = new ProgressCallback(this);
    this.cancelCallback = new DownloadCallback(this);
    this.itemKey = itemKey;
  }
}
