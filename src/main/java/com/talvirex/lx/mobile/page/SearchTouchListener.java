/*
 * Touch listener that switches the search keyboard on every touch event and returns false, so the
 * view still handles the touch itself.
 */
package com.talvirex.lx.mobile.page;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener
  implements View.OnTouchListener
{
  final Activity_gg_serach activity;

  SearchTouchListener(Activity_gg_serach activity_gg_serach)
  {
    this.activity = activity_gg_serach;
  }

  public boolean onTouch(View view, MotionEvent event)
  {
    this.activity.switchKeyboard();
    return false;
  }
}
