/*
 * Shows, in a grid, each plain file in the external-storage folder named after the app_name
 * string, sorted by path, and loads each one through Picasso. The sorted array is the one state
 * that the adapter and the click listener share, so a grid position always indexes the same file.
 * A tap hands the whole array and that position to ShowImage_activity and closes the gallery; back
 * goes to MainActivity instead.
 */
package com.obdalio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Arrays;

/**
 * My creations: the pictures that the editor saved in external storage/<app_name>.
 */
public class Gallery_activity extends AppCompatActivity {

    private File[] imageFiles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);

        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        // listFiles answers null when the folder is missing or cannot be read; the empty array
        // then gives an empty grid instead of a null dereference in getCount.
        imageFiles = dir.listFiles(File::isFile);
        if (imageFiles == null) {
            imageFiles = new File[0];
        }
        // Sorting by path name fixes the order before the adapter is set, so grid positions and
        // the array handed on with the tap agree.
        Arrays.sort(imageFiles);

        GridView gridView = findViewById(R.id.gridview);
        gridView.setAdapter(new GalleryAdapter());
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Intent i = new Intent(Gallery_activity.this, ShowImage_activity.class);
            i.putExtra("array", imageFiles);
            i.putExtra("pos", position);
            startActivity(i);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(Gallery_activity.this, MainActivity.class));
        finish();
    }

    private class GalleryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return imageFiles.length;
        }

        @Override
        public Object getItem(int position) {
            return imageFiles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as it is; the Picasso load below replaces whatever picture
            // it was showing.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.framelayout, parent, false);
            }
            ImageView imageView = convertView.findViewById(R.id.image_view);
            Picasso.get().load(imageFiles[position]).into(imageView);
            return convertView;
        }
    }
}
