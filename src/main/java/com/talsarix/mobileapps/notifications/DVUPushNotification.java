package com.talsarix.mobileapps.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.talsarix.mobileapps.R;
import com.talsarix.mobileapps.activities.DVUMainActivity;
import com.talsarix.mobileapps.utils.DVUIntents;

import java.io.Serializable;
import java.util.Map;

/**
 * A helper object for the Push Notifications
 */
public class DVUPushNotification implements Serializable{
    private static final long serialVersionUID = -716623907394194084L;

    @Nullable
    public final String url;
    public final String title;
    public final String message;

    /**
     * Create a push notification from a bundle
     * @param bundle bundle containing at least a title or a message
     * @return the push notification, or null if the bundle cannot create a valid object
     */
    @Nullable
    public static DVUPushNotification fromBundle(@NonNull Bundle bundle) {
        // A push needs a title or a message to be shown; a bundle carrying only a url yields null
        // so nothing is posted.
        if(bundle.getString("title") != null || bundle.getString("message") != null){
            return new DVUPushNotification(bundle);
        }
        return null;
    }

    /**
     * Private Constructor -- from a bundle
     * @param bundle a bundle, containing url, title, or message
     */
    private DVUPushNotification(@NonNull Bundle bundle){
        String url = bundle.getString("url");
        // An empty url is stored as null, so an empty and a missing url look the same to readers
        // of this field.
        this.url = "".equals(url) ? null : url;
        this.title = bundle.getString("title");
        this.message = bundle.getString("message");
    }

    /**
     * Constructor -- from a map
     * @param map map of strings
     */
    public DVUPushNotification(@NonNull Map<String, String> map){
        String url = map.get("url");
        this.url = "".equals(url) ? null : url;
        this.title = map.get("title");
        this.message = map.get("message");
    }

    /**
     * create and display a notification that points to the main activity
     * @param context a context, cannot be null
     */
    public void notify(@NonNull Context context){
        //Setup Intent for Main Activity
        Intent intent = new Intent(context, DVUMainActivity.class);
        // The whole object travels as a Serializable extra under INTENT_NOTIFICATION, so the main
        // activity can read the push back when the notification is tapped.
        intent.putExtra(DVUIntents.INTENT_NOTIFICATION, this);
        // The request code is the notification's id, so FLAG_CANCEL_CURRENT only replaces the
        // PendingIntent of an identical push; every notification on screen keeps a live one.
        int id = (url + title + message).hashCode();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        String channelId = context.getString(R.string.ALL_NOTIFICATIONS_CHANNEL_ID);

        //Create Notification
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(pendingIntent)
                .setContentText(message)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .build();

        //Display Notification
        NotificationManager manager = getManager(context);
        // From Android O a notification is only shown on an existing channel; creating a channel
        // that already exists leaves it as it is, so this runs on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
        // The id comes from the content, so an identical push replaces the one on screen instead
        // of stacking. Null fields join as "null": url null, title "A", message "B" hashes
        // "nullAB".
        manager.notify(id, notification);
    }


    /**
     * Helper method to clear all Push Notifications
     */
    public static void clearAll(@NonNull Context context) {
        getManager(context).cancelAll();
    }

    /**
     * Get the Notification Manager
     * @param context a context, cannot be null
     * @return the Notification Manager
     */
    public static NotificationManager getManager(@NonNull Context context) {
        return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
