/*
 * Recomputes the MarEntrust3 affordable quantity when the price field reports Done (action id 6).
 * It acts only when a stock name is shown, funds are positive and the price parses above zero.
 */
package com.android.dazhihui.trade.fund;

import android.view.KeyEvent;
import android.widget.TextView;
import com.android.dazhihui.util.DrawUtil;

class PriceEditorActionListener
  implements TextView.OnEditorActionListener
{
  final MarEntrust3 outer;
  
  PriceEditorActionListener(MarEntrust3 entrust)
  {
    this.outer = entrust;
  }
  
  @Override
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
  {
    if ((actionId == 6) && (this.outer.stockNameView.getText().toString() != null) && (!this.outer.stockNameView.getText().toString().equals("")) && (this.outer.availableFunds > 0.0D) && (DrawUtil.parseDoubleSafe(this.outer.priceInput.getText().toString()) > 0.0D)) {
      // Funds are divided by price and floored to lots of 100: 10000 at 3.00 gives 3333.33, then
      // 33.33, then 33, shown as 3300.
      this.outer.availableView.setText("" + (long)(this.outer.availableFunds / DrawUtil.parseDoubleSafe(this.outer.priceInput.getText().toString()) / 100.0D) * 100L);
    }
    // Returning false leaves the action unconsumed, so the editor's default Done handling still
    // runs.
    return false;
  }
}
