/*
 * On a tap in the results list, stores the tapped result on the activity and resolves a code from
 * its remark. If that code is non-empty, it opens the minute view for it and closes the search
 * screen; an empty code leaves the screen open.
 */
package com.talvirex.lx.mobile.page;

import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.DzhHelper;
import com.stock.search.StockItem;
import com.talvirex.base.log.Logger;
import com.talvirex.system.SystemHelper;

class SearchItemClickListener
  implements AdapterView.OnItemClickListener
{
  final Activity_gg_serach activity;

  SearchItemClickListener(Activity_gg_serach activity_gg_serach)
  {
    this.activity = activity_gg_serach;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.activity.stockItem = ((StockItem)this.activity.results.get(position));
    Logger.print("^^^^^^^^^^^^^^^^^6    " + position);
    String str = SystemHelper.resolveCode(this.activity.stockItem.getRemark());
    if (!"".equals(str))
    {
      DzhHelper.openStockMinute(this.activity.context, str);
      this.activity.finish();
    }
  }
}
