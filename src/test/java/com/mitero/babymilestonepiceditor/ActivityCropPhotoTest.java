/*
 * Robolectric tests of the crop screen in its two modes. Static flags on the single-photo and
 * multi-photo editors decide which static bitmap it reads and where OK writes the result. Helpers
 * open the screen with those flags set, feed it touches given in bitmap pixels, and read the
 * bitmap it shows. The tests cover a dragged crop, repeated rotation, a missing input, and both
 * multi-photo sources.
 */
package com.mitero.babymilestonepiceditor;

import static com.mitero.babymilestonepiceditor.ActivityEffectsTest.photo;
import static com.mitero.babymilestonepiceditor.ActivityEffectsTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityCropPhotoTest {

    /**
     * Sets every static input before building, so each call starts from a known mode, then idles
     * the looper for posted setup work.
     */
    static ActivityCropPhoto open(boolean single, boolean multi, Bitmap result) {
        ActivityEditorSinglePhoto.editorReady = single;
        ActivityEditorMultiPhoto.editorActive = multi;
        ActivityEditorMultiPhoto.cropResultBitmap = result;
        ActivityCropPhoto a = Robolectric.buildActivity(ActivityCropPhoto.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Converts bitmap coordinates to view coordinates through the image matrix plus padding, so
     * callers can aim at bitmap pixels.
     */
    static void touch(CropImageView v, int action, float bx, float by) {
        float[] p = {bx, by};
        v.getImageMatrix().mapPoints(p);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p[0] + v.getPaddingLeft(), p[1] + v.getPaddingTop(), 0));
    }

    static Bitmap shown(ActivityCropPhoto a) {
        return ((BitmapDrawable) a.cropView.getDrawable()).getBitmap();
    }

    @Test
    public void okWritesTheDraggedWindowBackAndRotateTurnsBy90() {
        Bitmap src = photo(80, 40);
        ActivityEditorSinglePhoto.cropBitmap = src;
        ActivityCropPhoto a = open(true, false, null);
        touch(a.cropView, MotionEvent.ACTION_DOWN, 0, 20);
        touch(a.cropView, MotionEvent.ACTION_MOVE, 40, 20);
        touch(a.cropView, MotionEvent.ACTION_UP, 40, 20);
        tap(a, R.id.screen_okimg);
        Bitmap out = ActivityEditorSinglePhoto.cropBitmap;
        // Dragging from bitmap x 0 to x 40 leaves a 40x40 window starting at source x 40, so
        // source (40, 5) must equal output (0, 5).
        assertEquals(40, out.getWidth());
        assertEquals(40, out.getHeight());
        assertEquals(src.getPixel(40, 5), out.getPixel(0, 5));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        ActivityEditorSinglePhoto.cropBitmap = src;
        a = open(true, false, null);
        // Starting from 80x40, each rotation swaps width and height: 40x80, 80x40, 40x80.
        int[][] sizes = {{40, 80}, {80, 40}, {40, 80}};
        for (int[] s : sizes) {
            tap(a, R.id.screen_rotateimg);
            assertEquals(s[0], shown(a).getWidth());
            assertEquals(s[1], shown(a).getHeight());
        }

        // With the single-photo flag on but no bitmap, the screen shows a toast and closes.
        ActivityEditorSinglePhoto.cropBitmap = null;
        a = open(true, false, null);
        assertEquals("Try Again", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        // No crop result and neither editor flag: nothing is shown, and rotate leaves it so.
        a = open(false, false, null);
        tap(a, R.id.screen_rotateimg);
        assertNull(a.cropView.getDrawable());
    }

    @Test
    public void multiPhotoCropsGoBackToTheirFields() {
        Bitmap src = photo(80, 40);
        // When a crop result bitmap is supplied, OK writes a 40x40 square from the 80x40 photo
        // back into that same field.
        ActivityCropPhoto a = open(false, true, src);
        tap(a, R.id.screen_okimg);
        Bitmap square = ActivityEditorMultiPhoto.cropResultBitmap;
        assertEquals(40, square.getWidth());
        assertEquals(40, square.getHeight());

        File jpg = new File(Environment.getExternalStorageDirectory(), "collage/crop.jpg");
        // Deleting the JPEG first means the later decode proves this run wrote it.
        jpg.delete();
        ActivityEditorMultiPhoto.cropSourceBitmap = src;
        a = open(false, true, null);
        tap(a, R.id.screen_okimg);
        // With no result bitmap, the source field is replaced by a new bitmap and the full
        // 80-pixel-wide image is saved as the JPEG.
        assertNotSame(src, ActivityEditorMultiPhoto.cropSourceBitmap);
        assertEquals(80, BitmapFactory.decodeFile(jpg.getPath()).getWidth());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The flag is static, so it is reset to keep later tests out of multi-photo mode.
        ActivityEditorMultiPhoto.editorActive = false;
    }
}
