/*
 * Runs a tilt-shift camera screen that renders either the live camera or a loaded bitmap through
 * CameraView. Four seek bars (position, blur, range, saturation) are mapped in
 * updateCameraSettings onto CameraView fields, and a vertical drag on the view moves the focus
 * position and its seek bar together. The shutter saves the picture as a JPEG in DCIM, triggers a
 * media scan, stores the path under "filepath" and hands off to editor_activity1. The open button
 * instead loads a picked image into the view. A TopBarOverlay is attached through WindowManager
 * once overlay permission exists and removed in onDestroy, while the camera is stopped in onPause
 * and restarted in onResume unless a bitmap is shown.
 */
package obnoro.DSLRBlurCamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity {
    final String logTag = "TiltShiftCam";
    SeekBar blurSeek, rangeSeek, saturationSeek, positionSeek;
    RelativeLayout positionTab, rangeTab, saturationTab, blurTab;
    ImageView openButton, photoButton, settingButton, positionLine, rangeLine, saturationLine, blurLine;
    LinearLayout seekTitleLayout;
    CameraView cameraView;
    SharedPreferences preferences;
    /**
     * Stays null until addOverlayView runs, for example while overlay permission is still missing;
     * onDestroy removes the view only when it is set.
     */
    protected TopBarOverlay overlayView = null;

    /**
     * Adds a full-width system window at the top of the screen. Because it is not focusable and
     * not touch-modal, touches outside it pass to the windows beneath, while touches inside it
     * stay with the overlay. On API 23 and later this needs the overlay permission that onCreate
     * checks first.
     */
    protected void addOverlayView() {
        WindowManager manager = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        LayoutParams params = new LayoutParams();
        params.type = LayoutParams.TYPE_SYSTEM_ERROR;
        params.gravity = Gravity.TOP;
        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.width = LayoutParams.MATCH_PARENT;
        // Height is 40 scaled pixels; with a scaledDensity of 2.5 it is (int) 100.0 = 100 px.
        params.height = (int) (40 * getResources().getDisplayMetrics().scaledDensity);
        params.format = PixelFormat.TRANSPARENT;

        overlayView = new TopBarOverlay(this);

        manager.addView(overlayView, params);
    }

    void updateCameraSettings() {
        // With the seek bars' default maximum of 100, position maps 0..100 to -1..1, blur to
        // 0..0.25, range to 0..0.5 and saturation to 0..2.
        cameraView.focusPosition = positionSeek.getProgress() * 0.01f * 2.0f - 1.f;
        cameraView.blurSize = blurSeek.getProgress() * 0.01f / 4.f;
        cameraView.focusRange = rangeSeek.getProgress() * 0.01f / 2.0f;
        cameraView.saturation = saturationSeek.getProgress() * 0.01f * 2.0f;
        // The close and rotate buttons are only offered while a still bitmap is shown instead of
        // the live camera.
        if (cameraView.bitmap != null) {
            findViewById(R.id.close).setVisibility(View.VISIBLE);
            findViewById(R.id.rotate).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.close).setVisibility(View.GONE);
            findViewById(R.id.rotate).setVisibility(View.GONE);
        }
        cameraView.requestRender();


        // The camera starts only when there is neither a bitmap nor a running camera, so the many
        // calls from seek bar listeners do not restart it.
        if (cameraView.bitmap == null && cameraView.camera == null)
            cameraView.startCamera();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        // Request 7 is the image chosen through the open button and 4545 is the return from the
        // overlay-permission screen. updateCameraSettings runs for every result, which restarts
        // the camera when picking was cancelled after the open button stopped it.
        Log.i(logTag, "onActivityResult");

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7 && resultCode == RESULT_OK) {
            try {
                final InputStream imageStream = getContentResolver()
                        .openInputStream(data.getData());
                final Bitmap bmp = BitmapFactory.decodeStream(imageStream);
                imageStream.close();

                final SharedPreferences.Editor editor = preferences.edit();
                // Stores the content URI's string form, not a file path, under "filepath".
                editor.putString("filepath", String.valueOf(data.getData()));
                editor.commit();
                cameraView.setBitmap(bmp);

            } catch (final FileNotFoundException e) {
                // Failures are only logged; the view keeps its previous content and
                // updateCameraSettings still runs below.
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }

        if (requestCode == 4545) {
            // Reached only through the request sent from onCreate on API 23 and later, where
            // canDrawOverlays exists; without the permission only a toast is shown.
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this, "User can access system settings without this permission!",
                        Toast.LENGTH_SHORT).show();
            } else {
                addOverlayView();
            }
        }


        updateCameraSettings();
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Immersive sticky mode hides the status and navigation bars; a swipe shows them briefly
        // before they hide again.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // hide bottom navigation

        setContentView(R.layout.activity_camera);

        // Without the overlay permission the user is asked for it first; request 4545 adds the
        // bar once it is given.
        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this)) {
            addOverlayView();
        } else {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), 4545);
        }

        cameraView = (CameraView) findViewById(R.id.cameraView);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        settingButton = (ImageView) findViewById(R.id.setting);
        seekTitleLayout = (LinearLayout) findViewById(R.id.ll_Seek_Title);
        positionTab = (RelativeLayout) findViewById(R.id.tv_Position);
        rangeTab = (RelativeLayout) findViewById(R.id.tv_Range);
        saturationTab = (RelativeLayout) findViewById(R.id.tv_Saturation);
        blurTab = (RelativeLayout) findViewById(R.id.tv_Blur);

        blurLine = (ImageView) findViewById(R.id.line_blur);
        positionLine = (ImageView) findViewById(R.id.line_position);
        rangeLine = (ImageView) findViewById(R.id.line_range);
        saturationLine = (ImageView) findViewById(R.id.line_saturation);

        openButton = (ImageView) findViewById(R.id.open);
        photoButton = (ImageView) findViewById(R.id.photo);
        positionSeek = (SeekBar) findViewById(R.id.seekY);
        blurSeek = (SeekBar) findViewById(R.id.seekR);
        rangeSeek = (SeekBar) findViewById(R.id.seekS);
        saturationSeek = (SeekBar) findViewById(R.id.seekC);

        // These starting values become a focus position of 45*0.02-1 = -0.1, blur 0.125, range
        // 0.05 and saturation 1.0 once updateCameraSettings runs below.
        positionSeek.setProgress(45);
        blurSeek.setProgress(50);
        rangeSeek.setProgress(10);
        saturationSeek.setProgress(50);

        // Each tab shows its own underline and seek bar and hides the other three, so only one
        // adjustment slider is visible at a time.
        blurTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                blurLine.setVisibility(View.VISIBLE);
                saturationLine.setVisibility(View.GONE);
                rangeLine.setVisibility(View.GONE);
                positionLine.setVisibility(View.GONE);
                positionSeek.setVisibility(View.GONE);
                blurSeek.setVisibility(View.VISIBLE);
                rangeSeek.setVisibility(View.GONE);
                saturationSeek.setVisibility(View.GONE);
            }
        });

        saturationTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                blurLine.setVisibility(View.GONE);
                saturationLine.setVisibility(View.VISIBLE);
                rangeLine.setVisibility(View.GONE);
                positionLine.setVisibility(View.GONE);
                positionSeek.setVisibility(View.GONE);
                saturationSeek.setVisibility(View.VISIBLE);
                blurSeek.setVisibility(View.GONE);
                rangeSeek.setVisibility(View.GONE);
            }
        });

        rangeTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                blurLine.setVisibility(View.GONE);
                saturationLine.setVisibility(View.GONE);
                rangeLine.setVisibility(View.VISIBLE);
                positionLine.setVisibility(View.GONE);

                positionSeek.setVisibility(View.GONE);
                saturationSeek.setVisibility(View.GONE);
                blurSeek.setVisibility(View.GONE);
                rangeSeek.setVisibility(View.VISIBLE);
            }
        });

        positionTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                blurLine.setVisibility(View.GONE);
                saturationLine.setVisibility(View.GONE);
                rangeLine.setVisibility(View.GONE);
                positionLine.setVisibility(View.VISIBLE);

                positionSeek.setVisibility(View.VISIBLE);
                blurSeek.setVisibility(View.GONE);
                saturationSeek.setVisibility(View.GONE);
                rangeSeek.setVisibility(View.GONE);
            }
        });

        // Shows the tab row with the position underline but leaves seek bar visibility as it was.
        settingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                seekTitleLayout.setVisibility(View.VISIBLE);

                blurLine.setVisibility(View.GONE);
                saturationLine.setVisibility(View.GONE);
                rangeLine.setVisibility(View.GONE);
                positionLine.setVisibility(View.VISIBLE);

                settingButton.setImageResource(R.drawable.adjust);

                openButton.setImageResource(R.drawable.ic_action_open);


                seekTitleLayout.setVisibility(View.VISIBLE);
            }
        });
        // Every seek bar calls the same update, which recomputes all four values and re-renders.
        // onProgressChanged also fires for progress set from code, such as the scroll handler
        // below.
        for (final SeekBar seek : new SeekBar[]{blurSeek, positionSeek, rangeSeek, saturationSeek}) {
            seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(final SeekBar seekBar) {
                    updateCameraSettings();
                }

                @Override
                public void onStartTrackingTouch(final SeekBar seekBar) {

                    updateCameraSettings();
                }

                @Override
                public void onProgressChanged(final SeekBar seekBar, final int progress,
                                              final boolean fromUser) {
                    updateCameraSettings();

                }
            });
        }
        // Applies the starting values and starts the camera, because no bitmap is loaded yet.
        updateCameraSettings();

        final MediaActionSound shutterSound = new MediaActionSound();
        // Loading the sound ahead of time lets play on a click start without loading delay.
        shutterSound.load(MediaActionSound.SHUTTER_CLICK);
        final View flashView = findViewById(R.id.flashView);

        photoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                shutterSound.play(MediaActionSound.SHUTTER_CLICK);

                flashView.setVisibility(View.VISIBLE);
                settingButton.setImageResource(R.drawable.adjust);

                openButton.setImageResource(R.drawable.ic_action_open);

                // The white flash fades from full to no opacity over 500 ms and is then hidden in
                // onAnimationEnd.
                final AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                alphaAnimation.setInterpolator(new DecelerateInterpolator());
                alphaAnimation.setDuration(500);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        flashView.setVisibility(View.GONE);
                    }
                });
                flashView.startAnimation(alphaAnimation);
                cameraView.takePicture(new CameraView.PictureCallback() {
                    @Override
                    public void onPictureTaken(final Bitmap bitmap) {
                        // The millisecond timestamp gives each shot its own name in the public
                        // DCIM directory.
                        final File file = new File(
                                Environment
                                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                                "Tilt-Shift-" + System.currentTimeMillis() + ".jpg");
                        try {
                            final FileOutputStream out = new FileOutputStream(file, false);
                            // JPEG at quality 100. If the write fails, there is no scan and no
                            // editor launch on a missing file.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                        } catch (final FileNotFoundException e) {
                            e.printStackTrace();
                            // Returning here skips the media scan and the editor launch when the
                            // file could not be written.
                            return;
                        } catch (final IOException e) {
                            e.printStackTrace();
                            return;
                        }

                        // The media-scan broadcast asks the system to index the new file so it
                        // appears in gallery apps.
                        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(file));
                        sendBroadcast(intent);
                        // The editor launch is posted with runOnUiThread so it runs on the UI
                        // thread whichever thread delivers the picture callback.
                        runOnUiThread(new Runnable() {
                            // UI operations on UI thread
                            public void run() {

                                final Intent editorIntent = new Intent(MainActivity.this,
                                        editor_activity1.class);
                                final SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("filepath", file.getAbsolutePath());
                                editor.commit();
                                startActivity(editorIntent);
                                // Finishing removes this screen from the back stack, so going back
                                // from the editor does not return to the camera.
                                finish();

                                overridePendingTransition(R.anim.anim_slide_in_left,
                                        R.anim.anim_slide_out_left);
                            }
                        });

                    }
                });
            }
        });


        openButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                settingButton.setImageResource(R.drawable.adjust);

                openButton.setImageResource(R.drawable.ic_action_open);

                // The camera is stopped before the chooser opens; onActivityResult then loads the
                // picked bitmap or restarts the camera.
                cameraView.stopCamera();
                final Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, ""), 7);
                overridePendingTransition(R.anim.anim_slide_in_left,
                        R.anim.anim_slide_out_left);

            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the bitmap is followed by updateCameraSettings, which refreshes the
                // close and rotate buttons and starts the camera when neither a bitmap nor a
                // camera remains.
                cameraView.setBitmap(null);
                updateCameraSettings();
            }
        });
        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap builds a new bitmap rotated 90 degrees clockwise, with width and height
                // swapped, and replaces the current one.
                if (cameraView.bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    cameraView.setBitmap(Bitmap.createBitmap(cameraView.bitmap, 0, 0, cameraView.bitmap.getWidth(), cameraView.bitmap.getHeight(), matrix, false));
                }


            }
        });
        final GestureDetector detector = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
                                            final float distanceX, final float distanceY) {
                        // distanceY is positive when the finger moves up. With a view height of
                        // 1000, a focus position of 0 and a distanceY of 100, the new position is
                        // 0 - 100/1000*2 = -0.2.
                        float newPosition = cameraView.focusPosition
                                - distanceY / cameraView.getHeight() * 2.f;
                        if (newPosition < -1.f) {
                            newPosition = -1.f;
                        }
                        if (newPosition > 1.f) {
                            newPosition = 1.f;
                        }
                        // Converts the position back to progress: -0.2 gives (1-0.2)/2*100 = 40.
                        // setProgress triggers updateCameraSettings with that rounded value, so
                        // the unrounded position is written again on the next line.
                        final int val = (int) ((1 + newPosition) / 2 * 100);
                        positionSeek.setProgress(val);
                        cameraView.focusPosition = newPosition;
                        cameraView.requestRender();
                        return true;
                    }
                });
        cameraView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                detector.onTouchEvent(event);
                // Returning true consumes every touch, so the detector receives the whole gesture
                // from the first touch down.
                return true;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the editing keys that other screens read, then detaches the overlay if it was
        // added, since it belongs to the window manager rather than to this activity's layout.
        preferences.edit().remove("filepathcrop").commit();
        preferences.edit().remove("rotatev").commit();
        preferences.edit().remove("rotateh").commit();
        preferences.edit().remove("rotation").commit();
        preferences.edit().remove("Mosaic").commit();
        if (overlayView != null) {
            WindowManager manager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            manager.removeView(overlayView);
        }

    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        Log.i(logTag, "onPause");
        // Stops the camera and records "starttime" in this activity's private preferences, which
        // are a separate file from the default preferences used elsewhere.
        cameraView.stopCamera();
        getPreferences(Context.MODE_PRIVATE).edit()
                .putLong("starttime", System.currentTimeMillis()).apply();

        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.i(logTag, "onResume");
        super.onResume();

        // Clears the same editing keys each time the screen returns, plus "editbmp"; the camera
        // restarts only when no still bitmap is being shown.
        preferences.edit().remove("filepathcrop").commit();
        preferences.edit().remove("rotatev").commit();
        preferences.edit().remove("rotateh").commit();
        preferences.edit().remove("editbmp").commit();
        preferences.edit().remove("Mosaic").commit();

        if (cameraView.bitmap == null)
            cameraView.startCamera();
    }
}
