/*
 * Serves as both the left drawer's list fragment and its own ListAdapter, drawing each
 * LeftDrawerItem constant as a row and dispatching taps. onCreateView must run before the list
 * draws, since getView relies on the inflater and typefaces stored there. A tap on the selected
 * entry just closes the drawer. Otherwise the entry launches its activity, or asks for sign-out
 * confirmation when it is the disconnect entry with a user signed in. selectedItem defaults to the
 * launch item, and changing it notifies registered observers so the list redraws the checked
 * state.
 */
package com.talsarix.mobileapps.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarix.mobileapps.R;
import com.talsarix.mobileapps.dialogs.DVUAlertDialog;
import com.talsarix.mobileapps.notifications.DVUPushNotification;
import com.talsarix.mobileapps.utils.Typefaces;

public abstract class DVULeftMenuFragment extends DVUFragment
		implements AdapterView.OnItemClickListener, View.OnClickListener, ListAdapter {

	protected ListView listView = null;
	/**
	 * Rows follow enum declaration order, and adapter positions index straight into this array.
	 */
	protected LeftDrawerItem[] menuItems = LeftDrawerItem.VALUES;
	protected LeftDrawerItem selectedItem = null;
	protected LayoutInflater inflater = null;
	protected Typefaces typefaces = null;
	/**
	 * Created in the constructor so the observer the ListView registers during setAdapter has
	 * somewhere to go.
	 */
	protected DataSetObservable observables = null;

	public DVULeftMenuFragment() {
		// Required empty public constructor
		super();
		observables = new DataSetObservable();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		this.typefaces = this.activity.getTypefaces();
		this.listView = (ListView) inflater.inflate(R.layout.left_drawer_list, container, false);
		this.listView.setOnItemClickListener(this);
		View footer = activity.getLayoutInflater().inflate(R.layout.left_menu_logo, listView, false);
		// The footer sits at position getCount(), after all menu rows, which is why onItemClick
		// filters by position.
		this.listView.addFooterView(footer, null, true);
		this.listView.setFooterDividersEnabled(true);
		this.listView.setAdapter(this);

		return this.listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Skips the footer logo row, whose position equals getCount().
		if (position < this.getCount()) {
			LeftDrawerItem item = (LeftDrawerItem) this.getItem(position);
			if (this.isSelected(item)) {
				activity.getLeftMenu().showContent();
			} else if (item.info.getLaunchClass() != null) {
				if(item.info.isDisconnectItem(activity)) {
					launchLogoutDialog();
				} else {
					launchDrawerItem(item);
				}
			} else if (item.info.getPath().startsWith("http")){
				Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(item.info.getPath()));
				activity.startActivity(browser);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Both dialog buttons route here; only the positive one clears notifications and launches
		// the disconnect entry, and either button dismisses the dialog.
		switch (view.getId()) {
			case R.id.positive:
				DVUPushNotification.clearAll(activity);
				this.launchDrawerItem(LeftDrawerItem.DISCONNECT_ITEM);
				break;
		}
		activity.dismissDialog();
	}

	protected void launchDrawerItem(LeftDrawerItem item) {
		activity.showProgressSpinner();
		activity.getLeftMenu().showContent();
		// When the current activity already is the target class, it reloads the item in place
		// instead of starting another instance.
		if (activity.getClass() == item.info.getLaunchClass()) {
			activity.loadLeftDrawerItem(item);
		} else {
			Intent intent = new Intent(activity, item.info.getLaunchClass());
			activity.startActivity(intent);
		}
	}

	protected void launchLogoutDialog() {
		//A Confirmation Dialog
		DVUAlertDialog alertDialog = new DVUAlertDialog(activity)
				.setTitle(this.activity.getString(R.string.attention))
				.setMessage(this.activity.getString(R.string.account_disconnected))
				.setPositive(this.activity.getString(R.string.confirm), this)
				.setNegative(this.activity.getString(R.string.cancel), this);

		this.activity.launchDialog(alertDialog);
	}

	public LeftDrawerItem getSelectedItem() {
		if (this.selectedItem == null) {
			this.selectedItem = LeftDrawerItem.LAUNCH_ITEM;
		}
		return this.selectedItem;
	}

	public void setSelectedItem(LeftDrawerItem item) {
		this.selectedItem = item;
		this.notifyDataSetChanged();
	}

	public boolean isSelected(LeftDrawerItem item) {
		// A non-selectable entry never counts as selected, so tapping it always runs its launch
		// path again.
		return item.info.isSelectable() && item == this.getSelectedItem();
	}

	public void notifyDataSetChanged(){
		observables.notifyChanged();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows are disabled so they get no clicks; every constant here is built as an item
		// row.
		return this.menuItems[position].info.getType() == DVULeftDrawerItem.LEFT_DRAWER_ITEM;
	}

	@Override
	public int getCount() {
		return this.menuItems.length;
	}

	@Override
	public Object getItem(int position) {
		return this.menuItems[position];
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, which hasStableIds can promise because menuItems is a fixed array.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return this.menuItems[position].info.getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LeftDrawerItem item = (LeftDrawerItem) this.getItem(position);
		TextView textView = null;

		if (item.info.getType() == DVULeftDrawerItem.LEFT_DRAWER_HEADER) {
			// A recycled FrameLayout is not reused for a header, nor a recycled TextView for an
			// item; either way the row layout is inflated fresh.
			if (convertView == null || convertView instanceof FrameLayout) {
				convertView = this.inflater.inflate(R.layout.left_drawer_header, parent, false);
			}
			textView = convertView.findViewById(R.id.left_drawer_header);
			textView.setTypeface(this.typefaces.getHeaderFont());
		} else {
			if (convertView == null || convertView instanceof TextView) {
				convertView = this.inflater.inflate(R.layout.left_drawer_item, parent, false);
			}
			textView = convertView.findViewById(R.id.left_drawer_item);
			textView.setTypeface(this.typefaces.getMenuFont());
		}
		// Only a Checkable row layout shows the selected state.
		if (convertView instanceof Checkable) {
			((Checkable) convertView).setChecked(this.isSelected(item));
		}

		item.info.setIcon(textView, activity);
		textView.setText(item.info.getText(activity));
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two type values, 0 and 1, that getItemViewType returns.
		return 2;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return this.getCount() < 1;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observables.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observables.unregisterObserver(observer);
	}

}
