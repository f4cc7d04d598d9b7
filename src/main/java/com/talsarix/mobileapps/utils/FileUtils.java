package com.talsarix.mobileapps.utils;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers for wiping app data and creating camera image files.
 */
public class FileUtils {
    private static final String LOG_TAG = "com.talsarix.mobileapps.utils.FileUtils";

    /**
     * Delete files in a directory
     * @param pPath the directory to delete all files in
     * @return The number of files deleted
     */

    private static int clearFolder(File pPath) {
        int deletedFiles = 0;
        if (pPath != null && pPath.isDirectory()) {
            try {
                // listFiles() can return null on an I/O error; the exception is caught below and
                // the count so far is returned.
                for (File child:pPath.listFiles()) {
                    if(child.isDirectory()){
                        // A directory is emptied before its own delete, because File.delete fails
                        // on a non-empty directory. The count includes both files and directories.
                        deletedFiles += clearFolder(child);
                    }
                    if (child.delete()) {
                        deletedFiles++;
                    }
                }
            }catch(Exception e) {
                Log.e(FileUtils.class.getSimpleName(),
                        String.format("Failed to clean the directory, error %s", e.getMessage()));
            }

        }
        return deletedFiles;
    }

    /**
     * Clear the DataPath / App Data folder
     * This will delete the contents of the parent directory of the app's files directory
     * @param context any kind of context, cannot be null
     * @return The number of files deleted
     */
    public static int clearDataFolder(@NonNull Context context) {
        // The parent of getFilesDir() is the app's data directory, so siblings such as databases
        // and shared_prefs are emptied too. The directory itself is kept.
        File file = new File(context.getFilesDir().getParent());
        return clearFolder(file);
    }

    /**
     * Create a temporary file for retrieving images from the camera
     *
     * @return the temporary file, or null if it could not be created
     */
    public static File createTemporaryImageFile() {
        //Make a Unique Temporary File name based on date/time in jpg format in the public pictures directory
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // createTempFile adds random digits after this prefix, so two calls in the same second
        // still get distinct files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            // The file goes in the public Pictures directory; if it cannot be created, the method
            // logs and returns null.
            image = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Unable to Create Temporary Image File at: " + imageFileName, e);
        }

        return image;
    }
}
