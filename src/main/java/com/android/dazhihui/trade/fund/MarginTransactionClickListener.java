/*
 * A click always opens the transaction's confirmation dialog; no inputs are checked before it is
 * shown.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;

class MarginTransactionClickListener
  implements View.OnClickListener
{
  final MarginTransaction transaction;
  
  MarginTransactionClickListener(MarginTransaction marginTransaction)
  {
    this.transaction = marginTransaction;
  }
  
  public void onClick(View view)
  {
    this.transaction.showConfirmDialog();
  }
}
