/*
 * Lets the user apply one of twelve image filters to the bitmap shared with whichever photo editor
 * opened this screen, chosen by the static editorReady and editorActive flags. onCreate copies
 * that shared bitmap into sourceBitmap and starts LoadFiltersTask, which builds small filtered
 * thumbnails for the buttons off the main thread. Each filter button starts an AsyncTask that
 * filters the full-size sourceBitmap and writes the result back into the flagged editor's static
 * bitmap. refreshPreview then shows that bitmap, and highlightButton marks the pressed button. OK
 * keeps the result and saves a file for the multi-photo editor, while back and reset put
 * sourceBitmap back into the static field.
 */
package com.mitero.babymilestonepiceditor;

import static com.mitero.babymilestonepiceditor.ActivityEditorMultiPhoto.editorActive;
import static com.mitero.babymilestonepiceditor.ActivityEditorMultiPhoto.filterSourceBitmap;
import static com.mitero.babymilestonepiceditor.ActivityEditorSinglePhoto.editBitmap;
import static com.mitero.babymilestonepiceditor.ActivityEditorSinglePhoto.editorReady;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;

import net.alhazmy13.imagefilter.ImageFilter;

public class ActivityEffects extends AppCompatActivity {

    /**
     * Large preview of the current result; reset points it at sourceBitmap and refreshPreview
     * points it at the flagged editor's static bitmap.
     */
    ImageView filterImageView;
    ImageView okImageView, backImageView;
    /**
     * Thumbnail buttons, reset included; LoadFiltersTask sets their images and highlightButton
     * colors their backgrounds.
     */
    ImageView resetButton,
            grayButton,
            averageBlurButton,
            oilButton,
            tvButton,
            blockButton,
            oldButton,
            sharpenButton,
            lightButton,
            lomoButton,
            hdrButton,
            softGlowButton,
            motionBlurButton;

    /**
     * Unfiltered image captured when the screen opens. Every filter task starts from it, so
     * picking a second filter replaces the first instead of stacking on it. Back and reset write
     * it into the editor's static bitmap again.
     */
    Bitmap sourceBitmap;
    /**
     * Thumbnail results that LoadFiltersTask writes on its worker thread and hands to the buttons
     * in its onPostExecute on the main thread.
     */
    Bitmap grayBitmap;
    Bitmap oldBitmap;
    Bitmap sketchBitmap;
    Bitmap averageBlurBitmap;
    Bitmap motionBlurBitmap;
    Bitmap blockBitmap;
    Bitmap sharpenBitmap;
    Bitmap lightBitmap;
    Bitmap lomoBitmap;
    Bitmap hdrBitmap;
    Bitmap softGlowBitmap;
    Bitmap oilBitmap;
    Bitmap pixelateBitmap;
    Bitmap tvBitmap;

    /**
     * Dialog for the filter tasks: each task's onPreExecute stores a new one here, and its
     * onPostExecute dismisses whatever this field holds at that point. LoadFiltersTask keeps its
     * own dialog instead.
     */
    ProgressDialog progressDialog;

    /**
     * Ids of all thirteen thumbnail buttons; highlightButton walks this list, so a button missing
     * from it is never highlighted or cleared.
     */
    Integer[] filterButtonIds = {
            R.id.reset_btn,
            R.id.gray_btn,
            R.id.avgblur_btn,
            R.id.oil_btn,
            R.id.tv_btn,
            R.id.block_btn,
            R.id.old_btn,
            R.id.sharpen_btn,
            R.id.light_btn,
            R.id.lomo_btn,
            R.id.hdr_btn,
            R.id.softglow_btn,
            R.id.motionblur_btn
    };

    /**
     * Id of the last pressed button; every click handler sets it before calling highlightButton,
     * which compares against it.
     */
    int selectedButtonId;

    // Writes the bitmap to collage/filter.jpg on external storage, replacing any previous file
    private static void saveFilterImage (Bitmap finalBitmap){
        // Builds the collage folder under the external storage root; mkdirs does nothing when the
        // folder already exists.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File collageDir = new File(root + "/collage");
        collageDir.mkdirs();
        File file = new File (collageDir, "filter.jpg");
        // Any earlier filter.jpg is removed first, so each OK replaces the previously saved
        // result.
        if (file.exists ()) file.delete ();
        // try-with-resources closes the stream even when compress throws; 100 is the highest JPEG
        // quality setting.
        try (FileOutputStream out = new FileOutputStream(file)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();

        } catch (Exception e) {
            // A failure is only printed, and the caller still finishes with RESULT_OK.
            e.printStackTrace();
        }
    }

