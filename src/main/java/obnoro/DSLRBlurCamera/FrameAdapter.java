package obnoro.DSLRBlurCamera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

// SKELETON: to be filled in by its issue.
public class FrameAdapter extends BaseAdapter {
    public FrameAdapter(Context context, ArrayList<Integer> ids) {
    }

    public int getCount() { return 0; }
    public Object getItem(int position) { return null; }
    public long getItemId(int position) { return position; }
    public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
