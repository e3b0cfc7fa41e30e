package obnoro.DSLRBlurCamera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;

// SKELETON: to be filled in by its issue.
public class RippleView extends RelativeLayout {
    public static Animator animator;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
