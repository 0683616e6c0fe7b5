/*
 * Steps the MarEntrust3 price up one tick, or starts it at 0.01 when empty, then recomputes the
 * affordable quantity from availableFunds. The whole click is ignored while no stock name is
 * shown.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import com.android.dazhihui.util.DrawUtil;

class PricePlusClickListener
  implements View.OnClickListener
{
  final MarEntrust3 outer;
  
  PricePlusClickListener(MarEntrust3 entrust)
  {
    this.outer = entrust;
  }
  
  @Override
  public void onClick(View view)
  {
    if ((this.outer.stockNameView.getText().toString() != null) && (!this.outer.stockNameView.getText().toString().equals("")))
    {
      if ((this.outer.priceInput.getText().toString() != null) && (!this.outer.priceInput.getText().toString().equals("")))
      {
        double d = DrawUtil.parseDoubleSafe(this.outer.priceInput.getText().toString());
        // decimalDigits 3 adds 0.001 (2.345 to 2.346); 2 or any other value adds 0.01 (9.99 to
        // 10.00).
        switch (this.outer.decimalDigits)
        {
        case 2: 
          this.outer.priceInput.setText(DrawUtil.formatNumber(d + 0.01D, "0.00"));
          break;
        case 3: 
          this.outer.priceInput.setText(DrawUtil.formatNumber(d + 0.001D, "0.000"));
          break;
        default: 
          this.outer.priceInput.setText(DrawUtil.formatNumber(d + 0.01D, "0.00"));
          break;
        }
      }
      else
      {
        // An empty price always starts at two-decimal 0.01, even when decimalDigits is 3.
        this.outer.priceInput.setText("0.01");
      }
      if ((this.outer.availableFunds > 0.0D) && (DrawUtil.parseDoubleSafe(this.outer.priceInput.getText().toString()) > 0.0D)) {
        // availableFunds over price, floored to lots of 100: 20000 at 0.01 gives 2000000, then
        // 20000, shown as 2000000.
        this.outer.availableView.setText("" + (int)(this.outer.availableFunds / DrawUtil.parseDoubleSafe(this.outer.priceInput.getText().toString()) / 100.0D) * 100);
      }
    }
  }
}
