package com.android.dazhihui.view;

import com.android.dazhihui.ConnectionManager;

/**
 * Builds the list screen, which requests the stock list, once the connection reports ready.
 */
class StockMineListRequestListener implements ConnectionManager.ConnectionListener {
   final StockMineListScreen screen;

   StockMineListRequestListener(StockMineListScreen screen) {
      this.screen = screen;
   }

   @Override
   public void onConnecting() {
   }

   @Override
   public void onDisconnected() {
   }

   @Override
   public void onReady() {
      this.screen.setupLayout();
   }
}
