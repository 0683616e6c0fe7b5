/*
 * Shows a titled list screen with two collateral trade entries, buy and sell. setupViews loads the
 * shared menu layout, sets the title to collateral trading, binds tradeItems through
 * StringListAdapter and sends taps to MarColTradeItemClickListener. The screen makes no network
 * requests, so its response, error and menu callbacks are empty.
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

public class MarColTrade extends WindowsManager {
    /**
     * List positions follow this order: 0 is buy and 1 is sell. Reordering the array changes what
     * each tap means to the click listener.
     */
    private String[] tradeItems = new String[]{"担保品买入", "担保品卖出"};
    private ListView listView;
    /**
     * Built once per screen with a reference to it, and attached in setupViews.
     */
    private AdapterView.OnItemClickListener itemClickListener = new MarColTradeItemClickListener(this);
    private StringListAdapter adapter;

    @Override
    public void handleMenuItem(int id) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onResponse(Response response) {
    }

    @Override
    public void onError(Exception error) {
    }

    @Override
    public void setupViews() {
        // This shares the menuList layout with MarColMenu, MarComQuiry and MarContrQue.
        setContentView(ResourceIds.LayoutIds.menuList);
        ((CustomTitle)findViewById(ResourceIds.StringIds.customTitle)).setTitle("担保品交易");
        // The list view is found only after the layout is set, so this line must stay below
        // setContentView.
        listView = ((ListView)findViewById(ResourceIds.StringIds.listView));
        adapter = new StringListAdapter(this, tradeItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void initData() {
    }

    @Override
    public void releaseResources() {
    }
}
