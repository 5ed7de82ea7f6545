/*
 * Posts a reminder notification when the stored flag "stopen_blst" is absent or reads "no".
 * Tapping the reminder opens ActivityStartCollage. Any other flag value suppresses the post and
 * resets the flag to "no", so a suppression covers only one broadcast. On Android O and later, the
 * "default" channel that the builder targets is registered first.
 */
package com.mitero.babymilestonepiceditor.DataHandlers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.mitero.babymilestonepiceditor.ActivityStartCollage;
import com.mitero.babymilestonepiceditor.R;

import java.util.Random;

/**
 * Receives the daily alarm that ActivityLoadCollage sets. It posts a reminder that opens the home
 * screen, unless the app was opened since the last alarm; then it skips once and clears the mark.
 */
public class BabyLifeNotification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("babyLifevalues", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // A missing key defaults to "no", so reminders post until another value is stored; the
        // comparison ignores case, so "No" also posts.
        if (sharedPreferences.getString("stopen_blst", "no").equalsIgnoreCase("no")) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent openIntent = new Intent(context, ActivityStartCollage.class);
            // If ActivityStartCollage is already in the task, the activities above it are finished
            // instead of a new copy being stacked on top.
            openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every post reuse one PendingIntent and
            // refresh it.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // A random id gives each reminder its own slot rather than replacing the last one.
            int notificationId = new Random().nextInt();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and later a notification without a registered channel is not shown;
                // re-creating an existing channel id leaves its importance unchanged.
                NotificationChannel notificationChannel = new NotificationChannel("default", "Channel name", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("Channel description");
                notificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default");
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(context.getResources().getString(R.string.app_name));
            builder.setContentText("Edit your baby's photo using " + context.getResources().getString(R.string.app_name));
            builder.setSound(defaultUri);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            builder.setContentIntent(contentIntent);
            notificationManager.notify(notificationId, builder.build());
            // Returning here skips the reset, so the flag stays "no".
            return;
        }
        // Reached for any value other than "no"; commit writes synchronously before onReceive
        // returns, so the next broadcast posts.
        edit.putString("stopen_blst", "no");
        edit.commit();
    }
}
