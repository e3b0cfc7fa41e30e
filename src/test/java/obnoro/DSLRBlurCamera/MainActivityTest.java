/*
 * Robolectric tests for the camera screen in native graphics mode, so bitmaps really compress,
 * decode and rotate with their pixels. Before each test a single back camera with orientation 90
 * is registered and overlay drawing is allowed. MainActivity is then opened with the exact intent
 * the launcher's Camera card starts. The tests check the CameraView fields set at start, releasing
 * the camera on pause and reopening it on resume, the overlay permission round trip, picking,
 * turning and closing an image, and a photo that is saved to DCIM, scanned and handed to the
 * editor.
 */
package obnoro.DSLRBlurCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Kept so a test can drive pause and resume on the same activity.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    CameraView view;

    @Before
    public void start() {
        // Camera id 0 faces back and is mounted at 90 degrees, which is why the saved landscape
        // frame later appears in portrait.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // The phone lets an app of target 22 draw over others, as it asks in its manifest.
        ShadowSettings.setCanDrawOverlays(true);
        // As the Camera card opens it, with comefrom 1.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.camera).performClick();
        // Building from the launcher's own intent gives MainActivity the same start it gets on a
        // phone, with comefrom already stored as 1.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.cameraView);
    }

    @Test
    public void opensWithTheSeekBarSettingsTheCameraAndTheTopBar() {
        // These are the values the view holds after the activity applies its seek bars' starting
        // positions, compared within 1e-6.
        assertEquals(-0.1f, view.focusPosition, 1e-6f);
        assertEquals(0.125f, view.blurSize, 1e-6f);
        assertEquals(0.05f, view.focusRange, 1e-6f);
        assertEquals(1.0f, view.saturation, 1e-6f);
        assertNotNull(view.camera);
        assertTrue(activity.overlayView.isAttachedToWindow());

        // Pausing releases the camera (null), and resuming opens it again.
        controller.pause();
        assertNull(view.camera);
        controller.resume();
        assertNotNull(view.camera);
    }

    @Test
    public void withoutTheOverlayPermissionItAsksAndAddsTheBarOnceGiven() {
        // Overlay drawing is refused before this activity is built, so it cannot add the top bar
        // and must ask instead.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity asking = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(asking.overlayView);
        ShadowActivity.IntentForResult ask = shadowOf(asking).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertEquals(4545, ask.requestCode);
        ShadowSettings.setCanDrawOverlays(true);
        // The permission is granted first, then RESULT_OK is delivered for request 4545; idling
        // runs the posted work that attaches the bar.
        shadowOf(asking).receiveResult(ask.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(asking.overlayView.isAttachedToWindow());
    }

    @Test
    public void showsAPickedImageTurnsItAndClosesBackToTheCamera() {
        // Open releases the camera before it shows the chooser.
        activity.findViewById(R.id.open).performClick();
        assertNull(view.camera);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, chooser.requestCode);
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A 400x300 PNG is registered as the stream behind a content Uri, so the activity's
        // content resolver reads real image bytes.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/1");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));

        assertEquals(400, view.bitmap.getWidth());
        assertEquals(300, view.bitmap.getHeight());
        // The picked Uri's string is stored as "filepath", the same key the photo path uses.
        assertEquals(uri.toString(), PreferenceManager.getDefaultSharedPreferences(activity).getString("filepath", null));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rotate).getVisibility());
        assertNull(view.camera);

        // Rotate turns the picture a quarter: 400x300 becomes 300x400.
        activity.findViewById(R.id.rotate).performClick();
        assertEquals(300, view.bitmap.getWidth());
        assertEquals(400, view.bitmap.getHeight());

        // Close drops the bitmap, hides Close and Rotate again and reopens the camera.
        activity.findViewById(R.id.close).performClick();
        assertNull(view.bitmap);
        assertEquals(View.GONE, activity.findViewById(R.id.close).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rotate).getVisibility());
        assertNotNull(view.camera);
    }

    @Test
    public void photoIsSavedAndOpensTheEditor() throws Exception {
        // DCIM is created first so the photo file has a directory to go into.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        activity.findViewById(R.id.photo).performClick();
        Intent editor = null;
        // The photo is saved without blocking the test, so the loop sleeps and drains the main
        // looper for up to 500 x 10 ms; if no start appears, editor stays null and the next
        // assertion fails.
        for (int i = 0; i < 500 && editor == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            editor = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(editor_activity1.class.getName(), editor.getComponent().getClassName());
        // "filepath" holds the absolute path of the saved JPEG, named Tilt-Shift- followed by
        // digits.
        File file = new File(PreferenceManager.getDefaultSharedPreferences(activity).getString("filepath", null));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), file.getParentFile());
        assertTrue(file.getName().matches("Tilt-Shift-\\d+\\.jpg"));
        // The first broadcast asks the media scanner to index that same file.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());
        // The sensor's own 640x480 frame; the editor stands it upright at the preview's shape.
        FileInputStream in = new FileInputStream(file);
        Bitmap saved = BitmapFactory.decodeStream(in);
        in.close();
        assertEquals(640, saved.getWidth());
        assertEquals(480, saved.getHeight());
        // The camera screen finishes once it has started the editor.
        assertTrue(activity.isFinishing());
        Bitmap shown = GalleryFlowTest.shown(GalleryFlowTest.editor(editor));
        assertEquals(480, shown.getWidth());
        assertEquals(640, shown.getHeight());
    }
}
