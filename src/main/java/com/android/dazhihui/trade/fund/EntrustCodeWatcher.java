/*
 * Watches the code field of an EntrustNew screen. A code of exactly six characters starts a stock
 * lookup, and any other length wipes the loaded stock state.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

class EntrustCodeWatcher
  implements TextWatcher
{
  final EntrustNew owner;

  EntrustCodeWatcher(EntrustNew entrust)
  {
    this.owner = entrust;
  }

  @Override
  public void afterTextChanged(Editable editable)
  {
  }

  @Override
  public void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count)
  {
    // At six characters the code is stored and the account spinner is reset to its first entry.
    // Stock info is then queried and the soft keyboard is hidden.
    if (text.length() == 6)
    {
      this.owner.inputCode = text.toString();
      this.owner.accountSpinner.setSelection(0, true);
      this.owner.queryStockInfo();
      InputMethodManager inputMethodManager = (InputMethodManager)this.owner.getSystemService("input_method");
      inputMethodManager.hideSoftInputFromWindow(this.owner.codeEdit.getWindowToken(), 0);
    }
    else {
      // Any other length, including an emptied field, drops the previous stock and clears the
      // fields. It also zeroes the available count, so earlier values don't stay on screen.
      this.owner.stockData = null;
      this.owner.stockLoaded = false;
      this.owner.clearFields();
      this.owner.availableCount = 0;
    }
  }
}
