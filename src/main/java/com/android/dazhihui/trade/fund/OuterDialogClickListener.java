/*
 * Dialog button handler that reaches through its CashAppointmentClickListener2 to that listener's
 * appointment and calls submitAppointment, whichever button is pressed.
 */
package com.android.dazhihui.trade.fund;

import android.content.DialogInterface;

class OuterDialogClickListener
  implements DialogInterface.OnClickListener
{
  final CashAppointmentClickListener2 outer;
  
  OuterDialogClickListener(CashAppointmentClickListener2 listener)
  {
    this.outer = listener;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.outer.appointment.submitAppointment();
  }
}
