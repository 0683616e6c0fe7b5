/*
 * On start, requests record list 12376 and shows each record's field 1862 as a list row. A tapped
 * record is checked through handleSignStatus: an already signed record or one not allowed to sign
 * gets an info dialog, and any other record opens CashBaoElectronSign with its fields in a bundle.
 * markId and markName come from the launch intent in setupViews and choose the title and button
 * labels.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.StringListAdapter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;

import java.util.Hashtable;

public class ElectronSginMenu
  extends WindowsManager
{
  /**
   * These initializers run before setupViews, which computes the same values again; when the
   * FundKeyArrays array is null, a one-entry default is used.
   */
  String[] headerKeys = getDefaultHeaderKeys();
  String[] headerNames = initPopup();
  private StringListAdapter contractAdapter;
  String[] contractNames;
  private ListView contractList;
  Hashtable[] contractRecords;
  private int markId;
  private String markName;
  private AdapterView.OnItemClickListener itemClickListener = new ElectronSginMenuItemClickListener(this);
  private CustomTitle titleBar;
  
  /**
   * Only 12300 differs here, using markName; 12376, 12382 and every other id return the same
   * default text.
   */
  final String getDetailLabel()
  {
    switch (this.markId)
    {
    default: 
      return "详细信息";
    case 12300: 
      return this.markName;
    case 12376: 
    case 12382: 
      return "详细信息";
    }
  }
  
  /**
   * 12300 uses markName, 12314 and 12376/12382 have their own labels, and any other id gets the
   * default label.
   */
  final String getActionLabel()
  {
    switch (this.markId)
    {
    default: 
      return "解约";
    case 12300: 
      return this.markName;
    case 12314: 
      return "撤销";
    case 12376: 
    case 12382: 
      return "签署";
    }
  }
  
  private void queryContracts()
  {
    // The request carries only the 12376 code; its request id 0 is not checked in onResponse,
    // which treats any successful reply as the record list.
    TradeResponse tradeResponse = TradeHelper.createParams(String.valueOf(12376));
    TradePacket[] tradePackets = new TradePacket[1];
    tradePackets[0] = new TradePacket(tradeResponse.toBytes());
    sendRequestWithProgress(new RequestPacket(tradePackets, 21000, pageId), 0);
  }
  
  private void showContracts()
  {
    // With no records yet, the list is left as it is; names are built in record order, so list row
    // i matches contractRecords[i], and a missing 1862 shows as an empty row.
    if (this.contractRecords != null)
    {
      int j = this.contractRecords.length;
      this.contractNames = new String[j];
      int i = 0;
      while (i < j)
      {
        String str = Functions.nullToEmpty((String)this.contractRecords[i].get("1862"));
        this.contractNames[i] = str;
        i += 1;
      }
      this.contractAdapter = new StringListAdapter(this, this.contractNames);
      this.contractList.setAdapter(this.contractAdapter);
    }
  }
  
  // Entry points used by the list and dialog listeners.
  static void callHandleQueryResult(ElectronSginMenu paramMenu, Object paramObject)
  {
    paramMenu.handleQueryResult(paramObject);
  }
  
  static void callShowConfirmDialog(ElectronSginMenu paramMenu, String paramString1, String paramString2, String paramString3, Object paramObject)
  {
    paramMenu.showConfirmDialog(paramString1, paramString2, paramString3, paramObject);
  }
  
  private void handleQueryResult(Object paramObject)
  {
    handleSignStatus((Hashtable)paramObject);
  }
  
  private void showConfirmDialog(String paramString1, String paramString2, String paramString3, Object paramObject)
  {
    // The positive button's listener gets the record object, so the action applies to the record
    // that opened the dialog.
    new AlertDialog.Builder(this).setTitle(paramString1).setMessage(paramString2).setPositiveButton(paramString3, new ElectronSignDialogListener(this, paramObject)).setNegativeButton(ResourceIds.ViewIds.cancel, new CancelListener(this)).show();
  }
  
  @Override
  public void buildMenu(Menu menu) {}
  
  private void handleSignStatus(Hashtable hashtable)
  {
    // The checks run in this order, so a record with 1863 "1" and 1871 "0" shows the signed
    // message, not the refusal.
    if (Functions.nullToEmpty((String)hashtable.get("1863")).equals("1"))
    {
      showInfoDialog("\t\t已签署");
      return;
    }
    if (Functions.nullToEmpty((String)hashtable.get("1871")).equals("0"))
    {
      showInfoDialog("不允许签约");
      return;
    }
    // Missing fields become empty strings, so the next screen never receives null for these keys.
    String str1 = Functions.nullToEmpty((String)hashtable.get("1021"));
    Functions.nullToEmpty((String)hashtable.get("1862"));
    Functions.nullToEmpty((String)hashtable.get("1043"));
    String str6 = Functions.nullToEmpty((String)hashtable.get("1819"));
    String str2 = Functions.nullToEmpty((String)hashtable.get("1090"));
    String str4 = Functions.nullToEmpty((String)hashtable.get("1115"));
    String str9 = Functions.nullToEmpty((String)hashtable.get("1864"));
    String str5 = Functions.nullToEmpty((String)hashtable.get("1865"));
    Functions.nullToEmpty((String)hashtable.get("1866"));
    String str10 = Functions.nullToEmpty((String)hashtable.get("1867"));
    String str11 = Functions.nullToEmpty((String)hashtable.get("1800"));
    Bundle bundle = new Bundle();
    // markId is forwarded so the signing screen gets the same mode as this menu.
    bundle.putInt("id_Mark", this.markId);
    bundle.putString("id_fundcode", str2);
    bundle.putString("id_fundcompany", str4);
    bundle.putString("id_document", str10);
    bundle.putString("id_callARG", str11);
    bundle.putString("id_protocol", str9);
    bundle.putString("id_prompttext", str5);
    bundle.putString("id_signtype", str6);
    bundle.putString("id_accounttype", str1);
    launchScreenWithBundle(CashBaoElectronSign.class, bundle);
  }
  
  @Override
  public void initData() {}
  
  public String[] initPopup()
  {
    String[] strings = FundKeyArrays.slot11Keys;
    if (strings == null) {
      return new String[] { "证券代码*" };
    }
    return strings;
  }
  
  @Override
  public void handleMenuItem(int paramInt) {}
  
  @Override
  public void onError(Exception e) {}
  
  @Override
  public void onResponse(Response response)
  {
    TradePacket[] tradePackets = response.getItems();
    int i = response.getAckCode();
    // Only ack code 0 is handled; other codes, and successful replies with zero rows, leave the
    // screen unchanged with no message.
    if (i == 0)
    {
      TradeResponse tradeResponse = TradeResponse.parse(tradePackets[0].getData());
      if (!tradeResponse.isSuccess())
      {
        showInfoDialog(tradeResponse.getMessage());
        return;
      }
      if (tradeResponse.getRowCount() > 0)
      {
        // Each reply replaces the previous records as a whole, along with the adapter built in
        // showContracts.
        this.contractRecords = tradeResponse.getRows();
        showContracts();
        return;
      }
    }
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
    // The query runs on every onStart, so returning to this screen reloads the list.
    queryContracts();
  }
  
  public String[] getDefaultHeaderKeys()
  {
    String[] strings = FundKeyArrays.slot11Values;
    if (strings == null) {
      return new String[] { "1036" };
    }
    return strings;
  }
  
  @Override
  public void releaseResources() {}
  
  @Override
  public void setupViews()
  {
    // Without extras, markId stays 0 and markName null, so the labels take their default branches
    // and the title is set to null.
    Bundle bundle = getIntent().getExtras();
    if (bundle != null)
    {
      this.markId = bundle.getInt("mark_id");
      this.markName = bundle.getString("mark_name");
    }
    setContentView(ResourceIds.LayoutIds.electronSignMenu);
    this.titleBar = ((CustomTitle)findViewById(ResourceIds.StringIds.titleBar));
    this.titleBar.setTitle(this.markName);
    this.contractList = ((ListView)findViewById(ResourceIds.StringIds.listView));
    this.contractList.setOnItemClickListener(this.itemClickListener);
    // Recomputed here, overwriting the values from the field initializers.
    this.headerKeys = getDefaultHeaderKeys();
    this.headerNames = initPopup();
  }
}
