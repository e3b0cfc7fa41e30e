/*
 * Adds nothing to MagicAdapter; the drawable ids are shown the same way.
 */
package obnoro.DSLRBlurCamera;

import android.content.Context;

import java.util.ArrayList;

public class FrameAdapter extends MagicAdapter {
    public FrameAdapter(Context context, ArrayList<Integer> ids) {
        super(context, ids);
    }
}
