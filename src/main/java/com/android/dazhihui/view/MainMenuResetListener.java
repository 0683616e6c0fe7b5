/*
 * Confirm handler that empties the global free stock and recent stock lists by replacing each with
 * a new vector, then saves both lists through the shared helpers.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.util.Functions;

import java.util.Vector;

class MainMenuResetListener implements DialogInterface.OnClickListener {
   final MainMenuScreen screen;

   MainMenuResetListener(MainMenuScreen screen) {
      this.screen = screen;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      GlobalState.freeStockList = new Vector();
      GlobalState.recentStocks = new Vector();
      Functions.saveFreeStockList();
      Functions.saveLaterStockList();
   }
}
