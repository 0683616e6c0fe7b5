/*
 * Keeps the margin menu's static checkedItems collection in step with the list by dropping a
 * group's position when that group collapses.
 */
package com.android.dazhihui.trade;

import android.widget.ExpandableListView;

import com.android.dazhihui.model.ItemList;

class MarginMenuGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final MarginMenu menu;

    MarginMenuGroupCollapseListener(MarginMenu marginMenu) {
        this.menu = marginMenu;
    }

    @Override
    public void onGroupCollapse(int i) {
        // The contains check makes collapsing an unrecorded group a no-op, and because
        // checkedItems is static, every menu instance sees the change.
        if (MarginMenu.checkedItems.contains(i)) {
            MarginMenu.checkedItems.remove(i);
        }
        if (((ItemList) this.menu.groups.get(i)).getSize() == 0) {
        }
    }
}
