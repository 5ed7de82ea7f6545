/*
 * Rotates a decoded bitmap by the degrees ActivityEditorSinglePhoto.readExifRotation reports for
 * the file's path.
 */
package com.mitero.babymilestonepiceditor;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;

public final class ExifOrientationHelper {

    /**
     * The bitmap turned by the file's EXIF orientation, or the same bitmap when it needs no turn.
     */
    public static Bitmap rotateBitmapByExif(File file, Bitmap bitmap) {
        int rotation = ActivityEditorSinglePhoto.readExifRotation(file.getAbsolutePath());
        if (rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // Creates a new bitmap with filtering on; for example, a 90 degree turn makes an 80x40
        // bitmap 40x80.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
