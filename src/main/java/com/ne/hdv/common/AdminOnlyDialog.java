package com.ne.hdv.common;

import android.widget.TextView;

import com.ne.hdv.R;
import com.ne.hdv.base.BaseDialogFragment;
import com.ne.hdv.data.TrendItem;

/** Debug-only moderation of an unconfirmed trend entry: play it, confirm it or delete it. */
public class AdminOnlyDialog extends BaseDialogFragment {
    public static final String TAG = "AdminOnlyDialog";

    private TrendItem item;
    private AdminOnlyDialogListener listener;

    public interface AdminOnlyDialogListener {
        void onPlayButtonClick(TrendItem item);

        void onConfirmButtonClick(TrendItem item);

        void onDeleteButtonClick(TrendItem item);
    }

    public static AdminOnlyDialog newInstance(String tag, TrendItem item) {
        AdminOnlyDialog dialog = new AdminOnlyDialog();
        dialog.item = item;
        dialog.createArguments(tag);
        return dialog;
    }

    public void setListener(AdminOnlyDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_admin_only;
    }

    @Override
    public void initViews() {
        // A dialog that the system recreates has no item, like the other dialogs that keep theirs
        // in a plain field, so it opens without the URL.
        if (item != null) ((TextView) fv(R.id.text_report_url)).setText(item.getTrendUrl());
        fv(R.id.button_play).setOnClickListener(v -> {
            if (listener != null) listener.onPlayButtonClick(item);
        });
        fv(R.id.button_positive).setOnClickListener(v -> {
            if (listener != null) listener.onConfirmButtonClick(item);
            dismiss();
        });
        fv(R.id.button_delete).setOnClickListener(v -> {
            if (listener != null) listener.onDeleteButtonClick(item);
            dismiss();
        });
        fv(R.id.button_negative).setOnClickListener(v -> dismiss());
    }
}