    /**
     * Shows the static bitmap a filter task has just written. The checks run in order, so if both
     * flags are set the multi-photo bitmap is the one left on screen, which matches the source
     * choice made in onCreate.
     */
    public void refreshPreview () {
        if (editorReady) {
            filterImageView.setImageBitmap(editBitmap);
        }
        if (editorActive) {
            filterImageView.setImageBitmap(filterSourceBitmap);
        }
    }

    @Override
    public void onBackPressed() {
        if (editorReady) {
            editBitmap = sourceBitmap;
        }
        if (editorActive) {
            filterSourceBitmap = sourceBitmap;
        }
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effects);

        filterImageView = findViewById(R.id.filter_imageview);

        // Each id here must also appear in the layout and in filterButtonIds, since the listeners
        // below and highlightButton both use these views.
        resetButton = findViewById(R.id.reset_btn);
        grayButton = findViewById(R.id.gray_btn);
        averageBlurButton = findViewById(R.id.avgblur_btn);
        oilButton = findViewById(R.id.oil_btn);
        tvButton = findViewById(R.id.tv_btn);
        blockButton = findViewById(R.id.block_btn);
        oldButton = findViewById(R.id.old_btn);
        sharpenButton = findViewById(R.id.sharpen_btn);
        lightButton = findViewById(R.id.light_btn);
        lomoButton = findViewById(R.id.lomo_btn);
        hdrButton = findViewById(R.id.hdr_btn);
        softGlowButton = findViewById(R.id.softglow_btn);
        motionBlurButton = findViewById(R.id.motionblur_btn);

