/*
 * Decodes the picture in onCreate before building CropView, because CropView's field initializers
 * read the picture's size. CropView keeps the crop rectangle in picture pixels and uses a view
 * matrix and its inverse to draw it and to read touches. saveCrop then cuts exactly that rectangle
 * from the same bitmap.
 */
package obnoro.DSLRBlurCamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture of the preference "filepath", as the editor shows it, to a rectangle the user
 * drags and sizes by its corners. Done saves the crop as a JPEG and answers RESULT_OK with its
 * file: URI under "filepath".
 */
public class ActivityCrop extends Activity {
	Bitmap picture;
	CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		// A picture that cannot be decoded ends the screen here; building CropView with a null
		// picture would fail.
		picture = Activity_rotate.decodeFilepath(PreferenceManager.getDefaultSharedPreferences(this));
		if (picture == null) {
			finish();
			return;
		}
		cropView = new CropView(this);
		((FrameLayout) findViewById(R.id.crop_frame)).addView(cropView);

		findViewById(R.id.crop_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveCrop();
			}
		});
	}

	/**
	 * Rounds each edge to a whole pixel. The clamps in onTouchEvent keep the rectangle inside the
	 * picture and at least one pixel wide, so createBitmap gets a valid region.
	 */
	void saveCrop() {
		Rect r = new Rect();
		cropView.crop.round(r);
		Bitmap cropped = Bitmap.createBitmap(picture, r.left, r.top, r.width(), r.height());
		// The timestamp gives each crop its own file in the app cache.
		File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			// On failure the screen stays open and no result is set.
			Log.e("ActivityCrop", "cannot save the crop", e);
			return;
		}
		Intent answer = new Intent();
		// The answer holds a file: URI string rather than a bare path.
		answer.putExtra("filepath", Uri.fromFile(file).toString());
		setResult(RESULT_OK, answer);
		finish();
	}

	/** Shows the picture fitted in the view; the crop rectangle is kept in picture pixels. */
	class CropView extends View {
		/**
		 * Starts as the whole picture.
		 */
		final RectF crop = new RectF(0, 0, picture.getWidth(), picture.getHeight());
		/**
		 * toView maps picture pixels into the view for drawing; toPicture is its inverse and maps
		 * touches back.
		 */
		final Matrix toView = new Matrix(), toPicture = new Matrix();
		final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		/**
		 * The grab distance is 24 dp in view pixels, so 48 px at density 2. It also sizes the
		 * handles (radius reach / 3) and the outline (width reach / 8).
		 */
		final float reach = 24 * getResources().getDisplayMetrics().density;
		/**
		 * The side flags are chosen on ACTION_DOWN and used by every later move; lastX and lastY
		 * hold the previous touch in picture pixels.
		 */
		boolean moving, left, top, right, bottom;
		float lastX, lastY;

		CropView(Context context) {
			super(context);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// CENTER keeps the aspect ratio: a 2000x1000 picture in a 1000x1000 view is scaled by
			// 0.5 and drawn 1000x500, 250 px down.
			toView.setRectToRect(new RectF(0, 0, picture.getWidth(), picture.getHeight()),
					new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
			toView.invert(toPicture);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(picture, toView, paint);
			RectF r = new RectF();
			// The crop is mapped into view pixels on each draw, so it follows a resize.
			toView.mapRect(r, crop);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x99000000);
			// Four bands cover everything outside the crop without overlapping, so the shade is
			// even.
			canvas.drawRect(0, 0, getWidth(), r.top, paint);
			canvas.drawRect(0, r.bottom, getWidth(), getHeight(), paint);
			canvas.drawRect(0, r.top, r.left, r.bottom, paint);
			canvas.drawRect(r.right, r.top, getWidth(), r.bottom, paint);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(r.left, r.top, reach / 3, paint);
			canvas.drawCircle(r.right, r.top, reach / 3, paint);
			canvas.drawCircle(r.left, r.bottom, reach / 3, paint);
			canvas.drawCircle(r.right, r.bottom, reach / 3, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(reach / 8);
			canvas.drawRect(r, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// From here on, every test and edit is in picture pixels.
			float[] p = { event.getX(), event.getY() };
			toPicture.mapPoints(p);
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				// A press within reach of a corner takes that corner; one inside takes the whole.
				float near = toPicture.mapRadius(reach);
				float dl = Math.abs(p[0] - crop.left), dr = Math.abs(p[0] - crop.right);
				float dt = Math.abs(p[1] - crop.top), db = Math.abs(p[1] - crop.bottom);
				// On a tie the left or top side wins, so at most one side is taken on each axis.
				left = dl < near && dl <= dr;
				right = dr < near && dr < dl;
				top = dt < near && dt <= db;
				bottom = db < near && db < dt;
				// A side alone is dropped; only a corner, which needs a side on both axes, is
				// kept.
				if (!(left || right) || !(top || bottom)) {
					left = right = top = bottom = false;
				}
				moving = !left && !right && crop.contains(p[0], p[1]);
			} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				float w = picture.getWidth(), h = picture.getHeight();
				if (moving) {
					// The move is clamped so the rectangle stays inside: with left at 10, a drag
					// of -30 moves it by only -10.
					crop.offset(clamp(p[0] - lastX, -crop.left, w - crop.right),
							clamp(p[1] - lastY, -crop.top, h - crop.bottom));
				}
				// Each edge stays inside the picture and at least one pixel from the opposite
				// edge.
				if (left) crop.left = clamp(p[0], 0, crop.right - 1);
				if (right) crop.right = clamp(p[0], crop.left + 1, w);
				if (top) crop.top = clamp(p[1], 0, crop.bottom - 1);
				if (bottom) crop.bottom = clamp(p[1], crop.top + 1, h);
				invalidate();
			}
			// These are also set on the press, so the first move is measured from where the finger
			// went down.
			lastX = p[0];
			lastY = p[1];
			// Returning true keeps the moves of the gesture coming to this view.
			return true;
		}

		float clamp(float v, float min, float max) {
			return Math.max(min, Math.min(max, v));
		}
	}
}
