/*
 * Asks the region list once in setupViews, then fills the list view with the region names when the
 * tag 1 reply arrives. Failure or an error reply shows a dialog whose listeners leave the screen,
 * and a timeout shows a toast. The parsed reply is kept in regionSource, whose row indexes match
 * the list positions used by RegionItemClickListener.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.trade.TradeSession;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.talvirex.lx.mobile.page.R;

/**
 * Region list of the branch choice: 12054 {1203 phone, 1205=13} returns one row per region
 * {1295 region id, 1296 region name}; a tapped region opens DepartTable with its 1295.
 */
public class RegionTable extends WindowsManager {
    TradeResponse regionSource;
    private ListView listView;
    /**
     * Set while the region request is outstanding, so onError reports only a timeout of that
     * request, and only once.
     */
    private boolean requesting = false;

    @Override
    public void setupViews() {
        this.pageId = 3003;
        setContentView(R.layout.region_table);
        ((CustomTitle) findViewById(R.id.custom_title)).setTitle("选择地区");
        this.listView = (ListView) findViewById(R.id.listview);
        // A single empty item fills the list until the reply replaces it.
        this.listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, new String[]{""}));
        this.listView.setOnItemClickListener(new RegionItemClickListener(this));
        // With no stored phone credentials the phone field is sent empty.
        TradeResponse request = new TradeResponse("12054").put("1203", TradeSession.phoneCredentials == null ? "" : TradeSession.phoneCredentials[0]).put("1205", "13");
        sendRequestWithProgress(new RequestPacket(new TradePacket[]{new TradePacket(request.toBytes())}, 21000, this.pageId), 1);
        this.requesting = true;
    }

    @Override
    public void onResponse(Response response) {
        TradePacket[] packets = response.getItems();
        // Replies with any other tag are ignored.
        if (response.getAckCode() != 1) {
            return;
        }
        this.requesting = false;
        if (packets == null) {
            // Both failure dialogs share the exit listener on confirm and use their own cancel
            // listeners.
            new AlertDialog.Builder(this).setTitle("提示").setMessage("　　连接失败，请重试!")
                    .setPositiveButton("确定", new RegionTableExitListener(this))
                    .setOnCancelListener(new RegionTableCancelListener2(this)).show();
            return;
        }
        TradeResponse result = TradeResponse.parse(packets[0].getData());
        if (!result.isSuccess()) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage(result.getMessage())
                    .setPositiveButton("确定", new RegionTableExitListener(this))
                    .setOnCancelListener(new RegionTableCancelListener(this)).show();
            return;
        }
        // Kept so a tapped position can be read back as the same row of the reply.
        this.regionSource = result;
        String[] names = new String[result.getRowCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = result.getString(i, "1296");
            // A row without a name shows as an empty entry, keeping positions aligned with reply
            // rows.
            if (names[i] == null) {
                names[i] = "";
            }
        }
        this.listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, names));
    }

    // 0: the row holds no region; 1: the request timed out.
    public void showToastByCode(int code) {
        Toast toast = Toast.makeText(this, code == 0 ? "未从服务器上取到数据请重试！" : "  网络连接超时请重试......", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onError(Exception e) {
        if (this.requesting) {
            this.requesting = false;
            showToastByCode(1);
        }
    }

    @Override
    public void handleMenuItem(int id) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void releaseResources() {
    }
}
