/*
 * Stores the position picked on a FundOpenForm type spinner and switches whether the optional
 * field can be edited.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;

class FundOpenSelectListener
  implements AdapterView.OnItemSelectedListener
{
  final FundOpenForm owner;

  FundOpenSelectListener(FundOpenForm form)
  {
    this.owner = form;
  }

  @Override
  public void onItemSelected(AdapterView adapterView, View view, int position, long id)
  {
    this.owner.selectedType = position;
    System.out.println("arg2 " + position);
    // Position 0 fills the field with a "no need to fill in" note and blocks focus. Any other
    // position clears the field and moves focus to it for typing.
    if (this.owner.selectedType == 0) {
      this.owner.optionalEdit.setText("无须填写");
      this.owner.optionalEdit.setFocusable(false);
    }
    else {
      this.owner.optionalEdit.setText("");
      this.owner.optionalEdit.setFocusable(true);
      this.owner.optionalEdit.setFocusableInTouchMode(true);
      this.owner.optionalEdit.requestFocus();
    }
  }

  @Override
  public void onNothingSelected(AdapterView adapterView)
  {
  }
}
