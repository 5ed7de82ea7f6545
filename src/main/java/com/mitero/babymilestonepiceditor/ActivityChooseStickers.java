/*
 * Lets the user pick one sticker image from category folders under the app's internal files
 * directory, shows it in a three-column grid, and publishes the chosen file's absolute path in the
 * static chosenSticker field. onCreate sets up a banner ad, wires the ten category icons,
 * configures the ImageLoader singleton and loads the first category. Tapping a category icon calls
 * loadStickers for that folder and swaps every icon between its pressed and unpressed drawable.
 * Tapping a grid cell stores the path, sets RESULT_OK and finishes; back navigation sets
 * RESULT_CANCELED instead.
 */
package com.mitero.babymilestonepiceditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.TextLabel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is the single click listener for all ten category icons; onClick tells them apart
 * by view id.
 */
public class ActivityChooseStickers extends Activity implements View.OnClickListener {

    ImageView backButton;
    String stickersDir;
    RecyclerView stickerList;
    /**
     * Grid position of the tapped sticker, or -1 for none; onBindViewHolder compares it to each
     * position to decide which cell gets the sticker_shape border, and every loadStickers call
     * resets it.
     */
    int selectedIndex = -1;

    /**
     * fileNames and filePaths are filled together in onCreate from the stickers root folder, so
     * the same index refers to the same entry in both.
     */
    ArrayList<String> fileNames = new ArrayList<>();
    ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Holds the icons in the same order as categories, so index i here and categories[i] describe
     * the same category.
     */
    ArrayList<ImageView> categoryIcons = new ArrayList<>();
    /**
     * Backing list for the grid; each TextLabel's text is an absolute file path, read by the
     * adapter through this field on every call.
     */
    ArrayList<TextLabel> stickerItems = new ArrayList<>();

    /**
     * Folder names appended to stickersDir; entry i belongs to view id stickercat(i+1) in onClick,
     * e.g. stickercat3 loads stickersDir + "Birthday".
     */
    String categories[] = {"Alphabets", "Animal", "Birthday", "Blossom", "Style", "Toys",
            "Balloons", "Baby", "Smile", "Wishes"};
    /**
     * Static so the value is still readable after this activity finishes; onCreate clears it to
     * null and only a grid tap sets it.
     */
    public static String chosenSticker;

    ImageView alphabetsIcon, animalsIcon, birthdayIcon, blossomIcon, styleIcon, toysIcon, balloonsIcon,
            babyIcon, smileIcon, wishesIcon;

    private FrameLayout adContainer;
    private AdView adView;

    /**
     * Converts the screen width from pixels to density-independent units for the anchored adaptive
     * banner, e.g. 1080 px at density 2.625 gives 411.43, cut to 411 by the int cast.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The size has to be set on adView before loadAd is called, and adView must already exist,
     * which onCreate ensures by creating it first.
     */
    private void loadAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();

        adView.setAdSize(adSize);

