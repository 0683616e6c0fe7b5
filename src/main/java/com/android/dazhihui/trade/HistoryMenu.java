/*
 * Shows the history query menu: setupViews inflates its layout, titles it and fills a plain
 * ArrayAdapter list from menuItems. Every row opens the same HistoryQuiry screen, and rows differ
 * only in the integer screenId put into the Bundle. Unlike the other trade menus, the click
 * handler dispatches on the row position, not on its text.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds.LayoutIds;
import com.android.dazhihui.resources.ResourceIds.StringIds;
import com.android.dazhihui.trade.fund.HistoryQuiry;
import com.android.dazhihui.widget.CustomTitle;

public class HistoryMenu extends WindowsManager {
    /**
     * Order matters: entry i is handled by case i in HistoryMenuItemListener, so inserting or
     * reordering labels shifts every later row onto another screenId.
     */
    private String[] menuItems = {"历史成交查询", "历史委托查询", "资金流水查询", "新股配号查询",
            "新股中签查询", "交割单", "对账单"};
    private CustomTitle title;

    @Override
    public void buildMenu(Menu menu) {}

    @Override
    public void handleMenuItem(int menuId) {}

    @Override
    public void initData() {}

    /**
     * No pageId is set here, unlike FundMenu and IFundMenu.
     */
    @Override
    public void setupViews() {
        setContentView(LayoutIds.historyMenu);
        this.title = (CustomTitle) findViewById(StringIds.customTitle);
        this.title.setTitle("历史查询");
        ListView lv = (ListView) findViewById(StringIds.menuList);
        // Uses the platform simple_list_item_1 row, so no itemText lookup is needed; the listener
        // relies on the position alone.
        lv.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, this.menuItems));
        lv.setOnItemClickListener(new HistoryMenuItemListener());
    }

    @Override
    public void releaseResources() {}

    @Override
    public void onError(Exception e) {}

    @Override
    public void onResponse(Response response) {}

    /**
     * Maps positions 0 to 6 to a screenId; for example, the third row, 资金流水查询 at position 2,
     * launches HistoryQuiry with screenId 11150.
     */
    class HistoryMenuItemListener implements AdapterView.OnItemClickListener {
        HistoryMenuItemListener() {}

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Bundle bundle;
            // Each case returns right after launching, so one tap opens exactly one screen.
            switch (position) {
                case 0:
                    bundle = new Bundle();
                    bundle.putInt("screenId", 11142);
                    HistoryMenu.this.launchScreenWithBundle(HistoryQuiry.class, bundle);
                    return;
                case 1:
                    bundle = new Bundle();
                    bundle.putInt("screenId", 11136);
                    HistoryMenu.this.launchScreenWithBundle(HistoryQuiry.class, bundle);
                    return;
                case 2:
                    bundle = new Bundle();
                    bundle.putInt("screenId", 11150);
                    HistoryMenu.this.launchScreenWithBundle(HistoryQuiry.class, bundle);
                    return;
                case 3:
                    bundle = new Bundle();
                    bundle.putInt("screenId", 11148);
                    HistoryMenu.this.launchScreenWithBundle(HistoryQuiry.class, bundle);
                    return;
                case 4:
                    bundle = new Bundle();
                    bundle.putInt("screenId", 12024);
                    HistoryMenu.this.launchScreenWithBundle(HistoryQuiry.class, bundle);
                    return;
                case 5:
                    bundle = new Bundle();
                    bundle.putInt("screenId", 11152);
                    HistoryMenu.this.launchScreenWithBundle(HistoryQuiry.class, bundle);
                    return;
                case 6:
                    bundle = new Bundle();
                    bundle.putInt("screenId", 11164);
                    HistoryMenu.this.launchScreenWithBundle(HistoryQuiry.class, bundle);
                    return;
                // A position outside 0 to 6 opens nothing.
                default:
                    return;
            }
        }
    }
}
