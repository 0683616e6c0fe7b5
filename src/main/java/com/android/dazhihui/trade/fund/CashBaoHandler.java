/*
 * Drives a cash-fund screen that shows one of three forms above a paged record table, chosen by
 * the business type in its launch extras: retention setting, suspension setting or reserved
 * withdrawal. setupViews reads the extras, picks table headers and field codes from the query
 * mark, binds the views, lays out the form and sends the first query. onResponse fills the table
 * from query replies and, on the first load only, copies the first record into the form; onCommand
 * moves the start offset and queries again. showConfirmDialog summarizes the form for the current
 * mode, and submit sends the matching request built from the form and the selected table row.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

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

import java.util.Hashtable;

/**
 * 货币宝业务处理界面
 */
public class CashBaoHandler extends WindowsManager {
    //界面控件
    private CustomTitle titleBar;//标题栏
    private TableLayoutTrade tradeTable;//表格布局
    private EditText productCodeInput, productNameInput;
    EditText amountInput;
    private EditText dateInput;//日期
    private Spinner statusSpinner;//合约状态
    private EditText extraInput;//当前数量

    private TableRow statusRow;
    private TextView hintLabel;
    private TextView quantityLabel;//当前数量
    private TextView amountLabel;//预约取款金额
    private TextView dateLabel;//日期标签
    TableRow amountRow;
    private TableRow endDateRow;
    private TableRow withdrawRow;//当前数量行

    //页面属性
    private int bizType;//业务类型
    private int queryMark;//查询功能号
    private String screenName;
    private String[] headerNames;//表格的表头字段
    private String[] fieldNames;//明细中查询字段
    /**
     * Each entry pairs a spinner label with the code sent under "1026". Array order fixes the
     * spinner positions, so E, submitSuspend and fillFirstRow all index this table by the same
     * position.
     */
    public final String[][] statusOptions = new String[][]{
            {"正常", "0"}, {"暂停", "1"}
    };

    /**
     * Builds the confirmation text for business type 12308 from the raw input texts, with no
     * checks. An empty amount simply shows as an empty value.
     */
    public String D() {
        StringBuilder inputBuilder = new StringBuilder();
        inputBuilder.append("产品代码:\t").append(productCodeInput.getText().toString()).append("\n");
        inputBuilder.append("产品名称:\t").append(productNameInput.getText().toString()).append("\n");
        inputBuilder.append("保留额度:\t").append(amountInput.getText().toString()).append("\n");
        inputBuilder.append("保留日期:\t").append(dateInput.getText().toString()).append("\n");
        inputBuilder.append("是否确认设置？");
        return inputBuilder.toString();
    }

    /**
     * Looks up the status label by the spinner position. The spinner gets an adapter only in
     * setupSuspend, so this is meaningful only in mode 12304.
     */
    public String E() {
        StringBuilder inputBuilder = new StringBuilder();
        inputBuilder.append("产品代码:\t").append(productCodeInput.getText().toString()).append("\n");
        inputBuilder.append("产品名称:\t").append(productNameInput.getText().toString()).append("\n");
        inputBuilder.append("合约状态:\t").append(statusOptions[statusSpinner.getSelectedItemPosition()][0]).append("\n");
        return inputBuilder.toString();
    }

    /**
     * Builds the confirmation text for business type 12312 (reserved withdrawal) from the amount
     * and date inputs.
     */
    public String F() {
        StringBuilder inputBuilder = new StringBuilder();
        inputBuilder.append("产品代码:\t").append(productCodeInput.getText().toString()).append("\n");
        inputBuilder.append("产品名称:\t").append(productNameInput.getText().toString()).append("\n");
        inputBuilder.append("取款金额:\t").append(amountInput.getText().toString()).append("\n");
        inputBuilder.append("预约取款日期:\t").append(dateInput.getText().toString()).append("\n");
        return inputBuilder.toString();
    }

    /**
     * Falls back to a single-column header only if headerNamesFor returns null. The result decides
     * the table's column count and the width of cellValues and cellColors.
     */
    public String[] G() {
        String[] s = headerNamesFor(this.queryMark);
        if (s == null) {
            s = new String[]{"证券代码*"};
        }
        return s;
    }

