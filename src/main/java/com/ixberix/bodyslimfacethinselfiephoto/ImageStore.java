/*
 * Static holders for the screen size and the source bitmap, plus two stateless helpers. One picks
 * a BitmapFactory sample size and the other turns an image Uri into a file path.
 */
package com.ixberix.bodyslimfacethinselfiephoto;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The screen size and the photo being edited, with the helpers that read and sample images.
 */
public class ImageStore {

    public static int screenWidth;
    public static int screenHeight;
    public static Bitmap sourceBitmap;

    /**
     * The largest power of two that, as a sample size, keeps both sides of the image in options at
     * least the requested size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Doubles while one more halving would still meet both requests. For a 4000x3000 image
        // asked for 1000x1000, size 2 gives 2000x1500, which passes. Size 4 would give 1000x750,
        // which fails on height, so the answer is 2. An image already smaller than requested stays
        // at 1.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * The file path of a file: Uri, or of a content: Uri through MediaStore's DATA column; null
     * when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read, and getColumnIndexOrThrow throws if the provider has no
            // DATA column. The finally block closes the cursor on every way out.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
        } finally {
            cursor.close();
        }
    }
}
