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

public class BabyLifeNotification extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("babyLifevalues", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // A missing key counts as "no", so notifications are posted by default. Any other value,
        // in any letter case, skips this broadcast once.
        if (sharedPreferences.getString("stopen_blst", "no").equalsIgnoreCase("no")) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
            Intent intent2 = new Intent(context, ActivityStartCollage.class);
            intent2.setFlags(67108864);
            PendingIntent activity = PendingIntent.getActivity(context, 0, intent2, 134217728);
            Uri defaultUri = RingtoneManager.getDefaultUri(2);
            // A random id keeps earlier notifications from being replaced; two ids can still
            // collide.
            int nextInt = new Random().nextInt();
            // Channels exist only from API 26. The builder below must use the same "default"
            // channel id.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel notificationChannel = new NotificationChannel("default", "Channel name", 4);
                notificationChannel.setDescription("Channel description");
                notificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default");
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(context.getResources().getString(R.string.app_name));
            builder.setContentText("Edit your baby's photo using " + context.getResources().getString(R.string.app_name));
            builder.setSound(defaultUri);
            builder.setPriority(1);
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            builder.setContentIntent(activity);
            notificationManager.notify(nextInt, builder.build());
            // Returning here leaves the preference unchanged.
            return;
        }
        // Reset after one skipped broadcast, so the next broadcast posts again.
        edit.putString("stopen_blst", "no");
        edit.commit();
    }
}
