/*
 * decodeSampledBitmap reads the image twice. A bounds-only pass fills outWidth and outHeight
 * without allocating pixels, ImageStore.calculateInSampleSize turns those into a power-of-two
 * sample size, and a second pass decodes at that size. The result is no smaller than requested
 * unless the image itself is; fitting it to a box is left to scaleBitmap.
 */
package com.ixberix.bodyslimfacethinselfiephoto.wrpimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ixberix.bodyslimfacethinselfiephoto.ImageStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Size conversion and image decoding for the crop screen.
 */
public class ImageUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Reads the image at uri, sampled down towards width x height. Throws IOException when it
     * can't be read as an image.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, float width, float height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        // Width and height are truncated to int, and the sample size only ever shrinks the image
        // in powers of two.
        options.inSampleSize = ImageStore.calculateInSampleSize(options, (int) width, (int) height);
        options.inJustDecodeBounds = false;
        // The stream is opened afresh because the bounds pass has already consumed the first one.
        Bitmap bitmap = decode(context, uri, options);
        if (bitmap == null) {
            throw new IOException("Not an image: " + uri);
        }
        return bitmap;
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Scales the bitmap to fit inside width x height, keeping its ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // The smaller ratio makes the limiting side fit exactly. For example, 400x200 into 100x100
        // gives scale 0.25 and a 100x50 result.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Math.max keeps a very thin image from rounding to a zero side, which createScaledBitmap
        // would reject.
        int scaledWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int scaledHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }
}
