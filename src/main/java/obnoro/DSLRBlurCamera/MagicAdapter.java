/*
 * Makes each cell a square ImageView of 72 dp, with a twelfth of that size as padding on every
 * side, and shows the drawable id at that position.
 */
package obnoro.DSLRBlurCamera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each drawable id as a square image. FrameAdapter and StickerAdapter are the same list for
 * frames and stickers.
 */
public class MagicAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Integer> ids;

    public MagicAdapter(Context context, ArrayList<Integer> ids) {
        this.context = context;
        this.ids = ids;
    }

    public int getCount() { return ids.size(); }
    public Object getItem(int position) { return ids.get(position); }
    public long getItemId(int position) { return position; }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // At density 3 this is 216 px, with 18 px of padding.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        image.setPadding(size / 12, size / 12, size / 12, size / 12);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(ids.get(position));
        return image;
    }
}
