/*
 * Holds a Resources object, and sometimes a Context, and plugs them into Glide in two roles. As a
 * model-loader factory, build creates a ResourceLoader for resource ids. As a transcoder,
 * transcode turns a decoded Bitmap resource into a drawable resource that is created lazily. The
 * kind fixed at construction picks the loader variant in build, and the Context constructor always
 * uses kind 0. The static color helper needs no instance.
 */
package app.callbacks;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.ResourceLoader;
import com.bumptech.glide.load.model.UnitModelLoader;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

/** The app's resource provider (context, resources); also Glide's resource loader factory and bitmap transcoder. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ResourceLoaderFactory implements ModelLoaderFactory, ResourceTranscoder {
    // Fixed at construction and read only by build.
    public final int kind;
    public Resources resources;
    // Set only by the Context constructor; the other constructors leave it null.
    public Context context;

    public ResourceLoaderFactory(Resources resources, int kind) {
        this.kind = kind;
        this.resources = resources;
    }

    public ResourceLoaderFactory(Context context) {
        this(context.getResources(), 0);
        this.context = context;
    }

    // Returns 0 instead of calling into a missing context, so callers get a zero color value when
    // no context is available.
    public static int getColorSafe(Context context, int colorId) {
        if (context == null) {
            return 0;
        }
        return context.getColor(colorId);
    }

    @Override
    public Resource transcode(Resource resource, Options options) {
        // Read before the null check; an instance made with the no-argument constructor holds null
        // here.
        Resources resources = this.resources;
        // A null input yields null rather than a wrapper.
        if (resource == null) {
            return null;
        }
        // Wraps the bitmap so the BitmapDrawable is built only when first requested, using these
        // Resources.
        return LazyBitmapDrawableResource.obtain(resources, (Resource<Bitmap>) resource);
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory factory) {
        // Kind 1 reads through a Uri-to-ParcelFileDescriptor loader from the factory. Any other
        // kind reads the resource Uri itself.
        switch (this.kind) {
            case 1:
                return new ResourceLoader(this.resources, factory.build(Uri.class, ParcelFileDescriptor.class));
            default:
                return new ResourceLoader(this.resources, UnitModelLoader.getInstance());
        }
    }

    // Nothing to release, since the factory keeps no loaders or caches of its own.
    @Override
    public void teardown() {
    }

    // Leaves resources and context null with kind 0.
    public ResourceLoaderFactory() {
        this.kind = 0;
    }
}
