/*
 * Mirrors a bitmap with a scale matrix; any type other than 1 or 2 scales both axes by 1 and
 * leaves the image unmirrored.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class BitmapFlipper {

    /**
     * Returns a new bitmap: type 1 mirrors left to right, type 2 top to bottom.
     */
    public static Bitmap flip(Bitmap src, int type) {
        Matrix matrix = new Matrix();
        matrix.preScale(type == 1 ? -1f : 1f, type == 2 ? -1f : 1f);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
