/*
 * Shows four fixed contract-query names in a ListView under a title and hands clicks to
 * MarContrQueItemClickListener, which is built with this screen. No requests are sent here, so the
 * network, menu and lifecycle overrides are all empty.
 */
package com.android.dazhihui.trade.fund;

import android.view.Menu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.StringListAdapter;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.widget.CustomTitle;

public class MarContrQue extends WindowsManager {

    /** Query type list: unclosed credit funds, unclosed credit securities, closed credit funds, closed credit securities */
    private String[] items = new String[]{"未平仓融资查询 ", "未平仓融券查询", "已平仓融资查询", "已平仓融券查询"};

    private ListView listView;
    /**
     * Kept as a field although only setupViews uses it, to set the title once the layout is
     * inflated.
     */
    private CustomTitle titleBar;
    private StringListAdapter adapter;

    /** Item click listener */
    private AdapterView.OnItemClickListener itemListener = new MarContrQueItemClickListener(this);

    @Override
    public void setupViews() {
        setContentView(ResourceIds.LayoutIds.menuList);
        titleBar = (CustomTitle) findViewById(ResourceIds.StringIds.customTitle);
        titleBar.setTitle("合约查询");
        // Click position i corresponds to items[i], so the listener sees the positions in the
        // order the four names are listed.
        listView = (ListView) findViewById(ResourceIds.StringIds.listView);
        adapter = new StringListAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemListener);
    }

    @Override
    public void handleMenuItem(int itemId) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onResponse(Response response) {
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
