package com.obdalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void launchOpensHomeWithDrawerThumbnailsAndPermissionRequest() {
        Launcher_Activity launcher = Robolectric.setupActivity(Launcher_Activity.class);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(home.getSupportActionBar());
        assertNotNull((DrawerLayout) home.findViewById(R.id.drawer_layout));
        for (int id : new int[]{R.id.bollyfrstimg, R.id.bollyscndimg, R.id.bollythirdimg, R.id.bollyfrthimg}) {
            assertNotNull(((ImageView) home.findViewById(id)).getDrawable());
        }
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA), Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));
    }
}
