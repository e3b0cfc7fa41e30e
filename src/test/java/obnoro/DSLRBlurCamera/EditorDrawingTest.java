/*
 * Drives the editor activity through its tool buttons and checks the views each one changes: brush
 * stamps, the frame image, movable stickers, text stickers, the compare button, saving and
 * sharing, and the footer links. Each test opens a fresh editor on a green photo file. The helpers
 * click or touch and then run the main looper, so posted work has finished before anything is
 * asserted. Without native graphics mode, drawing into a bitmap records a text description of what
 * was drawn, and several assertions search that text for resource names.
 */
package obnoro.DSLRBlurCamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The editor's brush, frame, sticker, text, compare and save tools, tapped as a user does. */
@RunWith(RobolectricTestRunner.class)
public class EditorDrawingTest {
    /**
     * Built anew before each test by openEditor.
     */
    editor_activity1 editor;

    @Before
    public void openEditor() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Called before the editor is built, as the editor helper in GalleryFlowTest also does.
        Gles2.report(app);
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        // A 200×150 green JPEG in the cache is the photo the editor opens; its file name later
        // shows up in the compare test.
        photo.eraseColor(Color.GREEN);
        File file = new File(app.getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // "comefrom" 2 is the gallery route, which EditorToolsTest shows displays the photo
        // unturned; commit writes synchronously, so the values are in place when the activity
        // starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("filepath", file.getPath())
                .putInt("comefrom", 2).commit();
        editor = Robolectric.buildActivity(editor_activity1.class).setup().get();
        // Lets the tasks the editor posted during start-up run.
        idle();
    }

    @Test
    public void brushStrokeLeavesStampsAndClearRemovesThem() {
        // Opens the brush tool and picks its first brush before any stroke.
        tap(R.id.ll_Draw);
        tapItem(R.id.grid_magic, 0);
        ViewGroup lvl = editor.findViewById(R.id.lvl);
        // The newest child of lvl is the topmost view, so the stroke goes there; stroke sends 57
        // moves from x 20 to x 300.
        stroke(lvl.getChildAt(lvl.getChildCount() - 1), 20, 300, 60);
        String drawn = shadowOf(shot(lvl)).getDescription();
        for (int layer = 1; layer <= 4; layer++) {
            // Each stamp draws four layer bitmaps, fl1 to fl4.
            assertTrue(drawn.contains("mipmap/fl" + layer));
        }
        // One stamp each brush width or so, not one per finger move.
        int stamps = stamps(lvl);
        // 4 to 8 stamps over a 280-pixel stroke means stamps roughly 35 to 70 pixels apart, far
        // fewer than the 57 moves.
        assertTrue(stamps >= 4 && stamps <= 8);

        tap(R.id.ll_Frame);
        // With the frame tool active, a stroke must add no stamps.
        stroke(lvl.getChildAt(lvl.getChildCount() - 1), 20, 300, 150);
        assertEquals(stamps, stamps(lvl));

        tap(R.id.ll_Draw);
        // After the second brush is picked, the magic_image view must hold a bitmap drawn from
        // fl1.
        tapItem(R.id.grid_magic, 1);
        ImageView magicImage = editor.findViewById(R.id.magic_image);
        assertTrue(shadowOf(((BitmapDrawable) magicImage.getDrawable()).getBitmap()).getDescription()
                .contains("mipmap/fl1"));
        // Clearing empties that bitmap and removes every stamp.
        tap(R.id.clear_magic);
        assertNull(((BitmapDrawable) magicImage.getDrawable()).getBitmap());
        assertEquals(0, stamps(lvl));
    }

    @Test
    public void frameTapShowsThatFrameOverThePhoto() {
        tap(R.id.ll_Frame);
        // Grid positions count from 0, so position 3 must show frame4.
        tapItem(R.id.grid_frame, 3);
        ImageView frame = editor.findViewById(R.id.frame);
        assertEquals(R.drawable.frame4,
                shadowOf(((BitmapDrawable) frame.getDrawable()).getBitmap()).getCreatedFromResId());
    }

