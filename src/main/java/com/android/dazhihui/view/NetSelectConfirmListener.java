/*
 * Confirm handler for the network selection screen. It saves the chosen connection type and a
 * success flag, and stores a proxy host and port when type 1 is chosen. It starts the main
 * activity when connType is 0, clears the trade session's override addresses and finishes the
 * screen.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.view.View;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.trade.TradeSession;
import com.ixsatia.dzh.dzh;

class NetSelectConfirmListener implements View.OnClickListener {
   final NetSelectScreen screen;

   NetSelectConfirmListener(NetSelectScreen screen) {
      this.screen = screen;
   }

   @Override
   public void onClick(View view) {
      this.screen.settingsDb.putInt("GPRS_CHOICE", this.screen.gprsType);
      this.screen.settingsDb.close();
      this.screen.settingsDb.putInt("CONNCET_SUCCESS", 1);
      this.screen.settingsDb.close();
      if(this.screen.gprsType == 1) {
         int port;
         String host;
         if(this.screen.proxyEnabled) {
            host = this.screen.proxyHostEdit.getText().toString();
            // A missing or non-numeric port is stored as 0.
            try {
               port = Integer.parseInt(this.screen.proxyPortEdit.getText().toString().trim());
            } catch (NumberFormatException e) {
               port = 0;
            }
         } else {
            // With the proxy off, an empty host and port 0 are saved, which overwrites any proxy
            // stored before.
            host = "";
            port = 0;
         }

         this.screen.settingsDb.putString("WIFI_PROXY", host);
         this.screen.settingsDb.close();
         this.screen.settingsDb.putInt("WIFI_PORT", port);
         this.screen.settingsDb.close();
      }

      if(this.screen.connType == 0) {
         GlobalState.gprsChoice = this.screen.gprsType;
         Intent intent = new Intent();
         intent.setClass(this.screen, dzh.class);
         this.screen.startActivity(intent);
      }

      TradeSession session = new TradeSession(this.screen);
      // The static override address list is replaced with an empty array before save(44) runs and
      // the session is closed.
      TradeSession.overrideAddresses = new String[0];
      session.save(44);
      session.close();
      this.screen.finish();
   }
}
