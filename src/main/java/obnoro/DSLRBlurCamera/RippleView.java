package obnoro.DSLRBlurCamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * A card bar that draws a ripple spreading from the touch point when tapped. The playing ripple's
 * animator is kept in {@link #animator}, so LauncherActivity can open the card's part when it ends;
 * it is null again once the ripple is over.
 */
public class RippleView extends RelativeLayout {
    public static Animator animator;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX = -1, touchY = -1, centerX, centerY, radius;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x66FFFFFF);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    /** Starts the ripple before the click listener runs, so the listener finds it in animator. */
    @Override
    public boolean performClick() {
        // A click without a touch (keyboard, accessibility) ripples from the middle.
        final float x = touchX < 0 ? getWidth() / 2f : touchX;
        final float y = touchX < 0 ? getHeight() / 2f : touchY;
        touchX = touchY = -1;
        float dx = Math.max(x, getWidth() - x);
        float dy = Math.max(y, getHeight() - y);
        ValueAnimator ripple = ValueAnimator.ofFloat(0, (float) Math.sqrt(dx * dx + dy * dy));
        ripple.setDuration(400);
        ripple.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                centerX = x;
                centerY = y;
                radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ripple.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == animation) {
                    animator = null;
                }
                radius = 0;
                invalidate();
            }
        });
        animator = ripple;
        ripple.start();
        return super.performClick();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (radius > 0) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }
}
