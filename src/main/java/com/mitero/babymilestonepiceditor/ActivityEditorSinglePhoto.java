/*
 * Single-photo editor screen. It loads the first selected image, halves its size and shows it in
 * photoView. The user can then pick a mask shape and fill it with a color or a tiled background
 * image, add text items and stickers, crop, filter, rotate or flip the photo, and finally render
 * middleLayout to a PNG. Option buttons work through static open flags: each one clears the other
 * flags, hides selection borders and handles, then shows or hides its own panel. Mask drawing
 * depends on the shared fields maskDrawable, bgDrawable, currentColor and usingColor. Photo edits
 * go to other screens by request code and come back through onActivityResult, with the static
 * cropBitmap and editBitmap as hand-off fields.
 */
package com.mitero.babymilestonepiceditor;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.CollageItemRegistry;
import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.CollageItemView;
import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.BitmapFlipper;
import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.StickerClickListener;
import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.StickerTouchListener;
import com.mitero.babymilestonepiceditor.DataHandlers.DrawableSticker;
import com.mitero.babymilestonepiceditor.DataHandlers.MainStickerView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityEditorSinglePhoto extends AppCompatActivity {

    /**
     * Static so AddTextListener and the text runnables can reach these views without an activity
     * reference. They are assigned in onCreate and point at the views of the most recently created
     * instance.
     */
    public static ImageView layoutOption, bgOption, addTextOption, stickerOption, bgColorOption, okButton;
    /**
     * A boxed Boolean that starts null; the option buttons and the text runnables only ever write
     * false to it in this code.
     */
    public static Boolean textEditing;
    public static MainStickerView stickerView;
    public static HorizontalScrollView backgroundScroll;
    /**
     * The text item that the font picker and the font color bar act on. addTextSticker sets it to
     * the new item, and deselectTextStickers leaves it on the last text item it visits. Both
     * pickers dereference it, so a text item must exist before they are used.
     */
    public static CollageItemView currentText;
    public static LinearLayout textOptionLayout;
    public static HorizontalScrollView imageOptionScroll;
    /**
     * Hand-off slot for the crop screen. It is set to editBitmap (the same object) just before
     * ActivityCropPhoto starts, and is shown as it stands when request 101 returns.
     */
    public static Bitmap cropBitmap;
    /**
     * The working photo. It starts as the halved first selected image and is replaced by each flip
     * and by a newly picked photo. When request 102 returns, whatever it holds is displayed.
     */
    public static Bitmap editBitmap;
    public static HorizontalScrollView maskScroll;// img_mask
    public static ColorSeekBar bgColorBar;
    /**
     * Toggle state of each option panel. Every option button clears the other flags before
     * flipping its own, and a return from the sticker chooser clears stickerOpen.
     */
    public static Boolean layoutOptionOpen = false, bgOptionOpen = false, bgColorOpen = false, stickerOpen = false, editorReady = false;
    FontAdapter fontAdapter;
    ImageView changeImageOption;
    ImageView filterOption;
    ImageView cropOption;
    ImageView leftOption;
    ImageView rightOption;
    ImageView horizontalFlipOption;
    ImageView verticalFlipOption;
    private File saveFolder;
    String savedPath;
    Uri savedUri;
    ImageView photoView;
    /**
     * Shown in LoadEditorImageTask.onPreExecute and dismissed in its onPostExecute.
     */
    ProgressDialog loadingDialog;
    // for background mask
    ImageView colorMask;
    ImageView imageMask;
    // layouts
    LinearLayout maskLayout, addTextLayout;
    // for color mask
    Bitmap maskBitmap;
    /**
     * A value of 0 (fully transparent) is read as no color chosen, and mask drawing uses white in
     * its place.
     */
    int currentColor;
    /**
     * maskDrawable is the chosen mask shape and bgDrawable the chosen background image. Both stay
     * null until picked, and a null bgDrawable sends a new mask choice down the color path.
     */
    Drawable maskDrawable, bgDrawable;
    ImageView backOption;
    ColorSeekBar fontColorBar;
    /**
     * Filled from DisplayMetrics in onCreate. screenHeight >= 2000 selects the alternate mask
     * placement in all three compositing methods.
     */
    int screenHeight, screenWidth;
    /**
     * Null when no ad has loaded, when loading failed, or once the loaded ad has been shown.
     */
    private InterstitialAd interstitialAd;
    DisplayImageOptions displayOptions;
    /**
     * Scratch holder for the cell most recently inflated by the mask panel loop and by
     * populateBackgroundList.
     */
    View itemView;
    LinearLayout backgroundLayout;
    ImageView backgroundImage;
    public View selectedView;
    RelativeLayout middleLayout;
    RecyclerView fontRecycler;
    // background image resources
    int[] backgroundResIds = {R.drawable.bkg_babylife1,
            R.drawable.bkg_babylife2, R.drawable.bkg_babylife3,
            R.drawable.bkg_babylife4, R.drawable.bkg_babylife5,
            R.drawable.bkg_babylife6, R.drawable.bkg_babylife7,
            R.drawable.bkg_babylife8, R.drawable.bkg_babylife9,
            R.drawable.bkg_babylife10, R.drawable.bkg_babylife11,
            R.drawable.bkg_babylife12, R.drawable.bkg_babylife13,
            R.drawable.bkg_babylife14, R.drawable.bkg_babylife15,
            R.drawable.bkg_babylife16, R.drawable.bkg_babylife17,
            R.drawable.bkg_babylife18};
    /**
     * Mask shapes offered in the layout panel, whose cells are built once in onCreate.
     */
    int[] collageResIds = {R.drawable.collage_1_0,
            R.drawable.colg_babylife_1_2, R.drawable.colg_babylife_1_3,
            R.drawable.colg_babylife_1_4, R.drawable.colg_babylife_1_5,
            R.drawable.colg_babylife_1_6, R.drawable.colg_babylife_1_7,
            R.drawable.colg_babylife_1_8, R.drawable.colg_babylife_1_9,
            R.drawable.colg_babylife_1_10, R.drawable.colg_babylife_1_11};
    ArrayList<Typeface> fontList = new ArrayList<>();
    /**
     * A selectedFontIndex of -1 means no font cell is highlighted. selectedBgIndex is the
     * background cell highlighted when a tap rebuilds the list.
     */
    int selectedFontIndex = -1, selectedBgIndex = 0;
    /**
     * Set true by the background color bar and false when a background image is picked. It decides
     * whether a new mask choice is filled with the color at once or goes through the delayed image
     * check.
     */
    boolean usingColor = false;

    /**
     * Parsed once in onCreate into one seed array that both color bars use, in this order.
     */
    public String[] colorHexes = new String[]{"#E64A19", "#FF7043", "#FF6F00", "#FFEB3B", "#FFF59D",
            "#AEEA00", "#C6FF00", "#00C853", "#69F0AE", "#9E9D24", "#D4E157",
            "#1B5E20", "#4CAF50", "#A5D6A7", "#00695C", "#00897B", "#4DB6AC",
            "#00838F", "#00BCD4", "#4DD0E1", "#1565C0", "#2196F3", "#BBDEFB",
            "#1A237E", "#3F51B5", "#7986CB", "#4527A0", "#673AB7", "#B39DDB",
            "#4A148C", "#8E24AA", "#BA68C8", "#AD1457", "#E91E63", "#F06292",
            "#D50000", "#F44336", "#FF0000", "#212121", "#616161", "#9E9E9E",
            "#FFFFFF", "#3E2723", "#6D4C41", "#8D6E63"};


    /**
     * Returns the save subfolder named by R.string.savefolder under external storage, creating it
     * if needed. If it neither exists nor can be created, the storage root is returned instead, so
     * saves still have a target.
     */
    private File getSaveFolder() {
        File file = Environment.getExternalStorageDirectory();
        if (file == null) {
            return Environment.getExternalStorageDirectory();
        }
        File file2 = new File(file, getResources().getString(R.string.savefolder));
        return (file2.exists() || file2.mkdirs()) ? file2 : Environment.getExternalStorageDirectory();
    }

    /**
     * Decodes the image behind the intent's data URI at a reduced sample size. The first pass only
     * reads the dimensions, then a second stream decodes the pixels. It returns null when the URI
     * can't be opened or either pass throws.
     */
    public static Bitmap decodeSampledBitmap(Context context, Intent imageReturnedIntent, int width,
                                             int height) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
        // allocates no pixels.
        options.inJustDecodeBounds = true;
        int sampleSize = 1;
        int imageHeight;
        try {
            InputStream openInputStream = context.getContentResolver().openInputStream(
                    imageReturnedIntent.getData());
            BitmapFactory.decodeStream(openInputStream, null, options);
            if (openInputStream != null) {
                openInputStream.close();
            }
            int imageWidth = options.outWidth;
            imageHeight = options.outHeight;
            // A wide or square image that is wider than the target uses the plain integer ratio,
            // for example 4000 / 1080 = 3. Images within the target keep sampleSize 1.
            if (imageWidth >= imageHeight && imageWidth > width) {
                sampleSize = imageWidth / width;
            }
            // A tall image that is taller than the target uses 2 to the power of the rounded log2
            // of imageHeight / height. For a 4000-pixel image and a 1920 target, the ratio is
            // about 2.08, log2 is about 1.06, which rounds to 1, so sampleSize is 2.
            if (imageHeight > imageWidth && imageHeight > height) {
                sampleSize = (int) Math.pow(2.0d, (int) Math.round(Math.log(height / ((double) imageHeight))
                        / Math.log(0.5d)));
            }
            try {
                BitmapFactory.Options pixelOptions = new BitmapFactory.Options();
                pixelOptions.inSampleSize = sampleSize;
                // The first stream was consumed by the bounds pass, so the URI is opened again for
                // the pixel decode.
                InputStream pixelStream = context.getContentResolver().openInputStream(
                        imageReturnedIntent.getData());
                Bitmap decodeStream = BitmapFactory.decodeStream(pixelStream, null, pixelOptions);
                if (pixelStream != null) {
                    pixelStream.close();
                }
                return decodeStream;
            } catch (Exception e) {
                return bitmap;
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    @SuppressLint("NewApi")
    private Bitmap loadPickedBitmap(Intent intent) {
        int displayHeight;
        int displayWidth;
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        displayWidth = point.x;
        displayHeight = point.y;
        Bitmap fitToScreen = fitToScreen(decodeSampledBitmap(this, intent, displayWidth, displayHeight), displayWidth, displayHeight);
        if (fitToScreen != null) {
            try {
                Uri data = intent.getData();
                String pathFromUri = getPathFromUri(data);
                // When the provider has no _data path, the URI's own path is tried. If that isn't
                // a readable file, readExifRotation returns 0 and the image is not rotated.
                if (pathFromUri == null) {
                    pathFromUri = data.getPath();
                }
                if (pathFromUri != null) {
                    int readExifRotation = readExifRotation(pathFromUri);
                    // Rotation happens after fitting. A 4000x3000 picture tagged 90 degrees is
                    // first fitted to 1160x870 and then turned into 870x1160.
                    if (readExifRotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate((float) readExifRotation);
                        fitToScreen = Bitmap.createBitmap(fitToScreen, 0, 0, fitToScreen.getWidth(),
                                fitToScreen.getHeight(), matrix, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fitToScreen;
    }

    /**
     * A BitmapDrawable's own bitmap is returned, not a copy, so the caller shares it with the
     * drawable. Any other drawable is drawn into a new ARGB_8888 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if ((drawable instanceof BitmapDrawable) && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, which report 0 or less, are drawn into a 1x1
        // bitmap.
        Bitmap createBitmap = drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0 ? Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return createBitmap;
    }

    /**
     * Builds the horizontal font strip. Any exception while loading fonts skips the rest, leaving
     * fontRecycler without a layout manager or adapter.
     */
    private void initFontPicker() {
        try {
            getAssets();
            loadFontFiles();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            this.fontRecycler.setLayoutManager(linearLayoutManager);
            this.fontAdapter = new FontAdapter(fontList, "ABCD");
            this.fontRecycler.setAdapter(this.fontAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one Typeface for each file in files/babylife/fontlist, in listFiles order, which File
     * does not sort. A missing folder makes listFiles return null, and the list stays empty.
     */
    private void loadFontFiles() {
        File f = new File(getFilesDir() +"/babylife/fontlist");
        File[] files = f.listFiles();
        if (files != null)
            for (int i = 0; i < files.length; i++) {
                Typeface typeface = Typeface.createFromFile(files[i].getAbsolutePath());
                fontList.add(typeface);
            }
    }

    @Override
    public void onBackPressed() {
        // An open text panel is closed first, and only a second back press asks
        // to discard.
        if (addTextLayout.getVisibility() == View.VISIBLE) {
            addTextLayout.setVisibility(View.GONE);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure to discard changes?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    CollageItemRegistry.items.clear();
                    finish();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            builder.show();
        }
    }

    /**
     * Draws the view at its current size over its background, or over white if it has none. The
     * view must be laid out with nonzero width and height, or createBitmap throws.
     */
    public static Bitmap captureView(View view) {
        Bitmap createBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return createBitmap;
    }

    /**
     * Maps the three EXIF rotation orientations to degrees. Every other value, including the
     * mirrored orientations, and any read error give 0.
     */
    public static int readExifRotation(String str) {
        try {
            ExifInterface exifInterface = new ExifInterface(str);
            switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Scales a bitmap down to fit the screen while keeping its aspect ratio. A bitmap already
     * within bounds is returned as the same object, and null returns null.
     */
    public static Bitmap fitToScreen(Bitmap bitmap, int displayWidth, int displayHeight) {
        if (bitmap == null) {
            return null;
        }
        int height;
        int width;
        // Landscape images are bounded by height: 60% of the display height, capped at 870. On a
        // 2340-pixel display the bound is 870, so a 4000x3000 bitmap becomes 1160x870.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            height = (int) (((double) displayHeight) * 0.6d);
            if (height > 870) {
                height = 870;
            }
            if (bitmap.getHeight() > height) {
                return Bitmap.createScaledBitmap(bitmap, (bitmap.getWidth() * height) / bitmap.getHeight(), height, true);
            }
        } else {
            // Portrait and square images are bounded by width: 85% of the display width, capped at
            // 870. On a 1080-pixel display, 918 caps to 870, so a 3000x4000 bitmap becomes
            // 870x1160.
            width = (int) (((double) displayWidth) * 0.85d);
            if (width > 870) {
                width = 870;
            }
            if (bitmap.getWidth() > width) {
                return Bitmap.createScaledBitmap(bitmap, width, (bitmap.getHeight() * width) / bitmap.getWidth(), true);
            }
        }
        return bitmap;
    }

    /**
     * Existing text items are deselected first, which also removes empty ones, before the new item
     * is added and selected.
     */
    public void addTextSticker(String str) {
        deselectTextStickers();
        currentText = new CollageItemView(this);
        // CollageItemView must already carry RelativeLayout.LayoutParams, since they are cast and
        // changed before addView.
        android.widget.RelativeLayout.LayoutParams layoutParams2 = (android.widget.RelativeLayout.LayoutParams) currentText.getLayoutParams();
        // The item is centered horizontally and placed a third of the way down the screen, not the
        // layout. For example, a 600x300 item on a 1080x2340 screen gets margins 240 and 680.
        layoutParams2.leftMargin = (this.screenWidth - layoutParams2.width) / 2;
        layoutParams2.topMargin = (this.screenHeight - layoutParams2.height) / 3;
        this.middleLayout.addView(currentText);
        currentText.editText.setText(str);
        this.selectedView = currentText;
        // A tap on the item goes to StickerClickListener with this activity and the item.
        currentText.setOnClickListener(new StickerClickListener(this, currentText));
    }

    /**
     * Looks up the file path in the _data column of the URI's row and returns null when the
     * resolver gives no cursor. If the column is missing, getColumnIndexOrThrow throws, and
     * loadPickedBitmap's catch absorbs it. The cursor is closed whenever the try is reached.
     */
    public String getPathFromUri(Uri u) {
        Cursor cursor = getContentResolver().query(u, new String[]{"_data"}, null, null, null);
        if (cursor == null) return null;
        try {
            int column_index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    /**
     * Scales the bitmap with a matrix and no filtering; going from 4000x3000 to 2000x1500 gives
     * scale 0.5 on both axes. The input is recycled, so callers must drop every reference to it.
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleX = (float) newWidth / width;
        float scaleY = (float) newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        bitmap.recycle(); // clear original from memory
        return resizedBitmap;
    }

    /**
     * Takes height before width, the reverse of createBitmap's order, and SaveCollageTask passes
     * them that way. Unlike captureView, a view without a background gets black underneath.
     */
    public Bitmap renderViewToBitmap(View view, int height, int width) {
        // Create a bitmap with desired size
        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // Get the background drawable if available
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.BLACK);
        }
        // Draw the view
        view.draw(canvas);

        return returnedBitmap;
    }

    /**
     * Wires the editor: it finds views, sets up the color bars and image loader, and loads and
     * halves the photo. Then it attaches every option listener and builds the mask panel.
     * Listeners may use views assigned further down, because clicks only arrive after onCreate
     * returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_single_photo);
        // The ad starts loading now so that one may be ready when the sticker chooser or the share
        // screen calls showInterstitialAd.
        loadInterstitialAd();

        photoView = (ImageView) findViewById(R.id.photo_view);
        // for background mask
        backgroundImage = (ImageView) findViewById(R.id.background_img);
        colorMask = (ImageView) findViewById(R.id.color_maskimage);
        imageMask = (ImageView) findViewById(R.id.image_maskimage);
        fontColorBar = (ColorSeekBar) findViewById(R.id.fontcolorpicker);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        fontColorBar.setBarHeight(6f);
        fontColorBar.setThumbHeight(30f);
        // The hex strings become ARGB ints once, and bgColorBar is later given the same array.
        int[] seeds = new int[colorHexes.length];
        for (int hc = 0; hc < seeds.length; hc++) {
            seeds[hc] = Color.parseColor(colorHexes[hc]);
        }
        fontColorBar.setColorSeeds(seeds);
        maskLayout = (LinearLayout) findViewById(R.id.mask_Layout);
        maskScroll = (HorizontalScrollView) findViewById(R.id.img_mask);
        initImageLoader();
        // Tapping the background shows the mask panel and closes everything else. It leaves
        // layoutOptionOpen false, so the next layout button tap takes the opening branch.
        backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // make options left invisible
                imageOptionScroll.setVisibility(View.GONE);
                backgroundScroll.setVisibility(View.GONE);
                textOptionLayout.setVisibility(View.GONE);
                maskScroll.setVisibility(View.VISIBLE);
                // change option images
                bgOption.setImageResource(R.mipmap.edtopt3_unpress);
                stickerOption.setImageResource(R.mipmap.edtopt5_unpress);
                addTextOption.setImageResource(R.mipmap.edtopt4_unpress);
                bgColorOption.setImageResource(R.mipmap.edtopt6_unpress);
                layoutOption.setImageResource(R.mipmap.edtopt1_unpress);
                ActivityEditorSinglePhoto.textEditing = false;
                ActivityEditorSinglePhoto.bgOptionOpen = false;
                ActivityEditorSinglePhoto.stickerOpen = false;
                ActivityEditorSinglePhoto.layoutOptionOpen = false;
                ActivityEditorSinglePhoto.bgColorOpen = false;
                for (int iterator = 1; iterator <= CollageItemRegistry.items.size(); iterator++) {
                    // hide the border of every collage item and make its background transparent
                    CollageItemRegistry.items.get(iterator - 1).setBorderVisible(false);
                    CollageItemRegistry.items.get(iterator - 1).setBackgroundResource(R.drawable.bkgtrns);
                }
                // Only currentText loses its handles here; deselectTextStickers is the method that
                // goes over every text item.
                if (currentText != null) {
                    currentText.deleteHandle.setVisibility(View.GONE);
                    currentText.rotateHandle.setVisibility(View.GONE);
                    currentText.scaleHandle.setVisibility(View.GONE);
                    currentText.editHandle.setVisibility(View.GONE);
                    currentText.editText.setFocusable(false);
                }
                if (stickerView != null) {
                    stickerView.setShowBorder(false);
                    stickerView.setShowIcons(false);
                    stickerView.invalidate();
                }
            }
        });
        ActivityEditorMultiPhoto.editorActive = false;
        editorReady = true;
        // set photo view
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Needs at least one entry in ActivityStartCollage.selectedImagePaths, and only the first
        // is used. The file is decoded at full size and then rotated by its EXIF orientation.
        Bitmap bitmap = BitmapFactory.decodeFile(ActivityStartCollage.selectedImagePaths.get(0), options);
        Bitmap rotated = ExifOrientationHelper.rotateBitmapByExif(new File(ActivityStartCollage.selectedImagePaths.get(0)), bitmap);
        editBitmap = rotated;
        // Resize rotated bitmap
        editBitmap = resizeBitmap(rotated, rotated.getWidth() / 2, editBitmap.getHeight() / 2);
        // doInBackground does nothing, so this task only defers showing editBitmap to a later
        // main-thread message. By then onCreate has finished, and middleLayout and the other views
        // below are assigned.
        LoadEditorImageTask loadTask = new LoadEditorImageTask();
        loadTask.execute();
        // Resolved once; SaveCollageTask writes its file here.
        saveFolder = getSaveFolder();
        okButton = (ImageView) findViewById(R.id.screen_okimg);

        fontRecycler = (RecyclerView) findViewById(R.id.font_type_view);
        backgroundLayout = (LinearLayout) findViewById(R.id.background_Layout);
        backgroundScroll = (HorizontalScrollView) findViewById(R.id.img_background);
        middleLayout = (RelativeLayout) findViewById(R.id.middle_ly);
        // addtext layout
        addTextLayout = (LinearLayout) findViewById(R.id.rel_addtext);
        layoutOption = (ImageView) findViewById(R.id.layout_option);
        // Layout button: it resets the other toggles, icons and selection decorations, then
        // toggles the mask panel. Opening hides the other panels and the color bar; closing hides
        // only the mask panel.
        layoutOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgOption.setImageResource(R.mipmap.edtopt3_unpress);
                stickerOption.setImageResource(R.mipmap.edtopt5_unpress);
                addTextOption.setImageResource(R.mipmap.edtopt4_unpress);
                bgColorOption.setImageResource(R.mipmap.edtopt6_unpress);
                ActivityEditorSinglePhoto.textEditing = false;
                ActivityEditorSinglePhoto.bgOptionOpen = false;
                ActivityEditorSinglePhoto.stickerOpen = false;
                ActivityEditorSinglePhoto.bgColorOpen = false;
                for (int iterator = 1; iterator <= CollageItemRegistry.items.size(); iterator++) {
                    // hide the border of every collage item and make its background transparent
                    CollageItemRegistry.items.get(iterator - 1).setBorderVisible(false);
                    CollageItemRegistry.items.get(iterator - 1).setBackgroundResource(R.drawable.bkgtrns);
                }
                if (currentText != null) {
                    currentText.deleteHandle.setVisibility(View.GONE);
                    currentText.rotateHandle.setVisibility(View.GONE);
                    currentText.scaleHandle.setVisibility(View.GONE);
                    currentText.editHandle.setVisibility(View.GONE);
                    currentText.editText.setFocusable(false);
                }
                if (stickerView != null) {
                    stickerView.setShowBorder(false);
                    stickerView.setShowIcons(false);
                    stickerView.invalidate();
                }

                if (!layoutOptionOpen) {
                    layoutOptionOpen = true;
                    layoutOption.setImageResource(R.mipmap.edtopt1_press);
                    backgroundScroll.setVisibility(View.GONE);
                    maskScroll.setVisibility(View.VISIBLE);
                    textOptionLayout.setVisibility(View.GONE);
                    imageOptionScroll.setVisibility(View.GONE);
                    bgColorBar.setVisibility(View.GONE);
                } else {
                    layoutOptionOpen = false;
                    maskScroll.setVisibility(View.GONE);
                    layoutOption.setImageResource(R.mipmap.edtopt1_unpress);
                }
            }
        });
        bgColorBar = (ColorSeekBar) findViewById(R.id.picker1);
        bgColorBar.setBarHeight(6f);
        bgColorBar.setThumbHeight(30f);
        bgColorBar.setColorSeeds(seeds);
        // Each color change fills the background and, once a mask exists, recomposites the mask in
        // that color. Setting usingColor makes the next mask choice use a color as well.
        bgColorBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // change background
                usingColor = true;
                applyColorMask(colorMask, color);
            }

        });
        bgColorOption = (ImageView) findViewById(R.id.bgcolor_option);
        bgColorOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerOption.setImageResource(R.mipmap.edtopt5_unpress);
                addTextOption.setImageResource(R.mipmap.edtopt4_unpress);
                layoutOption.setImageResource(R.mipmap.edtopt1_unpress);
                bgOption.setImageResource(R.mipmap.edtopt3_unpress);
                ActivityEditorSinglePhoto.textEditing = false;
                ActivityEditorSinglePhoto.bgOptionOpen = false;
                ActivityEditorSinglePhoto.stickerOpen = false;
                ActivityEditorSinglePhoto.layoutOptionOpen = false;
                for (int iterator = 1; iterator <= CollageItemRegistry.items.size(); iterator++) {
                    // hide the border of every collage item and make its background transparent
                    CollageItemRegistry.items.get(iterator - 1).setBorderVisible(false);
                    CollageItemRegistry.items.get(iterator - 1).setBackgroundResource(R.drawable.bkgtrns);
                }
                if (currentText != null) {
                    currentText.deleteHandle.setVisibility(View.GONE);
                    currentText.rotateHandle.setVisibility(View.GONE);
                    currentText.scaleHandle.setVisibility(View.GONE);
                    currentText.editHandle.setVisibility(View.GONE);
                    currentText.editText.setFocusable(false);
                }
                if (stickerView != null) {
                    stickerView.setShowBorder(false);
                    stickerView.setShowIcons(false);
                    stickerView.invalidate();
                }
                backgroundScroll.setVisibility(View.GONE);
                textOptionLayout.setVisibility(View.GONE);
                imageOptionScroll.setVisibility(View.GONE);
                maskScroll.setVisibility(View.GONE);
                // All other panels were hidden just above, so this only decides whether the color
                // bar itself is shown.
                if (!bgColorOpen) {
                    bgColorOpen = true;
                    bgColorBar.setVisibility(View.VISIBLE);
                    bgColorOption.setImageResource(R.mipmap.edtopt6_press);
                } else {
                    bgColorOpen = false;
                    bgColorBar.setVisibility(View.GONE);
                    bgColorOption.setImageResource(R.mipmap.edtopt6_unpress);
                }
            }
        });
        // Borders, handles and sticker icons are hidden before saving. SaveCollageTask renders
        // middleLayout in onPreExecute, which runs inside execute() on this thread, so anything
        // still visible would end up in the image.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int iterator = 1; iterator <= CollageItemRegistry.items.size(); iterator++) {
                    // hide the border of every collage item and make its background transparent
                    CollageItemRegistry.items.get(iterator - 1).setBorderVisible(false);
                    CollageItemRegistry.items.get(iterator - 1).setBackgroundResource(R.drawable.bkgtrns);
                }
                if (currentText != null) {
                    currentText.deleteHandle.setVisibility(View.GONE);
                    currentText.rotateHandle.setVisibility(View.GONE);
                    currentText.scaleHandle.setVisibility(View.GONE);
                    currentText.editHandle.setVisibility(View.GONE);
                    currentText.editText.setFocusable(false);
                }
                if (stickerView != null) {
                    stickerView.setShowBorder(false);
                    stickerView.setShowIcons(false);
                    stickerView.invalidate();
                }
                new SaveCollageTask().execute();
            }
        });
        bgOption = (ImageView) findViewById(R.id.bg_option);
        bgOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerOption.setImageResource(R.mipmap.edtopt5_unpress);
                addTextOption.setImageResource(R.mipmap.edtopt4_unpress);
                bgColorOption.setImageResource(R.mipmap.edtopt6_unpress);
                layoutOption.setImageResource(R.mipmap.edtopt1_unpress);
                ActivityEditorSinglePhoto.textEditing = false;
                ActivityEditorSinglePhoto.stickerOpen = false;
                ActivityEditorSinglePhoto.layoutOptionOpen = false;
                ActivityEditorSinglePhoto.bgColorOpen = false;
                for (int iterator = 1; iterator <= CollageItemRegistry.items.size(); iterator++) {
                    // hide the border of every collage item and make its background transparent
                    CollageItemRegistry.items.get(iterator - 1).setBorderVisible(false);
                    CollageItemRegistry.items.get(iterator - 1).setBackgroundResource(R.drawable.bkgtrns);
                }
                if (currentText != null) {
                    currentText.deleteHandle.setVisibility(View.GONE);
                    currentText.rotateHandle.setVisibility(View.GONE);
                    currentText.scaleHandle.setVisibility(View.GONE);
                    currentText.editHandle.setVisibility(View.GONE);
                    currentText.editText.setFocusable(false);
                }
                if (stickerView != null) {
                    stickerView.setShowBorder(false);
                    stickerView.setShowIcons(false);
                    stickerView.invalidate();
                }
                // Opening rebuilds the background list with the first entry highlighted.
                // removeAllViews has to come first, because populateBackgroundList only appends
                // cells.
                if (!bgOptionOpen) {
                    bgOptionOpen = true;
                    bgOption.setImageResource(R.mipmap.edtopt3_press);
                    backgroundScroll.setVisibility(View.VISIBLE);
                    textOptionLayout.setVisibility(View.GONE);
                    maskScroll.setVisibility(View.GONE);
                    imageOptionScroll.setVisibility(View.GONE);
                    bgColorBar.setVisibility(View.GONE);
                    backgroundLayout.removeAllViews();
                    populateBackgroundList(0);
                } else {
                    bgOptionOpen = false;
                    backgroundScroll.setVisibility(View.GONE);
                    bgOption.setImageResource(R.mipmap.edtopt3_unpress);
                }

            }
        });
        // generate image masks
        for (int iterator = 0; iterator < collageResIds.length; iterator++) {
            // One cell per mask shape, built once. Each listener captures its position to know
            // which cell to highlight and which resource to load.
            itemView = getLayoutInflater().inflate(R.layout.collage_singlebg, null);
            ImageView img_Logo = (ImageView) itemView.findViewById(R.id._image);
            img_Logo.setImageResource(collageResIds[iterator]);
            maskLayout.addView(itemView);
            final int position = iterator;
            img_Logo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Highlights the tapped cell and clears the rest. Exceptions here are
                        // dropped, so the mask is still applied.
                        for (int iterator = 0; iterator < maskLayout.getChildCount(); iterator++) {
                            if (iterator == position) {
                                maskLayout.getChildAt(iterator).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            } else {
                                maskLayout.getChildAt(iterator).setBackgroundColor(Color.TRANSPARENT);
                            }

                        }
                    } catch (Exception e) {
                    }
                    maskDrawable = getResources().getDrawable(collageResIds[position]);
                    // With a color active, the mask is drawn at once in currentColor, or in white
                    // while currentColor is 0.
                    if (usingColor) {
                        if (currentColor == 0) {
                            applyColorBackground(colorMask, maskDrawable, Color.WHITE);
                        } else {
                            applyColorBackground(colorMask, maskDrawable, currentColor);
                        }
                    } else {
                        // Otherwise the choice waits 10 ms, then cuts the picked background image
                        // to the mask. If no image has been picked, it falls back to the color
                        // path.
                        final Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            public void run() {
                                if (bgDrawable == null) {
                                    if (currentColor == 0) {
                                        applyColorBackground(colorMask, maskDrawable, Color.WHITE);
                                    } else {
                                        applyColorBackground(colorMask, maskDrawable, currentColor);
                                    }
                                } else {
                                    applyMaskImage(imageMask, bgDrawable, maskDrawable);
                                }
                            }
                        }, 10);
                    }
                }
            });
        }

        // These views are assigned after the listeners above that use them, which is fine because
        // those listeners run only on later clicks.
        imageOptionScroll = (HorizontalScrollView) findViewById(R.id.image_option_layout);
        addTextOption = (ImageView) findViewById(R.id.addtext_option);
        textOptionLayout = (LinearLayout) findViewById(R.id.text_option);
        addTextOption.setOnClickListener(new AddTextListener(this));
        // fontRecycler was found earlier in onCreate, which this call needs; the fonts come from
        // app storage.
        initFontPicker();

        ArrayList<String> bgArrayList = new ArrayList<String>(Arrays.asList(getResources()
                .getStringArray(R.array.background)));

        fontColorBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // Applies the color to the current text item's editText, so a text item has to
                // exist before this bar is used.
                if (currentText.editText != null) {
                    currentText.editText.setTextColor(color);
                }
            }
        });
        stickerOption = (ImageView) findViewById(R.id.sticker_option);
        // Sticker button: it clears the other toggles and selection decorations, then opens the
        // sticker chooser or just clears stickerOpen.
        stickerOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgColorOption.setImageResource(R.mipmap.edtopt6_unpress);
                layoutOption.setImageResource(R.mipmap.edtopt1_unpress);
                bgOption.setImageResource(R.mipmap.edtopt3_unpress);
                addTextOption.setImageResource(R.mipmap.edtopt4_unpress);
                bgOptionOpen = false;
                textEditing = false;
                layoutOptionOpen = false;
                bgColorOpen = false;
                for (int iterator = 1; iterator <= CollageItemRegistry.items.size(); iterator++) {
                    // hide the border of every collage item and make its background transparent
                    CollageItemRegistry.items.get(iterator - 1).setBorderVisible(false);
                    CollageItemRegistry.items.get(iterator - 1).setBackgroundResource(R.drawable.bkgtrns);
                }
                if (currentText != null) {
                    currentText.deleteHandle.setVisibility(View.GONE);
                    currentText.rotateHandle.setVisibility(View.GONE);
                    currentText.scaleHandle.setVisibility(View.GONE);
                    currentText.editHandle.setVisibility(View.GONE);
                    currentText.editText.setFocusable(false);
                }
                if (stickerView != null) {
                    stickerView.setShowBorder(false);
                    stickerView.setShowIcons(false);
                    stickerView.invalidate();
                }

                // Opening hides every panel and shows a 1.5 second progress dialog. It then starts
                // the sticker chooser as request 603 and shows an interstitial if one is loaded.
                if (!stickerOpen) {
                    stickerOpen = true;
                    stickerOption.setImageResource(R.mipmap.edtopt5_press);
                    maskScroll.setVisibility(View.GONE);
                    backgroundScroll.setVisibility(View.GONE);
                    textOptionLayout.setVisibility(View.GONE);
                    imageOptionScroll.setVisibility(View.GONE);
                    bgColorBar.setVisibility(View.GONE);
                    final ProgressDialog pd = new ProgressDialog(ActivityEditorSinglePhoto.this);
                    pd.setMessage("Loading ads...");
                    pd.setCancelable(false);
                    pd.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            Intent intent = new Intent(ActivityEditorSinglePhoto.this, ActivityChooseStickers.class);
                            startActivityForResult(intent, 603);
                            showInterstitialAd();
                        }
                    }, 1500);

                } else {
                    // A tap while stickerOpen is true only clears the flag; onActivityResult also
                    // clears it when the chooser returns.
                    stickerOpen = false;
                }
                // This runs in both branches, so the icon always ends unpressed, even right after
                // being set to pressed above.
                stickerOption.setImageResource(R.mipmap.edtopt5_unpress);
            }
        });
        stickerView = (MainStickerView) findViewById(R.id.sticker_view);
        // for image change
        changeImageOption = (ImageView) findViewById(R.id.changeimage_option);
        changeImageOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a gallery pick whose result comes back as request 103.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, 103);
            }
        });
        filterOption = (ImageView) findViewById(R.id.filter_b_option);
        filterOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityEditorSinglePhoto.this, ActivityEffects.class);
                startActivityForResult(intent, 102);
            }
        });
        cropOption = (ImageView) findViewById(R.id.crop_option);
        cropOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The crop screen receives the working bitmap through the static field, not an
                // intent extra; it is the same object, not a copy.
                cropBitmap = editBitmap;
                Intent intent = new Intent(ActivityEditorSinglePhoto.this, ActivityCropPhoto.class);
                startActivityForResult(intent, 101);
            }
        });
        leftOption = (ImageView) findViewById(R.id.left_option);
        leftOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rotates only the view, not editBitmap, so crop and flips still work on the
                // unrotated pixels. Negative degrees turn counter-clockwise.
                photoView.setRotation(photoView.getRotation() - 90);
            }
        });
        rightOption = (ImageView) findViewById(R.id.right_option);
        rightOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns the view 90 degrees clockwise; like the left button, it leaves editBitmap
                // unrotated.
                photoView.setRotation(photoView.getRotation() + 90);
            }
        });
        horizontalFlipOption = (ImageView) findViewById(R.id.horizontal_option);
        horizontalFlipOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flipped bitmap replaces editBitmap, so later crops and flips start from it,
                // and it is shown at once.
                editBitmap = BitmapFlipper.flip(editBitmap, 1);
                photoView.setImageBitmap(editBitmap);
            }
        });
        verticalFlipOption = (ImageView) findViewById(R.id.vertical_option);
        verticalFlipOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same as the horizontal flip, with the other flip mode.
                editBitmap = BitmapFlipper.flip(editBitmap, 2);
                photoView.setImageBitmap(editBitmap);
            }
        });
        backOption = (ImageView) findViewById(R.id.screen_backimg);
        backOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Request codes: 101 is crop, 102 filter, 103 gallery pick and 603 the sticker chooser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Requests 101 and 102 redisplay a static bitmap whatever the result code, so a cancelled
        // crop still shows cropBitmap.
        if (requestCode == 101) {
            photoView.setImageBitmap(cropBitmap);
        } else if (requestCode == 102) {
            photoView.setImageBitmap(editBitmap);
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            Toast.makeText(ActivityEditorSinglePhoto.this, "Photo Changed", Toast.LENGTH_SHORT).show();
            cropBitmap = loadPickedBitmap(intent);
            editBitmap = loadPickedBitmap(intent);
            photoView.setImageBitmap(loadPickedBitmap(intent));
        } else if (requestCode == 603) {
            // The chooser has closed, so the next sticker tap opens it again.
            stickerOpen = false;
            if (resultCode == RESULT_OK) {
                // The chooser leaves its pick in a static path. A null path or any result other
                // than RESULT_OK adds no sticker.
                String stickerPath = ActivityChooseStickers.chosenSticker;
                if (stickerPath != null) {
                    Bitmap stickerBitmap = BitmapFactory.decodeFile(stickerPath);
                    stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), stickerBitmap)));
                }
            }
        }
    }

    /**
     * Configures the shared ImageLoader singleton with disk caching, exact scaling, ARGB_4444
     * bitmaps and a weak-reference memory cache. Only the second builder's options are kept, in
     * displayOptions.
     */
    void initImageLoader() {
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheOnDisc(true).imageScaleType(ImageScaleType.NONE).
                delayBeforeLoading(0).
                bitmapConfig(Bitmap.Config.ARGB_4444).
                build();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        displayOptions = builder.cacheOnDisc(true).
                imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_4444).
                build();
        ImageLoader loader = ImageLoader.getInstance();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        config.defaultDisplayImageOptions(displayOptions).memoryCache(new WeakMemoryCache());
        loader.init(config.build());
    }

    /**
     * Loads one interstitial for the ad unit in R.string.full_id. On failure the field is set to
     * null, so showInterstitialAd shows nothing.
     */
    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(ActivityEditorSinglePhoto.this, getString(R.string.full_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        ActivityEditorSinglePhoto.this.interstitialAd = interstitialAd;
                    }
                });
    }

    /**
     * Shows the loaded ad, if there is one. The field is cleared as soon as the ad appears, so
     * each load is shown at most once, and nothing here loads another.
     */
    void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(ActivityEditorSinglePhoto.this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    interstitialAd = null;
                }
            });
        }
    }

    /**
     * Goes over every CollageItemView child of middleLayout, hiding its handles, making its text
     * unfocusable and hiding the keyboard. currentText ends on the last text item visited, which
     * may be one that was just removed.
     */
    public void deselectTextStickers() {
        for (int index = 0; index < this.middleLayout.getChildCount(); index++) {
            if (this.middleLayout.getChildAt(index) instanceof CollageItemView) {
                currentText = (CollageItemView) this.middleLayout.getChildAt(index);
                currentText.deleteHandle.setVisibility(View.GONE);
                currentText.rotateHandle.setVisibility(View.GONE);
                currentText.scaleHandle.setVisibility(View.GONE);
                currentText.editHandle.setVisibility(View.GONE);
                currentText.editText.setFocusable(false);
                currentText.editText.setFocusableInTouchMode(false);
                currentText.editText.setClickable(false);
                currentText.editText.setSelected(false);
                currentText.editText.setCursorVisible(false);
                // Text items left empty are removed instead of kept.
                // The next child moves into this index, so it is read again.
                if (currentText.editText.getText().toString().isEmpty()) {
                    this.middleLayout.removeView(currentText);
                    index--;
                }
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // Runs once per text item, each time with that item's window token.
                imm.hideSoftInputFromWindow(currentText.getWindowToken(), 0);
            }
        }
    }

    /**
     * Fills the whole middleLayout with the color and keeps it only where the mask is opaque
     * (DST_IN), then sets the result as maskView's background. middleLayout must be laid out, and
     * the mask drawable must be a BitmapDrawable or the cast throws.
     */
    public void applyColorBackground(ImageView maskView, Drawable maskedDrawable, int color) {
        // The result always goes to colorMask and imageMask is hidden, whatever maskView is;
        // callers pass colorMask.
        colorMask.setVisibility(View.VISIBLE);
        imageMask.setVisibility(View.GONE);
        maskBitmap = ((BitmapDrawable) maskedDrawable).getBitmap();
        // colorBitmap has middleLayout's own size, so on the tall-screen branch its centering
        // offset is 0 and it lands at the origin.
        Bitmap colorBitmap = Bitmap.createBitmap(middleLayout.getWidth(), middleLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(colorBitmap);
        canvas.drawColor(color);
        // Stored so that a later mask choice or color change reuses this color.
        currentColor = color;
        backgroundImage.setBackgroundResource(0);
        backgroundImage.setBackgroundColor(color);
        maskView.setBackground(null);

        Bitmap resultBitmap2 = Bitmap.createBitmap(middleLayout.getWidth(), middleLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(resultBitmap2);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // On screens at least 2000 pixels tall, the mask goes to x = maskWidth/16 and y =
        // maskHeight - 100, so an 800x1000 mask lands at (50, 900). Shorter screens center it,
        // putting that mask at (140, 100) in a 1080x1200 layout. DST_IN keeps the color only where
        // the mask has alpha, and the rest ends up transparent.
        if (screenHeight >= 2000) {
            canvas2.drawBitmap(colorBitmap, (middleLayout.getWidth() / 2) - (colorBitmap.getWidth() / 2), (middleLayout.getHeight() / 2) - (colorBitmap.getHeight() / 2), null);
            canvas2.drawBitmap(maskBitmap,
                    (middleLayout.getWidth() / 2) - (colorBitmap.getWidth() / 2) + (maskBitmap.getWidth() / 16),
                    (middleLayout.getHeight() / 2) - (colorBitmap.getHeight() / 2) + (maskBitmap.getHeight() - 100),
                    paint);
        } else {
            canvas2.drawBitmap(colorBitmap, 0, 0, null);
            canvas2.drawBitmap(maskBitmap, (middleLayout.getWidth() / 2) - (maskBitmap.getWidth() / 2), (middleLayout.getHeight() / 2) - (maskBitmap.getHeight() / 2), paint);
        }
        BitmapDrawable back = new BitmapDrawable(this.getResources(), resultBitmap2);
        maskView.setBackground(back);

    }

    /**
     * Tiles imgDrawable across backgroundImage. After 10 ms it captures backgroundImage, cuts it
     * to the mask with DST_IN, and puts the result into img stretched with FIT_XY. A null
     * maskDrawable leaves only the tiled background. backgroundImage must be laid out when the
     * runnable runs, because captureView needs a nonzero size.
     */
    public void applyMaskImage(final ImageView img, final Drawable imgDrawable, final Drawable maskDrawable) {
        colorMask.setVisibility(View.GONE);
        imageMask.setVisibility(View.VISIBLE);
        Bitmap src = drawableToBitmap(imgDrawable);
        BitmapDrawable drawable = new BitmapDrawable(src);
        // REPEAT on both axes tiles the image at its pixel size instead of stretching it.
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        backgroundImage.setBackground(drawable);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (maskDrawable != null) {
                    maskBitmap = drawableToBitmap(maskDrawable);
                    // Each captureView call allocates a new bitmap, and the first two calls here
                    // only supply the size, which is backgroundImage's.
                    Bitmap resultBitmap = Bitmap.createBitmap(captureView(backgroundImage).getWidth(),
                            captureView(backgroundImage).getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(resultBitmap);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    Bitmap background = captureView(backgroundImage);
                    // Same placement rule as applyColorBackground. The captured background has the
                    // result's size, so its own offset is 0.
                    if (screenHeight >= 2000) {
                        canvas.drawBitmap(background, resultBitmap.getWidth() / 2 - (background.getWidth() / 2), resultBitmap.getHeight() / 2 - (background.getHeight() / 2), null);
                        canvas.drawBitmap(maskBitmap,
                                (resultBitmap.getWidth() / 2) - (background.getWidth() / 2) + (maskBitmap.getWidth() / 16),
                                (resultBitmap.getHeight() / 2) - (background.getHeight() / 2) + (maskBitmap.getHeight() - 100),
                                paint);
                    } else {
                        canvas.drawBitmap(background, 0, 0, null);
                        canvas.drawBitmap(maskBitmap,
                                (resultBitmap.getWidth() / 2) - (maskBitmap.getWidth() / 2),
                                (resultBitmap.getHeight() / 2) - (maskBitmap.getHeight() / 2),
                                paint);
                    }
                    paint.setXfermode(null);
                    img.setImageBitmap(resultBitmap);
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }
        }, 10);
    }

    /**
     * Appends one cell per background resource to backgroundLayout and highlights selectedPos;
     * callers must clear backgroundLayout first. A tap records the index, turns off color mode,
     * clears backgroundImage's background, posts applyMaskImage with the current mask after 10 ms,
     * and rebuilds the list so the highlight moves.
     */
    public void populateBackgroundList(int selectedPos) {
        for (int iterator = 0; iterator < backgroundResIds.length; iterator++) {
            itemView = getLayoutInflater().inflate(R.layout.collage_singlebg, null);
            ImageView img_Logo = (ImageView) itemView.findViewById(R.id._image);
            RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.selected_img);
            img_Logo.setImageResource(backgroundResIds[iterator]);
            backgroundLayout.addView(itemView);
            if (selectedPos == iterator) {
                layout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            } else {
                layout.setBackgroundColor(Color.TRANSPARENT);
            }
            final int position = iterator;
            img_Logo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selectedBgIndex = position;
                    usingColor = false;
                    bgDrawable = getResources().getDrawable(backgroundResIds[position]);
                    backgroundImage.setBackgroundResource(0);
                    backgroundImage.setBackgroundColor(Color.TRANSPARENT);
                    final Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        public void run() {
                            // maskDrawable may still be null here, in which case only the tiled
                            // background is shown.
                            applyMaskImage(imageMask, bgDrawable, maskDrawable);
                        }
                    }, 10);
                    // The list is rebuilt inside the click handler; the posted runnable reads only
                    // fields, not the removed cells.
                    backgroundLayout.removeAllViews();
                    populateBackgroundList(selectedBgIndex);
                }
            });
        }
    }

    /**
     * Sets the background color; once a mask has been drawn, with a color or a background image,
     * the color is also recomposed through the current mask into img.
     */
    public void applyColorMask(ImageView img, int color) {
        colorMask.setVisibility(View.VISIBLE);
        imageMask.setVisibility(View.GONE);
        currentColor = color;
        // maskBitmap stays null until a mask has been drawn, so before that only backgroundImage's
        // color changes.
        if (maskBitmap == null) {
            img.setBackground(null);
            backgroundImage.setBackgroundResource(0);
            backgroundImage.setBackgroundColor(color);
        } else {
            backgroundImage.setBackgroundResource(0);
            backgroundImage.setBackgroundColor(color);
            // the color fills the area that the mask keeps
            Bitmap colorBitmap = Bitmap.createBitmap(middleLayout.getWidth(), middleLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(colorBitmap);
            canvas.drawColor(color);

            img.setBackground(null);

            Bitmap resultBitmap2 = Bitmap.createBitmap(middleLayout.getWidth(), middleLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(resultBitmap2);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // Same placement as applyColorBackground: on tall screens the mask sits at
            // (maskWidth/16, maskHeight - 100), otherwise it is centered in middleLayout.
            if (screenHeight >= 2000) {
                canvas2.drawBitmap(colorBitmap, (middleLayout.getWidth() / 2) - (colorBitmap.getWidth() / 2), (middleLayout.getHeight() / 2) - (colorBitmap.getHeight() / 2), null);
                canvas2.drawBitmap(maskBitmap,
                        (middleLayout.getWidth() / 2) - (colorBitmap.getWidth() / 2) + (maskBitmap.getWidth() / 16),
                        (middleLayout.getHeight() / 2) - (colorBitmap.getHeight() / 2) + (maskBitmap.getHeight() - 100),
                        paint);
            } else {
                canvas2.drawBitmap(colorBitmap, 0, 0, null);
                canvas2.drawBitmap(maskBitmap, (middleLayout.getWidth() / 2) - (maskBitmap.getWidth() / 2), (middleLayout.getHeight() / 2) - (maskBitmap.getHeight() / 2), paint);
            }
            paint.setXfermode(null);
            BitmapDrawable back = new BitmapDrawable(this.getResources(), resultBitmap2);
            img.setBackground(back);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * Saves middleLayout as a PNG. It renders on the main thread in onPreExecute and writes the
     * file in doInBackground. On success it scans the file, clears the collage registry and opens
     * the share screen after 1.5 s; on failure it shows a toast. Results pass through
     * saveSucceeded and outputFile, and through the activity's savedPath and savedUri.
     */
    @SuppressLint("StaticFieldLeak")
    class SaveCollageTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        boolean saveSucceeded;
        File outputFile = null;
        Bitmap renderedBitmap;

        @Override
        protected void onPostExecute(Void xml) {
            super.onPostExecute(xml);
            progressDialog.dismiss();
            if (saveSucceeded) {
                // Registers the new file with the media scanner so the gallery can list it.
                MediaScannerConnection.scanFile(ActivityEditorSinglePhoto.this, new String[]{outputFile.getAbsolutePath()}, new String[]{"image/png"}, null);
                // The registry is cleared only after a successful save; a failed save keeps the
                // items.
                CollageItemRegistry.items.clear();
                final ProgressDialog pd = new ProgressDialog(ActivityEditorSinglePhoto.this);
                pd.setMessage("Loading ads...");
                pd.setCancelable(false);
                pd.show();
                new Handler().postDelayed(() -> {
                    openShareScreen(pd);
                }, 1500);
            } else {
                Toast.makeText(ActivityEditorSinglePhoto.this, "Image not saved", Toast.LENGTH_SHORT).show();
            }
        }

        private void openShareScreen(ProgressDialog pd) {
            pd.dismiss();
            Intent intent = new Intent(ActivityEditorSinglePhoto.this, ActivityShareCollage.class);
            // The share screen gets the absolute path under the extra key finalpath, and this
            // editor finishes right after.
            intent.putExtra("finalpath", savedPath);
            startActivity(intent);
            showInterstitialAd();
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityEditorSinglePhoto.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Saving collage....");
            progressDialog.show();
            // The views are drawn here, on the main thread; doInBackground only writes the file.
            renderedBitmap = renderViewToBitmap(middleLayout, middleLayout.getHeight(), middleLayout.getWidth());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The millisecond timestamp makes the name unique, as in BabyLife_Collage<millis>.png.
            // If saveFolder is null or missing, outputFile stays null, getPath throws below, and
            // the catch marks the save as failed.
            if (saveFolder != null && saveFolder.exists()) {
                outputFile = new File(saveFolder, "BabyLife_Collage" + System.currentTimeMillis() + ".png");
            }
            try {
                // A mutable ARGB_8888 copy is compressed, leaving renderedBitmap as it was drawn.
                Bitmap bitmap = renderedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                savedUri = Uri.parse("file://" + outputFile.getPath());
                savedPath = outputFile.getAbsolutePath();
                try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                    // PNG is lossless, so the quality value of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                }
                saveSucceeded = true;
            } catch (Exception error) {
                error.printStackTrace();
                saveSucceeded = false;
            }
            return null;
        }
    }

    /**
     * Shows a wait dialog and does no background work. Then, on the main thread, it displays
     * editBitmap, attaches StickerTouchListener to photoView and dismisses the dialog.
     */
    class LoadEditorImageTask extends AsyncTask<String, Integer, Long> {

        @Override
        protected Long doInBackground(String... arg0) {
            return null;
        }

        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            Log.e("middle_ly getHeight: " + middleLayout.getHeight(), "middle_ly getWidth: " + middleLayout.getWidth());
            photoView.setImageBitmap(editBitmap);
            photoView.setOnTouchListener(new StickerTouchListener(ActivityEditorSinglePhoto.this));
            loadingDialog.dismiss();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new ProgressDialog(ActivityEditorSinglePhoto.this);
            loadingDialog.setMessage("Please Wait..");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    /**
     * Lists the loaded typefaces, with each cell showing sampleText in its face. It holds the same
     * list object as fontList, not a copy.
     */
    private class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

        private List<Typeface> fonts;
        String sampleText;

        public FontAdapter(ArrayList<Typeface> fontList, String s) {
            fonts = fontList;
            sampleText = s;
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_fontitem, parent, false);
            return new FontAdapter.FontViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FontViewHolder holder, int position) {
            // The selected cell's text is black and the others use the primary color; with index
            // -1, none is black.
            if (selectedFontIndex == position)
                holder.previewText.setTextColor(Color.BLACK);
            else
                holder.previewText.setTextColor(getResources().getColor(R.color.colorPrimary));
            holder.previewText.setText(sampleText);
            holder.previewText.setTypeface(fonts.get(position));
            holder.previewText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Applies the face to the current text item, so a text item must exist, then
                    // rebinds every cell so the highlight moves.
                    selectedFontIndex = position;
                    currentText.editText.setTypeface(fonts.get(position));
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }

        public class FontViewHolder extends RecyclerView.ViewHolder {

            public TextView previewText;

            public FontViewHolder(View itemView) {
                super(itemView);
                previewText = (TextView) itemView.findViewById(R.id.tv_preview);
            }
        }

    }
}
