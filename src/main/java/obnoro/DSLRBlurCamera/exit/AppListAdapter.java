/*
 * Binds a list of AppInfo to rows inflated from app_list_item, filling the icon through Picasso
 * and the name as text. Each row's tap opens a store page built from that app's package name.
 */
package obnoro.DSLRBlurCamera.exit;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import obnoro.DSLRBlurCamera.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One app a row (icon and name); a tap opens the app's store page.
 */
public class AppListAdapter extends BaseAdapter {

    ArrayList<AppInfo> apps;
    FragmentActivity activity;

    public AppListAdapter(ArrayList<AppInfo> apps, FragmentActivity activity) {
        this.apps = apps;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are rebound in full, so no field from the row's previous app remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.app_list_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.app_icon);
        TextView name = (TextView) convertView.findViewById(R.id.app_name);
        // Picasso loads the icon string asynchronously; targeting the same ImageView again
        // replaces a pending load for a recycled row.
        Picasso.with(activity).load(apps.get(position).getAppIcon()).into(icon);
        name.setText("" + apps.get(position).getAppName());
        // The listener is set on each bind so it captures this position, not the one the recycled
        // row had.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + apps.get(position).getPackageName())));
            }
        });
        return convertView;
    }
}
