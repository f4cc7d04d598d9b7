/*
 * Hands the page's file inputs and full-screen views to DVUWebviewActivity. A file input, new or
 * old style, is stored as one FileUploadData, then camera and storage permissions are checked;
 * when one is missing, a pending action on the activity opens the chooser once permission comes
 * back, or cancels. The chooser offers the device's files plus a camera photo, and its result
 * returns to the activity, which reads the waiting input through getUploadData. Full-screen show
 * and hide calls go straight to the activity.
 */
package com.talsarix.mobileapps.activities;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.talsarix.mobileapps.actions.FileUploadData;
import com.talsarix.mobileapps.interfaces.DVUPendingAction;
import com.talsarix.mobileapps.utils.FileUtils;

import java.io.File;

/**
 * WebChromeClient for the page's file input and full-screen views.
 */
public class DVUWebChromeClient extends WebChromeClient {
    /**
     * FileProvider.getUriForFile needs a provider registered under this exact authority to hand
     * the camera a content Uri.
     */
    private static final String PROVIDER_AUTHORITY = "com.talsarix.mobileapps.chamberlain.provider";

    private final DVUWebviewActivity activity;
    /**
     * Only one input waits at a time; a new file input replaces the old one.
     */
    private FileUploadData uploadData = null;

    public DVUWebChromeClient(DVUWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        FileUploadData data = new FileUploadData();
        data.uploadMessageArray = filePathCallback;
        startUpload(data);
        return true;
    }

    /**
     * The file input of older WebViews, which take a single file.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        FileUploadData data = new FileUploadData();
        data.uploadMessage = uploadMsg;
        startUpload(data);
    }

    private void startUpload(FileUploadData data) {
        // Stored before the permission check, so the deferred chooser and the later result find
        // this input.
        uploadData = data;
        if (!activity.checkPermissions(DVUWebviewActivity.REQUEST_FILE_UPLOAD, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The activity runs doAction or cancelAction once the permission answer for
            // REQUEST_FILE_UPLOAD arrives.
            activity.pendingAction = new DVUPendingAction() {
                @Override
                public void doAction() {
                    openChooser();
                }

                @Override
                public void cancelAction() {
                    // No file: the page's input gets null.
                    activity.onActivityResult(DVUWebviewActivity.REQUEST_FILE_DOWNLOAD, DVUWebviewActivity.RESULT_CANCELED, null);
                }
            };
            return;
        }
        openChooser();
    }

    /**
     * A chooser of the device's files, with a camera photo into a new temporary image file.
     */
    private void openChooser() {
        Intent files = new Intent(Intent.ACTION_GET_CONTENT);
        files.addCategory(Intent.CATEGORY_OPENABLE);
        // Any type of file may be picked.
        files.setType("*/*");
        Intent chooser = Intent.createChooser(files, null);

        File photo = FileUtils.createTemporaryImageFile();
        // When no temporary image file could be made, only the device's files are offered.
        if (photo != null) {
            // The camera writes through the FileProvider; the result is read back as a path.
            uploadData.cameraPhotoPath = Uri.fromFile(photo);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, PROVIDER_AUTHORITY, photo));
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        // The chooser's result comes back to the activity under REQUEST_FILE_DOWNLOAD.
        activity.startActivityForResult(chooser, DVUWebviewActivity.REQUEST_FILE_DOWNLOAD);
    }

    public FileUploadData getUploadData() {
        return uploadData;
    }

    public void clearUploadData() {
        // After this, getUploadData returns null until the next file input.
        uploadData = null;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        activity.showFullScreenView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        activity.hideFullScreenView();
    }
}
