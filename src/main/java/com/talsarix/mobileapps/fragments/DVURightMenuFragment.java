/*
 * Drives the right drawer's expandable list. A group tap toggles its submenu with animation or,
 * for a group with a path or SSO value, selects it; a child tap always selects. Selecting stores
 * the item, then asks the activity to load it and close the drawer, so the activity reads the
 * choice through getSelectedItem. A subclass must set adapter before any click or update, as every
 * handler reads it.
 */
package com.talsarix.mobileapps.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.talsarix.mobileapps.R;
import com.talsarix.mobileapps.adapters.DVURightDrawerAdapter;
import com.talsarix.mobileapps.adapters.DVURightDrawerItem;
import com.idunnololz.widgets.AnimatedExpandableListView;

import java.util.List;

public abstract class DVURightMenuFragment extends DVUFragment
		implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
	protected AnimatedExpandableListView listView = null;
	protected DVURightDrawerAdapter adapter = null;
	protected DVURightDrawerItem selectedItem = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.listView = (AnimatedExpandableListView) inflater.inflate(R.layout.right_drawer_list, container, false);
		this.listView.setOnChildClickListener(this);
		this.listView.setOnGroupClickListener(this);
		return this.listView;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		DVURightDrawerItem item = (DVURightDrawerItem)adapter.getGroup(groupPosition);

		// Expanded state is kept on the item as well as in the list, and both are changed together
		// here.
		if (item.hasSubMenu()) {
			if (listView.isGroupExpanded(groupPosition)) {
				item.setExpanded(false);
				listView.collapseGroupWithAnimation(groupPosition);
			} else {
				item.setExpanded(true);
				listView.expandGroupWithAnimation(groupPosition);
			}
		} else if (item.path() != null || item.sso() != null){
			loadSelectedItem(item);
		}

		// Returning true stops the list's default expand and collapse, which this method performs
		// itself.
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		DVURightDrawerItem subItem = (DVURightDrawerItem)adapter.getChild(groupPosition, childPosition);
		loadSelectedItem(subItem);
		return true;
	}

	private void loadSelectedItem(DVURightDrawerItem item){
		this.selectedItem = item;
		activity.loadRightDrawerItem();
		activity.getRightMenu().showContent();
	}

	public void updateRightMenu(List<DVURightDrawerItem> items) {
		// The list keeps its groups' expanded state across updates, so the new menu starts closed.
		for (int index = 0; index < adapter.getGroupCount(); index++) {
			listView.collapseGroup(index);
		}
		adapter.updateRightMenu(items);

		// This opens the first group with a submenu through the tap toggle. A null list only
		// updates the adapter.
		if (items != null) {
			for (int index = 0; index < items.size(); index++) {
				if (items.get(index).hasSubMenu()) {
					onGroupClick(listView, null, index, adapter.getGroupId(index));
					return;
				}
			}
		}

	}

	public DVURightDrawerItem getSelectedItem(){
		return selectedItem;
	}

}
