/*
 * Adds fund-specific behaviour to the shared AbstractQuirys query screen. getFieldCodes and
 * getFieldNames give the columns for functions 12344 and 12346. prepareRequest adds "1214" = "1"
 * to 12344 requests. In query mode, an item action on function 12344 sends 12348 built from the
 * item's fields, and the message of its reply is shown in a dialog. refreshData chooses between
 * the superclass's two requests according to queryMode.
 */
package com.android.dazhihui.trade.fund;

import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.Functions;

import java.util.Hashtable;

public class TianFuFundQuirys extends AbstractQuirys {

    private void submitQuery(Hashtable map) {

        // Copies these five keys from the item's table into the 12348 request; values are cast to
        // String, and a missing value is passed through Functions.nullToEmpty.
        String[] keys = {"1036", "1042", "1019", "1021", "1800"};

        TradeResponse resp = TradeHelper.createParams(String.valueOf(12348));
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            resp.put(key, Functions.nullToEmpty((String) map.get(key)));
        }

        TradePacket[] out = new TradePacket[1];
        out[0] = new TradePacket(resp.toBytes());
        // Sent with progress display and ack 1.
        sendRequestWithProgress(new RequestPacket(out, 21000, pageId), 1);
    }

    @Override
    protected void refreshData() {
        if (queryMode) {
            sendQueryModeRequest();
        } else {
            sendListRequest();
        }
    }

    @Override
    protected void onItemAction(Object obj) {
        if (queryMode) {
            // Only function 12344 reacts to item actions; other functions and list mode ignore
            // them.
            switch (functionId) {
                case 12344:
                    submitQuery((Hashtable) obj);
                    break;
            }
        }
    }

    @Override
    protected void onActionResponse(String func, TradeResponse response) {
        if (func.equals(formatIndex(12348))) {
            showInfoDialog(response.getMessage());
        }
    }

    @Override
    protected TradeResponse prepareRequest(TradeResponse response) {
        switch (functionId) {
            case 12344:
                response.put("1214", "1");
                break;
        }
        return response;
    }

    @Override
    public String[] getFieldCodes(int fun) {
        String[] code = null;
        switch (fun) {
            case 12344:
                code = TradeParamHelper.firstCodes;
                break;
            case 12346:
                code = TradeParamHelper.secondCodes;
                break;
        }
        return code;
    }


    @Override
    public String[] getFieldNames(int fun) {
        String[] names = null;
        switch (fun) {
            case 12344:
                names = TradeParamHelper.firstNames;
                break;
            case 12346:
                names = TradeParamHelper.secondNames;
                break;
        }
        return names;
    }
}
