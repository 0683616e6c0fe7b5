/*
 * Steps the MarEntrust price down by one tick, then refreshes the affordable quantity from
 * frozenFunds. Nothing happens unless both the stock name and the price fields hold text.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import com.android.dazhihui.util.DrawUtil;

class PriceMinusClickListener
  implements View.OnClickListener
{
  final MarEntrust outer;
  
  PriceMinusClickListener(MarEntrust entrust)
  {
    this.outer = entrust;
  }
  
  @Override
  public void onClick(View view)
  {
    if ((this.outer.stockNameView.getText().toString() != null) && (!this.outer.stockNameView.getText().toString().equals("")) && (this.outer.priceEdit.getText().toString() != null) && (!this.outer.priceEdit.getText().toString().equals("")))
    {
      double d = DrawUtil.parseDoubleSafe(this.outer.priceEdit.getText().toString());
      // A price that parses to zero or below is left as is, and the quantity refresh below then
      // skips as well.
      if (d > 0.0D) {
        // The tick follows decimalDigits: 3 subtracts 0.001 (1.234 to 1.233), while 2 or any other
        // value subtracts 0.01 (10.50 to 10.49).
        switch (this.outer.decimalDigits)
        {
        case 2: 
          this.outer.priceEdit.setText(DrawUtil.formatNumber(d - 0.01D, "0.00"));
          break;
        case 3: 
          this.outer.priceEdit.setText(DrawUtil.formatNumber(d - 0.001D, "0.000"));
          break;
        default: 
          this.outer.priceEdit.setText(DrawUtil.formatNumber(d - 0.01D, "0.00"));
          break;
        }
      }
      if ((this.outer.frozenFunds > 0.0D) && (DrawUtil.parseDoubleSafe(this.outer.priceEdit.getText().toString()) > 0.0D)) {
        // frozenFunds over the new price, cut to lots of 100: 5000 at 10.49 gives 476.6, then
        // 4.77, then 4, shown as 400.
        this.outer.availableQtyView.setText("" + (int)(this.outer.frozenFunds / DrawUtil.parseDoubleSafe(this.outer.priceEdit.getText().toString()) / 100.0D) * 100);
      }
    }
  }
}
