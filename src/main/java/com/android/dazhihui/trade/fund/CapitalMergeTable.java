/*
 * Requests the capital-account list when the screen is built and shows each returned row as a
 * read-only table row. setupViews prepares the table and then calls initPopup, whose request is
 * tagged with ack code 2; onResponse matches that code and fills data (one string per header) and
 * intData (one flag per cell) before handing both to the table. The requesting and pendingToast
 * flags connect a failed request in onError to a timeout toast that initData shows later. The
 * detail menu item goes through onRefresh, which formats the selected row as header: value lines
 * and opens TradeText with them.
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

import java.lang.reflect.Array;

/**
 * Screen listing each capital account's details as a read-only table, filled from one "12092"
 * request whose columns follow TradeLogin.keys12093.
 */
public class CapitalMergeTable extends WindowsManager {
    private CustomTitle title;
    private TableLayoutTrade table;
    private int functionId = GlobalState.tradeFunctionId;
    /**
     * Compared with lastSendId after rows are loaded to decide whether the table scrolls down,
     * scrolls up or stays put.
     */
    private int sendId = 0;
    private int lastSendId = 0;
    private byte sortMode = 1;
    /**
     * Column titles and response field keys are parallel: headers[j] labels the value read with
     * fieldNames[j], and headers.length sets the column count of data and intData.
     */
    private String[] headers = TradeLogin.values12093;
    private String[] fieldNames = TradeLogin.keys12093;
    protected boolean enabled = true;
    protected TradeResponse result;
    protected int rowCount = 0;
    protected int pageIndex = 0;
    protected int pageSize = 0;
    public String[][] data = (String[][])null;
    public int[][] intData = (int[][])null;
    /**
     * Set by onError only while a request is outstanding, and consumed by initData, which shows
     * the timeout toast once and then clears it.
     */
    private boolean pendingToast = false;
    private boolean requesting = false;

