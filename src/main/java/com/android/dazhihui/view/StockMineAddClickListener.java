/*
 * Adds the stock at a fixed result position to the favorite list. On success it saves the list,
 * marks the row as added, refreshes StockMineListScreen when it is the screen directly below, and
 * redraws. If the add fails and the list already holds 100 or more stocks, it opens WarnActivity
 * with type 32.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.Functions;

/**
 * "Add to favorite list" click listener for a search result row.
 */
class StockMineAddClickListener implements View.OnClickListener {
    final SearchStockScreen.SearchStockAdapter adapter;
    /**
     * Fixed at construction, so each listener belongs to one row.
     */
    final int position;

    StockMineAddClickListener(SearchStockScreen.SearchStockAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String[] stocks = adapter.screen.stockCodes;
        if (Functions.addFreeStock(stocks[position])) {
            Functions.saveFreeStockList();
            adapter.screen.addedFlags[position] = true;
            // The top of windowStack is at size - 1, so size - 2 is the screen just below this
            // one. With fewer than 2 entries, the refresh is skipped.
            int size = GlobalState.windowStack.size();
            WindowsManager previousScreen;
            // refresh the favorite list if it is the screen below this one
            if ((size >= 2) && ((previousScreen = (WindowsManager) GlobalState.windowStack.elementAt(size - 2)) != null) && ((previousScreen instanceof StockMineListScreen))) {
                ((StockMineListScreen) previousScreen).requestStockList(true);
            }
            adapter.notifyDataSetChanged();
            return;
        }
        // Example: a failed add with 100 favorites passes the 100 >= 100 test, so the warning
        // opens. With 40 favorites, a failed add shows nothing.
        int reachedLimit = 100;
        if (GlobalState.freeStockList.size() >= reachedLimit) {
            Bundle bundle = new Bundle();
            int warnType = 32;
            bundle.putInt("type", warnType);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(adapter.screen, WarnActivity.class);
            adapter.screen.startActivity(intent);
        }
    }
}
