/*
 * Tests ActivityShareCollage, which is opened with a PNG path in "finalpath" and an origin in
 * "from". It shows the image and shares it through a chooser that wraps an ACTION_SEND of the
 * file's Uri. It deletes the file after confirmation: with from "adpt" it returns to
 * ActivityMyCollages, and with any other origin it only closes.
 */
package com.mitero.babymilestonepiceditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityShareCollageTest {

    static ActivityShareCollage open(File png, String from) throws Exception {
        // Writes a blank 30x20 PNG to the given file, overwriting it, so the screen has a real
        // image to show, share and delete.
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("finalpath", png.getAbsolutePath()).putExtra("from", from);
        // setup() runs the whole create-start-resume cycle with the extras in place.
        return Robolectric.buildActivity(ActivityShareCollage.class, intent).setup().get();
    }

    /** Taps delete and answers the question with the given button. */
    static void delete(ActivityShareCollage screen, int answer) {
        screen.findViewById(R.id.screen_removeimg).performClick();
        // Idling after the click lets the dialog show before its button is fetched; answer is a
        // DialogInterface button constant.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsSharesAndDeletesBackToMyCollages() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "BabyLife_Collage1.png");
        ActivityShareCollage screen = open(png, "adpt");
        assertNotNull(((ImageView) screen.findViewById(R.id.blImageView)).getDrawable());

        screen.findViewById(R.id.screen_shareimg).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, whose stream is the file Uri
        // of the PNG.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The negative answer keeps both the file and the screen.
        delete(screen, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(png.exists());
        assertFalse(screen.isFinishing());
        delete(screen, DialogInterface.BUTTON_POSITIVE);
        assertFalse(png.exists());
        assertTrue(screen.isFinishing());
        assertEquals(ActivityMyCollages.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteFromElsewhereJustCloses() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "BabyLife_Collage2.png");
        ActivityShareCollage screen = open(png, "editor");
        delete(screen, DialogInterface.BUTTON_POSITIVE);
        assertFalse(png.exists());
        assertTrue(screen.isFinishing());
        // With from "editor", no activity is started after the delete.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
