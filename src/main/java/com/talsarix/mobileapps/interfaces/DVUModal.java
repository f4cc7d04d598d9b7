package com.talsarix.mobileapps.interfaces;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * This is a basic interface for a Modal.
 */
public interface DVUModal {
    /**
     * Show a modal for a given activity
     * @param activity the activity to show the dialog on
     */
    void showDialogInActivity(@NonNull Activity activity);

    /**
     * Dismiss a modal for a given activity
     * @param activity the activity to dismiss the dialog on
     */
    void dissmissDialogInActivity(@NonNull Activity activity);
}
