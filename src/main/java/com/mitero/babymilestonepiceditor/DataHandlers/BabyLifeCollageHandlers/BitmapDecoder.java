/*
 * Decodes image files into smaller bitmaps. It reads only the image bounds first, halves both
 * sides while each half still exceeds maxSize, and then decodes with that power-of-two sample
 * size. decodeFileScaled takes a path directly. decodeUriScaled and decodeUriDrawable first turn a
 * Uri into a path through UriPathResolver, and the drawable variant also wraps the result using
 * the context's resources. All three read the static maxSize, so changing it changes the output
 * size of every later call.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.Toast;

public class BitmapDecoder {
    /**
     * Public and mutable, so any write affects all three decode methods.
     */
    public static int maxSize; // side length threshold for downsampling, in pixels

    static {
        maxSize = 256;
    }
            public static Bitmap decodeFileScaled(String filePath) {
           Bitmap resizedBitmap = null;
        try {
            // Step 1: Get original image dimensions without loading it into memory
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;

            // Step 2: Calculate inSampleSize
            int scale = 1;
            // Halving continues only while both halves stay above maxSize, so the smaller side
            // ends between maxSize and twice maxSize. Example with 3000x2000 and maxSize 256:
            // 1500x1000 gives scale 2 and 750x500 gives scale 4. Then 375x250 fails because 250 is
            // not above 256, so the image decodes near 750x500. Non-positive bounds skip the loop
            // and leave scale 1.
            while ((originalWidth / 2) > BitmapDecoder.maxSize && (originalHeight / 2) > BitmapDecoder.maxSize) {
                originalWidth /= 2;
                originalHeight /= 2;
                scale *= 2;
            }

            // Step 3: Decode bitmap with inSampleSize
            options.inJustDecodeBounds = false;
            // A power-of-two factor such as 4 keeps one of every four pixels along each side.
            options.inSampleSize = scale;
            resizedBitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (Exception e)
        {e.printStackTrace();
        } catch (OutOfMemoryError e)
        {e.printStackTrace();
        // Out-of-memory is logged and rethrown to the caller, while other exceptions leave the
        // result null.
        throw e;

        }
        return resizedBitmap;

    }
    public static Bitmap decodeUriScaled( Context context,
    Uri uri)  {
        Bitmap resizedBitmap = null;

        // A null Uri returns null before path resolution is attempted.
        if (uri == null) return resizedBitmap;

        try {


            // Step 1: Get original image dimensions without loading it into memory
            String filepath= UriPathResolver.resolve(context,uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath,options);

            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;

            // Step 2: Calculate inSampleSize
            int scale = 1;
            while ((originalWidth / 2) > BitmapDecoder.maxSize && (originalHeight / 2) > BitmapDecoder.maxSize) {
                originalWidth /= 2;
                originalHeight /= 2;
                scale *= 2;
            }

            // Step 3: Decode bitmap with inSampleSize
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;
            resizedBitmap = BitmapFactory.decodeFile(filepath,options);

        } catch (Exception e)
        {e.printStackTrace();
        } catch (OutOfMemoryError e)
        {throw e;

        }
        // Null when decoding throws an exception; out-of-memory is rethrown above without being
        // logged, unlike in decodeFileScaled.
        return resizedBitmap;
    }

    /**
     * There is no null check on the Uri here, and out-of-memory is not rethrown: it shows a short
     * toast and the method returns null.
     */
    public static BitmapDrawable decodeUriDrawable(Context context, Uri uri) {
        BitmapDrawable rv = null;
        try {
            String filePath = UriPathResolver.resolve(context, uri );
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;

            // Step 2: Calculate inSampleSize
            int scale = 1;
            while ((originalWidth / 2) > BitmapDecoder.maxSize && (originalHeight / 2) > BitmapDecoder.maxSize) {
                originalWidth /= 2;
                originalHeight /= 2;
                scale *= 2;
            }

            // Step 3: Decode bitmap with inSampleSize
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;
            Bitmap resizedBitmap = BitmapFactory.decodeFile(filePath, options);

            // Step 4: Create bitmap drawable
            rv = new BitmapDrawable(context.getResources(), resizedBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Toast.makeText(context,"Out of memory", Toast.LENGTH_SHORT).show();

        }
        return rv;
    }

}
