/*
 * Hosts a CropView in the layout's holder and, on save, cuts the frame out of the shown bitmap and
 * writes it under a millisecond-timestamp name. The frame is kept in bitmap pixels, not screen
 * pixels. CropView maps touches through the inverse of the ImageView's image matrix and maps the
 * frame forward through that matrix to draw it. This keeps the saved crop matching what the user
 * saw, however the image is scaled on screen. RESULT_OK tells the caller a photo was written.
 */
package com.ixberix.bodyslimfacethinselfiephoto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.BodyShape.bodyretouch.PlasticSurgery.bodylimmer.R;
import com.ixberix.bodyslimfacethinselfiephoto.Commonclasses.AppState;
import com.ixberix.bodyslimfacethinselfiephoto.Commonclasses.HomeScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows HomeScreen.croppedBitmap under a crop frame that the user drags out with a finger, and
 * saves the framed part as a JPEG into the save folder.
 */
public class CropActivity extends Activity implements View.OnClickListener {

    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = new CropView(this, HomeScreen.croppedBitmap);
        ((FrameLayout) findViewById(R.id.cropHolder)).addView(cropView);
        findViewById(R.id.btnSaveCrop).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Rect frame = cropView.frame;
        // A tap without a drag collapses the frame to a single point, and createBitmap would
        // reject a zero width or height.
        if (frame.width() == 0 || frame.height() == 0) {
            Toast.makeText(this, "Drag across the photo to frame it", Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap cropped = Bitmap.createBitmap(cropView.bitmap, frame.left, frame.top, frame.width(), frame.height());
        File folder = new File(AppState.storageLocation);
        // mkdirs does nothing when the folder already exists. Its result is not checked, so a
        // folder that can't be made shows up as the IOException below.
        folder.mkdirs();
        // Names are currentTimeMillis values, so two saves in the same millisecond would write the
        // same file.
        File photo = new File(folder, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(photo);
            // Quality 95 on JPEG's 0 to 100 scale.
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the photo", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "Saved to " + photo.getAbsolutePath(), Toast.LENGTH_LONG).show();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The photo with the crop frame, which starts as the whole photo. A finger down marks one
     * corner and where it moves or lifts marks the other, in the photo's own pixels.
     */
    static class CropView extends ImageView {
        final Bitmap bitmap;
        final Rect frame;
        final Paint paint = new Paint();
        float startX;
        float startY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            // Starting with the whole photo lets Save work even when the user never drags.
            frame = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            setImageBitmap(bitmap);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.YELLOW);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            RectF shown = new RectF(frame);
            // mapRect moves the frame from photo pixels to view pixels. For example, a
            // 1000-pixel-wide photo shown at half size draws a frame spanning x 200 to 600 at x
            // 100 to 300, plus any centring offset.
            getImageMatrix().mapRect(shown);
            canvas.drawRect(shown, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Matrix toPhoto = new Matrix();
            // The inverse matrix turns view coordinates back into photo pixels. At scale 0.5 with
            // no offset, a touch at view x 150 lands on photo x 300.
            getImageMatrix().invert(toPhoto);
            float[] point = {event.getX(), event.getY()};
            toPhoto.mapPoints(point);
            // Clamping keeps both corners inside the bitmap, so onClick never asks createBitmap
            // for pixels outside it; a touch left of the image counts as x 0.
            float x = Math.max(0, Math.min(bitmap.getWidth(), point[0]));
            float y = Math.max(0, Math.min(bitmap.getHeight(), point[1]));
            // Every action other than down, including move and up, rebuilds the frame from the
            // stored start corner.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startX = x;
                startY = y;
            } else {
                // min and max order the corners, so dragging up or left still gives a positive
                // size. Truncating to int can turn a very short drag into width 0, which onClick
                // refuses.
                frame.set((int) Math.min(startX, x), (int) Math.min(startY, y), (int) Math.max(startX, x), (int) Math.max(startY, y));
                invalidate();
            }
            // Returning true claims the gesture so that the move and up events keep arriving.
            return true;
        }
    }
}
