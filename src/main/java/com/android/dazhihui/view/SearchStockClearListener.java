/*
 * Click listener that clears the search by emptying the screen's searchText field and then setting
 * the edit box to that same empty value.
 */
package com.android.dazhihui.view;

import android.view.View;

class SearchStockClearListener implements View.OnClickListener {
   final SearchStockScreen screen;

   SearchStockClearListener(SearchStockScreen screen) {
      this.screen = screen;
   }

   @Override
   public void onClick(View view) {
      this.screen.searchText = "";
      this.screen.searchEdit.setText(this.screen.searchText);
   }
}
