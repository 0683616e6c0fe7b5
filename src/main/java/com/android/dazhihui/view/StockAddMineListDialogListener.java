package com.android.dazhihui.view;

import android.content.DialogInterface;

/**
 * Confirming the dialog empties the rows and the watchlist.
 */
class StockAddMineListDialogListener implements DialogInterface.OnClickListener {
   final StockAddMineListScreen screen;

   StockAddMineListDialogListener(StockAddMineListScreen screen) {
      this.screen = screen;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.screen.adapter.clear();
   }
}
