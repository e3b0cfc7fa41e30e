package obnoro.DSLRBlurCamera;

import android.content.Context;
import android.view.View;

// SKELETON: to be filled in by its issue.
public class StickerView extends View {
    public StickerView(Context context) {
        super(context);
    }

    public void setImageResource(int resId) {
    }

    public void setControlItemsHidden(boolean hidden) {
    }
}
