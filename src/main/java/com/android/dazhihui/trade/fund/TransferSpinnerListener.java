/*
 * Handles a bank choice on Transfer2 by clearing old sub-options and recording the position. When
 * subIndexes has an entry for it, it loads and shows a preset second spinner.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

class TransferSpinnerListener
  implements AdapterView.OnItemSelectedListener
{
  final Transfer2 outer;
  
  TransferSpinnerListener(Transfer2 transfer)
  {
    this.outer = transfer;
  }
  
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    // Clearing comes first and runs every time, so a position without a subIndexes entry ends with
    // no sub-options.
    this.outer.clearSubOptions();
    this.outer.selectedBankIndex = position;
    // A null array, or a position at or past its length, skips the rest; with length 3, position 3
    // is skipped and subSpinner visibility stays unchanged.
    if ((this.outer.subIndexes != null) && (this.outer.subIndexes.length > this.outer.selectedBankIndex))
    {
      this.outer.loadSubOptions(this.outer.selectedBankIndex);
      // Built after loadSubOptions so the adapter receives the names for the new position.
      ArrayAdapter adapter = new ArrayAdapter(this.outer, android.R.layout.simple_spinner_item, this.outer.subOptionNames);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      this.outer.subSpinner.setVisibility(View.VISIBLE);
      this.outer.subSpinner.setAdapter(adapter);
      // Preselects the stored entry; subIndexes {0, 2} with position 1 selects item 2.
      this.outer.subSpinner.setSelection(this.outer.subIndexes[this.outer.selectedBankIndex]);
    }
  }
  
  @Override
  public void onNothingSelected(AdapterView<?> parent) {}
}
