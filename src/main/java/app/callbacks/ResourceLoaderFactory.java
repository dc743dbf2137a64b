package app.callbacks;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.bitmap.LazyBitmapResource;
import app.engine.LoadedResource;
import app.loader.Loader;
import app.loader.LoaderFactory;
import app.loader.MultiLoaderFactory;
import app.loader.ResourceIdLoader;
import app.loader.UnitLoader;
import app.options.LoadOptions;
import app.transcode.Transcoder;

public final class ResourceLoaderFactory implements LoaderFactory, Transcoder {
    public final int kind;
    public Resources resources;

    public ResourceLoaderFactory(Resources resources, int kind) {
        this.kind = kind;
        this.resources = resources;
    }

    /**
     * A null context yields 0, a fully transparent color, instead of throwing.
     */
    public static int getColorSafe(Context context, int colorId) {
        if (context == null) {
            return 0;
        }
        return context.getColor(colorId);
    }

    @Override
    public LoadedResource transform(LoadedResource resource, LoadOptions options) {
        Resources resources = this.resources;
        // Null input gives null output.
        if (resource == null) {
            return null;
        }
        return new LazyBitmapResource(resources, resource);
    }

    @Override
    public Loader build(MultiLoaderFactory factory) {
        // Kind 1 reads through a Uri-to-ParcelFileDescriptor loader from the factory. Any other
        // kind uses UnitLoader.DEFAULT.
        switch (this.kind) {
            case 1:
                return new ResourceIdLoader(this.resources, factory.create(Uri.class, ParcelFileDescriptor.class));
            default:
                return new ResourceIdLoader(this.resources, UnitLoader.DEFAULT);
        }
    }

    /**
     * Leaves resources null and kind 0.
     */
    public ResourceLoaderFactory() {
        this.kind = 0;
    }
}