    @Test
    public void stickerTapAddsAStickerWhoseControlsHideWhenSaving() {
        tap(R.id.ll_Sticker);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Chooses the second sticker category before picking from its grid.
        dialog.findViewById(R.id.c2).performClick();
        idle();
        GridView grid = dialog.findViewById(R.id.gridStickerList);
        // Position 4 in that category is sticker s2_5; picking it closes the dialog and adds a
        // StickerView as the newest child of lvl.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        assertFalse(dialog.isShowing());
        ViewGroup lvl = editor.findViewById(R.id.lvl);
        StickerView sticker = (StickerView) lvl.getChildAt(lvl.getChildCount() - 1);
        idle();
        assertEquals(R.drawable.s2_5, shadowOf(((ImageView) sticker.getChildAt(0)).getDrawable()).getCreatedFromResId());
        // The image at child 0, the remove handle at child 1 and the corner size handle at child 2
        // are all shown while the sticker is fresh.
        assertEquals(3, visibleChildren(sticker));

        // Saving hides both handles so they stay out of the saved picture; touching the sticker
        // shows them again.
        tap(R.id.editing_Next);
        assertEquals(1, visibleChildren(sticker));
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 40, 40));
        assertEquals(3, visibleChildren(sticker));

        // Dragging moves it, the corner handle sizes it, the other handle removes it.
        float x = sticker.getX(), y = sticker.getY();
        // Moving from (40, 40) to (70, 60) must shift the sticker by (30, 20).
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 70, 60));
        assertEquals(x + 30, sticker.getX(), 0.1);
        assertEquals(y + 20, sticker.getY(), 0.1);
        idle();
        int width = sticker.getWidth();
        View corner = sticker.getChildAt(2);
        int[] at = new int[2];
        // Screen coordinates are used so the touch lands on the handle itself.
        corner.getLocationOnScreen(at);
        corner.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, at[0], at[1]));
        corner.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, at[0] + 50, at[1] + 50));
        idle();
        // A 50-pixel diagonal drag must widen the sticker by more than 30.
        assertTrue(sticker.getWidth() > width + 30);
        sticker.getChildAt(1).performClick();
        // −1 means the sticker is no longer a child of lvl.
        assertEquals(-1, lvl.indexOfChild(sticker));
    }

    @Test
    public void textDoneAddsATextStickerInTheChosenFontAndColour() {
        tap(R.id.ll_Text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText words = dialog.findViewById(R.id.edittext);
        // The text is typed before the font and colour are picked, and all three must reach the
        // sticker.
        words.setText("Hello");
        idle();
        GridView fonts = dialog.findViewById(R.id.gvfontlist);
        fonts.performItemClick(fonts.getChildAt(2), 2, 2);
        dialog.findViewById(R.id.iv_color).performClick();
        idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // A touch in the middle of the saturation and brightness square picks a colour, which is
        // checked below to differ from white.
        square.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, square.getWidth() / 2, square.getHeight() / 2));
        // OK copies the picked colour onto the text box, and that colour is then expected on the
        // sticker.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        int chosen = words.getCurrentTextColor();
        assertNotEquals(Color.WHITE, chosen);

        // Done closes the dialog and adds a TextStickerView whose first child is the TextView.
        dialog.findViewById(R.id.iv_done).performClick();
        assertFalse(dialog.isShowing());
        ViewGroup lvl = editor.findViewById(R.id.lvl);
        TextView text = (TextView) ((TextStickerView) lvl.getChildAt(lvl.getChildCount() - 1)).getChildAt(0);
        assertEquals("Hello", text.getText().toString());
        // assertSame requires the very object: the sticker must use the editor's typeface list
        // entry at the picked position.
        assertSame(editor.typefaces.get(2), text.getTypeface());
        assertEquals(chosen, text.getCurrentTextColor());
    }

    @Test
    public void compareShowsTheFirstPictureWhilePressed() {
        View compare = editor.findViewById(R.id.iv_Compare);
        View compareImage = editor.findViewById(R.id.iv_CompareImage);
        View original = editor.findViewById(R.id.iv_Original_Image);
        // Through the window, as a finger presses: the release goes where the press was taken.
        int[] at = new int[2];
        // Window coordinates, because the touch goes to the decor view; the +5 offset keeps it
        // inside the button.
        compare.getLocationInWindow(at);
        View window = editor.getWindow().getDecorView();
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5));
        // While the button is held, the compare image replaces the edited photo and the lvl
        // overlay is hidden.
        assertEquals(View.VISIBLE, compareImage.getVisibility());
        assertEquals(View.GONE, original.getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.lvl).getVisibility());
        // The compare bitmap must come from photo.jpg, the file the editor opened.
        assertTrue(shadowOf(((BitmapDrawable) ((ImageView) compareImage).getDrawable()).getBitmap())
                .getDescription().contains("photo.jpg"));
        // The release must undo every visibility change.
        window.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5));
        assertEquals(View.GONE, compareImage.getVisibility());
        assertEquals(View.VISIBLE, original.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lvl).getVisibility());
    }

    @Test
    public void nextSavesThePictureAndOffersSharing() {
        // With activity checking on, starting an intent that nothing resolves throws, and the
        // share buttons answer that with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(R.id.editing_Next);
        // Saving must write exactly one non-empty JPEG, named with digits, into DSLRCamera on
        // external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DSLRCamera").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("DSLRCamera_\\d+\\.jpg"));
        assertTrue(saved[0].length() > 0);

        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.whatsapp).performClick();
        assertEquals("Whatsapp App is not Found", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.facebook).performClick();
        assertEquals("Facebook App is not Found.", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.instagram).performClick();
        assertEquals("Instagram App is not Found.", ShadowToast.getTextOfLatestToast());
        // With checking off, the share intent is recorded instead, carrying the saved file's uri.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        share.findViewById(R.id.whatsapp).performClick();
        assertEquals(Uri.fromFile(saved[0]),
                shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
        // Close leaves for the launcher and finishes the editor.
        share.findViewById(R.id.close).performClick();
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void footerArrowsScrollAndPrivacyAndBackLeave() {
        HorizontalScrollView footer = editor.findViewById(R.id.ll_Footer);
        tap(R.id.img_next);
        tap(R.id.img_next);
        tap(R.id.img_previous);
        // Two steps forward and one back must leave the footer scrolled to 50.
        assertEquals(50, footer.getScrollX());
        tap(R.id.ll_priavcy);
        // The privacy underline shows, and a web page is opened with a view intent.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.line_privacy).getVisibility());
        Intent privacy = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http", privacy.getData().getScheme());
        // Back also returns to the launcher and finishes the editor.
        tap(R.id.editing_Back);
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    /**
     * Robolectric's paused main looper holds posted tasks until idle runs them.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    /**
     * The list's first child holds the item views; the item at that position is clicked directly.
     */
    private void tapItem(int list, int position) {
        ((ViewGroup) ((ViewGroup) editor.findViewById(list)).getChildAt(0)).getChildAt(position).performClick();
        idle();
    }

    /**
     * Down time and event time are both now, with no meta state, and each call makes a new event.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * Sends a down at fromX, a move every 5 pixels through toX inclusive, then an up at toX.
     */
    private void stroke(View view, int fromX, int toX, int y) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, fromX, y));
        for (int x = fromX; x <= toX; x += 5) {
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y));
        }
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, toX, y));
        idle();
    }

    /**
     * The view must already be laid out, because a zero width or height makes createBitmap throw.
     */
    private static Bitmap shot(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** Brush stamps drawn when the view is drawn (legacy graphics describe each drawn bitmap). */
    private static int stamps(View view) {
        // n occurrences of "mipmap/" split the text into n + 1 pieces; for example "a mipmap/fl1 b
        // mipmap/fl2 c" gives 3 pieces, so 2 stamps.
        return shadowOf(shot(view)).getDescription().split("mipmap/").length - 1;
    }

    /**
     * Counts only direct children whose state is VISIBLE; INVISIBLE and GONE children are not
     * counted.
     */
    private static int visibleChildren(ViewGroup group) {
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            count += group.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return count;
    }
}
