package com.mitero.babymilestonepiceditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class ActivityShareCollage extends Activity {
    String collagePath;
    /**
     * Stays null unless the starting intent carries a from extra; only the value 'adpt', in any
     * letter case, reopens the list after a delete.
     */
    String fromSource = null;
    ImageView shareButton, removeButton, collageView, backButton;
    private InterstitialAd interstitialAd;
    private AdView adView;
    private FrameLayout adContainer;


    ImageLoader imageLoader;

    /**
     * Screen width in dp for the adaptive banner: pixel width divided by density, truncated.
     * Example: 720 px at density 2.0 gives 360 dp.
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

    private void shareCollage() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        Uri screenshotUri = Uri.fromFile(new File(collagePath));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        startActivity(Intent.createChooser(sharingIntent, "Share Image"));
    }

    /**
     * Posts shareCollage to the main thread to run 100 ms after the tap.
     */
    private void shareWithDelay(View view) {
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                shareCollage();
            }
        };
        handler.postDelayed(r, 100);
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }


    /**
     * Loads asynchronously; interstitialAd stays null until onAdLoaded and is set back to null on
     * failure, so showInterstitialAd does nothing in either case.
     */
    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.full_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }


    /**
     * One-shot: once the ad is shown, the callback clears interstitialAd, so a second call shows
     * nothing unless loadInterstitialAd runs again.
     */
    void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(ActivityShareCollage.this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show full screen content.
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clear the interstitial ad object so that the ad can no longer be shown.
                    interstitialAd = null;
                }
            });
        }
    }


    @Override
    public void onBackPressed() {
        // The dialog blocks input for a fixed 1500 ms while the interstitial requested in onCreate
        // may finish loading; if it has not loaded by then, showInterstitialAd does nothing.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ads...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                Intent myCollages = new Intent(ActivityShareCollage.this, ActivityMyCollages.class);
                startActivity(myCollages);
                // The collage list is started first so the ad appears over it; this screen finishes
                // after.
                showInterstitialAd();
                finish();
            }
        };
        handler.postDelayed(r, 1500);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_collage);
        loadInterstitialAd();
        adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_id));
        adContainer.addView(adView);
        loadBannerAd();

        // Reset the VM policy to a default one
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        backButton = findViewById(R.id.screen_backimg);
        collageView = findViewById(R.id.blImageView);
        shareButton = findViewById(R.id.screen_shareimg);
        removeButton = findViewById(R.id.screen_removeimg);

        // Same ImageLoader singleton setup as the collage list; the collage itself is decoded
        // directly with BitmapFactory below.
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder config = new DisplayImageOptions.Builder();
        config.cacheInMemory(true);
        config.cacheOnDisk(true);
        config.considerExifParams(true);
        DisplayImageOptions defaultOptions = config
                .build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(ActivityShareCollage.this);
        builder.defaultDisplayImageOptions(defaultOptions);

        ImageLoaderConfiguration configuration = builder.build();
        imageLoader.init(configuration);


        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // finalpath is the collage file path; from names the caller, and
                // ActivityMyCollages' adapter sends 'adpt'.
                collagePath = intent.getStringExtra("finalpath");
                fromSource = intent.getStringExtra("from");

                if (collagePath != null) {
                    try {
                        // decodeFile returns null rather than throwing when the file is missing or
                        // cannot be decoded, which leaves the view empty; any other exception is
                        // swallowed.
                        Bitmap bmp = BitmapFactory.decodeFile(collagePath);
                        collageView.setImageBitmap(bmp);
                    } catch (Exception e) {
                    }
                }
            }
        }
        shareButton.setOnClickListener(view -> shareWithDelay(view));
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(ActivityShareCollage.this);
                deleteDialogBuilder.setMessage("Are you sure to delete this collage?");
                deleteDialogBuilder.setCancelable(false);
                deleteDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the dialog and leaves the collage untouched.
                        dialog.cancel();
                    }
                });

                deleteDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only an existing file that deletes successfully leads to the scan, toast
                        // and finish; otherwise the dialog closes and the screen stays.
                        File file = new File(collagePath);
                        if (file.exists()) {
                            if (file.delete()) {
                                // Rescanning the removed path lets the system media index drop it;
                                // no completion callback is passed.
                                MediaScannerConnection.scanFile(ActivityShareCollage.this,
                                        new String[]{collagePath}, null,
                                        null);

                                Toast.makeText(ActivityShareCollage.this, "Collage deleted", Toast.LENGTH_SHORT).show();

                                if (fromSource != null) {
                                    // The comparison ignores case; with any other or missing value
                                    // the screen just finishes and the activity below it returns.
                                    if (fromSource.equalsIgnoreCase("adpt")) {
                                        Intent myCreations = new Intent(ActivityShareCollage.this, ActivityMyCollages.class);
                                        startActivity(myCreations);
                                    }
                                }
                                finish();
                            }
                        }
                    }
                });
                AlertDialog deleteDialog = deleteDialogBuilder.create();
                deleteDialog.show();

            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button takes the same delayed, ad-showing path as the system
                // back key.
                onBackPressed();
            }
        });


    }


}
