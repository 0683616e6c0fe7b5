/*
 * Runs a paged table query, function 12074, and shows the rows in a TableLayoutTrade. setupViews
 * reads the "type" and "scode" extras, using "" when either is missing, configures the table, and
 * sends the first query. sendQuery packs the code, start index, row count and type into one
 * TradePacket and sets requesting. onResponse turns an ack-2 reply into tableData, filling it row
 * by row and field by field, and into per-cell colours, hands both to the table, and scrolls
 * according to whether the start index moved forward or back. onCommand moves the window by ten
 * rows. onError turns an outstanding request into a timeout toast that initData shows once.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;

/**
 * Paged list for function 12074, filtered by stock code and type; column order comes from
 * TradeLogin.keys12075 and field12075Values.
 */
public class ThreeMarketTable extends WindowsManager {
    public String[][] tableData = null;
    protected boolean firstLoad = true;
    public int[][] tableColors = null;
    protected int rowCount = 0;
    protected int currentPage = 0;
    protected int totalLength = 0;
    /**
     * Starts at the global page size; both paging commands replace it with 10.
     */
    private int requestCount = GlobalState.tradePageSize;
    /**
     * beginId is sent as the start index "1206"; lastBeginId keeps the start of the last shown
     * page so onResponse can tell which way to scroll.
     */
    private int beginId = 0;
    private int lastBeginId = 0;
    private byte queryFlag = 1;
    protected TradeResponse resp;
    /**
     * headers and fields are parallel: column j shows headers[j] and is filled from fields[j]. The
     * loops run to headers.length, so fields must be at least that long.
     */
    private String[] headers = TradeLogin.values12075;
    private String[] fields = TradeLogin.keys12075;
    private String type = "";
    private String stockCode = "";
    /**
     * requesting is set whenever a query goes out and cleared by a handled reply; onError only
     * sets timedOut while it is set.
     */
    private boolean requesting = false;
    private boolean timedOut = false;
    private TableLayoutTrade table;
    private CustomTitle titleView;

    @Override
    public void buildMenu(Menu menu) {
        inflateMenu(ResourceIds.MenuIds.table_with_look_menu, menu);
    }

    @Override
    public boolean canRefresh() {
        return false;
    }

    /**
     * Gives every cell of the current result a colour flag from TradeHelper.selectFlag(row,
     * column). tableColors must already be sized rowCount by headers.length, as onResponse does
     * before calling this.
     */
    protected void fillResultArrays(TradeResponse response) {
        for (int i = 0; i < this.rowCount; i++) {
            this.tableColors[i][0] = TradeHelper.selectFlag(i, 0);
            for (int j = 1; j < this.headers.length; j++) {
                this.tableColors[i][j] = TradeHelper.selectFlag(i, j);
            }
        }
    }

    @Override
    public void handleMenuItem(int index) {
        // The refresh item does not reload data: onRefresh opens the selected row as text.
        if (index == ResourceIds.StringIds.menu_refresh) {
            onRefresh();
        } else if (index == ResourceIds.StringIds.table_item_look) {
            // The query panel comes back here with the type and code it picked.
            Bundle bed = new Bundle();
            bed.putString("scode", this.stockCode);
            launchScreenWithBundle(ThreeMarketLook.class, bed);
            finish();
        }
    }

    @Override
    public void onError(Exception exception) {
        // An error with no query outstanding is ignored, so no timeout toast is queued for it.
        if (this.requesting) {
            this.timedOut = true;
            this.requesting = false;
        }
    }

    @Override
    public void onGestureEvent(MotionEvent event) {
    }

