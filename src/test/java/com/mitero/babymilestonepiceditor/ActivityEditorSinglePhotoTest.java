/*
 * Drives ActivityEditorSinglePhoto under Robolectric with native graphics, opening it on one
 * generated four-colour photo and checking several features: masks, the background colour bar,
 * tiled backgrounds, text items, photo transforms, sticker save-and-share and the back flow. The
 * editor and the activities around it keep their state in static fields such as the selected
 * paths, the item registry, the panel flags and editBitmap, so the @Before method resets every one
 * before building the activity. Photo loading and saving finish off the main thread. The setup and
 * the save test therefore poll with real sleeps plus looper idling instead of one idle call.
 */
package com.mitero.babymilestonepiceditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.CollageItemRegistry;
import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.CollageItemView;
import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.ResizedTextAuto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityEditorSinglePhotoTest {

    /**
     * The activity under test, built fresh for every test by openWithOnePhoto.
     */
    private ActivityEditorSinglePhoto editor;

    /**
     * Writes the bitmap as a lossless PNG into the app files directory, overwriting any file of
     * that name, and returns the absolute path, because the code under test takes image paths
     * rather than bitmaps.
     */
    private static String writePng(String name, Bitmap bitmap) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task due by then; idle(0)
        // runs only what is already due, while larger values reach posted delays such as the 10 ms
        // mask post.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private <T extends View> T view(int id) {
        // Generic so the caller's assignment picks the view type without a cast; gives null if the
        // id is not in the editor's content.
        return editor.findViewById(id);
    }

    /** A one-finger event whose raw coordinates differ from its view-local ones. */
    private static MotionEvent touch(int action, float rawX, float rawY, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now; obtain stores rawX and rawY as the coordinates,
        // and setLocation then moves only the view-local ones, so getRawX and getRawY still return
        // rawX and rawY.
        MotionEvent event = MotionEvent.obtain(t, t, action, rawX, rawY, 0);
        event.setLocation(x, y);
        return event;
    }

    private static MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
        // The caller must already encode the pointer index into the action for
        // ACTION_POINTER_DOWN; pointer i takes its position from xy[2i] and xy[2i+1] and gets id
        // i.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xy = {x0, y0, x1, y1};
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // The trailing arguments are metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The 200x200 mask sits centred: its frame corner (3,3) keeps the colour, its centre is a hole. */
    private static void assertMasked(Drawable drawable, int color) {
        // The offset 97 from the centre lands 3 px inside the corner of a 200-wide mask (100 - 97
        // = 3). A drawable that is not a BitmapDrawable fails the test through a
        // ClassCastException.
        Bitmap b = ((BitmapDrawable) drawable).getBitmap();
        int cx = b.getWidth() / 2, cy = b.getHeight() / 2;
        assertEquals(color, b.getPixel(cx - 97, cy - 97));
        assertEquals(0, Color.alpha(b.getPixel(cx, cy)));
    }

    @Before
    public void openWithOnePhoto() throws Exception {
        // The 200x160 photo is split into four 100x80 quadrants: q % 2 picks the column and q / 2
        // the row, so q = 3 draws (100,80)-(200,160) in yellow. The result is red top left, green
        // top right, blue bottom left, yellow bottom right, which lets the flip test trace
        // corners.
        Bitmap photo = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        int[] quadrants = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int q = 0; q < 4; q++) {
            paint.setColor(quadrants[q]);
            canvas.drawRect(q % 2 * 100, q / 2 * 80, q % 2 * 100 + 100, q / 2 * 80 + 80, paint);
        }
        // Wrapping in ArrayList makes the field hold a modifiable one-element list.
        ActivityStartCollage.selectedImagePaths = new ArrayList<>(Collections.singletonList(writePng("photo.png", photo)));
        // Static state left by earlier tests is cleared here, because a new activity instance does
        // not reset these fields.
        CollageItemRegistry.items.clear();
        ActivityChooseStickers.chosenSticker = null;
        ActivityEditorSinglePhoto.currentText = null;
        ActivityEditorSinglePhoto.layoutOptionOpen = false;
        ActivityEditorSinglePhoto.bgOptionOpen = false;
        ActivityEditorSinglePhoto.bgColorOpen = false;
        ActivityEditorSinglePhoto.stickerOpen = false;
        ActivityEditorSinglePhoto.textEditing = false;
        // Set to true so the final assertion of setup proves the single-photo editor cleared it on
        // opening.
        ActivityEditorMultiPhoto.editorActive = true;
        Robolectric.buildActivity(ActivityStartCollage.class).setup(); // copies the bundled fonts
        editor = Robolectric.buildActivity(ActivityEditorSinglePhoto.class).setup().get();
        ImageView photoView = view(R.id.photo_view);
        // Up to 250 rounds of 20 ms, about 5 s: the real sleep lets the loading thread run and
        // idle delivers its posted result, stopping as soon as the photo drawable is set.
        for (int i = 0; i < 250 && photoView.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(photoView.getDrawable());
        assertTrue(ActivityEditorSinglePhoto.editorReady);
        assertFalse(ActivityEditorMultiPhoto.editorActive);
    }

    @Test
    public void masksColourBarAndBackgroundImagesPaintTheCollageArea() {
        ImageView background = view(R.id.background_img);
        ImageView colorMask = view(R.id.color_maskimage);
        ImageView imageMask = view(R.id.image_maskimage);
        LinearLayout masks = view(R.id.mask_Layout);
        // Opens the mask panel; idle(0) runs work posted by the click so the mask thumbnails exist
        // before child 0 is tapped.
        view(R.id.layout_option).performClick();
        idle(0);
        // No colour and no background image yet: the mask is drawn in white, after a 10 ms post.
        masks.getChildAt(0).findViewById(R.id._image).performClick();
        idle(10);
        assertMasked(colorMask.getBackground(), Color.WHITE);

        view(R.id.bgcolor_option).performClick();
        idle(0);
        View bar = view(R.id.picker1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A down at local x 0 and half the bar's height picks the colour at the bar's left end;
        // the raw coordinates are unused here, so they are 0.
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0, 0, bar.getHeight() / 2f));
        int picked = Color.parseColor("#E64A19"); // the bar's first seed, at its left end
        assertEquals(picked, ((ColorDrawable) background.getBackground()).getColor());
        assertMasked(colorMask.getBackground(), picked);
        // With the colour bar used, a mask tap draws the colour at once.
        colorMask.setBackground(null);
        masks.getChildAt(0).findViewById(R.id._image).performClick();
        assertMasked(colorMask.getBackground(), picked);

        view(R.id.bg_option).performClick();
        idle(0);
        LinearLayout backgrounds = view(R.id.background_Layout);
        assertEquals(18, backgrounds.getChildCount());
        // Child 1 is the thumbnail whose image is bkg_babylife2, as the pixel comparison below
        // confirms.
        backgrounds.getChildAt(1).findViewById(R.id._image).performClick();
        idle(50);
        BitmapDrawable tiles = (BitmapDrawable) background.getBackground();
        assertEquals(Shader.TileMode.REPEAT, tiles.getTileModeX());
        assertEquals(Shader.TileMode.REPEAT, tiles.getTileModeY());
        // The reference pixel is decoded from the same resource and compared with the top-left
        // pixel of the tile bitmap, which is what the REPEAT tiling starts from.
        int bgColor = BitmapFactory.decodeResource(editor.getResources(), R.drawable.bkg_babylife2).getPixel(0, 0);
        assertEquals(bgColor, tiles.getBitmap().getPixel(0, 0));
        // Choosing a background image hides the colour mask and moves the mask cut onto the image
        // mask's drawable.
        assertEquals(View.GONE, colorMask.getVisibility());
        assertEquals(View.VISIBLE, imageMask.getVisibility());
        assertMasked(imageMask.getDrawable(), bgColor);

        // Mask 2, with a square hole, over that image, then a colour: the colour is cut by mask 2.
        view(R.id.layout_option).performClick();
        masks.getChildAt(1).findViewById(R.id._image).performClick();
        idle(50);
        view(R.id.bgcolor_option).performClick();
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0, 0, bar.getHeight() / 2f));
        assertMasked(colorMask.getBackground(), picked);
        Bitmap cut = ((BitmapDrawable) colorMask.getBackground()).getBitmap();
        // The point 75 px from the centre on both axes lies on the diagonal. A square hole covers
        // it, so it must be transparent, while the corner 97 px out still carries the colour.
        assertEquals(0, Color.alpha(cut.getPixel(cut.getWidth() / 2 - 75, cut.getHeight() / 2 - 75)));
    }

    @Test
    public void addTextMakesAnItemThatDragsTurnsRefitsAndDeletes() {
        // Walks one text item through its life: an empty entry is refused, then an entry is
        // created and restyled, dragged, resized, rotated and deleted.
        View panel = view(R.id.rel_addtext);
        view(R.id.addtext_option).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Submitting with an empty field shows a toast and keeps the panel open; idle(100) lets
        // the toast post.
        view(R.id.screen_addtext).performClick();
        idle(100);
        assertEquals("Enter your text", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, panel.getVisibility());

        ((EditText) view(R.id.custom_EditText)).setText("Mia 1st");
        view(R.id.screen_addtext).performClick();
        idle(100);
        assertEquals(View.GONE, panel.getVisibility());
        RelativeLayout middle = view(R.id.middle_ly);
        // A new text item is appended to middle_ly, so it is the last child.
        CollageItemView item = (CollageItemView) middle.getChildAt(middle.getChildCount() - 1);
        assertEquals("Mia 1st", item.editText.getText().toString());
        // The registry must hold exactly this one item, in a list equal to a singleton.
        assertEquals(Collections.singletonList(item), CollageItemRegistry.items);
        idle(0);

        // The font list and colour bar open with the new text and act on it; a new font refits.
        assertEquals(View.VISIBLE, view(R.id.text_option).getVisibility());
        RecyclerView fonts = view(R.id.font_type_view);
        // findViewHolderForAdapterPosition(1) needs the font list already laid out; it returns
        // null otherwise and the test fails on the cast.
        TextView secondFont = (TextView) fonts.findViewHolderForAdapterPosition(1).itemView;
        secondFont.performClick();
        idle(0);
        assertSame(secondFont.getTypeface(), item.editText.getTypeface());
        ResizedTextAuto text = item.editText;
        // The laid-out text height fits inside the view height minus its compound paddings, which
        // means the refit after the font change left no overflow.
        assertTrue(text.getLayout().getHeight()
                <= text.getHeight() - text.getCompoundPaddingTop() - text.getCompoundPaddingBottom());
        View fontBar = view(R.id.fontcolorpicker);
        fontBar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0, 0, fontBar.getHeight() / 2f));
        assertEquals(Color.parseColor("#E64A19"), text.getCurrentTextColor());

        // Drag: the margins follow the raw finger movement.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) item.getLayoutParams();
        int left = lp.leftMargin, top = lp.topMargin;
        float x = item.getWidth() / 2f, y = item.getHeight() / 2f;
        // The local x and y stay at the item's centre throughout, so only the raw movement of (30,
        // 20) can explain the new margins; the down also shows the delete handle.
        item.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100, x, y));
        assertEquals(View.VISIBLE, item.deleteHandle.getVisibility());
        item.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 120, x, y));
        item.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 120, x, y));
        lp = (RelativeLayout.LayoutParams) item.getLayoutParams();
        assertEquals(left + 30, lp.leftMargin);
        assertEquals(top + 20, lp.topMargin);
        idle(0);

        // Resize smaller by the scale handle: the text refits to a smaller size.
        float size = item.editText.getTextSize();
        int width = item.getWidth(), height = item.getHeight();
        // The raw point moves by (-80, -40), and width and height shrink by exactly those amounts;
        // idle(0) lets the text refit run before its size is compared.
        item.scaleHandle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 300, 0, 0));
        item.scaleHandle.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 220, 260, 0, 0));
        idle(0);
        assertEquals(width - 80, item.getWidth());
        assertEquals(height - 40, item.getHeight());
        assertTrue(item.editText.getTextSize() < size);

        // Turn: from right of the centre to below it is a quarter turn clockwise.
        int[] loc = new int[2];
        middle.getLocationOnScreen(loc);
        lp = (RelativeLayout.LayoutParams) item.getLayoutParams();
        // The item's on-screen centre is middle_ly's screen origin plus the item's margins plus
        // half its current size, all read after the resize.
        int cx = loc[0] + lp.leftMargin + item.getWidth() / 2, cy = loc[1] + lp.topMargin + item.getHeight() / 2;
        // Measured from that centre, (+50, 0) is at 0 degrees and (0, +50) is at 90 degrees with y
        // pointing down, so the drag must set rotation to 90 within 0.5.
        item.rotateHandle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx + 50, cy, 0, 0));
        item.rotateHandle.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cx, cy + 50, 0, 0));
        assertEquals(90f, item.getRotation(), 0.5f);

        item.deleteHandle.performClick();
        // indexOfChild returning -1 shows the item left the layout, and the registry check shows
        // it was dropped there too.
        assertEquals(-1, middle.indexOfChild(item));
        assertTrue(CollageItemRegistry.items.isEmpty());
    }

    @Test
    public void photoTurnsByNinetyPinchesAndFlips() {
        ImageView photo = view(R.id.photo_view);
        view(R.id.left_option).performClick();
        // Left turns by -90 and right adds 90 back, so the two cancel exactly.
        assertEquals(-90f, photo.getRotation(), 0f);
        view(R.id.right_option).performClick();
        assertEquals(0f, photo.getRotation(), 0f);

        // Two fingers 20 px apart spread to (40,10): span x2.06, turned by atan(10/40) = 14.04 degrees.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50, 50, 50));
        // OR-ing 1 << ACTION_POINTER_INDEX_SHIFT marks pointer index 1 as the finger going down.
        photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 70, 50));
        photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 40, 50, 80, 60));
        assertEquals(2.06f, photo.getScaleX(), 0.01f);
        // Both axes scale by the same factor.
        assertEquals(photo.getScaleX(), photo.getScaleY(), 0f);
        assertEquals(14.04f, photo.getRotation(), 0.1f);

        Bitmap before = ActivityEditorSinglePhoto.editBitmap;
        int w = before.getWidth(), h = before.getHeight();
        view(R.id.horizontal_option).performClick();
        Bitmap mirrored = ActivityEditorSinglePhoto.editBitmap;
        // A flip puts a new bitmap in editBitmap and shows that same bitmap in the photo view.
        assertNotSame(before, mirrored);
        assertSame(mirrored, ((BitmapDrawable) photo.getDrawable()).getBitmap());
        // Green was the top-right quadrant, so after a horizontal mirror it reaches the top-left
        // corner.
        assertEquals(Color.GREEN, mirrored.getPixel(1, 1));
        for (int[] p : new int[][]{{1, 1}, {w / 4, h - 2}, {w - 3, h / 3}}) {
            // The horizontal mirror maps x to w - 1 - x and keeps y; three points spread over the
            // image check the rule.
            assertEquals(before.getPixel(w - 1 - p[0], p[1]), mirrored.getPixel(p[0], p[1]));
        }
        view(R.id.vertical_option).performClick();
        Bitmap both = ActivityEditorSinglePhoto.editBitmap;
        // The vertical flip maps y to h - 1 - y, so yellow, which started bottom right, reaches
        // the top left after both flips.
        assertEquals(Color.YELLOW, both.getPixel(1, 1));
        for (int[] p : new int[][]{{1, 1}, {w / 4, h - 2}, {w - 3, h / 3}}) {
            assertEquals(mirrored.getPixel(p[0], h - 1 - p[1]), both.getPixel(p[0], p[1]));
        }
    }

    @Test
    public void chosenStickerIsDrawnAndOkSavesThenShares() throws Exception {
        Bitmap sticker = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.MAGENTA);
        ActivityChooseStickers.chosenSticker = writePng("sticker.png", sticker);
        view(R.id.sticker_option).performClick();
        // 1.5 s of looper time lets the delayed start of the sticker chooser run.
        idle(1500);
        ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ActivityChooseStickers.class.getName(), chooser.intent.getComponent().getClassName());
        // The editor must start the chooser for a result with request code 603; receiveResult
        // reuses that intent so the result is routed back with the same code.
        assertEquals(603, chooser.requestCode);
        shadowOf(editor).getNextStartedActivity(); // the same start, in the plain list
        // RESULT_OK arrives with empty data; the sticker path comes from the static chosenSticker
        // set at the start of the test.
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        idle(0);
        View stickers = view(R.id.sticker_view);
        // Draws sticker_view into an offscreen bitmap of its own size so the magenta sticker can
        // be found at its centre.
        Bitmap shot = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
        stickers.draw(new Canvas(shot));
        assertEquals(Color.MAGENTA, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));

        // Robolectric's uptimeMillis follows the paused looper clock, so the elapsed time measured
        // later counts only the clock advanced by idle(20).
        long start = SystemClock.uptimeMillis();
        view(R.id.screen_okimg).performClick();
        Intent share = null;
        // Polls up to 250 rounds: the sleep lets the save thread work, and idle(20) advances the
        // clock and runs any posted start of the share screen.
        for (int i = 0; i < 250 && share == null; i++) {
            Thread.sleep(20);
            idle(20);
            share = shadowOf(editor).getNextStartedActivity();
        }
        assertNotNull(share);
        assertEquals(ActivityShareCollage.class.getName(), share.getComponent().getClassName());
        // At least 1500 ms of looper time must pass between the OK tap and the share start.
        assertTrue(SystemClock.uptimeMillis() - start >= 1500);
        File saved = new File(share.getStringExtra("finalpath"));
        // The saved name is BabyLife_Collage followed by digits and .png, placed in the savefolder
        // directory under external storage.
        assertTrue(saved.getName().matches("BabyLife_Collage\\d+\\.png"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.savefolder)),
                saved.getParentFile());
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The PNG is as wide as middle_ly, so the saved image is the collage area, with the
        // sticker still at its centre.
        assertEquals(view(R.id.middle_ly).getWidth(), png.getWidth());
        assertEquals(Color.MAGENTA, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backClosesTheTextPanelElseAsksToDiscard() {
        // Creates an item without adding it to any layout; the last assertion then checks that
        // discarding leaves CollageItemRegistry.items empty.
        new CollageItemView(editor);
        view(R.id.addtext_option).performClick();
        // While the text panel is open, back only closes it, with no discard dialog and no finish.
        view(R.id.screen_backimg).performClick();
        assertEquals(View.GONE, view(R.id.rel_addtext).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(editor.isFinishing());

        // With the panel closed, back asks through an AlertDialog, and the positive button
        // finishes the editor.
        view(R.id.screen_backimg).performClick();
        idle(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(editor.isFinishing());
        assertTrue(CollageItemRegistry.items.isEmpty());
    }
}
