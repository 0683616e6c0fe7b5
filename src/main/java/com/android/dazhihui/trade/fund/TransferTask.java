package com.android.dazhihui.trade.fund;

/**
 * Shows the message on the Transfer screen when it runs.
 */
class TransferTask implements Runnable {
    final Transfer transfer;
    final String message;

    TransferTask(Transfer transfer, String str) {
        this.transfer = transfer;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.transfer.showText(this.message);
    }
}
