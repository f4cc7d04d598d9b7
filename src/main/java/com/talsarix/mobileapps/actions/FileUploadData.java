package com.talsarix.mobileapps.actions;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * The page's file input waiting for a chosen file: one of the two callbacks, and the camera
 * photo's file Uri when the camera was offered.
 */
public class FileUploadData {
    public ValueCallback<Uri> uploadMessage = null;
    public ValueCallback<Uri[]> uploadMessageArray = null;
    public Uri cameraPhotoPath = null;
}
