/*
 * Receives search queries and download requests and forwards them. Queries go to SearchFragment,
 * and downloads go to the main activity's download queue.
 */
package app.browser;

import android.os.Looper;

import com.ne.hdv.MainActivity;
import com.ne.hdv.data.DownItem;

public final class DownloadListener implements SearchCallback {
  public final SearchFragment host;

  public DownloadListener(SearchFragment fragment) {
    host = fragment;
  }

  @Override
  public void onQuerySubmitted(String query) {
    host.search(query);
    host.setPanelVisible(false);
  }

  @Override
  public void onCleared() {
    host.setPanelVisible(false);
  }

  /**
   * Once on the main thread, the download is queued only if the main activity exists and
   * checkStoragePermission returns true. Otherwise the request is dropped here.
   */
  public void onDownload(String url, DownItem item) {
    ActivityHost mainActivity = host.mainActivity;

    // Sniffing threads call this off the UI thread; the queue and its views are touched on it.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      host.mainHandler.post(() -> onDownload(url, item));
      return;
    }

    if (mainActivity != null) {
      MainActivity activity = (MainActivity) mainActivity;

      if (activity.checkStoragePermission()) {
        activity.queueDownload(true, url, item, false);
      }
    }
  }
}
