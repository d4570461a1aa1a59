/*
 * Follows a photo from the app's entry points to its results. The gallery and camera buttons on
 * HomeScreen produce intents whose results the test delivers with receiveResult; a pick leads to
 * CropActivity, whose save writes into the folder the Setting screen chose; and My Work lists what
 * is in AppState.storageLocation. Photos are small solid-colour JPEGs from the harness's writeJpeg
 * in a temporary folder, some tagged by tagRotated90 so that only their EXIF says they are turned.
 * Checks rest on width-to-height ratios with 0.02 of slack rather than on exact sizes.
 */
package com.ixberix.bodyslimfacethinselfiephoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.BodyShape.bodyretouch.PlasticSurgery.bodylimmer.R;
import com.ixberix.bodyslimfacethinselfiephoto.Commonclasses.AppState;
import com.ixberix.bodyslimfacethinselfiephoto.Commonclasses.HomeScreen;
import com.ixberix.bodyslimfacethinselfiephoto.Commonclasses.Setting;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class PhotoTest extends AppHarness {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Only DOWN and UP, 50 ms apart and with no MOVE, in the view's own coordinates.
     */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /**
     * Only the EXIF orientation tag changes, written back in place; the pixels stay as drawn, so a
     * 600x300 photo read upright comes out 300x600, a ratio of 0.5.
     */
    private static File tagRotated90(File photo) throws Exception {
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return photo;
    }

    @Test
    public void aPickedPhotoIsCroppedIntoTheFolderThatSettingsChose() throws Exception {
        HomeScreen home = startHome(false);
        Setting settings = (Setting) open(tap(home, R.id.frmsetting));
        EditText folderText = (EditText) settings.findViewById(R.id.etFolder);
        String before = folderText.getText().toString();
        // A blank folder name is refused, so storageLocation keeps its earlier value.
        folderText.setText(" ");
        settings.findViewById(R.id.btnSaveFolder).performClick();
        assertEquals(before, AppState.storageLocation);
        // This folder does not exist yet; it must be created by the time the crop is saved, or
        // listFiles gives null.
        File saveFolder = new File(folder.getRoot(), "cropped");
        folderText.setText(saveFolder.getPath());
        settings.findViewById(R.id.btnSaveFolder).performClick();

        File photo = writeJpeg(folder.newFile("picked.jpg"), 400, 200, Color.BLUE);
        Intent pick = tap(home, R.id.frmOpenGallery);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        CropActivity crop = (CropActivity) open(shadowOf(home).getNextStartedActivity());
        Bitmap shown = crop.cropView.bitmap;
        // The 400x200 photo keeps its 2.0 ratio on screen.
        assertEquals(2.0, shown.getWidth() / (double) shown.getHeight(), 0.02);

        // Dragging from near the corner to the centre changes the crop frame, so the saved file
        // must match the frame and be smaller than the shown bitmap on both sides.
        drag(crop.cropView, 10, 10, crop.cropView.getWidth() / 2f, crop.cropView.getHeight() / 2f);
        crop.findViewById(R.id.btnSaveCrop).performClick();
        File[] saved = saveFolder.listFiles();
        Bitmap cropped = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(crop.cropView.frame.width(), cropped.getWidth());
        assertEquals(crop.cropView.frame.height(), cropped.getHeight());
        assertTrue(cropped.getWidth() < shown.getWidth() && cropped.getHeight() < shown.getHeight());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        File rotated = tagRotated90(writeJpeg(folder.newFile("rotated.jpg"), 600, 300, Color.RED));
        byte[] picked = Files.readAllBytes(rotated.toPath());
        shadowOf(home).receiveResult(tap(home, R.id.frmOpenGallery), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(rotated)));
        // The picked file stays byte for byte the same, so rotation happens on the loaded bitmaps,
        // not on disk.
        assertArrayEquals(picked, Files.readAllBytes(rotated.toPath()));
        // Both the source bitmap and the cropped bitmap come out upright, 300 wide by 600 tall.
        assertEquals(0.5, ImageStore.sourceBitmap.getWidth() / (double) ImageStore.sourceBitmap.getHeight(), 0.02);
        assertEquals(0.5, HomeScreen.croppedBitmap.getWidth() / (double) HomeScreen.croppedBitmap.getHeight(), 0.02);
    }

    @Test
    public void aCapturedPhotoIsTurnedUprightAndReachesTheCropScreen() throws Exception {
        HomeScreen home = startHome(false);
        Intent capture = tap(home, R.id.frmOpenCamera);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written where the camera intent asked, as a camera would, and the result
        // below carries no data.
        tagRotated90(writeJpeg(new File(output.getPath()), 600, 300, Color.RED));
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);

        assertEquals(CropActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0.5, HomeScreen.croppedBitmap.getWidth() / (double) HomeScreen.croppedBitmap.getHeight(), 0.02);
    }

    @Test
    public void anUnreadablePickToastsAndOpensNoCropScreen() {
        HomeScreen home = startHome(false);
        Intent pick = tap(home, R.id.frmOpenGallery);
        // The picked file does not exist, so reading it fails.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(folder.getRoot(), "missing.jpg"))));
        assertEquals("Error getting image, try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void myWorkShowsTheSavedPhotosNewestFirstAndATapShowsOne() throws Exception {
        HomeScreen home = startHome(false);
        // A folder that does not exist counts as having no photos.
        AppState.storageLocation = new File(folder.getRoot(), "empty").getPath();
        Activity viewer = open(tap(home, R.id.frmmywork));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.tvNoPhotos).getVisibility());

        AppState.storageLocation = folder.getRoot().getPath();
        // Modification times of 1,000,000 and 2,000,000 ms set the order, so new.jpg, the later
        // one, must come first.
        writeJpeg(folder.newFile("old.jpg"), 80, 60, Color.GREEN).setLastModified(1000000);
        writeJpeg(folder.newFile("new.jpg"), 60, 80, Color.YELLOW).setLastModified(2000000);
        viewer = open(tap(home, R.id.frmmywork));
        ViewGroup grid = (ViewGroup) viewer.findViewById(R.id.photoGrid);
        // Grid cells carry their file names as content descriptions.
        assertEquals("new.jpg", grid.getChildAt(0).getContentDescription());
        assertEquals("old.jpg", grid.getChildAt(1).getContentDescription());
        assertEquals(View.GONE, viewer.findViewById(R.id.tvNoPhotos).getVisibility());
        // Tapping the second cell must show old.jpg in the large view.
        grid.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.largeImage).getVisibility());
        assertEquals("old.jpg", viewer.findViewById(R.id.largeImage).getContentDescription());
    }
}
