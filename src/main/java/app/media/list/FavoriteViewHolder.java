/*
 * Holds the child views of one favorite row and its action listener. FavoriteAdapter assigns every
 * field.
 */
package app.media.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.wrapper.Wrapper;

public final class FavoriteViewHolder extends ItemViewHolder {
    public ImageView badgeView;
    public Wrapper actionListener;
    public TextView titleView;
    public ImageView iconView;
    public TextView urlView;
    public TextView initialView;
    public ImageButton moreButton;

    public FavoriteViewHolder(View view) {
        super(view);
    }
}
