/*
 * Holds a bookmark row's views; BookmarkAdapter.onCreateViewHolder looks each one up by id and
 * assigns these public fields.
 */
package app.media.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public final class BookmarkViewHolder extends ItemViewHolder {

   public ImageView checkView;

   public ImageView iconView;

   public TextView initialView;

   public ImageButton selectButton;

   public TextView titleView;

   public BookmarkViewHolder(View view) {
      super(view);
   }
}
