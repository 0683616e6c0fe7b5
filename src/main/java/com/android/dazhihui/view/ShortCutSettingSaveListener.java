/*
 * Save handler for the shortcut settings. It counts the selections through initPopup and shows
 * dialog 0 when there are too many or dialog 1 when there are too few. With exactly four, it
 * copies them into the global shortcut choice and saves it.
 */
package com.android.dazhihui.view;

import android.view.View;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.storage.KeyValueStore;

class ShortCutSettingSaveListener implements View.OnClickListener {
   final ShortCutSettingScreen screen;

   ShortCutSettingSaveListener(ShortCutSettingScreen screen) {
      this.screen = screen;
   }

   @Override
   public void onClick(View view) {
      int count = this.screen.initPopup();
      // exactly four shortcuts must be selected
      if(count > 4) {
         this.screen.showDialog(0);
      } else if(count < 4) {
         this.screen.showDialog(1);
      } else {
         int index = 0;

         while(true) {
            if(index >= count) {
               // The store is written only once all four entries are copied, and then the screen
               // finishes.
               KeyValueStore store = new KeyValueStore(this.screen);
               store.putBlob("SHORTCUT_CHOICE", GlobalState.shortcutChoice);
               store.close();
               this.screen.finish();
               return;
            }

            int selected = this.screen.temp[index];
            GlobalState.shortcutChoice[index] = (byte) selected;
            ++index;
         }
      }
   }
}
