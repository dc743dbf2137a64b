/*
 * Glide target that receives a loaded Bitmap and puts rounded drawables over it into the views of
 * the object it was built for, with kind choosing the host type. When Glide delivers a bitmap,
 * setResource forwards it to onBitmapLoaded. The drawables are therefore set on the host's own
 * view fields rather than on the ImageView given to the constructor. Kinds 0 and 1 show a circular
 * crop on a YPlayerActivity. Any other kind sets three views of a BrowserFragment with 5 dp
 * rounded corners.
 */
package app.callbacks;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.browser.BrowserFragment;
import app.ui.AppUtils;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

import com.ne.hdv.YPlayerActivity;

public final class ThumbnailTarget extends BitmapImageViewTarget {
    /**
     * Kinds 0 and 1 both mean a YPlayerActivity host; any other value means a BrowserFragment.
     */
    public final int kind;
    public final Object target;

    public ThumbnailTarget(Object obj, ImageView imageView, int kind) {
        super(imageView);
        this.kind = kind;
        this.target = obj;
    }

    /**
     * Each RoundedBitmapDrawable wraps the same bitmap instead of copying it.
     */
    public final void onBitmapLoaded(Bitmap bitmap) {
        switch (this.kind) {
            case 0: {
                YPlayerActivity activity = (YPlayerActivity) this.target;
                Resources resources = activity.getResources();
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
                // show the bitmap as a circle: the radius is half the shorter side
                drawable.setCircular(true);
                // Kinds 0 and 1 both write the activity's channelThumbnail.
                activity.channelThumbnail.setImageDrawable(drawable);
                return;
            }
            case 1: {
                YPlayerActivity activity = (YPlayerActivity) this.target;
                Resources resources = activity.getResources();
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
                // show the bitmap as a circle: the radius is half the shorter side
                drawable.setCircular(true);
                activity.channelThumbnail.setImageDrawable(drawable);
                return;
            }
            default: {
                BrowserFragment browserFragment = (BrowserFragment) this.target;
                Resources resources = browserFragment.getResources();
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
                // Each of the three views below gets its own drawable with 5 dp corners.
                float radius = AppUtils.dpToPx(5.0f, browserFragment.getActivity());
                drawable.setCornerRadius(radius);
                browserFragment.thumbnailView.setImageDrawable(drawable);
                // A drawable's bounds belong to the view that draws it, so each view needs its own
                // wrapper around the shared bitmap.
                RoundedBitmapDrawable faviconDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
                faviconDrawable.setCornerRadius(radius);
                browserFragment.faviconView.setImageDrawable(faviconDrawable);
                RoundedBitmapDrawable previewDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
                previewDrawable.setCornerRadius(radius);
                browserFragment.previewView.setImageDrawable(previewDrawable);
                return;
            }
        }
    }

    /**
     * Replaces the default, which would set the bound ImageView, so every bitmap goes through
     * onBitmapLoaded; all three branches behave the same.
     */
    @Override
    protected final void setResource(Bitmap obj) {
        switch (this.kind) {
            case 0:
                onBitmapLoaded(obj);
                return;
            case 1:
                onBitmapLoaded(obj);
                return;
            default:
                onBitmapLoaded(obj);
                return;
        }
    }
}
