package obnoro.DSLRBlurCamera;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.SeekBar;

/**
 * Brightness, contrast and saturation of the newest edit. Each bar runs from 0 to 200 with 100 as
 * no change; the preview follows the bars through a ColorMatrix. Done stores the result under
 * "editbmp" and opens the editor again, which finished itself when it opened this screen.
 */
public class ProEditAdjustActivity1 extends Activity {

    SharedPreferences prefs;
    Bitmap sourceBitmap;
    ImageView adjustImage;
    SeekBar brightnessBar, contrastBar, saturationBar;
    ColorMatrix colorMatrix = new ColorMatrix();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The newest edit first: the blur brush, an earlier adjustment, a turn, then the file.
        String picture = prefs.getString("Mosaic", "");
        if (picture.equals("")) picture = prefs.getString("editbmp", "");
        if (picture.equals("")) picture = prefs.getString("rotatebmp", "");
        if (!picture.equals("")) {
            sourceBitmap = editor_activity1.decodeBase64Bitmap(picture);
        } else {
            sourceBitmap = Activity_rotate.decodeEditedFile(prefs);
        }
        adjustImage = (ImageView) findViewById(R.id.iv_adjust_image);
        adjustImage.setImageBitmap(sourceBitmap);
        brightnessBar = (SeekBar) findViewById(R.id.sb_brightness);
        contrastBar = (SeekBar) findViewById(R.id.sb_contrast);
        saturationBar = (SeekBar) findViewById(R.id.sb_saturation);
        SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateMatrix();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        brightnessBar.setOnSeekBarChangeListener(barListener);
        contrastBar.setOnSeekBarChangeListener(barListener);
        saturationBar.setOnSeekBarChangeListener(barListener);

        findViewById(R.id.iv_adjust_done).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Bitmap result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                new Canvas(result).drawBitmap(sourceBitmap, 0, 0, paint);
                // The result already holds the blur brush work, and the editor would show
                // "Mosaic" over "editbmp", so "Mosaic" goes.
                prefs.edit()
                        .putString("editbmp", editor_activity1.encodeBase64Bitmap(result, Bitmap.CompressFormat.PNG))
                        .remove("Mosaic")
                        .commit();
                startActivity(new Intent(ProEditAdjustActivity1.this, editor_activity1.class));
                finish();
            }
        });
    }

    private void updateMatrix() {
        float brightness = (brightnessBar.getProgress() - 100) * 1.28f;
        float contrast = contrastBar.getProgress() / 100f;
        float offset = 128 * (1 - contrast) + brightness;
        colorMatrix.setSaturation(saturationBar.getProgress() / 100f);
        colorMatrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0}));
        adjustImage.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }
}
