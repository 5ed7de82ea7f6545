/*
 * Robolectric tests of the custom gallery picker. A fake MediaStore provider serves rows for PNGs
 * that the test writes, grouped into a Camera and a Baby bucket. The main test waits for the
 * folder grid to load, opens Camera, and walks the pick rules with min and max set to 2. A pick
 * over the limit is refused with a toast, removing a pick frees a slot, and Done with too few
 * stays open. Done with two returns their paths, in pick order, under res_key. A second test
 * checks that a minimum above the maximum closes the screen at once.
 */
package com.mitero.babymilestonepiceditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.CollageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityCustomGalleryTest {

    /** MediaStore's image table: rows of the files the test wrote. */
    public static class Media extends ContentProvider {
        /**
         * Static, so rows added by image persist across tests until cleared.
         */
        static final List<Object[]> rows = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores projection, selection and order and returns every row with the five columns, so
         * filtering and grouping are left to the activity.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "bucket_id", "bucket_display_name", "datetaken"});
            for (Object[] r : rows) c.addRow(r);
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Writes an 8x8 PNG under the named bucket folder and records it with the next id, bucket id 1
     * for Camera and 2 otherwise, and a zero date taken.
     */
    static String image(String bucket, String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), bucket + "/" + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Media.rows.add(new Object[]{Media.rows.size() + 1, f.getAbsolutePath(),
                bucket.equals("Camera") ? 1L : 2L, bucket, 0L});
        return f.getAbsolutePath();
    }

    /**
     * Grants storage read, registers the fake provider under the media authority MediaStore uses,
     * and passes the selection bounds as extras.
     */
    static ActivityCustomGallery open(int min, int max) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(Media.class, "media");
        Intent intent = new Intent().putExtra("min_selimg", min).putExtra("max_selimg", max);
        return Robolectric.buildActivity(ActivityCustomGallery.class, intent).setup().get();
    }

    static void click(GridView grid, int position) {
        // Builds a fresh row view from the adapter and clicks it, so this relies on getView
        // attaching the click handling; idling lets posted updates land.
        grid.getAdapter().getView(position, null, grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void foldersImagesPicksAndDone() throws Exception {
        Media.rows.clear();
        String a1 = image("Camera", "a1.png"), a2 = image("Camera", "a2.png"), a3 = image("Camera", "a3.png");
        image("Baby", "b1.png");
        ActivityCustomGallery gallery = open(2, 2);
        GridView folders = gallery.findViewById(R.id.fol_list);
        // Folders load off the main thread, so this polls for up to 250 times 20 ms, about five
        // seconds, until an adapter appears.
        for (int i = 0; i < 250 && folders.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListAdapter folderAdapter = folders.getAdapter();
        assertEquals(2, folderAdapter.getCount());
        // Folder order is not fixed, so the Camera row is found by name.
        int camera = ((CollageItem) folderAdapter.getItem(0)).getName().equals("Camera") ? 0 : 1;
        View cameraRow = folderAdapter.getView(camera, null, folders);
        assertEquals("3 photo", ((TextView) cameraRow.findViewById(
                R.id.tv_number_of_photos_in_simple_list_item_in_custom_gallery)).getText().toString());
        click(folders, camera);

        GridView images = gallery.findViewById(R.id.fol_itemlist);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < images.getAdapter().getCount(); i++) {
            shown.add(((CollageItem) images.getAdapter().getItem(i)).getPath());
        }
        // Camera's three files must appear in the order they were added.
        assertEquals(Arrays.asList(a1, a2, a3), shown);

        ViewGroup picks = gallery.findViewById(R.id.layoutListItemSelect);
        click(images, shown.indexOf(a1));
        click(images, shown.indexOf(a2));
        // The third pick exceeds the maximum of 2, so it is refused with a toast and only two
        // picks remain.
        click(images, shown.indexOf(a3));
        assertEquals(2, picks.getChildCount());
        assertEquals("Select less than 9 images", ShadowToast.getTextOfLatestToast());

        // Deleting the first pick, a1, leaves a2 alone in the strip.
        picks.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        assertEquals(1, picks.getChildCount());
        // One pick is below the minimum of 2, so Done keeps the screen open and shows a toast.
        gallery.findViewById(R.id.screen_okdone).performClick();
        assertFalse(gallery.isFinishing());
        assertEquals("Select more than 1 image and less than 9 images", ShadowToast.getTextOfLatestToast());

        // Picking a3 reaches the minimum, and the result lists the picks in pick order.
        click(images, shown.indexOf(a3));
        gallery.findViewById(R.id.screen_okdone).performClick();
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(Arrays.asList(a2, a3), shadowOf(gallery).getResultIntent().getStringArrayListExtra("res_key"));
    }

    @Test
    public void minAboveMaxCloses() {
        // Clearing rows keeps files from the other test out of this one.
        Media.rows.clear();
        assertTrue(open(3, 2).isFinishing());
    }
}
