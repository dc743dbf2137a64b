/*
 * Base list adapter that inflates each row from the layout given to the constructor, stores a
 * subclass-built holder in the view's tag and hands every row to setView for binding. Subclasses
 * supply initView, called only when a fresh view is inflated, and setView, called on each getView.
 * The view first handed out for position 0 is tracked so it is not reused for other rows.
 */
package com.ne.hdv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class AbstractArrayAdapter<T> extends ArrayAdapter<T> {
    private int layoutId;
    private View dummyView;

    public AbstractArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        layoutId = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view;
        AbstractViewHolder viewHolder;

        // The view first handed out for position 0 is never recycled for other positions
        if(convertView == null || (position != 0 && dummyView == convertView)) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutId,  null);
            viewHolder = initView(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
        }

        // The position-0 view is recorded only once; notifyDataSetChanged clears it so the first
        // position-0 view after a data change becomes the tracked one.
        if (position == 0 && dummyView == null) dummyView = view;

        viewHolder = (AbstractViewHolder)view.getTag();
        // Reused views carry the holder of an earlier row, so its position is refreshed on each
        // bind.
        viewHolder.position = position;

        setView(viewHolder, position, getItem(position));

        return view;
    }

    public abstract AbstractViewHolder initView(View view);

    public abstract void setView(AbstractViewHolder viewHolder, int position, T item);

    @Override
    public void notifyDataSetChanged() {
        dummyView = null;
        super.notifyDataSetChanged();
    }

    public static abstract class AbstractViewHolder {
        int position;
    }
}
