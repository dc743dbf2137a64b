/*
 * Turns a long press on a row into onItemLongClick on the holder's listener, using the position
 * read at press time. The listener's result becomes the consumed flag.
 */
package app.media.list;

import android.view.View;

public final class LongClickListener implements View.OnLongClickListener {

    public final ItemViewHolder holder;

    public LongClickListener(ItemViewHolder itemViewHolder) {
        this.holder = itemViewHolder;
    }

    @Override
    public final boolean onLongClick(View v) {
        ItemViewHolder holder = this.holder;
        return holder.itemListener.onItemLongClick(holder.getPosition());
    }
}
