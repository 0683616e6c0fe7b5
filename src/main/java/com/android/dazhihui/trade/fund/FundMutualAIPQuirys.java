package com.android.dazhihui.trade.fund;

import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.Functions;

import java.util.Hashtable;

/**
 * Trade query screen for fund investment plans; only action 12084 sends a request of its own, and
 * headers and field keys are defined only for functions 11118 and 12086.
 */
public class FundMutualAIPQuirys extends AbstractQuirys {
    @Override
    protected void reloadPage() {
        // A currentAction of zero or below means no action has been chosen yet, so there is
        // nothing to reload.
        if (this.currentAction > 0) {
            requestData();
        }
    }

    @Override
    protected void onReply(Object p) {
        switch (this.currentAction) {
            case 12084:
                sendAipRequest(p);
                return;
            default:
                return;
        }
    }

    private void sendAipRequest(Object p) {
        // The reply is expected to carry a Hashtable keyed by trade field codes; any other type
        // fails this cast.
        Hashtable<String, String> values = (Hashtable) p;
        String[] keys = {"1115", "1090", "1038", "1042"};
        TradeResponse request = TradeHelper.createParams(String.valueOf(12084));
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            // Absent fields are sent as empty strings, so the request always carries all four
            // keys.
            request.put(key, Functions.nullToEmpty(values.get(key)));
        }
        TradePacket[] packs = {new TradePacket(request.toBytes())};
        sendRequest(new RequestPacket(packs, 21000, this.pageId), 1);
    }

    @Override
    protected void onRecordReply(String key, TradeResponse trans) {
        if (key.equals(functionCode(12084))) {
            showInfoDialog(trans.getString(0, "1208"));
        }
    }

    @Override
    protected TradeResponse appendFields(TradeResponse warp) {
        // Both of these queries are limited to a date range of today only, with start and end set
        // to the same day.
        if (this.functionId == 12086 || this.functionId == 11118) {
            warp.put("1022", TradeHelper.getToday());
            warp.put("1023", TradeHelper.getToday());
            return warp;
        }
        return super.appendFields(warp);
    }

    @Override
    public String[] getHeaderNames(int Function) {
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
    public String[] getFieldKeys(int Function) {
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
