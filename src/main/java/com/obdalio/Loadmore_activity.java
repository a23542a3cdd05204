package com.obdalio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.obdalio.adapter.FrameCustomAdapter;
import com.obdalio.model.Model_Frame;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Grid of the frames of category "ID" from the frames server. The mode extras are handed on to
 * FrameCustomAdapter, which opens the editor with the tapped frame.
 */
public class Loadmore_activity extends AppCompatActivity {

    /**
     * Hidden by FrameCustomAdapter once a thumbnail loads or fails, or here when no list came.
     */
    public static ProgressBar prog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        prog = findViewById(R.id.prog);
        prog.setVisibility(View.VISIBLE);
        GridView gridView = findViewById(R.id.gridview);

        Intent i = getIntent();
        String singlechangeimg = i.getStringExtra("singlechangeimg");
        String simplechangeimg = i.getStringExtra("simplechangeimg");
        String bitmapImage = i.getStringExtra("BitmapImage");
        String extra = i.getStringExtra("extra");
        int pos = i.getIntExtra("pos", 0);
        String url = getString(R.string.frames_server) + "frames/" + i.getIntExtra("ID", 0);

        new Thread(() -> {
            ArrayList<Model_Frame> frames = getFrames(url);
            runOnUiThread(() -> {
                if (frames.isEmpty()) {
                    prog.setVisibility(View.GONE);
                }
                gridView.setAdapter(new FrameCustomAdapter(Loadmore_activity.this, frames,
                        singlechangeimg, simplechangeimg, pos, bitmapImage, extra));
            });
        }).start();
    }

    /**
     * The server answers a JSON array of {"thumb": url}. Any failure gives an empty list.
     */
    private static ArrayList<Model_Frame> getFrames(String url) {
        ArrayList<Model_Frame> frames = new ArrayList<>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                JSONArray array = new JSONArray(new String(MainActivity.getBytes(in), "UTF-8"));
                for (int n = 0; n < array.length(); n++) {
                    frames.add(new Model_Frame(array.getJSONObject(n).getString("thumb")));
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            frames.clear();
        }
        return frames;
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(Loadmore_activity.this, MainActivity.class));
        finish();
    }
}
