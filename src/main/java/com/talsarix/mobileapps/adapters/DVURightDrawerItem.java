/*
 * Models one entry of a right-hand drawer menu and builds a tree of entries from a JSON string.
 * Each entry holds display text, an optional path, an optional SSO action with parameters, a
 * parent link and an optional sub-menu. An entry that gains a non-empty sub-menu drops its path
 * and SSO data. The type check, the expansion flag and the recursive size and flatten methods let
 * a caller show the tree as a flat list in which only expanded branches are open.
 */
package com.talsarix.mobileapps.adapters;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DVURightDrawerItem
{
  public final static int RIGHT_DRAWER_HEADER = 0;
  public final static int RIGHT_DRAWER_ITEM   = 1;

  private String             text      = null;
  private String             path      = null;
  private String             sso       = null;
  private JSONObject         ssoParams = null;
  private DVURightDrawerItem parent    = null;
  private List<DVURightDrawerItem> subMenu = null;
  private boolean expanded = false;

  public DVURightDrawerItem(String text, String path, String sso, JSONObject ssoParams, DVURightDrawerItem parent)
  {
    this.text = text;
    this.path = path;
    this.sso = sso;
    this.ssoParams = ssoParams;
    this.parent = parent;
  }

  public int type()
  {
    // An entry is a header only when it has no path, no SSO action and no sub-menu list, as with
    // the title entry that fromJSON builds.
    return (this.path == null && this.sso == null && this.subMenu == null) ? DVURightDrawerItem.RIGHT_DRAWER_HEADER : DVURightDrawerItem.RIGHT_DRAWER_ITEM;
  }

  public String text()
  {
    return this.text;
  }

  public String path()
  {
    return this.path;
  }

  public String sso()
  {
    return this.sso;
  }

  public JSONObject ssoParams()
  {
    return this.ssoParams;
  }

  public boolean hasParent()
  {
    return this.parent != null;
  }

  public boolean isExpanded()
  {
    return this.expanded;
  }

  public boolean hasSubMenu()
  {
    // Unlike childCount, this treats an empty list the same as a missing one.
    return (this.subMenu != null && this.subMenu.size() > 0);
  }

  public List<DVURightDrawerItem> subMenu()
  {
    return this.subMenu;
  }

  public void setExpanded(boolean expanded)
  {
    this.expanded = expanded;
  }

  public int childCount()
  {
    return (this.subMenu != null) ? this.subMenu.size() : 0;
  }

  public int totalExpandedSize()
  {
    // Counts this entry plus every visible descendant when expanded; an expanded entry with three
    // children, one of them expanded with two children of its own, gives 1 + 3 + 2 = 6.
    int totalSize = 1;

    if (this.hasSubMenu() && this.expanded)
    {
      for (DVURightDrawerItem item : this.subMenu)
      {
        totalSize += item.totalExpandedSize();
      }
    }

    return totalSize;
  }

  public List<DVURightDrawerItem> getExpandedItems(List<DVURightDrawerItem> items)
  {
    // Appends in pre-order, parent before its children, and a collapsed branch adds only its own
    // entry; the caller's list is filled in place and also returned.
    items.add(this);

    if (this.hasSubMenu() && this.expanded)
    {
      for (DVURightDrawerItem item : this.subMenu)
      {
        item.getExpandedItems(items);
      }
    }

    return items;
  }

  public static List<DVURightDrawerItem> fromJSON(String jsonString)
  {
    try
    {
      if (jsonString != null)
      {
        JSONObject menu = new JSONObject(jsonString);

        List<DVURightDrawerItem> menuItems = new ArrayList<DVURightDrawerItem>();

        if (menu.has("title"))
        {
          String title = menu.getString("title");

          if (!title.isEmpty())
          {
            // A non-empty title becomes the first entry, which is a header because it has no path,
            // SSO action or sub-menu.
            DVURightDrawerItem info = new DVURightDrawerItem(title, null, null, null, null);
            menuItems.add(info);
          }
        }

        if (menu.has("menuItems"))
        {
          JSONArray items = menu.getJSONArray("menuItems");

          if (items.length() > 0)
          {
            for (int idx = 0; idx < items.length(); idx++)
            {
              JSONObject item = items.getJSONObject(idx);

              DVURightDrawerItem itemO = itemFromJSONObject(item, null);
              menuItems.add(itemO);
            }

            // A list is returned only when menuItems has at least one element; null input,
            // malformed JSON, or a missing or empty menuItems array all return null, even if a
            // title was read.
            return menuItems;
          }
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }

    return null;
  }

  private static DVURightDrawerItem itemFromJSONObject(JSONObject item, DVURightDrawerItem parent) throws JSONException
  {
    String text = item.getString("name");
    // A missing key or a value that reads as the string "null" both give null for href and
    // ssoAction.
    String path = (item.has("href") && !item.getString("href").equals("null")) ? item.getString("href") : null;
    String sso = (item.has("ssoAction") && !item.getString("ssoAction").equals("null")) ? item.getString("ssoAction") : null;
    // ssoParams checks isNull instead, so an explicit JSON null is treated like a missing key.
    JSONObject ssoParams = (item.has("ssoParams") && !item.isNull("ssoParams")) ? item.getJSONObject("ssoParams") : null;

    DVURightDrawerItem itemO = new DVURightDrawerItem(text, path, sso, ssoParams, parent);

    if (item.has("subMenu"))
    {
      JSONArray subMenuArray = item.getJSONArray("subMenu");

      if (subMenuArray.length() > 0)
      {
        List<DVURightDrawerItem> subMenu = new ArrayList<DVURightDrawerItem>();

        for (int idx = 0; idx < subMenuArray.length(); idx++)
        {
          JSONObject subMenuItem = subMenuArray.getJSONObject(idx);
          // Children are parsed recursively with this entry as parent, and the adapter uses that
          // parent link to indent them.
          DVURightDrawerItem subMenuItemO = itemFromJSONObject(subMenuItem, itemO);
          subMenu.add(subMenuItemO);
        }

        // Once a non-empty sub-menu exists, the entry only opens that sub-menu, so its own path
        // and SSO data are cleared; an empty subMenu array leaves them in place.
        itemO.path = null;
        itemO.sso = null;
        itemO.ssoParams = null;
        itemO.subMenu = subMenu;
      }
    }

    return itemO;
  }
}
