package com.talsarix.mobileapps.fragments;

/**
 * This is the concrete left drawer, and it inherits all behaviour from DVULeftMenuFragment.
 */
public class LeftMenuFragment extends DVULeftMenuFragment {
	public LeftMenuFragment() {
		// Required empty public constructor
		super();
	}

}
