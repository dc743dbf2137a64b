package app.browser;

import android.view.View;

import com.ne.hdv.R;

import app.ui.ConfirmDialog;
import app.callbacks.PermissionRequestListener;

/**
 * actionType picks the action: 0 switches to list mode, 1 to grid mode, 2 enters selection mode,
 * and any other value asks to delete all items.
 */
public final class ClickActionListener implements View.OnClickListener {
    public final int actionType;
    public final DownloadListFragment owner;

    public ClickActionListener(DownloadListFragment owner, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionType) {
            case 0:
                DownloadListFragment owner = this.owner;
                owner.fabMenu.close(false);
                owner.setGridMode(false);
                break;
            case 1:
                DownloadListFragment owner1 = this.owner;
                owner1.fabMenu.close(false);
                owner1.setGridMode(true);
                break;
            case 2:
                this.owner.toggleSelection(true);
                break;
            default:
                DownloadListFragment owner2 = this.owner;
                owner2.fabMenu.close(true);
                // Only one "delete_all_items" dialog exists at a time. While one is shown, further
                // taps do nothing. The confirmation goes to PermissionRequestListener with action
                // 1.
                if (owner2.findDialog("delete_all_items") == null) {
                    ConfirmDialog dialog = ConfirmDialog.newInstance("delete_all_items");
                    dialog.setMessage(owner2.appRepository.context.getString(R.string.confirm_delete_all));
                    dialog.setNegativeLabel(owner2.appRepository.context.getString(R.string.btn_cancel));
                    dialog.setDeleteLabel(owner2.appRepository.context.getString(R.string.item_delete));
                    dialog.stringListener = new PermissionRequestListener(owner2, 1);
                    owner2.showDialog(dialog);
                }
                break;
        }
    }
}
