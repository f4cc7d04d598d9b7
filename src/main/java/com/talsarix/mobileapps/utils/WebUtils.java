package com.talsarix.mobileapps.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web Utilities. Helpful for working with embedded webview in an application
 */
@SuppressLint("NewApi")
public class WebUtils {

    //////////////////////
    // PUBLIC METHODS
    //////////////////////

    public static void loadCookies(Context context){
        // Before Lollipop, CookieSyncManager must be created before pauseCookies, resumeCookies or
        // syncCookies call getInstance(). Later versions need no setup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
    }

    /**
     * Pause the cookie sync manager
     */
    public static void pauseCookies(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().stopSync();
        }else{
            //Android Handles Sync automatically
        }
    }

    /**
     * Resume a paused cookie sync manager
     */
    public static void resumeCookies(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().startSync();
        }else{
            //Android Handles Sync automatically
        }
    }

    /**
     * Sync all cookies, ensuring they are up-to-date
     */
    public static void syncCookies() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            // On Lollipop and later, flush() writes in-memory cookies to persistent storage.
            CookieManager.getInstance().flush();
        }
    }

    //////////////////////
    // COOKIE METHODS
    //////////////////////

    /**
     * Get a value from a JSON cookie
     */
    @Nullable
    public static String getCookie(@NonNull Context context, @NonNull String url, @NonNull String cookieJarName, @NonNull String nugget){
        // Returns null when the cookie is missing, is not valid JSON, or lacks the nugget key.
        String cookieVal = getCookie(context, url, cookieJarName);
        if(cookieVal != null) {
            JSONObject cookieJSON = getJSON(cookieVal);
            if(cookieJSON != null){
                try{
                    // getString throws when nugget is absent; the catch turns that into a null
                    // result.
                    return cookieJSON.getString(nugget);
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Get a cookie, decoding it into plain text
     * @param url the url that was used to set the cookie
     * @param cookieKey the key to look up
     * @return the value of the cookie, or null if is not set
     */
    @Nullable
    public static String getCookie(@NonNull Context context, @NonNull String url, @NonNull String cookieKey){
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(url);

        if(cookies != null) {
            for (String pair : cookies.split(";")) {
                //Cookies after the first are separated by "; ", so drop the leading space
                String cookie = pair.trim();
                // Matching "key=" rather than just the key stops a lookup for "id" from matching
                // "idx=...".
                if (cookie.startsWith(cookieKey + "=")) {
                    // The raw value is URL-decoded, so "%7B%22a%22%3A1%7D" becomes {"a":1}, ready
                    // for getJSON.
                    return decodeURL(cookie.substring(cookieKey.length() + 1));
                }
            }
        }
        return null;
    }

    //////////////////////
    // HELPER STATIC METHODS
    //////////////////////

    @Nullable
    public static String decodeURL(@NonNull String encodedURL){
        try {
            // '+' decodes to a space. A malformed escape such as a lone "%" throws, which makes
            // this return null.
            return URLDecoder.decode(encodedURL, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Convert a string into a JSON object, checking for exceptions that may occur
     */
    @Nullable
    public static JSONObject getJSON(@Nullable String potentialJSON){
        try{
            // Null input or text that is not a JSON object both throw here and return null.
            return new JSONObject(potentialJSON);
        }catch(Exception e){
            return null;
        }
    }

}
