/*
 * Turns Firebase Cloud Messaging data messages into a local notification that opens CountryPick
 * when tapped. onMessageReceived reads the "title" and "message" keys from the data map and passes
 * them to showNotification. showNotification builds the notification with a bundled icon and the
 * default sound, creates the channel on Android O and later, and posts it under a fixed id.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // A notification is built only when the message carries a data map with at least one
        // entry.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MainActivity", "Message data payload: " + remoteMessage.getData());

            // A key that is absent from the map gives null, and the notification then shows no
            // title or text for it.
            String title = remoteMessage.getData().get("title");
            String msg = remoteMessage.getData().get("message");
            String imageUrl = remoteMessage.getData().get("image");
            showNotification(title, msg, imageUrl);
        }
    }

    @Override
    public void onNewToken(String token) {
        // The refreshed token is logged and not stored by this method.
        Log.e("MainActivity", "Refreshed token: " + token);
    }

    private void showNotification(String title, String msg, String imageUrl){


        Intent intent = new Intent(getApplicationContext(), CountryPick.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing CountryPick in the task and closes the
        // activities above it, so a second copy is not stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire once. Request code 0 is the same for every
        // message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        // The same bundled bitmap serves as the large icon and as the expanded big picture.
        Bitmap bitmapImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon200);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String CHANNEL_ID = "my_channel_01";

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this,CHANNEL_ID)
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setLargeIcon(bitmapImage)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmapImage))
                        .setSound(defaultSoundUri)
                        .setSmallIcon(R.drawable.icon200)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // On API 26 and later a notification is not shown unless its channel exists. Creating a
        // channel that already exists with the same id makes no change, so this runs for every
        // message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Channel human readable title";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,name,NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);}
        // The fixed id 0 means each new message replaces the notification posted before it instead
        // of adding another.
        notificationManager.notify(0, builder.build());

    }

}
