/*
 * Completion callback BaseDialogFragment takes from its target fragment or activity.
 */
package com.ne.hdv.base;

public interface DialogActionListener {

    void onComplete();
}
