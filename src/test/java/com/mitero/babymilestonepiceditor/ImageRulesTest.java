/*
 * Exercises the image helpers on images written into the app's files folder. BitmapDecoder and
 * decodeSampledBitmap must downsample, and UriPathResolver must map file and content URIs to a
 * path through the Media provider. fitToScreen must shrink while keeping the aspect ratio, and
 * TextSizeChecker must judge whether a text size fits a box. BitmapFlipper and
 * ExifOrientationHelper must move pixels to the mirrored or turned places, and
 * StickerTouchListener must pan its view only while translateEnabled is set.
 */
package com.mitero.babymilestonepiceditor;

import static com.mitero.babymilestonepiceditor.ActivityEditorSinglePhoto.decodeSampledBitmap;
import static com.mitero.babymilestonepiceditor.ActivityEditorSinglePhoto.fitToScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageRulesTest {

    /** MediaStore-like: the _data of content://test.media/PATH is PATH; /none has no row. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            // /none gets an empty cursor, so the resolver finds no row; any other path is echoed
            // back as _data.
            if (!u.getPath().equals("/none")) c.addRow(new Object[]{u.getPath()});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    Context context = RuntimeEnvironment.getApplication();

    static Bitmap bmp(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    File image(String name, int w, int h) throws Exception {
        File f = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The format follows the extension, so .jpg files are JPEG and can hold the EXIF tag
            // written to them later.
            bmp(w, h).compress(name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    static void size(int w, int h, Bitmap b) {
        // Sizes are compared as WxH text, so a failure shows both dimensions at once.
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void decodersDownsampleAndResolvePaths() throws Exception {
        Robolectric.setupContentProvider(Media.class, "test.media");
        // maxSize is static; with it at 256 the test expects 1200x800 to come back as 600x400 and
        // 100x80 unchanged.
        BitmapDecoder.maxSize = 256;
        String big = image("big.png", 1200, 800).getPath();
        size(600, 400, BitmapDecoder.decodeFileScaled(big));
        size(100, 80, BitmapDecoder.decodeFileScaled(image("small.png", 100, 80).getPath()));
        // A missing file is expected to give null rather than throw.
        assertNull(BitmapDecoder.decodeFileScaled(context.getFilesDir() + "/none.png"));
        Uri file = Uri.fromFile(new File(big));
        // A file URI and a content URI for the same image must resolve to the same path and decode
        // to the same size.
        for (Uri uri : new Uri[]{file, Uri.parse("content://test.media" + big)}) {
            assertEquals(big, UriPathResolver.resolve(context, uri));
            size(600, 400, BitmapDecoder.decodeUriScaled(context, uri));
            size(600, 400, BitmapDecoder.decodeUriDrawable(context, uri).getBitmap());
        }
        // A content URI with no row and an http URI must both give null.
        assertNull(UriPathResolver.resolve(context, Uri.parse("content://test.media/none")));
        assertNull(UriPathResolver.resolve(context, Uri.parse("http://a/b.png")));

        // A 500x500 request gives 600x400 for the wide image and 400x600 for the tall one, so
        // sampling does not depend on orientation.
        size(600, 400, decodeSampledBitmap(context, new Intent().setData(file), 500, 500));
        Uri tall = Uri.fromFile(image("tall.png", 800, 1200));
        size(400, 600, decodeSampledBitmap(context, new Intent().setData(tall), 500, 500));
    }

    @Test
    public void fitToScreenCapsAndNeverEnlarges() {
        assertNull(fitToScreen(null, 320, 470));
        // Every expected size keeps the source's aspect ratio: 1000x500 becomes 564x282 and
        // 400x600 becomes 272x408.
        size(564, 282, fitToScreen(bmp(1000, 500), 320, 470));
        size(1740, 870, fitToScreen(bmp(2000, 1000), 2000, 2000));
        size(272, 408, fitToScreen(bmp(400, 600), 320, 470));
        size(870, 870, fitToScreen(bmp(1000, 1000), 2000, 2000));
        Bitmap small = bmp(200, 100);
        // assertSame rather than a size check: a bitmap that needs no shrinking must come back as
        // the same instance, not a copy.
        assertSame(small, fitToScreen(small, 320, 470));
    }

    @Test
    public void textSizeCheckerFitsAndRefuses() {
        ResizedTextAuto text = new ResizedTextAuto(context);
        text.setText("Hi");
        text.availableWidth = 300;
        // The same checker is reused after setText and setMaxLines, so it must read the view's
        // current text and limits on each call.
        TextSizeChecker checker = new TextSizeChecker(text);
        RectF box = new RectF(0, 0, 300, 300);
        // -1 means the size fits the box, and 1 that it is too large.
        assertEquals(-1, checker.testSize(12, box));
        assertEquals(1, checker.testSize(400, box));
        text.setText("a b c d e f g h i j k l m n o p");
        text.availableWidth = 100;
        text.setMaxLines(2);
        // Sixteen words wrapped at a width of 100 need more than two lines at size 20, even in a
        // large box.
        assertEquals(1, checker.testSize(20, new RectF(0, 0, 1000, 1000)));
        text.setMaxLines(1);
        // One line is measured unwrapped against the box, not wrapped at availableWidth.
        assertEquals(-1, checker.testSize(20, new RectF(0, 0, 1000, 1000)));
    }

    @Test
    public void flipsAndExifTurnsMoveThePixels() throws Exception {
        Bitmap src = bmp(40, 20);
        src.eraseColor(Color.WHITE);
        for (int i = 0; i < 100; i++) {
            // Paints the 10x10 top-left corner red (x and y 0..9), a mark whose new place shows
            // the transform.
            src.setPixel(i % 10, i / 10, Color.RED);
        }
        // The red 10x10 corner's pixel (2, 2) lands at the mirrored or turned place.
        assertEquals(Color.RED, BitmapFlipper.flip(src, 1).getPixel(37, 2));
        assertEquals(Color.RED, BitmapFlipper.flip(src, 2).getPixel(2, 17));

        File jpeg = image("turn.jpg", 40, 20);
        // EXIF orientation, new size, where (2, 2) lands; normal gives the same bitmap back.
        for (int[] c : new int[][]{{6, 20, 40, 17, 2}, {3, 40, 20, 37, 17}, {8, 20, 40, 2, 37}, {1, 40, 20, 2, 2}}) {
            // A new ExifInterface each round rereads the file, so the tag saved in the last round
            // is overwritten.
            ExifInterface exif = new ExifInterface(jpeg.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + c[0]);
            exif.saveAttributes();
            Bitmap turned = ExifOrientationHelper.rotateBitmapByExif(jpeg, src);
            size(c[1], c[2], turned);
            assertEquals(Color.RED, turned.getPixel(c[3], c[4]));
            assertEquals(c[0] == 1, turned == src);
        }
    }

    @Test
    public void stickerPanFollowsTranslateSwitch() {
        // The static editorReady flag stays false for both runs, so the pan is tested with it
        // unset.
        ActivityEditorSinglePhoto.editorReady = false;
        for (boolean on : new boolean[]{false, true}) {
            View view = new View(context);
            StickerTouchListener pan = new StickerTouchListener(context);
            pan.translateEnabled = on;
            // A fresh view each run starts at translation 0; the move is (10, 5) from the down
            // point.
            pan.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
            pan.onTouch(view, MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, 60, 55, 0));
            assertEquals(on ? 10f : 0f, view.getTranslationX(), 0.001f);
            assertEquals(on ? 5f : 0f, view.getTranslationY(), 0.001f);
        }
    }
}
