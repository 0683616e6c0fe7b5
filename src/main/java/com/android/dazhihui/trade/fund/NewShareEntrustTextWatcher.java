/*
 * On every edit of the price field, copies its text into currentPrice and updates priceWatcher and
 * pendingRefresh. It does this the same way EntrustNewTextWatcher does, using the ticks and
 * watching fields.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

class NewShareEntrustTextWatcher implements TextWatcher
{
  final NewShareEntrust entrust;
  
  NewShareEntrustTextWatcher(NewShareEntrust newShareEntrust)
  {
    entrust = newShareEntrust;
  }
  
  public void afterTextChanged(Editable s) {}
  
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    entrust.currentPrice = entrust.priceEdit.getText().toString();
    if (entrust.priceEdit.getText().toString().length() == 0)
    {
      // An emptied price sets ticks back to zero and stops watching.
      entrust.priceWatcher.ticks = 0;
      entrust.priceWatcher.watching = false;
    }
    // These branches run only for a code of exactly 6 characters. An autoFillCount of 0 sets
    // pendingRefresh in either direction. Otherwise, only a direction other than the "卖出" label
    // restarts watching at zero ticks.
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
        entrust.priceWatcher.ticks = 0;
        entrust.priceWatcher.watching = true;
      }
    }
  }
}
