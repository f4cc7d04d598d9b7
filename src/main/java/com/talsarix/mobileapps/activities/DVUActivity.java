/*
 * Base activity that the app's screens extend for sliding menus, the spinner and splash screen,
 * modals and permission requests. Overriding setContentView calls configureLayout right after the
 * layout is set, so a subclass attaches its menus and menu fragments once the views exist. Each
 * menu exists only after addLeftMenu or addRightMenu, and every menu helper does nothing while it
 * is null. Only one modal is tracked at a time: launchDialog dismisses the current one before
 * showing the next. checkPermissions either says yes at once or starts a request whose answer
 * comes back under the caller's request code.
 */
package com.talsarix.mobileapps.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.talsarix.mobileapps.DVUApplication;
import com.talsarix.mobileapps.R;
import com.talsarix.mobileapps.fragments.DVULeftMenuFragment;
import com.talsarix.mobileapps.fragments.DVURightMenuFragment;
import com.talsarix.mobileapps.fragments.LeftDrawerItem;
import com.talsarix.mobileapps.interfaces.DVUModal;
import com.talsarix.mobileapps.utils.DVUPreferences;
import com.talsarix.mobileapps.utils.Typefaces;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity: sliding menus, the spinner and splash screen, one modal at a time and
 * permission requests.
 */
public abstract class DVUActivity extends Activity {
    /**
     * Tags the menu fragments must be added under; getLeftMenuFragment and getRightMenuFragment
     * find them by these tags and return null otherwise.
     */
    protected static final String LEFT_MENU_FRAGMENT = "LEFT_MENU_FRAGMENT";
    protected static final String RIGHT_MENU_FRAGMENT = "RIGHT_MENU_FRAGMENT";
    private static final String GOOGLE_PLAY_SERVICES = "com.google.android.gms";

    /**
     * Made on first use by getTypefaces and kept for this activity.
     */
    private Typefaces typefaces = null;
    /**
     * Null until addLeftMenu runs; hasLeftMenu and the lock and close helpers test this.
     */
    private SlidingMenu leftMenu = null;
    private SlidingMenu rightMenu = null;
    /**
     * The modal being shown, or null; dismissDialog clears it so a second dismiss does nothing.
     */
    private DVUModal currentDialog = null;

    public DVUApplication getDVUApplication() {
        return (DVUApplication) getApplication();
    }

    public DVUPreferences getPrefs() {
        return getDVUApplication().getPrefs();
    }

    public Typefaces getTypefaces() {
        if (typefaces == null) {
            typefaces = new Typefaces(this);
        }
        return typefaces;
    }

    /**
     * Once the content view is set, the subclass adds its menus and fragments.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super.setContentView, so views in the new layout can be found while menus are
        // attached.
        configureLayout();
    }

    /**
     * Empty by default, for screens without menus.
     */
    protected void configureLayout() {
    }

    public abstract void loadLeftDrawerItem(LeftDrawerItem item);

    public abstract void loadRightDrawerItem();

    /////////////////////////////////////////////////
    // Sliding menus
    /////////////////////////////////////////////////

    protected void addLeftMenu() {
        leftMenu = addMenu(SlidingMenu.LEFT, R.id.left_menu_frame);
    }

    protected void addRightMenu() {
        rightMenu = addMenu(SlidingMenu.RIGHT, R.id.right_menu_frame);
    }

    private SlidingMenu addMenu(int side, int frameId) {
        // Each side gets its own SlidingMenu attached to this activity, so left and right open
        // independently.
        SlidingMenu menu = new SlidingMenu(this, side);
        menu.setBehindWidthRes(R.dimen.sliding_menu_drawer_width);
        FrameLayout frame = new FrameLayout(this);
        // The frame's id is the container the menu fragment is later placed into.
        frame.setId(frameId);
        menu.setMenu(frame);
        menu.attachToActivity(this);
        return menu;
    }

    public SlidingMenu getLeftMenu() {
        return leftMenu;
    }

    public SlidingMenu getRightMenu() {
        return rightMenu;
    }

    public boolean hasLeftMenu() {
        return leftMenu != null;
    }

    public boolean hasRightMenu() {
        return rightMenu != null;
    }

    /**
     * A locked menu stays closed.
     */
    public void lockLeftMenu(boolean lock) {
        if (hasLeftMenu()) {
            // Sliding disabled means the user cannot drag the menu open.
            leftMenu.setSlidingEnabled(!lock);
        }
    }

    public void lockRightMenu(boolean lock) {
        if (hasRightMenu()) {
            rightMenu.setSlidingEnabled(!lock);
        }
    }

    public void closeAllMenus() {
        if (hasLeftMenu()) {
            // showContent slides an open menu shut; a closed one stays as it is.
            leftMenu.showContent();
        }
        if (hasRightMenu()) {
            rightMenu.showContent();
        }
    }

    public DVULeftMenuFragment getLeftMenuFragment() {
        return (DVULeftMenuFragment) getFragmentManager().findFragmentByTag(LEFT_MENU_FRAGMENT);
    }

    public DVURightMenuFragment getRightMenuFragment() {
        return (DVURightMenuFragment) getFragmentManager().findFragmentByTag(RIGHT_MENU_FRAGMENT);
    }

    /////////////////////////////////////////////////
    // Spinner and splash screen
    /////////////////////////////////////////////////

    public void showProgressSpinner() {
        setVisibility(R.id.progress_spinner, View.VISIBLE);
    }

    public void hideProgressSpinner() {
        setVisibility(R.id.progress_spinner, View.GONE);
    }

    public void showSplashScreen() {
        setVisibility(R.id.splash_screen, View.VISIBLE);
    }

    public void hideSplashScreen() {
        setVisibility(R.id.splash_screen, View.GONE);
    }

    private void setVisibility(int viewId, int visibility) {
        View view = findViewById(viewId);
        // Layouts without a spinner or splash screen are skipped instead of failing.
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /////////////////////////////////////////////////
    // Dialogs
    /////////////////////////////////////////////////

    /**
     * Show a modal, dismissing the one shown before.
     */
    public void launchDialog(DVUModal dialog) {
        // Dismissing first means a replaced modal is never left on screen without a reference to
        // close it.
        dismissDialog();
        currentDialog = dialog;
        // The modal is stored before it is shown, so a dismiss during showing still finds it.
        dialog.showDialogInActivity(this);
    }

    public void dismissDialog() {
        if (currentDialog != null) {
            currentDialog.dissmissDialogInActivity(this);
            currentDialog = null;
        }
    }

    /////////////////////////////////////////////////
    // Permissions and services
    /////////////////////////////////////////////////

    /**
     * @return true when all the permissions are granted; else the missing ones are requested
     * with the request code and false is returned.
     */
    public boolean checkPermissions(int requestCode, String... permissions) {
        // Only the missing permissions are requested: with CAMERA granted and
        // WRITE_EXTERNAL_STORAGE not, the request holds just WRITE_EXTERNAL_STORAGE and false is
        // returned.
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // No permissions given also lands here and returns true.
        if (missing.isEmpty()) {
            return true;
        }
        // The answer arrives later in onRequestPermissionsResult with this requestCode; the caller
        // must wait for it.
        requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * Whether Google Play services is installed, asked of the package manager.
     * @param showError unused: there is no Play services library here to show its error dialog
     */
    public boolean haveGooglePlayServices(boolean showError) {
        try {
            // Flags 0 asks only whether the package is installed; being present counts as having
            // the service.
            getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
