package com.talsarix.mobileapps.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talsarix.mobileapps.fragments.LeftDrawerItem;
import com.talsarix.mobileapps.notifications.DVUPushNotification;
import com.talsarix.mobileapps.utils.DVUIntents;

/**
 * The launcher: opens the launch item's activity with this intent's extras (so a tapped
 * notification reaches it) and finishes.
 */
public class DVUMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, LeftDrawerItem.LAUNCH_ITEM.info.getLaunchClass());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
            // A notification from the system tray brings its data as plain extras.
            DVUPushNotification note = DVUPushNotification.fromBundle(extras);
            if (note != null) {
                intent.putExtra(DVUIntents.INTENT_NOTIFICATION, note);
            }
        }
        startActivity(intent);
        finish();
    }
}
