package com.talsarix.mobileapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.talsarix.mobileapps.activities.DVUMainActivity;
import com.talsarix.mobileapps.activities.WebviewActivity;
import com.talsarix.mobileapps.fragments.LeftDrawerItem;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: starts the app from its launcher and does the WebView's part.
 */
public final class Portal {
    public static final String DOMAIN = "https://chamberlain.example.org";

    /** The launcher's intent for the web view activity, carrying the given extras. */
    public static Intent launch(Intent extras) {
        ActivityController<DVUMainActivity> launcher = Robolectric.buildActivity(DVUMainActivity.class, extras).setup();
        return shadowOf(launcher.get()).getNextStartedActivity();
    }

    /** Starts the app and lets the first page finish loading. */
    public static WebviewActivity start() {
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, launch(null)).setup().get();
        pageFinished(activity);
        return activity;
    }

    public static WebView webView(WebviewActivity activity) {
        return activity.findViewById(R.id.web_view);
    }

    /** The WebView's client hears that the current page finished loading. */
    public static void pageFinished(WebviewActivity activity) {
        WebView webView = webView(activity);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
        idle();
    }

    public static ListView menuList(WebviewActivity activity) {
        return (ListView) activity.getLeftMenuFragment().getView();
    }

    /** The left menu's row for the item, as the list lays it out on screen. */
    public static View shownRow(WebviewActivity activity, LeftDrawerItem item) {
        ListView list = menuList(activity);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 4000);
        return list.getChildAt(item.ordinal() - list.getFirstVisiblePosition());
    }

    /** The hardware back key is released on the activity. */
    public static boolean back(WebviewActivity activity) {
        return activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    public static String lastUrl(WebviewActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view of the latest dialog, such as R.id.positive. */
    public static void click(int viewId) {
        dialog().findViewById(viewId).performClick();
        idle();
    }
}
