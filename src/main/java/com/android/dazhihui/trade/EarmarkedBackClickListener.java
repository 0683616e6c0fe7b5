/*
 * Forwards any click to the editor's initPopup, whichever view was clicked.
 */
package com.android.dazhihui.trade;

import android.view.View;

/**
 * The cancel button leaves the reserved-info editor without saving.
 */
class EarmarkedBackClickListener implements View.OnClickListener {
    final EarmarkedEitor editor;

    EarmarkedBackClickListener(EarmarkedEitor earmarkedEitor) {
        this.editor = earmarkedEitor;
    }

    @Override
    public void onClick(View view) {
        this.editor.initPopup();
    }
}
