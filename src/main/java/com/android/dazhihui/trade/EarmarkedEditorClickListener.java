/*
 * Forwards a click on the attached view to the editor's submitEdit and keeps no state except that
 * editor reference.
 */
package com.android.dazhihui.trade;

import android.view.View;

class EarmarkedEditorClickListener implements View.OnClickListener {
    final EarmarkedEitor editor;

    EarmarkedEditorClickListener(EarmarkedEitor earmarkedEitor) {
        this.editor = earmarkedEitor;
    }

    @Override
    public void onClick(View view) {
        this.editor.submitEdit();
    }
}
