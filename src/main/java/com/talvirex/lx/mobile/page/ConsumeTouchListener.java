package com.talvirex.lx.mobile.page;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returning true consumes every touch so the view underneath never gets it.
 */
class ConsumeTouchListener
  implements View.OnTouchListener
{
  final Activity_gg_serach activity;

  ConsumeTouchListener(Activity_gg_serach paramActivity_gg_serach)
  {
    this.activity = paramActivity_gg_serach;
  }

  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    return true;
  }
}
