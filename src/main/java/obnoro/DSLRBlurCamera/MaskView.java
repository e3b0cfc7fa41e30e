package obnoro.DSLRBlurCamera;

import android.content.Context;
import android.view.View;

// SKELETON: to be filled in by its issue.
public class MaskView extends View {
    public static float touchX, touchY;

    public MaskView(Context context) {
        super(context);
    }

    public void setIs_touch(String isTouch) {
    }
}
