/*
 * Tapping a row of the search result list passes that row's position to
 * SearchStockScreen.selectResult.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener for the SearchStockScreen list.
 */
class SearchStockItemClickListener implements AdapterView.OnItemClickListener {
    final SearchStockScreen searchScreen;

    SearchStockItemClickListener(SearchStockScreen screen) {
        searchScreen = screen;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        searchScreen.selectResult(position);
    }
}
