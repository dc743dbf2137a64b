/*
 * Builds a title/message dialog in two steps: newInstance creates it with a tag, and the chained
 * setters store the texts and button labels in plain fields. initViews later copies those fields
 * onto the layout and wires the buttons. The setters only assign fields, so they take effect only
 * if they run before initViews; calling one afterwards does not change the views already shown.
 */
package com.ne.hdv.common;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ne.hdv.R;
import com.ne.hdv.base.BaseDialogFragment;

/**
 * Title/message dialog of the older screens. A button whose label is null is hidden. Positive
 * reports to positiveListener, negative to negativeListener, each with the tag, then it closes.
 */
public class MessageDialog extends BaseDialogFragment {
    public static final String TAG = "MessageDialog";

    /**
     * Read once by initViews; a null title or message leaves that text view empty.
     */
    private String title;
    private String message;
    private String positiveLabel;
    private String negativeLabel;

    public static MessageDialog newInstance(String tag) {
        MessageDialog dialog = new MessageDialog();
        dialog.createArguments(tag);
        return dialog;
    }

    public MessageDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public MessageDialog setPositiveLabel(String label) {
        positiveLabel = label;
        return this;
    }

    public MessageDialog setNegativeLabel(String label) {
        negativeLabel = label;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_message;
    }

    @Override
    public void initViews() {
        ((TextView) fv(R.id.text_dlg_title)).setText(title);
        ((TextView) fv(R.id.text_message)).setText(message);
        // The layout has a delete button that this dialog never uses, so it is always removed from
        // view.
        fv(R.id.button_delete).setVisibility(View.GONE);
        Button positive = fv(R.id.button_positive);
        positive.setText(positiveLabel);
        // GONE rather than INVISIBLE, so a hidden button also gives up its space in the layout.
        positive.setVisibility(positiveLabel == null ? View.GONE : View.VISIBLE);
        positive.setOnClickListener(v -> {
            if (positiveListener != null) {
                // The listener runs before dismiss, so it is called while the dialog is still
                // open.
                positiveListener.onDialogPositive(this, dialogTag);
            }
            // Dismisses even when no listener is set, so the button always closes the dialog.
            dismiss();
        });
        Button negative = fv(R.id.button_negative);
        negative.setText(negativeLabel);
        negative.setVisibility(negativeLabel == null ? View.GONE : View.VISIBLE);
        negative.setOnClickListener(v -> {
            if (negativeListener != null) {
                negativeListener.onDialogNegative(this, dialogTag);
            }
            dismiss();
        });
    }
}
