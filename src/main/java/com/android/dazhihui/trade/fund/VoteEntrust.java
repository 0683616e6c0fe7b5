/*
 * An order-entry screen. setupViews fills a spinner with column 1 of each
 * TradeHelper.nameCodeTable row, adds a two-choice relation spinner and the code, price and
 * quantity fields, and attaches listener objects to code changes and to the submit and clear
 * buttons. requestStockName sends function 11102 for the typed code; submitEntrust sends function
 * 12246 with the selected row's columns 0 and 1, the code, quantity, price and relation index.
 * onResponse tells the two replies apart by the reply's function id rather than the ack code. The
 * name reply fills the name label and selects a matching row, and the order reply is shown in a
 * dialog.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds.LayoutIds;
import com.android.dazhihui.resources.ResourceIds.StringIds;
import com.android.dazhihui.resources.ResourceIds.ViewIds;
import com.android.dazhihui.trade.checksum.PacketBuffer;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.widget.CustomTitle;

/**
 * 委托交易
 */
public class VoteEntrust extends WindowsManager {

  /* UI Items */
  private CustomTitle titleBar;
  private Spinner stockSpinner;
  private Spinner relationSpinner;
  private TextView stockNameView;
  EditText stockCodeEdit;
  private EditText priceEdit;
  EditText quantityEdit;
  private Button submitButton;
  private Button clearButton;
  /**
   * The relation spinner's position, 0 or 1, is sent as field 1959.
   */
  private String[] relationNames = { "不存在关系", "存在关系" };

  /* Data Items */
  private String title;

  final void showConfirmDialog() {
    String msg = buildConfirmText();
    new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
        .setPositiveButton(StringIds.confirm, new VoteEntrustConfirmListener(this))
        .setNegativeButton(StringIds.cancel, new VoteEntrustDialogListener(this)).show();
  }

  /**
   * item[1] of the selected row is shown as the shareholder code, and the other values are the
   * field texts as typed.
   */
  private String buildConfirmText() {
    String stockCode = stockCodeEdit.getText().toString();
    String number = quantityEdit.getText().toString();
    String price = priceEdit.getText().toString();
    String[] item = selectedStockRow();
    String stockName = stockNameView.getText().toString();

    StringBuffer text = new StringBuffer();
    text.append("股东代码：\t").append(item[1]).append("\n");
    text.append("证券代码：\t").append(stockCode).append("\n");
    text.append("证券名称：\t").append(stockName).append("\n");
    text.append("委托价格：\t").append(price).append("\n");
    text.append("委托数量：\t").append(number).append("\n");
    return text.toString();
  }

  private String[] selectedStockRow() {
    // For an ArrayAdapter the item id equals the position, so it indexes nameCodeTable directly.
    // An empty table returns three blanks, so callers can read indexes 0–2 without checking.
    int position = (int) stockSpinner.getSelectedItemId();
    if (TradeHelper.nameCodeTable.length == 0)
      return new String[] { "", "", "" };
    return TradeHelper.nameCodeTable[position];
  }

  /**
   * Keeps the typed code, unlike clearAllFields, which also empties it. The name label goes back
   * to a tab placeholder.
   */
  final void resetFields() {
    stockNameView.setText("\t\t\t\t");
    quantityEdit.setText("");
    priceEdit.setText("");
  }

  final void clearAllFields() {
    stockNameView.setText("\t\t\t\t");
    quantityEdit.setText("");
    stockCodeEdit.setText("");
    priceEdit.setText("");
  }

  /**
   * No input is checked here; the texts go out as typed. Row column 0 is sent as 1021 and column 1
   * as 1019.
   */
  final void submitEntrust() {
    /** 提交委托 */
    String stockCode = stockCodeEdit.getText().toString();
    String number = quantityEdit.getText().toString();
    String price = priceEdit.getText().toString();
    String[] item = selectedStockRow();

    int functionId = 12246;

    int relationId = relationSpinner.getSelectedItemPosition();

    TradeResponse reply = TradeHelper.createParams(String.valueOf(functionId)).put("1021", item[0])
        .put("1019", item[1])
        .put("1036", stockCode) // 证券代码
        .put("1040", number) // 委托数量
        .put("1041", price) // 委托价格
        .put("1959", relationId);
    byte[] data = reply.toBytes();
    TradePacket send = new TradePacket(data);
    TradePacket[] items = { send };

    sendRequestWithProgress(new RequestPacket(items, 21000, pageId), 3);
  }

