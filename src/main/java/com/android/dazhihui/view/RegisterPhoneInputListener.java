/*
 * Click listener that reads the typed phone number and, if it passes the length check, stores it
 * globally, asks the screen to request a sign and then shows the phone step.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.EditText;

import com.android.dazhihui.GlobalState;

class RegisterPhoneInputListener implements View.OnClickListener {
   final EditText phoneEdit;
   final RegisterScreen screen;

   RegisterPhoneInputListener(RegisterScreen screen, EditText phoneEdit) {
      this.screen = screen;
      this.phoneEdit = phoneEdit;
   }

   @Override
   public void onClick(View view) {
      String phone = this.phoneEdit.getText().toString();
      // only an 11-digit mobile number is accepted
      if(phone.length() == 11) {
         GlobalState.phoneNumber = phone;
         this.screen.requestSign();
         this.screen.showPhoneStep();
      }
   }
}
