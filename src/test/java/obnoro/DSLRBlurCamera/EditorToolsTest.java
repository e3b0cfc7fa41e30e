/*
 * Runs the editor on a 400×300 blue photo with a red top-left corner and follows it into the
 * rotate and adjust screens and back, checking the pictures handed between them through shared
 * preferences and intents. The red corner lets single pixels show any turn or flip. It also checks
 * how the photo's origin, stored as "comefrom", changes the first picture and the tools shown, and
 * that the filter list lines up with its labels.
 */
package obnoro.DSLRBlurCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** The editor's rotate, adjust and effects tools, from the editor's own buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gles2.report(app);
        // A 400x300 blue photo with a red 100x100 top-left corner.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        for (int x = 0; x < 100; x++) for (int y = 0; y < 100; y++) photo.setPixel(x, y, Color.RED);
        // PNG keeps the exact colours that the pixel checks rely on.
        File file = GalleryFlowTest.savePng(photo, "photo.png");
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Tests change "comefrom" where they need a camera photo.
        prefs.edit().putString("filepath", file.getAbsolutePath()).putInt("comefrom", 2).commit();
    }

    private static Bitmap shown(Activity activity, int id) {
        // Throws ClassCastException if the view holds anything other than a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void editorOpensOnCameraAndGalleryPhotos() {
        prefs.edit().putInt("comefrom", 1).commit();
        // Origin 1 is a camera photo, shown turned a quarter clockwise: 400×300 becomes 300 wide
        // and the red top-left corner moves to (299, 0).
        editor_activity1 camera = Robolectric.buildActivity(editor_activity1.class).setup().get();
        Bitmap turned = shown(camera, R.id.iv_Original_Image);
        assertEquals(300, turned.getWidth());
        assertEquals(Color.RED, turned.getPixel(299, 0));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.lll_Crop).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.lll_Adjust).getVisibility());

        // A gallery photo is shown as saved, and the crop and adjust tools are hidden.
        prefs.edit().putInt("comefrom", 2).commit();
        editor_activity1 gallery = Robolectric.buildActivity(editor_activity1.class).setup().get();
        assertEquals(400, shown(gallery, R.id.iv_Original_Image).getWidth());
        assertEquals(View.GONE, gallery.findViewById(R.id.lll_Crop).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.lll_Adjust).getVisibility());
    }

    @Test
    public void rotateTurnsAndFlipsAndTheEditorShowsIt() {
        ActivityController<editor_activity1> editor = Robolectric.buildActivity(editor_activity1.class).setup();
        editor.get().findViewById(R.id.ll_Rotate).performClick();
        Intent open = shadowOf(editor.get()).getNextStartedActivity();
        assertEquals(Activity_rotate.class.getName(), open.getComponent().getClassName());
        Activity_rotate rotate = Robolectric.buildActivity(Activity_rotate.class, open).setup().get();
        rotate.findViewById(R.id.iv_rotate).performClick();
        rotate.findViewById(R.id.iv_flip_h).performClick();
        rotate.findViewById(R.id.iv_rotate_done).performClick();
        assertTrue(rotate.isFinishing());
        // The turn takes the red corner to the top right, the flip brings it back to the left.
        Bitmap stored = editor_activity1.decodeBase64Bitmap(prefs.getString("rotatebmp", ""));
        assertEquals(300, stored.getWidth());
        assertEquals(400, stored.getHeight());
        assertEquals(Color.RED, stored.getPixel(0, 0));
        // The turn puts red at x 200 to 299; the horizontal flip maps x to 299 − x, bringing it
        // back to 0 to 99.
        assertEquals(Color.BLUE, stored.getPixel(299, 0));

        // Stopping and restarting the editor must make it show the stored picture.
        editor.pause().stop().restart();
        Bitmap onScreen = shown(editor.get(), R.id.iv_Original_Image);
        assertEquals(300, onScreen.getWidth());
        assertEquals(Color.RED, onScreen.getPixel(0, 0));

        // The next visit starts from the kept turn and flip, and a turn goes on from what it shows.
        rotate = Robolectric.buildActivity(Activity_rotate.class).setup().get();
        assertEquals(Color.RED, shown(rotate, R.id.iv_rotate_image).getPixel(0, 0));
        rotate.findViewById(R.id.iv_rotate).performClick();
        Bitmap again = shown(rotate, R.id.iv_rotate_image);
        assertEquals(400, again.getWidth());
        // Turning the flipped 300×400 picture clockwise takes its red top-left corner to the top
        // right of a 400-wide picture.
        assertEquals(Color.RED, again.getPixel(399, 0));
    }

    @Test
    public void saturationZeroGivesGreyAndTheEditorShowsIt() {
        // A blur brush result is waiting: adjust starts from it, not from the file.
        Bitmap green = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        green.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        prefs.edit().putString("Mosaic", Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();

        editor_activity1 editor = Robolectric.buildActivity(editor_activity1.class).setup().get();
        editor.findViewById(R.id.ll_Adjust).performClick();
        assertTrue(editor.isFinishing());
        Intent open = shadowOf(editor).getNextStartedActivity();
        assertEquals(ProEditAdjustActivity1.class.getName(), open.getComponent().getClassName());
        ProEditAdjustActivity1 adjust = Robolectric.buildActivity(ProEditAdjustActivity1.class, open).setup().get();
        ((SeekBar) adjust.findViewById(R.id.sb_saturation)).setProgress(0);
        assertTrue(((ImageView) adjust.findViewById(R.id.iv_adjust_image)).getColorFilter() != null);
        adjust.findViewById(R.id.iv_adjust_done).performClick();
        // Done consumes the waiting "Mosaic" picture so it is not used again.
        assertFalse(prefs.contains("Mosaic"));

        Intent back = shadowOf(adjust).getNextStartedActivity();
        assertEquals(editor_activity1.class.getName(), back.getComponent().getClassName());
        editor = Robolectric.buildActivity(editor_activity1.class, back).setup().get();
        Bitmap onScreen = shown(editor, R.id.iv_Original_Image);
        // A width of 40 proves the green picture was adjusted, not the 400-wide file.
        assertEquals(40, onScreen.getWidth());
        int pixel = onScreen.getPixel(5, 5);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.green(pixel), Color.blue(pixel));
        // Equal channels mean grey, and a level over 100 shows the green's brightness survived the
        // desaturation.
        assertTrue(Color.green(pixel) > 100);
    }

    @Test
    public void loadFiltersMakesOneFilterPerLabel() {
        editor_activity1 editor = Robolectric.buildActivity(editor_activity1.class).setup().get();
        assertEquals(17, editor.filterNames.length);
        assertEquals(17, editor.filterList.size());
        for (int i = 0; i < 17; i++) {
            // Label i with its spaces removed and "Filter" put in front must name the class of
            // filter i, ignoring case; a label "Xp Roll" would have to match FilterXpRoll.
            assertEquals(("Filter" + editor.filterNames[i].replace(" ", "")).toLowerCase(),
                    editor.filterList.get(i).getClass().getSimpleName().toLowerCase());
        }
    }
}
