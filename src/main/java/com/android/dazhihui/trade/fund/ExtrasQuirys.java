/*
 * Configures trade query screens that share the state inherited from AbstractQuirys, chiefly
 * functionId, actionId, the date range, paging and pageId. initDefaults sets the date range for
 * some function ids, and prepareRequest and fillExtraFields add function-specific fields to an
 * outgoing packet. refreshData picks the list or confirm request based on actionId. When actionId
 * is 11902, selecting a row builds and sends a follow-up packet from that row's values.
 * getFieldNames and getFieldCodes map the same function ids to paired arrays of column titles and
 * field keys.
 */
package com.android.dazhihui.trade.fund;

import android.util.Log;

import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.Functions;

import java.util.Hashtable;

public class ExtrasQuirys extends AbstractQuirys {
    // Builds a 11902 request from the selected row's fields and sends it.
    private void sendExtraRequest(Object obj) {
        // A non-Hashtable argument throws ClassCastException here; a null or empty row sends
        // nothing.
        Hashtable hashtable = (Hashtable) obj;
        if (hashtable != null && !hashtable.isEmpty()) {
            String[] strArr = {"1090", "1092", "1042", "1038", "1800"};
            TradeResponse packet = TradeHelper.createParams(String.valueOf(11902));
            // Each of the five keys is copied from the row into the packet in array order; values
            // are cast to String, so a non-String value in the row throws.
            for (int i = 0; i < strArr.length; i++) {
                String str = strArr[i];
                packet.put(str, Functions.nullToEmpty((String) hashtable.get(str)));
            }
            Log.d("test", "send " + packet);
            // The packet is serialized once and sent as a single-element TradePacket array.
            TradePacket[] tradePacketArr = new TradePacket[]{new TradePacket(packet.toBytes())};
            RequestPacket requestPacket = new RequestPacket(tradePacketArr, 21000, pageId);
            sendRequestWithProgress(requestPacket, 1);
        }
    }

    @Override
    protected void refreshData() {
        // Any positive actionId sends the confirm request instead of the default query.
        if (actionId > 0) {
            sendQueryModeRequest();
        } else {
            sendListRequest();
        }
    }

    @Override
    protected void initDefaults() {
        // For 12488 both dates are today, and for 12490 the range runs from getDateMinus30 to
        // today; any other id leaves startDate and endDate as they were.
        if (functionId == 12488) {
            startDate = TradeHelper.getToday();
            endDate = TradeHelper.getToday();
        } else if (functionId == 12490) {
            startDate = TradeHelper.getDateMinus30();
            endDate = TradeHelper.getToday();
        }
    }

    @Override
    protected void onItemAction(Object obj) {
        // Only action 11902 reacts to a selected item; with any other actionId, selecting a row
        // does nothing.
        if (actionId == 11902) {
            sendExtraRequest(obj);
        }
    }

    @Override
    protected void onActionResponse(String str, TradeResponse tradeResponse) {
    }

    @Override
    protected TradeResponse prepareRequest(TradeResponse tradeResponse) {
        // The branches are tested in order, so the 12488-with-11902 case must stay above plain
        // 12488 or it would never match. For example, functionId 12488 with actionId 11902 puts
        // today in 1022 and 1023, "1" in 1214, startPosition and rowCount in 1206 and 1277, and
        // "LC" in 1090.
        if (functionId == 12484) {
            tradeResponse.put("1206", startPosition);
            tradeResponse.put("1277", rowCount);
            tradeResponse.put("1321", "0");
            tradeResponse.put("1090", "LC");
        } else if (functionId == 12488 && actionId == 11902) {
            tradeResponse.put("1022", TradeHelper.getToday());
            tradeResponse.put("1023", TradeHelper.getToday());
            tradeResponse.put("1214", "1");
            tradeResponse.put("1206", startPosition);
            tradeResponse.put("1277", rowCount);
            tradeResponse.put("1090", "LC");
        } else if (functionId == 12488) {
            tradeResponse.put("1022", TradeHelper.getToday());
            tradeResponse.put("1023", TradeHelper.getToday());
            tradeResponse.put("1206", startPosition);
            tradeResponse.put("1277", rowCount);
            tradeResponse.put("1090", "LC");
        } else if (functionId == 12486) {
            tradeResponse.put("1206", startPosition);
            tradeResponse.put("1277", rowCount);
            tradeResponse.put("1090", "LC");
        } else if (functionId == 12490) {
        }
        Log.d("test", "" + tradeResponse);
        // The same object that was passed in is returned, with the added fields.
        return tradeResponse;
    }

    @Override
    protected TradeResponse fillExtraFields(TradeResponse tradeResponse) {
        // With a date range 12488 sends "LXLC" in 1090; without one prepareRequest sends "LC".
        if (functionId == 12488) {
            tradeResponse.put("1090", "LXLC");
        }
        return tradeResponse;
    }

    @Override
    public String[] getFieldNames(int i) {
        // TradeLogin hands TradeRequestHelper the column titles first, so its *Codes arrays hold
        // the titles and its *Names arrays the field keys.
        // Codes and names are chosen by the same ids and must stay index-aligned per id. An
        // unknown id returns null, which callers have to handle.
        if (i == 12176) {
            // 12176 through 12490 come from TradeRequestHelper, while 12556 and 12558 use the
            // TradeLogin arrays suffixed with the next id, 12557 and 12559.
            return TradeRequestHelper.firstCodes;
        }
        if (i == 12484) {
            return TradeRequestHelper.secondCodes;
        }
        if (i == 12486) {
            return TradeRequestHelper.thirdCodes;
        }
        if (i == 12488) {
            return TradeRequestHelper.fourthCodes;
        }
        if (i == 12490) {
            return TradeRequestHelper.fifthCodes;
        }
        if (i == 12556) {
            return TradeLogin.values12557;
        }
        if (i == 12558) {
            return TradeLogin.values12559;
        }
        return null;
    }

    @Override
    public String[] getFieldCodes(int i) {
        // This mirrors getFieldNames id for id, so 12484 pairs secondCodes with secondNames.
        if (i == 12176) {
            return TradeRequestHelper.firstNames;
        }
        if (i == 12484) {
            return TradeRequestHelper.secondNames;
        }
        if (i == 12486) {
            return TradeRequestHelper.thirdNames;
        }
        if (i == 12488) {
            return TradeRequestHelper.fourthNames;
        }
        if (i == 12490) {
            return TradeRequestHelper.fifthNames;
        }
        if (i == 12556) {
            return TradeLogin.keys12557;
        }
        if (i == 12558) {
            return TradeLogin.keys12559;
        }
        return null;
    }
}
