/*
 * Shows the result of one margin-trading query in a paged table, chosen by the integer
 * "margin_trading_mark" extra read in setupViews. The mode picks a pair of parallel arrays, column
 * titles (headers) and protocol field codes (fields), and decides which controls appear: a date
 * row, two tabs, or a bottom lookup box. Each request method builds TradeHelper parameters from a
 * function number plus paging fields and sends them. onResponse parses the reply into rows for
 * resultTable. onCommand moves startPos and reissues the mode's request through loadByMode, and
 * onRefresh opens a detail view or an action for the selected row.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;

import java.lang.reflect.Array;
import java.util.Calendar;

/**
 * Margin trading query screen; the query, columns and field codes depend on the
 * "margin_trading_mark" extra.
 */
public class MarginQuirys extends WindowsManager {
    /**
     * View references looked up once in setupViews; the date, tab and bottom containers stay
     * hidden unless the mode's setup step makes them visible.
     */
    private CustomTitle titleBar;
    private TableLayout tableLayout;
    EditText startDateEdit;
    EditText endDateEdit;
    private Button queryButton;
    private LinearLayout tabLayout;
    private Button tabOneButton;
    private Button tabTwoButton;
    /**
     * Table that renders the parsed rows; its selection index drives the detail and order actions,
     * and its begin and end ids drive paging in onCommand.
     */
    TableLayoutTrade resultTable;
    private LinearLayout bottomLayout;
    EditText bottomEdit;
    private Button bottomButton;
    /**
     * Range strings in yyyyMMdd form, sent as fields 1022 and 1023 by the dated requests;
     * initDates and refreshIfDirty copy them from the edit boxes.
     */
    private String startDate;
    private String endDate;
    /**
     * Set to 1 or 2 for mode 509; it picks the tab's title and column set and the function number
     * (12252 or 12254) used by requestByTab and queryStockCodeByTab.
     */
    public int tabType;
    /**
     * Seeds for the two date pickers. Months are zero-based as in Calendar, so the text builders
     * add one back when writing the box.
     */
    int startYear;
    int startMonth;
    int startDay;
    int endYear;
    int endMonth;
    int endDay;
    /**
     * startPos is the offset of the first row to request, sent as 1206. lastPos is the offset of
     * the page shown before, which onResponse compares with startPos to choose the scroll
     * direction.
     */
    int startPos = 0;
    int lastPos = 0;
    /**
     * Rows per request, sent as 1277. It starts at GlobalState.tradePageSize and is fixed at 10
     * once onCommand pages in either direction.
     */
    private int pageSize = GlobalState.tradePageSize;
    /**
     * Set on each list reply and on error; refreshIfDirty reloads only while it is true and clears
     * it after sending.
     */
    private boolean dirty;
    private byte flag = 1;
    protected boolean enabled = true;
    /**
     * headers and fields are index-aligned: headers[j] titles the column filled from field code
     * fields[j]. rowKeys holds each row's 1800 value, which the submit methods send back.
     */
    private String[] headers;
    private String[] fields;
    private String[] rowKeys;
    /**
     * Row count of the last successful reply. openMarginEntrust, showRowDetail and both submit
     * methods do nothing while it is zero.
     */
    protected int recordCount = 0;
    protected int spare = 0;
    /**
     * Total row count reported by the server in field 1289, passed to resultTable.setAllLength for
     * paging.
     */
    protected int totalLength = 0;
    /**
     * Rebuilt on every list reply as grids of recordCount rows by headers.length columns.
     */
    public String[][] rows = (String[][]) null;
    public int[][] rowColors = (int[][]) null;
    /**
     * Mode from the intent extra; it selects columns, codes, visible controls, the request sent
     * and the refresh action.
     */
    int tradingMark;
    /**
     * While 0, initDates writes default dates into the boxes; any other value keeps the text
     * already typed there.
     */
    int initFlag = 0;
    /**
     * When set, a list reply is treated as a single-code lookup: no rows gives a "无记录" dialog and
     * exactly one row opens as text instead of going into the table.
     */
    boolean silentQuery;
    protected TradeResponse lastResponse;
    /**
     * Set by onCommand for every command and cleared once a reply with items has been handled.
     */
    private boolean pending = false;
    /**
     * Each title list falls back to its built-in labels when the matching TradeLogin array is
     * null. The code list for the same mode must have at least as many entries, in the same order,
     * because onResponse reads fields[j] for every headers[j].
     */
    private String[] columns501 = TradeLogin.values12133 == null ? new String[]{"资金余额", "可用资金", "融券卖出资金当前余额", "融券卖出金额可用", "浮动盈亏", "资金帐号", "币种"} : TradeLogin.values12133;
    private String[] columns502 = TradeLogin.values12131 == null ? new String[]{"币种", "帐号类别", "交易所名称", "股东代码", "证券代码", "证券名称", "持仓数量", "证券数量", "可卖数量", "股份可用冻结数", "成本价格", "浮动盈亏", "实现盈亏", "最新市值", "当前价", "百 元利息"} : TradeLogin.values12131;
    private String[] columns503 = TradeLogin.values12139 == null ? new String[]{"证券名称", "证券代码", "买卖说明", "状态说明", "委托数量", "委托价格", " 成交数量", "成交价格", "撤单数量", "委托时间", "成交时间", "委托金额", "成交金额", "委托编号", "资金帐号", "币种", "交易所名称", "股东代码", "可否撤单"} : TradeLogin.values12139;
    private String[] columns504 = TradeLogin.values12143 == null ? new String[]{"证券名称", "证券代码", "买卖说明", "成交价格", "成交数量", "撤单数量", "成交金额", "委托时间", "成交时间", "委托编号", "成交编号", "撤单数量", "委托数量", "委托价格", "资金帐号", "币种", "交易所名称", "股东代码"} : TradeLogin.values12143;
    private String[] columns505 = TradeLogin.values12123 == null ? new String[]{"币种", "资金帐号", "维持担保比例", "总 资 产", "总负债", "资金余额", "可用资金", "资金可用数冻结数", "融券卖出资金", "融券卖出金额可用冻结", "担保证券市值 ", "应付融资款", "融资息费", "融资负债合计", "应付融券市值", "融券息费", "融券负债合计", "可取资金", "补仓金额", "授信额度", "授信可用额度", "融资授信额度", "融资可用额度 ", "融券授信额度", "融券可用额度", "总盈亏"} : TradeLogin.values12123;
    private String[] columns506 = TradeLogin.values12127 == null ? new String[]{"证券名称", "证券代码", "发生日期", "资金帐号", "币种", "委托编号", "交易所名称", "融资股份余额", "融资股份可用数", "应付融资款余额", "当前应付融资款", "融资预计利息", "融资未成交数量", "融资未成交金额", " 浮动盈亏"} : TradeLogin.values12127;
    private String[] columns507 = TradeLogin.values12029 == null ? new String[]{"证券名称", "证券代码", "发生日期", "当前价", "最新市值", "融券成本", "浮动盈亏", "总盈亏", "应还券总量", "应还券当前量", "应还冻结量", "融券卖出资金当前余额", "融券卖出冻结资金 ", "股东代码", "资金帐号", "币种", "交易所名称", "委托编号"} : TradeLogin.values12029;
    private String[] columns401 = TradeLogin.values12141 == null ? new String[]{"证券名称", "证券代码", "买卖说明", "状态说明", "委托数量", "委托价格", "成交数量", "成交价格", "撤单数量", "委托时间", "成交时间", "委托金额", "成交金额", "委托编号", "资金帐号", "币种", "交易所名称", "股东代码"} : TradeLogin.values12141;
    private String[] columns508 = TradeLogin.values12155 == null ? new String[]{"证券代码", "证券名称", "专户余券", "交易所名称"} : TradeLogin.values12155;
    private String[] columns510 = TradeLogin.values12153 == null ? new String[]{"证券代码", "证券名称", "股票折算率", "融资保证金比例", "融券保证金比例", " 备注信息", "交易所名称"} : TradeLogin.values12153;
    private String[] columns509 = TradeLogin.values12145 == null ? new String[]{"证券代码", "证券名称", "专户余券", "融资允许", "融券允许", "融资保证金比例", "融券保证金比例", "交易所名称", "帐号类别"} : TradeLogin.values12145;
    private String[] tabOneColumns = TradeLogin.values12253 == null ? new String[]{"证券名称", "证券代码", "交易所名称", "所有融资最大金额", "个人融资最大金额", "融券状态", "融资状态", "融券保证金比例", "融资保证金比例", "当日融资状态", "备注信息"} : TradeLogin.values12253;
    private String[] tabTwoColumns = TradeLogin.values12255 == null ? new String[]{"证券名称", "证券代码", "交易所名称", "所有融券最大金额", "个人融券最大金额", "融券状态", "融资状态", "融券保证金比例", "融资保证金比例", "当日融券状态", "备注信息"} : TradeLogin.values12255;
    /**
     * Field codes paired by position with the title lists above; for example, the built-in
     * codes501[0] fills the column titled by columns501[0], and both built-in lists hold seven
     * entries.
     */
    private String[] codes501 = TradeLogin.keys12133 == null ? new String[]{"1077", "1078", "1471", "1490", "1064", "1017", "1028"} : TradeLogin.keys12133;
    private String[] codes502 = TradeLogin.keys12131 == null ? new String[]{"1028", "1021", "1004", "1019", "1036", "1037", "1132", "1060", "1061", "1559", "1062", "1064", "1231", "1065", "1181", "1560"} : TradeLogin.keys12131;
    private String[] codes503 = TradeLogin.keys12139 == null ? new String[]{"1037", "1036", "1027", "1043", "1040", "1041", "1047", "1048", "1054", "1039", "1046", "1044", "1049", "1042", "1017", "1028", "1004", "1019", "1214"} : TradeLogin.keys12139;
    private String[] codes504 = TradeLogin.keys12143 == null ? new String[]{"1037", "1036", "1027", "1048", "1047", "1054", "1049", "1039", "1046", "1042", "1050", "1054", "1040", "1041", "1017", "1028", "1004", "1019"} : TradeLogin.keys12143;
    private String[] codes505 = TradeLogin.keys12123 == null ? new String[]{"1028", "1017", "1496", "1087", "1497", "1077", "1078", "1479", "1492", "1491", "1480", "1498", "1499", "1500", "1501", "1502", "1503", "1079", "1504", "1505", "1506", "1475", "1476", "1485", "1486", "1467"} : TradeLogin.keys12123;
    private String[] codes506 = TradeLogin.keys12127 == null ? new String[]{"1037", "1036", "1218", "1017", "1028", "1042", "1004", "1509", "1510", "1511", "1512", "1513", "1514", "1478", "1064"} : TradeLogin.keys12127;
    private String[] codes507 = TradeLogin.keys12029 == null ? new String[]{"1037", "1036", "1218", "1181", "1065", "1466", "1064", "1467", "1468", "1469", "1470", "1471", "1472", "1019", "1017", "1028", "1004", "1042"} : TradeLogin.keys12029;
    private String[] codes401 = TradeLogin.keys12141 == null ? new String[]{"1037", "1036", "1027", "1043", "1040", "1041", "1047", "1048", "1054", "1039", "1046", "1044", "1049", "1042", "1017", "1028", "1004", "1019"} : TradeLogin.keys12141;
    private String[] codes508 = TradeLogin.keys12155 == null ? new String[]{"1036", "1037", "1464", "1004"} : TradeLogin.keys12155;
    private String[] codes510 = TradeLogin.keys12153 == null ? new String[]{"1036", "1037", "1567", "1477", "1487", "1273", "1004"} : TradeLogin.keys12153;
    private String[] codes509 = TradeLogin.keys12145 == null ? new String[]{"1036", "1037", "1464", "1494", "1495", "1477", "1487", "1004", "1021"} : TradeLogin.keys12145;
    private String[] tabOneCodes = TradeLogin.keys12253 == null ? new String[]{"1037", "1036", "1004", "1664", "1665", "1666", "1667", "1487", "1477", "1669", "1273"} : TradeLogin.keys12253;
    private String[] tabTwoCodes = TradeLogin.keys12255 == null ? new String[]{"1037", "1036", "1004", "1662", "1663", "1666", "1667", "1487", "1477", "1668", "1273"} : TradeLogin.keys12255;
    /**
     * Pairs for the dated modes 7001 to 7003, with the same null fallback to built-in lists as the
     * ones above.
     */
    private String[] columns7001 = TradeLogin.values12145 == null ? new String[]{"证券代码", "证券名称", "买卖标志", "买卖说明", "状态说明", "委托价格", "委托数量", "成交数量", "撤单数量", "股东代码", "委托日期", "委托时间"} : TradeLogin.values12145;
    private String[] codes7001 = TradeLogin.keys12145 == null ? new String[]{"1036", "1037", "1026", "1027", "1043", "1041", "1040", "1047", "1054", "1019", "1038", "1039"} : TradeLogin.keys12145;
    private String[] columns7002 = TradeLogin.values12147 == null ? new String[]{"证券代码", "证券名称", "买卖标志", "买卖说明", "成交价格", "成交数量", "成交类型", "成交金额", "币种", "成交日期", "成交时间", "成交编号", "股东代码", "交易所代码"} : TradeLogin.values12147;
    private String[] codes7002 = TradeLogin.keys12147 == null ? new String[]{"1036", "1037", "1026", "1027", "1048", "1047", "1294", "1049", "1028", "1045", "1046", "1050", "1019", "1003"} : TradeLogin.keys12147;
    private String[] columns7003 = TradeLogin.values12149 == null ? new String[]{"成交日期", "成交时间", "业务名称", "币种", "发生金额", "资金余额", "股东名称", "证券代码", "证券名称", "成交价格", "成交数量", "成交金额", "手续费", "印花税", "过户费", "结算费", "交易规费", "证管费", "经手费", "交易所过户费", "其它费"} : TradeLogin.values12149;
    private String[] codes7003 = TradeLogin.keys12149 == null ? new String[]{"1045", "1046", "1083", "1311", "1080", "1077", "1020", "1036", "1037", "1048", "1047", "1049", "1076", "1070", "1067", "1069", "1341", "1342", "1343", "1344", "1345"} : TradeLogin.keys12149;
    private String[] columns511 = TradeLogin.values12181 == null ? new String[]{"证券代码", "证券名称", "委托编号", "业务名称", "委托数量", "成交数量", "状态说明", "帐号类别", "交易所名称", "股东代码", "转出资金帐号", "转入资金帐号"} : TradeLogin.values12181;
    private String[] codes511 = TradeLogin.keys12181 == null ? new String[]{"1036", "1037", "1042", "1083", "1040", "1047", "1043", "1021", "1004", "1019", "1405", "1406"} : TradeLogin.keys12181;
    /**
     * These modes take titles and codes straight from TradeLogin with no built-in fallback, so the
     * arrays must be loaded before this screen opens; setupViews reads headers[0].
     */
    private String[] columns512 = TradeLogin.values12323;
    private String[] codes512 = TradeLogin.keys12323;
    private String[] columns513 = TradeLogin.values12325;
    private String[] codes513 = TradeLogin.keys12325;
    private String[] columns7004 = TradeLogin.values12051;
    private String[] codes7004 = TradeLogin.keys12051;
    private String[] columns7006 = TradeLogin.values12243;
    private String[] codes7006 = TradeLogin.keys12243;
    /**
     * Mode 7007 falls back to a single column with code 1036 when TradeLogin supplies nothing.
     */
    private String[] spareColumns = TradeLogin.values12413 != null ? TradeLogin.values12413 : new String[]{"证券代码"};
    private String[] spareCodes = TradeLogin.keys12413 != null ? TradeLogin.keys12413 : new String[]{"1036"};
    private String[] extraColumns = TradeLogin.values12369;
    private String[] extraCodes = TradeLogin.keys12369;

