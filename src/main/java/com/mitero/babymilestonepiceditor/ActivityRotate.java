/*
 * Lets the user rotate and flip one bitmap held in the static field
 * ActivityEditorMultiPhoto.rotateSourceBitmap, shown live in an ImageView. Each button replaces
 * that shared field with a transformed copy, so the effects stack and the field always holds the
 * latest result. OK writes the current bitmap to collage/rotate.jpg on external storage, then
 * returns RESULT_OK with an empty intent. Back leaves without writing the file, though the shared
 * field keeps every change already made.
 */
package com.mitero.babymilestonepiceditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.BitmapFlipper;

import java.io.File;
import java.io.FileOutputStream;

public class ActivityRotate extends AppCompatActivity {

    ImageView rotateImage, flipHorizontalButton, flipVerticalButton,
            rotateLeftButton,rotateRightButton, okButton,backButton;




    /**
     * Returns a new bitmap drawn through a rotation matrix with filtering on. For 90 or -90
     * degrees, width and height swap: 400x300 becomes 300x400.
     */
    public static Bitmap rotateBitmap(Bitmap original, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        Bitmap rotatedBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);

        return rotatedBitmap;
    }

    /**
     * Always writes the same file name, deleting any older copy first, as a JPEG at quality 100;
     * the directory is created if needed. Exceptions are printed and not passed on, so the caller
     * continues even when the write fails.
     */
    private static void saveBitmap(Bitmap bitmap) {

        String root = Environment.getExternalStorageDirectory().getAbsolutePath();

        File collageDir = new File(root + "/collage");
        collageDir.mkdirs();
        File file = new File(collageDir, "rotate.jpg");
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotate);

        backButton = findViewById(R.id.screen_backimg);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                };
                handler.postDelayed(r,100);

            }
        });
       rotateImage = findViewById(R.id.rotate_image);

        // Shows whatever bitmap the shared static field holds when the screen opens.
        rotateImage.setImageBitmap(ActivityEditorMultiPhoto.rotateSourceBitmap);

        rotateLeftButton = findViewById(R.id.left_option);
        rotateLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap rotates the previous result, so four taps in one direction return to
                // the start orientation. Negative degrees turn counter-clockwise.
                ActivityEditorMultiPhoto.rotateSourceBitmap = rotateBitmap(ActivityEditorMultiPhoto.rotateSourceBitmap, -90);
                rotateImage.setImageBitmap(ActivityEditorMultiPhoto.rotateSourceBitmap);
            }
        });
        rotateRightButton = findViewById(R.id.right_option);
        rotateRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positive 90 turns clockwise; like the left button, it transforms the current
                // result, not the first bitmap.
                ActivityEditorMultiPhoto.rotateSourceBitmap = rotateBitmap(ActivityEditorMultiPhoto.rotateSourceBitmap, 90);
                rotateImage.setImageBitmap(ActivityEditorMultiPhoto.rotateSourceBitmap);
            }
        });
        flipHorizontalButton = findViewById(R.id.horizontal_option);

        flipHorizontalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flipped copy replaces the shared bitmap, so flips combine in order with
                // earlier rotations.
                ActivityEditorMultiPhoto.rotateSourceBitmap=BitmapFlipper.flip(ActivityEditorMultiPhoto.rotateSourceBitmap, 1);
                rotateImage.setImageBitmap(ActivityEditorMultiPhoto.rotateSourceBitmap);
            }
        });
        flipVerticalButton = findViewById(R.id.vertical_option);
        flipVerticalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityEditorMultiPhoto.rotateSourceBitmap=BitmapFlipper.flip(ActivityEditorMultiPhoto.rotateSourceBitmap,2);
                rotateImage.setImageBitmap(ActivityEditorMultiPhoto.rotateSourceBitmap);
            }
        });
       okButton = findViewById(R.id.screen_okimg);
       okButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Handler handler = new Handler();
               Runnable r = new Runnable() {
                   @Override
                   public void run() {
                       // Runs on the main thread 100 ms after the tap; the file is fully written
                       // before setResult and finish run.
                       saveBitmap(ActivityEditorMultiPhoto.rotateSourceBitmap);
                       Intent intent = new Intent();
                       setResult(RESULT_OK, intent);
                       finish();
                   }
               };
               handler.postDelayed(r, 100);
           }
       });

    }

}
