package com.android.dazhihui.view;

import android.view.View;

/**
 * OnClickListener for StockDetailScreen
 */
class StockDetailTabListener implements View.OnClickListener {
    final StockDetailScreen stockDetailScreen;

    StockDetailTabListener(StockDetailScreen screen) {
        stockDetailScreen = screen;
    }

    @Override
    public void onClick(View view) {
        // animState 3 selects the page that canRefresh asks for next.
        stockDetailScreen.animState = 3;
        stockDetailScreen.canRefresh();
    }
}
