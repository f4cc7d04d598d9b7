/*
 * Tests DVURightDrawerItem.fromJSON, which turns a menu object into a flat list of top-level
 * items, each holding its own subMenu, and the expansion walk over that tree. The JSON strings use
 * single quotes, which the parser accepts. A non-empty title becomes a leading header. A group
 * with children drops its own link and SSO data. expanded() checks that getExpandedItems and
 * totalExpandedSize agree.
 */
package com.talsarix.mobileapps.adapters;

import static com.talsarix.mobileapps.adapters.DVURightDrawerItem.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 17 (and 3): the right menu's items built from the page's JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class RightDrawerItemTest {
    @Test
    public void invalidOrEmptyMenusGiveNull() {
        // Each input must give null: no text, malformed JSON, an array, no menuItems, empty
        // menuItems, menuItems that is not an array, and a list whose only item has no name.
        for (String s : new String[] {null, "{", "[]", "{'title':'T'}", "{'title':'T','menuItems':[]}",
                "{'menuItems':'x'}", "{'menuItems':[{'href':'/a'}]}"}) {
            // The input is passed as the message so a failing case names itself.
            assertNull(s, fromJSON(s));
        }
    }

    @Test
    public void titleHeadsTheMenuAndGroupsDropTheirOwnLinks() throws Exception {
        // Top-level list: header Course, then G, E and N; C and D stay inside G's subMenu and are
        // not flattened into it.
        var m = fromJSON("{'title':'Course','menuItems':["
                + "{'name':'G','href':'/g','ssoAction':'s','ssoParams':{'a':1},'subMenu':"
                + "[{'name':'C','href':'/c'},{'name':'D','href':'null','ssoAction':'x','ssoParams':{'b':2}}]},"
                + "{'name':'E','href':'/e','ssoAction':'s','ssoParams':{'a':1},'subMenu':[]},"
                + "{'name':'N','href':null,'ssoAction':null,'ssoParams':null}]}");
        assertEquals("Course", m.get(0).text());
        assertEquals(RIGHT_DRAWER_HEADER, m.get(0).type());

        DVURightDrawerItem g = m.get(1), c = g.subMenu().get(0), d = g.subMenu().get(1);
        assertEquals(RIGHT_DRAWER_ITEM, g.type());
        assertTrue(g.hasSubMenu() && !g.hasParent() && c.hasParent());
        // G has children, so its href, ssoAction and ssoParams are all dropped to null despite
        // being present.
        assertArrayEquals(new Object[3], new Object[] {g.path(), g.sso(), g.ssoParams()});
        // The text "null" as an href is read as no path, while D keeps its own sso and params.
        assertNull(d.path());
        assertEquals("/c x 2", c.path() + " " + d.sso() + " " + d.ssoParams().getInt("b"));

        DVURightDrawerItem e = m.get(2), n = m.get(3);
        // An empty subMenu counts as none, so E keeps its link and SSO data.
        assertFalse(e.hasSubMenu());
        assertEquals("/e s 1", e.path() + " " + e.sso() + " " + e.ssoParams().get("a"));
        // An item whose href, ssoAction and ssoParams are all JSON null becomes a header, not a
        // link.
        assertArrayEquals(new Object[3], new Object[] {n.path(), n.sso(), n.ssoParams()});
        assertEquals(RIGHT_DRAWER_HEADER, n.type());

        // An empty title adds no header, so the first item is the first menu entry.
        assertEquals("x", fromJSON("{'title':'','menuItems':[{'name':'x','href':'/x'}]}").get(0).text());
    }

    @Test
    public void expandedSizeMatchesTheExpandedItems() {
        DVURightDrawerItem a = fromJSON("{'menuItems':[{'name':'A','subMenu':[{'name':'B','subMenu':"
                + "[{'name':'C','href':'/c'},{'name':'D','href':'/d'}]},{'name':'E','href':'/e'}]}]}").get(0);
        DVURightDrawerItem b = a.subMenu().get(0), e = a.subMenu().get(1);
        // Children are expanded while A is collapsed, so the next check shows only A: a collapsed
        // ancestor hides everything below it.
        b.setExpanded(true);
        e.setExpanded(true);
        expanded(a, "A");
        a.setExpanded(true);
        // Pre-order walk: a parent, then its expanded children's subtrees, in JSON order.
        expanded(a, "A B C D E");
        b.setExpanded(false);
        expanded(a, "A B E");
        // getExpandedItems appends to the list it is given and returns the same list: E already in
        // it plus A, B, E makes 4.
        var list = new ArrayList<>(List.of(e));
        assertSame(list, a.getExpandedItems(list));
        assertEquals(4, list.size());
    }

    private static void expanded(DVURightDrawerItem item, String names) {
        var l = item.getExpandedItems(new ArrayList<>());
        assertEquals(names, l.stream().map(DVURightDrawerItem::text).collect(Collectors.joining(" ")));
        assertEquals(l.size(), item.totalExpandedSize());
    }
}