    /**
     * Field codes run parallel to the headers from G. Column j of each row is read with
     * fieldNames[j].
     */
    public String[] H() {
        String[] names = fieldNamesFor(this.queryMark);
        if (names == null) {
            names = new String[]{"1036"};
        }
        return names;
    }

    /**
     * Handed to the DatePickerDialog built in onCreateDialog. It is constructed with this screen,
     * so it can reach the date fields.
     */
    private DatePickerDialog.OnDateSetListener dateListener = new CashBaoDateSetListener(this);//日期监听器

    @Override
    public void setupViews() {
        // Without extras, bizType and queryMark stay 0. A queryMark of 0 picks the default query
        // and slot4 keys; a bizType of 0 matches no branch in setupLayout, so no form mode is
        // configured.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            this.bizType = args.getInt("id_Mark");
            this.queryMark = args.getInt("query_Mark");
            this.screenName = args.getString("name_Mark");
        }

        // Must run before the table setup below, which reads headerNames[0]. An empty array would
        // throw there.
        this.headerNames = G();
        this.fieldNames =H();

        setContentView(ResourceIds.LayoutIds.cashBaoHandler);//页面布局
        titleBar = (CustomTitle) findViewById(ResourceIds.StringIds.customTitle);
        titleBar.setTitle(screenName);
        //标签
        productCodeInput = (EditText) findViewById(ResourceIds.StringIds.productCode);
        productNameInput = (EditText) findViewById(ResourceIds.StringIds.productName);
        amountInput = (EditText) findViewById(ResourceIds.StringIds.amount);
        dateInput = (EditText) findViewById(ResourceIds.StringIds.date);
        statusSpinner = (Spinner) findViewById(ResourceIds.StringIds.statusSpinner);
        quantityLabel = (TextView) findViewById(ResourceIds.StringIds.quantityLabel);
        extraInput = (EditText) findViewById(ResourceIds.StringIds.quantity);
        amountLabel = (TextView) findViewById(ResourceIds.StringIds.amountLabel);
        hintLabel = (TextView) findViewById(ResourceIds.StringIds.hintLabel);
        dateLabel = (TextView) findViewById(ResourceIds.StringIds.dateLabel);
        statusRow = (TableRow) findViewById(ResourceIds.StringIds.statusRow);
        amountRow = (TableRow) findViewById(ResourceIds.StringIds.amountRow);
        endDateRow = (TableRow) findViewById(ResourceIds.StringIds.endDateRow);
        withdrawRow = (TableRow) findViewById(ResourceIds.StringIds.withdrawRow);

        tradeTable = (TableLayoutTrade) findViewById(ResourceIds.StringIds.tradeTable);
        tradeTable.setHeaders(headerNames);
        tradeTable.setCanClick(null);
        tradeTable.setStockName(headerNames[0]);
        tradeTable.setHasTwoRow(false);
        // Arms fillFirstRow, so only the first successful query reply copies a record into the
        // form. Later pages leave the user's inputs alone.
        needsRefresh = true;
        // Lays out the form and seeds the date fields before the first query goes out, so the
        // reply finds the views already configured.
        setupLayout();
        requestData();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResponse(Response baseResponse) {
        // Reply code -1369 is dropped without any dialog. A missing packet array is reported as a
        // connection failure before the reply code is examined.
        tradeTable.setMoreInfo(false);
        TradePacket[] responsePkts = baseResponse.getItems();
        if (baseResponse.getAckCode() == -1369) {
            return;
        }
        if (responsePkts == null) {
            showInfoDialog("　　连接失败，请重试!");
            return;
        }
        // Only the first packet is read. The query and submit requests built here each carry
        // exactly one packet.
        TradePacket responsePkt = responsePkts[0];
        // Code 0 carries query results. dataLoaded is set even when the reply turns out to be an
        // error message.
        if (baseResponse.getAckCode() == 0) {
            dataLoaded = true;
            if (responsePkts == null) {
                showInfoDialog("　　连接失败，请重试!");
                return;
            }
            TradeResponse tradeResp = TradeResponse.parse(responsePkt.getData());
            if (!tradeResp.isSuccess()) {
                showInfoDialog(tradeResp.getMessage());
                return;
            }

            this.rowCount = tradeResp.getRowCount();
            // No rows shows the no-data text and returns early, leaving cellValues and the table
            // rows as they were.
            if (rowCount == 0) {
                tradeTable.setIsPaintNoDataText(true);
                tradeTable.setNoDataText("-无记录-");
                tradeTable.postInvalidate();
                return;
            }
            cellValues = new String[rowCount][headerNames.length];
            cellColors = new int[rowCount][headerNames.length];
            if (rowCount <= 0) {
                return;
            }

            // Field "1289" is stored as the overall record count and passed to the table through
            // setAllLength.
            this.totalLength = tradeResp.getInt("1289");

            cellValues = new String[rowCount][headerNames.length];
            // Each cell is looked up by the matching field code. Any failure becomes "-": a
            // missing value that makes trim throw, or fieldNames being shorter than headerNames,
            // which throws ArrayIndexOutOfBounds.
            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < headerNames.length; j++) {
                    try {
                        cellValues[i][j] = tradeResp.getString(i, fieldNames[j]).trim();
                    } catch (Exception e) {
                        cellValues[i][j] = "-";
                    }
                }
            }

