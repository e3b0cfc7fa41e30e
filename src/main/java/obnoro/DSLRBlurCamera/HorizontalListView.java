package obnoro.DSLRBlurCamera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;

// SKELETON: to be filled in by its issue.
public class HorizontalListView extends HorizontalScrollView {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    }
}
