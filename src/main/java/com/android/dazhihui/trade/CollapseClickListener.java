/*
 * Collapses the group shown at the top of the menu list. The first visible flat position is
 * converted to a packed position, and its group index is extracted.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.ExpandableListView;

class CollapseClickListener implements View.OnClickListener {
    final TradeMenu menu;

    CollapseClickListener(TradeMenu tradeMenu) {
        this.menu = tradeMenu;
    }

    @Override
    public void onClick(View view) {
        // If the top row is a child, this yields its parent group, so that group collapses.
        int groupPos = ExpandableListView.getPackedPositionGroup(
                this.menu.expandableList.getExpandableListPosition(this.menu.expandableList
                        .getFirstVisiblePosition()));
        this.menu.expandableList.collapseGroup(groupPos);
    }
}
