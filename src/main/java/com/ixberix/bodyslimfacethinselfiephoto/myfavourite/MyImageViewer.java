/*
 * Lists the save folder once in onCreate, sorts the image files by modification time and adds a
 * square thumbnail for each file to a GridLayout, with the File as the view's tag. A tap decodes
 * that file again at screen width into a view that covers the grid. Back hides that view before it
 * would leave the screen. Nothing refreshes while the screen is open, so photos saved in the
 * meantime appear only on the next visit.
 */
package com.ixberix.bodyslimfacethinselfiephoto.myfavourite;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.BodyShape.bodyretouch.PlasticSurgery.bodylimmer.R;
import com.ixberix.bodyslimfacethinselfiephoto.Commonclasses.AppState;
import com.ixberix.bodyslimfacethinselfiephoto.wrpimage.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * My Work: the photos in the save folder, newest first, as a grid of thumbnails. A tap shows one
 * large, and Back returns to the grid.
 */
public class MyImageViewer extends Activity implements View.OnClickListener {

    View gridScroll;
    ImageView largeImage;
    int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_image_viewer);
        gridScroll = findViewById(R.id.gridScroll);
        largeImage = (ImageView) findViewById(R.id.largeImage);
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        ArrayList<File> photos = new ArrayList<File>();
        File[] files = new File(AppState.storageLocation).listFiles();
        // listFiles answers null when the folder is missing or unreadable, as before the first
        // save; the empty array then leads to the no-photos text.
        for (File file : files == null ? new File[0] : files) {
            // Lower-casing first lets .JPG or .Jpeg match. The pattern must match the whole name
            // and accepts jpg, jpeg and png.
            if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
                photos.add(file);
            }
        }
        Collections.sort(photos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are swapped so that larger, newer timestamps sort first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        findViewById(R.id.tvNoPhotos).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);

        GridLayout grid = (GridLayout) findViewById(R.id.photoGrid);
        // Cells share the screen width equally; a 1080-pixel screen with 3 columns gives 360-pixel
        // squares.
        int size = screenWidth / grid.getColumnCount();
        for (File photo : photos) {
            ImageView thumbnail = new ImageView(this);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A file that fails to decode gives null and an empty cell instead of a crash.
            thumbnail.setImageBitmap(decode(photo, size));
            thumbnail.setContentDescription(photo.getName());
            thumbnail.setTag(photo);
            thumbnail.setOnClickListener(this);
            grid.addView(thumbnail, size, size);
        }
    }

    @Override
    public void onClick(View v) {
        File photo = (File) v.getTag();
        // Decoding again at screen width gives a sharper picture than stretching the thumbnail
        // would.
        largeImage.setImageBitmap(decode(photo, screenWidth));
        largeImage.setContentDescription(photo.getName());
        largeImage.setVisibility(View.VISIBLE);
        gridScroll.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (largeImage.getVisibility() == View.VISIBLE) {
            largeImage.setVisibility(View.GONE);
            gridScroll.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    private Bitmap decode(File photo, int size) {
        try {
            return ImageUtils.decodeSampledBitmap(this, Uri.fromFile(photo), size, size);
        } catch (IOException e) {
            return null;
        }
    }
}
