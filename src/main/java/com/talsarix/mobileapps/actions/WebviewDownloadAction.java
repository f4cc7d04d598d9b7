package com.talsarix.mobileapps.actions;

import com.talsarix.mobileapps.activities.DVUWebviewActivity;
import com.talsarix.mobileapps.interfaces.DVUPendingAction;

/**
 * A download waiting for storage permission.
 */
public class WebviewDownloadAction implements DVUPendingAction {
    private final DVUWebviewActivity activity;
    private final String base64;
    private final String mimeType;
    private final String fileName;

    public WebviewDownloadAction(DVUWebviewActivity activity, String base64, String mimeType, String fileName) {
        this.activity = activity;
        this.base64 = base64;
        this.mimeType = mimeType;
        this.fileName = fileName;
    }

    @Override
    public void doAction() {
        activity.downloadFile(base64, mimeType, fileName);
    }

    @Override
    public void cancelAction() {
        // Nothing to undo; the activity tells the user that permission was denied.
    }
}
