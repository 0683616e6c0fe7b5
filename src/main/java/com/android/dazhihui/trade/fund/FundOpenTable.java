/*
 * Activity that loads rows with request "11926" and shows them in a TableLayoutTrade, using
 * headers and field keys taken from TradeLogin. setupViews sends the first request with a dialog.
 * onResponse parses the first packet into dataRows and colors and pushes them to the table, then
 * scrolls it by comparing the new start offset with the last one. onCommand pages backward or
 * forward in 10-row requests. onRefresh, also reached from the detail menu item, opens TradeText
 * with the selected row; errors that arrive during a request are shown as a timeout toast on the
 * next initData.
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
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;

import java.lang.reflect.Array;

public class FundOpenTable extends WindowsManager {
    private TableLayoutTrade table;
    private CustomTitle title;
    protected TradeResponse response;
    /**
     * Starts at GlobalState.tradePageSize; both paging commands switch it to 10.
     */
    private int pageSize = GlobalState.tradePageSize;
    /**
     * Row offset sent as "1206"; lastStartId keeps the previous offset so onResponse can tell
     * which way to scroll.
     */
    private int startId = 0;
    private int lastStartId = 0;
    private byte sortMode = 1;
    private String[] headers = TradeLogin.values11927;
    private String[] fields = TradeLogin.keys11927;
    protected boolean autoRefresh = true;
    protected int rowCount = 0;
    protected int pageIndex = 0;
    protected int totalCount = 0;
    /**
     * Stays null until the first successful non-empty response; indexed [row][column] with columns
     * aligned to headers and fields.
     */
    public String[][] dataRows = (String[][]) null;
    public int[][] colors = (int[][]) null;
    /**
     * Set by onError when a request was in flight, and cleared by initData after the toast.
     */
    private boolean errorPending = false;
    private boolean requesting = false;

    /**
     * Sets every cell of the first rowCount rows from TradeHelper.selectFlag(row, column), so
     * colors must already hold rowCount rows of headers.length entries.
     */
    protected void fillValues(TradeResponse response1) {
        for (int i = 0; i < this.rowCount; i++) {
            this.colors[i][0] = TradeHelper.selectFlag(i, 0);
            for (int j = 1; j < this.headers.length; j++) {
                this.colors[i][j] = TradeHelper.selectFlag(i, j);
            }
        }
    }

    @Override
    public void setupViews() {
        // pageId must be set before queryAccounts, which puts it into the RequestPacket.
        this.pageId = 3056;
        setContentView(ResourceIds.LayoutIds.tradeTable);
        this.title = (CustomTitle) findViewById(ResourceIds.StringIds.title);
        this.title.setTitle("基金账户");
        this.table = (TableLayoutTrade) findViewById(ResourceIds.StringIds.table);
        this.table.setHeaders(this.headers);
        this.table.setCanClick(null);
        this.table.setStockName(this.headers[0]);
        this.table.setHasTwoRow(false);
        // The first load passes true to sendRequestConditional, while paging passes false.
        queryAccounts(true);
    }

    @Override
    public void handleMenuItem(int item) {
        // The detail item reuses onRefresh, which shows the selected row's fields.
        if (item == ResourceIds.StringIds.detailItem) {
            onRefresh();
        }
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onGestureEvent(MotionEvent event) {
    }

    @Override
    public void onResponse(Response response1) {
        // The more-info indicator is cleared on every response, before any checks.
        this.table.setMoreInfo(false);
        TradePacket[] warps = response1.getItems();
        // A response with ack code -1369 is skipped entirely and leaves requesting unchanged.
        if (response1.getAckCode() != -1369) {
            if (warps == null) {
                Toast msg = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
                msg.setGravity(Gravity.CENTER, 0, 0);
                msg.show();
                return;
            } else if (response1.getAckCode() == 2) {
                if (warps == null) {
                    Toast msg2 = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
                    msg2.setGravity(Gravity.CENTER, 0, 0);
                    msg2.show();
                    return;
                }
                TradeResponse warp = TradeResponse.parse(warps[0].getData());
                if (warp.isSuccess()) {
                    this.rowCount = warp.getRowCount();
                    // An empty result shows the no-record text and returns before the arrays are
                    // reallocated.
                    if (this.rowCount == 0) {
                        this.table.setNoDataText("-无记录-");
                        this.table.postInvalidate();
                        return;
                    }
                    this.dataRows = (String[][]) Array.newInstance(String.class, this.rowCount, this.headers.length);
                    this.colors = (int[][]) Array.newInstance(Integer.TYPE, this.rowCount, this.headers.length);
                    if (this.rowCount > 0) {
                        // Field "1289" gives the full row count, which the table uses as its total
                        // length.
                        this.totalCount = warp.getInt("1289");
                        this.dataRows = (String[][]) Array.newInstance(String.class, this.rowCount, this.headers.length);
                        for (int i = 0; i < this.rowCount; i++) {
                            for (int j = 0; j < this.headers.length; j++) {
                                try {
                                    // Values are trimmed; if getString throws or returns null
                                    // (making trim throw), the cell becomes "-".
                                    this.dataRows[i][j] = warp.getString(i, this.fields[j]).trim();
                                } catch (Exception e) {
                                    this.dataRows[i][j] = "-";
                                }
                            }
                        }
                        this.response = warp;
                        fillValues(warp);
                        this.table.setAllLength(this.totalCount);
                        this.table.setSendId(this.startId);
                        this.table.setFields(this.fields);
                        this.table.setRows(1, this.dataRows, this.colors);
                        this.table.setLoadMoreEnabled(false);
                        // Moving forward scrolls down only when the table holds at least 50 rows,
                        // for example lastStartId 0 and startId 20 with 60 rows loaded; moving
                        // back scrolls up; the same offset does not scroll.
                        if (this.startId != this.lastStartId) {
                            if (this.startId > this.lastStartId) {
                                if (this.table.getDataLen() >= 50) {
                                    this.table.scrollDownPage();
                                }
                            } else {
                                this.table.scrollUpPage();
                            }
                        }
                        this.lastStartId = this.startId;
                    }
                } else {
                    // On failure the server message is shown and the method returns without
                    // reaching the requesting reset.
                    showInfoDialog(warp.getMessage());
                    return;
                }
            }
            this.requesting = false;
        }
    }

    @Override
    public void onError(Exception ex) {
        // Errors outside a request are ignored.
        if (this.requesting) {
            this.errorPending = true;
            this.requesting = false;
        }
    }

    public void queryAccounts(boolean dialog) {
        // "1206" carries the start offset and "1277" the page size; the reply comes back tagged 2.
        TradeResponse testrequest = TradeHelper.createParams("11926").put("1206", this.startId).put("1277", this.pageSize);
        TradePacket[] packs = {new TradePacket(testrequest.toBytes())};
        sendRequestConditional(dialog, new RequestPacket(packs, 21000, this.pageId), 2);
        this.requesting = true;
    }

    @Override
    public void initData() {
        // The timeout toast appears once per failed request, because the flag is cleared right
        // after.
        if (this.errorPending) {
            showToast(1);
            this.errorPending = false;
        }
        if (this.table != null) {
            this.table.postInvalidate();
        }
    }

    @Override
    public void releaseResources() {
    }

    // 2 loads the previous page, 3 the next one
    @Override
    public void onCommand(int cmd) {
        if (cmd == 2) {
            if (this.startId != 0) {
                queueRequest(this.pendingRequest);
                // pageSize must be 10 before startId is computed, since the formula subtracts it:
                // beginId 25 gives 15, and beginId 8 clamps to 0; nothing is sent when startId is
                // already 0.
                this.pageSize = 10;
                this.startId = this.table.getBeginId() - this.pageSize > 0 ? this.table.getBeginId() - this.pageSize : 0;
                queryAccounts(false);
            }
        } else if (cmd == 3 && this.table.getData() != null && this.table.hasMoreData()) {
            queueRequest(this.pendingRequest);
            this.startId = this.table.getEndId() + 1;
            this.pageSize = 10;
            queryAccounts(false);
        }
        this.requesting = true;
    }

    /**
     * Types 0, 1 and 2 each show one centered toast; any other value shows nothing.
     */
    public void showToast(int type) {
        if (type == 0) {
            Toast msg = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
            msg.setGravity(Gravity.CENTER, 0, 0);
            msg.show();
        }
        if (type == 1) {
            Toast msg2 = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
            msg2.setGravity(Gravity.CENTER, 0, 0);
            msg2.show();
        }
        if (type == 2) {
            Toast msg3 = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
            msg3.setGravity(Gravity.CENTER, 0, 0);
            msg3.show();
        }
    }

    @Override
    public boolean canRefresh() {
        return false;
    }

    @Override
    public void onRefresh() {
        // rowCount 0 means nothing has loaded yet, and the selection must fall inside the table's
        // data.
        if (this.rowCount != 0) {
            int position = this.table.getSelection();
            int dataCount = this.table.getDataLen();
            if (position >= 0 && position < dataCount) {
                String[] record = (String[]) this.table.getData().get(position);
                StringBuffer buffer = new StringBuffer();
                // Each value is labeled with the header at the same index, so a record {"A", null}
                // under headers H0, H1 becomes "\nH0: A\nH1: -".
                for (int i = 0; i < record.length; i++) {
                    String value = record[i];
                    if (value == null) {
                        value = "-";
                    }
                    buffer.append("\n").append(this.headers[i]).append(": ").append(value);
                }
                Bundle bundle = new Bundle();
                bundle.putString("str", buffer.toString());
                // The built text goes to TradeText under the key "str".
                launchScreenWithBundle(TradeText.class, bundle);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Search opens stock search while the key is still passed on
        // to the superclass.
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
        // Touch events are reported as not consumed.
        return false;
    }
}
