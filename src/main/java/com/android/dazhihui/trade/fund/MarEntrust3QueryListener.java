/*
 * Clears all entry fields of the MarEntrust3 screen on each click, with no other action.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MarEntrust3QueryListener
  implements View.OnClickListener
{
  final MarEntrust3 entrust;
  
  MarEntrust3QueryListener(MarEntrust3 marEntrust3)
  {
    this.entrust = marEntrust3;
  }
  
  public void onClick(View view)
  {
    this.entrust.clearAllFields();
  }
}
