/*
 * Robolectric tests for device info, push notifications and live chat as the page and the system
 * reach them through WebviewActivity. post drives DVUFirebaseMessagingService with a data message
 * and returns the one notification it posts; tap turns that notification's saved intent into a
 * launch intent, and follow opens the app from it and accepts the dialog. Pages are checked
 * through lastUrl, dialogs through their title, message and button views. Several tests change
 * static state such as the cached installation id and ShadowBuild values, so each sets what it
 * reads first.
 */
package com.talsarix.mobileapps;

import static com.talsarix.mobileapps.Portal.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.salesforce.android.chat.core.model.ChatEndReason;
import com.talsarix.mobileapps.activities.WebviewActivity;
import com.talsarix.mobileapps.salesforce.LiveAgentListener;
import com.talsarix.mobileapps.services.DVUFirebaseMessagingService;
import com.talsarix.mobileapps.utils.Installation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Jobs 8, 9 and 15: device info, push notifications and the live chat.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAndPushTest {
    /**
     * A fresh service each time, built and started by Robolectric.
     */
    private static DVUFirebaseMessagingService service() {
        return Robolectric.setupService(DVUFirebaseMessagingService.class);
    }

    /** Posts a push with the given url and returns its notification. */
    private static Notification post(String title, String url) {
        DVUFirebaseMessagingService s = service();
        NotificationManager nm = (NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes the notification just posted the only one, so index 0 is it.
        nm.cancelAll();
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("message", "Grades are out");
        data.put("url", url);
        s.onMessageReceived(new RemoteMessage("sender", data));
        return shadowOf(nm).getAllNotifications().get(0);
    }

    private static Intent tap(Notification n) {
        // The notification's PendingIntent holds the intent it would start; launch turns it into
        // the one an activity is built with.
        return launch(shadowOf(n.contentIntent).getSavedIntent());
    }

    /** Taps the notification with the app closed and presses OK on its dialog. */
    private static WebviewActivity follow(String url) {
        // Built from the tap intent with no running activity, as when the app is closed.
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, tap(post("News", url))).setup().get();
        click(R.id.positive);
        return activity;
    }

    private static String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    @Test
    public void pageReadsTheDeviceInfo() throws Exception {
        // Clears Installation's cached id through reflection so id reads the INSTALLATION file of
        // this run instead of a value cached by an earlier test.
        Field cached = Installation.class.getDeclaredField("sID");
        cached.setAccessible(true);
        cached.set(null, null);
        WebviewActivity activity = start();

        String id = activity.getDeviceId_2();
        // A second call must give the same id, from the cache.
        assertEquals(id, activity.getDeviceId_2());
        File file = new File(activity.getFilesDir(), "INSTALLATION");
        // The id is exactly the file's UTF-8 text.
        assertEquals(id, new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Tab 7");
        // The name comes back in upper case; with a model already starting with the maker, as
        // next, the maker is not doubled, so both give ACME TAB 7.
        assertEquals("ACME TAB 7", activity.getDeviceName());
        ShadowBuild.setModel("Acme Tab 7");
        assertEquals("ACME TAB 7", activity.getDeviceName());
        assertEquals("1.0", activity.getAppVersion());
        assertEquals("35", activity.getOSVersion());
        assertEquals(1, activity.getPlatformId());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Connected Wi-Fi counts as online; a disconnected network and no active network both
        // count as offline.
        assertTrue(activity.isOnline());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(activity.isOnline());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(activity.isOnline());
    }

    @Test
    public void aPushIsNotifiedAndItsTapShowsItAndFollowsTheUrl() {
        Notification n = post("News", "/grades");
        // The data message's title and message become the notification's title and text.
        assertEquals("News", shadowOf(n).getContentTitle().toString());
        assertEquals("Grades are out", shadowOf(n).getContentText().toString());

        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, tap(n)).setup().get();
        // Opening from the tap shows the push in a dialog before any page loads.
        assertEquals("News", text(R.id.title));
        assertEquals("Grades are out", text(R.id.message));
        click(R.id.positive);
        assertFalse(dialog().isShowing());
        // The relative url /grades is loaded on the portal domain once OK is pressed.
        assertEquals(DOMAIN + "/grades", lastUrl(activity));
    }

    @Test
    public void httpUrlsFollowTheNavigationRule() {
        // An absolute url on the portal domain loads in the WebView as given, query included.
        assertEquals(DOMAIN + "/messages?id=3", lastUrl(follow(DOMAIN + "/messages?id=3")));

        // A url on another host is handed to the system as ACTION_VIEW instead of the WebView.
        Intent os = shadowOf(follow("https://other.example.com/x")).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, os.getAction());
        assertEquals("https://other.example.com/x", os.getDataString());
    }

    @Test
    public void aTrayNotificationsDataAlsoShowsAndBackBeforeAnyPageGoesHome() {
        // Plain extras, as a tray notification carries, with no url.
        Intent data = new Intent().putExtra("title", "Tray").putExtra("message", "Hi");
        WebviewActivity a = Robolectric.buildActivity(WebviewActivity.class, launch(data)).setup().get();
        assertEquals("Tray", text(R.id.title));
        dialog().cancel();
        back(a);
        // Back pressed before any page has loaded goes to the home page.
        assertEquals(DOMAIN + "/home", lastUrl(a));
    }

    @Test
    public void anOlderNotificationStillOpensTheApp() {
        Notification first = post("First", "/grades");
        post("Second", "/messages");
        // Posting a second push leaves the first notification's PendingIntent usable.
        assertFalse(shadowOf(first.contentIntent).isCanceled());
    }

    @Test
    public void whileRunningThePushDialogAlsoHasBack() {
        // A running activity with its first page finished; its url is kept to check that Back
        // leaves it in place.
        ActivityController<WebviewActivity> controller = Robolectric.buildActivity(WebviewActivity.class, launch(null)).setup();
        pageFinished(controller.get());
        String home = lastUrl(controller.get());

        // newIntent delivers the tap to the running activity, as when the app is open.
        controller.newIntent(tap(post("News", "/grades")));
        idle();
        assertEquals("News", text(R.id.title));
        // Here the dialog also shows its negative button; pressing it closes the dialog without
        // navigating.
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.negative).getVisibility());
        click(R.id.negative);
        assertFalse(dialog().isShowing());
        assertEquals(home, lastUrl(controller.get()));
    }

    @Test
    public void aNewTokenClearsTopicsAndThePageReadsTheStatus() {
        WebviewActivity activity = start();
        DVUFirebaseMessagingService s = service();
        // The first token is stored before topics are set, so the repeat of t1 below is a
        // same-token case.
        s.onNewToken("t1");
        activity.setPushNotificationTopics("math");
        s.onNewToken("t1");
        assertEquals("t1", activity.getPushNotificationToken());
        // The same token again keeps the topics.
        assertEquals("math", activity.getPushNotificationTopics());
        s.onNewToken("t2");
        assertEquals("t2", activity.getPushNotificationToken());
        // A different token clears the topics to null.
        assertNull(activity.getPushNotificationTopics());

        // Without the Google Play services package the status is the update message; once
        // installed it becomes SUCCESS.
        assertEquals(activity.getString(R.string.notifications_update_gps), activity.getPushNotificationStatus());
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(gms);
        assertEquals("SUCCESS", activity.getPushNotificationStatus());
        ShadowBuild.setManufacturer("Amazon");
        // An Amazon device reports unsupported even with Google Play services installed.
        assertEquals(activity.getString(R.string.notifications_unsupported), activity.getPushNotificationStatus());
    }

    @Test
    public void liveChatStartsConfiguredAndToastsWhenNoAgents() {
        WebviewActivity activity = start();
        // First argument is the chat configuration JSON, second the visitor's details.
        activity.launchLiveAgentChat(
                "{\"orgId\":\"O1\",\"buttonId\":\"B1\",\"deploymentId\":\"D1\",\"host\":\"h.example.com\"}",
                "{\"dsi\":\"D-42\",\"email\":\"a@b.c\",\"description\":\"Help\",\"name\":\"Ann\"}");
        idle();
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ChatUIClient")) {
            log.append(item.msg).append('\n');
        }
        // Each configured value and each detail must appear in the ChatUIClient log lines.
        for (String part : new String[] {"orgId=O1", "buttonId=B1", "deploymentId=D1", "host=h.example.com",
                "= D-42", "= a@b.c", "= Help", "= Ann"}) {
            assertTrue(part, log.toString().contains(part));
        }
        // With no agent answering under Robolectric, the session ends with the no-agents toast.
        assertEquals(activity.getString(R.string.no_agents_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyUnknownEndsAlsoToast() {
        Context context = start().getApplicationContext();
        LiveAgentListener listener = new LiveAgentListener(context);
        // An Unknown end reason toasts the generic chat error.
        listener.onSessionEnded(ChatEndReason.Unknown);
        assertEquals(context.getString(R.string.chat_unknown_error), ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        listener.onSessionEnded(null);
        // A null reason shows no further toast, so the count stays the same.
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
