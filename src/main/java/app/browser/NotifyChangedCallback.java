/*
 * Redraws one row at position when a dialog action completes. actionType 0 expects a
 * DownloadListFragment and refreshes the row in each adapter that exists; any other value expects
 * a HistoryFragment.
 */
package app.browser;

import com.ne.hdv.base.BaseFragment;
import com.ne.hdv.base.DialogActionListener;

public final class NotifyChangedCallback implements DialogActionListener {
    public final int actionType;
    public final BaseFragment owner;
    public final int position;

    public NotifyChangedCallback(BaseFragment owner, int position, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onComplete() {
        switch (this.actionType) {
            case 0:
                DownloadListFragment fragment = (DownloadListFragment) owner;
                int pos = this.position;
                if (fragment.listAdapter != null) {
                    fragment.listAdapter.notifyItemChanged(pos);
                }
                if (fragment.gridAdapter != null) {
                    fragment.gridAdapter.notifyItemChanged(pos);
                    // -1 clears the grid's selected position, the same value
                    // SelectionListener.onClearAll uses, so no grid row stays marked after the
                    // dialog.
                    fragment.gridAdapter.setSelectedPosition(-1);
                }
                break;
            default:
                HistoryFragment fragment2 = (HistoryFragment) owner;
                if (fragment2.historyAdapter != null) {
                    fragment2.historyAdapter.notifyItemChanged(this.position);
                }
        }
    }
}
