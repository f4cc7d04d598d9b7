/*
 * Robolectric tests that drive the web activity through its left menu. Each test starts the
 * activity, taps menu rows by enum constant and then checks three things: the URL last loaded into
 * the page, which row is checked, and whether the side menus open. The shared tap helper assumes
 * each menu enum constant's ordinal equals its row position in the list. Sign-in behaviour depends
 * on the user info the page sets, and the confirmation dialog is answered through its positive and
 * negative buttons before the results are checked.
 */
package com.talsarix.mobileapps;

import static com.talsarix.mobileapps.Portal.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs 1 and 2: the start and the left menu.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest {
    /**
     * Clicks the row at the item's ordinal with no view, passing the ordinal as both position and
     * id, then calls idle before returning.
     */
    private static void tap(WebviewActivity activity, LeftDrawerItem item) {
        ListView list = menuList(activity);
        list.performItemClick(null, item.ordinal(), item.ordinal());
        idle();
    }

    @Test
    public void startLoadsHomeWithLockedMenusUntilThePageFinishes() {
        // launch(null) builds the starting intent, and setup drives the activity through create,
        // start and resume before any check runs.
        ActivityController<WebviewActivity> controller = Robolectric.buildActivity(WebviewActivity.class, launch(null)).setup();
        WebviewActivity activity = controller.get();

        assertEquals(DOMAIN + "/home", lastUrl(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_spinner).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_screen).getVisibility());
        // Both menus are asked to open before the first page finishes, and the checks below expect
        // both to stay closed while the splash is showing.
        activity.getLeftMenu().showMenu();
        activity.getRightMenu().showMenu();
        assertFalse(activity.getLeftMenu().isMenuShowing());
        assertFalse(activity.getRightMenu().isMenuShowing());

        ListView list = menuList(activity);
        // Footer views are subtracted so the count covers only the menu rows: sixteen of them.
        assertEquals(16, list.getAdapter().getCount() - list.getFooterViewsCount());
        View home = shownRow(activity, LeftDrawerItem.HOME);
        assertTrue(((Checkable) home).isChecked());
        assertEquals("Home", ((TextView) home.findViewById(R.id.left_drawer_item)).getText().toString());
        assertFalse(((Checkable) shownRow(activity, LeftDrawerItem.GRADES)).isChecked());

        // Once the page reports finished, the splash hides and the left menu opens on request.
        pageFinished(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.splash_screen).getVisibility());
        activity.getLeftMenu().showMenu();
        assertTrue(activity.getLeftMenu().isMenuShowing());
    }

    @Test
    public void rowsLoadTheirPathAndTheCheckedRowOnlyClosesTheMenu() {
        WebviewActivity activity = start();

        activity.getLeftMenu().showMenu();
        // Tapping an unchecked row that loads a path loads DOMAIN plus that path, makes it the
        // selected and checked row, and closes the menu.
        tap(activity, LeftDrawerItem.GRADES);
        assertEquals(DOMAIN + "/grades", lastUrl(activity));
        assertSame(LeftDrawerItem.GRADES, activity.getLeftMenuFragment().getSelectedItem());
        assertTrue(((Checkable) shownRow(activity, LeftDrawerItem.GRADES)).isChecked());
        assertFalse(activity.getLeftMenu().isMenuShowing());

        // A row that runs a script instead of loading a path leaves the selection and check mark
        // on the previous row.
        tap(activity, LeftDrawerItem.LIBRARY);
        assertTrue(lastUrl(activity).startsWith("javascript:mainApplication.getServiceExternal('DeeplinkService').ssoLibraryChamberlain();"));
        assertSame(LeftDrawerItem.GRADES, activity.getLeftMenuFragment().getSelectedItem());
        assertTrue(((Checkable) shownRow(activity, LeftDrawerItem.GRADES)).isChecked());
        assertFalse(((Checkable) shownRow(activity, LeftDrawerItem.LIBRARY)).isChecked());

        activity.getLeftMenu().showMenu();
        String before = lastUrl(activity);
        // Tapping the row that is already checked only closes the menu; the last URL stays the
        // same.
        tap(activity, LeftDrawerItem.GRADES);
        assertFalse(activity.getLeftMenu().isMenuShowing());
        assertEquals(before, lastUrl(activity));
    }

    @Test
    public void signedInTheSignInRowSignsOutAfterConfirming() {
        WebviewActivity activity = start();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts one notification with id 7 so the test can see whether signing out clears it.
        manager.notify(7, new Notification.Builder(activity, "c").setSmallIcon(R.drawable.notification_icon).build());

        activity.setUserInfo("{\"name\":\"Ann\"}");
        idle();
        // Once user info is set, the sign-in row reads as sign out.
        assertEquals("Sign out", LeftDrawerItem.SIGN_IN.info.getText(activity));

        String before = lastUrl(activity);
        // The tap alone loads nothing; it waits for the confirmation dialog.
        tap(activity, LeftDrawerItem.SIGN_IN);
        assertEquals(before, lastUrl(activity));
        // Cancelling leaves the notification and the page in place.
        click(R.id.negative);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        tap(activity, LeftDrawerItem.SIGN_IN);
        // Confirming clears every notification, loads the login path and closes the dialog.
        click(R.id.positive);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertEquals(DOMAIN + "/login", lastUrl(activity));
        assertFalse(dialog().isShowing());
    }
}
