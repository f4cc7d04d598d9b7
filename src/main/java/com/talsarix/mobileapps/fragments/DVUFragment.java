/*
 * Base fragment that keeps its host as a DVUActivity, casting the activity in onAttach so
 * subclasses can use the stored field.
 */
package com.talsarix.mobileapps.fragments;

import android.app.Activity;
import android.app.Fragment;

import com.talsarix.mobileapps.activities.DVUActivity;

public abstract class DVUFragment extends Fragment {
	protected DVUActivity activity;

	public DVUFragment() {
		super();
		activity = null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (DVUActivity) activity;
	}

	/**
	 * Casts getActivity() on each call, so it returns null once detached, whereas the activity
	 * field keeps whatever onAttach last stored.
	 */
	public DVUActivity getDVUActivity() {
		return (DVUActivity)getActivity();
	}

}
