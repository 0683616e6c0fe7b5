/*
 * Shows the wealth-management menu and opens the screen behind each tapped label. setupViews
 * inflates the layout, sets the title and binds menuItems through a StringListAdapter with
 * LiCaiMenuItemListener. Each tap first checks TradeHelper.hasQueryResult(); the row's text is
 * handed to openMenuItem only when that check is true, and otherwise TradeHelper.openWarnActivity
 * runs. openMenuItem reuses fund screens and TradeUtils helpers, usually passing the tapped label
 * along as well.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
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
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.fund.ExtrasQuirys;
import com.android.dazhihui.trade.fund.FundAtone;
import com.android.dazhihui.trade.fund.FundDividend;
import com.android.dazhihui.trade.fund.FundEntrust;
import com.android.dazhihui.trade.fund.FundMutualAIPMenu;
import com.android.dazhihui.trade.fund.FundTransfer;
import com.android.dazhihui.trade.fund.TradeUtils;
import com.android.dazhihui.widget.CustomTitle;

public class LiCaiMenu extends WindowsManager {
    /**
     * Each entry must equal a label tested in openMenuItem; a label that matches no branch is
     * ignored.
     */
    private String[] menuItems = {"分红方式设置", "产品转换", "理财认购", "理财申购", "理财赎回", "理财撤单",
            "份额查询", "成交查询", "委托查询", "产品信息查询", "理财定投", "电子合同", "现金惠"};
    private CustomTitle title;

    @Override
    public void buildMenu(Menu menu) {}

    @Override
    public void handleMenuItem(int menuId) {}

    @Override
    public void initData() {}

    /**
     * Every branch that builds a Bundle puts the label in as mark_name; 理财认购 and 理财申购 also set
     * screenId 0 and 1 on FundEntrust, the same values FundMenu uses for its subscribe and
     * purchase rows.
     */
    private void openMenuItem(String str) {
        Bundle bundle;
        if (str.equals("产品转换")) {
            bundle = new Bundle();
            bundle.putString("mark_name", str);
            launchScreenWithBundle(FundTransfer.class, bundle);
        } else if (str.equals("理财认购")) {
            bundle = new Bundle();
            bundle.putInt("screenId", 0);
            bundle.putString("mark_name", str);
            launchScreenWithBundle(FundEntrust.class, bundle);
        } else if (str.equals("理财申购")) {
            bundle = new Bundle();
            bundle.putInt("screenId", 1);
            bundle.putString("mark_name", str);
            launchScreenWithBundle(FundEntrust.class, bundle);
        } else if (str.equals("理财赎回")) {
            bundle = new Bundle();
            bundle.putString("mark_name", str);
            launchScreenWithBundle(FundAtone.class, bundle);
        } else if (str.equals("理财撤单")) {
            // 理财撤单, 委托查询, 份额查询, 成交查询 and 产品信息查询 all open ExtrasQuirys through TradeUtils, with the
            // numeric codes and label given in each call; 委托查询 and 成交查询 use openWindowWithHistory
            // with true.
            TradeUtils.openWindowWithTrade(this, ExtrasQuirys.class, 12488, 11902, str);
        } else if (str.equals("委托查询")) {
            TradeUtils.openWindowWithHistory(this, ExtrasQuirys.class, 12488, true, str);
        } else if (str.equals("份额查询")) {
            TradeUtils.openWindowWithName(this, ExtrasQuirys.class, 12486, str);
        } else if (str.equals("成交查询")) {
            TradeUtils.openWindowWithHistory(this, ExtrasQuirys.class, 12490, true, str);
        } else if (str.equals("产品信息查询")) {
            TradeUtils.openWindowWithName(this, ExtrasQuirys.class, 12484, str);
        } else if (str.equals("理财定投")) {
            // Passes 12484, the same code 产品信息查询 uses above, whereas FundMenu passes 11916 for its
            // own 定投 entry.
            FundMutualAIPMenu.openAipMenu(this, 12484, str);
        } else if (str.equals("现金惠")) {
            launchScreen(CashBaoMenu.class);
        } else if (str.equals("分红方式设置")) {
            // Besides mark_name, this branch adds an lc entry holding the label, which FundMenu's
            // plain launch of FundDividend does not.
            bundle = new Bundle();
            bundle.putString("mark_name", str);
            bundle.putString("lc", "分红方式设置");
            launchScreenWithBundle(FundDividend.class, bundle);
        } else if (str.equals("电子合同")) {
            ElectronContractMenu.openContractMenu(this, str);
        }
    }

    @Override
    public void releaseResources() {}

    @Override
    public void onError(Exception e) {}

    @Override
    public void onResponse(Response response) {}

    @Override
    public void setupViews() {
        setContentView(LayoutIds.liCaiMenu);
        ListView listView = (ListView) findViewById(StringIds.menuList);
        this.title = (CustomTitle) findViewById(StringIds.customTitle);
        this.title.setTitle("理财");
        listView.setAdapter(new StringListAdapter(this, this.menuItems));
        listView.setOnItemClickListener(new LiCaiMenuItemListener());
    }

    class LiCaiMenuItemListener implements AdapterView.OnItemClickListener {
        LiCaiMenuItemListener() {}

        @Override
        public void onItemClick(AdapterView<?> adapterView, View popupView, int position, long id) {
            // When the check passes, the return keeps the warning path below from also running.
            if (TradeHelper.hasQueryResult()) {
                LiCaiMenu.this.openMenuItem(((TextView) popupView.findViewById(StringIds.itemText)).getText().toString());
                return;
            }
            TradeHelper.openWarnActivity(LiCaiMenu.this);
        }
    }
}
