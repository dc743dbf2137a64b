/*
 * Handles the three floating buttons of the downloading list. Each click first closes the action
 * menu and then acts on the items currently held in the owner's items list. Mode 0 hands each item
 * to a DownloadWorker on the main activity's executor. Mode 1 pauses each item through
 * PRDownloader and resets the session's download state. Any other mode cancels all PRDownloader
 * work and deletes the listed items from the database. Afterwards the list is reloaded and the
 * activity's ready badge is updated. The activity is reached through the owner's Wrapper, whose
 * wrapped object is cast to DownloadsFragment.
 */
package app.browser;

import android.view.View;

import com.downloader.PRDownloader;
import com.ne.hdv.MainActivity;
import com.ne.hdv.data.DownItem;

import app.callbacks.DownloadWorker;
import app.database.ObjectHolder;
import database.LocalDataStore;
import app.wrapper.Wrapper;

import java.util.ArrayList;

public final class DownloadActionListener implements View.OnClickListener {
    public final int action;
    public final DownloadingFragment owner;

    public DownloadActionListener(DownloadingFragment self, int action) {
        this.action = action;
        this.owner = self;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                DownloadingFragment self = owner;
                // close(true) animates the menu shut before the action itself runs.
                self.actionMenu.close(true);

                ArrayList items = self.items;
                if (items != null && items.size() > 0) {
                    int size = items.size();
                    for (int i = 0; i < size; i++) {
                        DownItem item = (DownItem) items.get(i);
                        // The listener and activity holder are checked for each item; if either is
                        // missing, no worker starts for that item, but the loop still runs to the
                        // end.
                        Wrapper listener = self.listener;
                        if (listener != null) {
                            ObjectHolder holder = ((DownloadsFragment) listener.wrapped).activityHolder;
                            if (holder != null) {
                                MainActivity mainActivity = (MainActivity) holder.target;
                                mainActivity.executor.execute(new DownloadWorker(mainActivity, item, 0));
                            }
                        }
                    }

                    // In this mode the reload and badge update happen only when there was at least
                    // one item; with an empty list the screen is left as it is.
                    self.reloadDownloadItems();

                    Wrapper listener = self.listener;
                    if (listener != null) {
                        ObjectHolder holder = ((DownloadsFragment) listener.wrapped).activityHolder;
                        if (holder != null) {
                            ((MainActivity) holder.target).updateReadyBadge();
                        }
                    }
                }

                return;
            }
            case 1: {
                DownloadingFragment self = owner;
                self.actionMenu.close(true);

                ArrayList items = self.items;
                if (items != null && items.size() > 0) {
                    int size = items.size();
                    for (int i = 0; i < size; i++) {
                        DownItem item = (DownItem) items.get(i);
                        // Each download is paused by its video id; items the downloader does not
                        // know are passed through the same way.
                        PRDownloader.pause(item.getVideoId());
                    }
                }

                // This runs even when there are no items, so pressing the button always resets the
                // session's download state.
                self.sessionStore.resetDownloadState();
                self.reloadDownloadItems();

                Wrapper listener = self.listener;
                if (listener != null) {
                    ObjectHolder holder = ((DownloadsFragment) listener.wrapped).activityHolder;
                    if (holder != null) {
                        ((MainActivity) holder.target).updateReadyBadge();
                    }
                }

                return;
            }
            default: {

                DownloadingFragment self = owner;
                self.actionMenu.close(true);
                // This cancels every PRDownloader request, not only the listed items, before their
                // database rows are deleted.
                PRDownloader.cancelAll();

                ArrayList items = self.items;
                if (items != null && items.size() > 0) {
                    // The deletion holds the same sessionStore lock that DownloadingFragment holds
                    // while reading items, so a reload never sees a half-finished delete.
                    synchronized (self.sessionStore) {
                        DownItem.deleteDownloadedItems(LocalDataStore.database, items);
                    }
                }

                self.reloadDownloadItems();

                Wrapper listener = self.listener;
                if (listener != null) {
                    ObjectHolder holder = ((DownloadsFragment) listener.wrapped).activityHolder;
                    if (holder != null) {
                        ((MainActivity) holder.target).updateReadyBadge();
                    }
                }

                return;
            }
        }
    }
}
