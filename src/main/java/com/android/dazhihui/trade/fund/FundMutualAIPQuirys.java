/*
 * Subclass of AbstractQuirys that sends a query-mode request on refresh, but only while actionId
 * is positive. When an item action comes in under action id 12084, it builds a 12084 trade request
 * from four keys of the item's Hashtable. The answer to that request is shown as an info dialog.
 * For functions 12086 and 11118 it stamps today's date into outgoing requests and supplies paired
 * field name and code lists from TradeParams.
 */
package com.android.dazhihui.trade.fund;

import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.Functions;

import java.util.Hashtable;

public class FundMutualAIPQuirys extends AbstractQuirys {
    @Override
    protected void refreshData() {
        // A zero or negative actionId makes refresh do nothing.
        if (this.actionId > 0) {
            sendQueryModeRequest();
        }
    }

    @Override
    protected void onItemAction(Object p) {
        switch (this.actionId) {
            case 12084:
                sendAipRequest(p);
                return;
            default:
                return;
        }
    }

    private void sendAipRequest(Object p) {
        // The caller must pass a Hashtable<String, String>; each of the four keys is copied
        // through Functions.nullToEmpty, so a key absent from the map still gets put.
        Hashtable<String, String> values = (Hashtable) p;
        String[] keys = {"1115", "1090", "1038", "1042"};
        TradeResponse request = TradeHelper.createParams(String.valueOf(12084));
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            request.put(key, Functions.nullToEmpty(values.get(key)));
        }
        TradePacket[] packs = {new TradePacket(request.toBytes())};
        sendRequestWithProgress(new RequestPacket(packs, 21000, this.pageId), 1);
    }

    @Override
    protected void onActionResponse(String key, TradeResponse trans) {
        // Only the response whose key matches formatIndex(12084) is handled, and it shows field
        // "1208" of row 0.
        if (key.equals(formatIndex(12084))) {
            showInfoDialog(trans.getString(0, "1208"));
        }
    }

    @Override
    protected TradeResponse prepareRequest(TradeResponse warp) {
        // Both "1022" and "1023" get the same TradeHelper.getToday() value; every other function
        // uses the superclass preparation.
        if (this.functionId == 12086 || this.functionId == 11118) {
            warp.put("1022", TradeHelper.getToday());
            warp.put("1023", TradeHelper.getToday());
            return warp;
        }
        return super.prepareRequest(warp);
    }

    @Override
    public String[] getFieldNames(int Function) {
        // Names and codes for one function come from the same TradeParams pair, so their indexes
        // line up; other functions get null.
        switch (Function) {
            case 11118:
                return TradeParams.modeNames;
            case 12086:
                return TradeParams.typeNames;
            default:
                return null;
        }
    }

    @Override
    public String[] getFieldCodes(int Function) {
        switch (Function) {
            case 11118:
                return TradeParams.modeValues;
            case 12086:
                return TradeParams.typeValues;
            default:
                return null;
        }
    }
}
