/*
 * Handles the delayed message posted by the text watcher: for message 0 with a non-empty code in
 * its data, it asks the activity to search using its progress bar.
 */
package com.talvirex.lx.mobile.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler
{
  final Activity_gg_serach activity;

  SearchHandler(Activity_gg_serach activity_gg_serach)
  {
    this.activity = activity_gg_serach;
  }

  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      Bundle bundle = msg.getData();
      if ((bundle != null) && (!"".equals(bundle.getString("code"))))
        this.activity.requestSearch(this.activity.progressBar);
      break;
    default:
      break;
    }
  }
}
