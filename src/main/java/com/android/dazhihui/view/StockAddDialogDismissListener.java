/*
 * Dialog button on StockAddMineListScreen whose handler is empty, so a press does nothing beyond
 * the dialog's own handling.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

/**
 * Dialog listener for StockAddMineListScreen
 */
class StockAddDialogDismissListener implements DialogInterface.OnClickListener {
    final StockAddMineListScreen stockAddScreen;

    StockAddDialogDismissListener(StockAddMineListScreen screen) {
        stockAddScreen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
