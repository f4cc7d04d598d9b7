/*
 * Feeds a two-level tree of DVURightDrawerItem objects to an animated expandable list, where
 * top-level entries become groups and each entry's sub-menu becomes that group's children. Groups
 * and children both go through the shared getView. getView picks a header or item layout from the
 * entry's type and adds an open or closed icon to entries that have a sub-menu. The list is empty
 * until updateRightMenu supplies entries, and group and child lookups need that call to have
 * happened first.
 */
package com.talsarix.mobileapps.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talsarix.mobileapps.R;
import com.talsarix.mobileapps.utils.Typefaces;
import com.idunnololz.widgets.AnimatedExpandableListView;

import java.util.List;
import java.util.Locale;

public class DVURightDrawerAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter
{
  protected List<DVURightDrawerItem> menuItems = null;
  protected LayoutInflater           inflater  = null;
  protected Typefaces                typefaces = null;

  public DVURightDrawerAdapter(LayoutInflater inflater, Typefaces typefaces)
  {
    this.inflater = inflater;
    this.typefaces = typefaces;
  }

  public void updateRightMenu(List<DVURightDrawerItem> menuItems)
  {
    this.menuItems = menuItems;
    this.notifyDataSetChanged();
  }

  public View getView(DVURightDrawerItem item, View view, ViewGroup group)
  {
    TextView textView;

    // A recycled view is reused for a header only if it is not a FrameLayout, and for an item only
    // if it is not a TextView; otherwise a fresh layout is inflated so that findViewById finds the
    // expected text view.
    if (item.type() == DVURightDrawerItem.RIGHT_DRAWER_HEADER)
    {
      if (view == null || view instanceof FrameLayout)
      {
        view = this.inflater.inflate(R.layout.right_drawer_header, group, false);
      }

      textView = view.findViewById(R.id.right_drawer_header);
      textView.setTypeface(this.typefaces.getHeaderFont());
    }
    else
    {
      if (view == null || view instanceof TextView)
      {
        view = this.inflater.inflate(R.layout.right_drawer_item, group, false);
      }

      textView = view.findViewById(R.id.right_drawer_item);
      textView.setTypeface(this.typefaces.getMenuFont());
    }

    // The icon follows the entry's own expanded flag, which is set through setExpanded, not the
    // isExpanded argument that the list passes to getGroupView.
    if (item.hasSubMenu())
    {
      textView.setCompoundDrawablesWithIntrinsicBounds((item.isExpanded()) ? R.drawable.right_drawer_icon_open : R.drawable.right_drawer_icon_closed, 0, 0, 0);
    }
    else
    {
      textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    String label = item.text();

    // Only entries with a sub-menu are upper-cased, using the device locale; entries with a parent
    // get four leading spaces as an indent.
    if (item.hasSubMenu()) label = label.toUpperCase(Locale.getDefault());

    textView.setText((item.hasParent()) ? "    " + label : label);

    return view;
  }

  @Override
  public Object getChild(int groupPosition, int childPosition)
  {
    return this.menuItems.get(groupPosition).subMenu().get(childPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition)
  {
    // Ids are plain positions, so the same entry can get a different id after updateRightMenu;
    // hasStableIds reports false to match.
    return childPosition;
  }

  @Override
  public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
  {
    return getView((DVURightDrawerItem) getChild(groupPosition, childPosition), convertView, parent);
  }

  @Override
  public int getRealChildrenCount(int groupPosition)
  {
    return this.menuItems.get(groupPosition).childCount();
  }

  @Override
  public Object getGroup(int groupPosition)
  {
    return this.menuItems.get(groupPosition);
  }

  @Override
  public long getGroupId(int groupPosition)
  {
    return groupPosition;
  }

  @Override
  public int getGroupCount()
  {
    // A null menu counts as zero groups, so the list renders empty before the first update.
    return (this.menuItems != null) ? this.menuItems.size() : 0;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
  {
    return getView((DVURightDrawerItem) getGroup(groupPosition), convertView, parent);
  }

  @Override
  public boolean hasStableIds()
  {
    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition)
  {
    DVURightDrawerItem item = (DVURightDrawerItem) getChild(groupPosition, childPosition);
    // A child is selectable when it opens a further sub-menu or carries a path or SSO action; a
    // header-type child with none of these is not.
    return (item.hasSubMenu() || item.path() != null || item.sso() != null);
  }

  @Override
  public boolean isEmpty()
  {
    return (this.menuItems == null || this.menuItems.isEmpty());
  }

  @Override
  public boolean areAllItemsEnabled()
  {
    return true;
  }

  // Group id in the upper 32 bits, combined with the child id.
  @Override
  public long getCombinedChildId(long groupId, long childId)
  {
    // Shift binds tighter than XOR, so group 2, child 5 gives (2 << 32) ^ 5 = 8589934597.
    return groupId << 32 ^ childId;
  }

  @Override
  public long getCombinedGroupId(long groupId)
  {
    // Inverting the shifted id makes group ids negative for positions below 2^31, while child ids
    // stay non-negative, so the two sets never collide; group 0 gives -1 and group 2 gives
    // -8589934593.
    return ~(groupId << 32);
  }
}
