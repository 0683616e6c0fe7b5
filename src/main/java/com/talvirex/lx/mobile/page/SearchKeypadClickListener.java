/*
 * Handles taps on the search screen's digit and letter keypads by editing targetEdit's text at the
 * cursor position read from searchEdit. Digit keys and multi-digit shortcut keys insert fixed
 * strings, letter keys insert upper-case letters and delete keys remove one character. Mode keys
 * set numericMode, clear the text and swap keypads, and confirm keys hide the keypads. The edited
 * text is also kept on the activity as searchText.
 */
package com.talvirex.lx.mobile.page;

import android.view.View;

class SearchKeypadClickListener
  implements View.OnClickListener
{
  final Activity_gg_serach activity;

  SearchKeypadClickListener(Activity_gg_serach activity_gg_serach)
  {
    this.activity = activity_gg_serach;
  }

  public void onClick(View view)
  {
    // This index must not exceed the length of targetEdit's text, since insert and delete at a
    // larger index throw.
    int i = this.activity.searchEdit.getSelectionStart();
    // searchText is reread on every click, so it always refers to targetEdit's current Editable.
    this.activity.searchText = this.activity.targetEdit.getText();
    switch (view.getId())
    {
    case R.id.btn1:
      this.activity.searchText.insert(i, "1");
      break;
    case R.id.btn2:
      this.activity.searchText.insert(i, "2");
      break;
    case R.id.btn600:
      this.activity.searchText.insert(i, "600");
      break;
    case R.id.btn3:
      this.activity.searchText.insert(i, "3");
      break;
    case R.id.btn601:
      this.activity.searchText.insert(i, "601");
      break;
    case R.id.btn4:
      this.activity.searchText.insert(i, "4");
      break;
    case R.id.btn5:
      this.activity.searchText.insert(i, "5");
      break;
    case R.id.btn6:
      this.activity.searchText.insert(i, "6");
      break;
    case R.id.btn200:
      // The key with id btn200 inserts the string 002.
      this.activity.searchText.insert(i, "002");
      break;
    case R.id.btn7:
      this.activity.searchText.insert(i, "7");
      break;
    case R.id.btn8:
      this.activity.searchText.insert(i, "8");
      break;
    case R.id.btn9:
      this.activity.searchText.insert(i, "9");
      break;
    case R.id.btn201:
      this.activity.searchText.insert(i, "201");
      break;
    case R.id.btn000:
      this.activity.searchText.insert(i, "000");
      break;
    case R.id.btn0:
      this.activity.searchText.insert(i, "0");
      break;
    case R.id.btnDelLinea:
    // Both digit-pad delete keys remove the character before the cursor; nothing happens when the
    // text is empty or the cursor is at 0. For example, text 60 with the cursor at 2 becomes 6.
    case R.id.btnDel:
      if ((this.activity.searchText != null) && (this.activity.searchText.length() > 0) && (i > 0))
        this.activity.searchText.delete(i - 1, i);
      break;
    case R.id.btn300:
      this.activity.searchText.insert(i, "300");
      break;
    case R.id.btnABC:
      // switch to the letter keypad
      this.activity.numericMode = false;
      // Text is cleared on the switch, so digits typed on one pad don't carry over to the letter
      // pad.
      this.activity.searchText.clear();
      this.activity.switchKeyboard();
      break;
    case R.id.btnConfirm:
      // Digit-pad confirm only hides the keypads and does not call requestSearch, unlike the
      // letter-pad confirm.
      this.activity.hideKeyboards();
      break;
    case R.id.btnQ:
      this.activity.searchText.insert(i, "Q");
      break;
    case R.id.btnW:
      this.activity.searchText.insert(i, "W");
      break;
    case R.id.btnE:
      this.activity.searchText.insert(i, "E");
      break;
    case R.id.btnR:
      this.activity.searchText.insert(i, "R");
      break;
    case R.id.btnT:
      this.activity.searchText.insert(i, "T");
      break;
    case R.id.btnY:
      this.activity.searchText.insert(i, "Y");
      break;
    case R.id.btnU:
      this.activity.searchText.insert(i, "U");
      break;
    case R.id.btnI:
      this.activity.searchText.insert(i, "I");
      break;
    case R.id.btnO:
      this.activity.searchText.insert(i, "O");
      break;
    case R.id.btnP:
      this.activity.searchText.insert(i, "P");
      break;
    case R.id.btnA:
      this.activity.searchText.insert(i, "A");
      break;
    case R.id.btnS:
      this.activity.searchText.insert(i, "S");
      break;
    case R.id.btnD:
      this.activity.searchText.insert(i, "D");
      break;
    case R.id.btnF:
      this.activity.searchText.insert(i, "F");
      break;
    case R.id.btnG:
      this.activity.searchText.insert(i, "G");
      break;
    case R.id.btnH:
      this.activity.searchText.insert(i, "H");
      break;
    case R.id.btnJ:
      this.activity.searchText.insert(i, "J");
      break;
    case R.id.btnK:
      this.activity.searchText.insert(i, "K");
      break;
    case R.id.btnL:
      this.activity.searchText.insert(i, "L");
      break;
    case R.id.btnDelLineaEn:
    // Letter-pad delete keys follow the same rule as the digit-pad ones.
    case R.id.btnDelEn:
      if ((this.activity.searchText != null) && (this.activity.searchText.length() > 0) && (i > 0))
        this.activity.searchText.delete(i - 1, i);
      break;
    case R.id.btn123:
      // switch to the digit keypad
      this.activity.numericMode = true;
      // Switching back to digits likewise clears the text before the pads are swapped.
      this.activity.searchText.clear();
      this.activity.switchKeyboard();
      break;
    case R.id.btnZ:
      this.activity.searchText.insert(i, "Z");
      break;
    case R.id.btnX:
      this.activity.searchText.insert(i, "X");
      break;
    case R.id.btnC:
      this.activity.searchText.insert(i, "C");
      break;
    case R.id.btnV:
      this.activity.searchText.insert(i, "V");
      break;
    case R.id.btnB:
      this.activity.searchText.insert(i, "B");
      break;
    case R.id.btnN:
      this.activity.searchText.insert(i, "N");
      break;
    case R.id.btnM:
      this.activity.searchText.insert(i, "M");
      break;
    case R.id.btnConfirmEn:
      // Letter-pad confirm starts a search at once with the progress bar, then hides the keypads.
      this.activity.requestSearch(this.activity.progressBar);
      this.activity.hideKeyboards();
      break;
    // Unknown ids leave the text unchanged.
    default:
      break;
    }
  }
}
