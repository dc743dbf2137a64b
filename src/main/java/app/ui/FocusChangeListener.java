/*
 * Focus handler shared by two screens. For RenameDialog, any focus change restyles the name
 * field's underline, restores the original name as the hint, removes any error message and sets
 * the title and clear button from the field's text. For SuggestionFragment it selects the whole
 * query when the field gains focus.
 */
package app.ui;

import app.browser.SuggestionFragment;
import app.callbacks.ResourceLoaderFactory;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ne.hdv.R;

/**
 * mode 0 expects a RenameDialog host; any other value expects a SuggestionFragment.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {

    public final Fragment host;
    public final int mode;

    public FocusChangeListener(Fragment host, int requestMode) {
        this.host = host;
        this.mode = requestMode;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (mode) {
            case 0x00: {
                RenameDialog dialog = (RenameDialog) host;
                // rootView2 turns blue while the field has focus and gray when it loses it.
                dialog.rootView2.setBackgroundColor(
                        ResourceLoaderFactory.getColorSafe(
                                dialog.activity,
                                hasFocus ? R.color.blue : R.color.solid_text_gray1
                        )
                );
                // This runs on a gain and on a loss of focus, and it wipes the empty-name message
                // that ClickListener shows. That is why ClickListener drops focus before writing
                // the message.
                dialog.nameEditText.setHint(dialog.originalName);
                dialog.titleText.setText("");
                dialog.titleText.setTextColor(
                        ResourceLoaderFactory.getColorSafe(
                                dialog.activity,
                                R.color.solid_text_gray1
                        )
                );
                // Same rule as SearchTextWatcher: the title shows only while the field is empty,
                // and the clear button only while it holds text.
                dialog.titleText.setVisibility(TextUtils.isEmpty(dialog.nameEditText.getText().toString()) ? View.VISIBLE : View.GONE);
                dialog.clearIcon.setVisibility(View.GONE);
                dialog.clearButton.setVisibility(TextUtils.isEmpty(dialog.nameEditText.getText().toString()) ? View.GONE : View.VISIBLE);
            }
            break;
            default: {
                // Selecting all on focus lets the first keystroke replace the whole current query.
                if (hasFocus) ((SuggestionFragment) host).queryField.selectAll();
            }
            break;
        }
    }
}
