package obnoro.DSLRBlurCamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The magic brush overlay. While drawing is on, a finger stroke stamps the editor's four brush
 * layers in turn along its path, each stamp three quarters of the last one's size away from it.
 * A new MaskView starts with drawing on, because the editor makes one when a brush is picked,
 * after the draw tool has switched drawing on.
 */
public class MaskView extends View {
    /** The last touch point. */
    public static float touchX, touchY;

    private final ArrayList<Bitmap> stamps = new ArrayList<Bitmap>();
    private final ArrayList<float[]> places = new ArrayList<float[]>();
    private boolean isTouch = true;
    private float lastX, lastY, spacing;

    public MaskView(Context context) {
        super(context);
    }

    public void setIs_touch(String isTouch) {
        this.isTouch = "true".equals(isTouch);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouch) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN
                || (action == MotionEvent.ACTION_MOVE && Math.hypot(touchX - lastX, touchY - lastY) >= spacing)) {
            Bitmap[] layers = {editor_activity1.effectLayer1, editor_activity1.rotatedLayer2,
                    editor_activity1.effectLayer3, editor_activity1.effectLayer4};
            Bitmap layer = layers[stamps.size() % 4];
            stamps.add(layer);
            places.add(new float[]{touchX - layer.getWidth() / 2f, touchY - layer.getHeight() / 2f});
            lastX = touchX;
            lastY = touchY;
            spacing = Math.max(layer.getWidth(), layer.getHeight()) * 3 / 4f;
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < stamps.size(); i++) {
            canvas.drawBitmap(stamps.get(i), places.get(i)[0], places.get(i)[1], null);
        }
    }
}
