/*
 * Builds the multi-photo collage screen. Photos from ActivityStartCollage.selectedImagePaths are
 * laid out in a grid, and a row of six options each opens one panel (tools, backgrounds,
 * background colour, fonts, text colour) or the sticker picker. Crop, filter and rotate pass the
 * tapped photo to another screen through a public static bitmap. When that screen returns
 * RESULT_OK, onActivityResult puts the bitmap from the same static back into the photo. Text items
 * are CollageItemViews added to collageArea and tracked by textOverlay, which the font and text
 * colour panels change. resetOptions may only run after onCreate has found the views, because it
 * touches every option icon and panel.
 */
package com.mitero.babymilestonepiceditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.BitmapDecoder;
import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.CollageItemRegistry;
import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.CollageItemView;
import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.PhotoSelectListener;
import com.mitero.babymilestonepiceditor.DataHandlers.DrawableSticker;
import com.mitero.babymilestonepiceditor.DataHandlers.MainStickerView;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Collage editor for several photos: the chosen photos in a grid, each croppable, filterable and
 * rotatable, over a background image or colour, with text items and stickers on top, then saved
 * as PNG. The public statics are read by ItemTouchListener, PhotoSelectListener and the crop,
 * effects and rotate screens.
 */
public class ActivityEditorMultiPhoto extends AppCompatActivity {

