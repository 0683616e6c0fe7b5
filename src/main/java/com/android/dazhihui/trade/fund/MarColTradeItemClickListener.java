/*
 * List click handler that opens the MarEntrust screen with a margin_trading_mark extra chosen by
 * the clicked row; positions other than 0 and 1 do nothing.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class MarColTradeItemClickListener implements AdapterView.OnItemClickListener {
    final MarColTrade owner;
    MarColTradeItemClickListener(MarColTrade trade) { this.owner = trade; }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            // Row 0 launches with mark 101.
            case 0: {
                Bundle extras = new Bundle();
                extras.putInt("margin_trading_mark", 101);
                owner.launchScreenWithBundle(MarEntrust.class, extras);
                break;
            }
            // Row 1 passes mark 102. Each case builds its own Bundle, so the two launches share no
            // extras.
            case 1: {
                Bundle extras = new Bundle();
                extras.putInt("margin_trading_mark", 102);
                owner.launchScreenWithBundle(MarEntrust.class, extras);
                break;
            }
        }
    }
}
