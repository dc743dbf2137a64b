/*
 * Option-selection callback BaseDialogFragment takes from its target fragment or activity.
 */
package com.ne.hdv.base;

public interface StringCallback {

    void onSelected(String option);
}
