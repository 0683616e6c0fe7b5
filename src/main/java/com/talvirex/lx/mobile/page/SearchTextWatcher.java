package com.talvirex.lx.mobile.page;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Debounces typing in the search field.
 */
class SearchTextWatcher
  implements TextWatcher
{
  final Activity_gg_serach activity;

  SearchTextWatcher(Activity_gg_serach paramActivity_gg_serach)
  {
    this.activity = paramActivity_gg_serach;
  }

  public void afterTextChanged(Editable paramEditable)
  {
  }

  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    Bundle localBundle = new Bundle();
    localBundle.putString("code", paramCharSequence.toString());
    Message localMessage = Message.obtain();
    localMessage.what = 0;
    localMessage.setData(localBundle);
    // only the last change within 600 ms triggers a search
    this.activity.handler2.removeMessages(0);
    this.activity.handler2.sendMessageDelayed(localMessage, 600L);
  }
}
