/*
 * Full-screen pager over an array of image files handed in by the caller and opened at a given
 * position, with a banner ad. Floating buttons share the visible file or set it as wallpaper. Each
 * action re-reads the current page from the ViewPager, so it works on whatever file is on screen.
 * Back always returns to Gallery_activity.
 */
package com.obdalio;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.obdalio.adapter.ViewPagerAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.IOException;

public class ShowImage_activity extends AppCompatActivity {

    private ViewPager viewPager;
    /**
     * The same array the adapter shows; index i is page i.
     */
    private File[] imageFiles;
    private File selected;
    private int position;
    private ProgressBar prog;
    private Bitmap imageBitmap;

    /**
     * The authority must match the app's declared FileProvider, or getUriForFile throws. The
     * read-grant flag lets the chosen app open the content URI.
     */
    private void OnClickShare() {
        position = viewPager.getCurrentItem();
        selected = imageFiles[position];
        Uri uri = FileProvider.getUriForFile(this, "com.obdalio.provider", selected);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/jpg");
        startActivity(Intent.createChooser(intent, "Share it via"));
    }

    /**
     * Draws the background into an ARGB_8888 bitmap of the view's current size, or fills white
     * when there is none, then draws the view on top. A view not yet laid out has width or height
     * 0, and createBitmap throws for that.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }

        view.draw(c);
        return b;
    }

    /**
     * The file is decoded on the UI thread. Only the setBitmap call runs on the background thread,
     * which then tells whether it was set.
     */
    private void setWallPaper() {

        prog.setVisibility(View.VISIBLE);
        position = viewPager.getCurrentItem();
        selected = imageFiles[position];
        imageBitmap = BitmapFactory.decodeFile(selected.getAbsolutePath());
        new Thread() {
            @Override
            public void run() {
                WallpaperManager myWallpaperManager = WallpaperManager
                        .getInstance(ShowImage_activity.this);
                try {
                    myWallpaperManager.setBitmap(imageBitmap);
                    // Toasts are posted back to the UI thread, since this code runs on the worker
                    // thread.
                    runOnUiThread(() -> Toast.makeText(ShowImage_activity.this, "Set wallpaper successfully!", Toast.LENGTH_SHORT).show());
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(ShowImage_activity.this, "Wallpaper could not be set", Toast.LENGTH_SHORT).show());
                }

            }
        }.start();
        prog.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(ShowImage_activity.this, Gallery_activity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_image_activity);

        viewPager = findViewById(R.id.viewpager);
        prog = findViewById(R.id.prog);

        FloatingActionButton fab_share = findViewById(R.id.share);
        fab_share.setOnClickListener(view -> OnClickShare());

        FloatingActionButton fab_setwall = findViewById(R.id.setwallpaper);
        fab_setwall.setOnClickListener(view -> setWallPaper());

        // The caller must pass a non-empty File array under "array"; the indexing below fails for
        // null or empty.
        imageFiles = (File[]) getIntent().getSerializableExtra("array");
        int pos = getIntent().getIntExtra("pos", 0);

        ViewPagerAdapter adapter = new ViewPagerAdapter(ShowImage_activity.this, imageFiles);
        viewPager.setAdapter(adapter);
        // ViewPager clamps the item to the page range; for example, pos 5 with 3 files opens page
        // 2. That is why position is read back below rather than taken from pos.
        viewPager.setCurrentItem(pos);
        position = viewPager.getCurrentItem();
        selected = imageFiles[position];

        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
