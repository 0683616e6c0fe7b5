/*
 * Runnable that carries a message and, when run, shows it through the Warrant screen's
 * showInfoDialog.
 */
package com.android.dazhihui.trade.fund;

class WarrantRunnable implements Runnable {
    final String message;
    final Warrant warrant;

    WarrantRunnable(Warrant warrant, String str) {
        this.warrant = warrant;
        this.message = str;
    }

    @Override
    public void run() {
        this.warrant.showInfoDialog(this.message);
    }
}