    public void initPopup()
    {
        // The request carries only the function code. The ack code 2 passed below is the value
        // onResponse switches on to recognise the reply.
        TradeResponse localCapitalTableRequest = TradeHelper.createParams("12092");
        TradePacket[] packets = { new TradePacket(localCapitalTableRequest.toBytes()) };
        sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 2);
        this.requesting = true;
    }

    @Override
    public void setupViews() {
        // pageId is set before initPopup runs, because the RequestPacket built there reads it.
        pageId = 3056;
        setContentView(ResourceIds.LayoutIds.capital_merge_table);
        title = (CustomTitle) findViewById(ResourceIds.StringIds.custom_title);
        title.setTitle("资金账号明细");
        table = (TableLayoutTrade) findViewById(ResourceIds.StringIds.trade_table);
        table.setHeaders(headers);
        table.setCanClick(null);
        table.setStockName(headers[0]);
        table.setHasTwoRow(false);
        // Sent last, after the table exists, because onResponse writes the results into table.
        initPopup();
    }

    @Override
    public void initData() {
        if (pendingToast) {
            showToast(1);
            pendingToast = false;
        }
        if (table != null)
            table.postInvalidate();
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void handleMenuItem(int item) {
        // The detail item reuses onRefresh, which opens the selected row's details rather than
        // reloading the list.
        if (item == ResourceIds.StringIds.menu_detail)
            onRefresh();
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onGestureEvent(MotionEvent event) {
    }

    @Override
    public void onResponse(Response response) {
        // A response with this ack code returns before anything else happens, so requesting stays
        // set.
        int err = -1369;
        this.table.setMoreInfo(false);
        final TradePacket[] packets = response.getItems();
        if (response.getAckCode() == err) {
            return;
        }
        // A null item array means the reply brought no data. The toast is shown and requesting is
        // still cleared at the end.
        if (packets == null) {
            Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            switch (response.getAckCode()) {
                case 2:
                    if (packets == null) {
                        Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                    TradeResponse localCapitalTableResponse = TradeResponse.parse(packets[0].getData());
                    if (!localCapitalTableResponse.isSuccess()) {
                        showInfoDialog(localCapitalTableResponse.getMessage());
                        return;
                    }
                    this.rowCount = localCapitalTableResponse.getRowCount();
                    // With zero rows the table shows a placeholder text, and the method returns
                    // before requesting is cleared.
                    if (this.rowCount == 0) {
                        this.table.setNoDataText("-无记录-");
                        this.table.postInvalidate();
                        return;
                    }
                    int[] sizeStr = {this.rowCount, headers.length};
                    data = (String[][]) Array.newInstance(String.class, sizeStr);
                    int[] sizeInt = {rowCount, headers.length};
                    intData = ((int[][]) Array.newInstance(Integer.TYPE, sizeInt));
                    if (rowCount > 0) {
                        int[] sizeData = {rowCount, headers.length};
                        data = ((String[][]) Array.newInstance(String.class, sizeData));
                        for (int i = 0; i < rowCount; i++)
                            for (int j = 0; j < headers.length; j++)
                                try
                                {
                                    // Any exception while reading or trimming a field puts "-" in
                                    // that cell, so the rest of the row still fills.
                                    data[i][j] = localCapitalTableResponse.getString(i, fieldNames[j]).trim();
                                }
                                catch (Exception exception)
                                {
                                    data[i][j] = "-";
                                }
                        result = localCapitalTableResponse;
                        // Needs intData to be already allocated as rowCount by headers.length,
                        // which the lines above do.
                        fillIntData(localCapitalTableResponse);
                        table.setAllLength(rowCount);
                        table.setSendId(sendId);
                        table.setFields(fieldNames);
                        table.setRows(1, data, intData);
                        table.setLoadMoreEnabled(false);
                        // Starting from sendId 0 and lastSendId 0, no scrolling happens. A larger
                        // sendId scrolls down only when the table holds 50 or more rows; a smaller
                        // one scrolls up.
                        if (sendId != lastSendId)
                            if (sendId > lastSendId) {
                                if (table.getDataLen() >= 50)
                                    table.scrollDownPage();
                            }
                            else
                                table.scrollUpPage();
                        lastSendId = sendId;
                    }
                    break;
            }
            requesting = false;
        }
    }

    /**
     * Sets each cell's flag from TradeHelper.selectFlag(row, column), using only the row and
     * column indices.
     */
    protected void fillIntData(TradeResponse response)
    {
        for (int i = 0; i < this.rowCount; i++) {
            this.intData[i][0] = TradeHelper.selectFlag(i, 0);
            for (int j = 1; j < this.headers.length; j++)
                this.intData[i][j] = TradeHelper.selectFlag(i, j);
        }
    }

    @Override
    public void onError(Exception e) {
        // An error counts only when a request is outstanding; the toast is deferred to initData
        // instead of being shown here.
        if (requesting) {
            pendingToast = true;
            requesting = false;
        }
    }

    @Override
    public boolean canRefresh() {
        return false;
    }

    @Override
    public void onRefresh() {
        // Does nothing before rows have loaded, or when the selection lies outside 0 to
        // getDataLen()-1.
        if (rowCount != 0) {
            int selectedPos = table.getSelection();
            int rowLen = table.getDataLen();
            if (selectedPos >= 0 && selectedPos < rowLen) {
                String[] rowData = (String[])table.getData().get(selectedPos);
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < rowData.length; i++) {
                    String value = rowData[i];
                    if (value == null) {
                        value = "-";
                    }
                    // Pairs each value with headers[i] by position, so a row needs no more cells
                    // than there are headers. For example, a row {"A1", null} under headers
                    // {"Account", "Balance"} gives "\nAccount: A1\nBalance: -".
                    buffer.append("\n").append(headers[i]).append(": ").append(value);
                }
                Bundle bundle = new Bundle();
                bundle.putString("str", buffer.toString());
                launchScreenWithBundle(TradeText.class, bundle);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key still goes on to the superclass after the search
        // screen is launched.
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
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Ids 0, 1 and 2 each show a short centred toast; any other id shows nothing.
     */
    public void showToast(int msgId)
    {
        Toast toast;
        if (msgId == 0) {
            toast = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        if (msgId == 1) {
            toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        if (msgId == 2) {
            toast = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
