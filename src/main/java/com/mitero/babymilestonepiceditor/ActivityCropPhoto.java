/*
 * Shows a bitmap handed over through static fields of the two editor activities in a crop view,
 * lets the user turn it in quarter steps, and writes the crop back to the static field it came
 * from. onCreate picks the source: a non-null ActivityEditorMultiPhoto.cropResultBitmap wins and
 * fixes a square frame; otherwise the editorReady and editorActive flags each select their own
 * field, and both can apply in turn. The OK handler repeats the same choice so the crop lands
 * where it was read, then returns RESULT_OK. A banner ad is built and loaded in onCreate before
 * the image is set.
 */
package com.mitero.babymilestonepiceditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

public class ActivityCropPhoto extends AppCompatActivity {

    ImageView okButton, backButton, rotateButton;

    CropImageView cropView;



   Bitmap bitmap;
    /**
     * Cycles 1, 2, 3, 4, then back to 1, and names the turn the next tap applies: step 1 gives 90
     * degrees and step 4 gives 360, which shows the image upright again.
     */
    int rotationStep = 1;

    private AdView adView;

    private FrameLayout adContainer;

    /**
     * Writes the bitmap as a JPEG at quality 100 to collage/crop.jpg under the external storage
     * root, making the folder when needed and replacing any older file; an exception is only
     * printed, so the caller gets no sign of failure.
     */
    private static void saveBitmapToFile(Bitmap bitmap) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File collageDir = new File(root + "/collage");
        collageDir.mkdirs();
        File file = new File(collageDir, "crop.jpg");
        if (file.exists())
            file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller gets the default RESULT_CANCELED and the
        // static fields keep their old bitmaps.
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_photo);

        adContainer = findViewById(R.id.ad_view_container);

        // The AdView is made in code and put in the container before loadAd, which sets its
        // adaptive size first.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_id));
        adContainer.addView(adView);
        loadAd();


        cropView = findViewById(R.id.mcropview);
        rotateButton = findViewById(R.id.screen_rotateimg);
      // The multi-photo result field takes priority: when it is set, both flag checks are skipped
      // and the crop frame is fixed at a 1:1 ratio.
      if (ActivityEditorMultiPhoto.cropResultBitmap != null) {
          bitmap = ActivityEditorMultiPhoto.cropResultBitmap;
          cropView.setImageBitmap(bitmap);
          cropView.setAspectRatio(4, 4);
      } else {
          // The two flags are checked independently, so if both are true the multi-photo source
          // replaces the single-photo one in both the view and bitmap.
          if (ActivityEditorSinglePhoto.editorReady) {
              if (ActivityEditorSinglePhoto.cropBitmap != null) {
                  bitmap = ActivityEditorSinglePhoto.cropBitmap;
                  cropView.setImageBitmap(bitmap);
              } else {
                  // finish() does not end onCreate; the rest still runs and the button listeners
                  // are still attached.
                  Toast.makeText(this, "Try Again", Toast.LENGTH_SHORT).show();
                  finish();
              }
          }
          if (ActivityEditorMultiPhoto.editorActive) {
              if (ActivityEditorMultiPhoto.cropSourceBitmap != null) {
                  bitmap = ActivityEditorMultiPhoto.cropSourceBitmap;
                  cropView.setImageBitmap(bitmap);
              } else {
                  Toast.makeText(this, "Try Again", Toast.LENGTH_SHORT).show();
                  finish();
              }
          }
      }

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Handler handler = new Handler();
                // Runs on the main thread's looper after 100 ms. The bitmap field is read when it
                // fires, not when the tap happens; with no image loaded there is nothing to turn.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) return;
                        // The original bitmap is rotated by the total angle each time
                        Bitmap bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        // Example: three taps show the same source turned by 90, 180 and 270
                        // degrees; the fourth shows 360 and sets rotationStep back to 1.
                        switch (rotationStep){
                            case 1:
                                rotationStep = 2;
                                cropView.setImageBitmap(rotateBitmap(bmp,90));
                                break;
                            case 2:
                                rotationStep = 3;
                                cropView.setImageBitmap(rotateBitmap(bmp,180));
                                break;
                            case 3:
                                rotationStep = 4;
                                cropView.setImageBitmap(rotateBitmap(bmp,270));
                                break;
                            case 4:
                                rotationStep = 1;
                                cropView.setImageBitmap(rotateBitmap(bmp,360));
                                break;


                        }

                    }
                }, 100);
            }
        });
        backButton = findViewById(R.id.screen_backimg);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The 100 ms delay runs finish() on the main looper; like system Back, it leaves
                // without a result.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);

            }
        });

        okButton = findViewById(R.id.screen_okimg);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the same priority as onCreate so each crop goes back to the field
                        // it was read from. getCroppedImage works on the bitmap last set on the
                        // view, so any rotation is kept in the result.
                        if (ActivityEditorMultiPhoto.cropResultBitmap != null) {
                             ActivityEditorMultiPhoto.cropResultBitmap = cropView.getCroppedImage();
                        } else {
                            if (ActivityEditorSinglePhoto.editorReady) {
                                ActivityEditorSinglePhoto.cropBitmap = cropView.getCroppedImage();
                            }
                            if (ActivityEditorMultiPhoto.editorActive) {
                                // Only in the multi-photo source case is the crop also saved to
                                // disk, on the main thread, before the activity finishes.
                                ActivityEditorMultiPhoto.cropSourceBitmap = cropView.getCroppedImage();

                                saveBitmapToFile(ActivityEditorMultiPhoto.cropSourceBitmap);
                            }
                        }

                        // The result intent carries no data; the caller reads the crop from the
                        // static fields.
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, 100);

            }
        });
    }

    /**
     * Returns a new bitmap turned by angle degrees. createBitmap sizes the output to hold the
     * turned image, so a 90-degree turn of 400×300 gives 300×400; filtering smooths the
     * resampling.
     */
    Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner: 1080 px at density 2.75
     * gives 392.7, which the int cast cuts to 392 dp.
     */
    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get the ad size for this width and return it for the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Needs adView to exist already. The size is set before loadAd, because an AdView must have
     * its size before a request is made.
     */
    private void loadAd() {
        // Create an AdRequest to describe your ad config.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Determine the ad size from the screen width.
        AdSize adSize = computeAdSize();

        // Set the ad size in the AdView.
        adView.setAdSize(adSize);

        // Start loading the ad.
        adView.loadAd(adRequest);
    }
}
