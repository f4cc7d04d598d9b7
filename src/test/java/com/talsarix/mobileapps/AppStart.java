package com.talsarix.mobileapps;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.talsarix.mobileapps.activities.DVUMainActivity;
import com.talsarix.mobileapps.activities.WebviewActivity;
import com.talsarix.mobileapps.fragments.DVULeftMenuFragment;
import com.talsarix.mobileapps.fragments.LeftDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): boots the launcher under Robolectric as Android does, lets the first
 * page finish loading, prints what loaded and the left menu, and saves a picture of the window.
 * Not part of the test run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        DVUMainActivity launcher = Robolectric.buildActivity(DVUMainActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, next).setup().get();

        // The WebView's part: the first page finishes loading.
        WebView webView = activity.findViewById(R.id.web_view);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Loaded: " + webView.getUrl());
        DVULeftMenuFragment menu = activity.getLeftMenuFragment();
        for (LeftDrawerItem item : LeftDrawerItem.VALUES) {
            System.out.println((menu.isSelected(item) ? "[x] " : "[ ] ") + item.info.getText(activity));
        }

        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window picture: " + file.getPath());
    }
}
