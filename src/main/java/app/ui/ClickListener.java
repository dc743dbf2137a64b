/*
 * Click handler for RenameDialog, with the action picked by mode: 0 clears the name field, 1
 * cancels, and any other value confirms a rename of the dialog's download. Confirming trims the
 * typed name and appends the saved extension. It then checks, in order, for an empty name, an
 * unchanged name, a name already held by a download record, and a file in the same folder with
 * that name, with or without ".download" added. Only then does it rename the file on disk and save
 * the record. Each path that closes the dialog also refreshes the item's row in the list and grid
 * adapters and clears the grid selection, if the dialog has a helper.
 */
package app.ui;

import android.text.TextUtils;
import android.view.View;

import com.ne.hdv.R;
import com.ne.hdv.data.DownItem;

import java.io.File;

import app.browser.DownloadListFragment;
import app.callbacks.ResourceLoaderFactory;
import app.actions.ItemCallback;
import database.LocalDataStore;

public final class ClickListener implements View.OnClickListener {

    public final RenameDialog dialog;
    public final int mode;

    public ClickListener(RenameDialog host, int requestMode) {
        this.dialog = host;
        this.mode = requestMode;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0x00: {
                dialog.nameEditText.setText("");
            }
            break;
            // Cancel changes no data; redrawing the row and setting the grid selection to -1 drop
            // the highlight the item had while the dialog was open.
            case 0x01: {
                ItemCallback itemHelper = dialog.helper;
                if (itemHelper != null) {
                    int position = itemHelper.position;
                    // The cast requires helper.target to be a DownloadListFragment; either adapter
                    // may be null and is then skipped.
                    DownloadListFragment fragment = (DownloadListFragment) itemHelper.target;
                    if(fragment.listAdapter != null) fragment.listAdapter.notifyItemChanged(position);
                    if(fragment.gridAdapter != null) {
                        fragment.gridAdapter.notifyItemChanged(position);
                        fragment.gridAdapter.setSelectedPosition(-1);
                    }
                }
                AppUtils.hideKeyboard(dialog.nameEditText);
                dialog.dismiss();
            }
            break;
            default: {
                AppUtils.hideKeyboard(dialog.nameEditText);
                // An empty name, or one of only spaces, shows the empty-file-name message in place
                // of the hint and grays the field; the dialog stays open.
                if (TextUtils.isEmpty(dialog.nameEditText.getText().toString().trim())) {
                    if (TextUtils.isEmpty(dialog.nameEditText.getText().toString().trim())) {
                        // Focus is dropped first: the focus listener would clear the message set below.
                        dialog.nameEditText.clearFocus();
                        dialog.nameEditText.setHint("");
                        dialog.titleText.setText(dialog.appRepository.context.getString(R.string.msg_empty_file_name));
                        dialog.titleText.setTextColor(ResourceLoaderFactory.getColorSafe(dialog.activity, R.color.solid_text_gray));
                        dialog.rootView2.setBackgroundColor(
                                ResourceLoaderFactory.getColorSafe(dialog.activity, R.color.solid_text_gray)
                        );
                        dialog.clearIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The typed name is trimmed before the extension is added, so " clip " with
                    // extension mp4 becomes "clip.mp4".
                    String resultFileName = dialog.nameEditText.getText().toString().trim() + "." + dialog.extension;
                    // The comparison ignores case, so changing "Clip.mp4" to "clip.mp4" counts as
                    // unchanged and closes the dialog without touching the file.
                    if (resultFileName.equalsIgnoreCase(dialog.fileName)) {
                        ItemCallback itemHelper = dialog.helper;
                        if (itemHelper != null) {
                            int position = itemHelper.position;
                            DownloadListFragment fragment = (DownloadListFragment) itemHelper.target;
                            if(fragment.listAdapter != null) fragment.listAdapter.notifyItemChanged(position);
                            if(fragment.gridAdapter != null) {
                                fragment.gridAdapter.notifyItemChanged(position);
                                fragment.gridAdapter.setSelectedPosition(-1);
                            }
                        }
                        AppUtils.hideKeyboard(dialog.nameEditText);
                        dialog.dismiss();
                        return;
                    }

                    boolean hasDownloadFileName;
                    // The record lookup holds the dialog's sessionStore lock, so it is serialized
                    // with other code that locks the same object.
                    synchronized (dialog.sessionStore) {
                        hasDownloadFileName = DownItem.isDownloadFileName(LocalDataStore.database,resultFileName);
                    }

                    // A name held by another record, an existing file with that name, or an
                    // existing file with that name plus ".download" each goes to
                    // RenameDialog.resetInput instead of a rename.
                    if (hasDownloadFileName) {
                        RenameDialog.resetInput(dialog);
                    } else if (new File(new File((dialog.downItem.getDownloadFilePath())).getParent(), resultFileName).exists()) {
                        RenameDialog.resetInput(dialog);
                    } else if (new File(new File((dialog.downItem.getDownloadFilePath())).getParent(), resultFileName + ".download").exists()) {
                        RenameDialog.resetInput(dialog);
                    } else {
                        // The new name is put on the item first because renamePath below is built
                        // from it; if the rename fails, the old name is restored.
                        dialog.downItem.setDownloadFileName(resultFileName);

                        ItemCallback helper = dialog.helper;
                        // Without a helper only the in-memory name changes: no file is renamed and
                        // nothing is saved before the dialog closes.
                        if (helper != null) {
                            DownItem item = dialog.downItem;
                            int position = helper.position;
                            DownloadListFragment fragment = (DownloadListFragment) helper.target;

                            // Example: a path of "/d/old.mp4.download" has parent "/d", so
                            // renaming to clip.mp4 gives "/d/clip.mp4".
                            String renamePath = new File(item.getDownloadFilePath()).getParent() + "/" + item.getDownloadFileName();

                            boolean renamed = false;
                            try {
                                // The source is the stored path with ".download" removed, so
                                // "/d/old.mp4.download" is renamed from "/d/old.mp4".
                                File destFile = new File(item.getDownloadFilePath().replace(".download", ""));
                                // renameTo reports failure by returning false; the catch covers
                                // exceptions such as SecurityException, and renamed then stays
                                // false.
                                renamed = destFile.renameTo(new File(renamePath));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The stored path changes and the record is saved only after a real
                            // rename. On failure the item gets its old file name back, so it still
                            // matches the file on disk.
                            if (renamed) {
                                item.setDownloadFilePath(renamePath);
                                fragment.dataStore.saveDownload(item);
                            } else {
                                item.setDownloadFileName(dialog.fileName);
                            }
                            if(fragment.listAdapter != null) fragment.listAdapter.notifyItemChanged(position);
                            if(fragment.gridAdapter != null) {
                                fragment.gridAdapter.notifyItemChanged(position);
                                fragment.gridAdapter.setSelectedPosition(-1);
                            }

                        }
                        AppUtils.hideKeyboard(dialog.nameEditText);
                        dialog.dismiss();
                    }
                }
            }
            break;
        }
    }
}
