/*
 * A transfer-history query screen. setupViews builds the title, the result table, the bank-account
 * and currency spinners and the date-range fields, then at once sends function 11130 to fetch the
 * transfer accounts. Replies come back through onResponse: ack code 2 fills the account list, and
 * ack code 3 turns a 11124 reply into row and color arrays for the table. queryTransfers reads the
 * selected account, the currency, the dates and the paging fields startId and pageSize, so those
 * must be set before it runs. onCommand adjusts the paging fields for page-up (id 2) and load-more
 * (id 3) and then queries again.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds.LayoutIds;
import com.android.dazhihui.resources.ResourceIds.ViewIds;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TransferMenu.TransferAccount;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 转账查询
 */
public class TransferQuiry extends WindowsManager {
  /**
   * Order matters here. queryTransfers maps the currency spinner's position through this array,
   * and syncCurrencySpinner matches names against it, so the spinner adapter must be built from
   * this same array.
   */
  public static final String[] currencyNames = { "人民币", "美元", "港币", "所有币种" };

  /* UI View Items */
  private CustomTitle titleBar;
  private Spinner accountSpinner;
  private Spinner currencySpinner;
  private Button queryButton;
  /**
   * This is static, so every instance shares it. "0" hides the date range and queries only today;
   * "1" shows the range.
   */
  public static String queryType = "1";

  /* Data Items */
  private ArrayList accounts;
  private ArrayList accountLabels;
  private ArrayAdapter accountAdapter;

  private String accountCode;

  // 币种
  private int currencyCode;

  // 日期类型相关
  private TableLayout queryLayout;
  TableLayoutTrade table;
  EditText startDate; // 起始日期
  EditText endDate; // 结束日期
  private String startDateStr; // 开始日期
  private String endDateStr; // 结束日期
  int startYear; // 起始日期有关年
  int startMonth; // 起始日期有关月
  int startDay; // 起始日期有关日
  int endYear; // 结束日期有关年
  int endMonth; // 结束日期有关月
  int endDay; // 结束日期有关日

  /* Control Items */
  boolean initialized;
  boolean queryDone;
  /**
   * Set to 11130 while the bank list is pending, and reset to -1 on every reply.
   */
  private int requestId = -1;
  private int pageSize = GlobalState.defaultPageSize;
  /**
   * startId is the first record index requested (field 1206). lastStartId keeps the previous
   * page's start so onResponse can choose a scroll direction.
   */
  int startId = 0;
  int lastStartId = 0;

  /* Listener Items */

  private DatePickerDialog.OnDateSetListener startDateListener = new TransferDateListener(this);
  private DatePickerDialog.OnDateSetListener endDateListener = new TransferQuiryDateListener(this);

  // 结果列表头标题
  private String[] headers = TradeLogin.values11125;
  private String[] fieldKeys = TradeLogin.keys11125;
  protected TradeResponse lastResponse;
  protected boolean autoQuery = true;
  protected int resultCount = 0;
  protected int pageOffset = 0;
  protected int totalLength = 0;
  public String[][] rows = null;
  public int[][] colors = null;
  /**
   * At 0, initDates writes default dates into the fields; any other value makes it read the dates
   * already typed.
   */
  private int initStage = 0; // 初始化查询时间.

