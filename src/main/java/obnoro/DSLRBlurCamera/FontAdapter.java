/*
 * Gives one centred white sample, 22 sp and 56 dp high, for each typeface in the list, in the
 * list's order.
 */
package obnoro.DSLRBlurCamera;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** A sample word in each font. */
public class FontAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Typeface> typefaces;

    public FontAdapter(Context context, ArrayList<Typeface> typefaces) {
        this.context = context;
        this.typefaces = typefaces;
    }

    public int getCount() { return typefaces.size(); }
    public Object getItem(int position) { return typefaces.get(position); }
    /**
     * The id is the position itself.
     */
    public long getItemId(int position) { return position; }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; anything else gets a new one.
        TextView sample = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 56 dp, so 168 px at density 3.
        sample.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (56 * context.getResources().getDisplayMetrics().density)));
        sample.setGravity(Gravity.CENTER);
        sample.setTextColor(Color.WHITE);
        sample.setTextSize(22);
        sample.setTypeface(typefaces.get(position));
        sample.setText("Text");
        return sample;
    }
}
