package com.ne.hdv.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** RecyclerView adapter of the older screens over a shared item list, with a row click callback. */
public abstract class ReAdapter<T, VH extends ReAbstractViewHolder> extends RecyclerView.Adapter<VH> {

    public interface ReOnItemClickListener<T> {
        void OnItemClick(int position, T item);

        void OnItemLongClick(int position, T item);
    }

    protected final int layoutId;
    protected List<T> items;
    protected ReOnItemClickListener<T> listener;

    public ReAdapter(int layoutId, List<T> items) {
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