        okImageView = findViewById(R.id.screen_okimg);
        okImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Handler made on the main thread runs this 100 ms after the tap, on that same
                // thread and after the click handler has returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent returnIntent = new Intent();
                        // The intent carries no data; the filtered image goes back through the
                        // editor's static bitmap.
                        setResult(RESULT_OK, returnIntent);
                        // Only the multi-photo flow writes a file; for the single-photo editor,
                        // the already updated editBitmap is the whole result.
                        if (editorActive) {
                            saveFilterImage(filterSourceBitmap);
                        }
                        finish();
                    }
                }, 100);
            }
        });

        backImageView = findViewById(R.id.screen_backimg);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The back image uses onBackPressed, so it restores the unfiltered bitmap
                        // exactly as the system back key does.
                        onBackPressed();
                    }
                },100);
            }
        });

        // Takes the flagged editor's bitmap as the unfiltered source. If both flags are set, the
        // later multi-photo assignment wins. One flag must be set, because the crop and every
        // filter task read sourceBitmap.
        if (editorReady) {
            sourceBitmap = editBitmap;
        }
        if (editorActive) {
            sourceBitmap = filterSourceBitmap;
        }
        // The preview starts on the unfiltered image before any thumbnails exist.
        filterImageView.setImageBitmap(sourceBitmap);

        // Started only after sourceBitmap is set, because the task crops it.
        new LoadFiltersTask().execute();

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the unfiltered image back into the flagged editor's static bitmap, as back
                // does, so OK after reset keeps the original.
                selectedButtonId = R.id.reset_btn;
                highlightButton(R.id.reset_btn);
                if (editorReady) {
                    editBitmap = sourceBitmap;
                }
                if (editorActive) {
                    filterSourceBitmap = sourceBitmap;
                }
                // No task runs for reset, so the preview is set directly rather than through
                // refreshPreview.
                filterImageView.setImageBitmap(sourceBitmap);
            }
        });

        grayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every filter handler follows this pattern: record the id, highlight that button,
                // then start a fresh task. An AsyncTask instance can only execute once, so a new
                // one is needed on each click.
                selectedButtonId = R.id.gray_btn;
                highlightButton(R.id.gray_btn);
                new GrayTask().execute();
            }
        });

        averageBlurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButtonId = R.id.avgblur_btn;
                highlightButton(R.id.avgblur_btn);
                // Uses the same argument as the thumbnail in LoadFiltersTask, but on the full-size
                // bitmap instead of the half-size preview.
                new AverageBlurTask().execute();
            }
        });

        oilButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButtonId = R.id.oil_btn;
                highlightButton(R.id.oil_btn);
                new OilTask().execute();
            }
        });

        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButtonId = R.id.tv_btn;
                highlightButton(R.id.tv_btn);
                new TvTask().execute();
            }
        });

        blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButtonId = R.id.block_btn;
                highlightButton(R.id.block_btn);
                new BlockTask().execute();
            }
        });

        oldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButtonId = R.id.old_btn;
                highlightButton(R.id.old_btn);
                new OldTask().execute();
            }
        });

        sharpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButtonId = R.id.sharpen_btn;
                highlightButton(R.id.sharpen_btn);
                new SharpenTask().execute();
            }
        });

        lightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButtonId = R.id.light_btn;
                highlightButton(R.id.light_btn);
                new LightTask().execute();
            }
        });

        lomoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButtonId = R.id.lomo_btn;
                highlightButton(R.id.lomo_btn);
                new LomoTask().execute();
            }
        });

        hdrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButtonId = R.id.hdr_btn;
                highlightButton(R.id.hdr_btn);
                new HdrTask().execute();
            }
        });

        softGlowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButtonId = R.id.softglow_btn;
                highlightButton(R.id.softglow_btn);
                new SoftGlowTask().execute();
            }
        });

        motionBlurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButtonId = R.id.motionblur_btn;
                highlightButton(R.id.motionblur_btn);
                new MotionBlurTask().execute();
            }
        });
    }

    /**
     * Colors orange the button whose id equals both the argument and selectedButtonId, and colors
     * every other listed button white. Callers set selectedButtonId to the same id first; if the
     * two differed, every button would turn white. For example, after a gray click only gray_btn
     * matches in its pass through the loop.
     */
    public void highlightButton (int id) {
        for (int i = 0; i < filterButtonIds.length; i++) {
            if (selectedButtonId == id && selectedButtonId == filterButtonIds [i]) {
                ImageView thisImageView = findViewById(id);
                thisImageView.setBackgroundColor(Color.parseColor("#FF6F49"));
            } else {
                ImageView thisImageView = findViewById(filterButtonIds [i]);
                thisImageView.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Cuts the largest centered square out of sourceBitmap. A 4000x3000 landscape gives x = 2000 -
     * 1500 = 500 and a 3000 square, and a 3000x4000 portrait gives y = 500 instead. The halves use
     * integer division, so a 5x2 image gives x = 2 - 1 = 1.
     */
    Bitmap centerSquareCrop () {
        Bitmap resultBitmap;
        if (sourceBitmap.getWidth() >= sourceBitmap.getHeight()){
            resultBitmap = Bitmap.createBitmap(
                    sourceBitmap,
                    sourceBitmap.getWidth()/2 - sourceBitmap.getHeight()/2,
                    0,
                    sourceBitmap.getHeight(),
                    sourceBitmap.getHeight()
            );
        } else {
            resultBitmap = Bitmap.createBitmap(
                    sourceBitmap,
                    0,
                    sourceBitmap.getHeight()/2 - sourceBitmap.getWidth()/2,
                    sourceBitmap.getWidth(),
                    sourceBitmap.getWidth()
            );
        }
        return resultBitmap;
    }

    /**
     * Builds every thumbnail once when the screen opens. Its own progressDialog field shadows the
     * activity's, so the field the filter tasks use is left alone.
     */
    class LoadFiltersTask extends AsyncTask <Void, Void, Void> {
        Bitmap previewBitmap;
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... voids) {
            Bitmap croppedBitmap = centerSquareCrop();
            // Thumbnails come from the square crop scaled to half size without bilinear filtering,
            // so a 3000 square becomes 1500x1500. Every filter below reads this one preview.
            previewBitmap = Bitmap.createScaledBitmap(croppedBitmap, croppedBitmap.getWidth()/2, croppedBitmap.getHeight()/2, false);
            grayBitmap = ImageFilter.applyFilter(previewBitmap, ImageFilter.Filter.GRAY);
            oldBitmap = ImageFilter.applyFilter(previewBitmap, ImageFilter.Filter.OLD);
            sketchBitmap = ImageFilter.applyFilter(previewBitmap, ImageFilter.Filter.SKETCH);
            averageBlurBitmap = ImageFilter.applyFilter(previewBitmap, ImageFilter.Filter.AVERAGE_BLUR, 9);
            motionBlurBitmap = ImageFilter.applyFilter(previewBitmap, ImageFilter.Filter.MOTION_BLUR, 5, 1);
            blockBitmap = ImageFilter.applyFilter(previewBitmap, ImageFilter.Filter.BLOCK);
            sharpenBitmap = ImageFilter.applyFilter(previewBitmap, ImageFilter.Filter.SHARPEN);
            // Light is centered on the preview, with a radius of half its shorter side: 1500x1500
            // gives center (750, 750) and radius 750.
            lightBitmap = ImageFilter.applyFilter(previewBitmap, ImageFilter.Filter.LIGHT,
                    previewBitmap.getWidth()/2,
                    previewBitmap.getHeight()/2,
                    Math.min(previewBitmap.getWidth()/2, previewBitmap.getHeight()/2)
            );
            // The int product is divided before the cast, so the fraction is lost: width 1500
            // gives 750 * 95 / 100 = 712, passed as 712.0.
            lomoBitmap = ImageFilter.applyFilter(previewBitmap, ImageFilter.Filter.LOMO, (double)((previewBitmap.getWidth()/2) * 95 / 100));
            hdrBitmap = ImageFilter.applyFilter(previewBitmap, ImageFilter.Filter.HDR);
            softGlowBitmap = ImageFilter.applyFilter(previewBitmap, ImageFilter.Filter.SOFT_GLOW, 0.6d);
            oilBitmap = ImageFilter.applyFilter(previewBitmap, ImageFilter.Filter.OIL, 5);
            pixelateBitmap = ImageFilter.applyFilter(previewBitmap, ImageFilter.Filter.PIXELATE, 9);
            tvBitmap = ImageFilter.applyFilter(previewBitmap, ImageFilter.Filter.TV);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This runs on the main thread, so the buttons get their images here, after the
            // loading dialog is closed.
            progressDialog.dismiss();
            // Reset shows the plain preview, so it is the unfiltered choice in the row.
            resetButton.setImageBitmap(previewBitmap);
            grayButton.setImageBitmap(grayBitmap);
            oldButton.setImageBitmap(oldBitmap);
            averageBlurButton.setImageBitmap(averageBlurBitmap);
            motionBlurButton.setImageBitmap(motionBlurBitmap);
            blockButton.setImageBitmap(blockBitmap);
            sharpenButton.setImageBitmap(sharpenBitmap);
            lightButton.setImageBitmap(lightBitmap);
            lomoButton.setImageBitmap(lomoBitmap);
            hdrButton.setImageBitmap(hdrBitmap);
            softGlowButton.setImageBitmap(softGlowBitmap);
            oilButton.setImageBitmap(oilBitmap);
            tvButton.setImageBitmap(tvBitmap);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityEffects.this);
            // Not cancelable, so the screen stays blocked until every thumbnail is ready.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }
    }

    /**
     * Each filter task follows the same three steps. onPreExecute shows a blocking dialog stored
     * in the activity field. doInBackground filters the full sourceBitmap into each flagged
     * editor's static bitmap. onPostExecute dismisses the dialog and calls refreshPreview.
     */
    class GrayTask extends AsyncTask <Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {

            // Logged at error level each time gray runs, showing the multi-photo flag.
            Log.e("multitouch_value", editorActive +" doInBackground");
            if (editorReady) {
                // When both flags are set the filter runs twice, once for each static field, both
                // times from the same sourceBitmap.
                editBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.GRAY);
            }
            if (editorActive) {
                filterSourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.GRAY);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismisses the dialog that this task's onPreExecute stored in the activity's shared
            // field.
            progressDialog.dismiss();
            refreshPreview();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityEffects.this);
            progressDialog.setMessage("Applying Effects ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Same steps as GrayTask, using AVERAGE_BLUR with argument 9.
     */
    class AverageBlurTask extends AsyncTask <Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {
            if (editorReady) {
                editBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.AVERAGE_BLUR, 9);
            }
            if (editorActive) {
                filterSourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.AVERAGE_BLUR, 9);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            refreshPreview();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityEffects.this);
            progressDialog.setMessage("Applying Effects ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Same steps as GrayTask, using OIL with argument 5, as its thumbnail does.
     */
    class OilTask extends AsyncTask <Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {
            if (editorReady) {
                editBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.OIL, 5);
            }
            if (editorActive) {
                filterSourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.OIL, 5);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            refreshPreview();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityEffects.this);
            progressDialog.setMessage("Applying Effects ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Same steps as GrayTask, using TV with no extra arguments.
     */
    class TvTask extends AsyncTask <Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {
            if (editorReady) {
                editBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.TV);
            }
            if (editorActive) {
                filterSourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.TV);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            refreshPreview();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityEffects.this);
            progressDialog.setMessage("Applying Effects ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Same steps as GrayTask, using BLOCK with no extra arguments.
     */
    class BlockTask extends AsyncTask <Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {
            if (editorReady) {
                editBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.BLOCK);
            }
            if (editorActive) {
                filterSourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.BLOCK);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            refreshPreview();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityEffects.this);
            progressDialog.setMessage("Applying Effects ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Same steps as GrayTask, using OLD with no extra arguments.
     */
    class OldTask extends AsyncTask <Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {
            if (editorReady) {
                editBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.OLD);
            }
            if (editorActive) {
                filterSourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.OLD);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            refreshPreview();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityEffects.this);
            progressDialog.setMessage("Applying Effects ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Same steps as GrayTask, using SHARPEN with no extra arguments.
     */
    class SharpenTask extends AsyncTask <Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {
            if (editorReady) {
                editBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.SHARPEN);
            }
            if (editorActive) {
                filterSourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.SHARPEN);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            refreshPreview();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityEffects.this);
            progressDialog.setMessage("Applying Effects ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Same steps as GrayTask, using LIGHT centered on the full bitmap rather than on the square
     * preview.
     */
    class LightTask extends AsyncTask <Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {
            // Size is read once so both branches use the same center and radius: 4000x3000 gives
            // center (2000, 1500) and radius min(2000, 1500) = 1500.
            int bitmapWidth = sourceBitmap.getWidth();
            int bitmapHeight = sourceBitmap.getHeight();
            if (editorReady) {
                editBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.LIGHT, bitmapWidth/2, bitmapHeight/2, Math.min(bitmapWidth/2, bitmapHeight/2));
            }
            if (editorActive) {
                filterSourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.LIGHT, bitmapWidth/2, bitmapHeight/2, Math.min(bitmapWidth/2, bitmapHeight/2));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            refreshPreview();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityEffects.this);
            progressDialog.setMessage("Applying Effects ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Same steps as GrayTask, using LOMO with a value derived from the full bitmap's width.
     */
    class LomoTask extends AsyncTask <Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {

            if (editorReady) {
                // Based on the full width, not a square crop: 4000 wide gives (2000 * 95) / 100 =
                // 1900, cast to 1900.0 after the integer division.
                editBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.LOMO, (double)(((sourceBitmap.getWidth() /2) * 95) / 100));
            }
            if (editorActive) {
                filterSourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.LOMO, (double)(((sourceBitmap.getWidth() /2) * 95) / 100));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            refreshPreview();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityEffects.this);
            progressDialog.setMessage("Applying Effects ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Same steps as GrayTask, using HDR with no extra arguments.
     */
    class HdrTask extends AsyncTask <Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {
            if (editorReady) {
                editBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.HDR);
            }
            if (editorActive) {
                filterSourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.HDR);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            refreshPreview();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityEffects.this);
            progressDialog.setMessage("Applying Effects ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Same steps as GrayTask, using SOFT_GLOW with 0.6, the same value its thumbnail uses.
     */
    class SoftGlowTask extends AsyncTask <Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {
            if (editorReady) {
                editBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.SOFT_GLOW, 0.6d);
            }
            if (editorActive) {
                filterSourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.SOFT_GLOW, 0.6d);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            refreshPreview();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityEffects.this);
            progressDialog.setMessage("Applying Effects ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Same steps as GrayTask, using MOTION_BLUR with arguments 5 and 1, matching its thumbnail.
     */
    class MotionBlurTask extends AsyncTask <Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {
            if (editorReady) {
                editBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.MOTION_BLUR, 5, 1);
            }
            if (editorActive) {
                filterSourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.MOTION_BLUR, 5, 1);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            refreshPreview();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the activity's dialog field, so the dismiss in onPostExecute acts on
            // whichever dialog was stored last.
            progressDialog = new ProgressDialog(ActivityEffects.this);
            progressDialog.setMessage("Applying Effects ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
