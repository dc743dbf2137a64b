/*
 * Forwards a released back key to the activity's onBackPressed when the owning dialog's
 * dispatchBackToActivity is set; always returns false, so the dialog still handles the key itself.
 */
package com.ne.hdv.base;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final BaseDialogFragment owner;
    public BackKeyListener(BaseDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (owner.dispatchBackToActivity) {
                owner.getActivity().onBackPressed();
            }
        }
        return false;
    }
}
