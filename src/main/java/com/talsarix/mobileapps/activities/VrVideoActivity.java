package com.talsarix.mobileapps.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsarix.mobileapps.R;
import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;

import java.io.IOException;

/**
 * This Activity handles creation and lifecycle management of VrVideoView objects.
 */
public class VrVideoActivity extends Activity {
    private static final String TAG = VrVideoActivity.class.getSimpleName();

    protected VrVideoView videoWidgetView;
    private ProgressBar progressSpinner;
    private TextView informationalText;

    private VideoLoaderTask backgroundVideoLoaderTask;

    private boolean isPaused = false;

    // Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Bind input and output objects for the view.
        setContentView(R.layout.vr_video);
        videoWidgetView = findViewById(R.id.video_view);
        progressSpinner = findViewById(R.id.progress_spinner);
        informationalText = findViewById(R.id.informationalText);
        showProgressSpinner();

        videoWidgetView.setEventListener(new ActivityEventListener());

        // Handle initialized intent and start loading the video
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, hashCode() + ".onNewIntent()");
        // Save the intent so that getIntent() returns this new Intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The intent must carry both "videoUrl" and "videoFormat". determineVideoFormat calls
        // equals on the format string.
        Uri videoUrl = Uri.parse(intent.getStringExtra("videoUrl"));
        int contentType = determineVideoFormat(intent.getStringExtra("videoFormat"));

        // Cancel any loader tasks that are already running.
        if (backgroundVideoLoaderTask != null) {
            // A new intent replaces any load still in progress, so only the latest video ends up
            // in the widget.
            backgroundVideoLoaderTask.cancel(true);
        }

        backgroundVideoLoaderTask = new VideoLoaderTask();
        // Argument order matters. VideoLoaderTask reads index 0 as the Uri and index 1 as the
        // boxed format int.
        backgroundVideoLoaderTask.execute(videoUrl, contentType);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putLong("STATE_PROGRESS_TIME", videoWidgetView.getCurrentPosition());
        savedInstanceState.putLong("STATE_VIDEO_DURATION", videoWidgetView.getDuration());

        savedInstanceState.putBoolean("STATE_IS_PAUSED", isPaused);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        long progressTime = savedInstanceState.getLong("STATE_PROGRESS_TIME");
        // Seek first, then re-apply the pause, so a video paused before rotation stays paused at
        // the same position.
        videoWidgetView.seekTo(progressTime);

        isPaused = savedInstanceState.getBoolean("STATE_IS_PAUSED");
        if (isPaused) {
            videoWidgetView.pauseVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoWidgetView.pauseRendering();
        // onResume resumes rendering only, not playback. Marking paused here makes the next click
        // call playVideo.
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoWidgetView.resumeRendering();
    }

    @Override
    protected void onDestroy() {
        // Destroy the widget and free memory.
        videoWidgetView.pauseRendering();
        videoWidgetView.shutdown();

        super.onDestroy();
    }

    // Internal methods

    /**
     * Toggle pause/play state. Triggered by click of View
     */
    private void togglePause() {
        // isPaused records the last requested state and flips after every click.
        if (isPaused) {
            videoWidgetView.playVideo();
        } else {
            videoWidgetView.pauseVideo();
        }
        isPaused = !isPaused;
    }

    public void hideProgressSpinner() {
        // The spinner may be missing from the layout, so every visibility change checks for null.
        if (progressSpinner != null)
            progressSpinner.setVisibility(View.INVISIBLE);
    }

    public void showProgressSpinner() {
        if (progressSpinner != null)
            progressSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * Matching is exact and case-sensitive. Any other value, such as "hls", falls back to
     * FORMAT_DEFAULT.
     */
    private int determineVideoFormat(String videoFormat) {
        if (videoFormat.equals("HLS")) {
            return VrVideoView.Options.FORMAT_HLS;
        } else if (videoFormat.equals("DASH")) {
            return VrVideoView.Options.FORMAT_DASH;
        } else {
            return VrVideoView.Options.FORMAT_DEFAULT;
        }
    }

    /**
     * Listen to the important events from widget.
     */
    private class ActivityEventListener extends VrVideoEventListener {

        /**
         * Called by video widget on the UI thread when it's done loading the video.
         */
        @Override
        public void onLoadSuccess() {
            // Switch to fullscreen stereo display mode
            videoWidgetView.setDisplayMode(VrVideoView.DisplayMode.FULLSCREEN_STEREO);

        }

        /**
         * Called by video widget on the UI thread on any asynchronous error.
         */
        @Override
        public void onLoadError(String errorMessage) {
            informationalText.setText(R.string.error_retrieving_video);
            hideProgressSpinner();
        }

        /**
         * Called by video widget on the UI thread when the media player is done finishing the video.
         */
        @Override
        public void onCompletion() {
            // Rewinds to the start when playback finishes, so the video can be played again from
            // the beginning.
            videoWidgetView.seekTo(0);
        }

        /**
         * On click, pause or resume the video depending on its previous paused state
         */
        @Override
        public void onClick() {
            togglePause();
        }

        /**
         * On change back to embedded display mode, kill the activity and return to the previous activity
         */
        @Override
        public void onDisplayModeChanged(int newDisplayMode) {

            // The widget is shut down here, before finish(), so rendering stops at once. onDestroy
            // repeats pauseRendering and shutdown later.
            if (newDisplayMode == VrVideoView.DisplayMode.EMBEDDED) {
                informationalText.setText(R.string.redirect_to_previous);
                videoWidgetView.pauseRendering();
                videoWidgetView.shutdown();
                finish();
            }
        }
    }

    /**
     * Loads the video into the widget in the background.
     * <p>
     * Expects the video Uri and the video format as parameters.
     */
    class VideoLoaderTask extends AsyncTask<Object, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Object... params) {
            try {
                VrVideoView.Options options = new VrVideoView.Options();
                // The source is always treated as mono, whatever the format.
                options.inputType = VrVideoView.Options.TYPE_MONO;
                options.inputFormat = (int) params[1];
                // This runs off the UI thread. The widget reports the outcome through
                // onLoadSuccess or onLoadError.
                videoWidgetView.loadVideo((Uri) params[0], options);
            } catch (IOException e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            // An I/O error while loading shows the same message as the widget's own load errors.
            if (!loaded) {
                informationalText.setText(R.string.error_retrieving_video);
                hideProgressSpinner();
            }
        }
    }
}
