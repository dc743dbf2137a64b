package com.ne.hdv.adapter;

import android.content.Context;

import java.util.List;

/** ReAdapter with a check (selection) mode that redraws the rows when it changes. */
public abstract class ReSelectableAdapter<T, VH extends ReAbstractViewHolder> extends ReAdapter<T, VH> {
    protected boolean checkMode;

    public ReSelectableAdapter(int layoutId, List<T> items, Context context) {
        super(layoutId, items);
    }

    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        notifyDataSetChanged();
    }
}
