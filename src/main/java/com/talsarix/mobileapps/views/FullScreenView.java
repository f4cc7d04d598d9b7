package com.talsarix.mobileapps.views;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.RelativeLayout;

import com.talsarix.mobileapps.utils.DVUViewUtils;

/**
 * The page's full-screen view (such as a playing video) laid over the content.
 */
public class FullScreenView {
    private final Activity activity;
    private final RelativeLayout contentView;
    private final WebChromeClient.CustomViewCallback callback;
    private View view;

    public FullScreenView(Activity activity, RelativeLayout contentView, View view, WebChromeClient.CustomViewCallback callback) {
        this.activity = activity;
        this.contentView = contentView;
        this.view = view;
        this.callback = callback;

        contentView.addView(view, DVUViewUtils.FULL_SCREEN_RELATIVE_PARAMS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Take the view away and tell the page, once; later calls do nothing.
     */
    public void requestHideView() {
        if (view == null) {
            return;
        }
        contentView.removeView(view);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view = null;
        callback.onCustomViewHidden();
    }
}
