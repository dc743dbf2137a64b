/*
 * Base holder that gives rows a child-view lookup and a single listener for taps and long presses
 * on the whole row.
 */
package app.media.list;

import app.callbacks.ItemClickListener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
    
    public ItemEventListener itemListener;
    public final ArrayList items = new ArrayList();

    public ItemViewHolder(View view) {
        super(view);
    }

    /**
     * Returns null when the id is absent or a ClassCastException is caught and logged.
     */
    public final View findChildView(int id) {
        try {
            return this.itemView.findViewById(id);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The row does not respond to taps until this runs. It stores the listener and then installs
     * tap and long-press handlers on the row view.
     */
    public final void setItemListener(ItemEventListener itemEventListener) {
        this.itemListener = itemEventListener;
        this.itemView.setOnClickListener(new ItemClickListener(this,1));
        this.itemView.setOnLongClickListener(new LongClickListener(this));
    }
}
