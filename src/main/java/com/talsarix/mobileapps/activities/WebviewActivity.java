/*
 * Builds the concrete web activity. It sets its configuration before the parent's onCreate runs,
 * prefixes the WebView's user agent, and installs DVUWebViewClient so that timeouts, errors and
 * link routing go through that client. configureLayout adds both side menus in a locked state and
 * fills their frames with menu fragments in a single transaction.
 */
package com.talsarix.mobileapps.activities;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.talsarix.mobileapps.DVUConfig;
import com.talsarix.mobileapps.R;
import com.talsarix.mobileapps.fragments.LeftMenuFragment;
import com.talsarix.mobileapps.fragments.RightMenuFragment;

public class WebviewActivity extends DVUWebviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // this is set before calling super.onCreate
        dvuConfig = new DVUConfig("chamberlain");
        super.onCreate(savedInstanceState);

        // Add browser type to webview's user agent string
        WebSettings settings = webView.getSettings();
        // The identifier is placed in front of the existing user agent string, so the default
        // browser details still follow it.
        settings.setUserAgentString("ChamberlainDVUMobileAndroid " + settings.getUserAgentString());

        webViewClient = new DVUWebViewClient(this, webView);
        webView.setWebViewClient(webViewClient);
    }

    @Override
    protected void configureLayout() {
        super.configureLayout();

        addLeftMenu();
        addRightMenu();
        // Both menus start locked; the web client unlocks the left one after a page loads without
        // error.
        lockLeftMenu(true);
        lockRightMenu(true);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        transaction.replace(R.id.left_menu_frame, new LeftMenuFragment(), LEFT_MENU_FRAGMENT);
        transaction.replace(R.id.right_menu_frame, new RightMenuFragment(), RIGHT_MENU_FRAGMENT);

        // A single commit swaps in both menu fragments together.
        transaction.commit();
    }

}
