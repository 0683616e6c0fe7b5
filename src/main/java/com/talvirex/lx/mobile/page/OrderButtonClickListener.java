package com.talvirex.lx.mobile.page;

import android.view.View;

/**
 * Forwards a row button tap to the adapter's listener, if one is set.
 */
class OrderButtonClickListener
  implements View.OnClickListener
{
  final OrderListAdapter adapter;

  OrderButtonClickListener(OrderListAdapter paramOrderListAdapter)
  {
    this.adapter = paramOrderListAdapter;
  }

  public void onClick(View paramView)
  {
    // the button's tag holds the row position
    int i = ((Integer)paramView.getTag()).intValue();
    // With no listener registered the tap is silently dropped.
    if (this.adapter.orderClickListener != null)
      this.adapter.orderClickListener.onOrderClick(i);
  }
}
