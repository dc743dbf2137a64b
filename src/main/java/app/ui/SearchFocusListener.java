/*
 * Restyles a bookmark dialog field when it gains or loses focus: while focused the underline shows
 * and the underline and error text turn blue; otherwise the underline is hidden and both turn
 * gray. Each focus change also resets the label to its normal hint text and color, which removes
 * the required-field look set by BookmarkClickListener. It then matches the label and clear button
 * to whether the field is empty.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.ResourceLoaderFactory;
import com.ne.hdv.R;

public final class SearchFocusListener implements View.OnFocusChangeListener {

    /**
     * 0 serves the name field and any other value serves the URL field.
     */
    private final int mode;
    private final BookmarkEditDialog owner;

    public SearchFocusListener(BookmarkEditDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (mode) {
            case 0:
                Context context = owner.activity;

                // The name branch does nothing when the dialog has no activity.
                if (context != null) {
                    owner.nameError.setTextColor(context.getColor(hasFocus ? R.color.blue_a100 : R.color.gray4_a100));
                    owner.nameUnderline.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                    View nameUnderline = owner.nameUnderline;
                    int id = hasFocus ? R.color.blue_a100 : R.color.gray3_a100;
                    FragmentActivity activity = owner.activity;

                    nameUnderline.setBackgroundColor(ResourceLoaderFactory.getColorSafe(activity, id));
                    owner.nameLabel.setText(owner.appRepository.context.getString(R.string.dlg_edit_bookmark_title_hint));
                    owner.nameLabel.setTextColor(ResourceLoaderFactory.getColorSafe(activity, R.color.bookmarks_empty_sub));
                    TextView nameLabel = owner.nameLabel;
                    boolean empty = TextUtils.isEmpty(owner.nameEdit.getText().toString());

                    nameLabel.setVisibility(empty ? View.VISIBLE : View.GONE);
                    // The clear icon is hidden on every focus change; only the save validation
                    // shows it.
                    owner.nameClearIcon.setVisibility(View.GONE);
                    // The name field's clear button shows whenever the field has text, whether it
                    // is focused or not.
                    owner.nameClearButton.setVisibility(TextUtils.isEmpty(owner.nameEdit.getText().toString()) ? View.GONE : View.VISIBLE);
                }
                break;
            default:
                owner.urlError.setTextColor(ResourceLoaderFactory.getColorSafe(owner.activity, hasFocus ? R.color.blue_a100 : R.color.gray4_a100));
                owner.urlUnderline.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                owner.urlUnderline.setBackgroundColor(ResourceLoaderFactory.getColorSafe(owner.activity, hasFocus ? R.color.blue_a100 : R.color.gray3_a100));
                owner.urlLabel.setText(owner.appRepository.context.getString(R.string.dlg_edit_bookmark_url_hint));
                owner.urlLabel.setTextColor(ResourceLoaderFactory.getColorSafe(owner.activity, R.color.bookmarks_empty_sub));
                // The hint label shows only while the URL field is empty.
                owner.urlLabel.setVisibility(TextUtils.isEmpty(owner.urlEdit.getText().toString()) ? View.VISIBLE : View.GONE);
                owner.urlClearIcon.setVisibility(View.GONE);
                // The URL field's clear button shows only while the field is focused and has text,
                // unlike the name field's button.
                owner.urlClearButton.setVisibility(!hasFocus || TextUtils.isEmpty(owner.urlEdit.getText().toString()) ? View.GONE : View.VISIBLE);
        }
    }
}
