/*
 * Drives the gallery and full-screen viewer screens under Robolectric. Before each test, setUp
 * writes two pictures into a "Photo Frame" folder in external storage. Setup also registers
 * PicassoProvider and calls EditorTest's forgetFileProviderRoots before writing the pictures with
 * EditorTest's picture helper. The tests check the grid's item count and the intent a tapped item
 * starts. They also check the empty and missing-folder cases, and the viewer's share, wallpaper
 * and back actions, with a shadow that records the wallpaper bitmap.
 */
package com.obdalio;

import static com.obdalio.EditorTest.assertSharedFile;
import static com.obdalio.EditorTest.await;
import static com.obdalio.EditorTest.awaitStarted;
import static com.obdalio.EditorTest.forgetFileProviderRoots;
import static com.obdalio.EditorTest.picture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * The two pictures written by setUp, IMG_1 then IMG_2. assertArrayEquals compares order, so
     * the activities must pass this list on in the same order.
     */
    private File[] saved;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        forgetFileProviderRoots();
        File dir = new File(Environment.getExternalStorageDirectory(), "Photo Frame");
        // saved holds what picture returns for each file: IMG_1 drawn from frame1 and IMG_2 from
        // frame3, so index 1 is the frame3 picture.
        saved = new File[]{picture(R.drawable.frame1, new File(dir, "IMG_1.jpg")), picture(R.drawable.frame3, new File(dir, "IMG_2.jpg"))};
    }

    @Test
    public void galleryShowsSavedPicturesAndOpensTheTappedOne() {
        Gallery_activity gallery = Robolectric.setupActivity(Gallery_activity.class);
        GridView grid = gallery.findViewById(R.id.gridview);
        // The adapter has one entry per saved picture, so two here.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        Intent show = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShowImage_activity.class.getName(), show.getComponent().getClassName());
        // The viewer receives the whole File array under "array", not just the tapped file, and
        // "pos" carries the tapped index, 1.
        assertArrayEquals(saved, (File[]) show.getSerializableExtra("array"));
        assertEquals(1, show.getIntExtra("pos", 0));

        // Back from the gallery starts MainActivity rather than only finishing.
        gallery.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyOrAbsentFolderShowsAnEmptyGallery() {
        // Deleting both pictures leaves the folder empty but present, so the first check covers an
        // empty listing.
        for (File file : saved) {
            file.delete();
        }
        Gallery_activity gallery = Robolectric.setupActivity(Gallery_activity.class);
        assertEquals(0, ((GridView) gallery.findViewById(R.id.gridview)).getAdapter().getCount());
        // The folder can be removed only because the loop emptied it, since File.delete does not
        // remove a non-empty directory; the second check then covers a missing folder.
        saved[0].getParentFile().delete();
        gallery = Robolectric.setupActivity(Gallery_activity.class);
        assertEquals(0, ((GridView) gallery.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    /** Robolectric's own WallpaperManager shadow needs a class that SDK 35 lacks; this one records the bitmap. */
    @Implements(WallpaperManager.class)
    public static class WallpaperRecorder {
        /**
         * Static because Robolectric creates the shadow instance itself, so the test reads the
         * recorded bitmap through the class.
         */
        static Bitmap bitmap;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect crop, boolean allowBackup, int which) {
            WallpaperRecorder.bitmap = bitmap;
            return 1;
        }
    }

    @Test
    @Config(shadows = WallpaperRecorder.class)
    public void showImagePagesSharesSetsWallpaperAndGoesBack() throws Exception {
        // Starts the viewer directly with the same extras the gallery sends, opened at position 1.
        Intent intent = new Intent().putExtra("array", saved).putExtra("pos", 1);
        ShowImage_activity show = Robolectric.buildActivity(ShowImage_activity.class, intent).setup().get();
        ViewPager pager = show.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        // The drawables are not there right after setup, so this waits until every built page
        // shows an image.
        await(() -> {
            for (int n = 0; n < pager.getChildCount(); n++) {
                if (((ImageView) pager.getChildAt(n).findViewById(R.id.image)).getDrawable() == null) return false;
            }
            // With two pictures, the pager has exactly two children once both pages are built.
            return pager.getChildCount() == 2;
        });

        show.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, which must point at saved[1], the picture on screen.
        assertSharedFile(show, chooser.getParcelableExtra(Intent.EXTRA_INTENT), saved[1]);

        show.findViewById(R.id.setwallpaper).performClick();
        await(() -> WallpaperRecorder.bitmap != null);
        // One pixel of the decoded file is compared with the recorded bitmap to show that the
        // current page's picture became the wallpaper.
        assertEquals(BitmapFactory.decodeFile(saved[1].getPath()).getPixel(2, 2), WallpaperRecorder.bitmap.getPixel(2, 2));

        show.onBackPressed();
        // Back starts the gallery without blocking, so the test waits for it before checking that
        // the viewer is finishing.
        awaitStarted(show, Gallery_activity.class);
        assertTrue(show.isFinishing());
    }
}
