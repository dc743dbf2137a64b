/*
 * Routes clicks on the downloads screen's buttons to DownloadsFragment. The action code given to
 * the constructor picks what a click does: 0 leaves selection mode, 1 asks for confirmation before
 * deleting the current selection, and any other value starts editing with every item selected.
 */
package app.browser;

import android.view.View;

import app.ui.ConfirmDialog;

import com.ne.hdv.R;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * This is fixed when the listener is built, so each listener instance always performs the same
     * one of the three behaviours.
     */
    public final int action;
    public final DownloadsFragment owner;

    public ActionClickListener(DownloadsFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // This only acts while the select button is visible, so a click while it is hidden
                // does nothing.
                if (owner.selectButton.getVisibility() == View.VISIBLE) {
                    owner.showSelectionMode(false);
                }
                return;
            case 1:
                // An empty count label is treated as "nothing selected". In that case an OK-only
                // notice is shown instead of the delete prompt.
                if (owner.countView.getText().toString().isEmpty()) {
                    String dialogTag = "no_select";
                    // Returning when a dialog with this tag already exists stops repeated taps
                    // from stacking copies of the notice.
                    if (owner.findDialog(dialogTag) != null) {
                        return;
                    }
                    ConfirmDialog dialog = ConfirmDialog.newInstance(dialogTag);
                    dialog.setTitle(owner.appRepository.context.getString(R.string.app_name));
                    dialog.setMessage(owner.appRepository.context.getString(R.string.no_select_txt));
                    dialog.setPositiveLabel(owner.appRepository.context.getString(R.string.text_ok));
                    owner.showDialog(dialog);
                } else {
                    String dialogTag = "delete_selected_items";
                    if (owner.findDialog(dialogTag) != null) {
                        return;
                    }
                    ConfirmDialog dialog = ConfirmDialog.newInstance(dialogTag);
                    dialog.setTitle(owner.appRepository.context.getString(R.string.app_name));
                    dialog.setMessage(owner.appRepository.context.getString(R.string.text_confirm_to_delete));
                    dialog.setNegativeLabel(owner.appRepository.context.getString(R.string.text_cancel));
                    dialog.setPositiveLabel(owner.appRepository.context.getString(R.string.text_yes));
                    // Only the positive answer gets a listener. Cancelling just closes the dialog
                    // and deletes nothing.
                    dialog.stringListener = new DeleteSelectedCallback(owner);
                    owner.showDialog(dialog);
                }
                return;
            // Any code other than 0 or 1 lands here. The header switches to editing, with edit
            // hidden and done shown.
            default:
                owner.editButton.setVisibility(View.GONE);
                owner.doneButton.setVisibility(View.VISIBLE);

                // completedFragment can be null. In that case only the two buttons change and
                // nothing is selected.
                if (owner.completedFragment != null) {
                    owner.completedFragment.setAllSelected(true);
                }
        }
    }
}
