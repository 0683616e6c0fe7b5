/*
 * Shows the exchange-traded fund menu and routes each tapped label to a trade screen. initPopup,
 * run from setupViews, sets pageId, the layout, the title and a StringListAdapter over menuItems.
 * A tap opens an item only when TradeHelper.hasQueryResult() is true; otherwise
 * TradeHelper.openWarnActivity is called instead. The label-to-screen routing is a public static
 * method that takes any WindowsManager, so callers outside this class can use it too.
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
import com.android.dazhihui.trade.fund.FundMS;
import com.android.dazhihui.trade.fund.IFundAtone;
import com.android.dazhihui.trade.fund.IFundEntrust;
import com.android.dazhihui.widget.CustomTitle;

public class IFundMenu extends WindowsManager {
    private String[] menuItems = {"场内申购", "场内赎回", "基金分拆", "基金合并"};
    private CustomTitle title;

    /**
     * Compares tag with fixed labels and launches through manager; a tag that matches none does
     * nothing. The subscription entries open IFundEntrust with screenId 2 or 0, and split and
     * merge open FundMS with mark 70 or 71.
     */
    public static void openMenuItem(String tag, WindowsManager manager) {
        if (tag.equals("场内认购")) {
            Bundle bundle = new Bundle();
            bundle.putInt("screenId", 2);
            manager.launchScreenWithBundle(IFundEntrust.class, bundle);
        } else if (tag.equals("场内申购")) {
            Bundle bundle = new Bundle();
            bundle.putInt("screenId", 0);
            manager.launchScreenWithBundle(IFundEntrust.class, bundle);
        } else if (tag.equals("场内赎回")) {
            manager.launchScreen(IFundAtone.class);
        } else if (tag.equals("基金分拆")) {
            Bundle bundle = new Bundle();
            bundle.putInt("mark", 70);
            manager.launchScreenWithBundle(FundMS.class, bundle);
        } else if (tag.equals("基金合并")) {
            Bundle bundle = new Bundle();
            bundle.putInt("mark", 71);
            manager.launchScreenWithBundle(FundMS.class, bundle);
        }
    }

    /**
     * setContentView must come before both findViewById calls, which search the installed layout.
     */
    public void initPopup() {
        this.pageId = 3052;
        setContentView(LayoutIds.iFundMenu);
        ListView listView = (ListView) findViewById(StringIds.iFundMenuList);
        this.title = (CustomTitle) findViewById(StringIds.customTitle);
        this.title.setTitle("场内基金");
        listView.setAdapter(new StringListAdapter(this, this.menuItems));
        listView.setOnItemClickListener(new IFundMenuItemListener());
    }

    @Override
    public void releaseResources() {}

    @Override
    public void onError(Exception e) {}

    @Override
    public void onResponse(Response response) {}

    @Override
    public void buildMenu(Menu menu) {}

    @Override
    public void handleMenuItem(int menuId) {}

    @Override
    public void initData() {}

    @Override
    public void setupViews() {
        initPopup();
    }

    class IFundMenuItemListener implements AdapterView.OnItemClickListener {
        IFundMenuItemListener() {}

        @Override
        public void onItemClick(AdapterView<?> adapterView, View popupView, int position, long id) {
            // The check runs on every tap; when it is false, no menu item opens.
            if (TradeHelper.hasQueryResult()) {
                // The label comes from the row's itemText view, so the menuItems strings must
                // match the tags in openMenuItem exactly.
                IFundMenu.openMenuItem(((TextView) popupView.findViewById(StringIds.itemText)).getText().toString(), IFundMenu.this);
            } else {
                TradeHelper.openWarnActivity(IFundMenu.this);
            }
        }
    }
}
