/*
 * Drives an activity's WebView. Each page start launches a background thread that waits a minute
 * and, unless interrupted, reports a timeout on the UI thread through the same error path used for
 * load and SSL failures. Errors set a flag, stop loading and show a Retry/Quit dialog. When a page
 * finishes, that flag decides whether the activity locks its left menu and shows the splash
 * screen. Links that start with the activity's domain can be held behind a Stay/Leave dialog while
 * a warning is set, other URLs go to an outside app, and a requested history clear waits for the
 * next finished load.
 */
package com.talsarix.mobileapps.activities;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsarix.mobileapps.R;
import com.talsarix.mobileapps.dialogs.DVUAlertDialog;
import com.talsarix.mobileapps.utils.WebUtils;

/**
 * WebViewClient to override any behaviours triggered in the webView
 */
public class DVUWebViewClient extends WebViewClient implements Runnable {
    private static final String LOG_TAG = DVUWebViewClient.class.getName();

    /**
     * True from any error until a page start happens while errorHandled is true; onPageLoaded
     * reads it to choose the splash screen or the content.
     */
    private boolean webpageError = false;
    /**
     * False between an error and the user pressing Retry, so page starts in between do not reset
     * webpageError.
     */
    private boolean errorHandled = true;
    /**
     * At most one timer thread is referenced; each page start replaces it.
     */
    private Thread timeoutHandler = null;
    private DVUWebviewActivity activity = null;
    private WebView webView = null;
    private boolean clearHistory = false;
    /**
     * When non-null, navigation inside the domain is intercepted with a Stay/Leave dialog showing
     * this text.
     */
    protected String pageChangeWarning = null;

    /**
     * Constructor for DVUWebViewClient.
     *
     * @param activity the activity that owns this WebView
     * @param webView  the WebView for which this client will override behaviours
     */
    public DVUWebViewClient(DVUWebviewActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Body of the timeout thread: waits for a minute and then calls onReceivedError for a timeout
     */
    public void run() {
        try {
            // 60000 ms is one minute; an interrupt from interruptTimout ends the thread without
            // reporting anything.
            Thread.sleep(60000);
        } catch (InterruptedException ie) {
            return;
        }
        // WebView and dialog calls must run on the UI thread, so the timeout error is posted
        // there.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                onReceivedError(webView, ERROR_TIMEOUT, "Web page timeout", webView.getUrl());
            }
        });
    }

    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        Log.d(LOG_TAG, url);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (errorHandled) {
            webpageError = false;
        }
        // Stops the previous page's timer first, so only the most recent page start can time out.
        interruptTimout();
        timeoutHandler = new Thread(this);
        timeoutHandler.start();
    }

    private void interruptTimout() {
        // kill and nullify the time out handler
        if (timeoutHandler != null) {
            timeoutHandler.interrupt();
            timeoutHandler = null;
        }
    }

    public void onPageFinished(WebView view, String url) {
        onPageLoaded();
    }

    /**
     * Stops the timeout, syncs cookies and updates the left menu and splash screen after a page
     * is loaded.
     */
    public void onPageLoaded() {
        interruptTimout();
        WebUtils.syncCookies();

        // lock/unlock left menu
        activity.lockLeftMenu(webpageError);

        if (webpageError) {
            activity.showSplashScreen();
        } else {
            activity.hideSplashScreen();
        }

        // A request made through clearHistory() is carried out once, on the first page load that
        // finishes after it.
        if (clearHistory) {
            webView.clearHistory();
            clearHistory = false;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        // Returning false lets the WebView load the URL itself; returning true cancels this
        // navigation.
        if (url.startsWith(activity.getDomain())) {
            if (pageChangeWarning != null) {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stay refreshes the left menu and leaves the navigation cancelled; Leave
                        // drops the warning so later in-domain links load without a dialog, shows
                        // the spinner and loads the held URL.
                        if (view.getId() == R.id.positive) {
                            activity.updateLeftMenu();
                        } else if (view.getId() == R.id.negative) {
                            pageChangeWarning = null;
                            activity.showSpinner();
                            webView.loadUrl(url);
                        }
                        activity.dismissDialog();
                    }
                };
                DVUAlertDialog dialog = new DVUAlertDialog(activity);
                dialog.setTitle(activity.getString(R.string.attention))
                        .setMessage(pageChangeWarning)
                        .setPositive(activity.getString(R.string.stay), listener)
                        .setNegative(activity.getString(R.string.leave), listener);

                activity.launchDialog(dialog);
                activity.hideSpinner();
            }
            // With a warning set, this returns true and the load waits for the dialog; without
            // one, it returns false and the page loads normally.
            return pageChangeWarning != null;
        } else {
            // Otherwise allow the OS to handle it
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // If no app can handle the URL, the failure is only logged; true is still returned, so
            // the WebView stays on its current page.
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(LOG_TAG, "No app can open " + url, e);
            }
            return true;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // SSL failures are routed to the same Retry/Quit dialog, with the WebView's current URL as
        // the one to retry.
        onReceivedError(webView, ERROR_FAILED_SSL_HANDSHAKE, error.toString(), webView.getUrl());
    }

    @TargetApi(23)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The base implementation forwards main-frame errors to the older overload below, which
        // shows the dialog; this override only adds a log line.
        super.onReceivedError(view, request, error);

        Log.d(LOG_TAG, "Error Logged: " + error.getDescription() + "(" + error.getErrorCode() + ") from " + request.getUrl());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
        // Marks the error as unhandled, so the next page start keeps webpageError true until the
        // user presses Retry.
        webpageError = true;
        errorHandled = false;
        webView.stopLoading();

        DVUAlertDialog dialog = new DVUAlertDialog(activity);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry sets errorHandled before reloading, so the retried page start clears
                // webpageError; Quit finishes the activity.
                if (view.getId() == R.id.positive) {
                    // Retry button
                    errorHandled = true;
                    activity.dismissDialog();
                    webView.loadUrl(failingUrl);
                } else {
                    // Quit button
                    activity.finish();
                }
            }
        };
        String communicationError = activity.getString(R.string.communication_error);
        // Create a message dialog that describes the error, contains a Retry and Quit button.
        dialog.setTitle(activity.getString(R.string.attention)).setMessage(communicationError + "\n\nError: " + description + " [" + errorCode + "]");
        dialog.setPositive(activity.getString(R.string.retry), listener).setNegative(activity.getString(R.string.quit), listener);

        activity.launchDialog(dialog);
    }

    public void clearHistory() {
        clearHistory = true;
    }

    /**
     * Passing null turns the in-domain navigation warning off.
     */
    public void setPageChangeWarning(String pageChangeWarning) {
        this.pageChangeWarning = pageChangeWarning;
    }

    public String getPageChangeWarning() {
        return pageChangeWarning;
    }
}
