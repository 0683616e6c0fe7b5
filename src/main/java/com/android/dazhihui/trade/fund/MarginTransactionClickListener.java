package com.android.dazhihui.trade.fund;

import android.view.View;

/**
 * Calls enterTrade on every click.
 */
class MarginTransactionClickListener
  implements View.OnClickListener
{
  final MarginTransaction transaction;
  
  MarginTransactionClickListener(MarginTransaction paramMarginTransaction)
  {
    this.transaction = paramMarginTransaction;
  }
  
  public void onClick(View paramView)
  {
    this.transaction.showConfirmDialog();
  }
}
