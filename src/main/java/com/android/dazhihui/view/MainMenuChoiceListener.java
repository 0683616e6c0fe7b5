/*
 * Dialog button handler shared by several main menu dialogs, with the constructor's choice picking
 * the action. Choices 0 to 3 read the screen's selectedOption: 0 opens another dialog, and 1 to 3
 * each store one global setting and persist it. Choice 4 sends the warn settings, 5 saves the warn
 * flags, and 6 turns three spinner positions into refresh intervals and saves them.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.GlobalState;

class MainMenuChoiceListener implements DialogInterface.OnClickListener {
   final MainMenuScreen screen;
   /**
    * Fixed for each instance and selects the switch branch; a value outside 0 to 6 makes a click
    * do nothing.
    */
   final int choice;

   MainMenuChoiceListener(MainMenuScreen screen, int choice) {
      this.screen = screen;
      this.choice = choice;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      switch(this.choice) {
      case 0:
         // When selectedOption is -1 the click is ignored. Otherwise the dialog with id
         // selectedOption + 1 is shown, so option 2 opens dialog 3.
         if(this.screen.selectedOption == -1) {
            return;
         }

         this.screen.showDialog(this.screen.selectedOption + 1);
         return;
      case 1:
         if(this.screen.selectedOption == -1) {
            return;
         }

         // The stored value is the option minus one, so option 0 saves -1 and option 2 saves 1;
         // choices 2 and 3 use the same offset.
         GlobalState.infoAutoShow = this.screen.selectedOption - 1;
         this.screen.settingsStore.putInt("INFO_AUTO_SHOW", GlobalState.infoAutoShow);
         // Every branch that writes closes the store straight after each put.
         this.screen.settingsStore.close();
         return;
      case 2:
         if(this.screen.selectedOption == -1) {
            return;
         }

         GlobalState.tableF10 = this.screen.selectedOption - 1;
         this.screen.settingsStore.putInt("TABLE_F10", GlobalState.tableF10);
         this.screen.settingsStore.close();
         return;
      case 3:
         if(this.screen.selectedOption == -1) {
            return;
         }

         GlobalState.firstView = this.screen.selectedOption - 1;
         this.screen.settingsStore.putInt("FIRST_VIEW", GlobalState.firstView);
         this.screen.settingsStore.close();
         return;
      case 4:
         this.screen.sendWarnSettings();
         return;
      case 5:
         GlobalState.messageBoxChoice = this.screen.warnFlags;
         this.screen.settingsStore.putBlob("MESSAGEBOX_CHOICE", GlobalState.messageBoxChoice);
         this.screen.settingsStore.close();
         return;
      case 6:
         // Each spinner's position is mapped through getRefreshInterval on its own, so the three
         // intervals can differ.
         int rankPosition = this.screen.intervalSpinners[0].getSelectedItemPosition();
         GlobalState.timeRank = this.screen.getRefreshInterval(rankPosition);
         int minutePosition = this.screen.intervalSpinners[1].getSelectedItemPosition();
         GlobalState.timeMinute = this.screen.getRefreshInterval(minutePosition);
         int klinePosition = this.screen.intervalSpinners[2].getSelectedItemPosition();
         GlobalState.timeKline = this.screen.getRefreshInterval(klinePosition);
         this.screen.settingsStore.putInt("TIME_RANK", GlobalState.timeRank);
         this.screen.settingsStore.close();
         this.screen.settingsStore.putInt("TIME_MINUTE", GlobalState.timeMinute);
         this.screen.settingsStore.close();
         this.screen.settingsStore.putInt("TIME_KLINE", GlobalState.timeKline);
         this.screen.settingsStore.close();
      // Case 6 falls through into an empty default, which has no effect.
      default:
      }
   }
}
