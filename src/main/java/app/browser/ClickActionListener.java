/*
 * Dispatches a click on a download-list control to its owner fragment according to actionType. 0
 * and 1 close the fab menu and call setGridMode with false and true. 2 calls
 * toggleSelection(true). Any other value asks for confirmation to delete all items.
 */
package app.browser;

import android.view.View;

import com.ne.hdv.R;

import app.ui.ConfirmDialog;
import app.callbacks.PermissionRequestListener;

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
                this.owner.fabMenu.close(false);
                this.owner.setGridMode(false);
                break;
            case 1:
                this.owner.fabMenu.close(false);
                this.owner.setGridMode(true);
                break;
            case 2:
                this.owner.toggleSelection(true);
                break;
            default:
                this.owner.fabMenu.close(true);
                // The dialog is tagged "delete_all_items" and shown only if no dialog with that
                // tag exists, so repeated taps don't stack copies. Its answer goes to
                // PermissionRequestListener mode 1.
                if (this.owner.findDialog("delete_all_items") == null) {
                    ConfirmDialog dialog = ConfirmDialog.newInstance("delete_all_items");
                    dialog.setMessage(this.owner.appRepository.context.getString(R.string.confirm_delete_all));
                    dialog.setNegativeLabel(this.owner.appRepository.context.getString(R.string.btn_cancel));
                    dialog.setDeleteLabel(this.owner.appRepository.context.getString(R.string.item_delete));
                    dialog.stringListener = new PermissionRequestListener(this.owner, 1);
                    this.owner.showDialog(dialog);
                }
                break;
        }
    }
}
