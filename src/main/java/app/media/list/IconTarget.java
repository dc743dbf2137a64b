package app.media.list;

import app.graphics.RoundedIconDrawable;
import app.image.BitmapViewTarget;
import app.ui.AppUtils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a loaded bitmap in the row's icon view as a rounded drawable. Corner radius depends on
 * mode: BookmarkAdapter passes 0 for rows with id -2 and 1 for favicons.
 */
public final class IconTarget extends BitmapViewTarget {

   public final BookmarkAdapter adapter;

   public final BookmarkViewHolder holder;

   public final int mode;

   public IconTarget(BookmarkAdapter adapter, ImageView view, BookmarkViewHolder holder, int mode) {
      super(view, 0);
      this.mode = mode;
      this.adapter = adapter;
      this.holder = holder;
   }

   // Mode 0 rounds the loaded icon with a 5dp corner radius, any other mode with 10dp.
   @Override
   public final void showBitmap(Bitmap bitmap) {
      switch(this.mode) {
      case 0: {
         BookmarkAdapter owner = this.adapter;
         Resources resources = owner.context.getResources();
         RoundedIconDrawable drawable = new RoundedIconDrawable(resources, bitmap);
         drawable.setCornerRadius(AppUtils.dpToPx(5.0F, owner.context));
         this.holder.iconView.setImageDrawable(drawable);
         break;
      }
      default: {
         BookmarkAdapter owner = this.adapter;
         Resources resources = owner.context.getResources();
         RoundedIconDrawable drawable = new RoundedIconDrawable(resources, bitmap);
         drawable.setCornerRadius(AppUtils.dpToPx(10.0F, owner.context));
         this.holder.iconView.setImageDrawable(drawable);
      }
      }

   }

   @Override
   public final void setResource(Object resource) {
      // Both modes go through showBitmap. A resource that is not a Bitmap throws
      // ClassCastException.
      switch(this.mode) {
      case 0:
         this.showBitmap((Bitmap)resource);
         return;
      default:
         this.showBitmap((Bitmap)resource);
         return;
      }
   }
}
