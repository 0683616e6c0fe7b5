/*
 * Keeps TradeMenu's static expandedGroups collection in step with the list by dropping a group's
 * position when that group collapses.
 */
package com.android.dazhihui.trade;

import android.widget.ExpandableListView;

import com.android.dazhihui.model.ItemList;

class TradeMenuGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final TradeMenu menu;

    TradeMenuGroupCollapseListener(TradeMenu tradeMenu) {
        this.menu = tradeMenu;
    }

    @Override
    public void onGroupCollapse(int i) {
        // The contains check makes collapsing an unrecorded group a no-op, and because
        // expandedGroups is static, every menu instance sees the change.
        if (TradeMenu.expandedGroups.contains(i)) {
            TradeMenu.expandedGroups.remove(i);
        }
        if (((ItemList) this.menu.groupList.get(i)).getSize() == 0) {
        }
    }
}
