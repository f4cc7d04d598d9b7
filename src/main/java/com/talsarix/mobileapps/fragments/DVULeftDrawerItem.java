/*
 * Holds the fixed display and launch data for one left-drawer entry, plus the session-dependent
 * behaviour of the disconnect entry. While the application has user info, that entry shows the
 * sign-out icon and text instead of its own. The menu fragment reads the type, selectability,
 * launch class and path to decide how each row is drawn and what a tap does.
 */
package com.talsarix.mobileapps.fragments;

import android.widget.TextView;

import com.talsarix.mobileapps.R;
import com.talsarix.mobileapps.activities.DVUActivity;

public class DVULeftDrawerItem {

	/**
	 * Row types double as adapter view types, so they must stay 0 and 1 to match the two view
	 * types the menu adapter reports.
	 */
	public static final int LEFT_DRAWER_HEADER = 0;
	public static final int LEFT_DRAWER_ITEM = 1;
	private final LeftDrawerItem item;
	private final int type;
	private final Class<?> launchClass;
	private final int text;
	private final int icon;
	private final boolean select;
	private final String sso;
	private final String path;

	public DVULeftDrawerItem(LeftDrawerItem item, int type, Class<?> launchClass, int
			text, int icon, boolean select, String sso, String path) {
		this.item = item;
		this.type = type;
		this.launchClass = launchClass;
		this.text = text;
		this.icon = icon;
		this.select = select;
		this.sso = sso;
		this.path = path;
	}

	public int getType() {
		return this.type;
	}

	public void setIcon(TextView view, DVUActivity activity) {
		// A zero icon clears any drawable left on a recycled view; it is checked first, so an
		// iconless disconnect entry would also show none.
		if (icon == 0) {
			view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else if(isDisconnectItem(activity)){
			//The Disconnect Item changes between sign in and sign out depending on the User's session
			view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left_menu_sign_out, 0, 0, 0);
		} else {
			view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		}
	}

	public boolean isMain(){
		return (item == LeftDrawerItem.LAUNCH_ITEM);
	}

	public boolean isSelectable(){
		return select;
	}

	/**
	 * True only for the configured disconnect entry while a user is signed in; with no user info
	 * it behaves as an ordinary entry.
	 */
	public boolean isDisconnectItem(DVUActivity activity){
		return item == LeftDrawerItem.DISCONNECT_ITEM
				&& activity.getDVUApplication().getUserInfo() != null;
	}

	public String getText(DVUActivity activity){
		return activity.getString(isDisconnectItem(activity) ? R.string.menu_sign_out : text);
	}

	public String getSSO(){
		return sso;
	}

	public String getPath(){
		return path;
	}

	public Class<?> getLaunchClass() {
		return launchClass;
	}

}
