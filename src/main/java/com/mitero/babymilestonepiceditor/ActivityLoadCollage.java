/*
 * Splash screen that starts loading an interstitial ad, saves today's date in preferences, sets a
 * daily repeating reminder broadcast, and then moves on to ActivityStartCollage. When
 * ActivityStartCollage.exitApp is set it moves on at once; otherwise it waits three seconds,
 * starts the next screen, shows the interstitial if it has loaded by then, and finishes.
 */
package com.mitero.babymilestonepiceditor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeNotification;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ActivityLoadCollage extends Activity {

    /**
     * Stays null until the load callback delivers an ad, and goes back to null on a load failure
     * or once the ad is shown.
     */
    private InterstitialAd interstitialAd;

    /**
     * If no ad has loaded within the three-second wait, only the screen change happens.
     */
    private void launchStartCollage() {
        startActivity(new Intent(ActivityLoadCollage.this, ActivityStartCollage.class));
        showInterstitialAd();
        finish();
    }


    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous; the callbacks only set or clear the field, and nothing waits
        // for them.
        InterstitialAd.load(this, getString(R.string.full_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(ActivityLoadCollage.this);
            // The callback is attached after show(). onAdShowedFullScreenContent drops the
            // reference so this ad is not shown again.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    interstitialAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_collage);
        loadInterstitialAd();
        // Saves the current date as a zero-padded day-month-year string under stopen_blst; commit
        // writes it synchronously.
        SharedPreferences preferences = getSharedPreferences("babyLifevalues", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Calendar cal = Calendar.getInstance();
        String currentDate = new SimpleDateFormat("dd-MM-yyyy").format(cal.getTime());
        editor.putString("stopen_blst", currentDate);
        editor.commit();
        // Moves the calendar to 10:00:00 today; milliseconds keep their current value.
        cal.set(Calendar.HOUR_OF_DAY, 10);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // Past 10:00 today, the first reminder is tomorrow's.
        if (cal.getTimeInMillis() < System.currentTimeMillis()) cal.add(Calendar.DAY_OF_MONTH, 1);
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every launch, so
        // the alarm set below replaces any earlier one instead of adding another.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(
                this, 0, new Intent(this, BabyLifeNotification.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and can wake the device; the broadcast then repeats at
        // daily intervals from the first trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
        // With exitApp set, the splash is skipped: no delay and no interstitial.
        if (ActivityStartCollage.exitApp) {
            startActivity(new Intent(ActivityLoadCollage.this, ActivityStartCollage.class));
            finish();
        } else {
            Handler handler = new Handler();
            handler.postDelayed(() -> launchStartCollage(), 3000);
        }
    }
}
