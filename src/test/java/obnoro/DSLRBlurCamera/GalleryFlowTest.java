/*
 * Follows a picture from the launcher's gallery button through the crop screen and the blur brush
 * screen into the editor, and also the editor's own crop tool on a camera photo. The test pictures
 * are built from cells that make any shift or blur show. The static helpers write picture files,
 * drag a finger in picture coordinates, build the editor and read what it shows; EditorToolsTest
 * reuses savePng. ShadowActivity records the activities started and hands results back as the
 * system would.
 */
package obnoro.DSLRBlurCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryFlowTest {

    /** 4 px grey cells, each unlike its neighbours, so any shift or blur shows. */
    static int cell(int x, int y) {
        // For (5, 0): cx = 1, cy = 0, so v = 190 + 7 = 197; (0, 4) gives 190 + 13 = 203, and (0,
        // 0) gives 0. The highest possible value, 190 + 59, fits in a colour channel.
        int cx = x / 4, cy = y / 4, v = (cx + cy) % 2 * 190 + (cx * 7 + cy * 13) % 60;
        return Color.rgb(v, v, v);
    }

    /** Mean difference of row y of a against row y + dy of b from column dx on. */
    static double rowDiff(Bitmap a, int y, Bitmap b, int dx, int dy) {
        double sum = 0;
        for (int x = 0; x < a.getWidth(); x++) {
            // Only red is compared because the cell pictures are grey; b must have row y + dy and
            // columns up to dx plus a's width, or getPixel throws.
            sum += Math.abs(Color.red(a.getPixel(x, y)) - Color.red(b.getPixel(x + dx, y + dy)));
        }
        return sum / a.getWidth();
    }

    /** Drags a finger over the view from one picture point to another (picture fitted, centred). */
    static void drag(View v, int pw, int ph, float fx, float fy, float tx, float ty) {
        // Fit scale and centring: a 480×480 view showing a 400×300 picture gives s = 1.2, ox = 0
        // and oy = 60, so picture point (60, 40) is touched at (72, 108).
        float s = Math.min(v.getWidth() / (float) pw, v.getHeight() / (float) ph);
        float ox = (v.getWidth() - pw * s) / 2, oy = (v.getHeight() - ph * s) / 2;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ox + fx * s, oy + fy * s, 0));
        // A single move jumps straight to the end point; all three events share one down time.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, ox + tx * s, oy + ty * s, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, ox + tx * s, oy + ty * s, 0));
    }

    /** The editor, on a device that reports GLES 2 as GPUImage needs. */
    static editor_activity1 editor(Intent intent) {
        // The intent may be null, as the camera crop test passes it.
        Gles2.report(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(editor_activity1.class, intent).setup().get();
    }

    static Bitmap shown(editor_activity1 editor) {
        Drawable d = ((ImageView) editor.findViewById(R.id.iv_Original_Image)).getDrawable();
        // Null until a picture has been set, which the camera crop test polls for.
        return d == null ? null : ((BitmapDrawable) d).getBitmap();
    }

    /** The picture written as a PNG file of that name in the app's cache. */
    static File savePng(Bitmap picture, String name) throws Exception {
        // Overwrites any cache file of that name; PNG is lossless, so pixel checks see exact
        // values.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Starts the launcher, taps the gallery button and answers the pick with the picture's file,
     * after which the crop screen is the launcher's next activity started for a result.
     */
    static LauncherActivity launcherWithPickedPicture(Bitmap picture) throws Exception {
        File file = savePng(picture, "picked.png");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.gallery).performClick();
        ShadowActivity home = shadowOf(launcher);
        // A picker may answer a file: uri; no provider answers its query, so its path is used.
        home.receiveResult(home.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        return launcher;
    }

    @Test
    public void galleryPhotoIsCroppedBlurredAndHandedToTheEditor() throws Exception {
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) for (int x = 0; x < 400; x++) source.setPixel(x, y, cell(x, y));
        LauncherActivity launcher = launcherWithPickedPicture(source);
        ShadowActivity home = shadowOf(launcher);
        ShadowActivity.IntentForResult toCrop = home.getNextStartedActivityForResult();
        assertEquals(ActivityCrop.class.getName(), toCrop.intent.getComponent().getClassName());
        // Request code 1 is the code the launcher expects back from the crop.
        assertEquals(1, toCrop.requestCode);

        // Corners in to (60,40)-(260,240), then the whole moved by (40,20): (100,60)-(300,260).
        ActivityCrop crop = Robolectric.buildActivity(ActivityCrop.class, toCrop.intent).setup().get();
        View cropView = ((ViewGroup) crop.findViewById(R.id.crop_frame)).getChildAt(0);
        // Moves the top-left corner in to (60, 40).
        drag(cropView, 400, 300, 0, 0, 60, 40);
        // Moves the bottom-right corner in to (260, 240), leaving a 200×200 box.
        drag(cropView, 400, 300, 400, 300, 260, 240);
        // Dragging from (200, 150), inside the box, by (40, 20) moves the whole box to (100,
        // 60)-(300, 260).
        drag(cropView, 400, 300, 200, 150, 240, 170);
        crop.findViewById(R.id.crop_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String answer = shadowOf(crop).getResultIntent().getStringExtra("filepath");
        assertTrue(answer, answer.startsWith("file:"));
        Bitmap cropped = BitmapFactory.decodeFile(Uri.parse(answer).getPath());
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        // Every seventh row must match the source shifted by (100, 60), within a mean difference
        // of 4 levels.
        for (int y = 0; y < 200; y += 7) assertTrue("row " + y, rowDiff(cropped, y, source, 100, 60) < 4);

        // Handing the crop's result back makes the launcher start the blur brush screen with the
        // same file.
        home.receiveResult(toCrop.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        Intent toMosaic = home.getNextStartedActivity();
        assertEquals(ProEditMosaicActivity1.class.getName(), toMosaic.getComponent().getClassName());
        assertEquals(answer, toMosaic.getStringExtra("filepath2"));

        // One stroke across the middle row; the top and bottom rows stay sharp.
        ProEditMosaicActivity1 mosaic = Robolectric.buildActivity(ProEditMosaicActivity1.class, toMosaic).setup().get();
        // A stroke along row 100 of the 200×200 picture, from the left edge to the right.
        drag(((ViewGroup) mosaic.findViewById(R.id.mosaic_frame)).getChildAt(0), 200, 200, 0, 100, 199, 100);
        mosaic.findViewById(R.id.mosaic_done).performClick();
        Intent toEditor = shadowOf(mosaic).getNextStartedActivity();
        assertEquals(editor_activity1.class.getName(), toEditor.getComponent().getClassName());

        // The editor shows the "Mosaic" picture, not the picked file.
        Bitmap result = shown(editor(toEditor));
        assertEquals(200, result.getWidth());
        // Neighbouring cells differ by up to about 190, so blurring row 100 moves it far from the
        // crop; rows 10 and 190, 90 pixels from the stroke, must stay within 4.
        assertTrue(rowDiff(result, 100, cropped, 0, 0) > 30);
        assertTrue(rowDiff(result, 10, cropped, 0, 0) < 4);
        assertTrue(rowDiff(result, 190, cropped, 0, 0) < 4);
    }

    @Test
    public void editorCropToolOpensACameraPhotoUprightAndShowsTheCrop() throws Exception {
        // A camera photo as saved, a quarter turn counter-clockwise; its red top left corner
        // stands at the top right once upright.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.setPixel(0, 0, Color.RED);
        // Origin 1 marks a camera photo, which the editor and the crop screen show turned.
        File file = savePng(photo, "Tilt-Shift-1.png");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("filepath", file.getAbsolutePath()).putInt("comefrom", 1).commit();
        editor_activity1 editor = editor(null);
        editor.findViewById(R.id.ll_Crop).performClick();
        ShadowActivity.IntentForResult toCrop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1, toCrop.requestCode);
        ActivityCrop crop = Robolectric.buildActivity(ActivityCrop.class, toCrop.intent).setup().get();
        assertEquals(30, crop.picture.getWidth());
        // Turned upright, the 40×30 photo becomes 30 wide and the red corner sits at (29, 0).
        assertEquals(Color.RED, crop.picture.getPixel(29, 0));
        // Dragging the bottom-right corner from (30, 40) to (20, 10) leaves a 20×10 crop from the
        // top left.
        drag(((ViewGroup) crop.findViewById(R.id.crop_frame)).getChildAt(0), 30, 40, 30, 40, 20, 10);
        crop.findViewById(R.id.crop_done).performClick();
        shadowOf(editor).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Bitmap shown = null;
        // The loop stops once a bitmap shows; each round waits 50 ms of real time and advances the
        // main looper by 250 ms, for up to 100 rounds.
        for (int i = 0; i < 100 && (shown = shown(editor)) == null; i++) { // Picasso loads it
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        }
        assertEquals(20, shown.getWidth());
        assertEquals(10, shown.getHeight());
    }

    /**
     * A cloud picker's provider gives no file path: the launcher goes on to the crop screen, which
     * has nothing to open.
     */
    @Test
    public void aPickWithNoFilePathGoesOnToTheCrop() {
        // The provider's query returns only a display-name column, so no file path can be read
        // from it.
        ShadowContentResolver.registerProviderInternal("cloud", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor names = new MatrixCursor(new String[]{"_display_name"});
                names.addRow(new Object[]{"picked.png"});
                return names;
            }
            public String getType(Uri u) { return "image/png"; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.gallery).performClick();
        ShadowActivity home = shadowOf(launcher);
        home.receiveResult(home.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://cloud/pictures/1")));
        // Even without a path, the launcher still starts the crop screen.
        assertEquals(ActivityCrop.class.getName(), home.getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void backOnTheCropGoesNoFurther() throws Exception {
        LauncherActivity launcher = launcherWithPickedPicture(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        ShadowActivity.IntentForResult toCrop = shadowOf(launcher).getNextStartedActivityForResult();
        ActivityCrop crop = Robolectric.buildActivity(ActivityCrop.class, toCrop.intent).setup().get();
        crop.findViewById(R.id.crop_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        // Clearing the recorded starts means only a start caused by the cancelled result would be
        // seen.
        shadowOf(launcher).clearNextStartedActivities();
        shadowOf(launcher).receiveResult(toCrop.intent, Activity.RESULT_CANCELED, shadowOf(crop).getResultIntent());
        // A cancelled crop must start nothing further.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
