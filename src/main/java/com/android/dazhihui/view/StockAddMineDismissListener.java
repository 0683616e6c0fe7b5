/*
 * Dismiss button on StockAddMineListScreen whose handler is empty, so a press runs no code of its
 * own.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

/**
 * Dismiss listener for StockAddMineListScreen
 */
class StockAddMineDismissListener implements DialogInterface.OnClickListener {
    final StockAddMineListScreen stockAddScreen;

    StockAddMineDismissListener(StockAddMineListScreen screen) {
        stockAddScreen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
