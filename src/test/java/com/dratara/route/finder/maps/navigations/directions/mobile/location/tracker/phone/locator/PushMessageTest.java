/*
 * Checks how MyFirebaseMessagingService turns an incoming push into a notification. Before each
 * test Firebase is started and the notification manager is looked up. deliver builds the service
 * through Robolectric and hands it a RECEIVE-tagged intent. The tests then read the shadow
 * notification manager: title and message extras give one notification that opens CountryPick, and
 * a sender alone gives none.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A data message reaching MyFirebaseMessagingService. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private NotificationManager notifications;

    @Before
    public void setUp() {
        // Run before any service is built in deliver, so the service starts with Firebase already
        // set up.
        FirstPageTest.startFirebaseAsAtProcessStart();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Hands the service a message as Google Play services delivers it (c2dm RECEIVE intent). */
    private void deliver(Intent message) {
        MyFirebaseMessagingService service =
                Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The action marks the intent as a delivered message; setAction returns the same intent,
        // so the caller's extras go along with it.
        service.handleIntent(message.setAction("com.google.android.c2dm.intent.RECEIVE"));
    }

    @Test
    public void dataMessageBecomesNotificationThatOpensCountryPick() {
        deliver(new Intent().putExtra("from", "/topics/news")
                .putExtra("title", "New codes").putExtra("message", "ISD codes updated"));

        // Exactly one notification; the title and message extras become its title and text.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("New codes", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("ISD codes updated", notification.extras.getString(Notification.EXTRA_TEXT));
        // The content intent is a PendingIntent; its shadow exposes the saved Intent, whose
        // component must be CountryPick.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CountryPick.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void messageWithoutDataPostsNothing() {
        // Only a sender extra, with no title or message, so nothing may be posted.
        deliver(new Intent().putExtra("from", "/topics/news"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
