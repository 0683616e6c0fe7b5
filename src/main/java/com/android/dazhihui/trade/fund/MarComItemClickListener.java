/*
 * Maps a tapped row of the MarComQuiry menu to a screen. Positions 0 to 11, except 7, open
 * MarginQuirys with a margin_trading_mark code in a bundle, and position 7 opens MarContrQue with
 * no bundle. Each case builds a fresh Bundle, so no mark carries over from an earlier tap. A
 * position above 11 matches no case and does nothing.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class MarComItemClickListener
  implements AdapterView.OnItemClickListener
{
  final MarComQuiry owner;

  MarComItemClickListener(MarComQuiry quiry)
  {
    this.owner = quiry;
  }

  @Override
  public void onItemClick(AdapterView adapterView, View view, int position, long id)
  {
    Bundle bundle;
    // The mark is not derived from the position and must be kept in step with the list order by
    // hand. For example, position 3 sends 7001 and position 4 sends 504. In list order the codes
    // run 501, 502, 503, 7001, 504, 7002, 505, 508, 509, 510, 7003, skipping 506 and 507.
    switch (position)
    {
    case 0:
      bundle = new Bundle();
      bundle.putInt("margin_trading_mark", 501);
      this.owner.launchScreenWithBundle(MarginQuirys.class, bundle);
      break;
    case 1:
      bundle = new Bundle();
      bundle.putInt("margin_trading_mark", 502);
      this.owner.launchScreenWithBundle(MarginQuirys.class, bundle);
      break;
    case 2:
      bundle = new Bundle();
      bundle.putInt("margin_trading_mark", 503);
      this.owner.launchScreenWithBundle(MarginQuirys.class, bundle);
      break;
    case 3:
      bundle = new Bundle();
      bundle.putInt("margin_trading_mark", 7001);
      this.owner.launchScreenWithBundle(MarginQuirys.class, bundle);
      break;
    case 4:
      bundle = new Bundle();
      bundle.putInt("margin_trading_mark", 504);
      this.owner.launchScreenWithBundle(MarginQuirys.class, bundle);
      break;
    case 5:
      bundle = new Bundle();
      bundle.putInt("margin_trading_mark", 7002);
      this.owner.launchScreenWithBundle(MarginQuirys.class, bundle);
      break;
    case 6:
      bundle = new Bundle();
      bundle.putInt("margin_trading_mark", 505);
      this.owner.launchScreenWithBundle(MarginQuirys.class, bundle);
      break;
    // This is the only row that opens a different screen, and it passes no mark.
    case 7:
      this.owner.launchScreen(MarContrQue.class);
      break;
    case 8:
      bundle = new Bundle();
      bundle.putInt("margin_trading_mark", 508);
      this.owner.launchScreenWithBundle(MarginQuirys.class, bundle);
      break;
    case 9:
      bundle = new Bundle();
      bundle.putInt("margin_trading_mark", 509);
      this.owner.launchScreenWithBundle(MarginQuirys.class, bundle);
      break;
    case 10:
      bundle = new Bundle();
      bundle.putInt("margin_trading_mark", 510);
      this.owner.launchScreenWithBundle(MarginQuirys.class, bundle);
      break;
    case 11:
      bundle = new Bundle();
      bundle.putInt("margin_trading_mark", 7003);
      this.owner.launchScreenWithBundle(MarginQuirys.class, bundle);
    }
  }
}
