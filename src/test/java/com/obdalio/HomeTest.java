/*
 * Checks the launcher and the home screen under Robolectric: where the launcher hands off, and
 * what the home screen's thumbnails, load-more and creation buttons, drawer and menu items, back
 * handling and saved state each lead to. home builds and sets up MainActivity with a given intent,
 * then clears the activities started during setup. That way next reads only what a test's own
 * click starts, and it checks the started intent's class. Extras such as singlechangeimg,
 * simplechangeimg, BitmapImage and pos in the launching intent select a mode, and the tests expect
 * these to be passed on to the editor or load-more screen. A last test round-trips FrameEntity
 * through a Parcel.
 */
package com.obdalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.obdalio.frame.FrameEntity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Clearing the queue here means a later getNextStartedActivity returns only what the test's
     * own action started.
     */
    private static MainActivity home(Intent intent) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    /**
     * Takes the next started intent and fails unless its component is the expected class.
     */
    private static Intent next(android.app.Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void launchOpensHomeWithDrawerThumbnailsAndPermissionRequest() {
        Launcher_Activity launcher = Robolectric.setupActivity(Launcher_Activity.class);
        // The launcher finishes itself after starting MainActivity; its intent is reused to build
        // the home screen.
        assertTrue(launcher.isFinishing());
        MainActivity home = home(next(launcher, MainActivity.class));
        assertNotNull(home.getSupportActionBar());
        assertNotNull((DrawerLayout) home.findViewById(R.id.drawer_layout));
        for (int id : new int[]{R.id.bollyfrstimg, R.id.bollyscndimg, R.id.bollythirdimg, R.id.bollyfrthimg}) {
            assertNotNull(((ImageView) home.findViewById(id)).getDrawable());
        }
        // onCreate asks for two storage permissions and the camera in this order, in one request.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA), Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));

        // A denial stands: the answer asks nothing again.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // One denial per requested permission, matching the three-entry request.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // Identity, not equality, is checked, since a repeated request for the same permissions
        // would otherwise still pass.
        assertSame(request, shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void thumbnailOpensEditorWithItsFrame() {
        int[] ids = {R.id.bollyfrstimg, R.id.bollyscndimg, R.id.bollythirdimg, R.id.bollyfrthimg};
        // keys[n] is the extra that thumbnail ids[n] sets to "extra"; the two arrays are matched
        // by index.
        String[] keys = {"cfrst", "cscnd", "cthrd", "cfrth"};
        for (int n = 0; n < 4; n++) {
            // A fresh home screen each round, because the click finishes the activity.
            MainActivity home = home(new Intent());
            home.findViewById(ids[n]).performClick();
            Intent editor = next(home, Bgwithframes_activity.class);
            assertEquals("extra", editor.getStringExtra(keys[n]));
            assertEquals("extra", editor.getStringExtra("singleframe"));
            // With no mode in the launching intent, no BitmapImage is passed on.
            assertNull(editor.getStringExtra("BitmapImage"));
            assertTrue(home.isFinishing());
        }

        // In singlechangeimg mode, the tapped frame's key goes to the editor together with the
        // mode, the BitmapImage path and pos.
        Intent mode = new Intent().putExtra("singlechangeimg", "extra").putExtra("BitmapImage", "/photo.jpg").putExtra("pos", 2);
        MainActivity home = home(mode);
        home.findViewById(R.id.bollythirdimg).performClick();
        Intent editor = next(home, Bgwithframes_activity.class);
        assertEquals("extra", editor.getStringExtra("cthrd"));
        assertEquals("extra", editor.getStringExtra("singlechangeimg"));
        assertEquals("/photo.jpg", editor.getStringExtra("BitmapImage"));
        assertEquals(2, editor.getIntExtra("pos", -1));
    }

    @Test
    public void loadMoreAndMyCreationOpenTheirScreens() {
        MainActivity home = home(new Intent());
        home.findViewById(R.id.bollyloadmore).performClick();
        // With no mode, load more sends the ID extra 28.
        assertEquals(28, next(home, Loadmore_activity.class).getIntExtra("ID", 0));

        // In simplechangeimg mode, load more passes the mode and pos on; image_URL is supplied but
        // its forwarding is not checked.
        Intent mode = new Intent().putExtra("simplechangeimg", "extra").putExtra("pos", 3).putExtra("image_URL", "http://frame");
        home = home(mode);
        home.findViewById(R.id.bollyloadmore).performClick();
        Intent loadmore = next(home, Loadmore_activity.class);
        assertEquals("extra", loadmore.getStringExtra("simplechangeimg"));
        assertEquals(3, loadmore.getIntExtra("pos", 0));

        home = home(new Intent());
        home.findViewById(R.id.mycreation).performClick();
        next(home, Gallery_activity.class);
    }

    @Test
    public void storeLinksAndShareStartTheirIntents() {
        MainActivity home = home(new Intent());
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Each link is reached twice, once from a button and once from the drawer menu, so two
        // intents are queued and read in that order.
        home.findViewById(R.id.moreapp).performClick();
        nav.getMenu().performIdentifierAction(R.id.moreapp, 0);
        for (int n = 0; n < 2; n++) {
            Intent store = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // Only the host is checked for this link; the rate links below are checked by their id
            // query parameter instead.
            assertEquals("play.google.com", store.getData().getHost());
        }
        home.findViewById(R.id.rateit).performClick();
        nav.getMenu().performIdentifierAction(R.id.rate, 0);
        for (int n = 0; n < 2; n++) {
            Intent rate = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            assertEquals("com.obdalio", rate.getData().getQueryParameter("id"));
        }
        // Share is fired from the drawer and from the options menu item shareapp. Both must build
        // a plain-text ACTION_SEND whose text ends with the app's id.
        nav.getMenu().performIdentifierAction(R.id.share, 0);
        shadowOf(home).clickMenuItem(R.id.shareapp);
        for (int n = 0; n < 2; n++) {
            Intent share = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("text/plain", share.getType());
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.obdalio"));
        }
    }

    @Test
    public void exitAndBackFollowTheMode() {
        MainActivity home = home(new Intent());
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.exit, 0);
        // Exit in the drawer starts Back_Activity.
        next(home, Back_Activity.class);

        home = home(new Intent());
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opened without animation, and before the listener is added, so the listener records only
        // the change that back causes.
        drawer.openDrawer(GravityCompat.START, false);
        List<Integer> states = new ArrayList<>();
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                states.add(newState);
            }
        });
        home.onBackPressed();
        // Back with the drawer open only starts closing it: one STATE_SETTLING change, no activity
        // started, and the home screen stays.
        assertEquals(Arrays.asList(DrawerLayout.STATE_SETTLING), states);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
        // Closed without animation so the next back press sees a closed drawer and moves on to the
        // exit screen.
        drawer.closeDrawer(GravityCompat.START, false);
        home.onBackPressed();
        next(home, Back_Activity.class);

        // In simplechangeimg mode, back returns to the editor with pos and both mode extras
        // instead of going to the exit screen.
        home = home(new Intent().putExtra("simplechangeimg", "extra").putExtra("pos", 1));
        home.onBackPressed();
        Intent editor = next(home, Bgwithframes_activity.class);
        assertEquals(1, editor.getIntExtra("pos", 0));
        assertEquals("extra", editor.getStringExtra("singleframe"));
        assertEquals("extra", editor.getStringExtra("simplechangeimg"));
    }

    @Test
    public void recreationKeepsTheSavedState() {
        // Header mode 7 and margins false differ from the defaults checked at the end (1 and
        // true), so a value that was not restored would show.
        Bundle saved = new Bundle();
        saved.putInt("key_header_mode", 7);
        saved.putBoolean("key_margins_fixed", false);
        saved.putInt("mImageInTemplateCount", 3);
        saved.putInt("mSelectedTemplateIndex", 2);
        // The permission request from onCreate is still open when the screen is recreated.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup(saved);
        Bundle out = new Bundle();
        // recreate saves and restores the state, and the saved bundle must still carry all four
        // values.
        controller.recreate().saveInstanceState(out);
        assertEquals(7, out.getInt("key_header_mode"));
        assertFalse(out.getBoolean("key_margins_fixed", true));
        assertEquals(3, out.getInt("mImageInTemplateCount"));
        assertEquals(2, out.getInt("mSelectedTemplateIndex"));

        out = new Bundle();
        // Without saved state, header mode is 1 and margins fixed is true.
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup().saveInstanceState(out);
        assertEquals(1, out.getInt("key_header_mode"));
        assertTrue(out.getBoolean("key_margins_fixed"));
    }

    @Test
    public void exitScreenLeavesOrStays() {
        Back_Activity exit = Robolectric.setupActivity(Back_Activity.class);
        // Yes finishes the exit screen without starting anything.
        exit.findViewById(R.id.exit_yes).performClick();
        assertTrue(exit.isFinishing());
        assertNull(shadowOf(exit).getNextStartedActivity());

        exit = Robolectric.setupActivity(Back_Activity.class);
        // No returns to MainActivity and finishes the exit screen.
        exit.findViewById(R.id.exit_no).performClick();
        next(exit, MainActivity.class);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void frameEntityComesBackFromAParcel() {
        FrameEntity entity = new FrameEntity();
        entity.setImage(Uri.parse("file:///photo.jpg"));
        Matrix matrix = new Matrix();
        // Scale then translate sets four distinct values (2, 3, 5, 7) in the matrix, so a lost or
        // swapped entry would change the copy.
        matrix.setScale(2f, 3f);
        matrix.postTranslate(5f, 7f);
        entity.setMatrix(matrix);

        Parcel parcel = Parcel.obtain();
        entity.writeToParcel(parcel, 0);
        // Reading must start at 0, because writing leaves the position at the end of the data.
        parcel.setDataPosition(0);
        FrameEntity copy = FrameEntity.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(entity.getImage(), copy.getImage());
        // Matrix.equals compares values, so the copy need not be the same object.
        assertEquals(matrix, copy.getMatrix());
    }
}
