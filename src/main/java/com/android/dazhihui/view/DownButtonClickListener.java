/*
 * Ties one watchlist row holder to its adapter. On each press of the down button, it finds the
 * row's current index again from the name the holder shows, and passes that index to the adapter's
 * moveDown.
 */
package com.android.dazhihui.view;

import android.view.View;

/**
 * Moves the row whose shown name this holder carries one place down.
 */
class DownButtonClickListener implements View.OnClickListener {
   final StockAddMineListScreen.StockAddMineAdapter adapter;
   final StockAddMineListScreen.StockAddMineAdapter.StockAddMineViewHolder holder;

   DownButtonClickListener(StockAddMineListScreen.StockAddMineAdapter adapter, StockAddMineListScreen.StockAddMineAdapter.StockAddMineViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }

   @Override
   public void onClick(View view) {
      // The row is found by name because a recycled holder's position can change.
      int index = this.adapter.indexOfName(this.holder.nameView.getText().toString());
      // A name the adapter no longer finds leaves the list unchanged.
      if (index != -1) {
         this.adapter.moveDown(index);
      }
   }
}