  /**
   * Must run before setupViews binds the adapter. The adapter wraps accountLabels itself, so rows
   * added later appear after notifyDataSetChanged.
   */
  private void initLists() {
    initialized = true;
    accounts = new ArrayList();
    accountLabels = new ArrayList();
    accountAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
        accountLabels);
  }

  /**
   * The selected account's currency code is turned into a name, and the spinner is set to the
   * entry with that name; with no match the selection is left as it was. The account spinner's
   * position must be a valid index into accounts.
   */
  final void syncCurrencySpinner() {
    int accountIndex = accountSpinner.getSelectedItemPosition();
    TransferAccount sp = (TransferAccount) accounts.get(accountIndex);
    String currency = TradeHelper.getCurrencyName(sp.currencyCode);
    for (int i = 0; i < currencyNames.length; ++i) {
      if (currency.equals(currencyNames[i]))
        currencySpinner.setSelection(i);
    }
  }

  /**
   * Any queryType other than "0" or "1" leaves the layout unchanged.
   */
  private void updateQueryLayout() {
    if (queryType.equals("0")) {
      queryLayout.setVisibility(View.GONE);// 不显示
    } else if (queryType.equals("1")) {
      queryLayout.setVisibility(View.VISIBLE);// 显示
      initDates();
    }
  }

  /**
   * The start text must be in yyyyMMdd form, because it is parsed by character positions 0–4, 4–6
   * and 6–8. The end-picker values come from today's calendar date, not from the end field's text.
   */
  private void initDates() {
    if (initStage == 0) {
      startDateStr = TradeHelper.getDateMinus30();
      endDateStr = TradeHelper.getToday();
      startDate.setText(startDateStr);
      endDate.setText(endDateStr);
    } else {
      startDateStr = startDate.getText().toString();
      endDateStr = endDate.getText().toString();
    }
    startDate.setOnClickListener(new StartDateClickListener(this));
    endDate.setOnClickListener(new TransferQuiryClickListener(this));
    // 起始日期
    startYear = Integer.valueOf((String) startDate.getText().toString().subSequence(0, 4));
    // Subtracting 1 gives the zero-based month used by Calendar and DatePickerDialog, so a month
    // part "01" becomes 0.
    startMonth = Integer.valueOf((String) startDate.getText().toString().subSequence(4, 6)) - 1;
    startDay = Integer.valueOf((String) startDate.getText().toString().subSequence(6, 8));
    // 结束日期
    Calendar calendar = Calendar.getInstance();
    endYear = calendar.get(Calendar.YEAR);
    endMonth = calendar.get(Calendar.MONTH);
    endDay = calendar.get(Calendar.DATE);
  }

  /**
   * Reverses initDates: it adds 1 back to the month and pads month and day to two digits, so month
   * 0 and day 5 give "0105" after the year.
   */
  final void setStartDateText() {
    startDate.setText(new StringBuilder().append(padTwoDigits(startYear))
        .append(padTwoDigits(startMonth + 1)).append(padTwoDigits(startDay)));
  }

  final void setEndDateText() {
    endDate.setText(new StringBuilder().append(padTwoDigits(endYear))
        .append(padTwoDigits(endMonth + 1)).append(padTwoDigits(endDay)));
  }

  private static String padTwoDigits(int n) {
    return n >= 10 ? String.valueOf(n) : '0' + String.valueOf(n);
  }

  /**
   * The 2 passed here matches the ack-code-2 branch in onResponse that fills the account list.
   */
  public void requestBankList() {
    requestId = 11130;
    TradeResponse reply = TradeHelper.createParams("11130");
    byte[] data = reply.toBytes();
    TradePacket send = new TradePacket(data);
    TradePacket[] items = new TradePacket[1];
    items[0] = send;
    sendRequestWithProgress(new RequestPacket(items, 21000, pageId), 2);
  }

  /**
   * Today-only mode sends today as both dates; range mode sends the field text as typed. Nothing
   * is sent when the account position is outside accounts.
   */
  public void queryTransfers() {
    // 判断日期.
    if (queryType.equals("0")) { // 即时查询.
      startDateStr = TradeHelper.getToday();
      endDateStr = TradeHelper.getToday();
    } else { // 日期区间.
      startDateStr = startDate.getText().toString();
      endDateStr = endDate.getText().toString();
      int flag = startDateStr.compareTo(endDateStr);
      if (flag > 0) {
      }
    }
    int i = currencySpinner.getSelectedItemPosition();
    currencyCode = TradeHelper.getCurrencyCode(currencyNames[i]);
    int j = accountSpinner.getSelectedItemPosition();
    // getSelectedItemPosition gives -1 when nothing is selected, for example before the bank list
    // arrives, and this check then skips the request.
    if (j < accounts.size() && j >= 0) {
      TransferAccount sp = (TransferAccount) accounts.get(j);
      accountCode = sp.accountCode;

      TradeResponse txn = TradeHelper.createParams("11124").put("1186", accountCode) // 银行账号
          .put("1022", startDateStr) // 起始日期
          .put("1023", endDateStr) // 结束日期
          .put("1206", startId) // 加载开始.
          .put("1277", pageSize) // 加载数量.
          .put("1028", currencyCode);
      byte[] data = txn.toBytes();
      TradePacket send = new TradePacket(data);
      TradePacket[] items = new TradePacket[1];
      items[0] = send;
      // Code 3 sends the reply to the transfer-result branch of onResponse.
      sendRequestWithProgress(new RequestPacket(items, 21000, pageId), 3);
    }

  }

  /** 初始化视图 */
  @Override
  public void setupViews() {
    setContentView(LayoutIds.transferQuiry);
    // Creates the adapter that accountSpinner is given below.
    initLists();

    titleBar = (CustomTitle) this.findViewById(ViewIds.customTitle);
    titleBar.setTitle("转账查询");

    // 初始化Table
    table = (TableLayoutTrade) this.findViewById(ViewIds.tradeTable);
    table.setHeaders(headers);
    table.setCanClick(null);
    table.setStockName(headers[0]);
    table.setHasTwoRow(false);

    accountSpinner = (Spinner) findViewById(ViewIds.bankSpinner);
    accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    accountSpinner.setAdapter(accountAdapter);
    accountSpinner.setPrompt("银行名称");
    accountSpinner.setOnItemSelectedListener(new TransferQuiryItemSelectedListener(this));

    currencySpinner = (Spinner) findViewById(ViewIds.currencySpinner);
    ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
        currencyNames);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    currencySpinner.setAdapter(adapter);
    currencySpinner.setOnItemSelectedListener(new TransferQuirySpinnerListener(this));

    queryButton = (Button) findViewById(ViewIds.queryButton);
    queryButton.setOnClickListener(new TransferQuiryClickListener2(this));

    // 日期查询
    queryLayout = (TableLayout) findViewById(ViewIds.dateLayout);
    startDate = (EditText) findViewById(ViewIds.startDate);
    endDate = (EditText) findViewById(ViewIds.endDate);
    // 按查询类型显示日期区间
    updateQueryLayout();

    // Only the account list is fetched at setup; transfers are queried later by user action.
    requestBankList();
  }

  /** 事件回调方法区 */
  /** 菜单事件处理 */
  @Override
  public void handleMenuItem(int menuId) {

  }

  /** 构建菜单 */
  @Override
  public void buildMenu(Menu menu) {

  }

  /** 服务器回调方法 */
  @Override
  public void onResponse(Response resp) {
    requestId = -1;
    table.setMoreInfo(false);
    TradePacket[] packets = resp.getItems();
    // A reply with ack code -1369 is ignored entirely, and the table state stays as it was.
    if (resp.getAckCode() == -1369)
      return;
    if (packets == null) {
      if (resp.getAckCode() == 2) {
        showInfoDialog("　　获取可转帐银行列表失败，请返回重试。");
      } else {
        showInfoDialog("　　网络连接异常，未收到转账请求的返回信息。");
      }
    } else {
      TradeResponse response = TradeResponse.parse(packets[0].getData());
      if (resp.getAckCode() == 2) {
        if (!response.isSuccess()) {
          showInfoDialog(response.getMessage());
          return;
        }
        // resultCount is shared with the transfer query. A bank list with zero rows shows the
        // no-data text and returns early.
        resultCount = response.getRowCount();
        if (resultCount == 0) {
          table.setNoDataText("-无记录-");
          table.postInvalidate();
          return;
        }
        int n = response.getRowCount();
        // Rows are appended without clearing first. Empty fields 1303 and 1340 default to "1", and
        // 1339 defaults to "2".
        for (int i = 0; i < n; ++i) {
          TransferAccount sp = new TransferAccount();
          sp.accountId = response.getString(i, "1017");
          sp.field1077 = response.getString(i, "1077");
          sp.accountCode = response.getString(i, "1186");
          sp.accountName = response.getString(i, "1187");
          sp.field1303 = response.getString(i, "1303");
          if (sp.field1303 == null || sp.field1303.equals(""))
            sp.field1303 = "1";
          sp.currentBalance = response.getString(i, "1079");
          sp.availableBalance = response.getString(i, "1078");
          sp.currencyCode = response.getString(i, "1028"); // 币种
          sp.field1413 = response.getString(i, "1413");
          sp.field1415 = response.getString(i, "1415");
          sp.field1340 = response.getString(i, "1340");
          if (sp.field1340 == null || sp.field1340.equals(""))
            sp.field1340 = "1";
          sp.field1339 = response.getString(i, "1339");
          if (sp.field1339 == null || sp.field1339.equals(""))
            sp.field1339 = "2";
          accounts.add(sp);
          String currency = TradeHelper.getCurrencyName(sp.currencyCode);
          // The label is the account name followed by the currency name in parentheses, for
          // example "name(人民币)".
          accountLabels.add(sp.accountName + "(" + currency + ")");
        }
        accountAdapter.notifyDataSetChanged();
      }

      if (resp.getAckCode() == 3) {
        queryDone = true;
        if (packets == null) {
          Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
        } else {
          TradeResponse response1 = TradeResponse.parse(packets[0].getData());
          if (!response1.isSuccess()) {
            showInfoDialog(response1.getMessage());
          } else {
            resultCount = response1.getRowCount();
            if (resultCount <= 0) { // 无数据
              table.setNoDataText("-无记录-");
              table.postInvalidate();
            }
            // 初始化列表数组.
            rows = new String[resultCount][headers.length];
            colors = new int[resultCount][headers.length];

            if (resultCount > 0) {
              // Field 1289 is passed to the table as the overall record count for paging.
              totalLength = response1.getInt("1289");
              rows = new String[resultCount][headers.length];
              for (int i = 0; i < resultCount; ++i) {
                for (int n = 0; n < headers.length; ++n) {
                  try {
                    // A missing or failing field becomes "-" instead of aborting the whole fill.
                    rows[i][n] = response1.getString(i, fieldKeys[n]).trim();
                  } catch (Exception e) {
                    rows[i][n] = "-";
                  }
                }
              }

              lastResponse = response1;
              fillColors(response1);
              table.setAllLength(totalLength);
              table.setSendId(startId);
              table.setFields(fieldKeys);
              table.setRows(1, rows, colors);
              table.setLoadMoreEnabled(false);

              // A forward move (for example lastStartId 0 to startId 10) scrolls down only if the
              // table holds at least 50 rows. A backward move scrolls up, and an unchanged start
              // does not scroll.
              if (startId != lastStartId) { // 是否加载更多.
                if (startId > lastStartId) {
                  if (table.getDataLen() >= 50) { // 大于一页数据.
                    table.scrollDownPage();
                  }
                } else {
                  table.scrollUpPage();
                }
              }
              lastStartId = startId;
            }

          }
        }
      }

    }
  }

  /** 填充列表颜色 */
  protected void fillColors(TradeResponse resp) {
    // Every cell's color comes from TradeHelper.selectFlag(row, column). colors must already hold
    // resultCount rows.
    for (int i = 0; i < resultCount; ++i) {
      colors[i][0] = TradeHelper.selectFlag(i, 0);
      for (int j = 1; j < headers.length; ++j) {
        colors[i][j] = TradeHelper.selectFlag(i, j);
      }
    }
  }

  @Override
  public void onError(Exception e) {
    // A transport error only marks the query as done; no message is shown.
    if (!queryDone) {
      queryDone = true;
    }
  }

  /** 查询数据 */
  @Override
  public void initData() {

  }

  /** 释放资源 */
  @Override
  public void releaseResources() {

  }

  /** 事件 */
  @Override
  public void onCommand(int id) {
    startDateStr = startDate.getText().toString();
    endDateStr = endDate.getText().toString();
    // yyyyMMdd strings of equal length compare in date order, so the command runs only when the
    // start date is not after the end date.
    int flag = startDateStr.compareTo(endDateStr);
    if (flag <= 0) {
      if (id == 2) {
        if (startId != 0) {
          queueRequest(pendingRequest);
          pageSize = 10;
          // Page-up steps back 10 from the table's first id and clamps at 0: a begin id of 25
          // gives 15, and a begin id of 5 gives 0. The step is skipped when startId is already 0.
          startId = table.getBeginId() - pageSize > 0 ? table.getBeginId() - pageSize : 0;
          queryTransfers();
        }
      } else if (id == 3) { // 加载更多事件.
        if (table.getData() != null && table.hasMoreData()) {
          queueRequest(pendingRequest);
          // Load-more starts just after the table's last id, so an end id of 9 gives startId 10.
          startId = table.getEndId() + 1;
          pageSize = 10;
          queryTransfers();
        }
      }
    }
  }

  /**
   * Any flag other than 0 or 1 shows the date-order message.
   */
  public void showDateError(int flag) {

    if (flag == 0) {
      showInfoDialog("　　起始日期和结束日期都必须填写。");
    } else if (flag == 1) {
      showInfoDialog("　　起始日期、结束日期未填写完整。");
    } else {
      showInfoDialog("　　起始日期,不能比结束日期晚。");
    }
  }

  /** 查看选中记录详情 */
  @Override
  public void onRefresh() {
    // Builds one "\nheader: value" line per column of the selected row, with null shown as "-",
    // and opens TradeText with that text under key "str". A row must have no more values than
    // headers has entries.
    if (resultCount == 0)
      return;
    int selection = table.getSelection();
    int dataLen = table.getDataLen();
    if (selection >= 0 && selection < dataLen) {
      String[] values = (String[]) table.getData().get(selection);
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < values.length; ++i) {
        String v = values[i];
        if (v == null) {
          v = "-";
        }
        sb.append("\n").append(headers[i]).append(": ").append(v);
      }

      Bundle bundle = new Bundle();
      bundle.putString("str", sb.toString());
      launchScreenWithBundle(TradeText.class, bundle);
    }
  }

  /** 对话框 */
  @Override
  protected Dialog onCreateDialog(int id) {
    // Id 0 seeds the picker from the start fields parsed in initDates, and id 1 seeds it with
    // today's date. Any other id returns null.
    Dialog dialog = null;
    switch (id) {
    case 0:
      dialog = new DatePickerDialog(this, startDateListener, // 开始时间的监听器
          startYear, startMonth, startDay);
      dialog.setTitle("请选择开始日期");
      break;
    case 1:
      dialog = new DatePickerDialog(this, endDateListener, // 结束时间的监听器
          endYear, endMonth, endDay);
      dialog.setTitle("请选择结束日期");
      break;
    }
    return dialog;
  }

}
