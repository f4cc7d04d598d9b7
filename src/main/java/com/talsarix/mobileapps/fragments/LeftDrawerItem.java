/*
 * Lists the left drawer entries in display order. Each constant wraps a DVULeftDrawerItem built
 * with the item row type and its launch class, label, icon, selectability, SSO value and path.
 * VALUES is cached once because values() returns a new array on each call, and the menu adapter
 * indexes it by position. HOME is the default selection, and SIGN_IN is the entry that turns into
 * sign-out while a user is signed in.
 */
package com.talsarix.mobileapps.fragments;

import com.talsarix.mobileapps.R;
import com.talsarix.mobileapps.activities.WebviewActivity;

public enum LeftDrawerItem {
	HOME(WebviewActivity.class, R.string.menu_home, R.drawable.left_menu_home, true, null, "/home"),
	GO_TO_CLASS(WebviewActivity.class, R.string.menu_go_to_class, R.drawable.left_menu_goto_class, true, null, "/canvas/courses"),
	EBOOKS(WebviewActivity.class, R.string.menu_ebooks, R.drawable.left_menu_ebooks, true, null, "/e-books"),
	/**
	 * LIBRARY is the only unselectable entry and the only one with an SSO value instead of a path,
	 * so tapping it relaunches even when it is the current selection.
	 */
	LIBRARY(WebviewActivity.class, R.string.menu_library, R.drawable.left_menu_library, false, "ssoLibraryChamberlain", null),
	SCHEDULE(WebviewActivity.class, R.string.menu_schedule, R.drawable.left_menu_schedule, true, null, "/schedule"),
	GRADES(WebviewActivity.class, R.string.menu_grades, R.drawable.left_menu_grades, true, null, "/grades"),
	PRACTICUM(WebviewActivity.class, R.string.menu_practicum, R.drawable.left_menu_survey, true, null, "/practicum/dashboard"),
	STUDENT_FINANCE(WebviewActivity.class, R.string.menu_student_finance, R.drawable.left_menu_student_finance, true, null, "/student-finance"),
	MESSAGES(WebviewActivity.class, R.string.menu_messages, R.drawable.left_menu_messages, true, null, "/messages"),
	DOCUMENT_CENTER(WebviewActivity.class, R.string.menu_document_center, R.drawable.left_menu_document_center, true, null, "/document-center"),
	RESOURCES(WebviewActivity.class, R.string.menu_resources, R.drawable.left_menu_resources, true, null, "/resources"),
	ACADEMIC_CALENDAR(WebviewActivity.class, R.string.menu_academic_calendar, R.drawable.left_menu_academic_calendar, true, null, "/calendar"),
	IMPORTANT_NUMBERS(WebviewActivity.class, R.string.menu_important_numbers, R.drawable.left_menu_important_numbers, true, null, "/contact-us"),
	PREFERENCES(WebviewActivity.class, R.string.menu_preferences, R.drawable.left_menu_preferences, true, null, "/account/preferences"),
	ABOUT(WebviewActivity.class, R.string.menu_about, R.drawable.left_menu_about, true, null, "/about"),
	SIGN_IN(WebviewActivity.class, R.string.menu_sign_in, R.drawable.left_menu_sign_in, true, null, "/login");

	public static final LeftDrawerItem[] VALUES = LeftDrawerItem.values();
	public static final LeftDrawerItem LAUNCH_ITEM = LeftDrawerItem.HOME;
	public static final LeftDrawerItem DISCONNECT_ITEM = LeftDrawerItem.SIGN_IN;

	public final DVULeftDrawerItem info;

	LeftDrawerItem(Class<?> launchClass, int text, int icon, boolean select, String sso, String path) {
		// Each constant passes itself to its info, which compares it with LAUNCH_ITEM and
		// DISCONNECT_ITEM only when getters run, after the enum is fully initialised.
		this.info = new DVULeftDrawerItem(this, DVULeftDrawerItem.LEFT_DRAWER_ITEM, launchClass, text, icon, select, sso, path);
	}
}
