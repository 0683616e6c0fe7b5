/*
 * Reacts to each change of the new-share code field. Exactly six characters stores the code, runs
 * initPopup and hides the keyboard; any other length resets the state tied to the previous code.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

class StockCodeTextWatcher
  implements TextWatcher
{
  final NewShareEntrust outer;
  
  StockCodeTextWatcher(NewShareEntrust entrust)
  {
    this.outer = entrust;
  }
  
  @Override
  public void afterTextChanged(Editable editable) {}
  
  @Override
  public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
  
  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count)
  {
    if (text.length() == 6)
    {
      // The code is stored before initPopup, so that call sees it; typing 123456 reaches here,
      // 12345 does not.
      this.outer.stockCode = text.toString();
      this.outer.initPopup();
      ((InputMethodManager)this.outer.getSystemService("input_method")).hideSoftInputFromWindow(this.outer.codeEdit.getWindowToken(), 0);
      return;
    }
    // Deleting one character from a full code lands here and clears the type code, the fill flag,
    // the inputs and the counter.
    this.outer.stockTypeCode = null;
    this.outer.priceFilled = false;
    this.outer.clearInputs();
    this.outer.autoFillCount = 0;
  }
}
