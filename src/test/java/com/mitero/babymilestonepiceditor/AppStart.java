/*
 * Runs a cold start as the launcher would, with native graphics so screens render real pixels. The
 * launch activity must store today's date as dd-MM-yyyy under stopen_blst in babyLifevalues. It
 * must also schedule a daily repeating alarm at 10:00 whose PendingIntent targets
 * BabyLifeNotification. After three seconds of main-looper time it must start ActivityStartCollage
 * and finish. screenshot lays out and draws each screen's decor view into a PNG under
 * target/screens, a path relative to the working directory.
 */
package com.mitero.babymilestonepiceditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as the launcher does: the launch screen, its 3 s wait, then the home screen.
 * A PNG of each screen reached goes to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    static void screenshot(Activity activity, String name) throws Exception {
        // Runs pending main-looper work so that layout has given the decor view its size;
        // createBitmap throws on a zero width or height.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Under GraphicsMode NATIVE this draw fills the bitmap with real pixels.
        root.draw(new Canvas(shot));
        File dir = new File("target/screens");
        // The result of mkdirs is not checked, since it is false when the folder already exists.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void launchRecordsTheDaySetsTheReminderAndOpensHome() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityLoadCollage splash = Robolectric.buildActivity(ActivityLoadCollage.class, launcher).setup().get();
        screenshot(splash, "launch");

        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        assertEquals(today, splash.getSharedPreferences("babyLifevalues", Context.MODE_PRIVATE)
                .getString("stopen_blst", null));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) splash.getSystemService(Context.ALARM_SERVICE));
        // peek leaves the alarm scheduled; the earliest scheduled alarm is taken to be the
        // reminder.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.getTriggerAtMs());
        // The trigger is read in the JVM's default time zone, so the alarm must fall at 10:00
        // local time.
        assertEquals(10, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, trigger.get(Calendar.MINUTE));
        assertEquals(BabyLifeNotification.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Moves the main looper's clock forward 3 s, which runs the delayed switch to the home
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityStartCollage.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Home is built from the very intent the launch activity started, so any extras it carries
        // reach onCreate.
        ActivityStartCollage home = Robolectric.buildActivity(ActivityStartCollage.class, next).setup().get();
        screenshot(home, "home");
    }
}
