package com.talsarix.mobileapps.utils;

/**
 * This class provides Intent extra keys used when opening the main activity.
 */
public class DVUIntents {
    //Intent for a Notification
    public static final String INTENT_NOTIFICATION = "INTENT_NOTIFICATION";
}
