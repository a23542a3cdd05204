/*
 * Pager adapter that shows one image file per page: each page is inflated from slider_layout,
 * filled by Picasso from its file, added to the container and returned as its own page key.
 */
package com.obdalio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.obdalio.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ViewPagerAdapter extends PagerAdapter {
    // Declare Variables
    private final File[] imageFiles;
    private final Context context;

    public ViewPagerAdapter(Context context, File[] imageFilesarray){
        this.context = context;
        this.imageFiles= imageFilesarray;
    }



    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison matches
        // a view to its page.
        return view == object;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.slider_layout, container, false);

        // Locate the ImageView in slider_layout.xml
        ImageView imageView = itemView.findViewById(R.id.image);
        Picasso.get().load(imageFiles[position]).into(imageView);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires slider_layout's root to be a RelativeLayout; the object is the view
        // added in instantiateItem.
        container.removeView((RelativeLayout) object);
    }


    @Override
    public int getCount() {
        // The array must be non-null; its length is the page count.
        return imageFiles.length;
    }
}
