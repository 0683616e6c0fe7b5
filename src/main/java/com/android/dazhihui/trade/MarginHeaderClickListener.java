/*
 * The header click collapses the group that owns the first visible row of the margin list.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Collapses the group that owns the first visible row of the margin menu list.
 */
class MarginHeaderClickListener implements View.OnClickListener {
    final MarginMenu menu;

    MarginHeaderClickListener(MarginMenu marginMenu) {
        this.menu = marginMenu;
    }

    @Override
    public void onClick(View view) {
        // The flat first-visible position is converted to a packed position and then to its group.
        // This works whether that row is a group header or a child.
        int groupPos = ExpandableListView.getPackedPositionGroup(
                this.menu.listView.getExpandableListPosition(this.menu.listView
                        .getFirstVisiblePosition()));
        this.menu.listView.collapseGroup(groupPos);
    }
}
