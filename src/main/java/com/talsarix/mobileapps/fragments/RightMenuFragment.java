/*
 * Concrete right drawer that supplies the adapter the base class relies on.
 */
package com.talsarix.mobileapps.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsarix.mobileapps.adapters.DVURightDrawerAdapter;

public class RightMenuFragment extends DVURightMenuFragment {
	public RightMenuFragment() {
		// Required empty public constructor
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Runs after super.onCreateView so listView exists; a new adapter is built each time the
		// view is created.
		adapter = new DVURightDrawerAdapter(inflater, activity.getTypefaces());
		listView.setAdapter(adapter);
		return listView;
	}

}
