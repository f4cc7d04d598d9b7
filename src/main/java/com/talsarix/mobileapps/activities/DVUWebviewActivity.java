/*
 * An abstract base activity whose main UI is a single WebView, with native Android features
 * bridged into the page. onCreate configures the view and registers the activity itself as a
 * JavaScript object named "Android", so page script can call every @JavascriptInterface method.
 * Bridge calls arrive on a WebView background thread, so the ones that touch views hand their work
 * to runOnUiThread. Calls from native code into the page go through loadUrl("javascript:...")
 * strings, which call named page callbacks or the page's own deeplink and routing services.
 * Permission requests park a DVUPendingAction that onRequestPermissionsResult later runs or
 * cancels, and chooser results go back through the chrome client's upload data.
 */
package com.talsarix.mobileapps.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talsarix.mobileapps.DVUApplication;
import com.talsarix.mobileapps.DVUConfig;
import com.talsarix.mobileapps.R;
import com.talsarix.mobileapps.actions.FileUploadData;
import com.talsarix.mobileapps.actions.WebviewDownloadAction;
import com.talsarix.mobileapps.adapters.DVURightDrawerItem;
import com.talsarix.mobileapps.dialogs.DVUAlertDialog;
import com.talsarix.mobileapps.dialogs.DVUDatePicker;
import com.talsarix.mobileapps.dialogs.DVUDateTimePicker;
import com.talsarix.mobileapps.dialogs.DVUTimePicker;
import com.talsarix.mobileapps.fragments.DVULeftMenuFragment;
import com.talsarix.mobileapps.fragments.DVURightMenuFragment;
import com.talsarix.mobileapps.fragments.LeftDrawerItem;
import com.talsarix.mobileapps.interfaces.DVUPendingAction;
import com.talsarix.mobileapps.notifications.DVUPushNotification;
import com.talsarix.mobileapps.salesforce.LiveAgentListener;
import com.talsarix.mobileapps.utils.DVUDateUtils;
import com.talsarix.mobileapps.utils.DVUIntents;
import com.talsarix.mobileapps.utils.FileUtils;
import com.talsarix.mobileapps.utils.IOUtils;
import com.talsarix.mobileapps.utils.SalesforceUtils;
import com.talsarix.mobileapps.utils.WebUtils;
import com.talsarix.mobileapps.views.FullScreenView;
import com.salesforce.android.chat.core.ChatConfiguration;
import com.salesforce.android.chat.core.model.ChatUserData;
import com.salesforce.android.chat.ui.ChatUI;
import com.salesforce.android.chat.ui.ChatUIClient;
import com.salesforce.android.chat.ui.ChatUIConfiguration;
import com.salesforce.android.service.common.utilities.control.Async;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * dvuConfig and webViewClient stay null in this class, yet getDomain and most navigation helpers
 * dereference them, so both must be set before any of those methods run.
 */
public abstract class DVUWebviewActivity extends DVUActivity {
  
  private static final String LOG_TAG = DVUWebviewActivity.class.getName();
  
  protected static final String PREF_DOMAIN = "PREF_DOMAIN";
  
  /**
   * Used both as the storage permission request code in downloadFile and as the activity request
   * code whose result carries the chrome client's upload data; the two arrive through separate
   * callbacks.
   */
  public static final int REQUEST_FILE_DOWNLOAD = 1;
  /**
   * Accepted in onRequestPermissionsResult alongside REQUEST_FILE_DOWNLOAD, and so resolves the
   * same pendingAction.
   */
  public static final int REQUEST_FILE_UPLOAD = 2;
  
  /**
   * Configuration
   */
  protected DVUConfig dvuConfig = null;
  
  /**
   * Web view
   */
  protected WebView webView = null;
  /**
   * When true, onDestroy wipes the app data folder and ends the process; nothing in this class
   * sets it.
   */
  protected boolean clearData = false;
  
  /**
   * Custom web page clients
   */
  protected DVUWebViewClient webViewClient = null;
  /**
   * Holds the in-flight upload state that onActivityResult reads and then clears.
   */
  protected DVUWebChromeClient webChromeClient = null;

  /**
   * Pending action (when permission granted).
   */
  protected DVUPendingAction pendingAction = null;
  
  /**
   * Live Agent
   */
  protected LiveAgentListener chatListener = null;
  
  /**
   * Full Screen view
   */
  protected RelativeLayout contentView = null;
  /**
   * Non-null while a custom full-screen view is showing; handleOnBack checks it before any other
   * back rule.
   */
  protected FullScreenView fullScreenView = null;
  
  @Override
  @SuppressLint("SetJavaScriptEnabled")
  protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    
    // Set the web view state.
    setContentView( R.layout.activity_webview );
    
    // Set full screen view reference.
    contentView = findViewById( R.id.web_layout );

    // Load cookies.
    WebUtils.loadCookies( this );
    
    // Set the clients.
    webChromeClient = new DVUWebChromeClient( this );
    
