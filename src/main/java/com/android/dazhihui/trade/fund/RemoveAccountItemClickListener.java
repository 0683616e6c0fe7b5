/*
 * Stores the tapped row index, then asks to confirm removing that account. The title shows columns
 * 0 and 2 of that row of TradeSession.accountRows; confirm and cancel get ResultDialogListener and
 * RemoveAccountCancelListener, both built with this listener.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.resource.strings.DialogLabels;
import com.android.dazhihui.trade.TradeSession;

class RemoveAccountItemClickListener
  implements AdapterView.OnItemClickListener
{
  final RemoveAccount account;
  
  RemoveAccountItemClickListener(RemoveAccount removeAccount)
  {
    this.account = removeAccount;
  }
  
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.account.selectedIndex = position;
    // With no account rows no dialog is shown, though the index has already been stored.
    if (TradeSession.accountRows != null) {
      new AlertDialog.Builder(this.account).setTitle("确定要删除\n" + TradeSession.accountRows[this.account.selectedIndex][0] + "--" + TradeSession.accountRows[this.account.selectedIndex][2]).setPositiveButton(DialogLabels.confirmText, new ResultDialogListener(this)).setNegativeButton(DialogLabels.cancelText, new RemoveAccountCancelListener(this)).show();
    }
  }
}
