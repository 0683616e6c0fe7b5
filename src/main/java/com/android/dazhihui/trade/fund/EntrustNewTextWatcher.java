/*
 * On every edit of the price field, copies its text into currentPrice and updates the screen's
 * priceWatcher and pendingRefresh flags.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

class EntrustNewTextWatcher implements TextWatcher
{
  final EntrustNew entrust;
  
  EntrustNewTextWatcher(EntrustNew entrustNew)
  {
    entrust = entrustNew;
  }
  
  public void afterTextChanged(Editable s) {}
  
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    entrust.currentPrice = entrust.priceEdit.getText().toString();
    if (entrust.priceEdit.getText().toString().length() == 0)
    {
      // Emptying the price stops the watcher and sets its counter back to zero.
      entrust.priceWatcher.counter = 0;
      entrust.priceWatcher.active = false;
    }
    // These branches run only for a 6-character code. An autoFillCount of 0 requests a refresh in
    // either direction. A nonzero count restarts the watcher at zero only when the direction is
    // not the "卖出" label; for that label it does nothing.
    if (entrust.codeEdit.getText().toString().length() == 6)
    {
      if ("卖出".equals(entrust.directionLabel))
      {
        if (entrust.autoFillCount == 0) {
          entrust.pendingRefresh = true;
        }
      }
      else if (entrust.autoFillCount == 0)
      {
        entrust.pendingRefresh = true;
      }
      else
      {
        entrust.priceWatcher.counter = 0;
        entrust.priceWatcher.active = true;
      }
    }
  }
}
