package com.android.dazhihui.trade.fund;

/**
 * Runnable that shows the text it was built with as a tip on its EntrustNew owner.
 */
class EntrustNewTask implements Runnable {
    final EntrustNew owner;
    final String code;
    EntrustNewTask(EntrustNew entrust, String text) { this.owner = entrust; this.code = text; }
    @Override
    public void run() {
        owner.showTip(code);
    }
}
