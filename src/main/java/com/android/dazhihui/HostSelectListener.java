/*
 * Reacts to a host radio button being chosen on SelectHostActivity. It records the index in the
 * static TradeSession state, persists it, and, unless a custom host is in use, sets GlobalState's
 * server address, host and port from the backup address list.
 */
package com.android.dazhihui;

import android.widget.RadioGroup;

import com.talvirex.lx.mobile.page.R;
import com.android.dazhihui.trade.TradeSession;
import com.android.dazhihui.util.Functions;

class HostSelectListener implements RadioGroup.OnCheckedChangeListener {
    final SelectHostActivity activity;

    HostSelectListener(SelectHostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Radio buttons are laid out with consecutive ids starting at the first host
        int index = checkedId - R.id.HostRadioButton01;
        TradeSession tradeDb = new TradeSession(this.activity);
        // serverIndex and overrideAddresses are static, so the change is visible to every
        // TradeSession user.
        TradeSession.serverIndex = index;
        // Empties any override addresses so that the selected index takes effect.
        TradeSession.overrideAddresses = new String[0];
        // Both save calls are made on the same session object, each followed by close.
        tradeDb.save(28);
        tradeDb.close();
        tradeDb.save(44);
        tradeDb.close();
        // With a custom host, only the stored index changes and the global server fields keep
        // their values.
        if (!this.activity.useCustomHost) {
            switch (index) {
                case 0:
                    GlobalState.serverAddress = StockServerConstants.backupServerAddresses[0];
                    // splitKeyValue gives the host at [0] and the port at [1]. parseInt throws
                    // NumberFormatException if the port part is not an integer.
                    GlobalState.serverHost = Functions.splitKeyValue(GlobalState.serverAddress)[0];
                    GlobalState.serverPort = Integer.parseInt(Functions.splitKeyValue(GlobalState.serverAddress)[1]);
                    break;
                case 1:
                    GlobalState.serverAddress = StockServerConstants.backupServerAddresses[1];
                    GlobalState.serverHost = Functions.splitKeyValue(GlobalState.serverAddress)[0];
                    GlobalState.serverPort = Integer.parseInt(Functions.splitKeyValue(GlobalState.serverAddress)[1]);
                    break;
                // An index above 1 leaves the server globals unchanged.
                default:
            }
        }
    }
}
