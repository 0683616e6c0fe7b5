/*
 * On pull-to-refresh, moves page back by 19, or to 1 when it is below 19, and sets loadingMore so
 * handleResponse empties items for the reply.
 */
package com.talvirex.lx.mobile.page.information;

import com.talvirex.view.MyListView;

class RefreshListener implements MyListView.OnRefreshListener
{
    final InformationListFragment owner;

    RefreshListener(InformationListFragment owner)
    {
        this.owner = owner;
    }

    // 下拉刷新：回退页码并重新加载
    @Override
    public void onRefresh()
    {
        // Example: page 1 stays 1, and page 21 becomes 2.
        if (owner.page < 19)
        {
            owner.page = 1;
        } else
        {
            owner.page = owner.page - 19;
        }

        owner.loadingMore = true;
        owner.loadPage(0);
    }
}
