/*
 * Adds each expanded group position to the static MarginMenu.checkedItems, which is shared by
 * every MarginMenu instance rather than held by this one.
 */
package com.android.dazhihui.trade;

import android.widget.ExpandableListView;

class MarginGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final MarginMenu menu;

    MarginGroupExpandListener(MarginMenu marginMenu) {
        this.menu = marginMenu;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        MarginMenu.checkedItems.add(groupPosition);
    }
}
