/*
 * Shows twelve fixed query names in a ListView under a title and leaves what each click does to
 * MarComItemClickListener, which is built with this screen. No requests are sent here, so the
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

public class MarComQuiry extends WindowsManager {

    /** Query type list */
    private String[] items = new String[]{"资金查询", "股份查询", "当日委托查询", "历史委托查询",
        "当日成交查询", "历史成交查询", "资产负债查询", "合约查询", "融券券源查询", "标的证券查询",
        "担保品证券查询", "资金流水查询"};

    private ListView listView;
    private StringListAdapter adapter;

    /** Item click listener */
    private AdapterView.OnItemClickListener itemListener = new MarComItemClickListener(this);

    @Override
    public void setupViews() {
        setContentView(ResourceIds.LayoutIds.menuList);
        CustomTitle titleBar = (CustomTitle) findViewById(ResourceIds.StringIds.customTitle);
        titleBar.setTitle("综合查询");
        // Click position i corresponds to items[i], so reordering items changes which position the
        // listener receives for each name.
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
