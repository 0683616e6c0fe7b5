/*
 * Click listener that finishes the ScrectScreen activity, which removes it from the back stack.
 */
package com.android.dazhihui.view;

import android.view.View;

class ScrectScreenCloseListener implements View.OnClickListener {
   final ScrectScreen screen;

   ScrectScreenCloseListener(ScrectScreen screen) {
      this.screen = screen;
   }

   @Override
   public void onClick(View view) {
      this.screen.finish();
   }
}
