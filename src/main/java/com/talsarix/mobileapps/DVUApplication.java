package com.talsarix.mobileapps;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

import com.talsarix.mobileapps.utils.DVUPreferences;
import com.talsarix.mobileapps.utils.Installation;

/**
 * The application: one set of preferences and the signed-in user's info for the whole app.
 */
public class DVUApplication extends Application {
    private DVUPreferences prefs = null;
    // The user info the page hands in; null means signed out.
    private String userInfo = null;

    public DVUPreferences getPrefs() {
        if (prefs == null) {
            prefs = new DVUPreferences(this);
        }
        return prefs;
    }

    public String getInstallationId() {
        return Installation.id(this);
    }

    public String getAppVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public static boolean isAmazonProduct() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The maker and the model, e.g. "Google Pixel 8"; the maker is not repeated when the model
     * already starts with it.
     */
    public static String getDeviceName() {
        String maker = Build.MANUFACTURER;
        String model = Build.MODEL;
        return model.startsWith(maker) ? model : maker + " " + model;
    }
}
