/*
 * Base holder for the older adapters. fv finds child views of the row through an unchecked generic
 * cast, and setOnCellClickListener sends whole-row taps and long taps to one listener.
 */
package com.ne.hdv.adapter;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

/** Row holder of the older adapters: view lookup by id and whole-row click / long click. */
public abstract class ReAbstractViewHolder extends RecyclerView.ViewHolder {

    public interface OnItemViewClickListener {
        void onItemViewClick(int position, ReAbstractViewHolder holder);

        boolean onItemViewLongClick(int position, ReAbstractViewHolder holder);
    }

    public ReAbstractViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T fv(@IdRes int id) {
        return (T) itemView.findViewById(id);
    }

    public void setOnCellClickListener(OnItemViewClickListener listener) {
        // getAdapterPosition is read at click time, so it follows rows that have moved; it can be
        // NO_POSITION (-1) during an update.
        itemView.setOnClickListener(v -> listener.onItemViewClick(getAdapterPosition(), this));
        itemView.setOnLongClickListener(v -> listener.onItemViewLongClick(getAdapterPosition(), this));
    }
}
