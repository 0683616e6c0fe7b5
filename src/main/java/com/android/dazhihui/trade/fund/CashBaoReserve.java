package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class CashBaoReserve extends WindowsManager {
   private ArrayAdapter spinnerAdapter;
   private EditText productCodeInput;
   private EditText dateInput;
   private EditText balanceInput;
   private EditText amountInput;
   private TableRow rowOne;
   private TableRow rowTwo;
   private String[] headers;
   private String[] fieldNames;
   private ArrayList spinnerItems;
   protected TradeResponse lastResponse;
   private CustomTitle titleBar;
   private String dateValue;
   private String callArg;
   private String fundCode;
   private TableLayoutTrade table;
   private TableRow rowReserve;
   private Spinner reserveDateSpinner;
   private int pageSize = GlobalState.tradePageSize;
   private int beginId = 0;
   private int lastBeginId = 0;
   private byte pageFlag = 1;
   protected boolean hasMore = true;
   protected int rowCount = 0;
   protected int pageNo = 0;
   protected int totalCount = 0;
   public String[][] cellData = (String[][])null;
   public int[][] cellFlags = (int[][])null;
   private boolean pendingQuery = false;
   private String dialogTitle;
   private int mode;

   private void loadData() {
      if(this.mode == 0) {
         this.pendingQuery = true;
         this.setupReserveMode();
         this.requestRecords();
      } else if(this.mode == 1) {
         this.initPopup();
         this.requestBalance();
      }

   }

   private void setupReserveMode() {
      this.rowReserve.setVisibility(View.GONE);
      this.dateInput.setText(this.dateValue);
      this.headers = this.getHeaders();
      this.fieldNames = this.getFieldNames();
      this.table.setVisibility(View.VISIBLE);
      this.table.setHeaders(this.headers);
      this.table.setCanClick(null);
      this.table.setStockName(this.headers[0]);
      this.table.setHasTwoRow(false);
      Button button = (Button)this.findViewById(ResourceIds.StringIds.actionButton);
      button.setText("预约取款");
      button.setOnClickListener(new CashBaoReserveClickListener2(this));
   }

   private String buildShortInfo() {
      StringBuilder builder = new StringBuilder();
      builder.append("预约日期:\t").append(this.dateInput.getText().toString()).append("\n");
      builder.append("取款金额:\t").append(this.amountInput.getText().toString()).append("\n");
      return builder.toString();
   }

   // Falls back to a single code column when no headers are configured.
   public String[] getHeaders() {
      String[] configured = FundKeyArrays.slot9Keys;
      return configured == null ? new String[]{"证券代码*"} : configured;
   }

   public String[] getFieldNames() {
      String[] configured = FundKeyArrays.slot9Values;
      return configured == null ? new String[]{"1036"} : configured;
   }

   @Override
   public void setupViews() {
      Bundle extras = this.getIntent().getExtras();
      this.spinnerItems = new ArrayList();
      if(extras != null) {
         this.mode = extras.getInt("id_Mark");
         this.dialogTitle = extras.getString("name_Mark");
         this.dateValue = extras.getString("id_DATE");
         this.callArg = extras.getString("id_callARG");
         this.fundCode = extras.getString("id_fundcode");
      }

      this.setContentView(ResourceIds.LayoutIds.cashBaoReserve);
      this.titleBar = (CustomTitle)this.findViewById(ResourceIds.StringIds.customTitle);
      this.titleBar.setTitle(this.dialogTitle);
      this.rowOne = (TableRow)this.findViewById(ResourceIds.StringIds.firstRow);
      this.rowTwo = (TableRow)this.findViewById(ResourceIds.StringIds.secondRow);
      this.rowReserve = (TableRow)this.findViewById(ResourceIds.StringIds.reserveRow);
      this.productCodeInput = (EditText)this.findViewById(ResourceIds.StringIds.productCodeEdit);
      this.reserveDateSpinner = (Spinner)this.findViewById(ResourceIds.StringIds.reserveDateSpinner);
      this.dateInput = (EditText)this.findViewById(ResourceIds.StringIds.dateEdit);
      this.balanceInput = (EditText)this.findViewById(ResourceIds.StringIds.balanceEdit);
      this.amountInput = (EditText)this.findViewById(ResourceIds.StringIds.amountEdit);
      this.table = (TableLayoutTrade)this.findViewById(ResourceIds.StringIds.tradeTable);
      this.spinnerAdapter = new ArrayAdapter(this, 17367048, this.spinnerItems);
      this.spinnerAdapter.setDropDownViewResource(17367049);
      this.reserveDateSpinner.setAdapter(this.spinnerAdapter);
      this.loadData();
   }

   private String buildFullInfo() {
      StringBuilder builder = new StringBuilder();
      String date;
      try {
         date = this.reserveDateSpinner.getSelectedItem().toString();
      } catch (Exception e) {
         date = Functions.nullToEmpty((String)null);
      }

      builder.append("产品代码:\t").append(this.productCodeInput.getText().toString()).append("\n");
      builder.append("预约日期:\t").append(date).append("\n");
      builder.append("取款金额:\t").append(this.amountInput.getText().toString()).append("\n");
      return builder.toString();
   }

   public void initPopup() {
      this.rowOne.setVisibility(View.GONE);
      this.rowTwo.setVisibility(View.GONE);
      this.dateInput.setText(this.dateValue);
      Button button = (Button)this.findViewById(ResourceIds.StringIds.actionButton);
      button.setText("修改");
      button.setOnClickListener(new CashBaoReserveClickListener(this));
   }

   @Override
   public void handleMenuItem(int id) {
   }

   final void showConfirmDialog() {
      String message = null;
      if(this.mode == 0) {
         message = this.buildFullInfo();
      } else if(this.mode == 1) {
         message = this.buildShortInfo();
      }

      AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
      dialogBuilder.setTitle(this.dialogTitle).setMessage(message).setPositiveButton(ResourceIds.ViewIds.confirm, new CashBaoReserveDialogListener(this)).setNegativeButton(ResourceIds.ViewIds.cancel, new CashBaoReserveDialogListener2(this)).show();
   }

   final boolean checkAmount() {
      boolean valid;
      if(this.amountInput.getText().toString().equals("")) {
         this.showInfoDialog("\t\t请填写取款金额！");
         valid = false;
      } else {
         valid = true;
      }

      return valid;
   }

   final void submit() {
      if(this.mode == 0) {
         this.requestSubmit(0);
         this.clearAmount();
      } else if(this.mode == 1) {
         this.requestSubmit(1);
         this.clearAmount();
      }

   }

   private void requestBalance() {
      TradeResponse temp = TradeHelper.createParams(String.valueOf(11104)).put("1028", "0");
      TradePacket[] packets = new TradePacket[]{new TradePacket(temp.toBytes())};
      this.sendRequestWithProgress(new RequestPacket(packets, 21000, this.pageId), 2);
   }

   private void requestRecords() {
      TradeResponse temp = TradeHelper.createParams(String.valueOf(12318));
      TradePacket[] packets = new TradePacket[]{new TradePacket(temp.toBytes())};
      this.sendRequestWithProgress(new RequestPacket(packets, 21000, this.pageId), 0);
   }

   private void clearAmount() {
      this.amountInput.setText("");
   }

   private Hashtable getRowData() {
      return this.table.getRowTradeData();
   }

   private void applyFirstRow() {
      if(this.pendingQuery) {
         this.pendingQuery = false;
         Hashtable firstRow = this.table.getFirstRowTradeData();
         this.dateValue = Functions.nullToEmpty((String)firstRow.get("1287"));
         this.callArg = Functions.nullToEmpty((String)firstRow.get("1800"));
         this.fundCode = Functions.nullToEmpty((String)firstRow.get("1090"));
         this.productCodeInput.setText(this.fundCode);
         this.fillSpinner(this.dateValue);
      }

   }

   private void handleResult(TradeResponse response, int requestId) {
      if(requestId == 0) {
         Log.e("CashBaoReserve", response.getMessage());
         if(this.mode == 0 && !response.isSuccess()) {
            this.showInfoDialog(response.getMessage());
         }
      } else if(requestId == 1) {
         this.showInfoDialog(response.getMessage());
      }

   }

   private void handleReply(TradeResponse response) {
      String functionId = response.getFunctionId();
      if(functionId.equals(this.formatIndex(12318))) {
         this.rowCount = response.getRowCount();
         if(this.rowCount == 0) {
            this.table.setIsPaintNoDataText(true);
            this.table.setNoDataText("-无记录-");
            this.table.postInvalidate();
         } else {
            this.cellData = (String[][])Array.newInstance(String.class, new int[]{this.rowCount, this.headers.length});
            this.cellFlags = (int[][])Array.newInstance(Integer.TYPE, new int[]{this.rowCount, this.headers.length});
            if(this.rowCount > 0) {
               this.totalCount = response.getInt("1289");
               this.cellData = (String[][])Array.newInstance(String.class, new int[]{this.rowCount, this.headers.length});

               for(int row = 0; row < this.rowCount; ++row) {
                  for(int i = 0; i < this.headers.length; ++i) {
                     try {
                        this.cellData[row][i] = response.getString(row, this.fieldNames[i]).trim();
                     } catch (Exception e) {
                        this.cellData[row][i] = "-";
                     }
                  }
               }

               this.lastResponse = response;
               this.fillCellTypes(response);
               this.table.setAllLength(this.rowCount);
               this.table.setSendId(this.beginId);
               this.table.setFields(this.fieldNames);
               this.table.setRows(1, this.cellData, this.cellFlags);
               this.table.appendRecords(1, response);
               this.table.setLoadMoreEnabled(false);
               if(this.beginId != this.lastBeginId) {
                  if(this.beginId > this.lastBeginId) {
                     if(this.table.getDataLen() >= 50) {
                        this.table.scrollDownPage();
                     }
                  } else {
                     this.table.scrollUpPage();
                  }
               }

               this.lastBeginId = this.beginId;
            }

            this.applyFirstRow();
            this.requestBalance();
         }
      } else if(functionId.equals(this.formatIndex(12312))) {
         String message = response.getString(0, "1208");
         this.showRetryDialog(message, true);
      } else if(functionId.equals(this.formatIndex(11104))) {
         String balance = response.getString(0, "1078");
         this.balanceInput.setText(balance);
      }

   }

   private void fillSpinner(String value) {
      String[] items = splitItems(value);
      if(items != null) {
         List list = Arrays.asList(items);
         this.spinnerItems.removeAll(this.spinnerItems);
         this.spinnerItems.addAll(list);
         this.spinnerAdapter.notifyDataSetChanged();
      }

   }

   // Dates are delimited by the \u0002 control character.
   private static String[] splitItems(String value) {
      return value.split(String.valueOf('\u0002'));
   }

   private void requestSubmit(int type) {
      String date = "";
      if(this.mode == 0) {
         try {
            date = this.reserveDateSpinner.getSelectedItem().toString();
         } catch (Exception e) {
            date = Functions.nullToEmpty("");
         }
      } else if(this.mode == 1) {
         date = Functions.nullToEmpty(this.dateValue);
      }

      String amount = this.amountInput.getText().toString();
      String arg = Functions.nullToEmpty(this.callArg);
      String code = Functions.nullToEmpty(this.fundCode);
      String extra = Functions.nullToEmpty("");
      TradeResponse temp = TradeHelper.createParams(String.valueOf(12312)).put("1192", amount).put("1287", date)
            .put("1800", arg).put("1090", code).put("1026", String.valueOf(type)).put("1186", extra);
      TradePacket[] packets = new TradePacket[]{new TradePacket(temp.toBytes())};
      this.sendRequestWithProgress(new RequestPacket(packets, 21000, this.pageId), 1);
   }

   @Override
   public void onResponse(Response response) {
      TradePacket[] packets = response.getItems();
      if(response.getAckCode() != -1369) {
         if(packets != null) {
            TradeResponse result = TradeResponse.parse(packets[0].getData());
            if(!result.isSuccess()) {
               this.handleResult(result, response.getAckCode());
            }

            if(result.getFunctionId() != null) {
               this.handleReply(result);
            }
         }

      }
   }

   @Override
   public void onError(Exception e) {
   }

   protected void fillCellTypes(TradeResponse response) {
      for(int row = 0; row < this.rowCount; ++row) {
         this.cellFlags[row][0] = TradeHelper.selectFlag(row, 0);

         for(int i = 1; i < this.headers.length; ++i) {
            this.cellFlags[row][i] = TradeHelper.selectFlag(row, i);
         }
      }

   }

   @Override
   public void initData() {
   }

   @Override
   public void releaseResources() {
   }

   @Override
   public void onCommand(int command) {
      if(command == 2) {
         if(this.beginId != 0) {
            this.queueRequest(this.pendingRequest);
            this.pageSize = 10;
            this.beginId = this.table.getBeginId() - this.pageSize > 0?this.table.getBeginId() - this.pageSize:0;
            this.requestRecords();
         }
      } else if(command == 3 && this.table.getData() != null && this.table.hasMoreData()) {
         this.queueRequest(this.pendingRequest);
         this.beginId = this.table.getEndId() + 1;
         this.pageSize = 10;
         this.requestRecords();
      }

   }

   @Override
   public void onRefresh() {
      this.clearAmount();
      Hashtable rowData = this.getRowData();
      this.dateValue = Functions.nullToEmpty((String)rowData.get("1287"));
      this.callArg = Functions.nullToEmpty((String)rowData.get("1800"));
      this.fundCode = Functions.nullToEmpty((String)rowData.get("1090"));
      this.productCodeInput.setText(this.fundCode);
      this.fillSpinner(this.dateValue);
   }

   @Override
   public void buildMenu(Menu menu) {
   }
}
