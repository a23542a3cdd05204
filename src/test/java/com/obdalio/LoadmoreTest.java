/*
 * Runs the load-more screen against a FramesServer on port 8089 serving images from a temporary
 * folder, or against nothing on that port. loadmore builds the screen with ID 28 and waits for the
 * grid's adapter. tap waits until the grid has a child at the given position, clicks its image,
 * and waits for the editor intent. The tests check the frame count, the URL and mode extras passed
 * to the editor, the empty grid when no server runs, and where back leads.
 */
package com.obdalio;

import static com.obdalio.EditorTest.await;
import static com.obdalio.EditorTest.awaitStarted;
import static com.obdalio.EditorTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import framesserver.FramesServer;

@RunWith(RobolectricTestRunner.class)
public class LoadmoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Loadmore_activity loadmore(Intent intent) throws InterruptedException {
        // ID 28 is added to every intent; the server test writes its images into a folder of the
        // same name.
        Loadmore_activity loadmore = Robolectric.buildActivity(Loadmore_activity.class, intent.putExtra("ID", 28)).setup().get();
        GridView grid = loadmore.findViewById(R.id.gridview);
        // The adapter may not be set right after setup, so this waits for it before any count is
        // read.
        await(() -> grid.getAdapter() != null);
        return loadmore;
    }

    private static Intent tap(Loadmore_activity loadmore, int position) throws InterruptedException {
        GridView grid = loadmore.findViewById(R.id.gridview);
        // Grid children exist only for laid-out items, so this waits until the position has a view
        // to click.
        await(() -> grid.getChildCount() > position);
        grid.getChildAt(position).findViewById(R.id.image_view).performClick();
        return awaitStarted(loadmore, Bgwithframes_activity.class);
    }

    @Test
    public void showsTheServersFramesAndOpensTheTappedOne() throws Exception {
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            // Three copies of one picture named a, b and c. The server lists them sorted, so
            // positions 0 to 2 map to a, b and c.
            picture(R.drawable.frame1, new File(folder.getRoot(), "28/" + name));
        }
        // Port 8089 matches the expected image URLs below.
        HttpServer server = FramesServer.start(folder.getRoot(), 8089);
        try {
            Loadmore_activity loadmore = loadmore(new Intent());
            GridView grid = loadmore.findViewById(R.id.gridview);
            assertEquals(3, grid.getAdapter().getCount());
            // prog is a static progress view on Loadmore_activity, hidden once loading is over.
            await(() -> Loadmore_activity.prog.getVisibility() == View.GONE);
            Intent editor = tap(loadmore, 1);
            // The server builds each URL from the request's Host header; position 1 is b.png.
            assertEquals("http://localhost:8089/files/28/b.png", editor.getStringExtra("image_URL"));
            assertEquals("extra", editor.getStringExtra("singleframe"));
            assertNull(editor.getStringExtra("singlechangeimg"));

            loadmore = loadmore(new Intent().putExtra("singlechangeimg", "extra").putExtra("extra", "extra")
                    .putExtra("BitmapImage", "/photo.jpg").putExtra("pos", 2));
            editor = tap(loadmore, 2);
            assertEquals("http://localhost:8089/files/28/c.png", editor.getStringExtra("image_URL"));
            assertEquals("extra", editor.getStringExtra("singlechangeimg"));
            assertEquals("/photo.jpg", editor.getStringExtra("BitmapImage"));
            assertEquals(2, editor.getIntExtra("pos", 0));
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void withNoServerTheGridStaysEmpty() throws Exception {
        Loadmore_activity loadmore = loadmore(new Intent());
        // With nothing on the port, the grid still gets an adapter, but with no items and with the
        // progress view hidden.
        assertEquals(0, ((GridView) loadmore.findViewById(R.id.gridview)).getAdapter().getCount());
        assertEquals(View.GONE, Loadmore_activity.prog.getVisibility());

        loadmore.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(loadmore).getNextStartedActivity().getComponent().getClassName());
    }
}
