/*
 * Forwards a row button click to the adapter's order listener, reading the row position from the
 * tag that getView set on the button.
 */
package com.talvirex.lx.mobile.page;

import android.view.View;

class OrderButtonClickListener
  implements View.OnClickListener
{
  final OrderListAdapter adapter;

  OrderButtonClickListener(OrderListAdapter orderListAdapter)
  {
    this.adapter = orderListAdapter;
  }

  public void onClick(View view)
  {
    // the button's tag holds the row position
    int i = ((Integer)view.getTag()).intValue();
    if (this.adapter.orderClickListener != null)
      this.adapter.orderClickListener.onOrderClick(i);
  }
}
