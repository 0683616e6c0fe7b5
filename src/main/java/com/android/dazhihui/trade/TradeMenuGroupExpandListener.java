/*
 * Listens for groups opening in the trade menu's expandable list and adds each opened position to
 * the static TradeMenu.expandedGroups collection.
 */
package com.android.dazhihui.trade;

import android.widget.ExpandableListView;

/**
 * Records each expanded group position in the shared expanded set.
 */
class TradeMenuGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final TradeMenu menu;

    TradeMenuGroupExpandListener(TradeMenu tradeMenu) {
        this.menu = tradeMenu;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        TradeMenu.expandedGroups.add(groupPosition);
    }
}
