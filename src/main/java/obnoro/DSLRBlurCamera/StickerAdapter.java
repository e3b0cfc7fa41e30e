/*
 * Takes all its behaviour from MagicAdapter; the constructor only passes context and ids on.
 */
package obnoro.DSLRBlurCamera;

import android.content.Context;

import java.util.ArrayList;

public class StickerAdapter extends MagicAdapter {
    public StickerAdapter(Context context, ArrayList<Integer> ids) {
        super(context, ids);
    }
}
