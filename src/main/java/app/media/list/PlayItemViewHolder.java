/*
 * Holds the child views of one playlist row. PlayListAdapter fills them in onCreateViewHolder and
 * leaves null any view whose id the layout lacks.
 */
package app.media.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PlayItemViewHolder extends ItemViewHolder {
    public CheckBox checkBox;
    public LinearLayout container;
    public ImageView dragHandle;
    public TextView infoView;
    public TextView titleView;
    public ImageView thumbnailView;
    public View divider;

    public PlayItemViewHolder(View view) {
        super(view);
    }
}
