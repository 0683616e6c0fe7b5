/*
 * Declares a single no-argument callback method, run2, with no result.
 */
package com.android.dazhihui.net;

public abstract interface Callback
{
  public abstract void run2();
}
