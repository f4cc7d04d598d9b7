/*
 * Tests the VR video screen: the portal's loadVRVideo must start VrVideoActivity with the url and
 * format as extras, and the activity must enter full screen, toggle pause on tap, show a message
 * when loading fails, finish when full screen is left, and keep position and pause across
 * recreation. setUp creates a real temporary file, starts the portal through Portal.start, and
 * keeps the intent the portal started. Each test then builds the activity from that intent with
 * open, which idles the main looper so the load result the stub view posts is delivered first.
 */
package com.talsarix.mobileapps.activities;

import static com.talsarix.mobileapps.Portal.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.vr.sdk.widgets.video.VrVideoView;
import com.talsarix.mobileapps.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/**
 * Job 14: the VR video.
 */
@RunWith(RobolectricTestRunner.class)
public class VrVideoActivityTest {
    private Intent intent;
    private String url;

    @Before
    public void setUp() throws Exception {
        // Any AsyncTask started by the code under test runs its background work at once on the
        // calling thread, so a load done that way has already posted its result before open()
        // idles the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The file has to exist: the stub VrVideoView opens the uri through the content resolver
        // and reports onLoadError if that fails, which is the case loadErrorShowsAMessage provokes
        // on purpose.
        File video = File.createTempFile("vrv", ".mp4");
        video.deleteOnExit();
        url = "file://" + video.getPath();
        WebviewActivity portal = start();
        portal.loadVRVideo(url, "HLS");
        // The intent is kept unstarted so a test can change its extras before open() builds the
        // activity from it.
        intent = shadowOf(portal).getNextStartedActivity();
    }

    private ActivityController<VrVideoActivity> open() {
        ActivityController<VrVideoActivity> c = Robolectric.buildActivity(VrVideoActivity.class, intent).setup();
        idle();
        return c;
    }

    @Test
    public void loadsTheVideoFullScreenTogglesPauseAndFinishesOnLeaving() {
        assertEquals(VrVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("videoUrl"));
        assertEquals("HLS", intent.getStringExtra("videoFormat"));
        VrVideoActivity activity = open().get();
        VrVideoView v = activity.videoWidgetView;
        // The stub view starts in EMBEDDED, so FULLSCREEN_STEREO here means the activity switched
        // to it after the load succeeded.
        assertEquals(VrVideoView.DisplayMode.FULLSCREEN_STEREO, v.getDisplayMode());
        v.performClick();
        assertTrue(v.isPaused());
        v.performClick();
        assertFalse(v.isPaused());
        assertFalse(activity.isFinishing());
        // The stub fires onDisplayModeChanged only because the mode really changes, and leaving
        // full screen that way must finish the activity.
        v.setDisplayMode(VrVideoView.DisplayMode.EMBEDDED);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadErrorShowsAMessage() {
        // This path does not exist, so opening it throws inside the stub, which then posts
        // onLoadError instead of onLoadSuccess.
        intent.putExtra("videoUrl", "file:///no/such/video.mp4");
        VrVideoActivity activity = open().get();
        TextView text = activity.findViewById(R.id.informationalText);
        assertEquals(activity.getString(R.string.error_retrieving_video), text.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_spinner).getVisibility());
        // The mode is still the stub's initial EMBEDDED, so full screen is never entered after a
        // failed load.
        assertEquals(VrVideoView.DisplayMode.EMBEDDED, activity.videoWidgetView.getDisplayMode());
    }

    @Test
    public void positionAndPauseSurviveRotation() {
        ActivityController<VrVideoActivity> c = open();
        c.get().videoWidgetView.performClick();
        c.get().videoWidgetView.seekTo(1234);
        // recreate builds a new VrVideoView whose position starts at 0 and which is not paused, so
        // 1234 and the paused state below can only come from the activity saving and restoring
        // them.
        c.recreate();
        idle();
        VrVideoView v = c.get().videoWidgetView;
        assertEquals(1234, v.getCurrentPosition());
        assertTrue(v.isPaused());
        assertEquals(VrVideoView.DisplayMode.FULLSCREEN_STEREO, v.getDisplayMode());
        v.performClick();
        assertFalse(v.isPaused());
    }
}
