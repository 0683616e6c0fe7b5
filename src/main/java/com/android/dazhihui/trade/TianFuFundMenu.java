/*
 * A menu for real-time subscription and redemption of money-market funds. Every tap first requires
 * TradeHelper.hasQueryResult(); if it is false, the warning screen opens. Otherwise the click
 * handler reads the text shown in the tapped row and passes it to onMenuItemSelected. That method
 * matches the text against the same literals held in menuItems, so a label changed in one place
 * must be changed in the other.
 */
package com.android.dazhihui.trade;

import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.StringListAdapter;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.fund.TianFuFundEntrust;
import com.android.dazhihui.trade.fund.TradeParamHelper;
import com.android.dazhihui.widget.CustomTitle;

public class TianFuFundMenu extends WindowsManager {
    private String[] menuItems;
    private CustomTitle titleView;

    class ItemClickListener implements AdapterView.OnItemClickListener {
        ItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            if (!TradeHelper.hasQueryResult()) {
                TradeHelper.openWarnActivity(TianFuFundMenu.this);
                return;
            }
            // Dispatch uses the displayed text, not the position. The row layout supplied by
            // StringListAdapter must therefore contain a TextView with id itemText.
            TextView txt = (TextView) v.findViewById(ResourceIds.ViewIds.itemText);
            TianFuFundMenu.this.onMenuItemSelected(txt.getText().toString());
        }
    }

    public TianFuFundMenu() {
        this.menuItems = new String[]{"货币基金申购", "货币基金赎回", "当日委托查询", "历史委托查询", "撤单"};
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    /**
     * Exact string matching. Subscribe and redeem open TianFuFundEntrust in modes 0 and 1, and the
     * three query entries go through TradeParamHelper. A label that matches nothing does nothing.
     * The label also becomes the next page's title.
     */
    private void onMenuItemSelected(String title) {
        if (title.equals("货币基金申购")) {
            TianFuFundEntrust.start(this, 0, title);
        } else if (title.equals("货币基金赎回")) {
            TianFuFundEntrust.start(this, 1, title);
        } else if (title.equals("当日委托查询")) {
            // The same-day query and the cancel entry both use 12344, and the cancel entry goes
            // through openCancelMarkPage. The history query uses 12346 with the extra flag set to
            // true.
            TradeParamHelper.openMarkPage(this, 12344, title);
        } else if (title.equals("历史委托查询")) {
            TradeParamHelper.openMarkPageWithHistory(this, 12346, title, true);
        } else if (title.equals("撤单")) {
            TradeParamHelper.openCancelMarkPage(this, 12344, title);
        }
    }

    public void initPopup() {
        this.pageId = 3162;
        setContentView(ResourceIds.LayoutIds.fundMenuList);
        ListView listView = (ListView) findViewById(ResourceIds.ViewIds.listView);
        this.titleView = (CustomTitle) findViewById(ResourceIds.ViewIds.customTitle);
        this.titleView.setTitle("实时申赎货币基金 ");
        listView.setAdapter(new StringListAdapter(this, this.menuItems));
        listView.setOnItemClickListener(new ItemClickListener());
    }

    @Override
    public void setupViews() {
        initPopup();
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResponse(Response arg0) {
    }

    @Override
    public void onError(Exception arg0) {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void handleMenuItem(int arg0) {
    }
}
