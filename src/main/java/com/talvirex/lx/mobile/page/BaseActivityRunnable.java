/*
 * Logs a marker line, then sends an empty message 0 to the activity's handler, which does the work
 * on the handler's thread.
 */
package com.talvirex.lx.mobile.page;

class BaseActivityRunnable
  implements Runnable
{
  final Activity_Base activity;

  BaseActivityRunnable(Activity_Base activity_Base)
  {
    this.activity = activity_Base;
  }

  public void run()
  {
    com.talvirex.base.log.Logger.print("sfasfasf  run  run  ");
    this.activity.handler.sendEmptyMessage(0);
  }
}
