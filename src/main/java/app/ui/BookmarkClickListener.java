/*
 * Handles the button taps of the bookmark edit dialog, and the action code given at construction
 * decides which button an instance serves: clear a field, close, or validate and save. A save
 * fills or creates the dialog's bookmark and queues a BookmarkSaveTask on the search fragment's
 * executor, reached through the dialog's save listener. When validation fails, the dialog stays
 * open and each empty field switches to its error look.
 */
package app.ui;

import android.text.TextUtils;
import android.view.View;

import com.ne.hdv.data.BookmarkItem;

import app.browser.BookmarkListener;
import app.browser.BookmarkSaveTask;
import app.browser.SearchFragment;
import app.callbacks.ResourceLoaderFactory;
import app.database.ObjectHolder;

import java.util.UUID;
import com.ne.hdv.R;

public final class BookmarkClickListener implements View.OnClickListener {

    /**
     * 0 clears the name, 1 clears the URL, 2 closes, and any other value saves.
     */
    private final int action;
    private final BookmarkEditDialog owner;

    public BookmarkClickListener(BookmarkEditDialog owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    // Handle the click
    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                owner.nameEdit.setText("");
                break;
            case 1:
                owner.urlEdit.setText("");
                break;
            case 2: {
                ObjectHolder listener = owner.saveListener;

                AppUtils.hideKeyboard(owner.urlEdit);
                AppUtils.hideKeyboard(owner.nameEdit);
                // Closes without writing anything to the bookmark.
                owner.dismiss();

                break;
            }
            default:
                // Hide the keyboard for both fields
                AppUtils.hideKeyboard(owner.nameEdit);
                AppUtils.hideKeyboard(owner.urlEdit);

                // Saving needs both fields non-empty once trimmed. Otherwise the dialog stays open
                // and each empty field shows its error state.
                if (!TextUtils.isEmpty(owner.nameEdit.getText().toString().trim())
                        && !TextUtils.isEmpty(owner.urlEdit.getText().toString().trim())) {

                    // Without a save listener the input still passes validation and the dialog
                    // still closes, but nothing is stored.
                    if (owner.saveListener != null) {
                        String urlString = owner.urlEdit.getText().toString().trim();

                        if (!urlString.contains("http://") && !urlString.contains("https://")) {
                            urlString = "http://" + urlString;
                        }

                        // A new bookmark gets a 32-character uppercase id (a UUID without its four
                        // dashes), the next order value from the session store and the current
                        // time. An existing bookmark keeps these values, and only its URL and name
                        // change.
                        if (owner.bookmark == null) {
                            owner.bookmark = new BookmarkItem();
                            owner.bookmark.setBookmarkId(UUID.randomUUID().toString().replace("-", "").toUpperCase());
                            owner.bookmark.setBookmarkShowing(false);
                            owner.bookmark.setBookmarkOrder((int) owner.sessionStore.nextBookmarkId());
                            owner.bookmark.setBookmarkAt(System.currentTimeMillis());
                        }

                        owner.bookmark.setBookmarkUrl(urlString);
                        owner.bookmark.setBookmarkName(owner.nameEdit.getText().toString().trim());

                        ObjectHolder listener = owner.saveListener;
                        BookmarkItem bookmark = owner.bookmark;
                        // The save listener's target must be a BookmarkListener, because its host
                        // fragment supplies the executor that runs the save task.
                        SearchFragment host = ((BookmarkListener) listener.target).host;

                        host.executor.execute(new BookmarkSaveTask(host, bookmark, 0));
                    }

                    // Dismisses right after queuing the save, without waiting for the save to
                    // finish.
                    owner.dismiss();
                    break;

                } else {
                    // Each field is judged on its own, so both fields can be flagged at once.
                    boolean nameEmpty = TextUtils.isEmpty(owner.nameEdit.getText().toString().trim());
                    boolean pathEmpty = TextUtils.isEmpty(owner.urlEdit.getText().toString().trim());

                    // Focus is cleared first: the focus listeners restore the normal labels, which
                    // would otherwise replace the errors at once.
                    if (nameEmpty) owner.nameEdit.clearFocus();
                    if (pathEmpty) owner.urlEdit.clearFocus();

                    if (nameEmpty) {
                        // The error look is a red label with the required text, a visible red
                        // underline and the field's clear icon.
                        owner.nameLabel.setText(owner.appRepository.context.getString(R.string.dlg_edit_bookmark_title_required));
                        owner.nameLabel.setTextColor(ResourceLoaderFactory.getColorSafe(owner.activity, R.color.bookmark_requred_text));
                        owner.nameUnderline.setBackgroundColor(ResourceLoaderFactory.getColorSafe(owner.activity, R.color.bookmark_requred_text));
                        owner.nameUnderline.setVisibility(View.VISIBLE);
                        owner.nameClearIcon.setVisibility(View.VISIBLE);
                    }

                    if (pathEmpty) {
                        owner.urlLabel.setText(owner.appRepository.context.getString(R.string.dlg_edit_bookmark_url_required));
                        owner.urlLabel.setTextColor(ResourceLoaderFactory.getColorSafe(owner.activity, R.color.bookmark_requred_text));
                        owner.urlUnderline.setBackgroundColor(ResourceLoaderFactory.getColorSafe(owner.activity, R.color.bookmark_requred_text));
                        owner.urlUnderline.setVisibility(View.VISIBLE);
                        owner.urlClearIcon.setVisibility(View.VISIBLE);
                    }
                }
        }
    }
}
