/*
 * Handles item events from download lists, and the mode fixes the target type: 0 is a
 * MainActivity, 1 a PlayerActivity and any other value a DownloadingFragment. In the fragment mode
 * an event toggles the download according to its PRDownloader status and stores the new state
 * number on the DownItem. It then redraws the row, persists the item and refreshes the ready badge
 * on the activity reached through the fragment's listener. Starting a new download is handed to
 * DownloadWorker mode 0 on the activity's executor. Delete, retry, remove and clear-all events do
 * nothing in any mode.
 */
package app.callbacks;

import com.downloader.PRDownloader;
import com.downloader.Status;
import com.ne.hdv.MainActivity;
import com.ne.hdv.PlayerActivity;
import com.ne.hdv.R;
import com.ne.hdv.data.DownItem;
import com.ne.hdv.data.TableObject;

import app.browser.DownloadingFragment;
import app.browser.DownloadsFragment;
import app.database.ObjectHolder;
import app.media.list.BaseSelectAdapter;
import app.media.list.DownloadCallback;
import app.ui.AppUtils;
import app.wrapper.Wrapper;

public final class DownloadItemListener implements DownloadCallback {
    public final int mode;
    public final Object target;

    public DownloadItemListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onItemUpdate(int i, DownItem downItem) {
        // Only the fragment mode acts on onItemUpdate; modes 0 and 1 ignore it.
        switch (this.mode) {
            case 0:
            case 1:
                return;
            default:
                boolean z = false;
                DownloadingFragment downloadingFragment = (DownloadingFragment) this.target;
                // With no network the no_network dialog is shown, and the item is neither changed
                // nor persisted.
                if (AppUtils.isNetworkConnected(downloadingFragment.getActivity())) {
                    z = true;
                }
                if (!z) {
                    downloadingFragment.showDialog(downloadingFragment.appRepository.resources.getString(R.string.no_network));
                    return;
                } else if (downloadingFragment.appModule.prefs.getBoolean("use_cellular_data", false) || "WIFI".equalsIgnoreCase(AppUtils.getNetworkTypeName(downloadingFragment.getActivity()))) {
                    // The download is looked up by the numeric id stored as videoId, which
                    // DownloadWorker sets from the value PRDownloader's start returned.
                    Status status2 = PRDownloader.getStatus(downItem.getVideoId());
                    if (status2.equals(Status.PAUSED)) {
                        PRDownloader.resume(downItem.getVideoId());
                        downItem.setDownloadState(3);
                    } else if (status2.equals(Status.RUNNING)) {
                        PRDownloader.pause(downItem.getVideoId());
                        downItem.setDownloadState(4);
                    } else if (status2.equals(Status.COMPLETED)) {
                        downItem.setDownloadState(5);
                    } else if (status2.equals(Status.UNKNOWN)) {
                        // A row already at state 1 moves to 4, and any other state becomes 1 with
                        // a new download queued. The download is queued only when both the
                        // fragment's listener and its activity holder exist.
                        if (downItem.getDownloadState() == 1) {
                            downItem.setDownloadState(4);
                        } else {
                            downItem.setDownloadState(1);
                            Wrapper wrapper = downloadingFragment.listener;
                            if (wrapper != null) {
                                ObjectHolder objectHolder = ((DownloadsFragment) wrapper.wrapped).activityHolder;
                                if (objectHolder != null) {
                                    MainActivity mainActivity = (MainActivity) objectHolder.target;
                                    mainActivity.executor.execute(new DownloadWorker(mainActivity, downItem, 0));
                                }
                            }
                        }
                    }
                    // Every status branch, including statuses not tested above, ends here: the row
                    // at position i is redrawn, the item is written through sessionStore and the
                    // badge is refreshed.
                    downloadingFragment.adapter.notifyItemChanged(i);
                    downloadingFragment.sessionStore.updateDownload(downItem);
                    Wrapper wrapper2 = downloadingFragment.listener;
                    if (wrapper2 != null) {
                        ObjectHolder objectHolder2 = ((DownloadsFragment) wrapper2.wrapped).activityHolder;
                        if (objectHolder2 != null) {
                            ((MainActivity) objectHolder2.target).updateReadyBadge();
                            return;
                        }
                    }
                    return;
                } else {
                    downloadingFragment.showDialog(downloadingFragment.appRepository.resources.getString(R.string.wifi_is_disabled));
                    return;
                }
        }
    }

    @Override
    public final void onItemDeleted(int i, TableObject tableObject) {
        DownItem downItem = (DownItem) tableObject;
        switch (this.mode) {
            case 0:
                return;
            case 1:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onItemUpdated(int i, TableObject tableObject) {
        DownItem downItem = (DownItem) tableObject;
        switch (this.mode) {
            case 0:
                // Mode 0 toggles the row's selection only while the queue adapter is in edit mode;
                // otherwise the event is ignored.
                BaseSelectAdapter baseSelectAdapter = ((MainActivity) this.target).queueAdapter;
                if (baseSelectAdapter.editMode) {
                    baseSelectAdapter.toggleItem(i);
                    return;
                }
                return;
            case 1:
                PlayerActivity playerActivity = (PlayerActivity) this.target;
                // Mode 1 switches playback only when the item's download id differs from
                // currentId, compared ignoring case, so selecting the item already playing does
                // nothing.
                if (!downItem.getDownloadId().equalsIgnoreCase(playerActivity.currentId)) {
                    playerActivity.playById(downItem.getDownloadId());
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onItemRetry(int i) {
    }

    @Override
    public final void onItemRemove(int i) {
    }

    @Override
    public final void onClearAll() {
    }
}
