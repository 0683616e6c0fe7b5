/*
 * Connection listener for the cash ranking screen. It ignores connecting and disconnect events,
 * and once the connection is ready it builds the views and then resets the bottom frame.
 */
package com.android.dazhihui.view;

import com.android.dazhihui.ConnectionManager;

class CashRankingRequestListener implements ConnectionManager.ConnectionListener {
   final CashRankingScreen screen;

   CashRankingRequestListener(CashRankingScreen screen) {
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
      this.screen.initViews();
      this.screen.resetBottomFrame();
   }
}
