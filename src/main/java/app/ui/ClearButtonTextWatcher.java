/*
 * Keeps a bookmark dialog field's hint label and clear button in step with its text. The label
 * shows only while the field is empty, and the clear button only while it has text. Mode 0 serves
 * the name field and any other mode serves the URL field; only afterTextChanged acts.
 */
package app.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

public final class ClearButtonTextWatcher implements TextWatcher {

    private final int mode;
    private final BookmarkEditDialog owner;

    public ClearButtonTextWatcher(BookmarkEditDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    private void beforeNameChange(int start, int before, int count, CharSequence s) {

    }

    private void onNameChange(int start, int before, int count, CharSequence s) {

    }

    private void beforeUrlChange(int start, int before, int count, CharSequence s) {

    }

    private void onUrlChange(int start, int before, int count, CharSequence s) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean empty;

        switch (mode) {
            case 0:
                // This runs after every edit, so typing the first character hides the label and
                // deleting the last one brings it back.
                empty = TextUtils.isEmpty(s.toString());

                owner.nameLabel.setVisibility(empty ? View.VISIBLE : View.GONE);
                owner.nameClearButton.setVisibility(empty ? View.GONE : View.VISIBLE);
                break;
            default:
                empty = TextUtils.isEmpty(s.toString());
                owner.urlLabel.setVisibility(empty ? View.VISIBLE : View.GONE);
                owner.urlClearButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
