/*
 * Requests a list of named records for the region passed in the launching intent and shows them,
 * numbered, in a ListView. setupViews builds the screen with a one-item blank placeholder and
 * calls initPopup, which sends request 12056 under request id 1. onResponse parses the reply and
 * swaps in a new adapter built from the names. The requesting and retryPending flags link the
 * calls: onError sets retryPending only while a request is in flight, and a later initData turns
 * that into a timeout toast.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeSession;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;

import java.lang.reflect.Array;

public class DepartTable extends WindowsManager {
    /**
     * Backs the list adapter; it is replaced by the numbered labels after each reply with
     * acknowledgement code 1, or by a single no-record entry when the reply has no rows.
     */
    private String[] items;
    private ListView listView;
    private CustomTitle titleBar;
    private ArrayAdapter adapter;
    private boolean busy = false;
    /**
     * Holds fields 1005 and 1006 for each row of the latest reply, in the same order as the list
     * rows.
     */
    String[][] cells;
    String[] headers = new String[]{"名称"};
    String[] fieldNames = new String[]{"1006"};
    /**
     * Added to each row's 1-based index when labels are numbered; it starts at 0 and is not
     * changed in this class.
     */
    protected int offset = 0;
    protected TradeResponse lastResponse;
    protected int totalCount = 0;
    private String region;
    /**
     * Set by onError and consumed by initData, so the timeout toast shows at most once per failed
     * request.
     */
    private boolean retryPending = false;
    /**
     * True from the moment the request is sent until a reply with packets or an error arrives.
     */
    private boolean requesting = false;

    private void initPopup() {
        // The first credential entry and the region are sent alongside two empty fields and a
        // fixed "13" value in field 1205.
        TradeResponse temp = (new TradeResponse("12056"))
                .put("1203", TradeSession.phoneCredentials[0])
                .put("1295", this.region)
                .put("1206", "")
                .put("1277", "")
                .put("1205", "13");
        if (temp != null) {
            TradePacket[] packets = new TradePacket[]{new TradePacket(temp.toBytes())};
            this.sendRequestWithProgress(new RequestPacket(packets, 21000, this.pageId), 1);
            // Set after sending so that onError can tell an in-flight request from other failures.
            this.requesting = true;
        }

    }

    @Override
    public void setupViews() {
        Bundle extras = this.getIntent().getExtras();
        // The region must be in the extras before initPopup runs, because it is sent as field
        // 1295.
        this.region = extras.getString("region");
        this.pageId = 3004;
        this.setContentView(ResourceIds.LayoutIds.departTable);
        this.listView = (ListView) this.findViewById(ResourceIds.StringIds.departList);
        this.titleBar = (CustomTitle) this.findViewById(ResourceIds.StringIds.customTitle);
        this.titleBar.setTitle("营业部列表");
        // A single blank item keeps the list empty-looking until the reply replaces the adapter.
        this.items = new String[1];
        this.items[0] = "";
        this.adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, this.items);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new DepartTableItemClickListener(this));
        this.initPopup();
    }

    @Override
    public void handleMenuItem(int id) {
    }

    @Override
    public void onResponse(Response response) {
        TradePacket[] packets = response.getItems();
        // Replies with acknowledgement code -1369 are ignored entirely and leave requesting
        // unchanged.
        if (response.getAckCode() != -1369) {
            if (packets == null) {
                Toast toast = Toast.makeText(this, "\u3000\u3000连接失败，请重试!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // Only acknowledgement code 1, the id used by initPopup, is turned into list
                // content.
                if (response.getAckCode() == 1) {
                    if (packets == null) {
                        Toast toast = Toast.makeText(this, "\u3000\u3000读取失败", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }

                    TradeResponse result = TradeResponse.parse(packets[0].getData());
                    if (!result.isSuccess()) {
                        Toast toast = Toast.makeText(this, result.getMessage() + "\u3000\u3000读取失败", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }

                    int count = result.getRowCount();
                    // Rows are sized from the reply's row count, and only the single name column
                    // in headers is copied into values.
                    String[][] values = (String[][]) Array.newInstance(String.class, new int[]{count, this.headers.length});
                    int[][] flags = (int[][]) Array.newInstance(Integer.TYPE, new int[]{count, this.headers.length});
                    String[] labels = new String[count];
                    if (count > 0) {
                        this.totalCount = result.getInt("1289");
                        values = (String[][]) Array.newInstance(String.class, new int[]{count, this.headers.length});

                        for (int i = 0; i < count; ++i) {
                            for (int j = 0; j < this.headers.length; ++j) {
                                values[i][j] = result.getString(i, this.fieldNames[j]);
                                // Missing names are shown as "--" rather than left null in the
                                // label.
                                if (values[i][j] == null) {
                                    values[i][j] = "--";
                                }
                            }
                        }

                        this.cells = (String[][]) Array.newInstance(String.class, new int[]{count, 2});

                        for (int i = 0; i < count; ++i) {
                            this.cells[i][0] = result.getString(i, "1005");
                            this.cells[i][1] = result.getString(i, "1006");
                        }

                        this.lastResponse = result;
                        System.out.println("count" + count);
                        System.out.println("headers.length" + this.headers.length);

                        for (int k = 0; k < count; ++k) {
                            flags[k][0] = TradeHelper.selectFlag(k, 0);

                            for (int col = 1; col < this.headers.length; ++col) {
                                flags[k][col] = TradeHelper.selectFlag(k, col);
                            }

                            // Numbering combines offset and the row index; with offset 0, row 0
                            // named X becomes "1、X" and row 2 becomes "3、" plus its name.
                            values[k][0] = this.offset + k + 1 + "、" + values[k][0];
                            labels[k] = values[k][0];
                        }
                    }
                    items = labels;
                    // When the reply had no rows, labels is empty, so a single "- 无记录 -" entry is
                    // shown instead of a blank list.
                    if (this.items.length != 0) {
                        this.adapter = new ArrayAdapter(this, android.R.layout.simple_expandable_list_item_1, this.items);
                    } else {
                        this.items = new String[1];
                        this.items[0] = "- 无记录 -";
                        this.adapter = new ArrayAdapter(this, android.R.layout.simple_expandable_list_item_1, this.items);
                    }

                    // A new adapter is set instead of notifying the old one, because the backing
                    // array itself was replaced.
                    listView.setAdapter(this.adapter);
                }
                // Cleared for any reply that carried packets, including ones with other
                // acknowledgement codes, so a later error no longer schedules the retry toast.
                requesting = false;
            }

        }
    }

    @Override
    public void onError(Exception e) {
        if (this.requesting) {
            this.retryPending = true;
            this.requesting = false;
        }
    }

    @Override
    public void initData() {
        // Turns a failure recorded by onError into the timeout message, then clears the flag so it
        // shows at most once.
        if (this.retryPending) {
            this.showErrorToast(1);
            this.retryPending = false;
        }
    }

    @Override
    public void releaseResources() {
    }

    /**
     * Type 0 shows a no-data message and type 1 a timeout message; any other value shows nothing.
     */
    public void showErrorToast(int type) {
        Toast toast;
        if (type == 0) {
            toast = Toast.makeText(this, "未从服务器上取到数据请重试！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        if (type == 1) {
            toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On Back the flag is cleared before the default handling closes the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Resets the shared TradeLogin.register flag before the default Back handling runs.
            TradeLogin.register = false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
