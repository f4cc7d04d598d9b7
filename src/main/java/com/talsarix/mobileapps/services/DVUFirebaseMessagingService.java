package com.talsarix.mobileapps.services;

import android.support.annotation.WorkerThread;
import android.util.Log;

import com.talsarix.mobileapps.DVUApplication;
import com.talsarix.mobileapps.R;
import com.talsarix.mobileapps.notifications.DVUPushNotification;
import com.talsarix.mobileapps.utils.DVUPreferences;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Turns each FCM data message into a local notification and keeps the stored FCM token current.
 */
public class DVUFirebaseMessagingService extends FirebaseMessagingService {
    private static final String LOG_TAG = "com.talsarix.mobileapps.services.DVUFirebaseMessagingService";

    /**
     * Called when message is received.
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> message = remoteMessage.getData();

        //Log Message
        Log.d(LOG_TAG, "Firebase Message From : " + remoteMessage.getFrom());
        Log.d(LOG_TAG, "Firebase Message Data : " + message);

        //Create the notification
        if (message != null) {
            // Unlike fromBundle, this path does not require a title or message; every non-null
            // data map is posted.
            DVUPushNotification pushNotification = new DVUPushNotification(message);
            pushNotification.notify(this);
        }
    }

    /**
     * Get an Updated Token from Firebase for this Application.
     * @param token the Token to store
     */
    @WorkerThread
    @Override
    public void onNewToken(String token) {
        DVUPreferences prefs = getPrefs();

        //If Tokens Do not match, clear user topics (to be recreated on a successful login)
        String oldToken = prefs.getString(R.string.PREFS_FCM_TOKEN, null);
        // A changed token makes the stored topics stale, so they are cleared to be recreated on
        // the next login. A null or unchanged token leaves preferences untouched.
        if (token != null && !token.equals(oldToken)) {
            //Update Token
            prefs.putString(R.string.PREFS_FCM_TOKEN, token);

            //Clear Old Topics
            prefs.putString(R.string.PREFS_USER_TOPICS, null);
        }

        //Log
        Log.d(LOG_TAG, "Got fresh Firebase Token");
    }

    /**
     * Get Reference to the Android Preferences
     * @return DVUPreferences
     */
    public DVUPreferences getPrefs() {
        // The cast needs the application object to be a DVUApplication; any other type throws
        // ClassCastException.
        return ((DVUApplication)getApplication()).getPrefs();
    }
}