        adView.loadAd(adRequest);

    }

    /**
     * Rebuilds the sticker list from the files in dir; listFiles returns null when the folder is
     * missing or is not a directory, which leaves the list empty rather than throwing.
     */
    void loadStickers(String dir) {
        selectedIndex = -1;
        stickerItems.clear();
        // Swapping in a new list object is visible to an adapter already attached, because the
        // adapter reads the stickerItems field on each call instead of holding its own copy.
        stickerItems = new ArrayList<>();
        File directory = new File(dir);
        File[] files = directory.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Each entry stores the file's absolute path; entries come in whatever order
                // listFiles returns, which the file API does not guarantee.
                stickerItems.add(new TextLabel(files[i].getAbsolutePath(), true));
            }
        }

        // A new adapter is attached only when the folder has at least one file; an empty folder
        // empties the adapter already attached.
        if (stickerItems.size() > 0) {
            StickerAdapter adapter = new StickerAdapter();
            stickerList.setAdapter(adapter);
        } else if (stickerList.getAdapter() != null) {
            stickerList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Non-static inner class, so it reads the activity's stickerItems and selectedIndex directly
     * and can call setResult and finish on the activity.
     */
    class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        @Override
        public int getItemCount() {
            return stickerItems.size();
        }

        @Override
        public void onBindViewHolder(ActivityChooseStickers.StickerAdapter.StickerViewHolder holder,
                                     final int position) {

            // Both branches set the background because holders are recycled; without the else, a
            // reused cell would keep an old highlight.
            if (selectedIndex == position) {
                holder.border.setBackgroundResource(R.drawable.sticker_shape);
            } else {
                holder.border.setBackgroundColor(Color.TRANSPARENT);
            }

            final TextLabel label = stickerItems.get(position);

            File file = new File(label.text);
            Uri imageUri = Uri.fromFile(file);
            String filePath = Uri.decode(imageUri.toString());

            // Relies on the singleton having been initialised in onCreate before the first
            // loadStickers call, since displayImage runs during binding.
            ImageLoader.getInstance().displayImage(filePath, holder.thumbnail);

            // The listener is set again on every bind so that it captures this bind's position and
            // label rather than those of an earlier item shown in the same recycled holder.
            holder.border.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedIndex = position;
                    chosenSticker = label.text;
                    // A null path means no sticker was picked, so the screen stays open and shows
                    // a toast instead of returning RESULT_OK.
                    if (chosenSticker != null) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(ActivityChooseStickers.this, "Please choose sticker",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the item view itself; parent is
            // passed only so the layout params are resolved.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.appstickers_single, parent, false);

            return new StickerViewHolder(v);
        }

        /**
         * Caches the thumbnail and the clickable border layout so binding avoids repeated
         * findViewById calls.
         */
        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public LinearLayout border;

            public StickerViewHolder(View v) {
                super(v);
                thumbnail = v.findViewById(R.id.pip_tiny);
                border = v.findViewById(R.id.border);

            }
        }
    }


    /**
     * Sets RESULT_CANCELED, as opposed to the RESULT_OK set by a sticker tap; the back button's
     * delayed handler also ends up here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Each case loads the folder for categories[k] and then sets only the tapped icon to its
     * _press drawable and the other nine to _unpress. For example, stickercat4 loads the "Blossom"
     * folder and marks blossomIcon as pressed. Adding a category needs a new array entry, a new
     * case and a new line in every existing case.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stickercat1:
                loadStickers(stickersDir + categories[0]);
                alphabetsIcon.setImageResource(R.drawable.alphabetstck_press);
                animalsIcon.setImageResource(R.drawable.animalstck_unpress);
                birthdayIcon.setImageResource(R.drawable.birthadaystck_unpress);
                blossomIcon.setImageResource(R.drawable.flowersstck_unpress);
                styleIcon.setImageResource(R.drawable.trendstck_unpress);
                toysIcon.setImageResource(R.drawable.gamestck_unpress);
                balloonsIcon.setImageResource(R.drawable.balloonsstck_unpress);
                babyIcon.setImageResource(R.drawable.babyboystck_unpress);
                smileIcon.setImageResource(R.drawable.emojistck_unpress);
                wishesIcon.setImageResource(R.drawable.wishesstck_unpress);
                break;
            case R.id.stickercat2:
                loadStickers(stickersDir + categories[1]);
                alphabetsIcon.setImageResource(R.drawable.alphabetstck_unpress);
                animalsIcon.setImageResource(R.drawable.animalstck_press);
                birthdayIcon.setImageResource(R.drawable.birthadaystck_unpress);
                blossomIcon.setImageResource(R.drawable.flowersstck_unpress);
                styleIcon.setImageResource(R.drawable.trendstck_unpress);
                toysIcon.setImageResource(R.drawable.gamestck_unpress);
                balloonsIcon.setImageResource(R.drawable.balloonsstck_unpress);
                babyIcon.setImageResource(R.drawable.babyboystck_unpress);
                smileIcon.setImageResource(R.drawable.emojistck_unpress);
                wishesIcon.setImageResource(R.drawable.wishesstck_unpress);
                break;
            case R.id.stickercat3:
                loadStickers(stickersDir + categories[2]);
                alphabetsIcon.setImageResource(R.drawable.alphabetstck_unpress);
                animalsIcon.setImageResource(R.drawable.animalstck_unpress);
                birthdayIcon.setImageResource(R.drawable.birthadaystck_press);
                blossomIcon.setImageResource(R.drawable.flowersstck_unpress);
                styleIcon.setImageResource(R.drawable.trendstck_unpress);
                toysIcon.setImageResource(R.drawable.gamestck_unpress);
                balloonsIcon.setImageResource(R.drawable.balloonsstck_unpress);
                babyIcon.setImageResource(R.drawable.babyboystck_unpress);
                smileIcon.setImageResource(R.drawable.emojistck_unpress);
                wishesIcon.setImageResource(R.drawable.wishesstck_unpress);
                break;
            case R.id.stickercat4:
                loadStickers(stickersDir + categories[3]);
                alphabetsIcon.setImageResource(R.drawable.alphabetstck_unpress);
                animalsIcon.setImageResource(R.drawable.animalstck_unpress);
                birthdayIcon.setImageResource(R.drawable.birthadaystck_unpress);
                blossomIcon.setImageResource(R.drawable.flowersstck_press);
                styleIcon.setImageResource(R.drawable.trendstck_unpress);
                toysIcon.setImageResource(R.drawable.gamestck_unpress);
                balloonsIcon.setImageResource(R.drawable.balloonsstck_unpress);
                babyIcon.setImageResource(R.drawable.babyboystck_unpress);
                smileIcon.setImageResource(R.drawable.emojistck_unpress);
                wishesIcon.setImageResource(R.drawable.wishesstck_unpress);
                break;
            case R.id.stickercat5:
                loadStickers(stickersDir + categories[4]);
                alphabetsIcon.setImageResource(R.drawable.alphabetstck_unpress);
                animalsIcon.setImageResource(R.drawable.animalstck_unpress);
                birthdayIcon.setImageResource(R.drawable.birthadaystck_unpress);
                blossomIcon.setImageResource(R.drawable.flowersstck_unpress);
                styleIcon.setImageResource(R.drawable.trendstck_press);
                toysIcon.setImageResource(R.drawable.gamestck_unpress);
                balloonsIcon.setImageResource(R.drawable.balloonsstck_unpress);
                babyIcon.setImageResource(R.drawable.babyboystck_unpress);
                smileIcon.setImageResource(R.drawable.emojistck_unpress);
                wishesIcon.setImageResource(R.drawable.wishesstck_unpress);
                break;
            case R.id.stickercat6:
                loadStickers(stickersDir + categories[5]);
                alphabetsIcon.setImageResource(R.drawable.alphabetstck_unpress);
                animalsIcon.setImageResource(R.drawable.animalstck_unpress);
                birthdayIcon.setImageResource(R.drawable.birthadaystck_unpress);
                blossomIcon.setImageResource(R.drawable.flowersstck_unpress);
                styleIcon.setImageResource(R.drawable.trendstck_unpress);
                toysIcon.setImageResource(R.drawable.gamestck_press);
                balloonsIcon.setImageResource(R.drawable.balloonsstck_unpress);
                babyIcon.setImageResource(R.drawable.babyboystck_unpress);
                smileIcon.setImageResource(R.drawable.emojistck_unpress);
                wishesIcon.setImageResource(R.drawable.wishesstck_unpress);
                break;
            case R.id.stickercat7:
                loadStickers(stickersDir + categories[6]);
                alphabetsIcon.setImageResource(R.drawable.alphabetstck_unpress);
                animalsIcon.setImageResource(R.drawable.animalstck_unpress);
                birthdayIcon.setImageResource(R.drawable.birthadaystck_unpress);
                blossomIcon.setImageResource(R.drawable.flowersstck_unpress);
                styleIcon.setImageResource(R.drawable.trendstck_unpress);
                toysIcon.setImageResource(R.drawable.gamestck_unpress);
                balloonsIcon.setImageResource(R.drawable.balloonsstck_press);
                babyIcon.setImageResource(R.drawable.babyboystck_unpress);
                smileIcon.setImageResource(R.drawable.emojistck_unpress);
                wishesIcon.setImageResource(R.drawable.wishesstck_unpress);
                break;
            case R.id.stickercat8:
                loadStickers(stickersDir + categories[7]);
                alphabetsIcon.setImageResource(R.drawable.alphabetstck_unpress);
                animalsIcon.setImageResource(R.drawable.animalstck_unpress);
                birthdayIcon.setImageResource(R.drawable.birthadaystck_unpress);
                blossomIcon.setImageResource(R.drawable.flowersstck_unpress);
                styleIcon.setImageResource(R.drawable.trendstck_unpress);
                toysIcon.setImageResource(R.drawable.gamestck_unpress);
                balloonsIcon.setImageResource(R.drawable.balloonsstck_unpress);
                babyIcon.setImageResource(R.drawable.babyboystck_press);
                smileIcon.setImageResource(R.drawable.emojistck_unpress);
                wishesIcon.setImageResource(R.drawable.wishesstck_unpress);
                break;
            case R.id.stickercat9:
                loadStickers(stickersDir + categories[8]);
                alphabetsIcon.setImageResource(R.drawable.alphabetstck_unpress);
                animalsIcon.setImageResource(R.drawable.animalstck_unpress);
                birthdayIcon.setImageResource(R.drawable.birthadaystck_unpress);
                blossomIcon.setImageResource(R.drawable.flowersstck_unpress);
                styleIcon.setImageResource(R.drawable.trendstck_unpress);
                toysIcon.setImageResource(R.drawable.gamestck_unpress);
                balloonsIcon.setImageResource(R.drawable.balloonsstck_unpress);
                babyIcon.setImageResource(R.drawable.babyboystck_unpress);
                smileIcon.setImageResource(R.drawable.emojistck_press);
                wishesIcon.setImageResource(R.drawable.wishesstck_unpress);
                break;
            // The last case uses index 9, the final entry of categories; other view ids fall
            // through to default and do nothing.
            case R.id.stickercat10:
                loadStickers(stickersDir + categories[9]);
                alphabetsIcon.setImageResource(R.drawable.alphabetstck_unpress);
                animalsIcon.setImageResource(R.drawable.animalstck_unpress);
                birthdayIcon.setImageResource(R.drawable.birthadaystck_unpress);
                blossomIcon.setImageResource(R.drawable.flowersstck_unpress);
                styleIcon.setImageResource(R.drawable.trendstck_unpress);
                toysIcon.setImageResource(R.drawable.gamestck_unpress);
                balloonsIcon.setImageResource(R.drawable.balloonsstck_unpress);
                babyIcon.setImageResource(R.drawable.babyboystck_unpress);
                smileIcon.setImageResource(R.drawable.emojistck_unpress);
                wishesIcon.setImageResource(R.drawable.wishesstck_press);
                break;
            default:
                break;
        }
    }

    /**
     * The order of steps matters here: setContentView must come before findViewById, adView before
     * loadAd, and the ImageLoader setup and layout manager before the first loadStickers call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_stickers);

        adContainer = findViewById(R.id.ad_view_container);

        // The banner view is created in code, given the unit id from resources and placed in the
        // layout's container.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_id));
        adContainer.addView(adView);

        loadAd();

        backButton = findViewById(R.id.screen_backimg);
        stickerList = findViewById(R.id.babylife_stickers);

        // Clears any path left over from an earlier visit, because the static field outlives the
        // previous activity instance.
        chosenSticker = null;

        alphabetsIcon = findViewById(R.id.stickercat1);
        animalsIcon = findViewById(R.id.stickercat2);
        birthdayIcon = findViewById(R.id.stickercat3);
        blossomIcon = findViewById(R.id.stickercat4);
        styleIcon = findViewById(R.id.stickercat5);
        toysIcon = findViewById(R.id.stickercat6);
        balloonsIcon = findViewById(R.id.stickercat7);
        babyIcon = findViewById(R.id.stickercat8);
        smileIcon = findViewById(R.id.stickercat9);
        wishesIcon = findViewById(R.id.stickercat10);

        alphabetsIcon.setOnClickListener(this);
        animalsIcon.setOnClickListener(this);
        birthdayIcon.setOnClickListener(this);
        blossomIcon.setOnClickListener(this);
        styleIcon.setOnClickListener(this);
        toysIcon.setOnClickListener(this);
        balloonsIcon.setOnClickListener(this);
        babyIcon.setOnClickListener(this);
        smileIcon.setOnClickListener(this);
        wishesIcon.setOnClickListener(this);

        // The add order must match categories so that the indexes line up.
        categoryIcons.add(alphabetsIcon);
        categoryIcons.add(animalsIcon);
        categoryIcons.add(birthdayIcon);
        categoryIcons.add(blossomIcon);
        categoryIcons.add(styleIcon);
        categoryIcons.add(toysIcon);
        categoryIcons.add(balloonsIcon);
        categoryIcons.add(babyIcon);
        categoryIcons.add(smileIcon);
        categoryIcons.add(wishesIcon);

        // Disk caching is on, images are scaled exactly to the target view, and ARGB_4444 uses 2
        // bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisc(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.ARGB_4444);
        DisplayImageOptions options = builder.build();

        ImageLoader imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
        configBuilder.defaultDisplayImageOptions(options);
        // The weak-reference memory cache lets the garbage collector reclaim cached bitmaps when
        // memory is short.
        configBuilder.memoryCache(new WeakMemoryCache());
        ImageLoaderConfiguration config = configBuilder.build();
        imageLoader.init(config);

        // The grid shows three stickers per row.
        stickerList.setLayoutManager(new GridLayoutManager(this, 3));
        // The trailing slash lets a category name be appended directly, e.g. stickersDir + "Toys";
        // the directory on the next line is the same folder without the slash.
        stickersDir = getFilesDir() + "/babylife/stickers/";
        File directory = new File(getFilesDir() + "/babylife/stickers");

        // Lists the stickers root, whose entries are the category folders; a null result leaves
        // both name lists empty.
        File[] files = directory.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = new File(files[i].getAbsolutePath());
                fileNames.add(file.getName());
                filePaths.add(files[i].getAbsolutePath());
            }
        }

        // The first category is shown on open; the icon drawables are not changed here, so their
        // initial look comes from the layout.
        loadStickers(stickersDir + categories[0]);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Close the screen after a short delay
                Handler handler = new Handler();
                // Waits 100 ms on the current thread's looper before running the same back
                // handling as the system back key, which sets RESULT_CANCELED.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                }, 100);
            }
        });
    }

}
