package obnoro.DSLRBlurCamera;

import android.content.Context;
import android.graphics.Typeface;

// SKELETON: to be filled in by its issue.
public class TextStickerView extends StickerView {
    public TextStickerView(Context context) {
        super(context);
    }

    public void setText(String text) {
    }

    public void setTypeface(Typeface typeface) {
    }

    public void setTextColor(int color) {
    }
}
