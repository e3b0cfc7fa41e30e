package obnoro.DSLRBlurCamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    @Test
    public void showsTheSavedPicturesAndOpensOne() throws Exception {
        // The folder the screen lists; it has to exist and hold the files before the activity is
        // built.
        File dir = new File(Environment.getExternalStorageDirectory() + "/DSLRCamera");
        dir.mkdirs();
        File a = new File(dir, "DSLRCamera_1.jpg"), b = new File(dir, "DSLRCamera_2.jpg");
        for (File f : new File[] { a, b }) {
            FileOutputStream out = new FileOutputStream(f);
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        }

        MyCreation creation = Robolectric.buildActivity(MyCreation.class).setup().get();
        GridView grid = (GridView) creation.findViewById(R.id.gridview);
        assertEquals(2, grid.getChildCount());
        // Compared as sets, since the test does not fix the order in which the grid lists the
        // files.
        assertEquals(new HashSet<Object>(Arrays.asList(a, b)),
                new HashSet<Object>(Arrays.asList(grid.getItemAtPosition(0), grid.getItemAtPosition(1))));

        // Clicks position 1 with id 1; the expected Uri is read back from that position, so the
        // check holds in either order.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent view = shadowOf(creation).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(Uri.fromFile((File) grid.getItemAtPosition(1)), view.getData());
    }
}
