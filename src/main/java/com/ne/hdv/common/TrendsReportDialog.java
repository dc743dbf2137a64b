/*
 * Collects a free-text reason for reporting a trend entry. initViews wires both buttons: Report
 * reads the text field at click time and passes it to its own listener, and Cancel goes through
 * the base class's negative listener. Both buttons then dismiss the dialog.
 */
package com.ne.hdv.common;

import android.widget.EditText;

import com.ne.hdv.R;
import com.ne.hdv.base.BaseDialogFragment;

/** Asks why a trend entry is reported. Report hands the text to the listener; Cancel tells negativeListener. */
public class TrendsReportDialog extends BaseDialogFragment {
    public static final String TAG = "TrendsReportDialog";

    /**
     * Kept apart from the base listeners because it must carry the typed text; while it is null,
     * Report only closes the dialog.
     */
    private TrendsReportDialogListener listener;

    public interface TrendsReportDialogListener {
        void onReportButtonClick(String reportContent);
    }

    public static TrendsReportDialog newInstance(String tag) {
        TrendsReportDialog dialog = new TrendsReportDialog();
        dialog.createArguments(tag);
        return dialog;
    }

    public void setListener(TrendsReportDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_trends_report;
    }

    @Override
    public void initViews() {
        // The field is read inside the click handler, not here, so the text typed last is sent; an
        // empty field gives an empty string.
        EditText content = fv(R.id.edit_title);
        fv(R.id.button_positive).setOnClickListener(v -> {
            if (listener != null) {
                listener.onReportButtonClick(content.getText().toString());
            }
            dismiss();
        });
        fv(R.id.button_negative).setOnClickListener(v -> {
            if (negativeListener != null) {
                negativeListener.onDialogNegative(this, dialogTag);
            }
            dismiss();
        });
    }
}
