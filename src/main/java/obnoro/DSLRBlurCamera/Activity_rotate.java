package obnoro.DSLRBlurCamera;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

/**
 * Turns and flips the picture being edited. The state is a turn in degrees ("rotation") followed
 * by a horizontal ("rotateh") and a vertical ("rotatev") flip; it is kept in the preferences, so
 * the next visit starts where this one ended. Done stores the result under "rotatebmp", which the
 * editor shows in onRestart.
 */
public class Activity_rotate extends Activity {

    SharedPreferences prefs;
    Bitmap sourceBitmap, resultBitmap;
    ImageView rotateImage;
    int rotation;
    boolean rotateh, rotatev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotate);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        sourceBitmap = decodeEditedFile(prefs);
        rotation = prefs.getInt("rotation", 0);
        rotateh = prefs.getBoolean("rotateh", false);
        rotatev = prefs.getBoolean("rotatev", false);
        rotateImage = (ImageView) findViewById(R.id.iv_rotate_image);
        showResult();

        findViewById(R.id.iv_rotate).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The flips come after the turn. One flip alone mirrors the direction of a turn
                // made before it, so a quarter turn on screen is -90 degrees of "rotation" then.
                rotation = (rotation + (rotateh != rotatev ? 270 : 90)) % 360;
                showResult();
            }
        });
        findViewById(R.id.iv_flip_h).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                rotateh = !rotateh;
                showResult();
            }
        });
        findViewById(R.id.iv_flip_v).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                rotatev = !rotatev;
                showResult();
            }
        });
        findViewById(R.id.iv_rotate_done).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                prefs.edit()
                        .putString("rotatebmp", editor_activity1.encodeBase64Bitmap(resultBitmap, Bitmap.CompressFormat.PNG))
                        .putInt("rotation", rotation)
                        .putBoolean("rotateh", rotateh)
                        .putBoolean("rotatev", rotatev)
                        .commit();
                finish();
            }
        });
    }

    /** The picture being edited: the crop if there is one, else the file at "filepath". */
    static Bitmap decodeEditedFile(SharedPreferences prefs) {
        // "filepathcrop" holds a file: URI string, "filepath" an absolute path.
        String cropPath = prefs.getString("filepathcrop", "");
        return cropPath.equals("") ? decodeFilepath(prefs)
                : BitmapFactory.decodeFile(Uri.parse(cropPath).getPath());
    }

    /** The file at "filepath" as the editor shows it: a camera photo (comefrom 1) turned upright. */
    static Bitmap decodeFilepath(SharedPreferences prefs) {
        Bitmap file = BitmapFactory.decodeFile(prefs.getString("filepath", ""));
        if (file == null || prefs.getInt("comefrom", 0) != 1) {
            return file;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        return Bitmap.createBitmap(file, 0, 0, file.getWidth(), file.getHeight(), matrix, true);
    }

    private void showResult() {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        matrix.postScale(rotateh ? -1 : 1, rotatev ? -1 : 1);
        resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), matrix, true);
        rotateImage.setImageBitmap(resultBitmap);
    }
}
