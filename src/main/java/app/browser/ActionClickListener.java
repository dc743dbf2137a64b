package app.browser;

import android.view.View;

import app.ui.ConfirmDialog;

import com.ne.hdv.R;

/**
 * Button click handler for DownloadsFragment. Action 0 leaves selection mode when selectButton is
 * visible. Action 1 asks before deleting. Any other value swaps edit for done and selects
 * everything in the completed list.
 */
public final class ActionClickListener implements View.OnClickListener {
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
                DownloadsFragment downloadsFragment = owner;
                if (downloadsFragment.selectButton.getVisibility() == View.VISIBLE) {
                    downloadsFragment.showSelectionMode(false);
                }
                return;
            case 1:
                DownloadsFragment downloadsFragment1 = owner;
                // Empty count text is taken to mean nothing is selected. In that case an OK-only
                // notice is shown instead of the delete prompt.
                if (downloadsFragment1.countView.getText().toString().isEmpty()) {
                    String dialogTag = "no_select";
                    // Checking the tag keeps repeated taps from stacking dialogs.
                    if (downloadsFragment1.findDialog(dialogTag) != null) {
                        return;
                    }
                    ConfirmDialog dialog = ConfirmDialog.newInstance(dialogTag);
                    dialog.setTitle(downloadsFragment1.appRepository.context.getString(R.string.app_name));
                    dialog.setMessage(downloadsFragment1.appRepository.context.getString(R.string.no_select_txt));
                    dialog.setPositiveLabel(downloadsFragment1.appRepository.context.getString(R.string.text_ok));
                    downloadsFragment1.showDialog(dialog);
                } else {
                    String dialogTag1 = "delete_selected_items";
                    if (downloadsFragment1.findDialog(dialogTag1) != null) {
                        return;
                    }
                    ConfirmDialog dialog1 = ConfirmDialog.newInstance(dialogTag1);
                    dialog1.setTitle(downloadsFragment1.appRepository.context.getString(R.string.app_name));
                    dialog1.setMessage(downloadsFragment1.appRepository.context.getString(R.string.text_confirm_to_delete));
                    dialog1.setNegativeLabel(downloadsFragment1.appRepository.context.getString(R.string.text_cancel));
                    dialog1.setPositiveLabel(downloadsFragment1.appRepository.context.getString(R.string.text_yes));
                    // Only the positive callback is set. Cancel runs no delete.
                    dialog1.stringListener = new DeleteSelectedCallback(downloadsFragment1);
                    downloadsFragment1.showDialog(dialog1);
                }
                return;
            default:
                DownloadsFragment downloadsFragment5 = owner;
                downloadsFragment5.editButton.setVisibility(View.GONE);
                downloadsFragment5.doneButton.setVisibility(View.VISIBLE);

                // Skipped when completedFragment is null.
                if (downloadsFragment5.completedFragment != null) {
                    downloadsFragment5.completedFragment.setAllSelected(true);
                }
        }
    }
}
