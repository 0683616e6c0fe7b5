/*
 * Shows its message in a CapitalMerge info dialog when run.
 */
package com.android.dazhihui.trade.fund;

/**
 * Shows the message in an info dialog on the fund merge screen when run on the UI thread.
 */
class ShowMessageRunnable implements Runnable {
    final CapitalMerge merge;
    final String message;

    ShowMessageRunnable(CapitalMerge merge, String message) {
        this.merge = merge;
        this.message = message;
    }

    @Override
    public void run() {
        // Runs on whatever thread calls run, so it has to be posted to the UI thread.
        this.merge.showInfoDialog(this.message);
    }
}
