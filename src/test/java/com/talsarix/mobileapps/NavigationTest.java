/*
 * Robolectric tests for the right menu, link handling, error dialogs and the back key of the web
 * activity. The right menu is fed a JSON menu through updateRightMenu, and its rows are read back
 * through the expandable list adapter. Clicks are judged by the javascript URL last loaded or by
 * the next started activity. The web view client is taken from the web view's shadow so its
 * callbacks can be invoked directly, and the dialogs they raise are answered by button id.
 */
package com.talsarix.mobileapps;

import static com.talsarix.mobileapps.Portal.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talsarix.mobileapps.activities.DVUWebViewClient;
import com.talsarix.mobileapps.activities.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Jobs 3, 4 and 5: the right menu, page navigation and the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * A single-quoted JSON menu with a title, one top-level link and a group of four children. The
     * children are a relative path, an off-domain link, a sign-on action with parameters, and an
     * absolute link inside the domain. The tests expect seven flat rows: the title, Grades, the
     * group header, then the four children.
     */
    private static final String MENU = "{'title':'Course','menuItems':[{'name':'Grades','href':'/grades'},"
            + "{'name':'Tools','subMenu':[{'name':'Notes','href':'/notes'},{'name':'Web','href':'https://other.org/x'},"
            + "{'name':'Lib','ssoAction':'ssoLib','ssoParams':{'id':'7'}},{'name':'Site','href':'" + DOMAIN + "/site'}]}]}";

    /**
     * The right menu fragment's root view is the expandable list.
     */
    private static ExpandableListView list(WebviewActivity a) {
        return (ExpandableListView) a.getRightMenuFragment().getView();
    }

    /**
     * Builds the row view at a flat position; a row that is not itself a TextView is read through
     * its first child.
     */
    private static String text(ExpandableListView list, int pos) {
        View v = list.getAdapter().getView(pos, null, list);
        return ((TextView) (v instanceof TextView ? v : ((ViewGroup) v).getChildAt(0))).getText().toString();
    }

    /**
     * Clicks by flat position with no view, the position doubling as the id, then calls idle.
     */
    private static void tap(ExpandableListView list, int pos) {
        list.performItemClick(null, pos, pos);
        idle();
    }

    /**
     * Expected script for an in-page route: it sets the path with an empty search, then applies
     * the root scope, so href /notes gives loc("/notes").
     */
    private static String loc(String path) {
        return "javascript:mainApplication.getServiceExternal('$location').path('" + path
                + "').search({}); mainApplication.getServiceExternal('$rootScope').$apply();";
    }

    /**
     * The client under test is whichever one the activity installed on its web view, cast to the
     * app's client class.
     */
    private static DVUWebViewClient client(WebviewActivity a) {
        return (DVUWebViewClient) shadowOf(webView(a)).getWebViewClient();
    }

    @Test
    public void rightMenuShowsThePageMenuAndRunsItsItems() {
        WebviewActivity a = start();
        a.updateRightMenu(MENU);
        ExpandableListView list = list(a);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Course", text(list, 0));
        // Group headers are upper-cased and children are indented by four spaces. The group at
        // flat position 2 starts expanded, so its children occupy positions 3 to 6.
        assertEquals("TOOLS", text(list, 2));
        assertEquals("    Notes", text(list, 3));
        assertTrue(list.isGroupExpanded(2));

        a.openRightMenu();
        // A relative href runs the route script and closes the menu.
        tap(list, 3);
        assertEquals(loc("/notes"), lastUrl(a));
        assertFalse(a.getRightMenu().isMenuShowing());

        // An href off the domain is handed to the OS as a view intent.
        tap(list, 4);
        Intent os = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, os.getAction());
        assertEquals("https://other.org/x", os.getDataString());

        // An ssoAction calls the named service method with its params serialised to a JSON string.
        tap(list, 5);
        String js = lastUrl(a);
        assertTrue(js, js.startsWith("javascript:mainApplication.getServiceExternal('DeeplinkService').ssoLib('{\"id\":\"7\"}');"));
    }

    @Test
    public void rightMenuLocksWithoutItemsAndItsGroupsToggleOrLoad() {
        WebviewActivity a = start();
        ExpandableListView list = list(a);
        // Each bad input is applied right after a good menu, so the test shows it replaces that
        // menu. Null, truncated JSON and an empty item list all leave the right menu unable to
        // open.
        for (String bad : new String[] {null, "{'menuItems':[", "{'title':'T','menuItems':[]}"}) {
            a.updateRightMenu(MENU);
            a.updateRightMenu(bad);
            a.openRightMenu();
            assertFalse(bad, a.getRightMenu().isMenuShowing());
        }
        a.updateRightMenu(MENU);
        // Applying the same menu twice keeps the group expanded.
        a.updateRightMenu(MENU);
        assertTrue(list.isGroupExpanded(2));

        String before = lastUrl(a);
        // The title row loads nothing.
        tap(list, 0);
        assertEquals(before, lastUrl(a));
        // Tapping the header collapses the group. The tap at 2 below expands it again, so position
        // 6 is Site once more.
        tap(list, 2);
        assertFalse(list.isGroupExpanded(2));
        tap(list, 1);
        assertEquals(loc("/grades"), lastUrl(a));
        tap(list, 2);
        tap(list, 6);
        // An absolute in-domain href loads directly rather than through the route script, and
        // starts no activity.
        assertEquals(DOMAIN + "/site", lastUrl(a));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void linksLeaveTheDomainForTheOsAndAWarningAsksStayOrLeave() {
        WebviewActivity a = start();
        WebView w = webView(a);
        DVUWebViewClient c = client(a);
        // False lets an in-domain URL load in the web view; true means the client handled the URL
        // itself, here by sending it to the OS.
        assertFalse(c.shouldOverrideUrlLoading(w, DOMAIN + "/grades"));
        assertTrue(c.shouldOverrideUrlLoading(w, "https://other.org/a"));
        Intent os = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, os.getAction());
        assertEquals("https://other.org/a", os.getDataString());
        // checkActivities(true) makes starting an intent that no activity resolves throw. The next
        // call therefore passes only if the client copes with a scheme nothing can open.
        shadowOf(a.getApplication()).checkActivities(true);
        assertTrue(c.shouldOverrideUrlLoading(w, "unknown:a"));

        // With a warning set, an in-domain link is held behind a dialog. Positive stays and leaves
        // the URL unchanged. Negative loads the link and clears the warning.
        a.setPageChangeWarning("Unsaved");
        String before = lastUrl(a);
        assertTrue(c.shouldOverrideUrlLoading(w, DOMAIN + "/grades"));
        click(R.id.positive);
        assertEquals(before, lastUrl(a));
        assertFalse(dialog().isShowing());
        assertTrue(c.shouldOverrideUrlLoading(w, DOMAIN + "/grades"));
        click(R.id.negative);
        assertEquals(DOMAIN + "/grades", lastUrl(a));
        assertNull(a.getPageChangeWarning());
    }

    @Test
    public void errorsKeepTheSplashUntilRetryReloadsTheFailingUrlAndQuitFinishes() {
        WebviewActivity a = start();
        WebView w = webView(a);
        DVUWebViewClient c = client(a);
        View splash = a.findViewById(R.id.splash_screen);
        // An error reported for a URL keeps the splash up and the left menu locked, even after
        // that page finishes.
        c.onReceivedError(w, -2, "down", DOMAIN + "/grades");
        c.onPageStarted(w, DOMAIN + "/grades", null);
        pageFinished(a);
        assertEquals(View.VISIBLE, splash.getVisibility());
        a.openLeftMenu();
        assertFalse(a.getLeftMenu().isMenuShowing());

        // Retry reloads the failing URL, and a clean finish afterwards hides the splash and
        // unlocks the menu.
        click(R.id.positive);
        assertEquals(DOMAIN + "/grades", lastUrl(a));
        c.onPageStarted(w, DOMAIN + "/grades", null);
        pageFinished(a);
        assertEquals(View.GONE, splash.getVisibility());
        a.openLeftMenu();
        assertTrue(a.getLeftMenu().isMenuShowing());

        w.loadUrl(DOMAIN + "/messages");
        SslError e = new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("a", "b", "c", "d"), DOMAIN + "/messages");
        // For an SSL error, positive reloads the erroring URL and negative finishes the activity;
        // no handler is passed.
        c.onReceivedSslError(w, null, e);
        click(R.id.positive);
        assertEquals(DOMAIN + "/messages", lastUrl(a));
        c.onReceivedSslError(w, null, e);
        click(R.id.negative);
        assertTrue(a.isFinishing());
    }

    @Test
    public void backClosesMenusThenTheVideoThenFinishesOnHome() {
        WebviewActivity a = start();
        a.updateRightMenu(MENU);
        a.openLeftMenu();
        a.openRightMenu();
        // Back closes the left menu first while the right one stays open, then closes the right
        // menu.
        back(a);
        assertFalse(a.getLeftMenu().isMenuShowing());
        assertTrue(a.getRightMenu().isMenuShowing());
        back(a);
        assertFalse(a.getRightMenu().isMenuShowing());

        WebChromeClient chrome = shadowOf(webView(a)).getWebChromeClient();
        View video = new View(a);
        boolean[] told = {false};
        // The callback hides the custom view, so back must invoke it for the video to leave its
        // parent.
        chrome.onShowCustomView(video, () -> {
            told[0] = true;
            chrome.onHideCustomView();
        });
        assertNotNull(video.getParent());
        back(a);
        assertNull(video.getParent());
        assertTrue(told[0]);
        assertFalse(a.isFinishing());
        // With the menus and the video gone, back on home finishes the activity.
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void backGoesBackElseResetsToHomeAfterLoginOrWithoutHistory() {
        WebviewActivity a = start();
        WebView w = webView(a);
        ShadowWebView s = shadowOf(w);
        // Two entries after the start page: back returns to grades, then to home.
        s.pushEntryToHistory(DOMAIN + "/grades");
        s.pushEntryToHistory(DOMAIN + "/messages");
        back(a);
        assertEquals(DOMAIN + "/grades", w.getUrl());
        back(a);
        assertEquals(DOMAIN + "/home", w.getUrl());

        // When the previous entry is the login page, back lands on home rather than login and does
        // not finish; the shadow counts one goBack call.
        pageFinished(a);
        s.pushEntryToHistory(DOMAIN + "/login");
        s.pushEntryToHistory(DOMAIN + "/messages");
        back(a);
        assertEquals(DOMAIN + "/home", w.getUrl());
        assertEquals(1, s.getGoBackInvocations());
        assertFalse(a.isFinishing());
    }
}
