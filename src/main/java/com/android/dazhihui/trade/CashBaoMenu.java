/*
 * Shows the cash-product menu of thirteen fixed labels. A tap reads the label from the row's
 * itemText view. handleSelection then maps the label to one or two numeric ids and a FundKeyArrays
 * or CashBaoHandler opener. Dispatch is by exact text, so the list and handleSelection must hold
 * matching strings.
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
import com.android.dazhihui.resources.ResourceIds.LayoutIds;
import com.android.dazhihui.resources.ResourceIds.StringIds;
import com.android.dazhihui.trade.fund.CashBaoHandler;
import com.android.dazhihui.trade.fund.FundKeyArrays;
import com.android.dazhihui.widget.CustomTitle;

public class CashBaoMenu extends WindowsManager {
    private CustomTitle titleBar;
    /**
     * The display order here differs from the order of checks in handleSelection; only the exact
     * text has to agree.
     */
    private String[] menuItems = {"额度设置", "状态维护", "预约取款", "预约取款查询", "预约取款撤单", "增值计划查询", "现金宝解约", "电子签名约定书", "现金惠快速签约", "份额查询", "成交查询", "委托查询", "产品信息查询"};

    @Override
    public void setupViews() {
        setContentView(LayoutIds.menuList);
        this.titleBar = (CustomTitle) findViewById(StringIds.customTitle);
        this.titleBar.setTitle("现金惠");
        ListView listView = (ListView) findViewById(StringIds.listView);
        listView.setAdapter(new StringListAdapter(this, this.menuItems));
        listView.setOnItemClickListener(new CashBaoItemClickListener());
    }

    class CashBaoItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            // The label comes from the row text, not the position, so dispatch relies on the
            // adapter showing each string unchanged.
            handleSelection(((TextView) view.findViewById(StringIds.itemText)).getText().toString());
        }
    }

    /**
     * Two ids are shared. 12300 serves "现金宝解约" with flag 1 and "增值计划查询" with no flag. 12314 serves
     * "预约取款查询" with flag 0 and "预约取款撤单" with 12316 as a second id. The opener and its extra
     * arguments are what tell each pair apart. A label that matches nothing is ignored.
     */
    private void handleSelection(String item) {
        if (item.equals("电子签名约定书")) {
            FundKeyArrays.openCashBaoQuery(this, 12376, item);
        } else if (item.equals("现金惠快速签约")) {
            FundKeyArrays.openCashBaoQuery(this, 12382, item);
        } else if (item.equals("现金宝解约")) {
            FundKeyArrays.openCashBaoQueryWithFlag(this, 12300, item, 1);
        } else if (item.equals("额度设置")) {
            // Limit setting, status upkeep and booked withdrawal go through CashBaoHandler rather
            // than FundKeyArrays. Booked withdrawal uses the two ids 12312 and 12318.
            CashBaoHandler.openById(this, 12308, item);
        } else if (item.equals("状态维护")) {
            CashBaoHandler.openById(this, 12304, item);
        } else if (item.equals("预约取款查询")) {
            FundKeyArrays.openCashBaoQueryWithFlag(this, 12314, item, 0);
        } else if (item.equals("预约取款")) {
            CashBaoHandler.openWithQuery(this, 12312, 12318, item);
        } else if (item.equals("增值计划查询")) {
            FundKeyArrays.openCashBaoQuery(this, 12300, item);
        } else if (item.equals("预约取款撤单")) {
            FundKeyArrays.openCashBaoQueryWithMark(this, 12314, 12316, item);
        } else if (item.equals("份额查询")) {
            FundKeyArrays.openCashBaoQuery(this, 12310, item);
        } else if (item.equals("成交查询")) {
            // Trade and order queries use the history opener with the flag true, with ids 12456
            // and 12454.
            FundKeyArrays.openCashBaoHistoryQuery(this, 12456, true, item);
        } else if (item.equals("委托查询")) {
            FundKeyArrays.openCashBaoHistoryQuery(this, 12454, true, item);
        } else if (item.equals("产品信息查询")) {
            FundKeyArrays.openCashBaoQuery(this, 12294, item);
        }
    }

    @Override
    public void handleMenuItem(int menuId) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onResponse(Response response) {
    }

    @Override
    public void onError(Exception exp) {
    }
}
