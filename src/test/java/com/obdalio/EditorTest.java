/*
 * Robolectric tests of the Bgwithframes_activity editor: opening with each frame, adding a picture
 * from the gallery or camera, touch gestures, the adjustment bars, text stickers, changing frame,
 * saving, sharing and the back key. Each test builds fresh editors from intents whose extras
 * choose the mode, drives them through views, dialogs and results, and reads private fields by
 * reflection where the editor shows no state. Because loading and saving finish off the main
 * thread, checks go through await and awaitStarted, which pump the main looper until a condition
 * holds.
 */
package com.obdalio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;

import androidx.core.content.FileProvider;

import com.obdalio.utils.ScanConstants;
import com.squareup.picasso.PicassoProvider;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Before
    public void setUp() throws Exception {
        // Picasso.get() takes its context from PicassoProvider, so the provider is created before
        // any editor loads a picture.
        Robolectric.setupContentProvider(PicassoProvider.class);
        forgetFileProviderRoots();
    }

    /** FileProvider keeps the roots it first read for the process; each test has its own storage folders. */
    static void forgetFileProviderRoots() throws Exception {
        // getDeclaredField reaches the private static map; with no field of that name it throws
        // NoSuchFieldException and every test fails in setUp.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The editor's own state, which it shows no other way. */
    private static Object field(Bgwithframes_activity editor, String name) throws Exception {
        // getDeclaredField sees only fields declared by Bgwithframes_activity itself, not ones it
        // inherits.
        Field field = Bgwithframes_activity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(editor);
    }

    private static Bgwithframes_activity editor(Intent intent) {
        Bgwithframes_activity editor = Robolectric.buildActivity(Bgwithframes_activity.class, intent).setup().get();
        // Starts made while setting up are dropped, so later getNextStartedActivity calls see only
        // those the test caused.
        shadowOf(editor).clearNextStartedActivities();
        return editor;
    }

    /** Runs the main looper until the condition holds; Glide, Picasso and the editor's threads finish off it. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds, each advancing the looper clock by 50 ms and sleeping 25 ms of real
        // time so worker threads can progress: about 10 s real and 20 s looper time before the
        // assertion fails.
        for (int n = 0; n < 400 && !condition.getAsBoolean(); n++) {
            // Advances the clock too: Picasso's dispatcher delivers its results after a delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        // One last idle runs anything the final round posted, without moving the clock; then the
        // condition must hold or the test fails.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    static Intent awaitStarted(Activity activity, Class<?> expected) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the first one found is kept in
        // next[0]; checking again would otherwise pull the following intent or null.
        await(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // A null class skips the component check, as for a chooser intent, which names no
        // component.
        if (expected != null) {
            assertEquals(expected.getName(), next[0].getComponent().getClassName());
        }
        return next[0];
    }

    /** Writes the bytes of a drawable resource (a real PNG) to a file. */
    static File picture(int drawable, File file) throws IOException {
        // Parent folders are made first, so a path under a folder that does not yet exist, such as
        // ScanConstants.IMAGE_PATH, can be written.
        file.getParentFile().mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(drawable);
             FileOutputStream out = new FileOutputStream(file)) {
            // The resource's bytes are written unchanged, so decoding the file gives the same
            // pixels as the resource.
            out.write(MainActivity.getBytes(in));
        }
        return file;
    }

    private static int borderColour(ImageView view) {
        // Pixel (2, 2), near the top-left corner, is compared with the same pixel of a decoded
        // frame resource to tell which frame the editor shows; the cast requires the view to hold
        // a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(2, 2);
    }

    private static int frameColour(int drawable) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(2, 2);
    }

    /** The editor with a photo, opened as the home screen opens it in "singlechangeimg" mode. */
    private static Bgwithframes_activity editorWithPhoto(String imageUrl) throws Exception {
        // Written before the editor is built, so the path in the BitmapImage extra already exists
        // when setup() runs.
        File photo = picture(R.drawable.frame2, new File(Environment.getExternalStorageDirectory(), "photo.png"));
        Bgwithframes_activity editor = editor(new Intent().putExtra("cfrst", "extra").putExtra("singleframe", "extra")
                .putExtra("singlechangeimg", "extra").putExtra("extra", "extra").putExtra("BitmapImage", photo.getPath())
                .putExtra("pos", 0).putExtra("image_URL", imageUrl));
        ImageView single = editor.findViewById(R.id.singleimage);
        // The photo reaches singleimage off the main thread, so the helper waits for its drawable.
        await(() -> single.getDrawable() != null);
        return editor;
    }

    @Test
    public void opensWithTheChosenFrame() throws Exception {
        // Keys and frames share an index, and pos must equal it: for example cthrd must show
        // frame3 and store pos 2.
        String[] keys = {"cfrst", "cscnd", "cthrd", "cfrth"};
        int[] frames = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4};
        for (int n = 0; n < 4; n++) {
            Bgwithframes_activity editor = editor(new Intent().putExtra(keys[n], "extra").putExtra("singleframe", "extra"));
            ImageView bgimg = editor.findViewById(R.id.bgimg);
            await(() -> bgimg.getDrawable() != null);
            assertEquals(frameColour(frames[n]), borderColour(bgimg));
            assertEquals(n, field(editor, "pos"));
        }

        // A frame from a URL: a file URI in image_URL with the simplechangeimg mode; the border
        // colour proves frame4 loaded from it, and pos keeps the extra's 1.
        File frame = picture(R.drawable.frame4, new File(Environment.getExternalStorageDirectory(), "remote.png"));
        Bgwithframes_activity editor = editor(new Intent().putExtra("simplechangeimg", "extra").putExtra("pos", 1)
                .putExtra("singleframe", "extra").putExtra("image_URL", Uri.fromFile(frame).toString()));
        ImageView bgimg = editor.findViewById(R.id.bgimg);
        await(() -> bgimg.getDrawable() != null);
        assertEquals(frameColour(R.drawable.frame4), borderColour(bgimg));
        assertEquals(1, field(editor, "pos"));
    }

    @Test
    public void addImageFromGalleryOrCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bgwithframes_activity editor = editor(new Intent().putExtra("cfrst", "extra").putExtra("singleframe", "extra"));
        ImageView single = editor.findViewById(R.id.singleimage);

        editor.findViewById(R.id.addimglinear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryrealte).performClick();
        // The gallery button starts a chooser; the ACTION_PICK it wraps is read from EXTRA_INTENT.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        String path = picture(R.drawable.frame3, new File(Environment.getExternalStorageDirectory(), "picked.png")).getPath();
        Uri picked = Uri.parse("content://picked.images/7");
        // Registering PickedImages under picked.images makes the content URI resolve; the path set
        // on the returned instance is what its query answers.
        Robolectric.setupContentProvider(PickedImages.class, "picked.images").path = path;
        // Delivers the chooser's result as if the user picked that URI, reaching the editor's
        // onActivityResult.
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        await(() -> single.getDrawable() != null);
        // picturePath equals the DATA value, so the editor took the file path from the cursor, not
        // the URI itself.
        assertEquals(path, field(editor, "picturePath"));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.relate).getVisibility());

        editor = editor(new Intent().putExtra("cfrst", "extra").putExtra("singleframe", "extra"));
        ImageView cameraImage = editor.findViewById(R.id.singleimage);
        editor.findViewById(R.id.addimglinear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camerarelate).performClick();
        Intent capture = shadowOf(editor).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera is told to write to a content URI of the app's FileProvider; its path must
        // end with the camera folder's name and the file name.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.obdalio.provider", output.getAuthority());
        assertTrue(output.getPath().endsWith(new File(ScanConstants.IMAGE_PATH).getName() + "/" + output.getLastPathSegment()));
        // The capture is made by writing a PNG to the file that EXTRA_OUTPUT names, under
        // IMAGE_PATH.
        File shot = picture(R.drawable.frame1, new File(ScanConstants.IMAGE_PATH, output.getLastPathSegment()));
        // The result carries no data intent, since the picture is already in the output file.
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
        await(() -> cameraImage.getDrawable() != null);
        File copy = (File) field(editor, "sharedFile");
        // The editor keeps a copy under filesDir/shared, identical byte for byte to the capture.
        assertEquals(new File(editor.getFilesDir(), "shared"), copy.getParentFile());
        assertArrayEquals(Files.readAllBytes(shot.toPath()), Files.readAllBytes(copy.toPath()));
    }

    /** What the gallery app answers for a picked image: its DATA column. */
    public static class PickedImages extends ContentProvider {
        /**
         * Set after registration; query answers it as the one value of a single row, which fits a
         * one-column projection such as the DATA column.
         */
        String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Builds one event with a pointer for each x, y pair, given in parent coordinates. The view's
     * translation is subtracted to give view-local points, which MultiTouchListener maps back
     * through the view matrix; this is exact only while scale is 1 and rotation 0. Example:
     * translation 30 and parent x 130 give local 100.
     */
    private static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int n = 0; n < count; n++) {
            properties[n] = new MotionEvent.PointerProperties();
            properties[n].id = n;
            coords[n] = new MotionEvent.PointerCoords();
            coords[n].x = xy[2 * n] - view.getTranslationX();
            coords[n].y = xy[2 * n + 1] - view.getTranslationY();
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void oneFingerDragsAndTwoFingersScale() {
        Bgwithframes_activity editor = editor(new Intent().putExtra("cfrst", "extra").putExtra("singleframe", "extra"));
        ImageView single = editor.findViewById(R.id.singleimage);
        // Trace: down anchors (100, 100); the move to (130, 150) adds 30 and 50 to the
        // translation, and UP changes nothing.
        touch(single, MotionEvent.ACTION_DOWN, 100, 100);
        touch(single, MotionEvent.ACTION_MOVE, 130, 150);
        touch(single, MotionEvent.ACTION_UP, 130, 150);
        assertEquals(30f, single.getTranslationX(), 0.01f);
        assertEquals(50f, single.getTranslationY(), 0.01f);

        touch(single, MotionEvent.ACTION_DOWN, 100, 100);
        // Pointer index 1 is packed into the action bits; the fingers start 50 apart on one
        // horizontal line.
        touch(single, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100);
        // Spacing grows from 50 to 100, so both scales double; the angle stays 0, so there is no
        // rotation, and two-finger moves leave the translation at 30.
        touch(single, MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
        assertEquals(2f, single.getScaleX(), 0.01f);
        assertEquals(2f, single.getScaleY(), 0.01f);
        assertEquals(30f, single.getTranslationX(), 0.01f);
    }

    /**
     * Copies the colour matrix out of the view's filter; the cast requires a
     * ColorMatrixColorFilter.
     */
    private static ColorMatrix filter(ImageView view) {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) view.getColorFilter()).getColorMatrix(matrix);
        return matrix;
    }

    @Test
    public void eachBarSetsItsOwnColourFilter() throws Exception {
        Bgwithframes_activity editor = editorWithPhoto(null);
        ImageView single = editor.findViewById(R.id.singleimage);
        View bars = editor.findViewById(R.id.seeklinear);
        View beauty = editor.findViewById(R.id.beautylinear);
        beauty.performClick();
        assertEquals(View.VISIBLE, bars.getVisibility());

        // For each bar, 40 must give a non-identity matrix and 0 the identity, and the three
        // matrices at 40 must differ pairwise, so no two bars share one filter.
        int[] ids = {R.id.contrsrtseek, R.id.sharpseek, R.id.hueseek};
        ColorMatrix[] matrices = new ColorMatrix[3];
        for (int n = 0; n < 3; n++) {
            SeekBar bar = editor.findViewById(ids[n]);
            bar.setProgress(40);
            matrices[n] = filter(single);
            assertNotEquals(new ColorMatrix(), matrices[n]);
            bar.setProgress(0);
            assertEquals(new ColorMatrix(), filter(single));
        }
        assertNotEquals(matrices[0], matrices[1]);
        assertNotEquals(matrices[1], matrices[2]);
        assertNotEquals(matrices[0], matrices[2]);

        // A second click on the beauty button hides the bars again.
        beauty.performClick();
        assertEquals(View.GONE, bars.getVisibility());
    }

    @Test
    public void nextNeedsAPhoto() throws Exception {
        Bgwithframes_activity editor = editor(new Intent().putExtra("cfrst", "extra").putExtra("singleframe", "extra"));
        // Without a photo, Next only shows a toast and linear2 stays hidden.
        editor.findViewById(R.id.next).performClick();
        assertEquals("Please Add Image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, editor.findViewById(R.id.linear2).getVisibility());

        editor = editorWithPhoto(null);
        editor.findViewById(R.id.next).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.linear2).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.linear).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.nextrelate).getVisibility());
    }

    @Test
    public void textMakesOneStyledStickerThatDoneMergesAndCancelDrops() throws Exception {
        Bgwithframes_activity editor = editorWithPhoto(null);
        editor.findViewById(R.id.next).performClick();
        editor.findViewById(R.id.textlinear).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.relativel).getVisibility());
        EditText text = editor.findViewById(R.id.edittxt);
        StickerView stickers = editor.findViewById(R.id.sticker_view);

        text.setText("Hello");
        // Two text changes must leave one sticker holding the latest text, not one sticker each;
        // whitespace only then removes it.
        text.setText("Hello there");
        assertEquals(1, stickers.getStickerCount());
        assertEquals("Hello there", stickers.getCurrentSticker().getText());
        text.setText("  ");
        assertEquals(0, stickers.getStickerCount());

        text.setText("Hi");
        Typeface before = stickers.getCurrentSticker().getTypeface();
        editor.findViewById(R.id.chossefont).performClick();
        androidx.appcompat.app.AlertDialog fonts = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The font list has 25 entries; item 7 must select font/Chicago.ttf and give the sticker a
        // new Typeface.
        assertEquals(25, fonts.getListView().getAdapter().getCount());
        fonts.getListView().performItemClick(null, 7, 7);
        assertEquals("font/Chicago.ttf", field(editor, "currentfont"));
        assertNotSame(before, stickers.getCurrentSticker().getTypeface());
        // Called directly, as the colour picker's callback would be; the id argument 0 is passed
        // as it stands.
        editor.onColorSelected(0, Color.BLUE);
        assertEquals(Color.BLUE, stickers.getCurrentSticker().getTextColor());

        ImageView special = editor.findViewById(R.id.specialimg);
        // Done must merge the stickers into a bitmap in specialimg as wide as the sticker view,
        // and leave no stickers.
        editor.findViewById(R.id.done).performClick();
        assertEquals(0, stickers.getStickerCount());
        assertEquals(stickers.getWidth(), ((BitmapDrawable) special.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, editor.findViewById(R.id.donerelate).getVisibility());

        editor = editorWithPhoto(null);
        // This time text is added without Next; cancel must drop the sticker, leave specialimg
        // empty and hide the text panel.
        editor.findViewById(R.id.textlinear).performClick();
        ((EditText) editor.findViewById(R.id.edittxt)).setText("Gone");
        editor.findViewById(R.id.cancel).performClick();
        assertEquals(0, ((StickerView) editor.findViewById(R.id.sticker_view)).getStickerCount());
        assertNull(((ImageView) editor.findViewById(R.id.specialimg)).getDrawable());
        assertEquals(View.GONE, editor.findViewById(R.id.relativel).getVisibility());
    }

    @Test
    public void changeFrameCarriesThePhotoBack() throws Exception {
        Bgwithframes_activity editor = editorWithPhoto(null);
        // returnpicturepath is the photo path that the editor hands on when the frame changes.
        String photo = (String) field(editor, "returnpicturepath");
        editor.findViewById(R.id.changebglinear).performClick();
        // With image_URL null, changing frame goes to MainActivity, carrying the photo path, the
        // singlechangeimg mode and pos 0.
        Intent home = awaitStarted(editor, MainActivity.class);
        assertEquals(photo, home.getStringExtra("BitmapImage"));
        assertEquals("extra", home.getStringExtra("singlechangeimg"));
        assertEquals(0, home.getIntExtra("pos", -1));

        // With an image_URL, changing frame opens Loadmore_activity instead, with ID 28, the same
        // photo path and the URL.
        editor = editorWithPhoto("file:///frames/remote.png");
        editor.findViewById(R.id.changebglinear).performClick();
        Intent loadmore = awaitStarted(editor, Loadmore_activity.class);
        assertEquals(28, loadmore.getIntExtra("ID", 0));
        assertEquals(photo, loadmore.getStringExtra("BitmapImage"));
        assertEquals("file:///frames/remote.png", loadmore.getStringExtra("image_URL"));
    }

    @Test
    public void saveWritesAJpegAndGoesHome() throws Exception {
        Bgwithframes_activity editor = editorWithPhoto(null);
        // A file where the folder should be: the picture cannot be written, and the editor says so.
        File blocker = new File(Environment.getExternalStorageDirectory(), "Photo Frame");
        assertTrue(blocker.createNewFile());
        editor.findViewById(R.id.saveimg).performClick();
        await(() -> "Image could not be saved".equals(ShadowToast.getTextOfLatestToast()));
        // A failed save must start nothing, keep the editor open and send no media-scan broadcast.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
        assertTrue(shadowOf(editor.getApplication()).getBroadcastIntents().isEmpty());

        assertTrue(blocker.delete());
        editor.findViewById(R.id.saveimg).performClick();
        // Once the folder can be made, saving goes home and leaves one file named IMG_ plus digits
        // and .jpg.
        awaitStarted(editor, MainActivity.class);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Photo Frame").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("IMG_\\d+\\.jpg"));
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        // FF D8 is the JPEG start-of-image marker, so the picture was encoded as JPEG and not only
        // named so.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        // The saved file is announced to the media scanner with its file URI.
        Intent scan = shadowOf(editor.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
    }

    @Test
    public void shareWritesPictureAndOpensAChooser() throws Exception {
        Bgwithframes_activity editor = editorWithPhoto(null);
        editor.findViewById(R.id.shareimg).performClick();
        Intent chooser = awaitStarted(editor, null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing writes picture.jpg into the app's external Pictures folder before the chooser
        // opens.
        File picture = new File(editor.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picture.jpg");
        assertTrue(picture.length() > 0);
        assertSharedFile(editor, send, picture);
    }

    /** The stream that a share hands on is the provider's content Uri, readable with the grant, of that file. */
    static void assertSharedFile(Activity activity, Intent send, File file) throws IOException {
        // The stream must be a content URI of com.obdalio.provider carrying the read grant flag,
        // not a file URI.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.obdalio.provider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The provider is built from the resolved provider info with its meta-data, so it reads
        // its paths XML; opening the URI must then yield the file's exact bytes.
        Robolectric.buildContentProvider(FileProvider.class).create(activity.getPackageManager()
                .resolveContentProvider("com.obdalio.provider", PackageManager.GET_META_DATA));
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void backAsksFirstOnlyWithAPhoto() throws Exception {
        Bgwithframes_activity editor = editor(new Intent().putExtra("cfrst", "extra").putExtra("singleframe", "extra"));
        // With no photo, back goes straight home and finishes the editor.
        editor.onBackPressed();
        awaitStarted(editor, MainActivity.class);
        assertTrue(editor.isFinishing());

        editor = editorWithPhoto(null);
        // With a photo, back first asks with the exitframe message and starts nothing until the
        // positive button is pressed.
        editor.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.exitframe), shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitStarted(editor, MainActivity.class);
        assertTrue(editor.isFinishing());
    }
}
