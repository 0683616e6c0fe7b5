package com.android.dazhihui.trade.fund;

import com.android.dazhihui.trade.checksum.TradeResponse;

/**
 * Adds five list ids to field 1325 of a TradeResponse and keeps the code and name arrays that
 * arrive for those same ids in static fields. buildRequest and storeLists use the same five
 * incrementToString keys, so a change to one list of ids must be made in both.
 */
public class TradeRequestHelper extends TradeUtils {
    /**
     * These fields are static, so all callers share them; each pair is replaced by the next
     * storeLists call for its key.
     */
    public static String[] thirdNames, secondNames, firstNames,
            thirdCodes, secondCodes, firstCodes,
            fourthNames, fourthCodes, fifthNames, fifthCodes;

    // Raises the leading count of field "1325" by five and appends the five extra list ids.
    public static TradeResponse buildRequest(TradeResponse response) {
        String value = response.getValue("1325");
        // The value must hold a comma; otherwise indexOf returns -1 and substring throws.
        int commaIndex = value.indexOf(",");
        String countText = value.substring(0, commaIndex);
        StringBuilder result = new StringBuilder();
        StringBuilder idsBuilder = new StringBuilder();
        idsBuilder.append(TradeUtils.incrementToString(12176)).append(",");
        idsBuilder.append(TradeUtils.incrementToString(12484)).append(",");
        idsBuilder.append(TradeUtils.incrementToString(12486)).append(",");
        idsBuilder.append(TradeUtils.incrementToString(12488)).append(",");
        StringBuilder extraIds = idsBuilder.append(TradeUtils.incrementToString(12490));
        // A leading count that is not an integer makes Integer.valueOf throw.
        int count = Integer.valueOf(countText);
        String rest = value.substring(commaIndex + 1, value.length());
        // Example: "3,a,b,c" becomes "8,a,b,c," followed by the five comma-separated ids.
        result.append(count + 5).append(",");
        result.append(rest).append(",");
        result = result.append(extraIds);
        // The response is changed in place and also returned.
        response.put("1325", result.toString());
        return response;
    }

    /**
     * Unknown keys match no branch and are ignored; the arrays are kept by reference, not copied.
     */
    public static void storeLists(String key, String[] codes, String[] names) {
        if (key.equals(TradeUtils.incrementToString(12176))) {
            firstCodes = codes;
            firstNames = names;
        } else if (key.equals(TradeUtils.incrementToString(12484))){
            secondCodes = codes;
            secondNames = names;
        } else if (key.equals(TradeUtils.incrementToString(12486))){
            thirdCodes = codes;
            thirdNames = names;
        } else if (key.equals(TradeUtils.incrementToString(12488))) {
            fourthCodes = codes;
            fourthNames = names;
        } else if (key.equals(TradeUtils.incrementToString(12490))) {
            fifthCodes = codes;
            fifthNames = names;
        }
    }
}
