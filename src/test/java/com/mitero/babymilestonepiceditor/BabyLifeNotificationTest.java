/*
 * Calls BabyLifeNotification.onReceive directly with an empty Intent, so only the stopen_blst
 * value in the babyLifevalues preferences steers it. A missing key or "no" must post a
 * notification whose tap opens ActivityStartCollage. Any other stored value must post nothing and
 * be reset to "no", so the alarm after it posts again.
 */
package com.mitero.babymilestonepiceditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class BabyLifeNotificationTest {

    @Test
    public void postsUnlessOpenedSinceThenSkipsOnceAndResets() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("babyLifevalues", Context.MODE_PRIVATE);
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Built directly, so no broadcast or alarm is involved and each onReceive call runs at
        // once on the test thread.
        BabyLifeNotification receiver = new BabyLifeNotification();

        // Key missing: the reminder is posted and opens home.
        receiver.onReceive(app, new Intent());
        assertEquals(1, notifications.size());
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals(ActivityStartCollage.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        // "no" posts again.
        prefs.edit().putString("stopen_blst", "no").commit();
        receiver.onReceive(app, new Intent());
        // size counts notifications by tag and id, so reaching 2 means the second post did not
        // replace the first.
        assertEquals(2, notifications.size());

        // The app was opened today: nothing is posted, and the next one will be.
        prefs.edit().putString("stopen_blst", "01-02-2024").commit();
        receiver.onReceive(app, new Intent());
        assertEquals(2, notifications.size());
        assertEquals("no", prefs.getString("stopen_blst", null));
    }
}
