/*
 * Opens ThreeMarketTable with the type code at selectedIndex and the code field text, under keys
 * "type" and "scode", then finishes this ThreeMarketLook screen.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.View;

class ThreeMarketLookClickListener
  implements View.OnClickListener
{
  final ThreeMarketLook outer;
  
  ThreeMarketLookClickListener(ThreeMarketLook look)
  {
    this.outer = look;
  }
  
  @Override
  public void onClick(View view)
  {
    Bundle bundle = new Bundle();
    // selectedIndex must be inside typeCodes, or this throws.
    bundle.putString("type", this.outer.typeCodes[this.outer.selectedIndex]);
    bundle.putString("scode", this.outer.codeEdit.getText().toString());
    this.outer.launchScreenWithBundle(ThreeMarketTable.class, bundle);
    this.outer.finish();
  }
}
