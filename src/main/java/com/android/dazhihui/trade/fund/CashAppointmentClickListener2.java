/*
 * On a tap, checks the cash appointment form and, if it passes, shows a confirmation dialog
 * listing the bank, amount and date. The checks run in a fixed order: a response must have
 * arrived, then the amount must be filled, then the date. The first check that fails stops the
 * chain and reports its own error code.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.view.View;

class CashAppointmentClickListener2 implements View.OnClickListener
{
  final CashAppointment appointment;
  
  CashAppointmentClickListener2(CashAppointment cashAppointment)
  {
    appointment = cashAppointment;
  }
  
  public void onClick(View view)
  {
    if (appointment.response != null)
    {
      String str1 = appointment.amountEdit.getText().toString();
      if ((str1 != null) && (str1.length() != 0))
      {
        String str2 = appointment.dateEdit.getText().toString();
        if ((str2 != null) && (str2.length() != 0))
        {
          // Dates are compared as strings, so the ordering is right only when both use the same
          // fixed-width format. A date before today gives error 3.
          if (str2.compareTo(com.android.dazhihui.trade.checksum.TradeHelper.getToday()) < 0) {
            appointment.showInputError(3);
          } else {
            new AlertDialog.Builder(appointment).setTitle("预约取款").setMessage("银行名称:" + appointment.bankSpinner.getSelectedItem().toString() + "\n" + "转账金额:" + appointment.amountEdit.getText().toString() + "\n" + "预约转出日期:" + appointment.dateEdit.getText().toString() + "\n" + "是否确认转账").setPositiveButton(com.android.dazhihui.resources.ResourceIds.StringIds.confirm, new OuterDialogClickListener(this)).setNegativeButton(com.android.dazhihui.resources.ResourceIds.StringIds.cancel, new CashAppointmentCancelListener(this)).show();
          }
        }
        else {
          // Error 2 means the amount is filled but the date is empty. Error 1 below means the
          // amount itself is empty.
          appointment.showInputError(2);
        }
      }
      else {
        appointment.showInputError(1);
      }
    }
    else
    {
      // Until response is set, a tap only shows a waiting message and runs none of the input
      // checks.
      appointment.showMessage("　　数据请求中……");
    }
  }
}
