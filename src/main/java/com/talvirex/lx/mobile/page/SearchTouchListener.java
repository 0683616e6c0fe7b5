package com.talvirex.lx.mobile.page;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returning false lets the field still handle the touch after the keyboard is switched.
 */
class SearchTouchListener
  implements View.OnTouchListener
{
  final Activity_gg_serach activity;

  SearchTouchListener(Activity_gg_serach paramActivity_gg_serach)
  {
    this.activity = paramActivity_gg_serach;
  }

  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    this.activity.switchKeyboard();
    return false;
  }
}