    /**
     * Only the dated modes show the date row. This runs before loadByMode, so startDate and
     * endDate already hold values when requestPage sends them.
     */
    private void setupDateRow() {
        switch (tradingMark) {
            case 7001:
            case 7002:
            case 7003:
            case 7004:
            case 7007:
                tableLayout.setVisibility(View.VISIBLE);
                initDates();
                break;
        }
    }

    /**
     * Only mode 509 gets the tab pair. setupTabs may swap headers and fields for a tab's set
     * before the first request is sent.
     */
    private void setupTab509() {
        switch (tradingMark) {
            case 509:
                setupTabs();
                break;
        }
    }

    /**
     * Modes 508 to 510 show the bottom lookup box and wire its button. These are the same three
     * modes that dispatchQuery handles.
     */
    private void setupTabVisibility() {
        switch (tradingMark) {
            case 508:
            case 509:
            case 510:
                bottomLayout.setVisibility(View.VISIBLE);
                setupBottomButton();
                break;
        }
    }

    /**
     * Called once from setupDateRow. It also attaches the click listeners for both date boxes and
     * the query button, so they exist only in the dated modes.
     */
    private void initDates() {
        if (initFlag == 0) {
            startDate = TradeHelper.getDateMinus30();
            endDate = TradeHelper.getToday();
            startDateEdit.setText(startDate);
            endDateEdit.setText(endDate);
        } else {
            startDate = startDateEdit.getText().toString();
            endDate = endDateEdit.getText().toString();
        }
        startDateEdit.setOnClickListener(new MarginQueryClickListener(this));
        endDateEdit.setOnClickListener(new EndDateClickListener(this));
        queryButton.setOnClickListener(new MarginQuirysQueryListener2(this));
        // The start seeds are read from the start box, which must hold at least eight characters
        // in yyyyMMdd form. Characters 0–3 give the year, 4–5 the month and 6–7 the day, and the
        // month is lowered by one, so "03" becomes 2.
        startYear = Integer.valueOf(startDateEdit.getText().toString().substring(0,4));
        startMonth = Integer.valueOf(startDateEdit.getText().toString().substring(4,6)).intValue() - 1;
        startDay = Integer.valueOf(startDateEdit.getText().toString().substring(6,8));
        // The end seeds come from the current Calendar (1 = YEAR, 2 = MONTH, 5 = DAY_OF_MONTH),
        // not from the text in the end box.
        Calendar now = Calendar.getInstance();
        endYear = now.get(1);
        endMonth = now.get(2);
        endDay = now.get(5);
    }

