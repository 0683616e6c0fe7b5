/*
 * A list screen whose behaviour is chosen by functionId and actionId, both inherited from
 * AbstractQuirys. When listing, getFieldNames and getFieldCodes pick column arrays by functionId,
 * and prepareRequest adds empty fields for 12438. When actionId is 12442, tapping a record sends a
 * follow-up request built from that record, and the reply's field 1208 is shown in a dialog.
 */
package com.android.dazhihui.trade.fund;

import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.Functions;

import java.util.Hashtable;

public class ElectronContractQuirys
  extends AbstractQuirys
{
  // Sends request 12442 with fields 1042 and 1800 copied from the selected record.
  private void sendContractQuery(Object paramObject)
  {
    // The cast assumes the tapped item is a Hashtable from field code to string; nullToEmpty turns
    // a missing field into an empty string, so both codes are always sent.
    Hashtable hashtable = (Hashtable)paramObject;
    String[] strings = new String[] { "1042", "1800" };
    TradeResponse tradeResponse = TradeHelper.createParams(String.valueOf(12442));
    int i = 0;
    while (i < strings.length)
    {
      String str = strings[i];
      tradeResponse.put(str, Functions.nullToEmpty((String)hashtable.get(str)));
      i += 1;
    }
    TradePacket[] tradePackets = new TradePacket[] { new TradePacket(tradeResponse.toBytes()) };
    sendRequestWithProgress(new RequestPacket(tradePackets, 21000, this.pageId), 1);
  }
  
  @Override
  protected void onItemAction(Object paramObject)
  {
    // Only action 12442 sends a request; any other actionId ignores the tap.
    if (this.actionId == 12442) {
      sendContractQuery(paramObject);
    }
  }
  
  @Override
  protected TradeResponse prepareRequest(TradeResponse tradeResponse)
  {
    // Only 12438 gets the two extra fields, both empty strings; every other function id sends the
    // parameters unchanged.
    if (this.functionId == 12438)
    {
      tradeResponse.put("1022", "");
      tradeResponse.put("1023", "");
    }
    return tradeResponse;
  }
  
  @Override
  protected void onActionResponse(String paramString, TradeResponse tradeResponse)
  {
    if (this.actionId == 12442) {
      // Only row 0 of the reply is read.
      showInfoDialog(tradeResponse.getString(0, "1208"));
    }
  }
  
  @Override
  protected void refreshData()
  {
    // Any positive actionId uses query mode; zero or a negative value falls back to the plain list
    // request.
    if (this.actionId > 0)
    {
      sendQueryModeRequest();
      return;
    }
    sendListRequest();
  }
  
  @Override
  public String[] getFieldNames(int paramInt)
  {
    // paramInt is ignored, so every index gets the same array, and an unknown function id gives
    // null; getFieldCodes switches on the same ids so names and codes stay paired column by
    // column.
    switch (this.functionId)
    {
    default: 
      return null;
    case 12436: 
      return FundTransferHelper.slot1Keys;
    case 12438: 
      return FundTransferHelper.slot2Keys;
    case 12440: 
      return FundTransferHelper.slot3Keys;
    }
  }
  
  @Override
  public String[] getFieldCodes(int paramInt)
  {
    switch (this.functionId)
    {
    default: 
      return null;
    case 12436: 
      return FundTransferHelper.slot1Values;
    case 12438: 
      return FundTransferHelper.slot2Values;
    case 12440: 
      return FundTransferHelper.slot3Values;
    }
  }
}
