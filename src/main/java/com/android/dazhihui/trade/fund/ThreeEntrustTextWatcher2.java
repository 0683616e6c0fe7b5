/*
 * Watches the stock code field of ThreeEntrust. A 6-character code is stored and initPopup runs.
 * Any other length clears the holder, the edit flag and the dependent fields.
 */
package com.android.dazhihui.trade.fund;

import android.text.Editable;
import android.text.TextWatcher;

class ThreeEntrustTextWatcher2 implements TextWatcher
{
  final ThreeEntrust entrust;
  
  ThreeEntrustTextWatcher2(ThreeEntrust threeEntrust)
  {
    entrust = threeEntrust;
  }
  
  public void afterTextChanged(Editable s) {}
  
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // This checks the edited text s itself, so typing a seventh character or deleting one clears
    // the form again.
    if (s.length() == 6)
    {
      entrust.stockCode = s.toString();
      entrust.initPopup();
    }
    else
    {
      entrust.holderId = null;
      entrust.priceEdited = false;
      // The name label goes back to its placeholder text.
      entrust.stockNameText.setText("股票名称");
      entrust.amountInput.setText("");
      entrust.extraInput.setText("");
      entrust.upperLimitText.setText("");
      entrust.lowerLimitText.setText("");
    }
  }
}