    /**
     * The "Biao" extra picks the starting tab and defaults to 1 when the extras are absent or the
     * key returns -1. A value other than 1 or 2 is stored but selects neither tab, leaving the
     * mode-509 headers in place.
     */
    private void setupTabs() {
        tabType = 1;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int mark = extras.getInt("Biao", -1);
            if (mark != -1) {
                tabType = mark;
            }
        }
        if (tabType == 1) {
            selectTabOne();
        } else if (tabType == 2) {
            selectTabTwo();
        }
        tabLayout.setVisibility(View.VISIBLE);
        tabOneButton.setOnClickListener(new MarginQuirysResetListener(this));
        tabTwoButton.setOnClickListener(new MarginQuirysResetListener2(this));
    }

    private void setupBottomButton() {
        bottomButton.setOnClickListener(new MarginQuirysQueryListener(this));
    }

    /**
     * Switches the title, tab backgrounds, tabType and the header/code pair to the first tab, then
     * re-applies them to resultTable. It neither clears existing rows nor sends a request.
     */
    final void selectTabOne() {
        titleBar.setTitle("可融资标的");
        tabOneButton.setBackgroundResource(ResourceIds.DrawableIds.tabSelected);
        // Padding is set again after each background change because a new background drawable can
        // replace the view's padding.
        tabOneButton.setPadding(10, 10, 10, 10);
        tabTwoButton.setBackgroundResource(ResourceIds.DrawableIds.tabNormal);
        tabTwoButton.setPadding(10, 10, 10, 10);
        tabType = 1;
        headers = tabOneColumns;
        fields = tabOneCodes;
        resultTable.setHeaders(headers);
        resultTable.setCanClick(null);
        resultTable.setStockName(headers[0]);
        resultTable.setHasTwoRow(false);
    }

    /**
     * Mirror of selectTabOne for the second tab, selecting tabType 2 and the tabTwo title and code
     * lists.
     */
    final void selectTabTwo() {
        titleBar.setTitle("可融券标的");
        tabTwoButton.setBackgroundResource(ResourceIds.DrawableIds.tabSelected);
        tabTwoButton.setPadding(10, 10, 10, 10);
        tabOneButton.setBackgroundResource(ResourceIds.DrawableIds.tabNormal);
        tabOneButton.setPadding(10, 10, 10, 10);
        tabType = 2;
        headers = tabTwoColumns;
        fields = tabTwoCodes;
        resultTable.setHeaders(headers);
        resultTable.setCanClick(null);
        resultTable.setStockName(headers[0]);
        resultTable.setHasTwoRow(false);
    }

    /**
     * Reloads from offset 0 with the dates currently typed in the boxes. The request goes through
     * requestPage, which builds requests only for modes 7001 to 7004 and 7007. Because dirty is
     * cleared after sending, a second call before the next reply does nothing.
     */
    final void refreshIfDirty() {
        if (dirty) {
            startPos = 0;
            lastPos = 0;
            resultTable.clearData();
            resultTable.resetScroll();
            resultTable.postInvalidate();
            startDate = startDateEdit.getText().toString();
            endDate = endDateEdit.getText().toString();
            requestPage();
            dirty = false;
        }
    }

    /**
     * Writes the picker values back in yyyyMMdd form. startMonth is zero-based, so a month of 0
     * and a day of 5 produce "01" and "05" after pad2.
     */
    final void updateStartDateText() {
        startDateEdit.setText(pad2(startYear) + pad2(startMonth + 1) + pad2(startDay));
    }

    /**
     * Same as updateStartDateText but for the end fields, so the end box text follows the end
     * picker.
     */
    final void updateEndDateText() {
        endDateEdit.setText(pad2(endYear) + pad2(endMonth + 1) + pad2(endDay));
    }

    /**
     * Clears the table and restarts at offset 0. Only modes 401 and 511 send a new request here;
     * for any other mode the table is simply left empty.
     */
    final void resetAndReload() {
        startPos = 0;
        lastPos = 0;
        resultTable.clearData();
        resultTable.resetScroll();
        resultTable.postInvalidate();
        switch (tradingMark) {
            case 401:
                requestDebtList();
                break;
            case 511:
                requestStockStatus();
                break;
        }
    }

    private void showSelectedDetail() {
        showRowDetail(resultTable.getSelection());
    }

    /**
     * For mode 502, opens MarEntrust for the selected row with mark 102, passing the 1036 value as
     * "scode" and the 1019 value as "saccount". In the built-in codes502, 1019 sits at index 3 and
     * 1036 at index 4.
     */
    private void openMarginEntrust() {
        if (recordCount != 0) {
            int sel = resultTable.getSelection();
            int dataSize = resultTable.getDataLen();
            if (sel >= 0 && sel < dataSize) {
                String[] data = (String[]) resultTable.getData().get(sel);
                int len = fields.length;
                int idxCode = -1;
                int idxAccount = -1;
                int i = 0;
                // Scans every code so that both indexes are found; if a code appears twice, the
                // later position wins.
                while (i < len) {
                    if (fields[i].equals("1036")) {
                        idxCode = i;
                    } else if (fields[i].equals("1019")) {
                        idxAccount = i;
                    }
                    i++;
                }
                // Returns without launching when either code is missing from fields or points past
                // the end of the selected row's array.
                if (idxCode == -1 || idxAccount == -1 || idxCode >= data.length || idxAccount >= data.length) {
                    return;
                }
                String code = data[idxCode];
                String account = data[idxAccount];
                Bundle extras = new Bundle();
                extras.putInt("screenId", 1);
                extras.putString("scode", code);
                extras.putString("saccount", account);
                extras.putInt("margin_trading_mark", 102);
                launchScreenWithBundle(MarEntrust.class, extras);
            }
        }
    }

    /**
     * Used for modes 401 and 511 from onRefresh; it only forwards to showContractInfo.
     */
    private void showOrderDetail() {
        showContractInfo();
    }

    /**
     * Builds a dialog for the selected row. The dialog lists the 1042 value first, then the first
     * six header/value pairs, so both headers and the row need at least six entries. Modes 401 and
     * 511 have 18 and 12 built-in columns.
     */
    private void showContractInfo() {
        int sel = resultTable.getSelection();
        int dataSize = resultTable.getDataLen();
        if (sel >= 0 && sel < dataSize) {
            String[] data = (String[]) resultTable.getData().get(sel);
            StringBuffer msg = new StringBuffer();
            int len = fields.length;
            int idxContract = -1;
            int i = 0;
            while (i < len) {
                // Stops at the first 1042. When fields has no 1042, MarginLabels.emptyText is
                // shown in its place.
                if ("1042".equals(fields[i])) {
                    idxContract = i;
                    break;
                }
                i++;
            }

            String contractNo;
            if (idxContract != -1) {
                contractNo = data[idxContract];
            } else {
                contractNo = MarginLabels.emptyText;
            }
            msg.append("合 同 号: ").append(contractNo);
            for (int i2 = 0; i2 < 6; i2++) {
                msg.append("\n").append(headers[i2]).append(": ").append(data[i2]);
            }
            if (resultTable != null && resultTable.getData() != null) {
                new AlertDialog.Builder(this).setTitle(ResourceIds.ViewIds.dialogTitle).setMessage(msg).setPositiveButton(ResourceIds.ViewIds.confirmText, new MarginQuirysDialogListener2(this)).setNegativeButton(ResourceIds.ViewIds.cancelText, new MarginDialogCancelListener(this)).show();
            }
        }
    }

    /**
     * Mode 7006 sends function 12242 with no paging fields. Like every query here, it uses request
     * code 21000 and passes 2, the ack code onResponse's list branch checks for.
     */
    private void requestStockList() {
        TradeResponse parts = TradeHelper.createParams("12242");
        TradePacket[] items = new TradePacket[]{
            new TradePacket(parts.toBytes())
        };
        int reqCode = 21000;
        sendRequestWithProgress(new RequestPacket(items, reqCode, pageId), 2);
    }

    /**
     * Mode 7007 sends function 12412 with the date range and a page of pageSize rows starting at
     * startPos.
     */
    private void requestMarginDetail() {
        TradeResponse parts = TradeHelper.createParams("12412").put("1022", startDate).put("1023", endDate).put("1206", startPos).put("1277", pageSize);
        TradePacket[] items = new TradePacket[]{
            new TradePacket(parts.toBytes())
        };
        int reqCode = 21000;
        sendRequestWithProgress(new RequestPacket(items, reqCode, pageId), 2);
    }

    /**
     * Mode 501 is unpaged: function 12132 with 1028 fixed at "0", so onCommand's new startPos has
     * no effect on it.
     */
    private void requestMarginRate() {
        TradeResponse parts = TradeHelper.createParams("12132").put("1028", "0");
        TradePacket[] items = new TradePacket[]{
            new TradePacket(parts.toBytes())
        };
        int reqCode = 21000;
        sendRequestWithProgress(new RequestPacket(items, reqCode, pageId), 2);
    }

    /**
     * Mode 502 sends a paged request with 1019 and 1036 left empty.
     */
    private void requestAccountDetail() {
        TradeResponse parts = TradeHelper.createParams("12130").put("1019", "").put("1036", "").put("1206", startPos).put("1277", pageSize);
        TradePacket[] items = new TradePacket[]{
            new TradePacket(parts.toBytes())
        };
        int reqCode = 21000;
        sendRequestWithProgress(new RequestPacket(items, reqCode, pageId), 2);
    }

    /**
     * Mode 503 sends a paged request with 1036 empty and 1026 set to "2".
     */
    private void requestDebitFlow() {
        TradeResponse parts = TradeHelper.createParams("12138").put("1206", startPos).put("1277", pageSize).put("1036", "").put("1026", "2");
        TradePacket[] items = new TradePacket[]{
            new TradePacket(parts.toBytes())
        };
        int reqCode = 21000;
        sendRequestWithProgress(new RequestPacket(items, reqCode, pageId), 2);
    }

    /**
     * Mode 504 sends startPos twice: as a number in 1206 and as text in 1217.
     */
    private void requestRepayFlow() {
        TradeResponse parts = TradeHelper.createParams("12142").put("1206", startPos).put("1277", pageSize).put("1217", "" + startPos).put("1036", "").put("1026", "2");
        TradePacket[] items = new TradePacket[]{
            new TradePacket(parts.toBytes())
        };
        int reqCode = 21000;
        sendRequestWithProgress(new RequestPacket(items, reqCode, pageId), 2);
    }

    /**
     * Mode 505 is unpaged, with 1028 fixed at "0" like mode 501.
     */
    private void requestCreditInfo() {
        TradeResponse parts = TradeHelper.createParams("12122").put("1028", "0");
        TradePacket[] items = new TradePacket[]{
            new TradePacket(parts.toBytes())
        };
        int reqCode = 21000;
        sendRequestWithProgress(new RequestPacket(items, reqCode, pageId), 2);
    }

    /**
     * Mode 506 sends a paged request with 1028 set to "0".
     */
    private void requestBalanceDetail() {
        TradeResponse parts = TradeHelper.createParams("12126").put("1206", startPos).put("1277", pageSize).put("1028", "0");
        TradePacket[] items = new TradePacket[]{
            new TradePacket(parts.toBytes())
        };
        int reqCode = 21000;
        sendRequestWithProgress(new RequestPacket(items, reqCode, pageId), 2);
    }

    /**
     * Mode 507 sends a paged request with 1019 and 1036 left empty.
     */
    private void requestHoldings() {
        TradeResponse parts = TradeHelper.createParams("12028").put("1019", "").put("1036", "").put("1206", startPos).put("1277", pageSize);
        TradePacket[] items = new TradePacket[]{
            new TradePacket(parts.toBytes())
        };
        int reqCode = 21000;
        sendRequestWithProgress(new RequestPacket(items, reqCode, pageId), 2);
    }

    /**
     * Mode 508 sends a plain paged request. queryStockCode sends the same function number for a
     * single code.
     */
    private void requestSubjectStock() {
        TradeResponse parts = TradeHelper.createParams("12154").put("1206", startPos).put("1277", pageSize);
        TradePacket[] items = new TradePacket[]{
            new TradePacket(parts.toBytes())
        };
        int reqCode = 21000;
        sendRequestWithProgress(new RequestPacket(items, reqCode, pageId), 2);
    }

    /**
     * Mode 509 page request. Tab 1 sends 12252 and tab 2 sends 12254; any other tabType leaves the
     * function number empty.
     */
    final void requestByTab() {
        String funcId = "";
        switch (tabType) {
            case 1:
                funcId = "12252";
                break;
            case 2:
                funcId = "12254";
                break;
        }
        TradeResponse parts = TradeHelper.createParams(funcId).put("1206", startPos).put("1277", pageSize);
        TradePacket[] items = new TradePacket[]{
            new TradePacket(parts.toBytes())
        };
        int reqCode = 21000;
        sendRequestWithProgress(new RequestPacket(items, reqCode, pageId), 2);
    }

    /**
     * Mode 510 sends a plain paged request. queryStockCodeAlt sends the same function number for
     * one code.
     */
    private void requestSubjectFlow() {
        TradeResponse parts = TradeHelper.createParams("12152").put("1206", startPos).put("1277", pageSize);
        TradePacket[] items = new TradePacket[]{
            new TradePacket(parts.toBytes())
        };
        int reqCode = 21000;
        sendRequestWithProgress(new RequestPacket(items, reqCode, pageId), 2);
    }

    /**
     * Sends function 12182 for the selected row and passes 3, the ack code onResponse's order
     * branch checks for. Values are found by locating their field codes in fields, with 1212 fixed
     * at "1".
     */
    final void submitBuyOrder() {
        if (recordCount != 0) {
            int sel = resultTable.getSelection();
            int dataSize = resultTable.getDataLen();
            if (sel >= 0 && sel < dataSize) {
                String[] data = (String[]) resultTable.getData().get(sel);
                String keyRef = "";
                // Guards against rowKeys being null or shorter than the selection index; in that
                // case 1800 is sent as "".
                if (rowKeys != null && sel < rowKeys.length) {
                    keyRef = rowKeys[sel];
                }
                int len = fields.length;
                int idxCode = -1;
                int idxName = -1;
                int idxMarket = -1;
                int idxSeat = -1;
                int idxAccount = -1;
                int idxAccountType = -1;
                int idxAccountTypeAlt = -1;
                int i = 0;
                while (i < len) {
                    if (fields[i].equals("1036")) {
                        idxCode = i;
                    } else if (fields[i].equals("1037")) {
                        idxName = i;
                    } else if (fields[i].equals("1026")) {
                        idxMarket = i;
                    } else if (fields[i].equals("1042")) {
                        idxSeat = i;
                    } else if (fields[i].equals("1019")) {
                        idxAccount = i;
                    } else if (fields[i].equals("1003")) {
                        idxAccountType = i;
                    } else if (fields[i].equals("1021")) {
                        idxAccountType = i;
                    } else if (fields[i].equals("1003")) {
                        // never reached: "1003" is already matched above
                        idxAccountTypeAlt = i;
                    }
                    i++;
                }
                // A code missing from fields leaves its value as MarginLabels.emptyText. The 1026
                // value is converted through getEntrustTypeCode before sending.
                String code = MarginLabels.emptyText;
                if (idxCode != -1) {
                    code = data[idxCode];
                }
                String name = MarginLabels.emptyText;
                if (idxName != -1) {
                    name = data[idxName];
                }
                String market = MarginLabels.emptyText;
                if (idxMarket != -1) {
                    market = TradeHelper.getEntrustTypeCode(data[idxMarket]);
                }
                String seat = MarginLabels.emptyText;
                if (idxSeat != -1) {
                    seat = data[idxSeat];
                }
                String account = MarginLabels.emptyText;
                if (idxAccount != -1) {
                    account = data[idxAccount];
                }
                // Account type comes from the 1021 or 1003 column through getAccountTypeCode. When
                // neither column exists, it is derived from the 1019 value with
                // getMarketCodeByName, and the result is sent as 1021.
                String accountType;
                if (idxAccountType != -1) {
                    accountType = TradeHelper.getAccountTypeCode(data[idxAccountType]);
                } else if (idxAccountTypeAlt != -1) {
                    accountType = data[idxAccountTypeAlt];
                } else {
                    accountType = TradeHelper.getMarketCodeByName(account);
                }
                TradeResponse parts = TradeHelper.createParams("12182").put("1212", "1").put("1036", code).put("1037", name).put("1026", market).put("1042", seat).put("1019", account).put("1021", accountType).put("1800", keyRef);
                TradePacket[] items = new TradePacket[]{
                    new TradePacket(parts.toBytes())
                };
                int reqCode = 21000;
                sendRequestWithProgress(new RequestPacket(items, reqCode, pageId), 3);
            }
        }
    }

    /**
     * Mode 511 sends a paged request with 1214 set to "1". resetAndReload also calls it.
     */
    private void requestStockStatus() {
        TradeResponse parts = TradeHelper.createParams("12180").put("1214", "1").put("1206", startPos).put("1277", pageSize);
        TradePacket[] items = new TradePacket[]{
            new TradePacket(parts.toBytes())
        };
        int reqCode = 21000;
        sendRequestWithProgress(new RequestPacket(items, reqCode, pageId), 2);
    }

    /**
     * Modes 512 and 513 send unpaged requests with 1036 empty, using functions 12322 and 12324.
     */
    private void requestCashFlow1() {
        TradeResponse parts = TradeHelper.createParams("12322").put("1036", "");
        TradePacket[] items = new TradePacket[]{
            new TradePacket(parts.toBytes())
        };
        int reqCode = 21000;
        sendRequestWithProgress(new RequestPacket(items, reqCode, pageId), 2);
    }

    private void requestCashFlow2() {
        TradeResponse parts = TradeHelper.createParams("12324").put("1036", "");
        TradePacket[] items = new TradePacket[]{
            new TradePacket(parts.toBytes())
        };
        int reqCode = 21000;
        sendRequestWithProgress(new RequestPacket(items, reqCode, pageId), 2);
    }

    /**
     * Mode 401 sends a paged request with 1026 set to "2". resetAndReload also calls it.
     */
    private void requestDebtList() {
        TradeResponse parts = TradeHelper.createParams("12140").put("1026", "2").put("1036", "").put("1206", startPos).put("1277", pageSize);
        TradePacket[] items = new TradePacket[]{
            new TradePacket(parts.toBytes())
        };
        int reqCode = 21000;
        sendRequestWithProgress(new RequestPacket(items, reqCode, pageId), 2);
    }

    /**
     * Same row lookup as submitBuyOrder, but sends function 12136 and puts the account type under
     * 1003 instead of 1021.
     */
    final void submitSellOrder() {
        if (recordCount != 0) {
            int sel = resultTable.getSelection();
            int dataSize = resultTable.getDataLen();
            if (sel >= 0 && sel < dataSize) {
                String[] data = (String[]) resultTable.getData().get(sel);
                String keyRef = "";
                if (rowKeys != null && sel < rowKeys.length) {
                    keyRef = rowKeys[sel];
                }
                int len = fields.length;
                int idxCode = -1;
                int idxName = -1;
                int idxMarket = -1;
                int idxSeat = -1;
                int idxAccount = -1;
                int idxAccountType = -1;
                int idxAccountTypeAlt = -1;
                int i = 0;
                while (i < len) {
                    if (fields[i].equals("1036")) {
                        idxCode = i;
                    } else if (fields[i].equals("1037")) {
                        idxName = i;
                    } else if (fields[i].equals("1026")) {
                        idxMarket = i;
                    } else if (fields[i].equals("1042")) {
                        idxSeat = i;
                    } else if (fields[i].equals("1019")) {
                        idxAccount = i;
                    } else if (fields[i].equals("1021")) {
                        idxAccountType = i;
                    } else if (fields[i].equals("1003")) {
                        idxAccountTypeAlt = i;
                    }
                    i++;
                }
                String code = MarginLabels.emptyText;
                if (idxCode != -1) {
                    code = data[idxCode];
                }
                String name = MarginLabels.emptyText;
                if (idxName != -1) {
                    name = data[idxName];
                }
                String market = MarginLabels.emptyText;
                if (idxMarket != -1) {
                    market = TradeHelper.getEntrustTypeCode(data[idxMarket]);
                }
                String seat = MarginLabels.emptyText;
                if (idxSeat != -1) {
                    seat = data[idxSeat];
                }
                String account = MarginLabels.emptyText;
                if (idxAccount != -1) {
                    account = data[idxAccount];
                }
                // Here a 1003 column is used as-is, without conversion, when no 1021 column
                // exists.
                String accountType;
                if (idxAccountType != -1) {
                    accountType = TradeHelper.getAccountTypeCode(data[idxAccountType]);
                } else if (idxAccountTypeAlt != -1) {
                    accountType = data[idxAccountTypeAlt];
                } else {
                    accountType = TradeHelper.getMarketCodeByName(account);
                }
                TradeResponse parts = TradeHelper.createParams("12136").put("1212", "1").put("1036", code).put("1037", name).put("1026", market).put("1042", seat).put("1019", account).put("1003", accountType).put("1800", keyRef);
                TradePacket[] items = new TradePacket[]{
                    new TradePacket(parts.toBytes())
                };
                int reqCode = 21000;
                sendRequestWithProgress(new RequestPacket(items, reqCode, pageId), 3);
            }
        }
    }

    /**
     * Opens the TradeText screen with the given text under the "str" key.
     */
    private void showTextDialog(String text) {
        Bundle extras = new Bundle();
        extras.putString("str", text);
        launchScreenWithBundle(TradeText.class, extras);
    }

    /**
     * Single-code lookup for modes 508 to 510; any other mode ignores the call. Each lookup asks
     * for one row (1277 = 1) at offset 0 with 1036 set to the code.
     */
    void dispatchQuery(String code) {
        switch (tradingMark) {
            case 508:
                queryStockCode(code);
                break;
            case 509:
                queryStockCodeByTab(code);
                break;
            case 510:
                queryStockCodeAlt(code);
                break;
        }
    }

    private void queryStockCode(String code) {
        TradeResponse parts = TradeHelper.createParams("12154").put("1036", code).put("1206", 0).put("1277", 1);
        TradePacket[] items = new TradePacket[]{
            new TradePacket(parts.toBytes())
        };
        int reqCode = 21000;
        sendRequestWithProgress(new RequestPacket(items, reqCode, pageId), 2);
    }

    /**
     * Uses tabType the same way requestByTab does, so the lookup runs against the tab currently
     * selected.
     */
    private void queryStockCodeByTab(String code) {
        String funcId = "";
        switch (tabType) {
            case 1:
                funcId = "12252";
                break;
            case 2:
                funcId = "12254";
                break;
        }
        TradeResponse parts = TradeHelper.createParams(funcId).put("1036", code).put("1206", 0).put("1277", 1);
        TradePacket[] items = new TradePacket[]{
            new TradePacket(parts.toBytes())
        };
        int reqCode = 21000;
        sendRequestWithProgress(new RequestPacket(items, reqCode, pageId), 2);
    }

    private void queryStockCodeAlt(String code) {
        TradeResponse parts = TradeHelper.createParams("12152").put("1036", code).put("1206", 0).put("1277", 1);
        TradePacket[] items = new TradePacket[]{
            new TradePacket(parts.toBytes())
        };
        int reqCode = 21000;
        sendRequestWithProgress(new RequestPacket(items, reqCode, pageId), 2);
    }

    /**
     * Left-pads to two digits, so 7 becomes "07" and 12 stays "12". Four-digit years pass through
     * unchanged.
     */
    private static String pad2(int n) {
        return n >= 10 ? String.valueOf(n) : "0" + String.valueOf(n);
    }

    /**
     * Lists every value of the selected row with its header, one per line, writing "-" for null,
     * and opens the text in TradeText. headers needs at least as many entries as the row has.
     */
    private void showRowDetail(int sel) {
        if (recordCount != 0) {
            int dataSize = resultTable.getDataLen();
            if (sel >= 0 && sel < dataSize) {
                String[] data = (String[]) resultTable.getData().get(sel);
                StringBuffer msg = new StringBuffer();
                int len = data.length;
                for (int i = 0; i < len; i++) {
                    String val = data[i];
                    if (val == null) {
                        val = "-";
                    }
                    msg.append("\n").append(headers[i]).append(": ").append(val);
                }
                Bundle extras = new Bundle();
                extras.putString("str", msg.toString());
                launchScreenWithBundle(TradeText.class, extras);
            }
        }
    }

    /**
     * Maps each mode to its request. The dated modes and 7007 share requestPage, and an unlisted
     * mode sends nothing. setupViews calls it for the first page and onCommand after moving
     * startPos.
     */
    private void loadByMode(int mode) {
        switch (mode) {
            case 401:
                requestDebtList();
                break;
            case 501:
                requestMarginRate();
                break;
            case 502:
                requestAccountDetail();
                break;
            case 503:
                requestDebitFlow();
                break;
            case 504:
                requestRepayFlow();
                break;
            case 505:
                requestCreditInfo();
                break;
            case 506:
                requestBalanceDetail();
                break;
            case 507:
                requestHoldings();
                break;
            case 508:
                requestSubjectStock();
                break;
            case 509:
                requestByTab();
                break;
            case 510:
                requestSubjectFlow();
                break;
            case 511:
                requestStockStatus();
                break;
            case 512:
                requestCashFlow1();
                break;
            case 513:
                requestCashFlow2();
                break;
            case 7001:
            case 7004:
            case 7007:
            case 7002:
            case 7003:
                requestPage();
                break;
            case 7006:
                requestStockList();
                break;
        }
    }

    /**
     * Mode 7007 is delegated to requestMarginDetail. Modes 7001 to 7004 build their parameters
     * here and all add 1552 = "1".
     */
    public void requestPage() {
        TradeResponse parts = null;
        if (tradingMark == 7007) {
            requestMarginDetail();
        } else {
            switch (tradingMark) {
                case 7001:
                    parts = TradeHelper.createParams("12144").put("1022", startDate).put("1023", endDate).put("1206", startPos).put("1277", pageSize).put("1026", "2").put("1552", "1");
                    break;
                case 7002:
                    parts = TradeHelper.createParams("12146").put("1022", startDate).put("1023", endDate).put("1206", startPos).put("1277", pageSize).put("1026", "2").put("1552", "1");
                    break;
                case 7003:
                    // Mode 7003 also sends 1028 = 0 and an empty 1026 in place of the "2" used by
                    // 7001 and 7002.
                    parts = TradeHelper.createParams("12148").put("1022", startDate).put("1023", endDate).put("1206", startPos).put("1277", pageSize).put("1028", 0).put("1026", "").put("1552", "1");
                    break;
                case 7004:
                    // Mode 7004 sends only the date range, without paging fields.
                    parts = TradeHelper.createParams("12320").put("1022", startDate).put("1023", endDate).put("1552", "1");
                    break;
            }
            TradePacket[] items = new TradePacket[]{
                new TradePacket(parts.toBytes())
            };
            int reqCode = 21000;
            sendRequestWithProgress(new RequestPacket(items, reqCode, pageId), 2);
        }
    }

    /**
     * Order matters here. The extras must be present, and headers and fields come from the mode
     * before resultTable receives them; headers[0] is read, so the mode needs a non-empty title
     * list. The date row, tabs and bottom box are set up before the first request, so requestPage
     * sees the default dates and requestByTab sees the chosen tab.
     */
    @Override
    public void setupViews() {
        tradingMark = getIntent().getExtras().getInt("margin_trading_mark");
        headers = getColumnsForMode(tradingMark);
        fields = getCodesForMode(tradingMark);
        setContentView(ResourceIds.LayoutIds.marginQuery);
        titleBar = (CustomTitle) findViewById(ResourceIds.StringIds.customTitle);
        String title = MarginLabels.getTitle(tradingMark);
        titleBar.setTitle(title);
        tableLayout = (TableLayout) findViewById(ResourceIds.StringIds.dateTable);
        startDateEdit = (EditText) findViewById(ResourceIds.StringIds.startDateEdit);
        endDateEdit = (EditText) findViewById(ResourceIds.StringIds.endDateEdit);
        queryButton = (Button) findViewById(ResourceIds.StringIds.queryButton);
        tabLayout = (LinearLayout) findViewById(ResourceIds.StringIds.tabLayout);
        tabOneButton = (Button) findViewById(ResourceIds.StringIds.tabOneButton);
        tabTwoButton = (Button) findViewById(ResourceIds.StringIds.tabTwoButton);
        resultTable = (TableLayoutTrade) findViewById(ResourceIds.StringIds.resultTable);
        resultTable.setHeaders(headers);
        resultTable.setCanClick(null);
        resultTable.setStockName(headers[0]);
        resultTable.setHasTwoRow(false);
        bottomLayout = (LinearLayout) findViewById(ResourceIds.StringIds.bottomLayout);
        bottomEdit = (EditText) findViewById(ResourceIds.StringIds.bottomEdit);
        bottomButton = (Button) findViewById(ResourceIds.StringIds.bottomButton);
        setupDateRow();
        setupTab509();
        setupTabVisibility();
        loadByMode(tradingMark);
    }

    @Override
    public void handleMenuItem(int itemId) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onGestureEvent(MotionEvent event) {
    }

    /**
     * Ack code -1369 is ignored entirely, and a null item array shows a connection error.
     * Otherwise code 2 is a list reply and code 3 an order reply. pending is cleared after any
     * code in this branch.
     */
    @Override
    public void onResponse(Response response) {
        resultTable.setMoreInfo(false);
        TradePacket[] items = response.getItems();
        if (response.getAckCode() != -1369) {
            if (items == null) {
                showInfoDialog("　　连接失败，请重试!");
            } else {
                // dirty is set before parsing, so even a failed list reply lets refreshIfDirty
                // reload later.
                if (response.getAckCode() == 2) {
                    dirty = true;
                    if (items == null) {
                        showInfoDialog("　　连接失败，请重试!");
                        return;
                    }
                    TradeResponse resp = TradeResponse.parse(items[0].getData());
                    if (!resp.isSuccess()) {
                        showInfoDialog(resp.getMessage());
                        return;
                    }
                    // With zero rows, a silent lookup reports it in a dialog; otherwise the table
                    // is told to paint "-无记录-".
                    recordCount = resp.getRowCount();
                    if (recordCount == 0) {
                        if (silentQuery) {
                            showInfoDialog("无记录");
                            return;
                        }
                        resultTable.setIsPaintNoDataText(true);
                        resultTable.setNoDataText("-无记录-");
                        resultTable.postInvalidate();
                        return;
                    }
                    // Grids are sized to headers.length columns. A field that is missing or throws
                    // while being read becomes "-".
                    rowKeys = new String[recordCount];
                    rows = (String[][]) Array.newInstance(String.class, recordCount, headers.length);
                    rowColors = (int[][]) Array.newInstance(Integer.TYPE, recordCount, headers.length);
                    StringBuilder hint = new StringBuilder();
                    if (recordCount > 0) {
                        // totalLength comes from field 1289 of the reply and is later passed to
                        // setAllLength.
                        totalLength = resp.getInt("1289");
                        rows = (String[][]) Array.newInstance(String.class, recordCount, headers.length);
                        for (int i2 = 0; i2 < recordCount; i2++) {
                            for (int j = 0; j < headers.length; j++) {
                                try {
                                    rows[i2][j] = resp.getString(i2, fields[j]).trim();
                                } catch (Exception e) {
                                    rows[i2][j] = "-";
                                }
                                String cur = rows[i2][j];
                                if (fields[j].equals("1021")) {
                                    TradeHelper.getAccountTypeName(cur);
                                }
                                // hint collects "title:\tvalue" lines and is only shown in the
                                // single-row silent case.
                                hint.append(headers[j]).append(":\t").append(rows[i2][j]).append("\n");
                                try {
                                    // Each row's 1800 value is stored for the submit methods, or
                                    // "" when it cannot be read.
                                    rowKeys[i2] = resp.getString(i2, "1800").trim();
                                } catch (Exception e2) {
                                    rowKeys[i2] = "";
                                }
                            }
                        }
                        // A silent lookup with more than one row resets paging to offset 0 and
                        // clears the table before the new rows go in.
                        if (silentQuery) {
                            // a single match is shown as text instead of in the table
                            if (recordCount == 1) {
                                silentQuery = false;
                                showTextDialog(hint.toString());
                                return;
                            }
                            startPos = 0;
                            lastPos = 0;
                            resultTable.clearData();
                            resultTable.resetScroll();
                            resultTable.postInvalidate();
                        }
                        // fillRows must run after rowColors has been allocated above, since it
                        // writes into that grid.
                        lastResponse = resp;
                        fillRows(resp);
                        resultTable.setAllLength(totalLength);
                        resultTable.setSendId(startPos);
                        resultTable.setFields(fields);
                        resultTable.setRows(1, rows, rowColors);
                        resultTable.setLoadMoreEnabled(false);
                        // Scrolls according to which way the offset moved. A forward page (say
                        // lastPos 0, startPos 20) scrolls down only once the table holds at least
                        // 50 rows, and a backward page scrolls up. A reload at the same offset
                        // does not scroll; lastPos then records this offset.
                        if (startPos != lastPos) {
                            if (startPos > lastPos) {
                                if (resultTable.getDataLen() >= 50) {
                                    resultTable.scrollDownPage();
                                }
                            } else {
                                resultTable.scrollUpPage();
                            }
                        }
                        lastPos = startPos;
                    }
                } else if (response.getAckCode() == 3) {
                    if (items == null) {
                        showInfoDialog("　　连接失败，请重试!");
                        return;
                    }
                    TradeResponse resp2 = TradeResponse.parse(items[0].getData());
                    if (!resp2.isSuccess()) {
                        showInfoDialog(resp2.getMessage());
                        return;
                    }
                    recordCount = resp2.getRowCount();
                    if (recordCount == 0) {
                        resultTable.setNoDataText("-无记录-");
                        resultTable.postInvalidate();
                        return;
                    }
                    String msg = resp2.getString(0, "1208");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("撤单").setMessage(msg);
                    String ok = "确定";
                    builder.setPositiveButton(ok, new MarginQuirysDialogListener(this)).setOnCancelListener(new MarginQuirysCancelListener(this)).show();
                }
                pending = false;
            }
        }
    }

    /**
     * Colours every cell by TradeHelper.selectFlag(row, column). It relies on rowColors already
     * being sized recordCount by headers.length; the response argument is not read.
     */
    protected void fillRows(TradeResponse response) {
        for (int i = 0; i < recordCount; i++) {
            rowColors[i][0] = TradeHelper.selectFlag(i, 0);
            for (int i2 = 1; i2 < headers.length; i2++) {
                rowColors[i][i2] = TradeHelper.selectFlag(i, i2);
            }
        }
    }

    /**
     * Marks the screen dirty so refreshIfDirty will reload after a failed request.
     */
    @Override
    public void onError(Exception exception) {
        if (!dirty) {
            dirty = true;
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void releaseResources() {
    }

    /**
     * Command 2 pages back by 10 from the table's begin id, clamped at 0: a begin id of 25 gives
     * startPos 15, and 8 gives 0. Nothing is sent when already at offset 0. pending is set for
     * every command.
     */
    @Override
    public void onCommand(int command) {
        if (command == 2) {
            if (startPos != 0) {
                queueRequest(pendingRequest);
                pageSize = 10;
                if (resultTable.getBeginId() - pageSize > 0) {
                    startPos = resultTable.getBeginId() - pageSize;
                } else {
                    startPos = 0;
                }
                loadByMode(tradingMark);
            }
        } else if (command == 3 && resultTable.getData() != null && resultTable.hasMoreData()) {
            // Command 3 pages forward only while the table reports more data; startPos becomes the
            // end id plus one, so an end id of 19 requests from 20.
            queueRequest(pendingRequest);
            startPos = resultTable.getEndId() + 1;
            pageSize = 10;
            loadByMode(tradingMark);
        }
        pending = true;
    }

    /**
     * Error code 0 means both dates are empty, 1 means a date is incomplete, and any other value
     * means the start is later than the end.
     */
    public void showDateRangeError(int errorCode) {
        if (errorCode == 0) {
            showInfoDialog("　　起始日期和结束日期都必须填写。");
        } else if (errorCode == 1) {
            showInfoDialog("　　起始日期、结束日期未填写完整。");
        } else {
            showInfoDialog("　　起始日期不能比结束日期晚。");
        }
    }

    @Override
    public boolean canRefresh() {
        return false;
    }

    /**
     * The row action depends on the mode: a contract dialog for 401 and 511, the entrust screen
     * for 502, and the full row text for every other mode.
     */
    @Override
    public void onRefresh() {
        switch (tradingMark) {
            case 401:
            case 511:
                showOrderDetail();
                break;
            case 502:
                openMarginEntrust();
                break;
            default:
                showSelectedDetail();
                break;
        }
    }

    /**
     * Returns the title list for a mode, or null for an unlisted mode; 7007 uses the spare pair.
     */
    public String[] getColumnsForMode(int mode) {
        switch (mode) {
            case 401:
                return columns401;
            case 501:
                return columns501;
            case 502:
                return columns502;
            case 503:
                return columns503;
            case 504:
                return columns504;
            case 505:
                return columns505;
            case 506:
                return columns506;
            case 507:
                return columns507;
            case 508:
                return columns508;
            case 509:
                return columns509;
            case 510:
                return columns510;
            case 511:
                return columns511;
            case 512:
                return columns512;
            case 513:
                return columns513;
            case 7001:
                return columns7001;
            case 7002:
                return columns7002;
            case 7003:
                return columns7003;
            case 7004:
                return columns7004;
            case 7006:
                return columns7006;
            case 7007:
                return spareColumns;
            default:
                return null;
        }
    }

    /**
     * Must stay in step with getColumnsForMode: the same modes, each returning the code array
     * paired by index with that mode's title list.
     */
    public String[] getCodesForMode(int mode) {
        switch (mode) {
            case 401:
                return codes401;
            case 501:
                return codes501;
            case 502:
                return codes502;
            case 503:
                return codes503;
            case 504:
                return codes504;
            case 505:
                return codes505;
            case 506:
                return codes506;
            case 507:
                return codes507;
            case 508:
                return codes508;
            case 509:
                return codes509;
            case 510:
                return codes510;
            case 511:
                return codes511;
            case 512:
                return codes512;
            case 513:
                return codes513;
            case 7001:
                return codes7001;
            case 7002:
                return codes7002;
            case 7003:
                return codes7003;
            case 7004:
                return codes7004;
            case 7006:
                return codes7006;
            case 7007:
                return spareCodes;
            default:
                return null;
        }
    }

    /**
     * Listener objects for the two pickers; onCreateDialog attaches them for ids 0 and 1.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new MarginQuirysDateListener(this);
    private DatePickerDialog.OnDateSetListener endDateListener = new MarginDateListener(this);

    /**
     * Id 0 builds the start picker and id 1 the end picker, seeded from the year, month and day
     * fields set in initDates; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                DatePickerDialog picker = new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
                picker.setTitle("请选择开始日期");
                return picker;
            case 1:
                DatePickerDialog picker2 = new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
                picker2.setTitle("请选择结束日期");
                return picker2;
            default:
                return null;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns false, so touch events reaching the activity are not consumed here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
