/*
 * Reads the folder listing once in onCreate and keeps the array. The grid adapter and the click
 * listener both index it by grid position, so pictures saved later show up only when the screen is
 * created again.
 */
package obnoro.DSLRBlurCamera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The pictures editor_activity1.saveAndShare wrote to DSLRCamera/ under external storage, in a grid;
 * a tap opens one in the picture viewer.
 */
public class MyCreation extends Activity {
    private File[] pictures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        File dir = new File(Environment.getExternalStorageDirectory().toString() + "/DSLRCamera");
        // Only names ending in lower-case ".jpg" are kept.
        pictures = dir.listFiles(new FilenameFilter() {
            public boolean accept(File folder, String name) {
                return name.endsWith(".jpg");
            }
        });
        // listFiles gives null when the folder is missing or cannot be read; the empty array then
        // shows an empty grid.
        if (pictures == null) {
            pictures = new File[0];
        }

        GridView grid = (GridView) findViewById(R.id.gridview);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() { return pictures.length; }
            public Object getItem(int position) { return pictures[position]; }
            public long getItemId(int position) { return position; }

            public View getView(int position, View convertView, ViewGroup parent) {
                // Cells come only from this adapter, so a recycled view is always an ImageView.
                ImageView image = (ImageView) convertView;
                if (image == null) {
                    image = new ImageView(MyCreation.this);
                    // The cell height is 120 dp; the width follows the grid's column width.
                    image.setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (120 * getResources().getDisplayMetrics().density)));
                }
                // Picasso loads the file into the cell, resized to fill it and cropped at the
                // centre.
                Picasso.with(MyCreation.this).load(pictures[position]).fit().centerCrop().into(image);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(pictures[position]), "image/*");
                startActivity(intent);
            }
        });
    }
}
