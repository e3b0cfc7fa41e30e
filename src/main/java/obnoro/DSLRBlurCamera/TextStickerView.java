/*
 * Uses a white TextView as the sticker content and scales by text size instead of view size, so
 * the wrapped view grows with its text.
 */
package obnoro.DSLRBlurCamera;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

/** A text sticker: moved, sized and removed like StickerView; sizing scales the text. */
public class TextStickerView extends StickerView {
    private final TextView text;
    private final float textSize;

    public TextStickerView(Context context) {
        super(context, new TextView(context));
        text = (TextView) content;
        text.setTextSize(36);
        text.setTextColor(Color.WHITE);
        // The 36 sp read back in pixels is the base size: at density 2 (font scale 1) it is 72,
        // and scale 1.5 gives 108.
        textSize = text.getTextSize();
    }

    public void setText(String words) {
        text.setText(words);
    }

    public void setTypeface(Typeface typeface) {
        text.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    @Override
    protected void applyScale(float scale) {
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale);
    }
}
