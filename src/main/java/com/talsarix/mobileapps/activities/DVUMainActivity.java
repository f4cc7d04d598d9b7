package com.talsarix.mobileapps.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talsarix.mobileapps.fragments.LeftDrawerItem;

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
        }
        startActivity(intent);
        finish();
    }
}
