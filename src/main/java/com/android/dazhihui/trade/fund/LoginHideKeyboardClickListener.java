/*
 * Hides the soft keyboard attached to the password field's window, then calls submitLogin, so the
 * keyboard is already dismissed when the login request starts.
 */
package com.android.dazhihui.trade.fund;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class LoginHideKeyboardClickListener
  implements View.OnClickListener
{
  final MobileLogin outer;
  
  LoginHideKeyboardClickListener(MobileLogin login)
  {
    this.outer = login;
  }
  
  @Override
  public void onClick(View view)
  {
    ((InputMethodManager)this.outer.getSystemService("input_method")).hideSoftInputFromWindow(this.outer.passwordInput.getWindowToken(), 0);
    this.outer.submitLogin();
  }
}
