/*
 * When the user finishes editing with the done action, fills in the largest quantity the available
 * funds can buy at the entered price.
 */
package com.android.dazhihui.trade.fund;

import android.view.KeyEvent;
import android.widget.TextView;
import com.android.dazhihui.util.DrawUtil;

class EntrustNewEditorActionListener implements TextView.OnEditorActionListener
{
  final EntrustNew entrust;
  
  EntrustNewEditorActionListener(EntrustNew entrustNew)
  {
    entrust = entrustNew;
  }
  
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
  {
    // Action id 6 is the IME done action. A stock name, positive funds and a positive price are
    // all required, so the division below never divides by zero.
    if ((actionId == 6) && (entrust.nameText.getText().toString() != null) && (!entrust.nameText.getText().toString().equals("")) && (entrust.availableFunds > 0.0D) && (DrawUtil.parseDoubleSafe(entrust.priceEdit.getText().toString()) > 0.0D))
    {
      // largest quantity the funds cover, in whole lots of 100
      long l = 100L * (long)(entrust.availableFunds / DrawUtil.parseDoubleSafe(entrust.priceEdit.getText().toString()) / 100.0D);
      // Example: funds of 10000 at a price of 3.3 give 3030.3 shares. That truncates to 30 lots
      // and is shown as 3000.
      entrust.maxQuantityView.setText("" + l);
    }
    // Returning false lets the default editor-action handling run as well.
    return false;
  }
}
