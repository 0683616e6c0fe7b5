/*
 * Unlocks the app when the hashed, trimmed entry matches the stored lock password, ignoring case,
 * by turning the lock off and closing the screen; otherwise it refocuses and clears the field and
 * shows an error.
 */
package com.talvirex.lx.mobile.page;

import android.view.View;

import com.talvirex.system.SystemHelper;

class LockPasswordConfirmListener
  implements View.OnClickListener
{
  final Activity_lock_app activity;

  LockPasswordConfirmListener(Activity_lock_app activity_lock_app)
  {
    this.activity = activity_lock_app;
  }

  public void onClick(View view)
  {
    String str = SystemHelper.hashPassword(this.activity.passwordEdit.getText().toString().trim());
    if (str.equalsIgnoreCase(this.activity.enoSystem.getLockPassword()))
    {
      this.activity.enoSystem.setLockEnabled(false);
      this.activity.finish();
      return;
    }
    this.activity.passwordEdit.requestFocus();
    this.activity.passwordEdit.setText("");
    this.activity.showPasswordError();
  }
}