    @Override
    public void onResponse(Response response) {
        // The table's more-info state is turned off for every reply before it is checked,
        // including failed ones.
        this.table.setMoreInfo(false);
        TradePacket[] t = response.getItems();
        // Replies with ack code -1369 are skipped entirely and leave requesting unchanged.
        if (response.getAckCode() != -1369) {
            // A reply with no items only shows a "connection failed" toast; requesting stays set.
            if (t == null) {
                Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // Only ack 2, the value sendQuery sends with its request, is parsed. Other acks
                // that carry items just clear requesting further down.
                if (response.getAckCode() == 2) {
                    if (t == null) {
                        Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                    TradeResponse tradeResponse = TradeResponse.parse(t[0].getData());
                    // A failed trade reply shows its message and returns before requesting is
                    // cleared.
                    if (!tradeResponse.isSuccess()) {
                        showInfoDialog(tradeResponse.getMessage());
                        return;
                    }
                    this.rowCount = tradeResponse.getRowCount();
                    // With zero rows the table shows the "no records" text, and the arrays from
                    // the previous page are kept.
                    if (this.rowCount == 0) {
                        this.table.setNoDataText("-无记录-");
                        this.table.postInvalidate();
                        return;
                    }
                    this.tableData = new String[this.rowCount][this.headers.length];
                    this.tableColors = new int[this.rowCount][this.headers.length];
                    if (this.rowCount > 0) {
                        // "1289" is the total number of rows the server holds; the table uses it
                        // to decide whether more pages exist.
                        this.totalLength = tradeResponse.getInt("1289");
                        this.tableData = new String[this.rowCount][this.headers.length];
                        for (int i = 0; i < this.rowCount; i++) {
                            for (int j = 0; j < this.headers.length; j++) {
                                try {
                                    // A missing or unreadable field is shown as "-" instead of
                                    // aborting the whole table.
                                    this.tableData[i][j] = tradeResponse.getString(i, this.fields[j]).trim();
                                } catch (Exception e) {
                                    this.tableData[i][j] = "-";
                                }
                            }
                        }
                        this.resp = tradeResponse;
                        fillResultArrays(tradeResponse);
                        this.table.setAllLength(this.totalLength);
                        this.table.setSendId(this.beginId);
                        this.table.setFields(this.fields);
                        this.table.setRows(1, this.tableData, this.tableColors);
                        this.table.setLoadMoreEnabled(false);
                        // The table scrolls only when the start index changed. For example, going
                        // from lastBeginId 0 to beginId 20 scrolls down, but only if the table
                        // holds at least 50 rows. Going from 20 back to 10 scrolls up, and an
                        // unchanged index does not scroll.
                        if (this.beginId != this.lastBeginId) {
                            if (this.beginId > this.lastBeginId) {
                                if (this.table.getDataLen() >= 50) {
                                    this.table.scrollDownPage();
                                }
                            } else {
                                this.table.scrollUpPage();
                            }
                        }
                        // Recording the start here lets the next reply compare against this page.
                        this.lastBeginId = this.beginId;
                    }
                }
                this.requesting = false;
            }
        }
    }

    public void sendQuery(boolean isRefresh) {
        // The code, start index, row count and type go out as "1036", "1206", "1277" and "1026".
        TradeResponse params = TradeHelper.createParams("12074").put("1036", this.stockCode).put("1206", this.beginId).put("1277", this.requestCount).put("1026", this.type);
        TradePacket[] out = new TradePacket[1];
        out[0] = new TradePacket(params.toBytes());
        // isRefresh is true only for the first load from setupViews; the paging commands pass
        // false.
        sendRequestConditional(isRefresh, new RequestPacket(out, 21000, this.pageId), 2);
        this.requesting = true;
    }

    @Override
    public void initData() {
        // The timeout toast appears once per error, because the flag is cleared straight after it
        // is shown.
        if (this.timedOut) {
            showToast(1);
            this.timedOut = false;
        }
        if (this.table != null) {
            this.table.postInvalidate();
        }
    }

    @Override
    public void setupViews() {
        Bundle bed = getIntent().getExtras();
        if (bed != null) {
            this.type = bed.getString("type");
            this.stockCode = bed.getString("scode");
        }
        // Missing extras give null here; using "" keeps null out of the request fields.
        if (this.type == null) {
            this.type = "";
        }
        if (this.stockCode == null) {
            this.stockCode = "";
        }
        this.pageId = 3056;
        setContentView(ResourceIds.LayoutIds.three_market_table);
        this.titleView = (CustomTitle) findViewById(ResourceIds.StringIds.custom_title);
        this.titleView.setTitle("意向行情查询");
        this.table = (TableLayoutTrade) findViewById(ResourceIds.StringIds.trade_table);
        this.table.setHeaders(this.headers);
        this.table.setCanClick(null);
        this.table.setStockName(this.headers[0]);
        this.table.setHasTwoRow(false);
        // The first page is requested as soon as the views exist, with the global page size.
        sendQuery(true);
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Search key is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            launchScreen(SearchStockScreen.class);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onCommand(int cmd) {
        // 2: previous page, 3: next page
        if (cmd == 2) {
            // Previous page starts ten rows before the table's current begin index, but not below
            // zero. For example, begin 25 gives 15, and begin 6 gives 0.
            if (this.beginId != 0) {
                queueRequest(this.pendingRequest);
                this.requestCount = 10;
                this.beginId = this.table.getBeginId() - this.requestCount > 0 ? this.table.getBeginId() - this.requestCount : 0;
                sendQuery(false);
            }
        } else if (cmd == 3 && this.table.getData() != null && this.table.hasMoreData()) {
            queueRequest(this.pendingRequest);
            this.beginId = this.table.getEndId() + 1;
            this.requestCount = 10;
            sendQuery(false);
        }
        // requesting is set for every command, including ones that sent no query.
        this.requesting = true;
    }

    /**
     * Code 0 means "querying", 1 means timeout and 2 means "no data"; any other value shows
     * nothing.
     */
    public void showToast(int t) {
        Toast toast;
        if (t == 0) {
            toast = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        if (t == 1) {
            toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        if (t == 2) {
            toast = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void onRefresh() {
        int line;
        // Works only when the last reply had rows and the table's selection lies within 0 to
        // getDataLen() - 1.
        if (this.rowCount != 0) {
            line = this.table.getSelection();
            int size = this.table.getDataLen();
            if (line >= 0 && line < size) {
                String[] dataValue = (String[]) this.table.getData().get(line);
                StringBuffer buffer = new StringBuffer();
                // Builds one "\nheader: value" line per cell, with null shown as "-". For example,
                // headers {H0, H1} and row {"x", null} give "\nH0: x\nH1: -". A row longer than
                // headers would run past headers.
                for (int i = 0; i < dataValue.length; i++) {
                    String value = dataValue[i];
                    if (value == null) {
                        value = "-";
                    }
                    buffer.append("\n");
                    buffer.append(this.headers[i]).append(": ");
                    buffer.append(value);
                }
                Bundle bed = new Bundle();
                bed.putString("str", buffer.toString());
                // The text is handed to TradeText under the "str" key.
                launchScreenWithBundle(TradeText.class, bed);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns false, so this screen itself does not consume touch events.
        return false;
    }
}