    // Initialize webview.
    webView = findViewById( R.id.web_view );
    webView.setWebChromeClient( webChromeClient );
    // Every public @JavascriptInterface method below becomes callable from page script as
    // Android.methodName(...).
    webView.addJavascriptInterface( this, "Android" );
    webView.setBackgroundColor( Color.TRANSPARENT );
    
    // Set the common settings.
    WebSettings settings = webView.getSettings();
    settings.setSavePassword( false );
    // Required for the bridge, the javascript: URLs built throughout this class and the page's own
    // scripts.
    settings.setJavaScriptEnabled( true );
    settings.setUseWideViewPort( true );
    settings.setDomStorageEnabled( true );
  
    // Allow access to mixed content in SDK versions 21 and above.
    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Compatibility mode lets an HTTPS page load some HTTP subresources instead of blocking all
      // of them.
      settings.setMixedContentMode( WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE );
    }
  
    // Set the storage locations.
    String databasePath = webView.getContext().getDir( "database", Context.MODE_PRIVATE ).getPath();
    settings.setDatabaseEnabled( true );
    settings.setDatabasePath( databasePath );
    String cachePath = webView.getContext().getDir( "cache", Context.MODE_PRIVATE ).getPath();
    settings.setAppCacheEnabled( true );
    settings.setAppCachePath( cachePath );
    settings.setCacheMode( WebSettings.LOAD_DEFAULT );

    // Initialize Live Agent listeners.
    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
      // Created only on Lollipop and above, matching the same guard in launchLiveAgentChat, so the
      // chat code never uses a null listener.
      chatListener = new LiveAgentListener( getApplicationContext() );
    }
  }

  @Override
  protected void onPostCreate( Bundle savedInstanceState ) {
    super.onPostCreate( savedInstanceState );
    // The spinner stays up until the page calls hideSpinner or handleNotificationUrl hides it.
    showProgressSpinner();

    // Check if activity launched from push notification.
    Intent intent = getIntent();
    DVUPushNotification note = (DVUPushNotification) intent.getSerializableExtra( DVUIntents.INTENT_NOTIFICATION );
    if ( note != null ) {
      // On a notification launch nothing loads until the user taps OK; shouldLoad true makes that
      // tap fall back to the drawer selection when the URL cannot be loaded.
      showNotification( note, true );
    } else {
      // Null means load whatever item the left menu fragment currently has selected.
      loadLeftDrawerItem( null );
    }
  }

  @Override
  protected void onNewIntent( Intent intent ) {
    super.onNewIntent( intent );
  
    // Check if activity launched when web view running.
    DVUPushNotification note = (DVUPushNotification) intent.getSerializableExtra( DVUIntents.INTENT_NOTIFICATION );
    if ( note != null ) {
      // The page is already running, so shouldLoad is false and OK only navigates when the
      // notification carries a usable URL.
      showNotification( note, false );
    }
  }
  
  /**
   * Show push notification alert dialog.
   */
  protected void showNotification( final DVUPushNotification notification, final boolean shouldLoad ) {
    final DVUAlertDialog dialog = new DVUAlertDialog( this );
    dialog.setTitle( notification.title ).setMessage( notification.message );
    // Closes menus and the dialog before navigating so the new page is not hidden behind them.
    dialog.setPositive( getString( R.string.okay ), new View.OnClickListener() {
      @Override
      public void onClick( View view ) {
        showProgressSpinner();
        closeAllMenus();
        dismissDialog();
        
        handleNotificationUrl( notification.url, shouldLoad );
      }
    });
    // A Back button is offered only when a page is already showing and there is somewhere to go;
    // on a cold launch OK is the only button, so the first load always happens.
    if ( !shouldLoad && notification.url != null ) {
      dialog.setNegative( getString( R.string.back ), new View.OnClickListener() {
        @Override
        public void onClick( View view ) {
          dismissDialog();
        }
      });
    }
    launchDialog( dialog );
  }
  
  /**
   * Handle navigation to push notification URL.
   */
  protected void handleNotificationUrl( final String url, final boolean shouldLoad ) {
    if ( url != null ) {
      if ( url.startsWith( "http" ) ) {
        if ( !webViewClient.shouldOverrideUrlLoading( webView, url ) ) {
          webView.loadUrl( url );
          return;
        }
      } else if ( url.startsWith( "/" ) ) {
        showProgressSpinner();
        webView.loadUrl( getDomain() + url );
        return;
      }
    }
    // Cold launch loads the selected drawer item; otherwise only the spinner shown by the OK tap
    // is hidden.
    if ( shouldLoad ) {
      loadLeftDrawerItem( null );
    } else {
      hideProgressSpinner();
    }
  }
  
  /**
   * Get the login URL.
   */
  protected String getLogin() {
    return getDomain() + "/login";
  }
  
  /**
   * Get the production domain.
   */
  protected String getDomain() {
    // PREF_DOMAIN, written by changeDomain, is not read in this method.
    return dvuConfig.domainProd();
  }
  
  /**
   * Load a left drawer item.
   */
  @Override
  public void loadLeftDrawerItem( LeftDrawerItem item ) {
    // With a null argument the fragment's current selection must exist, since the item is
    // dereferenced unconditionally below.
    if ( item == null ) {
      item = getLeftMenuFragment().getSelectedItem();
    }
  
    // Non-selectable items still run their SSO or path but leave the highlighted entry unchanged.
    if ( item.info.isSelectable() ) {
      getLeftMenuFragment().setSelectedItem( item );
    }
    
    if ( item.info.getSSO() != null ) {
      // Calls a method on the page's AngularJS DeeplinkService, then $apply so the change made
      // from outside Angular is picked up by a digest.
      webView.loadUrl( "javascript:mainApplication.getServiceExternal('DeeplinkService')." + item.info.getSSO() + "(); mainApplication.getServiceExternal('$rootScope').$apply();" );
    } else if ( item.info.getPath() != null ) {
      // History is cleared so the drawer section starts a fresh back stack. An item with neither
      // SSO nor path does nothing.
      webView.clearHistory();
      webView.loadUrl( getDomain() + item.info.getPath() );
    }
  }
  
  /**
   * Load a right drawer item.
   */
  @Override
  public void loadRightDrawerItem() {
    DVURightDrawerItem item = getRightMenuFragment().getSelectedItem();
    // Three cases in order: an SSO deeplink call, an absolute URL, or an in-app route path.
    if ( item.sso() != null ) {
      if ( item.ssoParams() != null ) {
        // The parameters' toString text is passed as one single-quoted string argument to the
        // deeplink method.
        webView.loadUrl( "javascript:mainApplication.getServiceExternal('DeeplinkService')." + item.sso() + "('" + item.ssoParams().toString() + "'); mainApplication.getServiceExternal('$rootScope').$apply();" );
      } else {
        webView.loadUrl( "javascript:mainApplication.getServiceExternal('DeeplinkService')." + item.sso() + "(); mainApplication.getServiceExternal('$rootScope').$apply();" );
      }
    } else if ( item.path().startsWith( "http" ) ) {
      // Uses the same override check as notification URLs, so links the client handles itself are
      // not loaded in the web view.
      if ( !webViewClient.shouldOverrideUrlLoading( webView, item.path() ) ) {
        webView.loadUrl( item.path() );
      }
    } else {
      // Routes inside the single-page app via $location without a full page load; search({}) drops
      // any query parameters from the previous route.
      webView.loadUrl( "javascript:mainApplication.getServiceExternal('$location').path('" + item.path() + "').search({}); mainApplication.getServiceExternal('$rootScope').$apply();" );
    }
  }
  
  /**
   * Change the saved domain setting (Dev / Prod).
   */
  protected void changeDomain( String domain ) {
    // The page's leave warning is cleared first so it does not apply to the reload that follows.
    webViewClient.setPageChangeWarning( null );
    showProgressSpinner();
    getPrefs().putString( PREF_DOMAIN, domain );
    getLeftMenu().showContent();
    // Selecting the launch item first makes the null load below reload the home page under the new
    // setting.
    getLeftMenuFragment().setSelectedItem( LeftDrawerItem.LAUNCH_ITEM );
    loadLeftDrawerItem( null );
  }
  
  @Override
  public boolean onCreateOptionsMenu( Menu menu ) {
    return super.onCreateOptionsMenu( menu );
  }
  
  @Override
  public boolean onOptionsItemSelected( MenuItem item ) {
    return super.onOptionsItemSelected( item );
  }
  
  /**
   * Resume cookie management on resume.
   */
  @Override
  protected void onResume() {
    super.onResume();
    // Paired with pauseCookies in onPause so cookie handling follows the activity lifecycle.
    WebUtils.resumeCookies();
  }
  
  /**
   * Prevent menu width change when orientation changes.
   */
  @Override
  public void onConfigurationChanged( Configuration configuration ) {
    super.onConfigurationChanged( configuration );
    
    // Set the sliding menu widths.
    getLeftMenu().setBehindWidthRes( R.dimen.sliding_menu_drawer_width );
    getRightMenu().setBehindWidthRes( R.dimen.sliding_menu_drawer_width );
  }
  
  /**
   * Cookie management.
   */
  @Override
  protected void onPause() {
    super.onPause();
    WebUtils.pauseCookies();
  }
  
  /**
   * Handle a hardware back button key press.
   */
  @Override
  public boolean onKeyUp( int keyCode, KeyEvent event ) {
    // Back handling runs on key up and ignores long presses. Order: close left menu, close right
    // menu, app-specific rules, web history, then default behaviour.
    if ( !event.isLongPress() && keyCode == KeyEvent.KEYCODE_BACK ) {
      if ( hasLeftMenu() && getLeftMenu().isMenuShowing() ) {
        getLeftMenu().showContent();
        return true;
      }
      if ( hasRightMenu() && getRightMenu().isMenuShowing() ) {
        getRightMenu().showContent();
        return true;
      }
      if ( handleOnBack() ) {
        return true;
      }
      if ( webView.canGoBack() ) {
        webView.goBack();
        return true;
      }
    }
    
    return super.onKeyUp( keyCode, event );
  }
  
  @Override
  public boolean onKeyLongPress( int keyCode, KeyEvent event ) {
    return super.onKeyLongPress( keyCode, event );
  }
  
  /**
   * Handle on back.
   */
  protected boolean handleOnBack() {
    // Returns true when it consumed the back press; false only when the web view can still go
    // back, which onKeyUp then does.
    WebBackForwardList history = webView.copyBackForwardList();
    int currentIndex = history.getCurrentIndex();
    // Before the first page loads the web view has no url; empty falls through to the reset to home.
    String currentUrl = webView.getUrl() != null ? webView.getUrl() : "";
    String login = getLogin();
    
    if ( fullScreenView != null ) {
      fullScreenView.requestHideView();
      return true;
    } else if ( currentUrl.contains( LeftDrawerItem.LAUNCH_ITEM.info.getPath() ) ) {
      finish();
      return true;
    } else if ( !currentUrl.contains( login ) && currentIndex > 0 && history.getItemAtIndex(currentIndex - 1).getUrl().contains( login ) ) {
      resetToHome();
      return true;
    } else if ( !webView.canGoBack() ) {
      resetToHome();
      return true;
    }
    return false;
  }
  
  /**
   * Reset web view back to home page.
   */
  protected void resetToHome() {
    showProgressSpinner();
    // The custom client's history reset runs before the home load is started.
    webViewClient.clearHistory();
    webView.loadUrl( getDomain() + LeftDrawerItem.LAUNCH_ITEM.info.getPath() );
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if ( clearData ) {
      // The data folder is wiped and then the process is ended so no in-memory state from the old
      // session survives into the next launch.
      FileUtils.clearDataFolder( this );
      android.os.Process.killProcess( android.os.Process.myPid() );
      clearData = false;
    }
  }
  
  /**
   * Handle the result of an activity launched for a result.
   */
  @Override
  protected void onActivityResult( int requestCode, int resultCode, Intent intent ) {
    // Handles the chrome client's pending upload; results are delivered only when it still holds
    // upload data.
    if ( requestCode == REQUEST_FILE_DOWNLOAD ) {
      FileUploadData currentUpload = webChromeClient.getUploadData();
      if ( currentUpload != null ) {
        Uri[] results = null;
        boolean clearCamera = true;
        
        if ( resultCode == RESULT_OK ) {
          // No data Uri on success means the camera was used, so the photo file created beforehand
          // is the result and is kept.
          if ( intent == null || intent.getData() == null ) {
            if ( currentUpload.cameraPhotoPath != null ) {
              results = new Uri[]{ currentUpload.cameraPhotoPath };
              // Media scanner broadcast makes the new photo visible to gallery apps.
              sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE ).setData( currentUpload.cameraPhotoPath ));
              clearCamera = false;
            }
          } else {
            // A picked file's Uri is returned and any camera file prepared for this request is
            // deleted below.
            results = new Uri[]{ intent.getData() };
          }
        }
        
        // Both callback styles are answered, with null on cancel, because the web view will not
        // open another chooser until the pending callback receives a value.
        if ( currentUpload.uploadMessage != null ) {
          Uri result = ( results != null ) ? results[0] : null;
          currentUpload.uploadMessage.onReceiveValue( result );
        }
        if ( currentUpload.uploadMessageArray != null ) {
          currentUpload.uploadMessageArray.onReceiveValue( results );
        }
        if ( currentUpload.cameraPhotoPath != null && clearCamera) {
          File imageFile = new File( currentUpload.cameraPhotoPath.getPath() );
          if ( imageFile.exists() ) {
            imageFile.delete();
          }
        }
        // Clearing the upload data makes the next chooser request start from a clean state.
        webChromeClient.clearUploadData();
      }
    } else {
      super.onActivityResult( requestCode, resultCode, intent );
    }
  }
  
  /**
   * Handle the result of a permissions request.
   */
  @Override
  public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
    if ( requestCode == REQUEST_FILE_UPLOAD || requestCode == REQUEST_FILE_DOWNLOAD ) {
      if ( pendingAction != null ) {
        
        // An empty result array, as when the request is interrupted, counts as denied; otherwise
        // every requested permission must be granted.
        boolean permissionGranted = grantResults.length > 0;
        for ( int grantResult : grantResults ) {
          if ( grantResult != PackageManager.PERMISSION_GRANTED ) {
            permissionGranted = false;
            break;
          }
        }
        
        if ( permissionGranted ) {
          Toast.makeText( getApplicationContext(), getString( R.string.read_write_permission_granted ), Toast.LENGTH_SHORT ).show();
          // Runs the parked action, such as the download stored by downloadFile, now that storage
          // access exists.
          pendingAction.doAction();
        } else {
          Toast.makeText( getApplicationContext(), getString( R.string.read_write_permission_denied ), Toast.LENGTH_SHORT ).show();
          pendingAction.cancelAction();
        }
  
        // Clear action
        pendingAction = null;
      }
    } else {
      super.onRequestPermissionsResult( requestCode, permissions, grantResults );
    }
  }
  
  /**
   * Show a video in a full screen view.
   */
  protected void showFullScreenView( View view, WebChromeClient.CustomViewCallback callback ) {
    // Any existing full-screen view is hidden first so at most one is shown; if contentView is
    // null nothing is shown and fullScreenView stays null.
    hideFullScreenView();
    if ( contentView != null ) {
      fullScreenView = new FullScreenView( this, contentView, view, callback );
    }
  }
  
  /**
   * Hide the full screen view.
   */
  protected void hideFullScreenView() {
    if ( fullScreenView != null ) {
      fullScreenView.requestHideView();
      fullScreenView = null;
    }
  }
  
  /**
   * Javascript Interface: clear web view history.
   */
  @JavascriptInterface
  public void clearHistory() {
    // WebView methods must run on the UI thread, and bridge calls arrive on a background thread.
    runOnUiThread( new Runnable() {
      @Override
      public void run() {
        webView.clearHistory();
      }
    });
  }
  
  /**
   * Javascript Interface: get device information.
   */
  @JavascriptInterface
  public String getDeviceId_2() {
    return getDVUApplication().getInstallationId();
  }
  
  @JavascriptInterface
  public String getDeviceName() {
    // Locale.US keeps the uppercase result the same on every device locale, for example with
    // Turkish dotted and dotless i.
    return DVUApplication.getDeviceName().toUpperCase( Locale.US );
  }
  
  @JavascriptInterface
  public String getAppVersion() {
    return getDVUApplication().getAppVersionName();
  }
  
  @JavascriptInterface
  public String getOSVersion() {
    // Returns the API level, for example "28", not the marketing version name.
    return String.valueOf( Build.VERSION.SDK_INT );
  }
  
  @JavascriptInterface
  public String getPushNotificationToken() {
    // Null until a push token has been stored.
    return getPrefs().getString( R.string.PREFS_FCM_TOKEN, null );
  }
  
  @JavascriptInterface
  public void toastMessage( String message ) {
    Toast.makeText( this, message, Toast.LENGTH_LONG ).show();
  }
  
  @JavascriptInterface
  public void openLeftMenu() {
    runOnUiThread( new Runnable() {
      @Override
      public void run() {
        getLeftMenu().showMenu();
      }
    });
  }

  @JavascriptInterface
  public void loadVRVideo( String videoURL , String format) {
    // The URL and format travel as extras under these exact keys, which the receiving activity has
    // to read by the same names.
    Intent intent = new Intent( DVUWebviewActivity.this, VrVideoActivity.class );
    intent.putExtra("videoUrl", videoURL);
    intent.putExtra("videoFormat", format);
    startActivity( intent );
  }
  
  @JavascriptInterface
  public void openRightMenu() {
    runOnUiThread( new Runnable() {
      @Override
      public void run() {
        getRightMenu().showMenu();
      }
    });
  }
  
  @JavascriptInterface
  public void showSpinner() {
    runOnUiThread( new Runnable() {
      @Override
      public void run() {
        showProgressSpinner();
      }
    });
  }
  
  @JavascriptInterface
  public void hideSpinner() {
    runOnUiThread( new Runnable() {
      @Override
      public void run() {
        // Notify client that page has loaded.
        if ( webViewClient != null ) {
          // The client is told the page finished loading before the spinner goes away.
          webViewClient.onPageLoaded();
        }
        hideProgressSpinner();
      }
    });
  }
  
  @JavascriptInterface
  public void callPhoneNumber( String number ) {
    // Example: "+1 (555) 123-4567" becomes "15551234567"; the plus sign is dropped too.
    number = number.replaceAll( "[^0-9]", "" ); // Remove anything except numbers.
    // ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather than placing
    // the call.
    Intent intent = new Intent( Intent.ACTION_VIEW );
    intent.setData( Uri.parse( "tel:" + number ) );
    try {
      startActivity( intent );
    } catch ( ActivityNotFoundException e ) {
      Log.e( LOG_TAG, "No app can call " + number, e );
    }
  }
  
  @JavascriptInterface
  public boolean isOnline() {
    ConnectivityManager conMgr = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
    NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
    // False when there is no active network at all, which getActiveNetworkInfo reports as null.
    return netInfo != null && netInfo.isConnected();
  }
  
  @JavascriptInterface
  public void updateLeftMenu() {
    runOnUiThread( new Runnable() {
      @Override
      public void run() {
        String url = webView.getUrl();
        // The first item in VALUES whose domain plus path prefixes the current URL wins, so an
        // earlier, shorter path takes precedence over a later one sharing its prefix.
        for ( LeftDrawerItem item : LeftDrawerItem.VALUES ) {
          String path = item.info.getPath();
          if ( path != null && url.startsWith( getDomain() + path ) ) {
            DVULeftMenuFragment fragment = getLeftMenuFragment();
            if ( fragment != null ) {
              fragment.setSelectedItem( item );
            }
            break;
          }
        }
      }
    });
  }
  
  @JavascriptInterface
  public void updateRightMenu( final String jsonString ) {
    runOnUiThread( new Runnable() {
      @Override
      public void run() {
        List<DVURightDrawerItem> menuItems = DVURightDrawerItem.fromJSON( jsonString );
        DVURightMenuFragment fragment = getRightMenuFragment();
        if ( fragment != null ) {
          fragment.updateRightMenu( menuItems );
          // A null or empty list locks the right menu so it cannot be opened with nothing in it.
          lockRightMenu( menuItems == null || menuItems.isEmpty() );
        }
      }
    });
  }
  
  @JavascriptInterface
  public void closeDialog() {
    runOnUiThread( new Runnable() {
      @Override
      public void run() {
        dismissDialog();
      }
    });
  }
  
  @JavascriptInterface
  public void alertDialog( final String title, final String message, final String positive, final String positiveCallback, final String negative, final String negativeCallback, final String postCallback ) {
    runOnUiThread( new Runnable() {
      @Override
      public void run() {
        DVUAlertDialog dialog = new DVUAlertDialog( DVUWebviewActivity.this ).setTitle( title ).setMessage( message );
        View.OnClickListener listener = new View.OnClickListener() {
          @Override
          public void onClick( View view ) {
            // One listener serves both buttons, told apart by view id. Example: positiveCallback
            // "onOk" with postCallback "refresh();" loads "javascript:onOk();refresh();".
            if ( view.getId() == R.id.positive ) {
              webView.loadUrl( "javascript:" + positiveCallback + "();" + ((postCallback != null) ? postCallback : ""));
            } else if ( view.getId() == R.id.negative ) {
              webView.loadUrl( "javascript:" + negativeCallback + "();" + ((postCallback != null) ? postCallback : ""));
            }
            dismissDialog();
          }
        };
        dialog.setPositive( positive, listener ).setNegative( negative, listener );
        launchDialog( dialog );
      }
    });
  }

  @JavascriptInterface
  public void listDialog( final String title, final String[] itemList, final String callback, final boolean shouldReturnValue, final String postCallback ) {
    runOnUiThread( new Runnable() {
      @Override
      public void run() {
        DVUAlertDialog dialog = new DVUAlertDialog( DVUWebviewActivity.this ).setTitle( title );
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick( AdapterView<?> adapterView, View view, int index, long id ) {
            // Sends either the clicked row's tag or its index as a double-quoted string; index 2
            // gives callback("2").
            webView.loadUrl( "javascript:" + callback + "(\"" + (shouldReturnValue ? view.getTag() : index) + "\");" + ((postCallback != null) ? postCallback : ""));
            dismissDialog();
          }
        };
        dialog.setList( itemList, listener );
        launchDialog( dialog );
      }
    });
  }

  @JavascriptInterface
  public void inputDialog( final String title, final String message, final String inputHint, final String inputValidatePattern, final String positive, final String posCallback, final String postCallback ) {
    runOnUiThread( new Runnable() {
      @Override
      public void run() {
        final DVUAlertDialog dialog = new DVUAlertDialog( DVUWebviewActivity.this ).setTitle( title ).setMessage( message ).setInput( inputHint );
        View.OnClickListener listener = new View.OnClickListener() {
          @Override
          public void onClick( View view ) {
            if ( view.getId() == R.id.positive ) {
              Editable editable = ((EditText) dialog.findViewById( R.id.editText ) ).getText();
              if ( editable != null ) {
                String input = editable.toString();
                // String.matches needs the whole input to match, so pattern "[0-9]+" rejects
                // "12a"; rejected input keeps the dialog open with a toast.
                if ( input != null && (inputValidatePattern == null || input.matches( inputValidatePattern ) ) ) {
                  // Pass the typed text as an escaped string literal.
                  webView.loadUrl( "javascript:" + posCallback + "(" + JSONObject.quote( input ) + ");" + ((postCallback != null) ? postCallback : ""));
                  dismissDialog();
                } else {
                  Toast.makeText( getApplicationContext(), getString( R.string.invalid_input ), Toast.LENGTH_SHORT ).show();
                }
              }
            }
          }
        };
        dialog.setPositive( positive, listener );
        launchDialog( dialog );
      }
    });
  }
  
  @JavascriptInterface
  public void datePickerDialog( final String initialDate, final String callback ) {
    runOnUiThread( new Runnable() {
      @Override
      public void run() {
        DVUDatePicker datePicker = DVUDatePicker.newInstance( new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet( DatePickerDialog view, int year, int month, int day ) {
            String date = DVUDateUtils.dateStringFromYearMonthDay( year, month, day );
            // The callback must return an object with a trigger method; firing 'input' on it makes
            // bindings on the page see the new value.
            webView.loadUrl( "javascript:var input = " + callback + "(\"" + date + "\"); input.trigger('input');" );
          }
        }, initialDate );
  
        launchDialog( datePicker.asModal() );
      }
    });
  }

  @JavascriptInterface
  public void timePickerDialog( final String initialDate, final String callback ) {
    runOnUiThread( new Runnable() {
      @Override
      public void run() {
        DVUTimePicker timePicker = DVUTimePicker.newInstance( new TimePickerDialog.OnTimeSetListener() {
          @Override
          public void onTimeSet( RadialPickerLayout radialPickerLayout, int hour, int minute ) {
            String time = DVUDateUtils.timeStringFromHourMinute( hour, minute );
            // Same contract as the date picker: the callback's return value gets an 'input' event
            // after the formatted time is passed in.
            webView.loadUrl( "javascript:var input = " + callback + "(\"" + time + "\"); input.trigger('input');" );
          }
        }, initialDate );
  
        launchDialog( timePicker.asModal() );
      }
    });
  }

  @JavascriptInterface
  public void dateTimePickerDialog( final String initialDate, final String callback ) {
    runOnUiThread( new Runnable() {
      @Override
      public void run() {
        DVUDateTimePicker dateTimePicker = DVUDateTimePicker.newInstance( new DVUDateTimePicker.OnDateTimeSetListener() {
          @Override
          public void onDateTimeSet( Date dateTime ) {
            String dateTimeString = DVUDateUtils.dateToDateTimeString( dateTime );
            // The chosen Date is formatted by DVUDateUtils before being passed to the same
            // callback pattern.
            webView.loadUrl( "javascript:var input = " + callback + "(\"" + dateTimeString + "\"); input.trigger('input');" );
          }
        }, initialDate );
  
        launchDialog( dateTimePicker );
      }
    });
  }
  
  @JavascriptInterface
  public String getPushNotificationStatus() {
    // Returns the literal "SUCCESS" when push is usable, otherwise a localized reason, so the page
    // should compare against "SUCCESS".
    if ( DVUApplication.isAmazonProduct() ) {
      return getString( R.string.notifications_unsupported );
    }
    if ( !haveGooglePlayServices( false ) ) {
      return getString( R.string.notifications_update_gps );
    }
    return "SUCCESS";
  }
  
  @JavascriptInterface
  public String getPushNotificationTopics() {
    return getPrefs().getString( R.string.PREFS_USER_TOPICS, null );
  }
  
  @JavascriptInterface
  public void setPushNotificationTopics( String topics ) {
    // Stored as the raw string from the page, and returned unchanged by getPushNotificationTopics.
    getPrefs().putString( R.string.PREFS_USER_TOPICS, topics );
  }
  
  @JavascriptInterface
  public void setUserInfo( final String value ) {
    runOnUiThread( new Runnable() {
      @Override
      public void run() {
        // The left menu is refreshed after storing so its rows redraw against the new user info.
        getDVUApplication().setUserInfo( value );
        DVULeftMenuFragment leftMenuFragment = getLeftMenuFragment();
        if ( leftMenuFragment != null ) {
          leftMenuFragment.notifyDataSetChanged();
        }
      }
    });
  }
  
  @JavascriptInterface
  public String getUserInfo() {
    return getDVUApplication().getUserInfo();
  }
  
  @JavascriptInterface
  public void setPageChangeWarning( String message ) {
    webViewClient.setPageChangeWarning( message );
  }
  
  @JavascriptInterface
  public String getPageChangeWarning() {
    return webViewClient.getPageChangeWarning();
  }
  
  @JavascriptInterface
  public void downloadFile( String base64, String mimeType, String fileName ) {
    
    // Check for storage permissions
    if ( !checkPermissions( REQUEST_FILE_DOWNLOAD, Manifest.permission.WRITE_EXTERNAL_STORAGE ) ) {
      pendingAction = new WebviewDownloadAction( this, base64, mimeType, fileName );
      return;
    }
    // Drops any stale parked action once permission is present.
    pendingAction = null;
    
    // Check external storage state
    String extStorageState = Environment.getExternalStorageState();
    if ( Environment.MEDIA_MOUNTED.equals( extStorageState ) ) {
      Toast.makeText( getApplicationContext(), getString( R.string.file_download ), Toast.LENGTH_SHORT ).show();
    } else {
      Toast.makeText( getApplicationContext(), getString( R.string.storage_unavailable ), Toast.LENGTH_SHORT ).show();
      return;
    }
  
    // The whole payload is decoded into memory before anything is written.
    byte[] data = Base64.decode( base64, Base64.DEFAULT );
    FileOutputStream fout = null;
    File downloadFolder = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOWNLOADS );
    File file = new File( downloadFolder, fileName );
  
    try {
      // Rejects names that resolve outside Downloads, such as "../x", before any file is created.
      if ( !isInsideFolder( downloadFolder, file ) ) {
        Log.e( LOG_TAG, "Error downloading file: invalid file name " + fileName );
        return;
      }
      if ( !file.exists() ) {
        file.createNewFile();
      }
      // FileOutputStream truncates, so an existing file with the same name is overwritten.
      fout = new FileOutputStream( file.getPath() );
      fout.write( data );
      
      // The authority must match a FileProvider declared by the app for getUriForFile to succeed.
      Uri uri = FileProvider.getUriForFile( DVUWebviewActivity.this, "com.talsarix.mobileapps.chamberlain.provider", file );
      Intent intent = new Intent( Intent.ACTION_VIEW ).setDataAndType( uri, mimeType );
      intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
  
      PackageManager packageManager = getPackageManager();
      List<ResolveInfo> activities = packageManager.queryIntentActivities( intent, PackageManager.MATCH_DEFAULT_ONLY );
      // The file is opened only when some app handles the MIME type; otherwise it is just saved.
      if ( activities.size() > 0 && file.isFile() ) {
        toastMessage( getString( R.string.download_and_open ) );
        startActivity( intent );
      } else {
        toastMessage( getString( R.string.download_only ) );
      }
  
      // Media scanner broadcast makes the saved file visible to other apps.
      sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE ).setData( Uri.fromFile( file ) ) );
    } catch ( IOException e ) {
      Log.e( LOG_TAG, "Error downloading file: ", e );
    } finally {
      // fout may still be null if an earlier step returned or threw.
      IOUtils.closeStream( fout );
    }
  }
  
  private static boolean isInsideFolder( File folder, File file ) throws IOException {
    String basePath = folder.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    // Canonical paths resolve ".." and links; the trailing separator stops a sibling such as
    // "/sdcard/Download2/f" passing a prefix check on "/sdcard/Download".
    return filePath.startsWith( basePath.endsWith( File.separator ) ? basePath : basePath + File.separator );
  }
  
  @JavascriptInterface
  public void sendCalendarURL( String url ) {
    // Any URI is opened with ACTION_VIEW; the catch below covers the case where no app can handle
    // it.
    Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
    try {
      startActivity( intent );
    } catch ( ActivityNotFoundException e ) {
      Log.e( LOG_TAG, "No app can open " + url, e );
    }
  }
  
  @JavascriptInterface
  public void copyToClipboard( String copyString, String label ) {
    ClipboardManager clipboard = (ClipboardManager) getSystemService( CLIPBOARD_SERVICE );
    ClipData clip = ClipData.newPlainText( label, copyString );
    clipboard.setPrimaryClip( clip );
    
    // Toast copied message
    Toast.makeText( getApplicationContext(), getString( R.string.copied_to_clipboard ), Toast.LENGTH_SHORT ).show();
  }

  @JavascriptInterface
  public void launchLiveAgentChat( String creationInfoJson, String userDataListJson ) {
    // Below Lollipop the call does nothing and reports nothing back to the page.
    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      HashMap<String,Object> creationMap = SalesforceUtils.parseCreationInfo( creationInfoJson );
      List<ChatUserData> userDataList = SalesforceUtils.parsePersonalInfo( userDataListJson );

      // All four keys, orgId, buttonId, deploymentId and host, must be present in the creation
      // info.
      ChatConfiguration.Builder chatConfigurationBuilder = new
          ChatConfiguration.Builder(
          creationMap.get( "orgId" ).toString(),
          creationMap.get( "buttonId" ).toString(),
          creationMap.get( "deploymentId" ).toString(),
          creationMap.get( "host" ).toString()
      );

      // Set optional data.
      chatConfigurationBuilder.chatUserData( userDataList );

      // Build the ChatConfiguration object.
      ChatConfiguration chatConfiguration = chatConfigurationBuilder.build();

      // Start the session.
      final ChatUIConfiguration uiConfiguration =  new ChatUIConfiguration.Builder()
        .chatConfiguration( chatConfiguration )
        .disablePreChatView( true )
        .build();

      // The client is created asynchronously; once it is ready, the session listener is attached
      // before the session starts so no state change is missed.
      ChatUI.configure( uiConfiguration )
        .createClient( getApplicationContext() )
        .onResult( new Async.ResultHandler<ChatUIClient>() {
          @Override
          public void handleResult( Async<?> complete, @NonNull ChatUIClient client ) {
            client.addSessionStateListener( chatListener );
            client.startChatSession( DVUWebviewActivity.this );
          }
        });
    }

  }

  /**
   * Fixed value the page uses to identify this platform.
   */
  @JavascriptInterface
  public int getPlatformId() {
    // Android platform id.
    return 1;
  }

}
