/*
 * Runs a photo-frame editor: a user photo sits over a frame image, can be moved by touch, tinted
 * by three seek bars and captioned with a text sticker, then saved to external storage or shared.
 * readExtras reads the launching intent's extras to pick the photo path and the frame, which is
 * either a built-in drawable chosen by pos or a URL, and onClick dispatches every button and tab.
 * Changing the frame finishes this screen and opens a picker activity, carrying the photo path and
 * frame index as extras so readExtras can rebuild the screen. Each mode change re-anchors
 * imagrelate between the bars that are showing, and saving and sharing snapshot imagrelate into a
 * bitmap.
 */
package com.obdalio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.obdalio.utils.ScanConstants;
import com.obdalio.view.ColorFilterGenerator;
import com.obdalio.view.MultiTouchListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Bgwithframes_activity extends AppCompatActivity implements View.OnClickListener, ColorPickerDialogListener {

    /**
     * Category id passed as the "ID" extra whenever the change-frame flow hands off to
     * Loadmore_activity, which happens only when the frame came from image_URL.
     */
    private final int Cat_ID = 28;
    /**
     * singleimg shows the user's photo, which takes touches through MultiTouchListener and tints
     * from the seek bars; bgimg shows the frame and is filled only through Glide.
     */
    private ImageView singleimg, bgimg;
    /**
     * Reused by selectimgBox as a custom photo-source dialog rather than as a spinner; openGallery
     * and openCamera dismiss it once a source is picked.
     */
    private ProgressDialog progressDialog;
    private InterstitialAd mInterstitialAd;
    /**
     * Subfolder of the app's private files directory that holds the copies of camera captures made
     * in onActivityResult.
     */
    private static final String SHARED_FOLDER = "shared";
    /**
     * CAMERA_IMAGE (0) serves as the storage-permission request code, GALLERY_IMAGE (1) as the
     * picker's request code; camera captures use the literal request code 2.
     */
    public static final int CAMERA_IMAGE = 0;
    private static final int GALLERY_IMAGE = 1;
    /**
     * Stream for the share snapshot, kept in a field so the finally block in shareImage's thread
     * can still close it after a failed write.
     */
    private FileOutputStream fos = null;
    private ProgressBar prog;
    private Uri imageUri, fileUri;
    /**
     * picturePath is set by a gallery pick made on this screen, while returnpicturepath and
     * returncamerapicture hold a photo path received in the intent. singleframe must be non-null
     * for getBg and setFrameByPos to load any built-in frame drawable.
     */
    private String picturePath, returnpicturepath, returncamerapicture, singleframe;
    /**
     * sharedFile is the private copy of a camera capture made in onActivityResult; sharefile is
     * the snapshot written for sharing.
     */
    private File sharedFile, sharefile;
    private LinearLayout changebglinear, addimglinear, beautylinear, txtlinear,mainlinear,maintextlinear;
    private RelativeLayout toplayout,imagrelate,nextrealte,donerelate,editrelate;
    private LinearLayout seeklinear;
    /**
     * When image_URL is non-null the frame comes from that URL instead of a built-in drawable, and
     * the change-frame flow targets Loadmore_activity instead of MainActivity.
     */
    private String image_URL, img;
    /**
     * Index of the built-in frame, 0 to 3 for frame1 to frame4. It is forwarded as the "pos" extra
     * so the frame choice survives a round trip through the picker screens.
     */
    private int pos;
    /**
     * Holds the text sticker while it is being edited. Every handler that adds a sticker removes
     * the old ones first, so it carries at most one; the font and color handlers cast
     * getCurrentSticker to TextSticker on that basis.
     */
    private StickerView stickerView;
    /**
     * Target of savechanges, where the text sticker is drawn into this image for good.
     */
    private ImageView specialimg;
    /**
     * Snapshot of imagrelate taken on the share thread.
     */
    private Bitmap sharebmp, assetbitmap;
    private EditText editText;

    //Matrices (double transformation matrix)
    private float[] lastEvent = null;
    private float lastDistance = 0f, newRot = 0f;
    private final Matrix matrix = new Matrix(), savedMatrix = new Matrix();

    //Touch states (None, drag, zoom)
    private int mode = NONE;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    //Touch transition points
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float oldDist = 1f;

    //edittext
    private int currentcolor = Color.RED;
    /**
     * Asset paths of the selectable fonts. Index i here must name the same font as index i in
     * fontnamarra, because Fontadapter shows fontnamarra[i] in the typeface loaded from
     * fontarra[i] and the font dialog stores fontarra[which].
     */
    private final String[] fontarra = {"font/Andina free.ttf", "font/Astereiska.ttf", "font/beauty angelique.ttf", "font/Benza.ttf", "font/Boomerang.ttf",
            "font/Breakout.ttf", "font/Bright Daddy.ttf", "font/Chicago.ttf", "font/claudia script.ttf", "font/Congratulation Folding.ttf",
            "font/Connoisseurs.ttf", "font/Handsome.ttf", "font/Hello Sarrah.ttf", "font/Humble.ttf", "font/Hypnotica.ttf",
            "font/imelda.ttf", "font/Komiko.ttf", "font/Medinah.ttf", "font/Mentega.ttf", "font/RemachineScript_Personal_Use.ttf",
            "font/Salikin.ttf", "font/Wildwest.ttf", "font/Yakuza Lobster.ttf", "font/yummymummy3d.ttf", "font/Zeuty Demo.ttf"};
    /**
     * Display names for the font dialog. They must keep the same length and order as fontarra,
     * since Fontadapter counts rows by fontarra.length and reads this array at the same position.
     */
    private final String[] fontnamarra = {"Andina free", "Astereiska", "beauty angelique", "Benza", "Boomerang",
            "Breakout", "Bright Daddy", "Chicago", "claudia script", "Congratulation Folding",
            "Connoisseurs", "Handsome", "Hello Sarrah", "Humble", "Hypnotica",
            "imelda", "Komiko", "Medinah", "Mentega", "RemachineScript_Personal_Use",
            "Salikin", "Wildwest", "Yakuza Lobster", "yummymummy3d", "Zeuty Demo"};
    /**
     * Asset path used for every new text sticker until the font dialog replaces it with another
     * fontarra entry; Typeface.createFromAsset throws if the path is not among the assets.
     */
    private String currentfont = "font/Benza.ttf";


    /**
     * init has to run before readExtras, because readExtras loads images into singleimg and bgimg
     * and hides prog, and init is where those views are looked up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bgwithframes_activity);

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        init();
        readExtras();
        //loadadmobads
        loadADMobAds();
        // The interstitial from loadADMobAds is kept for the back, change-frame and save exits,
        // which fall back to StartAppAd while it is not loaded; this banner is loaded once, on its
        // own.
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {

        // Each seek bar's listener calls setColorFilter on singleimg, and that call replaces the
        // earlier filter. Only the bar moved last therefore affects the photo. All three bars
        // start at progress 0.
        SeekBar brightnessseek = findViewById(R.id.contrsrtseek);
        brightnessseek.setProgress(0);
        brightnessseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                singleimg.setColorFilter(ColorFilterGenerator.adjustBrightness(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        SeekBar saturationseek = findViewById(R.id.sharpseek);
        saturationseek.setProgress(0);
        saturationseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                singleimg.setColorFilter(ColorFilterGenerator.adjustSaturation(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        SeekBar hueseek = findViewById(R.id.hueseek);
        hueseek.setProgress(0);
        hueseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                singleimg.setColorFilter(ColorFilterGenerator.adjustHue(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Spinner shown during frame loads, frame changes, sharing and saving; the Glide
        // listeners, onResume and SaveImage hide it.
        prog = findViewById(R.id.prog);

        // Every button and tab set up below goes through onClick, which switches on the view id.
        ImageButton shareimg = findViewById(R.id.shareimg);
        shareimg.setOnClickListener(this);

        ImageButton saveimg = findViewById(R.id.saveimg);
        saveimg.setOnClickListener(this);

        ImageButton next = findViewById(R.id.next);
        next.setOnClickListener(this);

        ImageButton back = findViewById(R.id.back);
        back.setOnClickListener(this);

        ImageButton doneimg = findViewById(R.id.done);
        doneimg.setOnClickListener(this);

        ImageButton cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        // Panel holding the three seek bars; the beauty tab toggles it, and the text tab, done and
        // cancel hide it.
        seeklinear = findViewById(R.id.seeklinear);

        singleimg = findViewById(R.id.singleimage);
        // Touches on the photo go to MultiTouchListener until Next or savechanges sets the
        // listener to null, which fixes the photo in place.
        singleimg.setOnTouchListener(new MultiTouchListener());

        bgimg = findViewById(R.id.bgimg);

        toplayout = findViewById(R.id.relate);
        mainlinear = findViewById(R.id.linear);
        changebglinear = findViewById(R.id.changebglinear);
        changebglinear.setOnClickListener(this);
        addimglinear = findViewById(R.id.addimglinear);
        addimglinear.setOnClickListener(this);
        beautylinear = findViewById(R.id.beautylinear);
        beautylinear.setOnClickListener(this);

        // maintextlinear is the bottom bar shown after Next, in place of mainlinear.
        maintextlinear = findViewById(R.id.linear2);
        txtlinear = findViewById(R.id.textlinear);
        txtlinear.setOnClickListener(this);
        stickerView = findViewById(R.id.sticker_view);

        imagrelate = findViewById(R.id.imagrelate);
        nextrealte = findViewById(R.id.nextrelate);
        donerelate = findViewById(R.id.donerelate);

        specialimg = findViewById(R.id.specialimg);

        RelativeLayout mainlayout = findViewById(R.id.mainlayout);
        editText = findViewById(R.id.edittxt);
        // Touches anywhere on the main layout turn the edit box into a sticker and hide the
        // keyboard. The handler returns false, so the layout's own touch handling still runs.
        mainlayout.setOnTouchListener((v, event) -> handleEditTouch(v, event));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change rebuilds the sticker from scratch: old stickers go and one
                // TextSticker with the whole text, the current color and font is added. Typing
                // "Hi" first adds a sticker for "H", then replaces it with one for "Hi"; text made
                // only of spaces leaves the view empty.
                if (editText.getText().toString().trim().equals(""))
                    stickerView.removeAllStickers();
                else {
                    stickerView.removeAllStickers();
                    TextSticker textSticker = new TextSticker(Bgwithframes_activity.this);
                    textSticker.setTextColor(currentcolor);
                    textSticker.setText(editText.getText().toString());
                    textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                    // The typeface is read from assets on each keystroke, so a font picked in the
                    // dialog applies to the next sticker built here.
                    Typeface typeface = Typeface.createFromAsset(getAssets(), currentfont);
                    textSticker.setTypeface(typeface);
                    textSticker.resizeText();
                    stickerView.addSticker(textSticker);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Opens the color picker; the chosen color comes back through onColorSelected.
        ImageButton color = findViewById(R.id.color);
        color.setOnClickListener(this);
        ImageButton font = findViewById(R.id.chossefont);
        font.setOnClickListener(this);

        // Text-editing panel, shown by the text tab and hidden again by done, cancel or the beauty
        // tab.
        editrelate = findViewById(R.id.relativel);
    }

    //open selected image
    private void readExtras() {

        // The four mode extras are tested in order, so only the first non-null one counts:
        // singlechangeimg (photo with frame), simplechangeimg (frame only), singlechangeimgback,
        // simplechangeimgback, and otherwise a fresh start. In every mode the frame comes from
        // image_URL when that is set.
        Intent i = getIntent();
        singleframe = i.getStringExtra("singleframe");
        String singlechangeimg = i.getStringExtra("singlechangeimg");
        String simplechangeimg = i.getStringExtra("simplechangeimg");
        String singleChangeBack = i.getStringExtra("singlechangeimgback");
        String simplechangeimgback = i.getStringExtra("simplechangeimgback");
        image_URL = i.getStringExtra("image_URL");
        if (singlechangeimg != null) {
            //image from storage/camera
            if (i.getStringExtra("extra") != null) {
                // The change-frame flow attaches "extra" when the path came from this screen's own
                // gallery pick or camera copy. With it the path lands in returnpicturepath,
                // without it in returncamerapicture; either way the same file is loaded below.
                returnpicturepath = i.getStringExtra("BitmapImage");
            } else {
                returncamerapicture = i.getStringExtra("BitmapImage");
            }
            File imgFile = null;
            if (returnpicturepath != null) {
                imgFile = new File(returnpicturepath);
            } else {
                imgFile = new File(returncamerapicture);
            }
            // Falls back to frame 0 when the caller sent no index.
            pos = i.getIntExtra("pos", 0);
            // Picasso decodes the file off the main thread and sets it on singleimg once it is
            // ready.
            Picasso.get().load(imgFile).into(singleimg);

            // The listener hides the spinner on success and on failure alike. Returning false lets
            // Glide go on to set the result or error drawable itself. Without a URL, getBg picks
            // the frame from the cfrst to cfrth extras and also resets pos.
            if (image_URL != null) {
                //load image from url
                Glide.with(this).load(image_URL).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        prog.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        prog.setVisibility(View.GONE);
                        return false;
                    }
                }).into(bgimg);
            } else {
                //get image bck position
                getBg();
            }
            // A photo is present, so the beauty tab and the top bar are shown and the seek-bar
            // panel starts hidden.
            seeklinear.setVisibility(View.GONE);
            beautylinear.setVisibility(View.VISIBLE);
            toplayout.setVisibility(View.VISIBLE);
            // getLayoutParams returns the same object both times, so imagrelate ends up with two
            // rules at once: above mainlinear and below nextrelate. addRule replaces any earlier
            // anchor for the same verb, which is how each later mode re-anchors the container.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, mainlinear.getId());
            imagrelate.setLayoutParams(params);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
            params1.addRule(RelativeLayout.BELOW, nextrealte.getId());
            imagrelate.setLayoutParams(params1);
        } else if (simplechangeimg != null) {
            // Frame-only mode: no photo is loaded, and the frame index from the extra becomes a
            // drawable through setFrameByPos.
            pos = i.getIntExtra("pos", 0);
            if (image_URL != null) {
                //load image from url
                Glide.with(this).load(image_URL).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        prog.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        prog.setVisibility(View.GONE);
                        return false;
                    }
                }).into(bgimg);
            } else {
                //get image back
                setFrameByPos();
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, mainlinear.getId());
            imagrelate.setLayoutParams(params);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
            params1.addRule(RelativeLayout.BELOW, nextrealte.getId());
            imagrelate.setLayoutParams(params1);
        } else if (singleChangeBack != null) {
            // Both fields get the same extra, so the returnpicturepath branch below is the one
            // taken whenever the extra is present.
            returnpicturepath = i.getStringExtra("BitmapImage");
            returncamerapicture = i.getStringExtra("BitmapImage");
            File imgFile = null;
            if (returnpicturepath != null) {
                imgFile = new File(returnpicturepath);
            } else {
                imgFile = new File(returncamerapicture);
            }
            pos = i.getIntExtra("pos", 0);
            Picasso.get().load(imgFile).into(singleimg);
            if (image_URL != null) {
                //load image from url
                Glide.with(this).load(image_URL).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        prog.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        prog.setVisibility(View.GONE);
                        return false;
                    }
                }).into(bgimg);
            } else {
                //get image back
                setFrameByPos();
            }
            seeklinear.setVisibility(View.GONE);
            beautylinear.setVisibility(View.VISIBLE);
            toplayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, mainlinear.getId());
            imagrelate.setLayoutParams(params);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
            params1.addRule(RelativeLayout.BELOW, nextrealte.getId());
            imagrelate.setLayoutParams(params1);
        } else if (simplechangeimgback != null) {
            // Frame-only return: like simplechangeimg, but it also shows the beauty tab and the
            // top bar.
            pos = i.getIntExtra("pos", 0);
            if (image_URL != null) {
                //load image from url
                Glide.with(this).load(image_URL).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        prog.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        prog.setVisibility(View.GONE);
                        return false;
                    }
                }).into(bgimg);
            } else {
                //get image back
                setFrameByPos();
            }
            seeklinear.setVisibility(View.GONE);
            beautylinear.setVisibility(View.VISIBLE);
            toplayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, mainlinear.getId());
            imagrelate.setLayoutParams(params);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
            params1.addRule(RelativeLayout.BELOW, nextrealte.getId());
            imagrelate.setLayoutParams(params1);
        } else {
            // Fresh start with no mode extra: the frame comes from the URL or from the cfrst to
            // cfrth extras, and no photo is loaded yet.
            if (image_URL != null) {
                //load image from url
                Glide.with(this).load(image_URL).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        prog.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        prog.setVisibility(View.GONE);
                        return false;
                    }
                }).into(bgimg);
            } else {
                //get image back
                getBg();
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, mainlinear.getId());
            imagrelate.setLayoutParams(params);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
            params1.addRule(RelativeLayout.BELOW, nextrealte.getId());
            imagrelate.setLayoutParams(params1);
        }
    }

    //get frame from the chosen extra
    private void getBg() {
        // Only the first non-null of the four extras counts; with just cthrd present, pos becomes
        // 2 and frame3 is loaded. pos is set even when singleframe is null, but then no drawable
        // is loaded. With none of the four present, pos and bgimg are left as they were.
        Intent i = getIntent();
        String cfrst = i.getStringExtra("cfrst");
        String cscnd = i.getStringExtra("cscnd");
        String cthrd = i.getStringExtra("cthrd");
        String cfrth = i.getStringExtra("cfrth");
        // Reapplies the photo-mode anchoring, the same pair of rules that readExtras sets.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, mainlinear.getId());
        imagrelate.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
        params1.addRule(RelativeLayout.BELOW, nextrealte.getId());
        imagrelate.setLayoutParams(params1);
        if (cfrst != null) {
            pos = 0;
            if (singleframe != null) {
                Glide.with(this).load(R.drawable.frame1).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        prog.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        prog.setVisibility(View.GONE);
                        return false;
                    }
                }).into(bgimg);
            }
        } else if (cscnd != null) {
            pos = 1;
            if (singleframe != null) {
                Glide.with(this).load(R.drawable.frame2).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        prog.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        prog.setVisibility(View.GONE);
                        return false;
                    }
                }).into(bgimg);
            }
        } else if (cthrd != null) {
            pos = 2;
            if (singleframe != null) {
                Glide.with(this).load(R.drawable.frame3).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        prog.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        prog.setVisibility(View.GONE);
                        return false;
                    }
                }).into(bgimg);
            }
        } else if (cfrth != null) {
            pos = 3;
            if (singleframe != null) {
                Glide.with(this).load(R.drawable.frame4).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        prog.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        prog.setVisibility(View.GONE);
                        return false;
                    }
                }).into(bgimg);
            }
        }
    }

    //set image position:bgposition
    private void setFrameByPos() {
        // Maps pos 0, 1, 2 and 3 to frame1 to frame4. Any other value loads nothing, and so does a
        // null singleframe. Unlike getBg, it changes neither pos nor the layout rules.
        switch (pos) {
            case 0:
                if (singleframe != null) {
                    Glide.with(this).load(R.drawable.frame1).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            prog.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            prog.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(bgimg);
                }
                break;
            case 1:
                if (singleframe != null) {
                    Glide.with(this).load(R.drawable.frame2).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            prog.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            prog.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(bgimg);
                }
                break;
            case 2:
                if (singleframe != null) {
                    Glide.with(this).load(R.drawable.frame3).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            prog.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            prog.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(bgimg);
                }
                break;
            case 3:
                if (singleframe != null) {
                    Glide.with(this).load(R.drawable.frame4).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            prog.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            prog.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(bgimg);
                }
                break;
        }
    }

    //click listeners
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareimg:
                shareImage();
                break;
            // Saving runs in the SaveImage task, which leaves this screen once the file is
            // written.
            case R.id.saveimg:
                new SaveImage().execute("");
                break;
            // Next needs a photo. It swaps the bottom bar for the text tools, detaches the photo's
            // touch listener so the photo can no longer move, and anchors imagrelate between
            // toplayout and maintextlinear.
            case R.id.next:
                if (singleimg.getDrawable() == null)
                    Toast.makeText(this, "Please Add Image", Toast.LENGTH_SHORT).show();
                else {
                    mainlinear.setVisibility(View.GONE);
                    maintextlinear.setVisibility(View.VISIBLE);

                    imagrelate.setVisibility(View.VISIBLE);
                    nextrealte.setVisibility(View.GONE);

                    singleimg.setOnTouchListener(null);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
                    params.addRule(RelativeLayout.ABOVE, maintextlinear.getId());
                    imagrelate.setLayoutParams(params);
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
                    params1.addRule(RelativeLayout.BELOW, toplayout.getId());
                    imagrelate.setLayoutParams(params1);
                }
                break;
            // Without a photo there is nothing to lose, so the screen exits at once; with one, a
            // dialog asks first.
            case R.id.back:
                if (singleimg.getDrawable() == null) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setMessage(R.string.exitframe);
                    alertDialog.setPositiveButton("yes", (dialogInterface, i1) -> {
                        Intent intent = new Intent(Bgwithframes_activity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }).setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
                    alertDialog.show();
                }

                // The interstitial, or StartAppAd when none is loaded, is shown as soon as back is
                // pressed, whatever answer the dialog later gets.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    StartAppAd.showAd(this);
                }
                break;
            case R.id.done:
                savechanges();
                break;
            case R.id.cancel:
                cancel();
                break;
            case R.id.changebglinear:
                // Shows the spinner while the hand-off to the picker screen is prepared on the
                // thread below.
                prog.setVisibility(View.VISIBLE);
                // Runs off the UI thread. It routes back to a picker screen and carries the photo
                // path, the frame index and the URL, so this screen can rebuild itself through
                // readExtras. A frame from a URL goes to Loadmore_activity with Cat_ID; a built-in
                // frame goes to MainActivity.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        // With a photo present, its path travels as "BitmapImage" together with
                        // singlechangeimg, so readExtras restores both the photo and the frame.
                        if (singleimg.getDrawable() != null) {

                            if (image_URL == null) {
                                // Order of photo sources: this screen's gallery pick, then a
                                // received returnpicturepath, then this screen's camera copy, then
                                // returncamerapicture. After a camera capture here, with no
                                // gallery pick and no received gallery path, sharedFile's absolute
                                // path is sent along with "extra".
                                if (picturePath != null || returnpicturepath != null) {
                                    Intent intent = new Intent(Bgwithframes_activity.this, MainActivity.class);
                                    if (picturePath != null) {
                                        intent.putExtra("BitmapImage", picturePath);
                                        intent.putExtra("extra", "extra");
                                    } else {
                                        intent.putExtra("BitmapImage", returnpicturepath);
                                    }
                                    intent.putExtra("pos", pos);
                                    intent.putExtra("image_URL", image_URL);
                                    intent.putExtra("singlechangeimg", "extra");
                                    startActivity(intent);
                                    finish();
                                } else if (sharedFile != null || returncamerapicture != null) {
                                    Intent intent = new Intent(Bgwithframes_activity.this, MainActivity.class);
                                    if (sharedFile != null) {
                                        intent.putExtra("BitmapImage", sharedFile.getAbsolutePath());
                                        intent.putExtra("extra", "extra");
                                    } else {
                                        intent.putExtra("BitmapImage", returncamerapicture);
                                    }
                                    intent.putExtra("pos", pos);
                                    intent.putExtra("image_URL", image_URL);
                                    intent.putExtra("singlechangeimg", "extra");
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                if (picturePath != null || returnpicturepath != null) {
                                    Intent intent = new Intent(Bgwithframes_activity.this, Loadmore_activity.class);
                                    if (picturePath != null) {
                                        intent.putExtra("BitmapImage", picturePath);
                                        intent.putExtra("extra", "extra");
                                    } else {
                                        intent.putExtra("BitmapImage", returnpicturepath);
                                    }
                                    intent.putExtra("ID", Cat_ID);
                                    intent.putExtra("pos", pos);
                                    intent.putExtra("image_URL", image_URL);
                                    intent.putExtra("singlechangeimg", "extra");
                                    startActivity(intent);
                                    finish();
                                } else if (sharedFile != null || returncamerapicture != null) {
                                    Intent intent = new Intent(Bgwithframes_activity.this, Loadmore_activity.class);
                                    if (sharedFile != null) {
                                        intent.putExtra("BitmapImage", sharedFile.getAbsolutePath());
                                        intent.putExtra("extra", "extra");
                                    } else {
                                        intent.putExtra("BitmapImage", returncamerapicture);
                                    }
                                    intent.putExtra("ID", Cat_ID);
                                    intent.putExtra("pos", pos);
                                    intent.putExtra("image_URL", image_URL);
                                    intent.putExtra("singlechangeimg", "extra");
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } else {
                            // Without a photo only the frame index is sent. It is flagged with
                            // simplechangeimg, which readExtras reads back as frame-only mode, and
                            // with singleframe, which setFrameByPos needs before it loads a
                            // drawable.
                            if (image_URL == null) {
                                Intent intent = new Intent(Bgwithframes_activity.this, MainActivity.class);
                                intent.putExtra("simplechangeimg", "extra");
                                intent.putExtra("pos", pos);
                                intent.putExtra("image_URL", image_URL);
                                intent.putExtra("singleframe", "extra");
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(Bgwithframes_activity.this, Loadmore_activity.class);
                                intent.putExtra("simplechangeimg", "extra");
                                intent.putExtra("pos", pos);
                                intent.putExtra("ID", Cat_ID);
                                intent.putExtra("image_URL", image_URL);
                                intent.putExtra("singleframe", "extra");
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                };
                thread.start();
                // Highlights the change-frame tab and resets the add-photo tab to the normal
                // color.
                changebglinear.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                addimglinear.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    StartAppAd.showAd(this);
                }
                break;
            // Opens the text editor with an empty box. It hides the top bar, shows the done bar
            // and anchors imagrelate between donerelate and editrelate.
            case R.id.textlinear:
                editrelate.setVisibility(View.VISIBLE);
                seeklinear.setVisibility(View.GONE);
                // When the box held text, clearing it fires onTextChanged, which removes the
                // existing sticker.
                editText.getText().clear();
                TextSticker drawable = new TextSticker(this);
                drawable.setTextColor(currentcolor);
                drawable.setMaxTextSize(70f);
                drawable.setText(editText.getText().toString());
                drawable.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
                Typeface typeface = Typeface.createFromAsset(getAssets(), currentfont);
                drawable.setTypeface(typeface);
                drawable.resizeText();
                stickerView.addSticker(drawable);
                stickerView.removeAllStickers();
                toplayout.setVisibility(View.GONE);
                donerelate.setVisibility(View.VISIBLE);
                beautylinear.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                txtlinear.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
                params2.addRule(RelativeLayout.ABOVE, editrelate.getId());
                imagrelate.setLayoutParams(params2);
                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
                params3.addRule(RelativeLayout.BELOW, donerelate.getId());
                imagrelate.setLayoutParams(params3);
                break;
            // Opens the camera-or-gallery chooser and highlights the add-photo tab.
            case R.id.addimglinear:
                selectimgBox();
                changebglinear.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                addimglinear.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                break;
            // Toggles the seek-bar panel, closes the text editor and done bar, brings back the top
            // bar, and anchors imagrelate between toplayout and seeklinear.
            case R.id.beautylinear:
                editrelate.setVisibility(View.GONE);
                if (seeklinear.getVisibility() == View.VISIBLE)
                    seeklinear.setVisibility(View.GONE);
                else
                    seeklinear.setVisibility(View.VISIBLE);
                donerelate.setVisibility(View.GONE);
                toplayout.setVisibility(View.VISIBLE);
                beautylinear.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                txtlinear.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
                params.addRule(RelativeLayout.ABOVE, seeklinear.getId());
                imagrelate.setLayoutParams(params);
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
                params1.addRule(RelativeLayout.BELOW, toplayout.getId());
                imagrelate.setLayoutParams(params1);
                break;
            case R.id.color:
                // The picker opens on currentcolor, with an alpha slider and no presets; a pick
                // comes back through onColorSelected.
                ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false).setColor(currentcolor).setShowAlphaSlider(true).show(this);
                break;
            case R.id.chossefont:
                // Picking a row stores fontarra[which] for later stickers. If a sticker exists,
                // the current one gets the new typeface and replace makes the view redraw it. The
                // cast holds because only TextSticker objects are ever added to stickerView.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setTitle("Choose Font");
                builder.setAdapter(new Fontadapter(this), (dialog, which) -> {
                    currentfont = fontarra[which];
                    if (stickerView.getStickerCount() > 0) {
                        TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();
                        Typeface typefaceNew = Typeface.createFromAsset(getAssets(), currentfont);
                        textSticker.setTypeface(typefaceNew);
                        stickerView.replace(stickerView.getCurrentSticker());
                    }
                });
                builder.show();

                break;
        }
    }

    //captureimagefromview
    private Bitmap getBitmapFromView(View view) {
        // Renders the view at its current laid-out size into an ARGB_8888 bitmap: the background
        // drawable first when there is one, then the view and its children on top. A 1080x1080
        // view gives a 1080x1080 bitmap of 4,665,600 bytes. A zero width or height makes
        // createBitmap throw, so the view must already be laid out.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.TRANSPARENT);
        view.draw(canvas);
        return returnedBitmap;
    }

    //init share
    private void shareImage() {
        // On a background thread the framed picture is snapshotted and written to picture.jpg in
        // the app-specific Pictures folder, replacing the previous share each time. The file is
        // then offered to other apps through the share chooser.
        prog.setVisibility(View.VISIBLE);
        Thread thread = new Thread() {
            @Override
            public void run() {
                sharebmp = getBitmapFromView(imagrelate);
                try {
                    sharefile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picture.jpg");
                    fos = new FileOutputStream(sharefile);
                    // PNG is lossless, so the quality value 100 has no effect; the share intent
                    // declares image/png to match the data.
                    sharebmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                            // Nulling fos after close keeps it from being closed a second time.
                            fos = null;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Other apps get a FileProvider content URI instead of a file path, and the
                // read-permission flag lets the chosen app open it.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.obdalio.provider", sharefile));
                share.setType("image/png");
                startActivity(Intent.createChooser(share, "Share it via"));

            }
        };

        thread.start();
    }

    //selectfromcamerageallery
    private void selectimgBox() {
        // Any dialog still showing is dismissed first, so only one is open. The ProgressDialog
        // gets the pic_dialog layout on a transparent window and closes with back but not with a
        // touch outside. Its two rows lead to openCamera and openGallery; failures while it is
        // built are printed and the screen carries on.
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog = ProgressDialog.show(this, "", "", true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.pic_dialog);
            RelativeLayout camrelate = progressDialog.findViewById(R.id.camerarelate);
            camrelate.setOnClickListener(this::openCamera);
            RelativeLayout galrelate = progressDialog.findViewById(R.id.galleryrealte);
            galrelate.setOnClickListener(this::openGallery);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //gallery
    private void openGallery(View view) {
        // With storage permission the system image picker opens and its result returns under
        // GALLERY_IMAGE; without permission only the permission request is made. The dialog is
        // dismissed in both cases.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    "Select Image to remove its background"), GALLERY_IMAGE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_IMAGE);
        }
        progressDialog.dismiss();
    }

    //camera
    private void openCamera(View view) {
        // The camera app writes its photo to a fresh file in ScanConstants.IMAGE_PATH. On Android
        // N and later the location is passed as a FileProvider content URI, and before that as a
        // plain file URI. The result returns under request code 2, where onActivityResult reads
        // the file through fileUri.
        Intent photoCameraCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = createCameraImageFile();
        // mkdirs returns false when the folder already exists, so false is only logged and not
        // treated as an error.
        boolean isDirectoryCreated = file.getParentFile().mkdirs();
        Log.d("", "openCamera: isDirectoryCreated: " + isDirectoryCreated);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoCameraCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), "com.obdalio.provider", file));
        } else {
            photoCameraCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        startActivityForResult(photoCameraCaptureIntent, 2);
        progressDialog.dismiss();
    }

    //create_Camera_Image
    public File createCameraImageFile() {
        // Empties the temp folder first, so earlier captures are removed before a new one is
        // taken. The name is IMG_ plus a timestamp in yyyyMMdd_HHmmss form and .jpg, so two calls
        // within the same second give the same name. Only the path and fileUri are made here; the
        // camera app creates the file.
        clearTempImages();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File file = new File(ScanConstants.IMAGE_PATH, "IMG_" + timeStamp + ".jpg");
        fileUri = Uri.fromFile(file);
        return file;
    }

    //cleartempimg
    private void clearTempImages() {
        // Deletes the files in ScanConstants.IMAGE_PATH. If the folder does not exist, listFiles
        // returns null, and the exception from the loop is caught and printed, so nothing is
        // deleted and the caller goes on.
        try {
            File tempFolder = new File(ScanConstants.IMAGE_PATH);
            for (File f : tempFolder.listFiles())
                f.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //GalleryPicturePath
    private static String getPath(Context context, Uri uri) {
        // Looks up the file path in the media store's DATA column for the picked URI, using the
        // first row. When the query gives no cursor, no row or a null value, the string "Not
        // found" is returned in place of null.
        String result = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                result = cursor.getString(column_index);
            }
            cursor.close();
        }
        if (result == null)
            result = "Not found";
        return result;
    }

    //onActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. A cancelled pick or capture changes nothing except the tab
        // colors, which are reset at the end in every case.
        super.onActivityResult(requestCode, resultCode, data);

        if ((resultCode == RESULT_OK)) {
            // Gallery result: the resolved path is kept in picturePath for the change-frame flow
            // and loaded into singleimg with center crop, and the layout returns to photo mode
            // between nextrelate and mainlinear.
            if ((requestCode == GALLERY_IMAGE) && (data != null)) {
                Uri selectedImage = data.getData();
                picturePath = getPath(getApplicationContext(), selectedImage);
                File pickedFile = new File(picturePath);
                Picasso.get().load(pickedFile).into(singleimg);
                singleimg.setAdjustViewBounds(true);
                singleimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Toast.makeText(this, "Adjust your image", Toast.LENGTH_SHORT).show();
                seeklinear.setVisibility(View.GONE);
                beautylinear.setVisibility(View.VISIBLE);
                toplayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
                params.addRule(RelativeLayout.ABOVE, mainlinear.getId());
                imagrelate.setLayoutParams(params);

                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
                params1.addRule(RelativeLayout.BELOW, nextrealte.getId());
                imagrelate.setLayoutParams(params1);


            } else if (requestCode == 2) {
                // Camera result: the capture is read fully into memory through the content
                // resolver and copied into a temp file under the private shared folder, which
                // becomes sharedFile for the change-frame flow. A null fileUri means no capture
                // file was prepared on this screen, and then nothing happens.
                imageUri = null;
                if (fileUri != null) {
                    try {
                        byte[] imageBytes = getBytes(getContentResolver().openInputStream(fileUri));
                        // mkdir returns false when the folder already exists, which is ignored
                        // here.
                        File tempFolder = new File(getFilesDir(), SHARED_FOLDER);
                        tempFolder.mkdir();
                        try {
                            // createTempFile adds a unique random part after IMG_, so repeated
                            // captures get separate files instead of overwriting each other.
                            sharedFile = File.createTempFile("IMG_", ".jpg", tempFolder);
                            sharedFile.createNewFile();
                            FileOutputStream fout = new FileOutputStream(sharedFile);
                            fout.write(imageBytes);
                            Picasso.get().load(sharedFile).into(singleimg);
                            singleimg.setAdjustViewBounds(true);
                            singleimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            fout.close();
                            Toast.makeText(this, "Adjust your image", Toast.LENGTH_SHORT).show();
                            seeklinear.setVisibility(View.GONE);
                            beautylinear.setVisibility(View.VISIBLE);
                            toplayout.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
                            params.addRule(RelativeLayout.ABOVE, mainlinear.getId());
                            imagrelate.setLayoutParams(params);

                            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
                            params1.addRule(RelativeLayout.BELOW, nextrealte.getId());
                            imagrelate.setLayoutParams(params1);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Error while creating file
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        changebglinear.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        addimglinear.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Reads the whole stream into memory in 1 KB chunks until read returns -1, then closes it.
     */
    private byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        try {
            // Only len bytes of each read are copied, because a read can be short: a 2500-byte
            // stream is read as 1024, 1024 and 452 bytes, and then -1 ends the loop.
            while ((len = inputStream.read(buffer)) != -1)
                byteBuffer.write(buffer, 0, len);
        } finally {
            inputStream.close();
        }
        return byteBuffer.toByteArray();
    }

    //onbackpressed
    @Override
    public void onBackPressed() {
        // Same exit rules as the back button, except that here the ad is shown only after leaving:
        // at once when there is no photo, otherwise after yes is chosen.
        if (singleimg.getDrawable() == null) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                StartAppAd.showAd(this);
            }
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(R.string.exitframe);
            alertDialog.setPositiveButton("yes", (dialogInterface, i) -> {
                Intent intent = new Intent(Bgwithframes_activity.this, MainActivity.class);
                startActivity(intent);
                finish();
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    StartAppAd.showAd(this);
                }
            }).setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
            alertDialog.show();
        }
    }

    //savechanges: merge the text sticker into the special image
    @SuppressLint("ClickableViewAccessibility")
    private void savechanges() {
        // Flattens the text into specialimg. A bitmap the size of stickerView gets specialimg's
        // drawing cache at the origin, then the sticker view drawn over it, and the result
        // replaces specialimg's image. Removing the stickers afterwards leaves the text fixed in
        // the picture. Nothing happens when there is no sticker.
        if (stickerView.getStickerCount() > 0) {
            Bitmap mergedImages = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mergedImages);
            specialimg.buildDrawingCache();
            canvas.drawBitmap(specialimg.getDrawingCache(), 0f, 0f, null);
            if (stickerView.getStickerCount() > 0)
                stickerView.draw(canvas);
            specialimg.setImageBitmap(mergedImages);
            stickerView.removeAllStickers();
            specialimg.destroyDrawingCache();
            // The photo's listener stays detached, and the layout returns to the text-tool
            // arrangement between toplayout and maintextlinear.
            singleimg.setOnTouchListener(null);
            if (seeklinear.getVisibility() == View.VISIBLE)
                seeklinear.setVisibility(View.GONE);
            donerelate.setVisibility(View.GONE);
            toplayout.setVisibility(View.VISIBLE);
            editrelate.setVisibility(View.GONE);
            beautylinear.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            txtlinear.setBackgroundColor(getResources().getColor(R.color.colorPrimary));


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, maintextlinear.getId());
            imagrelate.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
            params1.addRule(RelativeLayout.BELOW, toplayout.getId());
            imagrelate.setLayoutParams(params1);
        }
    }

    //cancel
    private void cancel() {
        // Discards the sticker without merging it, hides the editing panels and restores the
        // text-tool layout between toplayout and maintextlinear.
        seeklinear.setVisibility(View.GONE);
        stickerView.removeAllStickers();
        donerelate.setVisibility(View.GONE);
        toplayout.setVisibility(View.VISIBLE);
        editrelate.setVisibility(View.GONE);
        beautylinear.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        txtlinear.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, maintextlinear.getId());
        imagrelate.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imagrelate.getLayoutParams();
        params1.addRule(RelativeLayout.BELOW, toplayout.getId());
        imagrelate.setLayoutParams(params1);
    }

    //edittxt
    @Override
    public void onColorSelected(int dialogId, int color) {
        // The color is always kept for future stickers. The existing sticker is recolored only
        // when the edit box holds non-blank text and a sticker exists, and replace makes the view
        // redraw it.
        currentcolor = color;
        if (!editText.getText().toString().trim().equals("")) {
            if (stickerView.getStickerCount() > 0) {
                TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();
                textSticker.setTextColor(currentcolor);
                stickerView.replace(stickerView.getCurrentSticker());
            }
        }
    }

    /**
     * Required by ColorPickerDialogListener; dismissing the picker leaves currentcolor as it was.
     */
    @Override
    public void onDialogDismissed(int dialogId) {
    }

    //log touch events
    private void dumpEvent(MotionEvent event) {
        // names covers action codes 0 to 9 only. For pointer events, shifting the action right by
        // ACTION_POINTER_INDEX_SHIFT gives the pointer index packed above the action code.
        String[] names = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_").append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            sb.append(")");
        }
        sb.append("[");
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#").append(i);
            sb.append("(pid ").append(event.getPointerId(i));
            sb.append(")=").append((int) event.getX(i));
            sb.append(",").append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";");
        }
        sb.append("]");
        Log.d("Touch Events ---------", sb.toString());
    }

    //multtouch
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    //MultiTouchMid
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2f, y / 2f);
    }

    //MultiRotation
    private float rotation(MotionEvent event) {
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    //gallery_update
    private void galleryAddPic(String imagePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    //edittxtfunctionality
    private boolean handleEditTouch(View view, MotionEvent event) {
        // Acts only while the edit box has focus. It rebuilds the single sticker from the box as
        // onTextChanged does, without setting the center alignment, or clears it when the text is
        // blank, and then hides the keyboard. getCurrentFocus is non-null here because the edit
        // box holds focus.
        if (editText.hasFocus()) {
            if (editText.getText().toString().trim().equals(""))
                stickerView.removeAllStickers();
            else {
                TextSticker drawable = new TextSticker(this);
                drawable.setText(editText.getText().toString());
                drawable.setTextColor(currentcolor);
                Typeface typeface = Typeface.createFromAsset(getAssets(), currentfont);
                drawable.setTypeface(typeface);
                stickerView.removeAllStickers();
                drawable.resizeText();
                stickerView.addSticker(drawable);
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Builds the interstitial with the unit id from Launcher_Activity and starts loading it. Each
     * time the ad closes, a new one is requested so a later exit path can show one again; until
     * loading completes, callers fall back to StartAppAd.
     */
    private void loadADMobAds() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Launcher_Activity.FullPageAdsAdMob);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    //onresume
    @Override
    public void onResume() {
        // Hides the spinner when the screen resumes with the top bar visible, for example on
        // return from the share chooser or the photo picker.
        if (toplayout.getVisibility() == View.VISIBLE) {
            prog.setVisibility(View.GONE);
        }
        super.onResume();
    }

    //asynctask for save image
    public class SaveImage extends AsyncTask<String, String, String> {
        /**
         * Saves the framed picture off the main thread: onPreExecute shows the spinner,
         * doInBackground writes the snapshot to a file, and onPostExecute reports the outcome back
         * on the main thread. The bitmap, file and stream fields carry state between those steps.
         */
        public Bitmap bitmap;
        public File file;
        public FileOutputStream fos;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            prog.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... strings) {
            // imagrelate is captured with its frame, its photo and any merged text.
            bitmap = getBitmapFromView(imagrelate);
            try {
                // The file goes to a folder named after the app at the root of external storage,
                // created on first use. It is named IMG_ plus the current time in milliseconds and
                // .jpg, and written as JPEG at quality 100.
                File sdCardDirectory = Environment.getExternalStorageDirectory();
                File dir = new File(sdCardDirectory, getResources().getString(R.string.app_name));
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                // Nulling fos after closing it keeps the finally block from closing it a second
                // time; after a failed write fos is still set, and finally closes it.
                fos = null;

            } catch (IOException e) {
                e.printStackTrace();
                // A null result tells onPostExecute that the save failed.
                return null;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                        fos = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached only after a successful write, so file is set.
            galleryAddPic(file.getAbsolutePath());
            return "done";
        }

        /**
         * A null result means the picture was not written: the editor stays open with it.
         */
        @Override
        public void onPostExecute(String s) {
            if (s == null) {
                Toast.makeText(Bgwithframes_activity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                prog.setVisibility(View.GONE);
                return;
            }
            Toast.makeText(Bgwithframes_activity.this, "Image Successfully Saved in \"" + getResources().getString(R.string.app_name) + "\" Folder", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Bgwithframes_activity.this, MainActivity.class);
            startActivity(intent);
            finish();
            prog.setVisibility(View.GONE);
            // The ad is shown after finish has been called on this screen; the StartAppAd fallback
            // is given the application context.
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                StartAppAd.showAd(getApplicationContext());
            }
        }
    }

    //adapter for show textfonts
    public class Fontadapter extends BaseAdapter {
        /**
         * Feeds the font dialog: one row for each fontarra entry, showing the display name from
         * fontnamarra in that same font. getItem and getItemId return placeholders, because the
         * dialog's click handler uses only the row position.
         */
        public TextView textView;
        public final Context context;

        public Fontadapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return fontarra.length;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater;
            // A row is inflated only when there is no recycled view to reuse. In both cases the
            // text and typeface are set again for the current position.
            if (convertView == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.font_layout, null);
            }
            textView = convertView.findViewById(R.id.fonttext);
            // The typeface is loaded from assets each time a row is bound.
            Typeface typeface = Typeface.createFromAsset(getAssets(), fontarra[position]);
            textView.setTypeface(typeface);
            textView.setText(fontnamarra[position]);
            return convertView;
        }
    }
}