  public void requestStockName() {
    String stockCode = stockCodeEdit.getText().toString();
    int functionId = 11102;
    TradeResponse reply = TradeHelper.createParams(String.valueOf(functionId)).put("1003", "0")
        .put("1036", stockCode); // 证券代码
    byte[] data = reply.toBytes();
    TradePacket send = new TradePacket(data);
    TradePacket[] items = { send };
    // Code 2 tags the lookup request. The reply is matched in onResponse by function id.
    sendRequestConditional(false, new RequestPacket(items, 21000, pageId), 2);
  }

  @Override
  public void setupViews() {
    // 接受从上一个页面传递过来的参数
    Bundle bundle = this.getIntent().getExtras();
    if (bundle != null) {
      title = bundle.getString("mark_name");
    }
    setContentView(LayoutIds.voteEntrust);
    titleBar = (CustomTitle) this.findViewById(ViewIds.customTitle);
    titleBar.setTitle(title);

    // Because labels follow row order, spinner positions equal the nameCodeTable row indexes that
    // selectedStockRow reads.
    String[] items = new String[TradeHelper.nameCodeTable.length];
    for (int i = 0; i < items.length; ++i) {
      items[i] = TradeHelper.nameCodeTable[i][1];
    }
    ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, items);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    stockSpinner = (Spinner) findViewById(ViewIds.accountSpinner);
    stockSpinner.setVisibility(1);
    stockSpinner.setAdapter(adapter);

    // 委托关系
    relationSpinner = (Spinner) findViewById(ViewIds.relationSpinner);
    ArrayAdapter adapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
        relationNames);
    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    relationSpinner.setAdapter(adapter2);
    relationSpinner.setSelection(1);

    stockCodeEdit = (EditText) findViewById(ViewIds.stockCode);
    stockNameView = (TextView) findViewById(ViewIds.stockName);
    priceEdit = (EditText) findViewById(ViewIds.price);
    quantityEdit = (EditText) findViewById(ViewIds.quantity);
    submitButton = (Button) findViewById(ViewIds.submitButton);
    clearButton = (Button) findViewById(ViewIds.clearButton);

    // Limits the typed code to 6 characters.
    stockCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
    stockCodeEdit.addTextChangedListener(new VoteEntrustCodeWatcher(this));

    submitButton.setOnClickListener(new VoteEntrustSubmitListener(this));
    clearButton.setOnClickListener(new VoteEntrustClickListener(this));
  }

  @Override
  public void handleMenuItem(int menuId) {
  }

  @Override
  public void buildMenu(Menu menu) {
  }

  @Override
  public void onResponse(Response resp) {
    TradePacket[] packets = resp.getItems();
    // With no packets, only ack code 4 produces a message; other codes pass silently.
    if (packets == null) {
      if (resp.getAckCode() == 4) {
        showInfoDialog("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
      }
    } else {
      PacketBuffer.decodeString(packets[0].getData());
      final TradeResponse response = TradeResponse.parse(packets[0].getData());
      String functionID = response.getFunctionId();
      if (functionID != null) {
        // The reply id is compared with TradeUtils.incrementNumber applied to the request's
        // function id.
        if (functionID.equals(TradeUtils.incrementNumber(String.valueOf(11102)))) {
          // On failure the name label shows "无此股票", but any returned rows are still applied below.
          if (!response.isSuccess()) {
            showInfoDialog(response.getMessage());
            stockNameView.setText("无此股票");
          }
          if (response.getRowCount() != 0) {
            String code = response.getString(0, "1021");
            String name = response.getString(0, "1037");
            stockNameView.setText(name);

            // 选中与返回记录匹配的账户
            int len = TradeHelper.nameCodeTable.length;
            // Rows whose column 0 equals the reply's 1021 value are selected. A row flagged "1" in
            // column 2 ends the scan; otherwise the last match wins. If rows 1 and 3 match with no
            // flags, row 3 is selected; if row 1 is flagged, row 1 is selected.
            for (int i = 0; i < len; i++) {
              if (TradeHelper.nameCodeTable[i][0].equals(code)) {
                String flag = TradeHelper.nameCodeTable[i][2];
                if (flag != null && flag.equals("1")) {
                  stockSpinner.setSelection(i);
                  return;
                } else
                  stockSpinner.setSelection(i);
              }
            }
          }

        } else if (functionID.equals(TradeUtils.incrementNumber(String.valueOf(12246)))) {
          // For a successful entrust reply, field 1208 of the first row is shown.
          if (!response.isSuccess()) {
            showInfoDialog(response.getMessage());
          } else {
            showInfoDialog(response.getString(0, "1208"));
          }
        } else {
          // For any other function id, the message is shown only when the ack code is 3.
          if (resp.getAckCode() == 3) {
            showInfoDialog(response.getMessage());
          }
        }
      }
    }
  }

  @Override
  public void onError(Exception e) {
  }

  @Override
  public void initData() {
  }

  @Override
  public void releaseResources() {
  }
}