    /**
     * Set true once this editor is created; nothing here sets it back.
     */
    public static boolean editorActive = false;
    /**
     * Which option is open; toggleOption and resetOptions keep each flag in step with its pressed
     * icon and visible panel.
     */
    public static Boolean toolsOpen = false, bgOptionOpen = false, bgColorOpen = false,
            textOpen = false, stickerOpen = false, textColorOpen = false;
    public static ImageView toolsOption, bgOption, bgColorOption, addTextOption, stickerOption, textColorOption;
    public static View mainPanel, detailPanel, toolPanel, textColorPanel, bgColorPanel, fontPanel;
    public static MainStickerView stickerView;
    /**
     * Hand-off bitmaps: a tool stores the selected photo's bitmap here before starting its screen,
     * and onActivityResult reads the same field back.
     */
    public static Bitmap rotateSourceBitmap, cropSourceBitmap, cropResultBitmap, filterSourceBitmap;
    /**
     * The selected text item; PhotoSelectListener sets it.
     */
    public CollageItemView textOverlay;
    /**
     * The view that saveCollage renders to PNG, and the parent of every text item.
     */
    RelativeLayout collageArea;
    /**
     * Every photo cell in grid order; selectPhoto and saveCollage clear the highlight on each.
     */
    ArrayList<ImageView> photoViews = new ArrayList<>();
    /**
     * Null until a photo is tapped; the tools refuse to start while it is null.
     */
    ImageView selectedPhoto;
    int[] colorSeeds = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA,
            Color.BLACK, Color.WHITE};
    int[] backgroundResIds = {R.drawable.bkg_babylife1, R.drawable.bkg_babylife2,
            R.drawable.bkg_babylife3, R.drawable.bkg_babylife4, R.drawable.bkg_babylife5,
            R.drawable.bkg_babylife6, R.drawable.bkg_babylife7, R.drawable.bkg_babylife8,
            R.drawable.bkg_babylife9, R.drawable.bkg_babylife10, R.drawable.bkg_babylife11,
            R.drawable.bkg_babylife12, R.drawable.bkg_babylife13, R.drawable.bkg_babylife14,
            R.drawable.bkg_babylife15, R.drawable.bkg_babylife16, R.drawable.bkg_babylife17,
            R.drawable.bkg_babylife18};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_multi_photo);
        editorActive = true;
        ActivityEditorSinglePhoto.editorReady = false;
        collageArea = findViewById(R.id.collage_area);
        stickerView = findViewById(R.id.sticker_view);
        mainPanel = findViewById(R.id.multi_options);
        detailPanel = findViewById(R.id.multi_detail);
        toolPanel = findViewById(R.id.multi_tools);
        // The background panel is held in EditorPanelHolder rather than in a field of this class;
        // resetOptions and the background option read it from there.
        EditorPanelHolder.panelLayout = findViewById(R.id.multi_backgrounds);
        bgColorPanel = findViewById(R.id.multi_bgcolor);
        fontPanel = findViewById(R.id.multi_fonts);
        textColorPanel = findViewById(R.id.multi_textcolor);
        toolsOption = findViewById(R.id.option1);
        bgOption = findViewById(R.id.option2);
        bgColorOption = findViewById(R.id.option3);
        addTextOption = findViewById(R.id.option4);
        stickerOption = findViewById(R.id.option5);
        textColorOption = findViewById(R.id.option6);
        // The option flags are static, so a new editor starts with every option closed.
        resetOptions();
        loadPhotos(findViewById(R.id.photo_grid));

        // Each option toggles through toggleOption and stores the returned state in its own flag,
        // so a second tap on the same option closes it.
        toolsOption.setOnClickListener(view ->
                toolsOpen = toggleOption(toolsOpen, toolsOption, R.mipmap.edtopt1_press, toolPanel));
        bgOption.setOnClickListener(view ->
                bgOptionOpen = toggleOption(bgOptionOpen, bgOption, R.mipmap.edtopt2_press, EditorPanelHolder.panelLayout));
        bgColorOption.setOnClickListener(view ->
                bgColorOpen = toggleOption(bgColorOpen, bgColorOption, R.mipmap.edtopt3_press, bgColorPanel));
        addTextOption.setOnClickListener(view -> {
            textOpen = toggleOption(textOpen, addTextOption, R.mipmap.edtopt4_press, fontPanel);
            // Opening the text option also creates a new centred text item; closing it adds
            // nothing.
            if (textOpen) {
                addTextItem();
            }
        });
        stickerOption.setOnClickListener(view -> {
            // Stickers have no panel: every option closes and the picker's result arrives as
            // request 603.
            resetOptions();
            startActivityForResult(new Intent(this, ActivityChooseStickers.class), 603);
        });
        textColorOption.setOnClickListener(view ->
                textColorOpen = toggleOption(textColorOpen, textColorOption, R.mipmap.edtopt6_press, textColorPanel));

        // Request codes 701, 702 and 703 tell onActivityResult which static bitmap to put back;
        // each tool starts only when a photo is selected.
        findViewById(R.id.tool_crop).setOnClickListener(view -> {
            cropSourceBitmap = selectedPhotoBitmap();
            if (cropSourceBitmap != null) {
                startActivityForResult(new Intent(this, ActivityCropPhoto.class), 701);
            }
        });
        findViewById(R.id.tool_filter).setOnClickListener(view -> {
            filterSourceBitmap = selectedPhotoBitmap();
            if (filterSourceBitmap != null) {
                startActivityForResult(new Intent(this, ActivityEffects.class), 702);
            }
        });
        findViewById(R.id.tool_rotate).setOnClickListener(view -> {
            rotateSourceBitmap = selectedPhotoBitmap();
            if (rotateSourceBitmap != null) {
                startActivityForResult(new Intent(this, ActivityRotate.class), 703);
            }
        });

        LinearLayout backgroundList = findViewById(R.id.multi_bg_list);
        // Each lambda keeps its own resId, so a thumbnail sets exactly the background it shows.
        for (int resId : backgroundResIds) {
            ImageView item = (ImageView) getLayoutInflater().inflate(R.layout.multi_panel_item, backgroundList, false);
            item.setImageResource(resId);
            item.setOnClickListener(view -> collageArea.setBackgroundResource(resId));
            backgroundList.addView(item);
        }
        // The colour panels must be ColorSeekBars in the layout or this cast fails. A background
        // colour replaces any chosen background image, and a chosen image replaces the colour.
        ColorSeekBar backgroundColorBar = (ColorSeekBar) bgColorPanel;
        backgroundColorBar.setColorSeeds(colorSeeds);
        backgroundColorBar.setOnColorChangeListener((barPosition, alphaPosition, color) -> collageArea.setBackgroundColor(color));
        ColorSeekBar textColorBar = (ColorSeekBar) textColorPanel;
        textColorBar.setColorSeeds(colorSeeds);
        textColorBar.setOnColorChangeListener((barPosition, alphaPosition, color) -> {
            // Text colour goes only to the current text item; with none, the change is ignored.
            if (textOverlay != null) {
                textOverlay.editText.setTextColor(color);
            }
        });
        loadFonts(findViewById(R.id.multi_font_list));

        findViewById(R.id.screen_backimg).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.screen_okimg).setOnClickListener(view -> saveCollage());
    }

    /**
     * Lays the chosen photos out in a grid of two columns, each centre-cropped in its own cell.
     */
    private void loadPhotos(LinearLayout grid) {
        ArrayList<String> paths = ActivityStartCollage.selectedImagePaths;
        LinearLayout row = null;
        for (int i = 0; i < paths.size(); i++) {
            // A new row starts at every even index. Example: five paths make rows of two, two and
            // one. Each row has height 0 and weight 1, so the rows split the grid's height
            // equally.
            if (i % 2 == 0) {
                row = new LinearLayout(this);
                grid.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            ImageView photo = (ImageView) getLayoutInflater().inflate(R.layout.multi_photo_cell, row, false);
            photo.setImageBitmap(BitmapDecoder.decodeFileScaled(paths.get(i)));
            photo.setOnClickListener(this::selectPhoto);
            row.addView(photo);
            photoViews.add(photo);
        }
    }

    void selectPhoto(View view) {
        // Only one photo is highlighted at a time: every highlight is cleared before the tapped
        // photo gets the primary colour.
        for (ImageView photo : photoViews) {
            photo.setBackgroundColor(Color.TRANSPARENT);
        }
        selectedPhoto = (ImageView) view;
        selectedPhoto.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    private Bitmap selectedPhotoBitmap() {
        if (selectedPhoto == null || selectedPhoto.getDrawable() == null) {
            Toast.makeText(this, "Select a photo", Toast.LENGTH_SHORT).show();
            return null;
        }
        // The bitmap comes from the photo's current drawable, so a photo that was cropped or
        // filtered earlier is edited again from its latest state.
        return ActivityEditorSinglePhoto.drawableToBitmap(selectedPhoto.getDrawable());
    }

    private void loadFonts(LinearLayout fontList) {
        // Reads the folder that ActivityStartCollage fills from assets; if the folder is missing,
        // listFiles gives null and the font panel stays empty.
        File[] files = new File(getFilesDir() + "/babylife/fontlist").listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            Typeface typeface = Typeface.createFromFile(file);
            View item = getLayoutInflater().inflate(R.layout.custom_fontitem, fontList, false);
            TextView preview = item.findViewById(R.id.tv_preview);
            preview.setText("ABCD");
            preview.setTypeface(typeface);
            // The typeface goes to whichever text item is current at tap time, not the one that
            // was current when the panel was built.
            preview.setOnClickListener(view -> {
                if (textOverlay != null) {
                    textOverlay.editText.setTypeface(typeface);
                }
            });
            fontList.addView(item);
        }
    }

    /**
     * Unpresses every option and hides every panel, as a touch on a text item does.
     */
    void resetOptions() {
        toolsOpen = bgOptionOpen = bgColorOpen = false;
        textOpen = stickerOpen = textColorOpen = false;
        toolsOption.setImageResource(R.mipmap.edtopt1_unpress);
        bgOption.setImageResource(R.mipmap.edtopt2_unpress);
        bgColorOption.setImageResource(R.mipmap.edtopt3_unpress);
        addTextOption.setImageResource(R.mipmap.edtopt4_unpress);
        stickerOption.setImageResource(R.mipmap.edtopt5_unpress);
        textColorOption.setImageResource(R.mipmap.edtopt6_unpress);
        detailPanel.setVisibility(View.GONE);
        mainPanel.setVisibility(View.VISIBLE);
        EditorPanelHolder.panelLayout.setVisibility(View.GONE);
        toolPanel.setVisibility(View.GONE);
        textColorPanel.setVisibility(View.GONE);
        bgColorPanel.setVisibility(View.GONE);
        fontPanel.setVisibility(View.GONE);
    }

    /**
     * Closes every option, then opens the tapped one with its panel unless it was open; returns
     * its new state.
     */
    private boolean toggleOption(boolean wasOpen, ImageView icon, int pressedIcon, View panel) {
        // Example: tapping the open tools option passes wasOpen true, so every panel stays closed
        // and false is returned; tapping it again passes false and opens it.
        resetOptions();
        if (!wasOpen) {
            icon.setImageResource(pressedIcon);
            detailPanel.setVisibility(View.VISIBLE);
            panel.setVisibility(View.VISIBLE);
        }
        return !wasOpen;
    }

    void addTextItem() {
        // Earlier items lose their handles first and empty ones are removed, so only the new item
        // is shown as editable.
        hideTextEditors();
        textOverlay = new CollageItemView(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textOverlay.getLayoutParams();
        // Centring example: an area of 1080 by 1200 pixels and an item of 600 by 360 give margins
        // of 240 and 420.
        params.leftMargin = (collageArea.getWidth() - params.width) / 2;
        params.topMargin = (collageArea.getHeight() - params.height) / 2;
        collageArea.addView(textOverlay);
        // ItemTouchListener triggers this click on touch down (see CollageItemView), which makes
        // the item current.
        textOverlay.setOnClickListener(new PhotoSelectListener(this, textOverlay));
    }

    /**
     * Hides the handles of every text item and drops the ones left empty.
     */
    public void hideTextEditors() {
        // Walks backwards so that removing an empty item does not shift the index of children
        // still to be visited.
        for (int i = collageArea.getChildCount() - 1; i >= 0; i--) {
            if (collageArea.getChildAt(i) instanceof CollageItemView) {
                CollageItemView item = (CollageItemView) collageArea.getChildAt(i);
                item.deleteHandle.setVisibility(View.GONE);
                item.rotateHandle.setVisibility(View.GONE);
                item.scaleHandle.setVisibility(View.GONE);
                item.editHandle.setVisibility(View.GONE);
                item.editText.setFocusable(false);
                item.editText.setFocusableInTouchMode(false);
                item.editText.setCursorVisible(false);
                if (item.editText.getText().toString().isEmpty()) {
                    collageArea.removeView(item);
                }
            }
        }
        // The keyboard is hidden in every case, even when no item was being edited.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(collageArea.getWindowToken(), 0);
    }

    /**
     * Renders the collage area without selections to a PNG in the save folder and opens the share
     * screen.
     */
    void saveCollage() {
        // Text handles, the sticker border and icons, and the photo highlight are all turned off
        // before capture so none of them appear in the PNG.
        hideTextEditors();
        stickerView.setShowBorder(false);
        stickerView.setShowIcons(false);
        for (ImageView photo : photoViews) {
            photo.setBackgroundColor(Color.TRANSPARENT);
        }
        File saveFolder = new File(Environment.getExternalStorageDirectory(), getString(R.string.savefolder));
        saveFolder.mkdirs();
        // The time in milliseconds keeps each file name distinct.
        File outputFile = new File(saveFolder, "BabyLife_Collage" + System.currentTimeMillis() + ".png");
        try (FileOutputStream fos = new FileOutputStream(outputFile)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            ActivityEditorSinglePhoto.captureView(collageArea).compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        // Lets the media store index the new file so it shows up in galleries.
        MediaScannerConnection.scanFile(this, new String[]{outputFile.getAbsolutePath()}, new String[]{"image/png"}, null);
        // The static registry would otherwise carry these items over into the next editor.
        CollageItemRegistry.items.clear();
        Intent intent = new Intent(this, ActivityShareCollage.class);
        intent.putExtra("finalpath", outputFile.getAbsolutePath());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Each branch sets the selected photo from the static its tool started with, so the tool
        // screen has to leave its result in that same field.
        if (requestCode == 701) {
            selectedPhoto.setImageBitmap(cropSourceBitmap);
        } else if (requestCode == 702) {
            selectedPhoto.setImageBitmap(filterSourceBitmap);
        } else if (requestCode == 703) {
            selectedPhoto.setImageBitmap(rotateSourceBitmap);
        } else if (requestCode == 603 && ActivityChooseStickers.chosenSticker != null) {
            Bitmap sticker = BitmapFactory.decodeFile(ActivityChooseStickers.chosenSticker);
            stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), sticker)));
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving always asks first: Yes drops the registered text items and closes the editor, No
        // keeps editing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure to discard changes?");
        builder.setPositiveButton("Yes", (dialog, which) -> {
            CollageItemRegistry.items.clear();
            finish();
        });
        builder.setNegativeButton("No", (dialog, which) -> {
        });
        builder.show();
    }
}
