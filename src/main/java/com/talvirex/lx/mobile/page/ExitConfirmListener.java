/*
 * Confirms leaving the app: restores the saved screen brightness if night mode was on, adds this
 * session's mobile traffic to a per-user stored total, saves a system preference, then exits and
 * stops push.
 */
package com.talvirex.lx.mobile.page;

import android.content.DialogInterface;

import com.talvirex.base.log.Logger;
import com.talvirex.system.SystemHelper;

class ExitConfirmListener
  implements DialogInterface.OnClickListener
{
  final Activity_Base activity;

  ExitConfirmListener(Activity_Base activity_Base)
  {
    this.activity = activity_Base;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.nightMode = this.activity.preferences.getBoolean("isNightMode", false);
    Logger.print("我已经，退出程序，");
    System.out.println(this.activity.nightMode);
    int i;
    int j;
    if (this.activity.nightMode)
    {
      // Fallbacks 180 and 0 apply when no earlier brightness values were saved.
      i = this.activity.preferences.getInt("oldBrightness", 180);
      j = this.activity.preferences.getInt("oldBrightnessMode", 0);
      System.out.println(i + "退出程序" + j);
      this.activity.brightnessController.setBrightnessValues(this.activity, j, i);
    }
    // k is the traffic value stored under the per-user mobileNetwork key, or 0 if none is stored.
    int k = this.activity.preferences.getInt("mobileNetwork" + SystemHelper.getUserKey(), 0);
    if (Activity_Base.isMobileNetworkConnected(this.activity))
    {
      // add the mobile traffic used in this session to the stored total
      long l = (long) Activity_Base.getTrafficKb(this.activity.getAppUid());
      // Delta from the stored value; a negative delta becomes the current reading, so l = 50 and k
      // = 80 give -30, then 50.
      int i1 = (int)l - k;
      if (i1 < 0)
        i1 += k;
      this.activity.preferencesEditor.putInt("tjmobileNetwork" + SystemHelper.getUserKey(), this.activity.preferences.getInt("tjmobileNetwork" + SystemHelper.getUserKey(), 0) + i1);
      System.out.println("保存3G流量信息：" + i1);
      this.activity.preferencesEditor.commit();
    }
    // Preferences are committed before exitApp and stopPushAndExit run, so the saved values are
    // written before the app goes away.
    this.activity.disableNetConnReceiver();
    this.activity.preferencesEditor.putString(this.activity.system.getPrefKey(), this.activity.system.getPrefValue());
    this.activity.preferencesEditor.commit();
    this.activity.exitApp();
    this.activity.stopPushAndExit();
  }
}
