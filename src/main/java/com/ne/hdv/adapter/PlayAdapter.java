/*
 * Shows a playlist of items, each with a thumbnail, title, time and info text, a selection
 * checkbox and a drag handle, and tints the row at the current index. An item is inserted at the
 * top only if no existing item has the same play id, compared without case. Removal finds an item
 * by play id and notifies the view of that one row, while setCurrentIndex redraws all rows. Taps
 * and long taps go to the listener with the item, and touching the handle asks the listener to
 * start dragging that holder. Every view is null-checked before use, so a layout lacking any of
 * these views still binds.
 */
package com.ne.hdv.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.ne.hdv.R;
import com.ne.hdv.data.PlayItem;

import java.util.List;

public class PlayAdapter extends ReSelectableAdapter<PlayItem, PlayAdapter.PlayHolder> {

    private Context context;

    /**
     * The row at this position gets the red tint; -1 matches no row.
     */
    private int index = -1;

    public PlayAdapter(Context context, int layoutId, List<PlayItem> items, PlayAdapterListener listener) {
        super(layoutId, items, context);
        this.listener = listener;
        this.context = context;
    }

    public class PlayHolder extends ReAbstractViewHolder {
        LinearLayout root;
        ImageView thumbnail;
        TextView title;
        TextView info;
        CheckBox checkbox;
        ImageView move;
        View line;

        public PlayHolder(@NonNull View view) {
            super(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final PlayHolder holder, final int position) {

        PlayItem item = items.get(position);
        if (null != item) {

            if (null != holder.root) {
                holder.root.setBackgroundResource(position == index ? R.color.red_a10 : R.color.transparent);
            }

            if (null != holder.title) {
                holder.title.setText(item.getTitle());
            }

            if (null != holder.info) {
                // Builds time alone, info alone, or "time info" joined by a space; for example,
                // time "3:25" and info "HD" give "3:25 HD".
                String infoString = TextUtils.isEmpty(item.getTime()) ? "" : "" + item.getTime();
                infoString = infoString + (TextUtils.isEmpty(item.getInfo()) ? "" : " " + item.getInfo());
                holder.info.setText(infoString);
            }

            if (null != holder.thumbnail) {
                // An empty thumbnail address shows the gray camera icon; otherwise Glide loads the
                // image center-cropped.
                if (!TextUtils.isEmpty(item.getThumbnail())) {
                    Glide.with(context).load(item.getThumbnail()).centerCrop().into(holder.thumbnail);
                } else {
                    holder.thumbnail.setImageResource(R.drawable.ic_videocam_gray_24);
                }
            }

            if (null != holder.checkbox) {
                holder.checkbox.setChecked(item.isSelected());
            }

            if (null != holder.line) {
                // Hides the divider under the last row only.
                boolean isLastLine = position == getItemCount() - 1 ? true : false;
                holder.line.setVisibility(isLastLine ? View.GONE : View.VISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public PlayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final PlayHolder holder = new PlayHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));

        holder.root = (LinearLayout) holder.fv(R.id.layout_play);

        holder.thumbnail = (ImageView) holder.fv(R.id.image_thumbnail);
        holder.title = (TextView) holder.fv(R.id.text_title);
        holder.info = (TextView) holder.fv(R.id.text_info);

        holder.line = holder.fv(R.id.line);

        holder.checkbox = (CheckBox) holder.fv(R.id.checkbox);

        holder.move = (ImageView) holder.fv(R.id.image_move);

        holder.setOnCellClickListener(new ReAbstractViewHolder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int index, ReAbstractViewHolder holder) {
                // Negative indices and indices at or past the list size are dropped.
                if (listener != null && items.size() > index && index >= 0) {
                    listener.OnItemClick(index, items.get(index));
                }
            }

            @Override
            public boolean onItemViewLongClick(int index, ReAbstractViewHolder holder) {
                if (listener != null && items.size() > index && index >= 0) {
                    listener.OnItemLongClick(index, items.get(index));
                }
                // Always reports the long click as consumed, even when there is no listener.
                return true;
            }
        });

        if (null != holder.move) {
            // Every touch event on the handle calls onStartDrag, not only the first one. Returning
            // false lets the event go on to other handlers.
            holder.move.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (listener != null) {
                        ((PlayAdapterListener) listener).onStartDrag(holder);
                    }

                    return false;
                }
            });
        }

        return holder;
    }

    /**
     * Null items and duplicate play ids are ignored; a new item goes to position 0 and only that
     * row is notified.
     */
    public void insertPlayItem(PlayItem item) {
        if (null == item) { return; }
        if (isContains(item.getPlayId())) { return; }
        items.add(0, item);
        notifyItemInserted(0);
    }

    /**
     * Returns false for a null list or an empty id; the scan continues over the whole list even
     * after a match.
     */
    public boolean isContains(String playId) {
        boolean isContain = false;
        if (items == null || TextUtils.isEmpty(playId)) { return isContain; }
        for (PlayItem it : items) {
            if (null != it && it.getPlayId() != null && it.getPlayId().equalsIgnoreCase(playId)) { isContain = true; }
        }
        return isContain;
    }

    public void setCurrentIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    /**
     * Removes only the first matching item and then stops; a null playId matches nothing, since
     * equalsIgnoreCase(null) is false.
     */
    public void removeItem(String playId) {
        if (null == items) { return; }
        int i;
        for (i = 0; i < items.size(); i++) {
            PlayItem item = items.get(i);
            if (null != item && item.getPlayId() != null && item.getPlayId().equalsIgnoreCase(playId)) {
                items.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public interface PlayAdapterListener extends ReAdapter.ReOnItemClickListener<PlayItem> {
        /**
         * Receives the holder whose move handle was touched.
         */
        void onStartDrag(ReAbstractViewHolder holder);
    }
}
