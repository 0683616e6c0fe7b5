/*
 * Runnable that shows its message in an info dialog on the CapitalTransfer screen it was given.
 */
package com.android.dazhihui.trade.fund;

/**
 * Shows the error in an info dialog on the internal transfer screen when run on the UI thread.
 */
class CapitalTransferErrorRunnable implements Runnable {
    final CapitalTransfer transfer;
    final String message;

    CapitalTransferErrorRunnable(CapitalTransfer transfer, String message) {
        this.transfer = transfer;
        this.message = message;
    }

    @Override
    public void run() {
        this.transfer.showInfoDialog(this.message);
    }
}
