/*
 * Lists the device's image folders from MediaStore. The user opens a folder and taps images into a
 * horizontal strip, and the activity returns the chosen file paths. onCreate reads min and max
 * limits from extras. A background task then groups images by bucket into folders, sorts them by
 * name and attaches the folder grid. A folder tap fills folderImages and shows the image grid. An
 * image tap appends to selectedImages and to the strip, and Back with the image grid showing
 * clears and hides it instead of leaving. The done button returns the paths under res_key only
 * when at least minSelect images are chosen.
 */
package com.mitero.babymilestonepiceditor;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.CollageItem;
import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.ImageItemAdapter;
import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.IndexListener;
import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.ItemSelectListener;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ActivityCustomGallery extends Activity implements View.OnClickListener,
        IndexListener, ItemSelectListener {

    /**
     * Height in pixels of the selection strip, worked out in onCreate from the screen height.
     */
    int selectedHeight;
    GridView imageGrid, folderGrid;
    LinearLayout selectedLayout;
    HorizontalScrollView selectedScroll;
    ImageView backButton;
    ImageItemAdapter imageAdapter;
    FolderAdapter folderAdapter;
    ProgressBar progressBar;
    /**
     * Holds selections in tap order; each item's position is the list size at the moment it was
     * added.
     */
    ArrayList<CollageItem> selectedImages = new ArrayList<>();
    /**
     * Filled off the main thread by LoadImagesTask; folderAdapter is built over this same list
     * object.
     */
    ArrayList<CollageItem> folders = new ArrayList<>();
    /**
     * Images of the open folder: showFolder appends to it and onBackPressed clears it when the
     * image grid is hidden.
     */
    ArrayList<CollageItem> folderImages = new ArrayList<CollageItem>();
    TextView titleText;
    /**
     * Defaults for the selection limits, replaced by the max_selimg and min_selimg extras when
     * extras are present.
     */
    int maxSelect = 30;
    int minSelect = 2;

    /**
     * Creates the handler on the calling thread, so that thread must have a looper. The helper
     * thread only posts the scroll back, so it runs in a later main-loop turn than addView, when
     * FOCUS_RIGHT can reach the newly added cell.
     */
    private void scrollSelectedToEnd() {
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        selectedScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                    }
                });
            }
        }).start();
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Hands the paths back under res_key with RESULT_OK and closes the gallery.
     */
    private void returnResult(ArrayList<String> paths) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("res_key", paths);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Removes the strip cell and the first list element equal to imageItem; the other items keep
     * the positions set when they were added.
     */
    private void removeSelectedView(View row, CollageItem imageItem, View deleteButton) {
        selectedLayout.removeView(row);
        selectedImages.remove(imageItem);
    }

    /**
     * Both branches make the same request; the answer comes back in onRequestPermissionsResult
     * with the given request code.
     */
    private void requestPermission(final String permission, final int permissionRequestCode) {
        boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        if (shouldShowRationale) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    permissionRequestCode);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    permissionRequestCode);

        }
    }

    @Override
    public void onItemSelected(CollageItem imageItem) {
        // Adds only while below maxSelect: with the default of 30, the 31st tap shows the toast
        // and nothing is added.
        if (selectedImages.size() < maxSelect) {
            addSelectedImage(imageItem);
        } else {
            Toast.makeText(this, "Select less than 9 images", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onIndexChanged(int index) {
        showFolder(index);
    }

    /**
     * Sets the position before adding, so the first pick gets 0. Builds a strip cell, loads its
     * thumbnail through Glide with the launcher icon as placeholder, and wires its delete button
     * to remove this cell and this item.
     */
    void addSelectedImage(final CollageItem imageItem) {
        imageItem.setPosition(selectedImages.size());

        selectedImages.add(imageItem);
        View v = View.inflate(this, R.layout.gallery_helper, null);
        ImageView imageView = v.findViewById(R.id.imageItem);
        ImageView btnDelete = v.findViewById(R.id.btnDelete);
        DrawableTypeRequest<String> request = Glide
                .with(this).load((imageItem.getPath()));
        request.placeholder(R.mipmap.ic_launcher);
        request.into(imageView);
        btnDelete.setOnClickListener(view -> removeSelectedView(v, imageItem, view));

        selectedLayout.addView(v);
        v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.abc_fade_in));
        // Scrolls after the cell is added and its fade-in has started, so the newest pick is
        // brought into view.
        scrollSelectedToEnd();
    }

    /**
     * Keeps selection order, so the result list matches the order of the taps.
     */
    ArrayList<String> collectPaths(ArrayList<CollageItem> selectedImages) {
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = 0; i < selectedImages.size(); i++) {
            paths.add(selectedImages.get(i).getPath());
        }
        return paths;
    }

    @Override
    public void onBackPressed() {
        // While a folder is open, Back only closes the image grid and resets the title; the
        // activity closes only from the folder list.
        if (imageGrid.getVisibility() == View.VISIBLE) {
            folderImages.clear();
            imageAdapter.notifyDataSetChanged();
            titleText.setText("Select Image");
            imageGrid.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.screen_okdone:
                ArrayList<String> paths = collectPaths(selectedImages);
                // Example: with minSelect 2, one pick shows the toast and two picks return the
                // result.
                if (paths.size() >= minSelect)
                    returnResult(paths);
                else {
                    Toast.makeText(this, "Select more than 1 image and less than 9 images", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_gallery);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            maxSelect = extras.getInt("max_selimg", 30);
            minSelect = extras.getInt("min_selimg", 2);
            // finish() does not stop onCreate here; views are still set up and loading still
            // starts.
            if (minSelect > maxSelect) {
                finish();
            }
            if (minSelect < 1) {
                finish();
            }
        }
        folderImages.clear();
        folderImages = new ArrayList<>();
        titleText = findViewById(R.id.fol_name);
        backButton = findViewById(R.id.screen_backimg);
        progressBar = findViewById(R.id.progloadimgs);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // 25% of the screen height, then 80% of that in whole hundreds: 1850 px gives 462, then
        // 462/100 = 4 and 4×80 = 320 px, because integer division drops the remainder.
        selectedHeight = (int) ((getDisplayMetrics(this).heightPixels / 100f) * 25f);
        selectedHeight = (selectedHeight / 100) * 80;
        imageGrid = findViewById(R.id.fol_itemlist);
        findViewById(R.id.screen_okdone).setOnClickListener(this);
        selectedLayout = findViewById(R.id.layoutListItemSelect);
        selectedScroll = findViewById(R.id.hsv_selimgs);
        selectedScroll.getLayoutParams().height = selectedHeight;
        folderGrid = findViewById(R.id.fol_list);

        ProgressDialog nDialog;

        nDialog = new ProgressDialog(this);

        nDialog.setIndeterminate(true);
        nDialog.setMessage("Loading...");

        // The adapter is made now but only set on the grid in onPostExecute, after folders is
        // filled.
        folderAdapter = new FolderAdapter(this, R.layout.simple_list_item_in_album_list, folders);
        folderAdapter.setIndexListener(this);

        // Loading starts at once if read access is granted; otherwise it waits for the permission
        // answer.
        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            new LoadImagesTask().execute();
        } else {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1001);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1001 matches the storage request made in onCreate; a denial or an empty result
        // closes the gallery.
        if (requestCode == 1001) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                new LoadImagesTask().execute();
            } else {
                finish();
            }
        } else if (requestCode == 1002) {
            if (grantResults.length > 0) {
                int grantResult = grantResults[0];
            }
        }
    }

    /**
     * Queries external images with an empty selection and sort order and groups their file paths
     * by BUCKET_ID, one MilestoneEntry per bucket. The first row seen for a bucket gives the
     * display name. An exception stops the scan but keeps the entries built so far, and the cursor
     * is closed in every case. The list follows HashMap order, so the caller sorts it.
     */
    public ArrayList<MilestoneEntry> loadFolders() {
        HashMap<Long, MilestoneEntry> folderMap = new HashMap<Long, MilestoneEntry>();
        Cursor imagecursor = null;
        String[] projection = new String[]
                {
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_TAKEN
                };

        try {
            imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    "", null, "");
            if (imagecursor != null && imagecursor.moveToFirst()) {
                do {
                    String name = imagecursor.getString(imagecursor
                            .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    String path = imagecursor.getString(imagecursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    long folderId = imagecursor.getLong(imagecursor
                            .getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    // A bucket id seen for the first time starts a new entry; later rows with the
                    // same id add their paths to it.
                    MilestoneEntry folder = folderMap.get(folderId);
                    if (folder == null) {
                        MilestoneEntry entry = new MilestoneEntry(folderId, name);
                        // A new entry holds only its image paths, starting with this one.
                        entry.addItem(path);
                        folderMap.put(folderId, entry);
                    } else {
                        folder.getItems().add(path);
                    }
                } while (imagecursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (imagecursor != null) {
                imagecursor.close();
            }
        }

        Collection<MilestoneEntry> values = folderMap.values();
        ArrayList<MilestoneEntry> folderList = new ArrayList<MilestoneEntry>();
        folderList.addAll(values);
        return folderList;
    }

    /**
     * Turns each path of the chosen folder into a CollageItem with the file name, the absolute
     * path in two slots, a count of 0 and no list. It appends them to folderImages and sets a new
     * adapter over that list each time.
     */
    void showFolder(int index) {
        titleText.setText(folders.get(index).getName());
        for (int i = 0; i < folders.get(index).getImagePaths().size(); i++) {
            File f = new File(folders.get(index).getImagePaths().get(i));
            CollageItem im = new CollageItem(f.getName(), f.getAbsolutePath(), f.getAbsolutePath(), 0, null);

            folderImages.add(im);
        }
        imageAdapter = new ImageItemAdapter(this, R.layout.customgallery_singleitem, folderImages);
        imageAdapter.setOnItemSelectedListener(this);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Binds each folder item to a row with its name, its count followed by " photo", and a
     * thumbnail loaded from the item's path; a row tap reports its position through the
     * IndexListener.
     */
    public class FolderAdapter extends ArrayAdapter<CollageItem> {
        ArrayList<CollageItem> items = new ArrayList<>();
        int layoutRes;
        Context context;
        int columnWidth;
        IndexListener listener;

        public DisplayMetrics getScreenMetrics(Activity activity) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm;
        }

        public FolderAdapter(Context context, int layoutRes, ArrayList<CollageItem> items) {
            super(context, layoutRes, items);
            this.layoutRes = layoutRes;
            this.context = context;
            this.items = items;
            // One sixth of the screen width in pixels, for example 180 on a 1080 px screen; the
            // cast to Activity needs an Activity context.
            this.columnWidth = getScreenMetrics((Activity) context).widthPixels / 6;
        }

        public void setIndexListener(IndexListener listener) {
            this.listener = listener;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            // A new row gets inflated views stored in a ViewHolder tag; a recycled row reuses them
            // without calling findViewById again.
            if (view == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                view = inflater.inflate(layoutRes, parent, false);
                holder = new ViewHolder();
                holder.nameText = view.findViewById(R.id.tv_album_name_in_simple_list_item_in_custom_gallery);
                holder.thumbnail = view.findViewById(R.id.iv_folder_thumbnail_in_simple_list_item_in_custom_gallery);
                view.findViewById(R.id.ll_in_simple_list_item_in_custom_gallery);
                holder.countText = view.findViewById(R.id.tv_number_of_photos_in_simple_list_item_in_custom_gallery);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            CollageItem item = items.get(position);
            holder.nameText.setText(item.getName());
            holder.countText.setText(item.getCount() + " photo");

            DrawableTypeRequest<File> request = Glide
                    .with(context).load(new File(item.getPath()));

            request.placeholder(R.mipmap.ic_launcher);
            request.into(holder.thumbnail);


            // The click listener is set on every bind, so a recycled row reports the position it
            // shows now.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onIndexChanged(position);
                    }

                }
            });
            return view;
        }

        class ViewHolder {
            TextView nameText;
            TextView countText;
            ImageView thumbnail;
        }
    }

    /**
     * Runs the MediaStore scan off the main thread, then attaches the folder grid and hides the
     * progress bar on the main thread.
     */
    private class LoadImagesTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            ArrayList<MilestoneEntry> entries = loadFolders();

            for (int i = 0; i < entries.size(); i++) {
                // Each entry starts with one path in loadFolders, so get(0) always has an item. A
                // folder item gets the title, its first image path, that image's parent directory,
                // the image count and the full path list.
                folders.add(new CollageItem(entries.get(i).getTitle(), entries.get(i).getItems().get(0), (new File(entries.get(i).getItems().get(0))).getParent(), entries.get(i).getItems().size(), entries.get(i).getItems()));
            }
            // Sorted by name once filled, before the grid gets the adapter.
            try {
                Collections.sort(folders, new Comparator<CollageItem>() {
                    @Override
                    public int compare(CollageItem lhs, CollageItem rhs) {
                        return lhs.getName().compareToIgnoreCase(rhs.getName());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Setting the adapter here, after sorting, makes the grid show the full sorted list in
            // its first layout.
            folderGrid.setAdapter(folderAdapter);
            progressBar.setVisibility(View.GONE);
        }
    }
}
