/*
 * Drives the home screen under Robolectric and follows each button. A photo or collage click must
 * start ActivityCustomGallery for a result with the expected min_selimg and max_selimg. A faked
 * RESULT_OK carrying paths under res_key must land in the static
 * ActivityStartCollage.selectedImagePaths, and the activity started after it must be the matching
 * editor. The My Collages button starts ActivityMyCollages directly. A second test checks that
 * building the activity fills files/babylife with sticker folders and fonts, and that back sets
 * the static exitApp and finishes the activity.
 */
package com.mitero.babymilestonepiceditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivityStartCollageTest {

    /** Clicks a home button, checks the gallery request, answers it and returns the editor intent. */
    static Intent pick(ActivityStartCollage home, int button, int min, int max, String... paths) {
        ShadowActivity shadow = shadowOf(home);
        home.findViewById(button).performClick();
        // Taking the for-result start off the shadow's queue here leaves only what the result
        // handler starts for the getNextStartedActivity call at the end.
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ActivityCustomGallery.class.getName(), gallery.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check instead of passing as 0.
        assertEquals(min, gallery.getIntExtra("min_selimg", -1));
        assertEquals(max, gallery.getIntExtra("max_selimg", -1));
        shadow.receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("res_key", new ArrayList<>(Arrays.asList(paths))));
        assertEquals(Arrays.asList(paths), ActivityStartCollage.selectedImagePaths);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void buttonsOpenGalleryThenEditorsAndMyCollages() {
        // The list is static and outlives one activity, so it is emptied before the activity is
        // built.
        ActivityStartCollage.selectedImagePaths = new ArrayList<>();
        ActivityStartCollage home = Robolectric.buildActivity(ActivityStartCollage.class).setup().get();

        // A single photo asks the gallery for exactly one image; a collage asks for two to eight.
        Intent single = pick(home, R.id.start_photo, 1, 1, "/x/a.png");
        assertEquals(ActivityEditorSinglePhoto.class.getName(), single.getComponent().getClassName());
        Intent multi = pick(home, R.id.start_collage, 2, 8, "/x/a.png", "/x/b.png");
        assertEquals(ActivityEditorMultiPhoto.class.getName(), multi.getComponent().getClassName());

        home.findViewById(R.id.start_mycollages).performClick();
        assertEquals(ActivityMyCollages.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void createCopiesBundledDataAndBackSetsExitApp() {
        ActivityStartCollage.exitApp = false;
        ActivityStartCollage home = Robolectric.buildActivity(ActivityStartCollage.class).setup().get();
        File data = new File(home.getFilesDir(), "babylife");
        for (String name : new String[]{"Alphabets", "Animal", "Birthday", "Blossom", "Style",
                "Toys", "Balloons", "Baby", "Smile", "Wishes"}) {
            File[] stickers = new File(data, "stickers/" + name).listFiles();
            assertTrue(name, stickers != null && stickers.length > 0);
        }
        File[] fonts = new File(data, "fontlist").listFiles();
        assertTrue(fonts != null && fonts.length > 0);

        home.onBackPressed();
        assertTrue(ActivityStartCollage.exitApp);
        assertTrue(home.isFinishing());
        // Set back so that tests run later find the flag false again.
        ActivityStartCollage.exitApp = false;
    }
}
