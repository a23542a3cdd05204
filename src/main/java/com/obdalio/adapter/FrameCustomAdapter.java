/*
 * Fills a list or grid with frame thumbnails and turns a tap on one into a launch of
 * Bgwithframes_activity that finishes the current activity. getView recycles row views through a
 * ViewHolder kept in the view tag, loads each thumbnail with Glide and hides the static progress
 * bar on Loadmore_activity once a load ends either way. The launch extras depend on which
 * constructor strings are non-null: simplechangeimg wins over singlechangeimg, and when both are
 * null a third mode is used.
 */
package com.obdalio.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.obdalio.Bgwithframes_activity;
import com.obdalio.Loadmore_activity;
import com.obdalio.R;
import com.obdalio.model.Model_Frame;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class FrameCustomAdapter extends BaseAdapter {

    private final ArrayList<Model_Frame> al_frame;
    private final Activity activity;
    private final String singlechangeimg;
    private final String simplechangeimg;
    private final String extra;
    /**
     * Index handed in by the caller and forwarded as the "pos" extra; it is not the tapped row.
     */
    private final int pos;
    /**
     * Forwarded as the "BitmapImage" extra, and only in the singlechangeimg mode.
     */
    private final String bitmapImage;


    public FrameCustomAdapter(Activity a, ArrayList<Model_Frame> frame,
                              String singlechange, String simplechange, int position, String bitmap, String extra)
    {
        al_frame = frame;
        activity = a;
        singlechangeimg = singlechange;
        simplechangeimg = simplechange;
        pos = position;
        bitmapImage = bitmap;
        this.extra = extra;
    }


    /**
     * The parameter pos shadows the field: it picks which item's thumb becomes "image_URL", while
     * this.pos is what goes out as "pos". Example: tapping row 3 of an adapter built with position
     * 7 sends item 3's thumb and pos 7.
     */
    private void openFrame(final int pos,View v) {
        if (simplechangeimg != null) {
            Intent intent1 = new Intent(activity, Bgwithframes_activity.class);
            intent1.putExtra("image_URL", al_frame.get(pos).getThumb());
            intent1.putExtra("simplechangeimg", "extra");
            intent1.putExtra("pos", this.pos);
            intent1.putExtra("singleframe", "extra");
            activity.startActivity(intent1);
            activity.finish();
        } else if (singlechangeimg != null) {
            Intent intent1 = new Intent(activity, Bgwithframes_activity.class);
            intent1.putExtra("bgwithframe", "extra");
            intent1.putExtra("image_URL", al_frame.get(pos).getThumb());
            // A non-null extra only adds the "extra" flag; BitmapImage is sent in both branches.
            if (extra!=null)
            {
                intent1.putExtra("extra", "extra");
                intent1.putExtra("BitmapImage", bitmapImage);
            }else
            {
                intent1.putExtra("BitmapImage", bitmapImage);
            }
            intent1.putExtra("singlechangeimg", "extra");
            intent1.putExtra("singleframe", "extra");
            intent1.putExtra("pos", this.pos);
            activity.startActivity(intent1);
            activity.finish();

        } else {
            // Neither change string is set: this launch sends "bgwithframe1" and no pos or
            // BitmapImage.
            Intent intent1 = new Intent(activity, Bgwithframes_activity.class);
            intent1.putExtra("bgwithframe1", "extra");
            intent1.putExtra("image_URL", al_frame.get(pos).getThumb());
            intent1.putExtra("singleframe", "extra");
            activity.startActivity(intent1);
            activity.finish();
        }
    }


    public static class ViewHolder {
        public ImageView imageView;

    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the adapter shows no rows.
        if (al_frame != null) {
            return al_frame.size();
        } else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Inflate only when no recycled view is offered; otherwise the holder stored in the tag
        // spares another findViewById.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.framelayout, null);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.image_view);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Model_Frame item = al_frame.get(position);

        Glide.with(activity)
                .load(item.getThumb())
                .thumbnail(Glide.with(activity).load(al_frame.get(position).getThumb()))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // prog is a static view on Loadmore_activity, hidden here too so a failed
                        // load also clears the spinner; returning false lets Glide carry on with
                        // its own handling.
                        Loadmore_activity.prog.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Loadmore_activity.prog.setVisibility(View.GONE);

                        return false;
                    }
                })
                .into(holder.imageView);

        // The listener is set on every bind because a recycled view still holds the previous row's
        // listener; position is captured for this row.
        holder.imageView.setOnClickListener(view -> {
            openFrame(position,view);
        });

        return convertView;
    }
}
