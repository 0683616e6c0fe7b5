/*
 * Sets up a risk-information query screen on top of AbstractQuirys. It uses column names and codes
 * held in static arrays that setMenus fills only for one function id. The target id string comes
 * from toIncrementedString(12282), which yields "12283". handleResponse passes each reply to the
 * base class, then copies four fields of row 0 into FundMenu's static risk fields.
 * appendFunctionId rewrites a response's "1325" list, adding that same id and raising its leading
 * count by one.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.trade.fund.AbstractQuirys;

public class RiskInformation extends AbstractQuirys {
    @Override
    protected String getProductTitle() {
        return null;
    }

    @Override
    protected String getConfirmText() {
        return null;
    }

    /**
     * Null until setMenus sees the matching function id; getFieldNames and getFieldCodes hand out
     * these arrays as they are.
     */
    public static String[] menuNames = null;
    public static String[] menuCodes = null;

    /**
     * Passes the mark id and name through the bundle under "mark_id" and "mark_name".
     */
    public static void launch(WindowsManager windowsManager, int markId, String markName) {
        Bundle bundle = new Bundle();
        bundle.putInt("mark_id", markId);
        bundle.putString("mark_name", markName);
        windowsManager.launchScreenWithBundle(RiskInformation.class, bundle);
    }

    @Override
    public String[] getFieldNames(int groupId) {
        return menuNames;
    }

    @Override
    public String[] getFieldCodes(int groupId) {
        return menuCodes;
    }

    public static void setMenus(String functionId, String[] name, String[] code) {
        // Other function ids leave both arrays as they were.
        if (functionId.equals(toIncrementedString(12282))) {
            menuNames = name;
            menuCodes = code;
        }
    }

    @Override
    protected void onItemAction(Object obj) {
    }

    @Override
    protected void handleResponse(TradeResponse tradeResponse) {
        // The base handling runs first, then only row 0 is read for the four risk values.
        super.handleResponse(tradeResponse);
        FundMenu.riskType = tradeResponse.getString(0, "1336");
        FundMenu.riskLevel = tradeResponse.getString(0, "1322");
        FundMenu.riskTestTime = tradeResponse.getString(0, "1580");
        FundMenu.riskTestCode = tradeResponse.getString(0, "1337");
    }

    @Override
    protected void refreshData() {
        sendListRequest();
    }

    @Override
    protected void onActionResponse(String errorMsg, TradeResponse tradeResponse) {
    }

    /**
     * Expects "1325" as "count,rest". For example, "2,a,b" splits at the first comma into count 2
     * and "a,b", and is stored back as "3,a,b,12283". A value with no comma makes substring(0, -1)
     * throw, a non-numeric count throws NumberFormatException, and a missing value fails on
     * indexOf. The response is changed in place and also returned.
     */
    public static TradeResponse appendFunctionId(TradeResponse tradeResponse) {
        String string = tradeResponse.getValue("1325");
        int pageIndex = string.indexOf(",");
        int numberOfPages = Integer.valueOf(string.substring(0, pageIndex)).intValue();
        String listData = string.substring(pageIndex + 1, string.length());
        StringBuilder otherData = new StringBuilder();
        otherData.append(toIncrementedString(12282));
        StringBuilder tradeResponseModel = new StringBuilder();
        tradeResponseModel.append(numberOfPages + 1).append(",");
        tradeResponseModel.append(listData).append(",");
        tradeResponseModel.append(otherData);
        tradeResponse.put("1325", tradeResponseModel.toString());
        return tradeResponse;
    }

    /**
     * Returns value + 1 as decimal text; for example, 12282 becomes "12283".
     */
    public static String toIncrementedString(int value) {
        String result = "";
        try {
            result = String.valueOf(value + 1);
            return result;
        } catch (Exception e) {
            return result;
        }
    }
}
