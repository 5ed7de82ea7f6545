/*
 * Lists every entry of the app's save folder on external storage as a two-column grid of
 * thumbnails, newest first, with an anchored adaptive banner ad below. onCreate builds the path
 * list once, sorts it, and then shows either the grid or the empty-state text. collagePaths is the
 * one list read by the sort, the adapter, the delete-all dialog and the background delete task.
 * Tapping a thumbnail hands its path to ActivityShareCollage and closes this screen. Delete-all
 * removes each file off the main thread and asks the media scanner to rescan it, then switches to
 * the empty state.
 */
package com.mitero.babymilestonepiceditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitero.babymilestonepiceditor.DataHandlers.TextBabyLife;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ActivityMyCollages extends Activity {
    RecyclerView recyclerView;
    ImageLoader imageLoader;
    /**
     * Raw listing of the save folder; it stays null when the folder cannot be listed, and it is
     * only read while filling collagePaths.
     */
    File[] files;
    /**
     * Absolute paths backing the grid; the adapter's item count and positions refer directly to
     * this list, so reordering or clearing it changes what each position shows.
     */
    ArrayList<String> collagePaths = new ArrayList<>();
    ImageView backButton,deleteAllButton;
    TextBabyLife  emptyText;
    private AdView adView;
    private FrameLayout adContainer;


    /**
     * Converts the screen width from pixels to density-independent pixels, the unit the adaptive
     * banner API expects, and truncates the fraction. Example: 1080 px at density 2.625 gives
     * 411.43, which is cast to 411 dp.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Must run after adView exists; the banner's size has to be set before loadAd is called.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }


    @Override
    public void onBackPressed() {
        // Back only closes this screen; no result is returned.
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mycollages);
        adContainer = findViewById(R.id.ad_view_container);
        // The banner view is created in code and added to the layout's container, then given its
        // size inside loadBannerAd.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_id));
        adContainer.addView(adView);
        loadBannerAd();

        // Configures the shared ImageLoader singleton with memory and disk caching and EXIF-aware
        // orientation; the adapter's displayImage calls use these default options.
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder config = new DisplayImageOptions.Builder();
        config.cacheInMemory(true);
        config.cacheOnDisk(true);
        config.considerExifParams(true);
        DisplayImageOptions defaultOptions = config
                .build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(ActivityMyCollages.this);
        builder.defaultDisplayImageOptions(defaultOptions);

        ImageLoaderConfiguration configuration = builder.build();
        imageLoader.init(configuration);
        recyclerView = findViewById(R.id.recyclerbllist);
        backButton = findViewById(R.id.screen_backimg);
        deleteAllButton = findViewById(R.id.deleteallimgs);
        emptyText = findViewById(R.id.bl_notx);

        // Save folder under the external storage root, named by the savefolder string resource; it
        // is created if missing so the listing below has a directory to read.
        File pictureFileDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.savefolder));

        if (!pictureFileDir.exists()) {
            pictureFileDir.mkdirs();
        }
        if (pictureFileDir.isDirectory()) {
            // Every entry is added without filtering by type or extension; listFiles returns null
            // on an I/O error, which leaves the list empty.
            files = pictureFileDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    collagePaths.add(file.getAbsolutePath());
                }
            }
        }

        if (collagePaths.size() > 0) {

            // Newest collages first
            Collections.sort(collagePaths, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    File f1 = new File(o1);
                    File f2 = new File(o2);
                    // Sorts by last-modified time, newest first: a file changed at 2000 ms sorts
                    // before one at 1000 ms because compare returns -1. Equal times return 0 and
                    // keep their relative order. lastModified is 0 for a path that no longer
                    // exists, so such paths end last.
                    if (f1.lastModified() > f2.lastModified())
                        return -1;
                    else if (f1.lastModified() < f2.lastModified())
                        return 1;
                    else
                        return 0;
                }
            });

            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // Two columns, vertical scrolling, not reversed.
            GridLayoutManager layoutManager = new GridLayoutManager(ActivityMyCollages.this,2, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            CollageAdapter adapter = new CollageAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Handler is bound to the main thread's looper, so the dialog is built there,
                // 50 ms after the tap.
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // The list size is read when the delayed runnable runs, not at tap time.
                        if (collagePaths.size() > 0) {
                            //delete all collages
                            AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(ActivityMyCollages.this);
                            deleteDialogBuilder.setMessage("Are you sure to delete all collages?");
                            // The dialog is not cancelable, so only Yes or No closes it; No does
                            // nothing beyond closing.
                            deleteDialogBuilder.setCancelable(false);
                            deleteDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                            deleteDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new DeleteAllTask().execute();
                                }
                            });
                            AlertDialog deleteDialog = deleteDialogBuilder.create();
                            deleteDialog.show();
                        } else {
                            Toast.makeText(ActivityMyCollages.this, "No collage found", Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                handler.postDelayed(r, 50);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // Goes through onBackPressed, so the same finish() path runs as for the
                        // system back key.
                        onBackPressed();
                    }
                };
                handler.postDelayed(r, 50);
            }
        });
    }

    /**
     * Binds each position of collagePaths to one inflated tile; getItemCount reads the list size
     * live.
     */
    class CollageAdapter extends RecyclerView.Adapter<CollageAdapter.CollageViewHolder> {
        public class CollageViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;

            public CollageViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.savedimageview);
            }
        }

        @Override
        public CollageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.single_mycreation, parent, false);

            CollageViewHolder viewHolder = new CollageViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final CollageViewHolder holder, final int position) {
            try {
                String imageUri = Uri.fromFile(new File(collagePaths.get(position))).toString();

                imageUri = Uri.decode(imageUri);
                ImageLoader.getInstance().displayImage(imageUri, holder.image);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The listener captures this bind's position; the path is read from collagePaths when
            // the 100 ms delay ends.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            Intent sharecollage = new Intent(ActivityMyCollages.this, ActivityShareCollage.class);
                            sharecollage.putExtra("finalpath", collagePaths.get(position));
                            // The 'adpt' marker tells ActivityShareCollage to start a fresh
                            // collage list after a delete; this screen finishes right after
                            // starting it.
                            sharecollage.putExtra("from", "adpt");
                            startActivity(sharecollage);
                            finish();
                        }
                    };
                    handler.postDelayed(r, 100);

                }
            });

        }

        @Override
        public int getItemCount() {
            return collagePaths.size();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker, so the
     * progress dialog created in onPreExecute exists before onPostExecute dismisses it.
     */
    class DeleteAllTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... params) {
            for (int p = 0; p < collagePaths.size(); p++) {
                File f = new File(collagePaths.get(p));
                if (f.exists()) {
                    // Each path that still exists is deleted and then passed to the media scanner,
                    // so the system media index drops the removed file; paths already gone are
                    // skipped.
                    f.delete();
                    MediaScannerConnection.scanFile(ActivityMyCollages.this,
                            new String[]{f.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Emptying the paths makes a later delete-all tap reach the 'No collage found' toast;
            // the grid is hidden and the empty text takes its place.
            collagePaths.clear();
            collagePaths = new ArrayList<>();
            Toast.makeText(ActivityMyCollages.this, "All collages are deleted.", Toast.LENGTH_SHORT).show();
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityMyCollages.this);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Deleting all collage . . .");
            progressDialog.show();
        }
    }
}
