/*
 * Debounces typing in the search field: each text change posts message 0, carrying the new text as
 * code, to handler2 with a 600 ms delay.
 */
package com.talvirex.lx.mobile.page;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher
  implements TextWatcher
{
  final Activity_gg_serach activity;

  SearchTextWatcher(Activity_gg_serach activity_gg_serach)
  {
    this.activity = activity_gg_serach;
  }

  public void afterTextChanged(Editable s)
  {
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    Bundle bundle = new Bundle();
    bundle.putString("code", s.toString());
    Message message = Message.obtain();
    message.what = 0;
    message.setData(bundle);
    // only the last change within 600 ms triggers a search
    this.activity.handler2.removeMessages(0);
    this.activity.handler2.sendMessageDelayed(message, 600L);
  }
}
