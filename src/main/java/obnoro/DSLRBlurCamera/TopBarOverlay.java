package obnoro.DSLRBlurCamera;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * The plain bar that MainActivity lays over the top of the screen as an overlay window.
 */
public class TopBarOverlay extends View {
    public TopBarOverlay(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#202428"));
    }
}
