/*
 * Home screen activity with a navigation drawer, an options menu, banner and interstitial ads, and
 * a grid of tiles that open Bgwithframes_activity, Loadmore_activity or Gallery_activity. onCreate
 * initialises the StartApp SDK, asks for storage and camera permissions, and wires the toolbar and
 * drawer. It then restores or defaults the saved layout settings, and init binds the click
 * listeners and reads the launching intent's extras. Those extras, held partly in static fields,
 * decide which flags, position, image URL and bitmap reference are forwarded on tile clicks, on
 * Load more and on Back. Each tile and Load more path starts the next screen and then finishes
 * this one.
 */
package com.obdalio;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Created in loadADMobAds and null until then, which showAd checks before using it.
     */
    private InterstitialAd mInterstitialAd;

    private String singlefront, doublefront, singlechangeimgback;
    /**
     * Static, so these values are shared by every MainActivity instance and outlive any one
     * instance within the process. readExtras reassigns simplechangeimg, simplechangeimgback and
     * singlechangeimg on each creation. It sets bitmapImage and pos only in some branches, so
     * those two can keep a value from an earlier launch.
     */
    private static String bitmapImage, simplechangeimg, simplechangeimgback, singlechangeimg;
    private static int pos;

    private int mImageInTemplateCount = 0;
    private Uri imageUri;
    private ArrayList<String> extraImagePaths;
    private int mSelectedTemplateIndex = 0;
    private int mNeededImageCount1 = 0;
    private static final String EXTRA_SELECTED_TEMPLATE_INDEX = "selectedTemplateIndex";
    private ProgressDialog progressDialog;
    private String image_URL,extra;
    private int mHeaderDisplay;
    private final static String KEY_HEADER_POSITIONING = "key_header_mode";
    private boolean mAreMarginsFixed;
    private final static String KEY_MARGINS_FIXED = "key_margins_fixed";

    /**
     * Drains the stream into memory in chunks of up to 1024 bytes until read returns -1; for
     * example, 2500 bytes may arrive as reads of 1024, 1024 and 452. The stream is not closed
     * here, so the caller keeps ownership of it. An IOException from read propagates and the bytes
     * gathered so far are dropped.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * getStringExtra gives null for an absent key, and that null is what every later branch tests.
     * BitmapImage is read only when singlechangeimg is present, and pos (default 0) only when
     * singlechangeimg or simplechangeimg is.
     */
    private void readExtras() {

        singlefront = getIntent().getStringExtra("singlefront");
        doublefront = getIntent().getStringExtra("doublefront");
        singlechangeimg = getIntent().getStringExtra("singlechangeimg");
        simplechangeimg = getIntent().getStringExtra("simplechangeimg");
        simplechangeimgback = getIntent().getStringExtra("simplechangeimgback");
        singlechangeimgback = getIntent().getStringExtra("singlechangeimgback");
        image_URL = getIntent().getStringExtra("image_URL");
        extra = getIntent().getStringExtra("extra");

        if (singlechangeimg != null) {
            bitmapImage = getIntent().getStringExtra("BitmapImage");
            pos = getIntent().getIntExtra("pos", 0);
        } else if (simplechangeimg != null) {
            pos = getIntent().getIntExtra("pos", 0);
        }
    }

    /**
     * Request code passed to requestPermissions in verify.
     */
    private static final int REQUEST_CODE = 1;

    private final static String SHARED_FOLDER = "shared";

    /**
     * Must run after setContentView, or each findViewById here returns null. All eight tiles and
     * buttons route to onClick, which branches on the view ID.
     */
    private void init() {

        findViewById(R.id.mycreation).setOnClickListener(this);
        findViewById(R.id.moreapp).setOnClickListener(this);
        findViewById(R.id.rateit).setOnClickListener(this);
        findViewById(R.id.bollyloadmore).setOnClickListener(this);
        findViewById(R.id.bollyfrstimg).setOnClickListener(this);
        findViewById(R.id.bollyscndimg).setOnClickListener(this);
        findViewById(R.id.bollythirdimg).setOnClickListener(this);
        findViewById(R.id.bollyfrthimg).setOnClickListener(this);
        // Clicks are delivered only after onCreate returns, so the extras are in the fields before
        // onClick reads them.
        readExtras();
    }

    private void loadADMobAds() {

        //Initliaze the InterstitialAd Instance

        mInterstitialAd = new InterstitialAd(this);
        // The ad unit ID comes from a static field on Launcher_Activity.
        mInterstitialAd.setAdUnitId(Launcher_Activity.FullPageAdsAdMob);

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

    // An interstitial can be shown only once, so a new one is loaded after each close and the next
    // showAd call can find it ready.
    mInterstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdClosed() {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);

        }
    });
}

    /**
     * Always opens Loadmore_activity with ID 28 and closes this screen. The extras follow
     * readExtras' precedence: singlechangeimg first, then simplechangeimg, otherwise only the ID.
     */
    private void loadMore() {
        if (singlechangeimg != null) {
            Intent i = new Intent(MainActivity.this, Loadmore_activity.class);
            i.putExtra("pos", pos);
            i.putExtra("ID" , 28);
            i.putExtra("image_URL", image_URL);

            // Both branches forward BitmapImage; the only difference is the extra marker, which
            // carries the literal string "extra" rather than the received value.
            if (extra != null){
                i.putExtra("extra", "extra");
                i.putExtra("BitmapImage", bitmapImage);
            }
            else {
                i.putExtra("BitmapImage", bitmapImage);
            }
            i.putExtra("singlechangeimg", "extra");
            startActivity(i);
            finish();
        } else if (simplechangeimg != null) {
            Intent i = new Intent(MainActivity.this, Loadmore_activity.class);
            i.putExtra("pos", pos);
            i.putExtra("ID" , 28);
            i.putExtra("image_URL", image_URL);
            i.putExtra("simplechangeimg", "extra");
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(MainActivity.this, Loadmore_activity.class);
            i.putExtra("ID" , 28);
            startActivity(i);
            finish();
        }
    }

    /**
     * The two layout keys fall back to resource defaults when absent and the two counters fall
     * back to 0. The keys must match those written in onSaveInstanceState.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        mHeaderDisplay = savedInstanceState.getInt(KEY_HEADER_POSITIONING,
                getResources().getInteger(R.integer.default_header_display));
        mAreMarginsFixed = savedInstanceState.getBoolean(KEY_MARGINS_FIXED,
                getResources().getBoolean(R.bool.default_margins_fixed));
        mImageInTemplateCount = savedInstanceState.getInt("mImageInTemplateCount");
        mSelectedTemplateIndex = savedInstanceState.getInt("mSelectedTemplateIndex");
    }

    /**
     * Uses the AdMob interstitial only once it has finished loading; otherwise it falls back to a
     * StartApp ad.
     */
    private void showAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        else {
            StartAppAd.showAd(this);
        }
    }

    /**
     * Checks read storage, write storage and camera. If any one is not granted, all three are
     * requested together under REQUEST_CODE.
     */
    private void verify() {
        String[] permission =
                {Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA};

        int p0 = ContextCompat.checkSelfPermission(this, permission[0]);
        int p1 = ContextCompat.checkSelfPermission(this, permission[1]);
        int p2 = ContextCompat.checkSelfPermission(this, permission[2]);

        if (p0 != PackageManager.PERMISSION_GRANTED ||
                p1 != PackageManager.PERMISSION_GRANTED ||
                p2 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permission, REQUEST_CODE);
        }

    }


    @Override
    public void onBackPressed() {
        // An open drawer is closed first and consumes the press.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // The branches are tested in this order, so when several flags came in, the first
            // non-null one alone decides the target: simplechangeimg, simplechangeimgback,
            // singlechangeimgback, singlechangeimg, then singlefront or doublefront.
            if (simplechangeimg != null) {

                Intent i = new Intent(MainActivity.this, Bgwithframes_activity.class);
                i.putExtra("simplechangeimg", "extra");
                i.putExtra("pos", pos);
                i.putExtra("image_URL",image_URL);
                i.putExtra("singleframe", "extra");
                startActivity(i);
                finish();
                showAd();
            } else if (simplechangeimgback != null) {
                Intent i = new Intent(MainActivity.this, Bgwithframes_activity.class);
                i.putExtra("simplechangeimgback", "extra");
                i.putExtra("pos", pos);
                i.putExtra("singleframe", "extra");
                i.putExtra("image_URL", image_URL);
                startActivity(i);
                finish();
                showAd();
            }
            else if (singlechangeimgback != null) {
                Intent i = new Intent(MainActivity.this, Bgwithframes_activity.class);
                i.putExtra("cfrst", "extra");
                i.putExtra("singleframe", "extra");
                // BitmapImage is forwarded either way; extra only adds a marker holding the
                // literal string.
                if (extra != null){
                    i.putExtra("extra", "extra");
                    i.putExtra("BitmapImage", bitmapImage);
                }
                else {
                    i.putExtra("BitmapImage", bitmapImage);
                }
                i.putExtra("pos", pos);
                i.putExtra("image_URL", image_URL);
                i.putExtra("singlechangeimgback", "extra");
                startActivity(i);
                finish();
                showAd();
            } else if (singlechangeimg != null) {
                Intent i = new Intent(MainActivity.this, Bgwithframes_activity.class);
                i.putExtra("cfrst", "extra");
                i.putExtra("singleframe", "extra");
                if (extra != null) {
                    i.putExtra("extra", "extra");
                    i.putExtra("BitmapImage", bitmapImage);
                }
                else {
                    i.putExtra("BitmapImage", bitmapImage);
                }
                i.putExtra("pos", pos);
                i.putExtra("image_URL", image_URL);
                i.putExtra("singlechangeimgback", "extra");
                startActivity(i);
                finish();
                showAd();
            } else if (singlefront != null || doublefront != null) {
                // With a front flag set, the default back handling finishes this screen and
                // returns to whatever is below it in the task.
                super.onBackPressed();
            } else {
                // With no flag at all, Back opens Back_Activity instead of leaving directly.
                startActivity(new Intent(MainActivity.this, Back_Activity.class));
                finish();
            }
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Every item, matched or not, falls through to closing the drawer below.
        switch (item.getItemId()) {
            case R.id.moreapp:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
                break;

            case R.id.rate:
                // The Play Store listing is built from this app's own package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                break;

            case R.id.share:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "Hey, check out this app: http://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setType("text/plain");
                startActivity(intent);
                break;

            case R.id.exit:
                // Exit goes through Back_Activity rather than ending the task directly.
                startActivity(new Intent(MainActivity.this,Back_Activity.class));
                finish();
                break;

            default:
                break;
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only shareapp is handled here, and returning true consumes the event. Every other item
        // goes to the superclass.
        if (id == R.id.shareapp) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_TEXT, "Hey, check out app: http://play.google.com/store/apps/details?id=" + getPackageName());
            i.setType("text/plain");
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialised before any layout or ad call, ahead of any showAd fallback to StartApp.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);

        setContentView(R.layout.activity_main);

        // Installs a VM policy with no checks enabled; VM policy is process-wide, so it replaces
        // any earlier one for the whole app.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // Permissions are asked on every creation, and the answer is not awaited, so the screen
        // keeps building while the prompt is up.
        verify();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState after attaching makes the toolbar icon match the drawer's current open or
        // closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // A null tint list keeps the menu icons in their own colours instead of one uniform tint.
        navigationView.setItemIconTintList(null);

        // A saved bundle means the activity is being recreated, for example after rotation, so the
        // saved values win over the resource defaults.
        if (savedInstanceState != null) {
            // Restore the header positioning mode.
            restoreInstanceState(savedInstanceState);
        } else{
            // Or set the default header positioning mode.
            mHeaderDisplay = getResources().getInteger(R.integer.default_header_display);
            mAreMarginsFixed = getResources().getBoolean(R.bool.default_margins_fixed);
        }

        // Comes after setContentView and the restore, because it looks up views and reads the
        // intent.
        init();

        loadADMobAds();

        // The banner loads independently of the interstitial and needs no listener.
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing while the activity leaves the foreground avoids a leaked window if it is
        // destroyed with the dialog up.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.moreapp:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
                break;
            case R.id.bollyfrstimg:

                // With singlechangeimg present, the tile forwards the bitmap reference, pos and
                // marker flags. Otherwise only the tile key and singleframe are sent. Unlike
                // loadMore, image_URL is not forwarded from the tiles.
                if (singlechangeimg != null) {
                    Intent i = new Intent(MainActivity.this, Bgwithframes_activity.class);
                    // Each tile sends its own key (cfrst, cscnd, cthrd or cfrth) with the literal
                    // value "extra"; the four tiles differ only in which key is present.
                    i.putExtra("cfrst", "extra");
                    i.putExtra("singleframe", "extra");
                    if (extra != null) {
                        i.putExtra("extra", "extra");
                        i.putExtra("BitmapImage", bitmapImage);
                    }
                    else {
                        i.putExtra("BitmapImage", bitmapImage);
                    }
                    i.putExtra("pos", pos);
                    i.putExtra("singlechangeimg", "extra");
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(MainActivity.this, Bgwithframes_activity.class);
                    i.putExtra("cfrst", "extra");
                    i.putExtra("singleframe", "extra");
                    startActivity(i);
                    finish();
                }
                break;

            case R.id.bollyscndimg:

                if (singlechangeimg != null) {
                    Intent i = new Intent(MainActivity.this, Bgwithframes_activity.class);
                    i.putExtra("cscnd", "extra");
                    i.putExtra("singleframe", "extra");
                    if (extra != null) {
                        i.putExtra("extra", "extra");
                        i.putExtra("BitmapImage", bitmapImage);
                    }
                    else {
                        i.putExtra("BitmapImage", bitmapImage);
                    }
                    i.putExtra("pos", pos);
                    i.putExtra("singlechangeimg", "extra");
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(MainActivity.this, Bgwithframes_activity.class);
                    i.putExtra("cscnd", "extra");
                    i.putExtra("singleframe", "extra");
                    startActivity(i);
                    finish();
                }
                break;

            case R.id.bollythirdimg:

                if (singlechangeimg != null) {
                    Intent i = new Intent(MainActivity.this, Bgwithframes_activity.class);
                    i.putExtra("cthrd", "extra");
                    i.putExtra("singleframe", "extra");
                    if (extra != null) {
                        i.putExtra("extra", "extra");
                        i.putExtra("BitmapImage", bitmapImage);
                    }
                    else {
                        i.putExtra("BitmapImage", bitmapImage);
                    }
                    i.putExtra("pos", pos);
                    i.putExtra("singlechangeimg", "extra");
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(MainActivity.this, Bgwithframes_activity.class);
                    i.putExtra("cthrd", "extra");
                    i.putExtra("singleframe", "extra");
                    startActivity(i);
                    finish();
                }
                break;

            case R.id.bollyfrthimg:

                if (singlechangeimg != null) {
                    Intent i = new Intent(MainActivity.this, Bgwithframes_activity.class);
                    i.putExtra("cfrth", "extra");
                    i.putExtra("singleframe", "extra");
                    if (extra != null) {
                        i.putExtra("extra", "extra");
                        i.putExtra("BitmapImage", bitmapImage);
                    }
                    else {
                        i.putExtra("BitmapImage", bitmapImage);
                    }
                    i.putExtra("pos", pos);
                    i.putExtra("singlechangeimg", "extra");
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(MainActivity.this, Bgwithframes_activity.class);
                    i.putExtra("cfrth", "extra");
                    i.putExtra("singleframe", "extra");
                    startActivity(i);
                    finish();
                }
                break;

            // loadMore starts the next screen and finishes this one, and then an ad is tried.
            case R.id.bollyloadmore:
                loadMore();
                showAd();
                break;

            // Opens Gallery_activity, finishes this screen, then tries an ad.
            case R.id.mycreation:
                startActivity(new Intent(MainActivity.this, Gallery_activity.class));
                finish();
                showAd();
                break;

            case R.id.rateit:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // super runs first so the view hierarchy state is saved along with these values.
        super.onSaveInstanceState(outState);
        // Save the header mode.
        outState.putInt(KEY_HEADER_POSITIONING, mHeaderDisplay);
        outState.putBoolean(KEY_MARGINS_FIXED, mAreMarginsFixed);
        // These literal keys must match the ones read in restoreInstanceState.
        outState.putInt("mImageInTemplateCount", mImageInTemplateCount);
        outState.putInt("mSelectedTemplateIndex", mSelectedTemplateIndex);


    }

    /**
     * The answer stands, a denial or a cancelled request included: the prompt is raised again only
     * when the screen is next created, so a permission that stays denied does not loop.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
