package com.talsarix.mobileapps.utils;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Utility Functions for Bitmap Manipulation (specifically around resizing and cropping)
 */
public class BitmapUtils {

    /**
     * Scale a Bitmap, maintains aspect ratio, but will resize bitmap such that smallest dimension == newSizePixels
     * This is primarily useful for "cropping to square" in an unbiased way
     * @param source source bitmap
     * @param newSizePixels new size (in pixels) of the bitmap
     * @return new scaled bitmap (or the original if the new size == smallest dimension)
     */
    public static Bitmap scaleSmallestDimension(@NonNull Bitmap source, int newSizePixels) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        // Portrait: width becomes newSizePixels and height keeps the ratio. 400x800 at 200 gives
        // 200x400; the cast truncates, so 300x700 at 200 gives 200x466.
        if (sourceWidth < sourceHeight) {
            return Bitmap.createScaledBitmap(source, newSizePixels, (int) (((float) newSizePixels) / sourceWidth * sourceHeight), false);
        } else {
            // Landscape and square sources take this branch: height becomes newSizePixels, so
            // 800x400 at 200 gives 400x200.
            return Bitmap.createScaledBitmap(source, (int) (((float) newSizePixels) / sourceHeight * sourceWidth), newSizePixels, false);
        }
    }

    /**
     * Crop a Bitmap to a square -- using the smallest length as the length to crop the bitmap to
     * Generally this function is best used in combination with scaleSmallestDimension()
     * @param source source bitmap
     * @return new Bitmap Square bitmap (original if width=length)
     */
    public static Bitmap cropToSquare(@NonNull Bitmap source) {
        //Get Width and Height
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        //Crop to square of the minimum dimension
        Bitmap newBitmap;
        if (sourceWidth < sourceHeight) {
            //Width is shorter, crop to a width X width photo
            int yOffset = (int)((sourceHeight - sourceWidth) / 2.0f);
            newBitmap = Bitmap.createBitmap(source, 0, yOffset, sourceWidth, sourceWidth);
        } else {
            //Height is shorter, crop to a height x height photo
            int xOffset = (int)((sourceWidth - sourceHeight) / 2.0f);
            // A square source reaches here with an offset of 0 and keeps its full size.
            newBitmap = Bitmap.createBitmap(source, xOffset, 0, sourceHeight, sourceHeight);
        }

        return newBitmap;
    }

    /**
     * Helper function to get Bitmap Bytes
     * @return byte array representing the bitmap
     */
    public static byte[] getBitmapBytes(@NonNull Bitmap bitmap, @NonNull Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream stream = null;
        try {
            //Compress to byte array in the given format and quality
            stream = new ByteArrayOutputStream();
            // The compress result is not checked; if it returns false the array holds whatever was
            // written, possibly nothing.
            bitmap.compress(format, quality, stream);
        } finally {
            //Ensure the stream is closed
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    //We tried
                }
            }
        }
        // Reading after close works because closing a ByteArrayOutputStream has no effect on its
        // buffer.
        return stream.toByteArray();
    }
}
