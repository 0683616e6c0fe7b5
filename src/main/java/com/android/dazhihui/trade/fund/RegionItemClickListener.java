/*
 * Opens DepartTable for a tapped row, passing the value regionSource.getString gives for that
 * position under key "region"; a row with empty text shows toast code 0 instead.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class RegionItemClickListener
  implements AdapterView.OnItemClickListener
{
  final RegionTable outer;
  
  RegionItemClickListener(RegionTable table)
  {
    this.outer = table;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The tapped view is cast to TextView, so every row view in this list must be one.
    if (!"".equals(((TextView)view).getText().toString()))
    {
      Bundle bundle = new Bundle();
      bundle.putString("region", this.outer.regionSource.getString(position, "1295"));
      this.outer.launchScreenWithBundle(DepartTable.class, bundle);
      return;
    }
    this.outer.showToastByCode(0);
  }
}
