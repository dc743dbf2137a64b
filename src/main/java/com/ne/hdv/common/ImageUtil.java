package com.ne.hdv.common;

import android.graphics.Bitmap;

import com.bumptech.glide.e_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Image helpers of the older screens; decoding is the app's own (e_2). */
public final class ImageUtil {

    /** Decodes stored image bytes for a view of about width x height. */
    public static Bitmap getImage(byte[] data, int width, int height) {
        return e_2.o(width, data, height);
    }

    /** Reads the whole stream and closes it. */
    public static byte[] getBytes(InputStream in) throws IOException {
        try (InputStream is = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
