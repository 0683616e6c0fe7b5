package com.android.dazhihui.view;

import android.view.View;

/**
 * OnClickListener for StockDetailScreen
 */
class StockDetailSecondTabListener implements View.OnClickListener {
    final StockDetailScreen stockDetailScreen;

    StockDetailSecondTabListener(StockDetailScreen screen) {
        stockDetailScreen = screen;
    }

    @Override
    public void onClick(View view) {
        // animState 2 selects the page that canRefresh asks for next.
        stockDetailScreen.animState = 2;
        stockDetailScreen.canRefresh();
    }
}
