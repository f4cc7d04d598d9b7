package com.talsarix.mobileapps.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.talsarix.mobileapps.R;

import java.util.Hashtable;

//Typeface Helper Class, used for retrieving Application Typefaces
public class Typefaces{
    private static final String LOG_TAG = Typefaces.class.getSimpleName();
    private Context context = null;

    /**
     * Constructor
     * @param context the Context/ Activity
     */
    public Typefaces(@NonNull Context context){
        this.context = context;
    }

    /**
     * Get the body typeface. The body typeface is the most common typeface used in the app, such as the font for content
     * @return the typeface, or null on error
     */
    public @Nullable Typeface getBodyFont(){
        // Font names come from string resources and are used as asset paths.
        return Typefaces.get(context.getString(R.string.font_body), context);
    }


    /**
     * Get the menu typeface. The menu typeface is the font used in most menus
     * @return the typeface, or null on error
     */
    public @Nullable Typeface getMenuFont(){
        return Typefaces.get(context.getString(R.string.font_menu), context);
    }

    /**
     * Get the header typeface. The header typeface is the font used in headers
     * @return the typeface, or null on error
     */
    public @Nullable Typeface getHeaderFont(){
        return Typefaces.get(context.getString(R.string.font_header), context);
    }

    /**
     * Get the button typeface.
     * @return the typeface, or null on error
     */
    public @Nullable Typeface getButtonFont(){
        return Typefaces.get(context.getString(R.string.font_button), context);
    }

    /**
     * A process-wide cache keyed by asset path, so each font file is loaded once and shared by
     * every Typefaces instance.
     */
    private static final Hashtable<String, Typeface> FONT_CACHE = new Hashtable<String, Typeface>();
    public static Typeface get(String name, Context context) {
        // Holding the lock across the check and the insert means concurrent callers create a given
        // font at most once.
        synchronized (FONT_CACHE) {
            if (!FONT_CACHE.containsKey(name)) {
                try {
                    Typeface t = Typeface.createFromAsset(context.getAssets(), name);
                    FONT_CACHE.put(name, t);
                } catch (Exception e) {
                    Log.d(LOG_TAG, "Could not create Font: " + Log.getStackTraceString(e));
                    // Failures are not cached, so a missing font is tried again on every call and
                    // returns null each time.
                    return null;
                }
            }
            return FONT_CACHE.get(name);
        }
    }
}
