/*
 * Turns key codes from a soft keyboard into edits of the text field held statically on
 * MyKeyboardView, working at the cursor. Negative codes are commands: fixed digit strings, clear,
 * backspace, hide, a layout switch and a shift toggle; any other code is inserted as its
 * character. Keyboard mode and shift state are static fields shared with MyKeyboardView.
 */
package com.talvirex.lx.mobile.page;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;

class CustomKeyboardListener
  implements KeyboardView.OnKeyboardActionListener
{
  final MyKeyboardView myKeyboardView;

  CustomKeyboardListener(MyKeyboardView paramMyKeyboardView)
  {
    this.myKeyboardView = paramMyKeyboardView;
  }

  public void onKey(int paramInt, int[] paramArrayOfInt)
  {
    Editable editable = MyKeyboardView.editText.getText();
    // Insert and delete positions come from the selection start, so text lands at the cursor.
    int i = MyKeyboardView.editText.getSelectionStart();
    switch (paramInt)
    {
    case -202:
      editable.insert(i, "000");
      break;
    case -201:
      editable.insert(i, "300");
      break;
    case -200:
      editable.insert(i, "600");
      break;
    case -10:
      editable.clear();
      break;
    case -5:
      // Backspace removes the one character before the cursor; at position 0 nothing happens.
      if (i > 0)
        editable.delete(i - 1, i);
      break;
    case -4:
      break;
    case -3:
      this.myKeyboardView.hideKeyboard();
      break;
    case -2:
      // toggle between the letter and the digit keyboard
      if (MyKeyboardView.keyboardMode == 0)
      {
        MyKeyboardView.keyboardMode = 1;
        MyKeyboardView.keyboardView.setKeyboard(new Keyboard(MyKeyboardView.context, R.layout.a_eno_keyboard_pinyin));
        // Switching to the letter layout also turns shift off.
        MyKeyboardView.shiftState = 0;
        break;
      }
      MyKeyboardView.keyboardMode = 0;
      MyKeyboardView.keyboardView.setKeyboard(new Keyboard(MyKeyboardView.context, R.layout.a_eno_keyboard_code));
      break;
    case -1:
      if (MyKeyboardView.shiftState == 0)
      {
        MyKeyboardView.shiftState = 1;
        break;
      }
      MyKeyboardView.shiftState = 0;
      break;
    default:
      // Other codes are taken as a char; with shift on, code 97 inserts A rather than a.
      String str = Character.toString((char)paramInt);
      editable.insert(i, MyKeyboardView.shiftState == 1 ? str.toUpperCase() : str);
      break;
    }
  }

  public void onPress(int paramInt)
  {
  }

  public void onRelease(int paramInt)
  {
  }

  public void onText(CharSequence paramCharSequence)
  {
  }

  public void swipeDown()
  {
  }

  public void swipeLeft()
  {
  }

  public void swipeRight()
  {
  }

  public void swipeUp()
  {
  }
}
