/*
 * Checks ActivityMyCollages against the savefolder directory under external storage. The list
 * shows saved files newest first, and tapping a row opens ActivityShareCollage with finalpath and
 * from "adpt". Delete all asks for confirmation, removes every file and switches to the
 * empty-state text. saved() rebuilds the folder's contents with controlled modification times, so
 * the expected order depends on time and not on names.
 */
package com.mitero.babymilestonepiceditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActivityMyCollagesTest {

    /** Empties the save folder, then writes the named files, each a minute newer than the one before. */
    static File[] saved(String... names) throws Exception {
        // Empties the folder before writing, so files left by other tests cannot change the item
        // count or the order.
        File dir = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.savefolder));
        dir.mkdirs();
        for (File old : dir.listFiles()) old.delete();
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(dir, names[i]);
            new FileOutputStream(files[i]).close();
            // Each file gets a fixed base time plus i minutes, making the last name passed the
            // newest.
            files[i].setLastModified(1_600_000_000_000L + i * 60_000L);
        }
        return files;
    }

    @Test
    public void listsNewestFirstAndATapOpensShare() throws Exception {
        // b, c and a get increasing times, so newest first is a, c, b; row r therefore matches
        // files[2 - r], and row 0 is a.png.
        File[] files = saved("b.png", "c.png", "a.png");
        ActivityMyCollages screen = Robolectric.buildActivity(ActivityMyCollages.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerbllist);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.bl_notx).getVisibility());
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(3, adapter.getItemCount());
        for (int row = 0; row < 3; row++) {
            // Holders are created and bound by hand so every row can be tapped without relying on
            // the RecyclerView's own layout.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, row);
            holder.itemView.findViewById(R.id.savedimageview).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Intent share = shadowOf(screen).getNextStartedActivity();
            assertEquals(ActivityShareCollage.class.getName(), share.getComponent().getClassName());
            assertEquals(files[2 - row].getAbsolutePath(), share.getStringExtra("finalpath"));
            assertEquals("adpt", share.getStringExtra("from"));
        }
        // Opening a collage from the list also finishes the list screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deleteAllAsksThenEmptiesTheFolder() throws Exception {
        File[] files = saved("a.png", "b.png");
        ActivityMyCollages screen = Robolectric.buildActivity(ActivityMyCollages.class).setup().get();
        screen.findViewById(R.id.deleteallimgs).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(files[0].exists());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View empty = screen.findViewById(R.id.bl_notx);
        // Polled with real sleeps, since the empty-state text shows only after the deletion has
        // finished and been posted back.
        for (int i = 0; i < 250 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(Arrays.asList(false, false), Arrays.asList(files[0].exists(), files[1].exists()));

        // Opened again on the empty folder: the text shows and the list hides.
        screen = Robolectric.buildActivity(ActivityMyCollages.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bl_notx).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerbllist).getVisibility());
    }
}