            this.lastResponse = tradeResp;
            fillCells(tradeResp);
            tradeTable.setAllLength(this.totalLength);
            tradeTable.setSendId(sendId);
            tradeTable.setFields(fieldNames);
            tradeTable.setRows(1, cellValues, cellColors);
            tradeTable.appendRecords(1, tradeResp);
            tradeTable.setLoadMoreEnabled(false);
            // Scrolls to match the paging direction. If sendId grew from 0 to 50 and the table
            // holds at least 50 records, it scrolls down a page; if sendId went back down, it
            // scrolls up; an unchanged offset does not scroll.
            if (sendId != lastSendId) {
                if (sendId > lastSendId) {
                    if (tradeTable.getDataLen() >= 50) {
                        tradeTable.scrollDownPage();
                    }
                } else {
                    tradeTable.scrollUpPage();
                }
            }
            lastSendId = sendId;
            fillFirstRow();
        } else if (baseResponse.getAckCode() == 1) {
            TradeResponse tradeResp = TradeResponse.parse(responsePkt.getData());
            if (!tradeResp.isSuccess()) {
                showInfoDialog(tradeResp.getMessage());
                return;
            }
            String errorMsg = tradeResp.getString(0, "1208");
            showRetryDialog(errorMsg, true);
        }
    }

    @Override
    public void onCommand(int command) {
        // Command 2 pages backward, but only when not already at offset 0. The new offset is
        // beginId minus 10, floored at 0: beginId 25 gives 15, and beginId 8 gives 0.
        if (command == 2) {
            if (sendId != 0) {
                queueRequest(pendingRequest);
                pageSize = 10;
                sendId = tradeTable.getBeginId() - pageSize > 0 ?
                        (tradeTable.getBeginId() - pageSize) : 0;
                requestData();
            }
        } else if (command == 3) {
            if (tradeTable.getData() != null && tradeTable.hasMoreData()) {
                queueRequest(pendingRequest);
                sendId = tradeTable.getEndId() + 1;
                pageSize = 10;
                requestData();
            }
        }
    }

    /**
     * Fills the per-cell colour flags from TradeHelper.selectFlag by row and column. cellColors
     * must already be sized rowCount by headerNames.length, as onResponse does before calling
     * this.
     */
    protected void fillCells(TradeResponse tradeResp) {
        int i;
        for (i = 0; i < this.rowCount; i++) {
            this.cellColors[i][0] = TradeHelper.selectFlag(i, 0);
            for (int j = 1; j < this.headerNames.length; j++) {
                this.cellColors[i][j] = TradeHelper.selectFlag(i, j);
            }
        }
    }


    @Override
    public void onError(Exception e) {
        // Only sets dataLoaded, so a failed request shows nothing here and leaves the table and
        // form unchanged.
        if (!dataLoaded) {
            dataLoaded = true;
        }
    }

    @Override
    public void onRefresh() {
        // Clears the amount first, then copies product code "1090" and name "1091" of the table's
        // current row into the form. Missing keys become empty text.
        this.clearAmount();

        Hashtable<String, String> current = currentRowData(); //当前行数据
        String code = Functions.nullToEmpty(current.get("1090"));
        String name = Functions.nullToEmpty(current.get("1091"));
        productCodeInput.setText(code);
        productNameInput.setText(name);
    }

    @Override
    public void releaseResources() {

    }

    @Override
    public void buildMenu(Menu menu) {

    }

    @Override
    public void handleMenuItem(int menuId) {

    }

    /**
     * Query mark 12318 sends the 12318 query; every other value, including 0 from openById, sends
     * the 12300 query.
     */
    private void requestData() {
        if (queryMark == 12318) {
            queryReserve();
        } else {
            queryDefault();
        }
    }

    /**
     * Any business type other than the three listed leaves the layout file's default visibility
     * and wires no submit listener.
     */
    private void setupLayout() {
        if (bizType == 12308) {
            setupDeposit();// 保留设置
        } else if (bizType == 12304) {
            setupSuspend();// 暂停设置
        } else if (bizType == 12312) {
            setupReserveWithdraw();// 预约取款
        }
    }

    /**
     * Retention mode hides the end-date row and seeds the date input with today.
     */
    private void setupDeposit() {//保留设置,参考:[保留至]
        this.endDateRow.setVisibility(View.GONE);
        this.dateLabel.setText("保留至");
        initDateInput();
        ((Button) findViewById(ResourceIds.StringIds.submitButton)).setOnClickListener(new CashBaoHandlerClickListener(this));
    }

    /**
     * Suspension mode hides statusRow, fills the status spinner and seeds the date input with
     * tomorrow.
     */
    private void setupSuspend() {//暂停设置,参考:[合约状态,暂停至]
        this.statusRow.setVisibility(View.GONE);
        this.dateLabel.setText("暂停至");
        String tomorrow = TradeUtils.addDays(TradeHelper.getToday(), 1);
        this.dateInput.setText(tomorrow);
        this.dateInput.setOnClickListener(new CashBaoDialogClickListener(this));//给日期控件加点击事件监听器
        try {
            // The text is expected to be yyyyMMdd: characters 0–3 give the year, 4–5 the month and
            // 6–7 the day. The month is reduced by one because DatePickerDialog counts months from
            // 0, so "03" is stored as 2. A parse failure is only logged and leaves the previous
            // values.
            this.year = Integer.valueOf(dateInput.getText().toString().substring(0, 4)).intValue();
            this.month = Integer.valueOf(dateInput.getText().toString().substring(4, 6)).intValue() - 1;
            this.day = Integer.valueOf(dateInput.getText().toString().substring(6, 8)).intValue();
        } catch (Exception e) {
            Log.e("CashBaoHandler", e.toString());
        }
        // Spinner labels are copied from statusOptions in order, so spinner position i maps to
        // statusOptions[i].
        int j = statusOptions.length;
        String[] statusItmes = new String[j];
        for (int i = 0; i < statusItmes.length; i++) {
            statusItmes[i] = statusOptions[i][0];
        }
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, statusItmes);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.statusSpinner.setAdapter(statusAdapter);
        // Item selection goes to CashBaoVisibilityListener. submitSuspend then sends an empty
        // deadline whenever the date input is not shown.
        this.statusSpinner.setOnItemSelectedListener(new CashBaoVisibilityListener(this));
        ((Button) findViewById(ResourceIds.StringIds.submitButton)).setOnClickListener(new CashBaoHandlerClickListener2(this));
    }

    /**
     * Withdrawal mode relabels the amount and date rows, shows the quantity row that fillFirstRow
     * fills from "1092", and seeds the date with tomorrow.
     */
    private void setupReserveWithdraw() {//预约取款,参考:[预约取款金额,当前数量,预约取款日期]
        this.amountLabel.setText("预约取款金额");
        // The row is shown only for withdrawals, to display the current quantity.
        this.withdrawRow.setVisibility(View.VISIBLE);
        this.quantityLabel.setText("当前数量");
        this.dateLabel.setText("预约取款日期");
        String tomorrow = TradeUtils.addDays(TradeHelper.getToday(), 1);
        this.dateInput.setText(tomorrow);
        this.dateInput.setOnClickListener(new CashBaoHandlerShowDialogListener(this));
        try {
            this.year = Integer.valueOf(dateInput.getText().toString().substring(0, 4)).intValue();
            this.month = Integer.valueOf(this.dateInput.getText().toString().substring(4, 6)).intValue() - 1;
            this.day = Integer.valueOf(this.dateInput.getText().toString().substring(6, 8)).intValue();
        } catch (Exception e) {
            Log.e("CashBaoHandler", e.toString());
        }
        // The end-date row is hidden here just as in retention mode, but only after the date input
        // has been parsed.
        this.endDateRow.setVisibility(View.GONE);
        ((Button) findViewById(ResourceIds.StringIds.submitButton)).setOnClickListener(new WithdrawAmountClickListener(this));
    }

    /**
     * Picks the summary text by business type. With an unmatched type, the message stays null and
     * the dialog shows only the title and buttons.
     */
    final void showConfirmDialog() {
        String summary;
        summary = null;
        if (bizType == 12308) {
            summary = D();// 保留设置
        } else if (this.bizType == 12304) {
            summary = E();// 暂停设置
        } else if (this.bizType == 12312) {
            summary = F();// 预约取款
        }
        (new AlertDialog.Builder(this)).setTitle(this.screenName).setMessage(summary)
                .setPositiveButton(ResourceIds.ViewIds.confirm, new CashBaoHandlerDialogListener2(this))
                .setNegativeButton(ResourceIds.ViewIds.cancel, new CashBaoHandlerDialogListener(this)).show();
    }

    /**
     * The amount is cleared right after the request is sent, not when the reply arrives, so a
     * failed submission needs the amount typed again. Suspension keeps its inputs.
     */
    final void submit() {
        if (bizType == 12308) {
            submitDeposit();// 保留设置
            clearAmount();
        } else if (this.bizType == 12304) {
            submitSuspend();
        } else if (this.bizType == 12312) {
            submitWithdraw();
            clearAmount();
        }
    }

    /**
     * Sends request 12300 with the current start offset under "1206" and the page size under
     * "1277". The 0 passed to sendRequestWithProgress marks it as a query, unlike the 1 used by
     * the submit methods.
     */
    private void queryDefault() {
        TradeResponse tradeParams = TradeHelper.createParams(String.valueOf(12300)).put("1206", sendId).put("1277", pageSize);
        TradePacket[] paramsToPacket = new TradePacket[]{new TradePacket(tradeParams.toBytes())};
        RequestPacket requestPkt = new RequestPacket(paramsToPacket, 21000, pageId);
        sendRequestWithProgress(requestPkt, 0);
    }

    /**
     * Takes the id type "1042" and account "1800" from the selected table row, and the product
     * code, amount and deadline from the form. It sends them as request 12308.
     */
    private void submitDeposit() {
        Hashtable<String, String> rowData = currentRowData();
        String idType = Functions.nullToEmpty(rowData.get("1042"));
        String account = Functions.nullToEmpty(rowData.get("1800"));
        String productCode = productCodeInput.getText().toString();

        String amount = amountInput.getText().toString();
        String deadline = dateInput.getText().toString();

        TradeResponse tradeParams = TradeHelper.createParams(String.valueOf(12308)).put(
                "1042", idType).put("1598", deadline).put(
                "1737", amount).put("1800", account).put(
                "1090", productCode);
        TradePacket[] paramsToPacket = new TradePacket[]{new TradePacket(tradeParams.toBytes())};
        RequestPacket requestPkt = new RequestPacket(paramsToPacket, 21000, this.pageId);
        sendRequestWithProgress(requestPkt, 1);
    }

    /**
     * Sends the chosen status code together with the row's id type and account. An empty spinner
     * selection would index statusOptions at -1, so the spinner must be populated first.
     */
    private void submitSuspend() {
        Hashtable<String, String> rowData = currentRowData();
        String idType = Functions.nullToEmpty(rowData.get("1042"));
        String account = Functions.nullToEmpty(rowData.get("1800"));
        String status = statusOptions[statusSpinner.getSelectedItemPosition()][1];
        String productCode = productCodeInput.getText().toString();

        String deadline = dateInput.getText().toString();
        // isShown is false when the input or any ancestor is not visible. In that case the
        // deadline field "1023" is sent empty instead of the stale date text.
        if (!dateInput.isShown()) {
            deadline = "";
        }
        TradeResponse tradeResponse = TradeHelper.createParams(String.valueOf(12304))
                .put("1042", idType)
                .put("1026", status)
                .put("1800", account)
                .put("1090", productCode)
                .put("1023", deadline);
        TradePacket[] setParams = new TradePacket[]{new TradePacket(tradeResponse.toBytes())};
        RequestPacket requestPkt = new RequestPacket(setParams, 21000, pageId);
        sendRequestWithProgress(requestPkt, 1);
    }

    /**
     * Withdrawal sends the amount as "1192", the date as "1287", and the row's account and
     * exchange "1186". Status "1026" is always sent empty.
     */
    private void submitWithdraw() {
        Hashtable<String, String> rowData = currentRowData();
        String amount = amountInput.getText().toString();
        String productCode = productCodeInput.getText().toString();
        String deadline = dateInput.getText().toString();
        String account = Functions.nullToEmpty(rowData.get("1800"));
        String exchange = Functions.nullToEmpty(rowData.get("1186"));
        TradeResponse tradeParams = TradeHelper.createParams(String.valueOf(12312)).
                put("1192", amount).put("1287", deadline).put(
                "1800", account).put("1090", productCode).put(
                "1026", "").put("1186", exchange);
        TradePacket[] paramsToPacket = new TradePacket[]{new TradePacket(tradeParams.toBytes())};
        RequestPacket requestPkt = new RequestPacket(paramsToPacket, 21000, pageId);
        sendRequestWithProgress(requestPkt, 1);
    }

    /**
     * Runs only once after setupViews arms needsRefresh. It copies code, name and status from the
     * table's first record into the form.
     */
    private void fillFirstRow() {
        if (this.needsRefresh) {
            this.needsRefresh = false;
            Hashtable<String, String> firstRow = tradeTable.getFirstRowTradeData();//取第一行数据
            String productCode = Functions.nullToEmpty(firstRow.get("1090"));
            String productName = Functions.nullToEmpty(firstRow.get("1091"));
            String statusFlag = Functions.nullToEmpty(firstRow.get("1026"));

            productCodeInput.setText(productCode);
            productNameInput.setText(productName);

            // Matches the record's status code against statusOptions. A code other than "0" or "1"
            // leaves the spinner where it was.
            for (int i = 0; i < statusOptions.length; i++) {
                if (statusFlag.equals(statusOptions[i][1])) {
                    statusSpinner.setSelection(i);
                }
            }
            // Both checks can match. If queryMark is 12318 and bizType is 12312, the quantity from
            // "1092" overwrites the one from "1078".
            if (this.queryMark == 12318) {
                String quantity = Functions.nullToEmpty(firstRow.get("1078"));
                extraInput.setText(quantity);
                Functions.nullToEmpty(firstRow.get("1287"));
            }
            if (this.bizType == 12312) {
                String quantity = Functions.nullToEmpty(firstRow.get("1092"));
                extraInput.setText(quantity);
            }
        }
    }

    /**
     * Guards against running before setupViews has bound amountInput.
     */
    private void clearAmount() {
        if (this.amountInput != null) {
            this.amountInput.setText("");
        }
    }

    private boolean dataLoaded;
    protected TradeResponse lastResponse;
    /**
     * Starts at the global default. The first paging command resets it to 10, and it stays 10 for
     * every later query.
     */
    private int pageSize = GlobalState.defaultPageSize;
    /**
     * Start offset for the next query, sent under "1206". lastSendId keeps the previous offset so
     * onResponse can tell the paging direction.
     */
    private int sendId = 0;
    private int lastSendId = 0;
    private byte tradeMode = (byte) 1;
    protected boolean autoRefresh = true;
    protected int rowCount = 0;
    protected int lastIndex = 0;
    protected int totalLength = 0;
    /**
     * Rebuilt on every non-empty query reply with one row per record and one column per header.
     */
    public String[][] cellValues = (String[][]) null;
    public int[][] cellColors = (int[][]) null;
    /**
     * Set to true in setupViews and cleared by fillFirstRow after its single use.
     */
    private boolean needsRefresh = false;

    /**
     * Reads the table's selected row as a key-to-value map. The submit methods and onRefresh draw
     * account and product keys from it.
     */
    private Hashtable<String, String> currentRowData() {
        return tradeTable.getRowTradeData();
    }


    /**
     * Launches this screen with business type, query mark and title. They become bizType,
     * queryMark and screenName in setupViews.
     */
    public static void openWithQuery(WindowsManager baseActivity, int bizType, int queryMark,
                                     String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("id_Mark", bizType);
        bundle.putInt("query_Mark", queryMark);
        bundle.putString("name_Mark", name);
        baseActivity.launchScreenWithBundle(CashBaoHandler.class, bundle);
    }

    /**
     * Puts no query mark in the extras, so setupViews reads 0, which selects the 12300 query and
     * slot4 columns.
     */
    public static void openById(WindowsManager baseActivity, int bizType, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("id_Mark", bizType);
        bundle.putString("name_Mark", name);
        baseActivity.launchScreenWithBundle(CashBaoHandler.class, bundle);
    }

    // the argument is not used; the current query mark decides
    public String[] headerNamesFor(int mark) {
        if (this.queryMark == 12318) {
            return FundKeyArrays.slot9Keys;
        }
        return FundKeyArrays.slot4Keys;
    }

    // the argument is not used; the current query mark decides
    public String[] fieldNamesFor(int mark) {
        if (this.queryMark == 12318) {
            return FundKeyArrays.slot9Values;
        }
        return FundKeyArrays.slot4Values;
    }

    /**
     * Same as queryDefault but sends request 12318. It pairs with the slot9 columns chosen for
     * that query mark.
     */
    private void queryReserve() {
        TradeResponse tradeParams = TradeHelper.createParams(String.valueOf(12318)).put("1206", sendId).put("1277", pageSize);
        TradePacket[] paramsToPacket = new TradePacket[]{new TradePacket(tradeParams.toBytes())};
        RequestPacket requestPkt = new RequestPacket(paramsToPacket, 21000,
                pageId);

        sendRequestWithProgress(requestPkt, 0);
    }

    /**
     * The date picker's seed values. month is zero-based because DatePickerDialog expects that,
     * and the setup methods fill these fields from the date input.
     */
    int year;//日期
    int month;
    int day;

    /**
     * Seeds the retention date with today, unlike the other two modes which use tomorrow.
     */
    private void initDateInput() {//保留至日期
        String today = TradeHelper.getToday();
        this.dateInput.setText(today);
        this.dateInput.setOnClickListener(new CashBaoHandlerShowDialogListener(this));
        try {
            this.year = Integer.valueOf(dateInput.getText().toString().substring(0, 4)).intValue();
            this.month = Integer.valueOf(dateInput.getText().toString().substring(4, 6)).intValue() - 1;
            this.day = Integer.valueOf(dateInput.getText().toString().substring(6, 8)).intValue();
        } catch (Exception e) {
            Log.e("CashBaoHandler", e.toString());
        }
    }

    /**
     * Only id 1 builds a dialog, seeded from year, month and day, so those fields must be parsed
     * first. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Object dialog = null;
        switch (id) {
            case 1: {
                dialog = new DatePickerDialog(this, this.dateListener, this.year, this.month, this.day);
                ((DatePickerDialog) dialog).setTitle("请选择 保留日期");
                break;
            }
        }
        return ((Dialog) dialog);
    }

    /**
     * Rebuilds the date text by concatenating year, month and day, each passed through
     * padTwoDigits. The submit methods then read this text as the deadline.
     */
    final void updateDateText() {
        StringBuilder dateBuilder = new StringBuilder();
        dateBuilder.append(TradeHelper.padTwoDigits(this.year))
                .append(TradeHelper.padTwoDigits(this.month))
                .append(TradeHelper.padTwoDigits(this.day));
        dateInput.setText(dateBuilder.toString());
    }
}
