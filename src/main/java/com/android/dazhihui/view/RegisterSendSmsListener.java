/*
 * Click listener that sends the device's random id by SMS and then opens the warn activity. It
 * first checks the SIM state and shows a centered toast if the SIM is not ready. Otherwise it
 * reuses the stored id, or generates and caches a new one, records the send time and texts the id
 * to a cached number. Any exception stops the handler quietly, so the warn screen opens only when
 * sending went through without error.
 */
package com.android.dazhihui.view;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.util.Functions;

class RegisterSendSmsListener implements View.OnClickListener {
   final RegisterScreen screen;

   RegisterSendSmsListener(RegisterScreen screen) {
      this.screen = screen;
   }

   @Override
   public void onClick(View view) {
      try {
         TelephonyManager telephony = (TelephonyManager)this.screen.getSystemService("phone");
         // 5 is TelephonyManager.SIM_STATE_READY
         if(telephony.getSimState() != 5) {
            Toast toast = Toast.makeText(this.screen, "请检查SIM卡是否插入", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
         }

         String message;
         PendingIntent sentIntent = PendingIntent.getBroadcast(this.screen, 0, new Intent(), 0);
         SmsManager smsManager = SmsManager.getDefault();
         // a stored id of any other length is regenerated and saved
         if(GlobalState.userRandomId.length() != 33) {
            message = this.screen.generateDeviceId();
            GlobalState.userRandomId = message;
            this.screen.cacheStore.putString("USER_RANID", GlobalState.userRandomId);
            this.screen.cacheStore.close();
         } else {
            message = GlobalState.userRandomId;
         }

         // The time is recorded before the send, so it is set even if sendTextMessage then throws.
         GlobalState.smsSentTime = System.currentTimeMillis();
         smsManager.sendTextMessage(Functions.getCachedStringOrEmpty(10), (String)null, message, sentIntent, (PendingIntent)null);
      } catch (Exception e) {
         return;
      }

      WarnActivity.prepare(this.screen);
      Bundle extras = new Bundle();
      // The warn activity gets type 17 in its extras, after prepare has been called with this
      // screen.
      extras.putInt("type", 17);
      Intent intent = new Intent();
      intent.putExtras(extras);
      intent.setClass(this.screen, WarnActivity.class);
      this.screen.startActivity(intent);
   }
}
