/*
 * Loads a photo from a file path as a mutable bitmap, blurs a copy with a box blur run twice over
 * rows and columns, and lets the finger paint the blurred copy into the photo through a shader
 * brush. BrushView's canvas draws into the same bitmap the activity holds, so Done stores the
 * painted photo as Base64 JPEG in shared preferences and starts the editor.
 */
package obnoro.DSLRBlurCamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Blur brush over the picture of the extra "filepath2" (a file: URI): finger strokes let a
 * blurred copy show through. Done stores the result under "Mosaic" and opens the editor.
 */
public class ProEditMosaicActivity1 extends Activity {
	Bitmap picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mosaic);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Mutable is needed because BrushView wraps this bitmap in a Canvas, which rejects an
		// immutable bitmap.
		options.inMutable = true;
		picture = BitmapFactory.decodeFile(Uri.parse(getIntent().getStringExtra("filepath2")).getPath(), options);
		// A file that fails to decode gives null, and the screen just closes.
		if (picture == null) {
			finish();
			return;
		}
		// The radius is a fiftieth of the longer side, at least 1: a 4000x3000 photo gets 80, and
		// a 40x30 one would get 0, which is raised to 1.
		int radius = Math.max(1, Math.max(picture.getWidth(), picture.getHeight()) / 50);
		((FrameLayout) findViewById(R.id.mosaic_frame)).addView(new BrushView(this, blur(picture, radius)));

		findViewById(R.id.mosaic_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.mosaic_done).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// commit writes the string before returning, so the value is stored before the
				// editor is started.
				PreferenceManager.getDefaultSharedPreferences(ProEditMosaicActivity1.this).edit()
						.putString("Mosaic", editor_activity1.encodeBase64Bitmap(picture, Bitmap.CompressFormat.JPEG))
						.commit();
				startActivity(new Intent(ProEditMosaicActivity1.this, editor_activity1.class));
				finish();
			}
		});
	}

	/** Two passes of a box blur of the given radius, rows then columns. */
	static Bitmap blur(Bitmap source, int radius) {
		int w = source.getWidth(), h = source.getHeight();
		int[] a = new int[w * h], b = new int[w * h];
		source.getPixels(a, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 2; pass++) {
			boxBlur(a, b, w, h, 1, w, radius);
			boxBlur(b, a, h, w, w, 1, radius);
		}
		return Bitmap.createBitmap(a, w, h, Bitmap.Config.ARGB_8888);
	}

	/** Averages each of the lines (length len, elements step apart, lines lineStep apart). */
	static void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep, int radius) {
		int size = 2 * radius + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep, r = 0, g = 0, b = 0;
			// Seeds the window sum for position 0. Indices below 0 clamp to the first element, so
			// with radius 2 it adds elements 0,0,0,1,2.
			for (int i = -radius; i <= radius; i++) {
				int c = in[start + Math.max(0, Math.min(len - 1, i)) * step];
				r += (c >> 16) & 255;
				g += (c >> 8) & 255;
				b += c & 255;
			}
			// Writes the average for i, then slides the window from [i-radius, i+radius] one step
			// on by adding i+radius+1 and dropping i-radius, both clamped to the line.
			for (int i = 0; i < len; i++) {
				out[start + i * step] = 0xFF000000 | (r / size) << 16 | (g / size) << 8 | b / size;
				int add = in[start + Math.min(len - 1, i + radius + 1) * step];
				int drop = in[start + Math.max(0, i - radius) * step];
				r += ((add >> 16) & 255) - ((drop >> 16) & 255);
				g += ((add >> 8) & 255) - ((drop >> 8) & 255);
				b += (add & 255) - (drop & 255);
			}
		}
	}

	/** Shows the picture fitted in the view and paints the blurred copy into it along the finger. */
	class BrushView extends View {
		final Matrix toView = new Matrix(), toPicture = new Matrix();
		final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * Draws into picture itself, so strokes are permanent and are what Done saves.
		 */
		final Canvas canvas = new Canvas(picture);
		float lastX, lastY;

		BrushView(Context context, Bitmap blurred) {
			super(context);
			// The blurred copy has the picture's size, so a stroke in picture coordinates reveals
			// the blurred pixel at the same spot.
			brush.setShader(new BitmapShader(blurred, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			brush.setStyle(Paint.Style.STROKE);
			brush.setStrokeCap(Paint.Cap.ROUND);
			brush.setStrokeJoin(Paint.Join.ROUND);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			toView.setRectToRect(new RectF(0, 0, picture.getWidth(), picture.getHeight()),
					new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
			toView.invert(toPicture);
			// The brush is 40 dp wide on the screen, whatever the picture's size.
			brush.setStrokeWidth(toPicture.mapRadius(40 * getResources().getDisplayMetrics().density));
		}

		@Override
		protected void onDraw(Canvas c) {
			c.drawBitmap(picture, toView, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float[] p = { event.getX(), event.getY() };
			toPicture.mapPoints(p);
			// A new touch restarts from its own point, so the stroke doesn't join the last one;
			// the zero-length line drawn there makes a round dot.
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				lastX = p[0];
				lastY = p[1];
			}
			canvas.drawLine(lastX, lastY, p[0], p[1], brush);
			lastX = p[0];
			lastY = p[1];
			invalidate();
			return true;
		}
	}
}
