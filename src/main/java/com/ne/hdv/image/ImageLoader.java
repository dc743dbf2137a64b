package com.ne.hdv.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;

/** Square thumbnails of local video files for the old video grid, loaded and cached by Glide. */
public class ImageLoader {
    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /** Shows a frame of the video at path, size x size; non-zero resource ids are shown while loading / on failure. */
    public void displayImage(ImageView view, String path, int size, int placeholderRes, int errorRes) {
        RequestBuilder<Drawable> request = Glide.with(context).load(new File(path)).override(size).centerCrop();
        if (placeholderRes != 0) request = request.placeholder(placeholderRes);
        if (errorRes != 0) request = request.error(errorRes);
        request.into(view);
    }
}
