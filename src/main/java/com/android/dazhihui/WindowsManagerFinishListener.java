/*
 * Button handler that finishes its WindowsManager only when finishParent was true at construction.
 * With false, the click does nothing here, whichever button was pressed.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

/** 按钮监听者，按需结束当前页面 */
class WindowsManagerFinishListener implements DialogInterface.OnClickListener {
    final WindowsManager manager;

    final boolean finishParent;

    WindowsManagerFinishListener(WindowsManager manager, boolean finishParent) {
        this.manager = manager;
        this.finishParent = finishParent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 结束当前Screen
        if (this.finishParent)
            manager.finish();
    }
}
