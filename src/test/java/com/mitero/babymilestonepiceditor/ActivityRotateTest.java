/*
 * Tests ActivityRotate on the multi-photo path: each button replaces the static rotateSourceBitmap
 * with a turned or flipped copy, and OK writes collage/rotate.jpg. It reuses photo and tap from
 * ActivityEffectsTest, whose gradient gives every pixel a distinct colour so that corners can be
 * traced.
 */
package com.mitero.babymilestonepiceditor;

import static com.mitero.babymilestonepiceditor.ActivityEffectsTest.photo;
import static com.mitero.babymilestonepiceditor.ActivityEffectsTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityRotateTest {

    @Test
    public void turnsAndFlipsReplaceTheSourceAndOkWritesRotateJpg() {
        // 40x20 so that a quarter turn visibly swaps the size to 20x40.
        Bitmap src = photo(40, 20);
        ActivityEditorMultiPhoto.rotateSourceBitmap = src;
        File jpg = new File(Environment.getExternalStorageDirectory(), "collage/rotate.jpg");
        jpg.delete();
        ActivityRotate a = Robolectric.buildActivity(ActivityRotate.class).setup().get();

        a.findViewById(R.id.left_option).performClick();
        Bitmap turned = ActivityEditorMultiPhoto.rotateSourceBitmap;
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
        // Left is a quarter turn counter-clockwise: the top right corner comes to the top left.
        assertEquals(src.getPixel(39, 0), turned.getPixel(0, 0));
        a.findViewById(R.id.right_option).performClick();
        // Right undoes left; sameAs compares size and pixels, not identity.
        assertTrue(src.sameAs(ActivityEditorMultiPhoto.rotateSourceBitmap));

        a.findViewById(R.id.horizontal_option).performClick();
        Bitmap h = ActivityEditorMultiPhoto.rotateSourceBitmap;
        // The horizontal flip maps x to 39 - x and keeps rows, so pixel (39, 3) arrives at (0, 3).
        assertEquals(src.getPixel(39, 3), h.getPixel(0, 3));
        a.findViewById(R.id.vertical_option).performClick();
        Bitmap v = ActivityEditorMultiPhoto.rotateSourceBitmap;
        // The vertical flip maps y to 19 - y, so after both flips the source's bottom-right (39,
        // 19) reaches the top left.
        assertEquals(h.getPixel(5, 19), v.getPixel(5, 0));
        assertEquals(src.getPixel(39, 19), v.getPixel(0, 0));

        tap(a, R.id.screen_okimg);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(jpg.getPath());
        // Left then right restored 40x20, and flips keep the size, so the JPEG written on OK is
        // 40x20.
        assertEquals(40, saved.getWidth());
        assertEquals(20, saved.getHeight());
    }
}
