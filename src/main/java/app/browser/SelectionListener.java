/*
 * Turns download adapter events into DownloadListFragment actions. actionType 0 serves the list
 * adapter and any other value serves the grid adapter; several events act only on the grid. A tap
 * either toggles selection while the adapter is in edit mode, reporting the new count to the
 * parent DownloadsFragment, or plays the item. The grid also tracks one selected position, set on
 * one event and reset to -1 on clear.
 */
package app.browser;

import com.ne.hdv.data.DownItem;
import com.ne.hdv.data.TableObject;

import app.media.list.BaseSelectAdapter;
import app.media.list.DownloadCallback;
import app.media.list.DownloadListAdapter;

public final class SelectionListener implements DownloadCallback {
    public final int actionType;
    public final DownloadListFragment owner;

    public SelectionListener(DownloadListFragment owner, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
    }

    private void onListCleared() {
    }

    private void onPositionShow(int position) {
    }

    private void onPositionHold(int position) {
    }

    /**
     * List: enters selection mode unless the list adapter is already in edit mode. Grid: marks
     * position as the grid's selected position.
     */
    @Override
    public final void onItemDeleted(int position, TableObject obj) {
        switch (this.actionType) {
            case 0:
                DownItem item = (DownItem) obj;
                DownloadListFragment owner = this.owner;
                if (!owner.listAdapter.editMode) {
                    owner.toggleSelection(true);
                }
                break;
            default:
                DownItem selectedItem = (DownItem) obj;
                DownloadListFragment fragment = this.owner;
                DownloadListAdapter adapter = fragment.gridAdapter;
                if (adapter != null) {
                    adapter.setSelectedPosition(position);
                }
        }
    }

    /**
     * Only the grid path reacts, asking the fragment to confirm deleting the item at pos.
     */
    @Override
    public final void onItemRetry(int pos) {
        switch (this.actionType) {
            case 0:
                break;
            default:
                DownloadListFragment.confirmDelete(this.owner, pos);
        }
    }

    @Override
    public final void onClearAll() {
        switch (this.actionType) {
            case 0:
                break;
            default:
                DownloadListAdapter adapter = this.owner.gridAdapter;
                if (adapter != null) {
                    adapter.setSelectedPosition(-1);
                }
        }
    }

    /**
     * Only the grid path reacts, opening the item dialog for position.
     */
    @Override
    public final void onItemRemove(int position) {
        switch (this.actionType) {
            case 0:
                return;
            default:
                DownloadListFragment.showItemDialog(this.owner, position);
        }
    }

    /**
     * In edit mode a tap toggles the item and passes the selected count and the all-selected flag
     * to the DownloadsFragment, when one is attached. Both adapters are read here without a null
     * check, so the matching one must be bound. On the grid, a tap plays the item only if it is
     * not the selected position: with selectedPosition 3, tapping 3 does nothing and tapping 5
     * plays.
     */
    @Override
    public final void onItemUpdated(int position, TableObject obj) {
        switch (this.actionType) {
            case 0:
                DownItem item = (DownItem) obj;
                DownloadListFragment fragment = this.owner;
                BaseSelectAdapter adapter = fragment.listAdapter;
                if (adapter.editMode) {
                    adapter.toggleItem(position);
                    DownloadsFragment host = fragment.downloadsFragment;
                    if (host != null) {
                        host.updateSelectionCount(adapter.selectedItems.size(), adapter.isAllSelected());
                    }
                } else {
                    DownloadListFragment.playVideo(fragment, item);
                }
                break;
            default:
                DownItem item2 = (DownItem) obj;
                DownloadListFragment f2 = this.owner;
                DownloadListAdapter a2 = f2.gridAdapter;
                if (a2.editMode) {
                    a2.toggleItem(position);
                    DownloadsFragment host2 = f2.downloadsFragment;
                    if (host2 != null) {
                        DownloadListAdapter adapter2 = f2.gridAdapter;
                        host2.updateSelectionCount(adapter2.selectedItems.size(), adapter2.isAllSelected());
                    }
                } else if (a2.selectedPosition != position) {
                    DownloadListFragment.playVideo(f2, item2);
                }
        }
    }

    @Override
    public final void onItemUpdate(int position, DownItem item) {
        switch (this.actionType) {
            case 0:
                break;
            default:
        }
    }

    private void onItemHold(int position, DownItem item) {
    }

    private void onItemShow(int position, DownItem item) {
    }
}
