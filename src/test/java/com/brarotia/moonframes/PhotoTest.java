/*
 * Robolectric tests of getting a photo into the frame editor and a snapshot out of it, run with
 * native graphics so bitmaps hold real pixels and can be compressed and decoded. Photos arrive as
 * 40 by 20 PNGs of one colour, picked from the gallery or written through the camera's output URI,
 * and are checked by the centre pixel of what the photo view shows. The save and share tests look
 * for a single JPEG in the PictureFrames folder of public Pictures storage and for a media scan
 * broadcast. Permissions are granted on the application's shadow before the editor opens, and
 * grantStorage also delivers the permission result with request code 1.
 */
package com.brarotia.moonframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Photo in and out: gallery, camera, effects, move and zoom, save, share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoTest.RealMediaImages.class)
public class PhotoTest
{
    /** Replaces Robolectric's fake MediaStore image loader, so the platform's own decoding runs. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealMediaImages
    {}

    /**
     * Kept so the camera test can recreate the activity while a capture is pending.
     */
    private ActivityController<FrameEditor> controller;
    private FrameEditor editor;
    private ImageView photo;

    private void open(String... granted)
    {
        // Each test grants only the permissions it names; open() with none leaves both camera and
        // storage ungranted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        // Frame 2 is set because the editor reads its frame from the static Shared field.
        Shared.int_frame_num = 2;
        controller = Robolectric.buildActivity(FrameEditor.class).setup();
        editor = controller.get();
        photo = editor.findViewById(R.id.image_photo_one);
    }

    private void grantStorage()
    {
        // The permission is granted first so later checks see it held, then the editor receives
        // the answer to a request with code 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
    }

    private static void writePhoto(OutputStream out, int color) throws IOException
    {
        // A single-colour 40 by 20 bitmap written as PNG, so every pixel keeps that colour after
        // decoding and scaling; closing the stream here completes the file before the test hands
        // back a result.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private Bitmap shown()
    {
        // Null when the photo view has no drawable; otherwise the bitmap behind it, which may
        // itself be null.
        return photo.getDrawable() == null ? null : ((BitmapDrawable) photo.getDrawable()).getBitmap();
    }

    /** Picks the file from the gallery as a user would and waits until it is shown. */
    private void pick(File file) throws InterruptedException
    {
        // The gallery button must have started a pick intent, which is answered as a gallery app
        // would, with the file's URI.
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Waits for either outcome, a shown bitmap or a toast, so a failed load does not hang the
        // test.
        TestSupport.waitFor(() -> shown() != null || ShadowToast.getTextOfLatestToast() != null);
    }

    private File photoFile(int color) throws IOException
    {
        // Written to the editor's cache directory under the same name each time it is called.
        File file = new File(editor.getCacheDir(), "photo.png");
        writePhoto(new FileOutputStream(file), color);
        return file;
    }

    @Test
    public void aGalleryPhotoIsScaledAndShownOnceStorageIsGranted() throws Exception
    {
        open(Manifest.permission.CAMERA);
        editor.findViewById(R.id.btn_gallery_one).performClick();
        // With only the camera granted, the gallery click asks for storage with request code 1.
        assertEquals(1, shadowOf(editor).getLastRequestedPermission().requestCode);
        grantStorage();

        pick(photoFile(Color.RED));

        // The 40 by 20 photo has ratio 2, so getResizedBitmap's landscape branch sets the width to
        // the maximum and the height to 500 / 2 = 250, sizes that match a maximum of 500; the
        // centre pixel (250, 125) keeps the photo's red.
        assertEquals(500, shown().getWidth());
        assertEquals(250, shown().getHeight());
        assertEquals(Color.RED, shown().getPixel(250, 125));
    }

    @Test
    public void anUnreadableImageShowsTheFailureToast() throws Exception
    {
        // Storage alone granted before the editor opens is enough for the gallery.
        open(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.btn_gallery_one).performClick();
        File file = new File(editor.getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // Plain text bytes under a .jpg name, which the image decoder cannot read.
            out.write("not an image".getBytes());
        }
        pick(file);
        // The toast text only has to begin with the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to load image"));
    }

    /** Taps the camera button with a camera app present and returns the capture it starts. */
    private Intent capture()
    {
        // Registers an activity for the capture action with the package manager, so tapping the
        // camera button finds a camera app to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        editor.findViewById(R.id.btn_camera_one).performClick();
        return shadowOf(editor).getNextStartedActivity();
    }

    private void returnPhoto(Intent capture, int color) throws IOException
    {
        // Writes the photo through the content resolver to the URI the editor put in EXTRA_OUTPUT,
        // then returns RESULT_OK with no data, so the editor has to read the photo from that
        // output URI.
        writePhoto(editor.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), color);
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
    }

    @Test
    public void aCameraPhotoIsCapturedThroughTheFileProviderAndShown() throws Exception
    {
        // Camera granted before the editor opens, storage when it asks (its grant opens the gallery).
        open(Manifest.permission.CAMERA);
        grantStorage();
        Intent capture = capture();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output is a content URI under the app's provider authority, not a file URI.
        assertEquals("content", output.getScheme());
        assertEquals("com.brarotia.moonframes.provider", output.getAuthority());

        returnPhoto(capture, Color.BLUE);
        assertEquals(500, shown().getWidth());
        assertEquals(Color.BLUE, shown().getPixel(250, 125));

        // The editor may be recreated while the camera app is open.
        capture = capture();
        // Recreating after the capture starts and before the result arrives requires the new
        // editor instance to still know the output URI; the green centre pixel shows it loaded the
        // second photo.
        editor = controller.recreate().get();
        photo = editor.findViewById(R.id.image_photo_one);
        returnPhoto(capture, Color.GREEN);
        assertEquals(Color.GREEN, shown().getPixel(250, 125));
    }

