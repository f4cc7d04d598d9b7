// Stand-in for the Google VR SDK's VrVideoView, which is not served here: no VR rendering. It only
// checks that the video can be opened and keeps the play state, position and display mode it is given.
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;

public class VrVideoView extends FrameLayout {
    public static class DisplayMode {
        /** Shown inside the layout. */
        public static final int EMBEDDED = 1;
        public static final int FULLSCREEN_STEREO = 3;
    }

    public static class Options {
        public static final int FORMAT_DEFAULT = 1;
        public static final int FORMAT_HLS = 2;
        public static final int FORMAT_DASH = 3;
        public static final int TYPE_MONO = 1;

        public int inputFormat = FORMAT_DEFAULT;
        public int inputType = TYPE_MONO;
    }

    private volatile VrVideoEventListener eventListener;
    private boolean paused;
    private long position;
    private int displayMode = DisplayMode.EMBEDDED;

    public VrVideoView(Context context) {
        this(context, null);
    }

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VrVideoEventListener listener = eventListener;
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    public void setEventListener(VrVideoEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Called off the main thread: opens and closes the uri through the content resolver, then posts
     * onLoadSuccess, or onLoadError with the failure message, to the main thread.
     */
    public void loadVideo(Uri uri, Options options) throws IOException {
        String error = null;
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            if (in == null) {
                error = "Cannot open " + uri;
            } else {
                in.close();
            }
        } catch (Exception e) {
            error = (e.getMessage() != null) ? e.getMessage() : e.toString();
        }
        final String reason = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VrVideoEventListener listener = eventListener;
                if (listener == null) {
                    return;
                }
                if (reason == null) {
                    listener.onLoadSuccess();
                } else {
                    listener.onLoadError(reason);
                }
            }
        });
    }

    public long getCurrentPosition() {
        return position;
    }

    /** Nothing is decoded here, so the length of the video is not known. */
    public long getDuration() {
        return 0;
    }

    public void seekTo(long positionMs) {
        this.position = positionMs;
    }

    public void playVideo() {
        paused = false;
    }

    public void pauseVideo() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Rendering stops, and playback with it. */
    public void pauseRendering() {
        paused = true;
    }

    public void resumeRendering() {
    }

    /** Stops playback and drops the listener, so no further events are reported. */
    public void shutdown() {
        paused = true;
        eventListener = null;
    }

    /** Sets the display mode and tells the listener when it changed. */
    public void setDisplayMode(int mode) {
        if (mode == displayMode) {
            return;
        }
        displayMode = mode;
        VrVideoEventListener listener = eventListener;
        if (listener != null) {
            listener.onDisplayModeChanged(mode);
        }
    }

    public int getDisplayMode() {
        return displayMode;
    }
}
