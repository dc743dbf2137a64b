/*
 * Updates views after each edit according to whether the text is empty. For the rename dialog it
 * only switches the title and clear button. For the suggestion screen it copies the typed text
 * into emptyLabel and cancels the handler's pending work on every change. After the edit, if the
 * text is not empty, it sends message 0 to uiHandler, so only the latest text reaches the handler.
 */
package app.ui;

import app.browser.SuggestionFragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * mode 0 means host is a RenameDialog; any other value means a SuggestionFragment. beforeTextChanged
 * does nothing in either case.
 */
public final class SearchTextWatcher implements TextWatcher {

    public final Fragment host;
    public final int mode;

    public SearchTextWatcher(Fragment host, int requestMode) {
        this.host = host;
        this.mode = requestMode;
    }

    @Override public void beforeTextChanged(CharSequence

                                                    s, int start, int count, int after) {
        switch (mode) {
            case 0x00: {
            }
            break;
            default: {
            }
            break;
        }
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (mode) {
            case 0x00: {
            }
            break;
            default: {
                SuggestionFragment search = (SuggestionFragment) host;
                // The label gets the raw text on every change, before the visibility rules below
                // are applied.
                search.emptyLabel.setText(s.toString());
                // A null token removes every pending callback and message on uiHandler, so
                // messages left by earlier keystrokes are dropped before afterTextChanged sends a
                // new one.
                search.uiHandler.removeCallbacksAndMessages(null);
            }
            break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        switch (mode) {
            case 0x00: {
                boolean empty = TextUtils.isEmpty(s.toString());
                RenameDialog dialog = (RenameDialog) host;
                // The title shows only while the field is empty; the clear button only while it
                // has text.
                dialog.titleText.setVisibility(empty ? View.VISIBLE : View.GONE);
                dialog.clearButton.setVisibility(!empty ? View.VISIBLE : View.GONE);
            }
            break;
            default: {
                boolean empty = TextUtils.isEmpty(s.toString());
                SuggestionFragment search = (SuggestionFragment) host;
                // With text, the clear controls, label, suggestion list and mic icon show and the
                // search icon hides; empty text reverses every one.
                search.clearButton.setVisibility(empty ? View.GONE : View.VISIBLE);
                search.emptyLabel.setVisibility(empty ? View.GONE : View.VISIBLE);
                search.suggestionList.setVisibility(empty ? View.GONE : View.VISIBLE);
                search.micIcon.setVisibility(empty ? View.GONE : View.VISIBLE);
                search.clearContainer.setVisibility(empty ? View.GONE : View.VISIBLE);
                search.searchIcon.setVisibility(empty ? View.VISIBLE : View.GONE);
                // Empty text sends nothing, and onTextChanged has already cleared the queue, so
                // clearing the field leaves the handler idle.
                if (!empty) {
                    search.uiHandler.sendEmptyMessage(0x00);
                }
            }
            break;
        }
    }
}