    @Test
    public void effectsAreComputedFromTheLoadedPhotoAndReplaceEachOther() throws Exception
    {
        open(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.btn_gallery_one).performClick();
        // Colour (200, 100, 50) gives grey 0.299*200 + 0.587*100 + 0.114*50 = 124.2, which
        // LoadingEffect's luminance truncates to the 124 expected after effect 1.
        pick(photoFile(Color.rgb(200, 100, 50)));
        Bitmap loaded = shown();

        editor.findViewById(R.id.ll_effects).performClick();
        editor.findViewById(R.id.effect_1).performClick();
        // The test waits until the shown bitmap is a different object from the loaded one before
        // reading pixels.
        TestSupport.waitFor(() -> shown() != loaded);
        assertEquals(Color.rgb(124, 124, 124), shown().getPixel(10, 10));

        Bitmap grey = shown();
        editor.findViewById(R.id.effect_4).performClick();
        TestSupport.waitFor(() -> shown() != grey);
        // Effect 4 yields half of each channel of the loaded colour, not of grey 124, so it was
        // computed from the loaded photo rather than stacked on the grey one; the loaded bitmap
        // itself still holds (200, 100, 50).
        assertEquals(Color.rgb(100, 50, 25), shown().getPixel(10, 10));
        assertEquals(Color.rgb(200, 100, 50), loaded.getPixel(10, 10));
    }

    private static MotionEvent touch(int action, float... xy)
    {
        // Coordinates come in x, y pairs, one pair per pointer, and pointer ids run 0, 1 in order.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Builds the event from the pointer count, properties and coordinates, with no meta or
        // button state, precision 1 and zero device, edge, source and flags; the down and event
        // times are both now.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void oneFingerMovesThePhotoAndTwoFingersScaleIt()
    {
        open();
        // One finger from (100, 100) to (130, 120) moves the photo by 30 across and 20 down.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 120));
        assertEquals(30f, photo.getTranslationX(), 0.01f);
        assertEquals(20f, photo.getTranslationY(), 0.01f);

        // The second finger, at pointer index 1, goes down 100 pixels from the first, so
        // MultiTouchListener records a spacing of 100 at scale 1; spreading it to 150 gives scale
        // 1 * 150 / 100 = 1.5 on both axes.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 250, 100));
        assertEquals(1.5f, photo.getScaleX(), 0.01f);
        assertEquals(1.5f, photo.getScaleY(), 0.01f);
    }

    private File snapshot(int button) throws InterruptedException
    {
        // The snapshot folder under public Pictures storage; listFiles returns null while it does
        // not exist.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PictureFrames");
        editor.findViewById(button).performClick();
        // Waits both for a saved file and for a broadcast, since the scan request can arrive after
        // the file is written.
        TestSupport.waitFor(() -> folder.listFiles() != null && folder.listFiles().length > 0
                && !shadowOf(editor).getBroadcastIntents().isEmpty());
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // File names carry an eight-digit and a six-digit number after IMG_.
        assertTrue(saved[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        return saved[0];
    }

    @Test
    public void saveWritesASnapshotJpegAndAsksForAMediaScan() throws Exception
    {
        open(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View main = editor.findViewById(R.id.rl_main);
        Thread[] drawnOn = new Thread[1];
        // A white background that records the thread it is drawn on, so the test can check that
        // the snapshot was drawn on the test's own thread.
        editor.findViewById(R.id.photo_frame).setBackground(new ColorDrawable(Color.WHITE)
        {
            @Override
            public void draw(Canvas canvas)
            {
                drawnOn[0] = Thread.currentThread();
                super.draw(canvas);
            }
        });
        File saved = snapshot(R.id.ll_save);

        assertEquals(Thread.currentThread(), drawnOn[0]);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        // The JPEG has the same size as the main layout, so the snapshot covers the whole of
        // rl_main.
        assertEquals(main.getWidth(), options.outWidth);
        assertEquals(main.getHeight(), options.outHeight);
        Intent scan = shadowOf(editor).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The scan broadcast points at the saved file's URI.
        assertEquals(Uri.fromFile(saved), scan.getData());
    }

    @Test
    public void shareSavesTheSnapshotAndOffersIt() throws Exception
    {
        open(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File saved = snapshot(R.id.ll_share);
        // The chooser can be started after the file and the broadcast appear, so the test waits
        // for it as well.
        TestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent's stream is the same file URI as the saved snapshot, and the file is not
        // empty.
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNotEquals(0, saved.length());
    }

    @Test
    public void aSnapshotThatCannotBeWrittenIsNeitherScannedNorShared() throws Exception
    {
        open(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A plain file named PictureFrames takes the place of the folder, so the snapshot cannot
        // be written into it.
        assertTrue(new File(pictures, "PictureFrames").createNewFile());
        editor.findViewById(R.id.ll_share).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Failed to save image", ShadowToast.getTextOfLatestToast());
        // After the failure toast, no scan broadcast is sent and no share chooser is started.
        assertTrue(shadowOf(editor).getBroadcastIntents().isEmpty());
        assertNull(shadowOf(editor).peekNextStartedActivity());
    }
}
