/*
 * Robolectric test of the sticker picker. It seeds one category folder with two PNGs, opens the
 * picker, switches to that category and taps a sticker. It then checks the list size, the pressed
 * and unpressed category icons, and that the tapped item's path comes back as the static result
 * before the screen closes with RESULT_OK.
 */
package com.mitero.babymilestonepiceditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityChooseStickersTest {

    @Test
    public void categoryListsItsFolderAndAStickerTapReturnsItsPath() throws Exception {
        // A stale value shows that opening the picker clears the static result.
        ActivityChooseStickers.chosenSticker = "old";
        // Two 8x8 PNGs in the app's files directory under the Animal sticker folder, which the
        // test expects category 2 to list.
        File dir = new File(org.robolectric.RuntimeEnvironment.getApplication()
                .getFilesDir(), "babylife/stickers/Animal");
        dir.mkdirs();
        String[] paths = new String[2];
        for (int i = 0; i < 2; i++) {
            File f = new File(dir, "s" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths[i] = f.getAbsolutePath();
        }
        ActivityChooseStickers a = Robolectric.buildActivity(ActivityChooseStickers.class).setup().get();
        assertNull(ActivityChooseStickers.chosenSticker);

        a.findViewById(R.id.stickercat2).performClick();
        RecyclerView list = a.findViewById(R.id.babylife_stickers);
        assertEquals(2, list.getAdapter().getItemCount());
        // The tapped category shows its pressed image while category 1 falls back to its unpressed
        // one.
        assertEquals(R.drawable.animalstck_press, shadowOf(((ImageView) a.findViewById(R.id.stickercat2))
                .getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.alphabetstck_unpress, shadowOf(((ImageView) a.findViewById(R.id.stickercat1))
                .getDrawable()).getCreatedFromResId());

        // Idling the main looper lets the RecyclerView lay out its rows, so child views exist to
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).findViewById(R.id.border).performClick();
        // The chosen path must match the text of the item behind the clicked row's adapter
        // position, not just any sticker.
        assertEquals(a.stickerItems.get(list.getChildAdapterPosition(list.getChildAt(1))).text,
                ActivityChooseStickers.chosenSticker);
        assertTrue(Arrays.asList(paths).contains(ActivityChooseStickers.chosenSticker));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
