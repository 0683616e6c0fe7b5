/*
 * Touch listener that returns true for every event, so the view's own touch handling never runs
 * for those events.
 */
package com.talvirex.lx.mobile.page;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener
  implements View.OnTouchListener
{
  final Activity_gg_serach activity;

  ConsumeTouchListener(Activity_gg_serach activity_gg_serach)
  {
    this.activity = activity_gg_serach;
  }

  public boolean onTouch(View view, MotionEvent event)
  {
    return true;
  }
}
