/*
 * Requests the next block of 20 by advancing page and clearing loadingMore, so handleResponse
 * keeps the current items.
 */
package com.talvirex.lx.mobile.page.information;

import android.view.View;

class LoadMoreListener implements View.OnClickListener
{
    final InformationListFragment owner;

    LoadMoreListener(InformationListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.loadingMore = false;
        owner.page += 20;
        owner.loadPage(0);
    }
}
