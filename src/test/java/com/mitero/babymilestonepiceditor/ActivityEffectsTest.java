/*
 * Exercises ActivityEffects in two modes chosen by static flags. In single-photo mode
 * (editorReady) it filters ActivityEditorSinglePhoto.editBitmap, restores it on back and keeps the
 * result on OK. In multi-photo mode (editorActive) it filters filterSourceBitmap and writes
 * collage/filter.jpg on OK. Filtering runs on real threads, so until polls with sleeps and idling,
 * and applyGray waits first for both thumbnails and then for the progress dialog to close.
 * ActivityRotateTest reuses photo and tap.
 */
package com.mitero.babymilestonepiceditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityEffectsTest {

    /** A w x h colour gradient, different in every pixel row and column. */
    static Bitmap photo(int w, int h) {
        // Red rises with x, green with y and blue is 200 - x. For w = 60, column 30 gets red 127.
        // Blue stays within 0..255 only while w is at most 201, which holds for the sizes used.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++) b.setPixel(x, y, Color.rgb(x * 255 / w, y * 255 / h, 200 - x));
        return b;
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of a 20 ms real sleep plus a looper idle, about 5 s; the final
        // assertion fails the test if the condition is still false.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // 100 ms of looper time lets work posted by the click run, such as the finish or the file
        // write.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps gray_btn once the thumbnails are in, and waits for the filtered preview. */
    static void applyGray(ActivityEffects a, Bitmap src) throws InterruptedException {
        ImageView gray = a.findViewById(R.id.gray_btn), tv = a.findViewById(R.id.tv_btn);
        until(() -> gray.getDrawable() != null && tv.getDrawable() != null);
        gray.performClick();
        // A progressDialog that exists and is hidden means the filter task has finished and its
        // result is shown.
        until(() -> a.progressDialog != null && !a.progressDialog.isShowing());
        assertNotSame(src, ((android.graphics.drawable.BitmapDrawable)
                ((ImageView) a.findViewById(R.id.filter_imageview)).getDrawable()).getBitmap());
    }

    @Test
    public void filterReplacesEditBitmapBackRestoresOkKeeps() throws Exception {
        ActivityEditorSinglePhoto.editorReady = true;
        ActivityEditorMultiPhoto.editorActive = false;
        // copy is an untouched snapshot, so the later sameAs proves the filter never wrote into
        // src's pixels.
        Bitmap src = photo(60, 40), copy = src.copy(Bitmap.Config.ARGB_8888, false);
        ActivityEditorSinglePhoto.editBitmap = src;
        ActivityEffects a = Robolectric.buildActivity(ActivityEffects.class).setup().get();
        applyGray(a, src);
        Bitmap out = ActivityEditorSinglePhoto.editBitmap;
        assertNotSame(src, out);
        assertFalse(out.sameAs(src));
        assertTrue(src.sameAs(copy));
        // Back puts the original src instance back into editBitmap and finishes.
        tap(a, R.id.screen_backimg);
        assertSame(src, ActivityEditorSinglePhoto.editBitmap);
        assertTrue(a.isFinishing());

        a = Robolectric.buildActivity(ActivityEffects.class).setup().get();
        applyGray(a, src);
        tap(a, R.id.screen_okimg);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNotSame(src, ActivityEditorSinglePhoto.editBitmap);
        assertTrue(a.isFinishing());

        // Reset after a filter, then OK: the editor gets the unfiltered image back.
        ActivityEditorSinglePhoto.editBitmap = src;
        a = Robolectric.buildActivity(ActivityEffects.class).setup().get();
        applyGray(a, src);
        tap(a, R.id.reset_btn);
        tap(a, R.id.screen_okimg);
        assertSame(src, ActivityEditorSinglePhoto.editBitmap);
    }

    @Test
    public void multiPhotoFilterReplacesSourceAndOkWritesFilterJpg() throws Exception {
        ActivityEditorSinglePhoto.editorReady = false;
        ActivityEditorMultiPhoto.editorActive = true;
        Bitmap src = photo(60, 40);
        ActivityEditorMultiPhoto.filterSourceBitmap = src;
        File jpg = new File(Environment.getExternalStorageDirectory(), "collage/filter.jpg");
        // Deleted first so the decode at the end proves this run wrote the file.
        jpg.delete();
        ActivityEffects a = Robolectric.buildActivity(ActivityEffects.class).setup().get();
        applyGray(a, src);
        assertFalse(ActivityEditorMultiPhoto.filterSourceBitmap.sameAs(src));
        tap(a, R.id.screen_okimg);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // A JPEG 60 wide shows the filtered photo was written at its source width.
        assertEquals(60, BitmapFactory.decodeFile(jpg.getPath()).getWidth());
        // Cleared so later tests do not start in multi-photo mode.
        ActivityEditorMultiPhoto.editorActive = false;
    }
}
