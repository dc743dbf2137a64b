package app.callbacks;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.browser.BrowserFragment;
import app.graphics.RoundedDrawable;
import app.imageload.BitmapViewTarget;
import app.ui.AppUtils;

import com.ne.hdv.YPlayerActivity;

/**
 * Load target that shows a bitmap in a host picked by kind. Kinds 0 and 1 expect a YPlayerActivity
 * and any other kind a BrowserFragment; a host of another type throws ClassCastException on load.
 */
public final class ThumbnailTarget extends BitmapViewTarget {
    public final int kind;
    public final Object target;

    public ThumbnailTarget(Object obj, ImageView imageView, int kind) {
        super(imageView, 0);
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        switch (this.kind) {
            case 0: {
                YPlayerActivity activity = (YPlayerActivity) this.target;
                Resources resources = activity.getResources();
                RoundedDrawable drawable = new RoundedDrawable(resources, bitmap);
                // show the bitmap as a circle
                drawable.circular = true;
                drawable.applyGravity = true;
                // Half the shorter side makes a circle; a 120×80 bitmap gets radius 40.
                drawable.cornerRadius = Math.min(drawable.bitmapHeight, drawable.bitmapWidth) / 2;
                // The fields above are assigned directly, so the shader and the redraw are applied
                // by these calls.
                drawable.paint.setShader(drawable.shader);
                drawable.invalidateSelf();
                activity.channelThumbnail.setImageDrawable(drawable);
                return;
            }
            case 1: {
                YPlayerActivity activity = (YPlayerActivity) this.target;
                Resources resources = activity.getResources();
                RoundedDrawable drawable = new RoundedDrawable(resources, bitmap);
                // show the bitmap as a circle
                drawable.circular = true;
                drawable.applyGravity = true;
                drawable.cornerRadius = Math.min(drawable.bitmapHeight, drawable.bitmapWidth) / 2;
                drawable.paint.setShader(drawable.shader);
                drawable.invalidateSelf();
                activity.channelThumbnail.setImageDrawable(drawable);
                return;
            }
            default: {
                BrowserFragment browserFragment = (BrowserFragment) this.target;
                Resources resources = browserFragment.getResources();
                RoundedDrawable drawable = new RoundedDrawable(resources, bitmap);
                // One drawable instance with 5 dp corners is shared by all three views below.
                drawable.setCornerRadius(AppUtils.dpToPx(5.0f, browserFragment.getActivity()));
                browserFragment.thumbnailView.setImageDrawable(drawable);
                browserFragment.faviconView.setImageDrawable(drawable);
                browserFragment.previewView.setImageDrawable(drawable);
                return;
            }
        }
    }

    @Override
    public final void onLoadResource(Object obj) {
        // Every kind casts obj to Bitmap, so any other loaded type throws ClassCastException.
        switch (this.kind) {
            case 0:
                onBitmapLoaded((Bitmap) obj);
                return;
            case 1:
                onBitmapLoaded((Bitmap) obj);
                return;
            default:
                onBitmapLoaded((Bitmap) obj);
                return;
        }
    }
}
