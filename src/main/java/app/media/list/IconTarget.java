/*
 * Glide target that shows a loaded bitmap with rounded corners in a bookmark row's icon view.
 * BookmarkAdapter creates one per load, with mode 0 for ad-box rows and mode 1 for favicons; Glide
 * calls setResource when the bitmap arrives, which hands it to showBitmap. The radius is converted
 * from dp with the adapter's context, which must still be set when the load completes.
 */
package app.media.list;

import app.ui.AppUtils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

public final class IconTarget extends BitmapImageViewTarget {

   public final BookmarkAdapter adapter;

   public final BookmarkViewHolder holder;

   public final int mode;

   public IconTarget(BookmarkAdapter adapter, ImageView view, BookmarkViewHolder holder, int mode) {
      super(view);
      this.mode = mode;
      this.adapter = adapter;
      this.holder = holder;
   }

   // Mode 0 rounds the loaded icon with a 5dp corner radius, any other mode with 10dp.
   public final void showBitmap(Bitmap bitmap) {
      switch(this.mode) {
      case 0: {
         BookmarkAdapter owner = this.adapter;
         Resources resources = owner.context.getResources();
         RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
         drawable.setCornerRadius(AppUtils.dpToPx(5.0F, owner.context));
         // holder.iconView is the same view this target was built with, so the rounded drawable
         // replaces whatever Glide would have shown.
         this.holder.iconView.setImageDrawable(drawable);
         break;
      }
      default: {
         BookmarkAdapter owner = this.adapter;
         Resources resources = owner.context.getResources();
         RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
         drawable.setCornerRadius(AppUtils.dpToPx(10.0F, owner.context));
         this.holder.iconView.setImageDrawable(drawable);
      }
      }

   }

   /**
    * Overridden so the plain bitmap never reaches the view directly; both branches round it
    * through showBitmap.
    */
   @Override
   protected final void setResource(Bitmap resource) {
      switch(this.mode) {
      case 0:
         this.showBitmap(resource);
         return;
      default:
         this.showBitmap(resource);
         return;
      }
   }
}
