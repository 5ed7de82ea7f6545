/*
 * Robolectric tests of the multi-photo collage editor, started with a red and a blue 40x20 photo
 * passed through a static path list. The first test selects the second cell and runs rotate, crop
 * and filter. Each tool screen is built from the intent the editor launched, confirmed with OK,
 * and its result delivered back by hand; the test then checks that only that cell changed. Other
 * tests check that touching a text item closes open panels, and that OK saves a PNG, opens the
 * share screen and clears the item registry.
 */
package com.mitero.babymilestonepiceditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.CollageItemRegistry;
import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.CollageItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityEditorMultiPhotoTest {

    private ActivityEditorMultiPhoto editor;

    /**
     * Builds a throwaway activity only to reach a Context for the files directory, then saves a
     * solid 40x20 PNG there.
     */
    private String writePhoto(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(Robolectric.buildActivity(Activity.class).get().getApplicationContext().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Before
    public void startWithTwoPhotos() throws Exception {
        // The registry is static, so items from earlier tests are cleared before the editor reads
        // it.
        CollageItemRegistry.items.clear();
        ActivityStartCollage.selectedImagePaths = new ArrayList<>(Arrays.asList(
                writePhoto("red.png", Color.RED), writePhoto("blue.png", Color.BLUE)));
        editor = Robolectric.buildActivity(ActivityEditorMultiPhoto.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ImageView photo(int index) {
        // Both photos sit in the first row of the grid, so the index picks the cell.
        LinearLayout row = (LinearLayout) ((LinearLayout) editor.findViewById(R.id.photo_grid)).getChildAt(0);
        return (ImageView) row.getChildAt(index);
    }

    private Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void showsEachPhotoInItsOwnCellAndEditsTheSelectedOne() throws Exception {
        assertTrue(ActivityEditorMultiPhoto.editorActive);
        assertEquals(Color.RED, shown(photo(0)).getPixel(5, 5));
        assertEquals(Color.BLUE, shown(photo(1)).getPixel(5, 5));

        // Clicking cell 1 makes the blue photo the target of the tool actions that follow.
        photo(1).performClick();
        ActivityEditorMultiPhoto.toolsOption.performClick();
        assertEquals(View.VISIBLE, ActivityEditorMultiPhoto.toolPanel.getVisibility());

        editor.findViewById(R.id.tool_rotate).performClick();
        Intent rotate = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ActivityRotate.class.getName(), rotate.getComponent().getClassName());
        ActivityRotate rotateScreen = Robolectric.buildActivity(ActivityRotate.class, rotate).setup().get();
        rotateScreen.findViewById(R.id.left_option).performClick();
        rotateScreen.findViewById(R.id.screen_okimg).performClick();
        // Idling 100 ms lets delayed work on the rotate screen finish before its result code is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        // Robolectric does not carry results back between activities, so the editor receives the
        // rotate screen's result code by hand.
        shadowOf(editor).receiveResult(rotate, shadowOf(rotateScreen).getResultCode(), null);
        // A left turn swaps the 40x20 photo to 20x40.
        assertEquals(20, shown(photo(1)).getWidth());
        assertEquals(40, shown(photo(1)).getHeight());

        editor.findViewById(R.id.tool_crop).performClick();
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ActivityCropPhoto.class.getName(), crop.getComponent().getClassName());
        ActivityCropPhoto cropScreen = Robolectric.buildActivity(ActivityCropPhoto.class, crop).setup().get();
        cropScreen.findViewById(R.id.screen_okimg).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        shadowOf(editor).receiveResult(crop, shadowOf(cropScreen).getResultCode(), null);
        // OK without a drag puts the cropSourceBitmap object itself into the cell.
        assertSame(ActivityEditorMultiPhoto.cropSourceBitmap, shown(photo(1)));

        editor.findViewById(R.id.tool_filter).performClick();
        Intent filter = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ActivityEffects.class.getName(), filter.getComponent().getClassName());
        Bitmap before = ActivityEditorMultiPhoto.filterSourceBitmap;
        ActivityEffects effects = Robolectric.buildActivity(ActivityEffects.class, filter).setup().get();
        effects.findViewById(R.id.gray_btn).performClick();
        // The gray effect runs off the main thread, so this polls for up to about five seconds
        // until filterSourceBitmap is replaced.
        for (int i = 0; i < 250 && ActivityEditorMultiPhoto.filterSourceBitmap == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        effects.findViewById(R.id.screen_okimg).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        shadowOf(editor).receiveResult(filter, shadowOf(effects).getResultCode(), null);
        int gray = shown(photo(1)).getPixel(5, 5);
        // Gray means equal red, green and blue; cell 0 staying red shows only the selected cell
        // was filtered.
        assertTrue(Color.red(gray) == Color.blue(gray) && Color.green(gray) == Color.blue(gray));
        assertEquals(Color.RED, shown(photo(0)).getPixel(5, 5));
    }

    @Test
    public void textItemBecomesTheOverlayAndTouchingItResetsTheOptions() {
        ActivityEditorMultiPhoto.addTextOption.performClick();
        assertEquals(View.VISIBLE, ActivityEditorMultiPhoto.fontPanel.getVisibility());
        RelativeLayout area = editor.findViewById(R.id.collage_area);
        // The newly added text item is the last child of the collage area.
        CollageItemView text = (CollageItemView) area.getChildAt(area.getChildCount() - 1);
        // Clearing the overlay first shows that the click, not the add, sets it.
        editor.textOverlay = null;
        text.performClick();
        assertSame(text, editor.textOverlay);

        ActivityEditorMultiPhoto.bgOption.performClick();
        assertTrue(ActivityEditorMultiPhoto.bgOptionOpen);
        assertEquals(View.VISIBLE, EditorPanelHolder.panelLayout.getVisibility());
        long now = SystemClock.uptimeMillis();
        // A touch-down on the text item must close both option states, hide the detail and
        // background panels, and show its delete handle.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        assertTrue(!ActivityEditorMultiPhoto.bgOptionOpen && !ActivityEditorMultiPhoto.textOpen);
        assertEquals(View.GONE, ActivityEditorMultiPhoto.detailPanel.getVisibility());
        assertEquals(View.GONE, EditorPanelHolder.panelLayout.getVisibility());
        assertEquals(View.VISIBLE, text.deleteHandle.getVisibility());
    }

    @Test
    public void okSavesThePngAndOpensTheShareScreen() {
        ActivityEditorMultiPhoto.addTextOption.performClick();
        editor.findViewById(R.id.screen_okimg).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ActivityShareCollage.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("finalpath"));
        // The saved name is BabyLife_Collage followed by digits, with a PNG extension, and the
        // file must not be empty.
        assertTrue(saved.getName().matches("BabyLife_Collage\\d+\\.png"));
        assertTrue(saved.length() > 0);
        assertTrue(editor.isFinishing());
        // Leaving the editor empties the static registry.
        assertTrue(CollageItemRegistry.items.isEmpty());
    }
}
