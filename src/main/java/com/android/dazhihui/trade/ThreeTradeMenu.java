/*
 * A quote-transfer menu with seven numbered actions. setupViews only delegates to initPopup, which
 * adds numbers to the labels and attaches the click handler. Positions 0 to 5 first require
 * TradeHelper.hasQueryResult(); if it is false, the warning screen opens instead. Otherwise they
 * open ThreeEntrust with a screenId equal to the position. Position 6 opens ThreeMarketTable
 * without that check.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.StringListAdapter;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.fund.ThreeEntrust;
import com.android.dazhihui.trade.fund.ThreeMarketTable;
import com.android.dazhihui.widget.CustomTitle;

public class ThreeTradeMenu extends WindowsManager {
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only positions 0 to 5 are guarded, so the market query at position 6 opens even
            // without a query result.
            if (position >= 0 && position < 6 && !TradeHelper.hasQueryResult()) {
                TradeHelper.openWarnActivity(ThreeTradeMenu.this);
                return;
            }
            Bundle bundle;
            switch (position) {
                // The screenId is the list position, so ThreeEntrust tells the actions apart by
                // it. For example, position 3 ("定价卖出", fixed-price sell) sends screenId 3.
                case 0:
                    bundle = new Bundle();
                    bundle.putInt("screenId", 0);
                    launchScreenWithBundle(ThreeEntrust.class, bundle);
                    return;
                case 1:
                    bundle = new Bundle();
                    bundle.putInt("screenId", 1);
                    launchScreenWithBundle(ThreeEntrust.class, bundle);
                    return;
                case 2:
                    bundle = new Bundle();
                    bundle.putInt("screenId", 2);
                    launchScreenWithBundle(ThreeEntrust.class, bundle);
                    return;
                case 3:
                    bundle = new Bundle();
                    bundle.putInt("screenId", 3);
                    launchScreenWithBundle(ThreeEntrust.class, bundle);
                    return;
                case 4:
                    bundle = new Bundle();
                    bundle.putInt("screenId", 4);
                    launchScreenWithBundle(ThreeEntrust.class, bundle);
                    return;
                case 5:
                    bundle = new Bundle();
                    bundle.putInt("screenId", 5);
                    launchScreenWithBundle(ThreeEntrust.class, bundle);
                    return;
                case 6:
                    launchScreen(ThreeMarketTable.class);
                    return;
                // Any position outside 0 to 6 does nothing.
                default:
                    return;
            }
        }
    }

    /**
     * Labels in list order. The switch assumes that the label at index i is the row at position i.
     */
    private String[] menuItems;
    private CustomTitle titleView;

    public ThreeTradeMenu() {
        this.menuItems = new String[]{"意向买入", "意向卖出", "定价买入", "定价卖出", "成交确认买入", "成交确认卖出", "意向行情查询"};
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen. The method returns false for every
        // key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    public void initPopup() {
        this.pageId = 3130;
        setContentView(ResourceIds.LayoutIds.menuList);
        ListView listView = (ListView) findViewById(ResourceIds.ViewIds.listView);
        this.titleView = (CustomTitle) findViewById(ResourceIds.ViewIds.customTitle);
        this.titleView.setTitle("报价转让");
        // Prefix each entry with its 1-based position
        for (int i = 0; i < this.menuItems.length; i++) {
            // The field itself is rewritten. For example, index 0 "意向买入" becomes "1.意向买入" and
            // index 6 becomes "7.意向行情查询".
            this.menuItems[i] = (i + 1) + "." + this.menuItems[i];
        }
        // The adapter receives the array after the numbers have been added.
        listView.setAdapter(new StringListAdapter(this, this.menuItems));
        listView.setOnItemClickListener(new ItemClickListener());
    }

    @Override
    public void setupViews() {
        initPopup();
    }

    @Override
    public void handleMenuItem(int itemId) {
    }

    @Override
    public void onResponse(Response arg0) {
    }

    @Override
    public void onError(Exception arg0) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void releaseResources() {
    }
}
