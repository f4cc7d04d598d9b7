/*
 * Robolectric tests for downloading a file from the page, the page's file upload with files and
 * camera, and the full-screen view. Each test starts with mounted external storage under
 * Robolectric's public directory and a fresh WebviewActivity from start. page records, in order,
 * every value the upload callback hands back, so page.get(n) is the nth answer. Permission
 * requests are answered by granting through the shadow application and then calling
 * onRequestPermissionsResult by hand, as the system would.
 */
package com.talsarix.mobileapps;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static com.talsarix.mobileapps.Portal.*;
import static com.talsarix.mobileapps.activities.DVUWebviewActivity.REQUEST_FILE_DOWNLOAD;
import static com.talsarix.mobileapps.activities.DVUWebviewActivity.REQUEST_FILE_UPLOAD;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;

import com.talsarix.mobileapps.activities.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Jobs 11, 12 and 13: download, upload and full-screen video.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesAndMediaTest {
    /**
     * The single permission a download asks for, used when answering its request.
     */
    private static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE};
    /**
     * Must equal the authority used by DVUWebChromeClient, since tests compare Uris against it.
     */
    private static final String PROVIDER = "com.talsarix.mobileapps.chamberlain.provider";
    private WebviewActivity activity;
    private final List<Object> page = new ArrayList<>();

    @Before
    public void setUp() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Points external storage at Robolectric's public directory so Downloads lands in this
        // test's file system.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        activity = start();
    }

    private static File downloads(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
    }

    private void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private void download(String name) {
        // The page hands data as Base64; "hi" encoded here must come back as the file's text.
        activity.downloadFile(Base64.encodeToString("hi".getBytes(), Base64.DEFAULT), "text/plain", name);
    }

    private WebChromeClient chrome() {
        return shadowOf(webView(activity)).getWebChromeClient();
    }

    private boolean fullScreen() {
        // Reads the window flag FullScreenView sets and clears.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    private IntentForResult choose() {
        // Null params are passed, as the chrome client does not read them; each answer is added to
        // page.
        chrome().onShowFileChooser(webView(activity), v -> page.add(v), null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void downloadAsksForStorageThenWritesAndOpensTheFile() throws Exception {
        ComponentName viewer = new ComponentName("org.viewer", "org.viewer.View");
        // Registers a viewer for text/plain so the opening intent can resolve to an activity.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);

        download("a.txt");
        // Without storage permission the download only asks, under REQUEST_FILE_DOWNLOAD, and
        // writes nothing yet.
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        assertEquals(REQUEST_FILE_DOWNLOAD, asked.requestCode);
        assertFalse(downloads("a.txt").exists());

        grant(WRITE_EXTERNAL_STORAGE);
        // The pending download runs once the grant is reported.
        activity.onRequestPermissionsResult(REQUEST_FILE_DOWNLOAD, STORAGE, new int[]{PERMISSION_GRANTED});
        assertEquals("hi", new String(Files.readAllBytes(downloads("a.txt").toPath())));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        Uri uri = open.getData();
        // The file is shared as a content Uri through the provider, with read permission granted
        // to the viewer.
        assertEquals("content", uri.getScheme());
        assertEquals(PROVIDER, uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/a.txt"));
        assertNotEquals(0, open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void downloadDeniedUnopenableEscapingOrUnmounted() {
        download("b.txt");
        // A denial toasts and drops the download.
        activity.onRequestPermissionsResult(REQUEST_FILE_DOWNLOAD, STORAGE, new int[]{PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.read_write_permission_denied), ShadowToast.getTextOfLatestToast());
        assertFalse(downloads("b.txt").exists());
        shadowOf(activity).clearNextStartedActivities();

        grant(WRITE_EXTERNAL_STORAGE);
        download("b.txt");
        assertTrue(downloads("b.txt").isFile());
        // With no viewer installed the file is still written and the user is told it was only
        // downloaded.
        assertEquals(activity.getString(R.string.download_only), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A name leading out of Downloads is not written there.
        download("../escape.txt");
        assertFalse(downloads("../escape.txt").exists());

        // Unmounted storage toasts before anything is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        download("c.txt");
        assertEquals(activity.getString(R.string.storage_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(downloads("c.txt").exists());
    }

    @Test
    public void uploadOffersFilesAndCameraAndSendsThePickedFile() {
        grant(CAMERA, WRITE_EXTERNAL_STORAGE);
        IntentForResult started = choose();
        // The chooser's result is requested under REQUEST_FILE_DOWNLOAD.
        assertEquals(REQUEST_FILE_DOWNLOAD, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) started.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The camera is offered as the chooser's first initial intent, writing to a Uri from the
        // provider.
        Intent camera = (Intent) started.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(PROVIDER, output.getAuthority());

        Uri picked = Uri.parse("content://docs/7");
        shadowOf(activity).receiveResult(started.intent, RESULT_OK, new Intent().setData(picked));
        // A picked file reaches the page as a one-element array.
        assertArrayEquals(new Uri[]{picked}, (Uri[]) page.get(0));
    }

    @Test
    public void uploadCameraCancelAndPermission() {
        grant(CAMERA, WRITE_EXTERNAL_STORAGE);
        // RESULT_OK with no data means the camera was used, so the page gets the temporary photo
        // file.
        shadowOf(activity).receiveResult(choose().intent, RESULT_OK, null);
        Uri photo = ((Uri[]) page.get(0))[0];
        assertEquals("file", photo.getScheme());
        assertTrue(new File(photo.getPath()).isFile());

        // A cancelled chooser gives the page null.
        shadowOf(activity).receiveResult(choose().intent, RESULT_CANCELED, null);
        assertNull(page.get(1));

        // With storage still granted, only CAMERA is missing and so only it is requested, under
        // REQUEST_FILE_UPLOAD.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        choose();
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(REQUEST_FILE_UPLOAD, asked.requestCode);
        assertArrayEquals(new String[]{CAMERA}, asked.requestedPermissions);
        activity.onRequestPermissionsResult(REQUEST_FILE_UPLOAD, new String[]{CAMERA}, new int[]{PERMISSION_DENIED});
        // Denial answers the waiting input with null instead of leaving it open.
        assertEquals(3, page.size());
        assertNull(page.get(2));

        choose();
        grant(CAMERA);
        // Granting after the request opens the chooser that was put off.
        activity.onRequestPermissionsResult(REQUEST_FILE_UPLOAD, new String[]{CAMERA}, new int[]{PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void fullScreenViewCoversContentUntilBackAndTellsThePageOnce() {
        int[] hidden = {0};
        View video = new View(activity);
        chrome().onShowCustomView(video, () -> hidden[0]++);
        // The view covers the web layout at full size and the window goes full screen.
        assertSame(activity.findViewById(R.id.web_layout), video.getParent());
        assertEquals(MATCH_PARENT, video.getLayoutParams().width);
        assertEquals(MATCH_PARENT, video.getLayoutParams().height);
        assertTrue(fullScreen());

        // Back is consumed by hiding the view, so the activity does not finish.
        assertTrue(back(activity));
        assertNull(video.getParent());
        assertEquals(1, hidden[0]);
        chrome().onHideCustomView();
        // Hiding after Back does not call the callback again; the count stays at 1.
        assertEquals(1, hidden[0]);
        assertFalse(fullScreen());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pageHidesOrReplacesTheFullScreenView() {
        int[] hidden = {0};
        View first = new View(activity);
        View second = new View(activity);
        chrome().onShowCustomView(first, () -> hidden[0]++);
        // Showing a second view hides the first and calls its callback, adding 1.
        chrome().onShowCustomView(second, () -> hidden[0] += 10);
        assertNull(first.getParent());
        assertEquals(1, hidden[0]);
        chrome().onHideCustomView();
        assertNull(second.getParent());
        // Hiding then calls the second view's callback, adding 10, for 11.
        assertEquals(11, hidden[0]);

        back(activity);
        assertEquals(11, hidden[0]);
        // With no full-screen view left, Back reaches the activity and finishes it.
        assertTrue(activity.isFinishing());
    }
}
