/*
 * Builds every item view at once into one horizontal LinearLayout inside the scroll view, with no
 * recycling. Each view gets its own click handler, which looks up the listener only when a tap
 * happens.
 */
package obnoro.DSLRBlurCamera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of its adapter's views. A tap on a view reports its position to
 * the item click listener (with no AdapterView as parent).
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private AdapterView.OnItemClickListener listener;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Wrapping the content width lets the row grow wider than the view, which is what makes it
        // scroll.
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(final ListAdapter adapter) {
        // A new adapter replaces all earlier items.
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No view is passed in for reuse, so the adapter always makes a new one.
            View item = adapter.getView(i, null, row);
            item.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener is read at tap time, so it may be set before or after
                        // setAdapter.
                        listener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                }
            });
            row.addView(item);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }
}
