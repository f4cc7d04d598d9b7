/*
 * Robolectric tests for the helper methods the page calls on the activity: user info, the
 * page-change warning, clipboard and toasts, phone and calendar intents, the spinner, the menus,
 * history, and left menu selection. Each test starts its own activity, calls the helpers directly
 * and checks the outcome through views, shadows or system services.
 */
package com.talsarix.mobileapps;

import static com.talsarix.mobileapps.Portal.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarix.mobileapps.activities.WebviewActivity;
import com.talsarix.mobileapps.fragments.LeftDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 10: the page's helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class PageHelpersTest {
    /**
     * Builds a fresh view for the item's row from the adapter, relying on the enum ordinal
     * matching the row position.
     */
    private static View row(WebviewActivity a, LeftDrawerItem item) {
        ListView list = menuList(a);
        return list.getAdapter().getView(item.ordinal(), null, list);
    }

    private static String text(WebviewActivity a, LeftDrawerItem item) {
        return ((TextView) row(a, item).findViewById(R.id.left_drawer_item)).getText().toString();
    }

    @Test
    public void userInfoWarningClipboardAndToast() {
        WebviewActivity a = start();
        // There is no user info until the page sets it. Setting JSON turns the sign-in row into
        // sign out, and null turns it back.
        assertNull(a.getUserInfo());
        a.setUserInfo("{\"id\":1}");
        assertEquals("{\"id\":1}", a.getUserInfo());
        assertEquals("Sign out", text(a, LeftDrawerItem.SIGN_IN));
        a.setUserInfo(null);
        assertEquals("Sign in", text(a, LeftDrawerItem.SIGN_IN));

        a.setPageChangeWarning("Unsaved");
        assertEquals("Unsaved", a.getPageChangeWarning());
        // A set warning makes the client hold an in-domain link and show the warning text in the
        // dialog.
        assertTrue(shadowOf(webView(a)).getWebViewClient().shouldOverrideUrlLoading(webView(a), DOMAIN + "/grades"));
        assertEquals("Unsaved", ((TextView) dialog().findViewById(R.id.message)).getText().toString());

        // Copying puts the text on the primary clip and confirms with a toast; the label is not
        // checked.
        a.copyToClipboard("hello", "label");
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(a.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());
        a.toastMessage("Hi");
        assertEquals("Hi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneAndCalendarGoToTheOs() {
        WebviewActivity a = start();
        // Non-digits are stripped, so (555) 123-4567 becomes tel:5551234567 in a view intent.
        a.callPhoneNumber("(555) 123-4567");
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:5551234567", call.getDataString());
        // Calendar URLs are opened unchanged in a view intent.
        a.sendCalendarURL("https://cal.example.org/e.ics");
        Intent cal = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, cal.getAction());
        assertEquals("https://cal.example.org/e.ics", cal.getDataString());

        // Once intents that nothing resolves make starting an activity throw, the next two calls
        // must neither crash nor finish the activity.
        shadowOf(a.getApplication()).checkActivities(true);
        a.callPhoneNumber("555");
        a.sendCalendarURL("webcal://cal.example.org/e.ics");
        assertFalse(a.isFinishing());
    }

    @Test
    public void spinnerAndMenusFollowThePage() {
        WebviewActivity a = start();
        a.openLeftMenu();
        assertTrue(a.getLeftMenu().isMenuShowing());
        View spinner = a.findViewById(R.id.progress_spinner);
        // The spinner follows hideSpinner and showSpinner directly.
        a.hideSpinner();
        assertEquals(View.GONE, spinner.getVisibility());
        a.showSpinner();
        assertEquals(View.VISIBLE, spinner.getVisibility());

        // A menu with at least one item lets the right menu open.
        a.updateRightMenu("{\"title\":\"T\",\"menuItems\":[{\"name\":\"A\",\"href\":\"/a\"}]}");
        a.openRightMenu();
        assertTrue(a.getRightMenu().isMenuShowing());
    }

    @Test
    public void historyClearsAndTheLeftMenuFollowsTheUrl() {
        WebviewActivity a = start();
        shadowOf(webView(a)).pushEntryToHistory(DOMAIN + "/home");
        shadowOf(webView(a)).pushEntryToHistory(DOMAIN + "/grades");
        assertTrue(webView(a).canGoBack());
        // clearHistory leaves nothing to go back to.
        a.clearHistory();
        assertFalse(webView(a).canGoBack());

        // The left menu checks the row whose path matches the URL, ignoring the query string; a
        // URL on another host leaves the selection as it was.
        webView(a).loadUrl(DOMAIN + "/grades?term=1");
        a.updateLeftMenu();
        assertTrue(((Checkable) shownRow(a, LeftDrawerItem.GRADES)).isChecked());
        assertFalse(((Checkable) shownRow(a, LeftDrawerItem.HOME)).isChecked());
        webView(a).loadUrl("https://elsewhere.org/home");
        a.updateLeftMenu();
        assertTrue(((Checkable) shownRow(a, LeftDrawerItem.GRADES)).isChecked());
    }
}
