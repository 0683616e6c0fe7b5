/*
 * Click listener that reads the service phone number from string resources and starts a CALL
 * intent for it. Unlike DIAL, this action places the call at once and needs the call permission.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.dazhihui.resources.ResourceIds;

class RegisterCallListener2 implements View.OnClickListener {
   final RegisterScreen screen;

   RegisterCallListener2(RegisterScreen screen) {
      this.screen = screen;
   }

   @Override
   public void onClick(View view) {
      String number = this.screen.getString(ResourceIds.ViewIds.servicePhone);
      Uri uri = Uri.parse("tel:" + number);
      Intent intent = new Intent("android.intent.action.CALL", uri);
      this.screen.startActivity(intent);
   }
}
