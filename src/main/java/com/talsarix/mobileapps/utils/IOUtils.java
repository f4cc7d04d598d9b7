package com.talsarix.mobileapps.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /**
     * Close a stream, if there is one, ignoring a failure to close it.
     */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                //Nothing more to do
            }
        }
    }
}
