/*
 * Shows the appropriateness-management menu of three entries and routes a chosen entry to its
 * screen or query. setupViews defers to initPopup, which numbers the labels and binds them to a
 * plain ArrayAdapter. A tap strips the number and passes the bare label to the static
 * handleMenuChoice. Any WindowsManager can call handleMenuChoice with its own context. The static
 * mode decides how the risk-information entry is served.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds.LayoutIds;
import com.android.dazhihui.resources.ResourceIds.StringIds;
import com.android.dazhihui.widget.CustomTitle;

public class AppropriatenessMenu extends WindowsManager {
    private CustomTitle titleBar;
    private String[] menuItems = {"风险承受能力测评", "风险信息查询", "客户信息查询修改"};
    /**
     * Static, so one value is shared by every caller of handleMenuChoice. With 0 the request goes
     * through a TradeMenu context's requestAccountQuery, with 1 RiskInformation is launched with
     * 12282, and any other value makes that entry do nothing.
     */
    public static int mode = 0;

    public static void handleMenuChoice(WindowsManager context, String str) {
        if (str.equals("风险承受能力测评")) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent();
            // The warning screen receives WarnActivity.warnType under the "type" extra.
            bundle.putInt("type", WarnActivity.warnType);
            intent.putExtras(bundle);
            intent.setClass(context, WarnActivity.class);
            context.startActivity(intent);
        } else if (str.equals("风险信息查询")) {
            if (mode == 0) {
                // In mode 0 the query runs only when the calling context is a TradeMenu; otherwise
                // nothing happens.
                if (context instanceof TradeMenu) {
                    ((TradeMenu) context).requestAccountQuery();
                }
            } else if (mode == 1) {
                RiskInformation.launch(context, 12282, str);
            }
        } else if (str.equals("客户信息查询修改")) {
            context.launchScreen(CustomerInformation.class);
        }
    }

    public void initPopup() {
        pageId = 3051;
        setContentView(LayoutIds.appropriatenessMenu);
        titleBar = (CustomTitle) findViewById(StringIds.customTitle);
        titleBar.setTitle("适当性管理");
        ListView menuList = (ListView) findViewById(StringIds.listView);
        // Prefix each entry with its 1-based position, e.g. "1.".
        for (int i = 0; i < this.menuItems.length; i++) {
            String[] strArr = this.menuItems;
            // Writes into the field array itself, so the adapter built next shows the numbered
            // labels, e.g. "2.风险信息查询".
            strArr[i] = (i + 1) + "." + strArr[i];
        }
        menuList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, this.menuItems));
        menuList.setOnItemClickListener(new AppropriatenessItemClickListener());
        // A cache color hint of 0 (transparent) stops the list from drawing a solid color behind
        // rows while scrolling.
        menuList.setCacheColorHint(0);
    }

    @Override
    public void setupViews() {
        initPopup();
    }

    class AppropriatenessItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // simple_list_item_1 rows are themselves TextViews, so the clicked view is cast
            // directly.
            String str = ((TextView) view).getText().toString();
            // Drops everything up to and including the first dot, so "2.风险信息查询" becomes "风险信息查询".
            // With no dot, indexOf gives -1 and substring(0) keeps the whole text.
            handleMenuChoice(AppropriatenessMenu.this, str.substring(str.indexOf(".") + 1));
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
    public void onError(Exception error) {
    }
}
