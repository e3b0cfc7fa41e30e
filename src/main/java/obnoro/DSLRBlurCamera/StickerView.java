/*
 * A frame holding one content view, with an outlined border and two round corner handles. Dragging
 * the frame moves it by translation, dragging the bottom-right handle rescales the content, and
 * tapping the top-left handle removes the frame from its parent. Scaling goes through applyScale,
 * which subclasses replace. The first layout centres the sticker in its parent, and touching it
 * shows the controls again after setControlItemsHidden(true).
 */
package obnoro.DSLRBlurCamera;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * An image sticker. Dragging it moves it, the corner handle sizes it, the delete handle removes it.
 * Its border and handles are its control items; touching the sticker shows them again.
 */
public class StickerView extends FrameLayout {
    protected final View content;
    private final GradientDrawable border = new GradientDrawable();
    private final TextView deleteHandle, scaleHandle;
    /**
     * False until the first layout, which centres the sticker once; later layouts keep the user's
     * position.
     */
    private boolean placed;
    /**
     * lastX and lastY are shared by the body drag (screen coordinates) and the scale handle
     * (relative to the sticker's corner); each gesture's down event resets them before a move
     * reads them.
     */
    private float scale = 1f, lastX, lastY;

    public StickerView(Context context) {
        this(context, new ImageView(context));
        ((ImageView) content).setScaleType(ImageView.ScaleType.FIT_XY);
    }

    protected StickerView(Context context, View content) {
        super(context);
        this.content = content;
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (24 * density);
        LayoutParams inner = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Insetting the content by half a handle puts each handle's centre on a content corner.
        inner.setMargins(size / 2, size / 2, size / 2, size / 2);
        addView(content, inner);
        border.setStroke((int) (2 * density), Color.WHITE);
        content.setBackground(border);
        deleteHandle = handle("x", Color.RED, Gravity.TOP | Gravity.LEFT, size);
        scaleHandle = handle("\u2194", Color.BLUE, Gravity.BOTTOM | Gravity.RIGHT, size);
        deleteHandle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });
        scaleHandle.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The size follows the finger's distance from the sticker's top left corner.
                int[] corner = new int[2];
                getLocationOnScreen(corner);
                float x = event.getRawX() - corner[0], y = event.getRawY() - corner[1];
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // The scale grows by the ratio of distances: going from 100 px to 150 px from
                    // the corner multiplies it by 1.5, and it never drops below 0.2.
                    scale = Math.max(0.2f, scale * (float) (Math.hypot(x, y) / Math.hypot(lastX, lastY)));
                    applyScale(scale);
                }
                lastX = x;
                lastY = y;
                return true;
            }
        });
    }

    private TextView handle(String word, int colour, int gravity, int size) {
        TextView handle = new TextView(getContext());
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(colour);
        handle.setBackground(dot);
        handle.setText(word);
        handle.setTextColor(Color.WHITE);
        handle.setGravity(Gravity.CENTER);
        addView(handle, new LayoutParams(size, size, gravity));
        return handle;
    }

    public void setImageResource(int resId) {
        ((ImageView) content).setImageResource(resId);
    }

    /** Sizes the content to scale times its natural size. */
    protected void applyScale(float scale) {
        Drawable image = ((ImageView) content).getDrawable();
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // Sizes come from the drawable's intrinsic size, so a drawable must be set first; 200x100
        // at scale 1.5 becomes 300x150.
        params.width = Math.round(image.getIntrinsicWidth() * scale);
        params.height = Math.round(image.getIntrinsicHeight() * scale);
        content.setLayoutParams(params);
    }

    public void setControlItemsHidden(boolean hidden) {
        content.setBackground(hidden ? null : border);
        // Invisible handles also stop receiving taps.
        deleteHandle.setVisibility(hidden ? INVISIBLE : VISIBLE);
        scaleHandle.setVisibility(hidden ? INVISIBLE : VISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A new sticker starts in the middle of its container.
        if (!placed) {
            View parent = (View) getParent();
            // For example, a 300 px wide sticker in a 1080 px parent gets translation 390.
            setTranslationX((parent.getWidth() - getWidth()) / 2f);
            setTranslationY((parent.getHeight() - getHeight()) / 2f);
            placed = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            setControlItemsHidden(false);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Raw screen coordinates are used because the view's own coordinates shift as it moves
            // during the drag.
            setTranslationX(getTranslationX() + event.getRawX() - lastX);
            setTranslationY(getTranslationY() + event.getRawY() - lastY);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Consuming every event, including the down, is what makes the move events arrive here.
        return true;
    }
}
