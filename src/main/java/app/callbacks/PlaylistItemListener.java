/*
 * Handles item events from history and playlist lists, and the mode fixes the target type: 0 is a
 * MainActivity, 1 a YPlayerActivity and any other value a HistoryFragment. Deletion events are
 * ignored in every mode.
 */
package app.callbacks;

import com.ne.hdv.MainActivity;
import com.ne.hdv.YPlayerActivity;
import com.ne.hdv.data.PlayItem;
import com.ne.hdv.data.TableObject;

import app.browser.HistoryFragment;
import app.database.ObjectHolder;
import app.media.list.ItemViewHolder;
import app.media.list.TableActionListener;

public final class PlaylistItemListener implements TableActionListener {
    public final int mode;
    public final Object target;

    public PlaylistItemListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onItemDeleted(int i, TableObject tableObject) {
        PlayItem playItem = (PlayItem) tableObject;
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
        PlayItem playItem = (PlayItem) tableObject;
        switch (this.mode) {
            // Mode 0 flips the selection of the history row at position i on the activity's
            // adapter.
            case 0:
                ((MainActivity) this.target).historyAdapter.toggleItem(i);
                return;
            case 1:
                // A null item is ignored. Otherwise playback jumps to index i through the static
                // playAt unless i is already currentIndex, so selecting row 2 while row 2 plays
                // does nothing.
                if (playItem != null) {
                    YPlayerActivity yPlayerActivity = (YPlayerActivity) this.target;
                    if (yPlayerActivity.currentIndex != i) {
                        YPlayerActivity.playAt(yPlayerActivity, i);
                    }
                }
                return;
            default:
                HistoryFragment historyFragment = (HistoryFragment) this.target;
                // dragCallback is an ObjectHolder that may be null, and when it is null the event
                // does nothing.
                ObjectHolder objectHolder = historyFragment.dragCallback;
                if (objectHolder != null) {
                    // Opens the player at position i of the fragment's whole history list.
                    // Without an activity holder nothing happens.
                    objectHolder.openPlayer(historyFragment.historyItems, i);
                }
                return;
        }
    }

    private final void onBind(ItemViewHolder itemViewHolder) {
    }

    private final void onUnbind(ItemViewHolder itemViewHolder) {
    }
}
