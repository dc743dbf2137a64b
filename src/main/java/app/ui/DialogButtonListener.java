/*
 * Click handler shared by ConfirmDialog's buttons. The mode chosen at construction decides which
 * base-class listener is notified before the dialog is dismissed.
 */
package app.ui;

import android.view.View;

import com.ne.hdv.base.BaseDialogFragment;
import com.ne.hdv.base.DialogActionListener;
import com.ne.hdv.base.StringCallback;

public final class DialogButtonListener implements View.OnClickListener {
    public final int mode;
    public final ConfirmDialog dialog;

    public DialogButtonListener(ConfirmDialog confirmDialog, int i) {
        this.mode = i;
        this.dialog = confirmDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        BaseDialogFragment baseDialogFragment = this.dialog;
        switch (i) {
            // Positive (0) and delete (1) run the same code and pass the same dialog tag to the
            // string listener, so the listener cannot tell which of the two was pressed.
            case 0:
                StringCallback stringCallback = baseDialogFragment.stringListener;
                if (stringCallback != null) {
                    stringCallback.onSelected(baseDialogFragment.dialogTag);
                }
                baseDialogFragment.dismiss();
                break;
            case 1:
                StringCallback stringCallback2 = baseDialogFragment.stringListener;
                if (stringCallback2 != null) {
                    stringCallback2.onSelected(baseDialogFragment.dialogTag);
                }
                baseDialogFragment.dismiss();
                break;
            // Negative (2) and any other mode call the action listener's onComplete. A null
            // listener just skips to dismissal.
            default:
                DialogActionListener dialogActionListener = baseDialogFragment.actionListener;
                if (dialogActionListener != null) {
                    dialogActionListener.onComplete();
                }
                baseDialogFragment.dismiss();
                break;
        }
    }
}
