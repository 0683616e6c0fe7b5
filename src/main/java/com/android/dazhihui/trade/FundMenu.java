/*
 * Shows the open-ended fund menu: a titled list of fund operations, each of which opens another
 * trade screen or, for the risk-level query, a dialog built from the static risk fields.
 * setupViews calls initPopup, which inflates the layout, sets the title and attaches a
 * StringListAdapter over menuItems together with the click listener. The listener reads the text
 * of the tapped row and compares it with fixed labels, so what a row does depends on its label,
 * not its position. Several rows share one screen class and are told apart only by the Bundle
 * extras put in for them.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.StringListAdapter;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds.LayoutIds;
import com.android.dazhihui.resources.ResourceIds.StringIds;
import com.android.dazhihui.trade.fund.FundAtone;
import com.android.dazhihui.trade.fund.FundBargainTable;
import com.android.dazhihui.trade.fund.FundCancelTable;
import com.android.dazhihui.trade.fund.FundDividend;
import com.android.dazhihui.trade.fund.FundEntrust;
import com.android.dazhihui.trade.fund.FundEntrustTable;
import com.android.dazhihui.trade.fund.FundHoldingTable;
import com.android.dazhihui.trade.fund.FundInfo;
import com.android.dazhihui.trade.fund.FundMS;
import com.android.dazhihui.trade.fund.FundMutualAIPMenu;
import com.android.dazhihui.trade.fund.FundOpenTable;
import com.android.dazhihui.trade.fund.FundTransfer;
import com.android.dazhihui.widget.CustomTitle;

public class FundMenu extends WindowsManager {
    /**
     * These are static, so one set of risk values is shared by every FundMenu instance;
     * showRiskResult reads score, riskLevel and riskType, and this class never assigns any of
     * them.
     */
    public static String score = null;
    public static String riskType = null;
    public static String riskLevel = null;
    public static String riskTestCode = null;
    public static String riskTestTime = null;
    /**
     * Row labels in display order; each must match a string tested in FundMenuItemListener
     * exactly, or tapping that row does nothing, because the listener has no fallback branch.
     */
    private String[] menuItems = {"基金信息", "基金认购", "基金申购", "基金赎回", "基金撤单", "当日委托",
            "历史委托", "历史成交", "份额明细", "分红方式", "基金转换", "基金开户", "基金账户",
            "基金风险承受能力测评", "风险级别查询", "基金定投"};
    private CustomTitle title;

    @Override
    public void buildMenu(Menu menu) {}

    @Override
    public void handleMenuItem(int menuId) {}

    @Override
    public void initData() {}

    @Override
    public void onError(Exception e) {}

    @Override
    public void onResponse(Response response) {}

    /**
     * Sets pageId and then the content view; the findViewById calls that follow only find their
     * views after setContentView has installed the layout.
     */
    public void initPopup() {
        this.pageId = 3051;
        setContentView(LayoutIds.fundMenu);
        this.title = (CustomTitle) findViewById(StringIds.customTitle);
        this.title.setTitle("开放基金");
        ListView popLv = (ListView) findViewById(StringIds.fundMenuList);
        popLv.setAdapter(new StringListAdapter(this, this.menuItems));
        popLv.setOnItemClickListener(new FundMenuItemListener());
    }

    @Override
    public void setupViews() {
        initPopup();
    }

    @Override
    public void releaseResources() {}

    /**
     * Builds the message from the static fields: the score part, for example "得分：80, ", is added
     * only when score is non-null, while riskLevel and riskType are concatenated as they are, so a
     * null one appears as the text null.
     */
    private void showRiskResult() {
        String str = "";
        if (score != null) {
            str = "得分：" + score + ", ";
        }
        new AlertDialog.Builder(this).setTitle("风险信息查询").setMessage("您的基金风险承受能力调查结果如下：\n\t\t" + str + "风险级别："
                + riskLevel + "," + riskType).setPositiveButton("返回", null).show();
    }

    class FundMenuItemListener implements AdapterView.OnItemClickListener {
        FundMenuItemListener() {}

        @Override
        public void onItemClick(AdapterView<?> adapterView, View popupView, int position, long id) {
            // The label is read from the row's itemText view rather than looked up in menuItems by
            // position, so the StringListAdapter row layout must contain that view.
            String tag = ((TextView) popupView.findViewById(StringIds.itemText)).getText().toString();
            if (tag.equals("基金信息")) {
                FundMenu.this.launchScreen(FundInfo.class);
            } else if (tag.equals("基金认购")) {
                // Subscribe and purchase both open FundEntrust; only screenId differs, 0 here and
                // 1 in the next branch.
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 0);
                FundMenu.this.launchScreenWithBundle(FundEntrust.class, bundle);
            } else if (tag.equals("基金申购")) {
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1);
                FundMenu.this.launchScreenWithBundle(FundEntrust.class, bundle);
            } else if (tag.equals("基金赎回")) {
                FundMenu.this.launchScreen(FundAtone.class);
            } else if (tag.equals("基金撤单")) {
                FundMenu.this.launchScreen(FundCancelTable.class);
            } else if (tag.equals("委托查询")) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 3087);
                intent.putExtras(bundle);
                intent.setClass(FundMenu.this, FundEntrustTable.class);
                FundMenu.this.startActivity(intent);
            } else if (tag.equals("当日委托")) {
                // Today's and history entrust lists share FundEntrustTable and screenId 3087;
                // mark_name and the HISTORY_QUERY flag, false here and true below, tell them
                // apart.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 3087);
                bundle.putString("mark_name", "当日委托");
                bundle.putBoolean("HISTORY_QUERY", false);
                intent.putExtras(bundle);
                intent.setClass(FundMenu.this, FundEntrustTable.class);
                FundMenu.this.startActivity(intent);
            } else if (tag.equals("历史委托")) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 3087);
                bundle.putString("mark_name", "历史委托");
                bundle.putBoolean("HISTORY_QUERY", true);
                intent.putExtras(bundle);
                intent.setClass(FundMenu.this, FundEntrustTable.class);
                FundMenu.this.startActivity(intent);
            } else if (tag.equals("历史成交")) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 3070);
                intent.putExtras(bundle);
                intent.setClass(FundMenu.this, FundBargainTable.class);
                FundMenu.this.startActivity(intent);
            } else if (tag.equals("份额明细")) {
                FundMenu.this.launchScreen(FundHoldingTable.class);
            } else if (tag.equals("分红方式")) {
                FundMenu.this.launchScreen(FundDividend.class);
            } else if (tag.equals("基金转换")) {
                FundMenu.this.launchScreen(FundTransfer.class);
            } else if (tag.equals("基金分拆")) {
                Bundle bundle = new Bundle();
                bundle.putInt("mark", 70);
                FundMenu.this.launchScreenWithBundle(FundMS.class, bundle);
            } else if (tag.equals("基金合并")) {
                Bundle bundle = new Bundle();
                bundle.putInt("mark", 71);
                FundMenu.this.launchScreenWithBundle(FundMS.class, bundle);
            } else if (tag.equals("基金开户")) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 6);
                FundMenu.this.launchScreenWithBundle(WarnActivity.class, bundle);
            } else if (tag.equals("基金账户")) {
                FundMenu.this.launchScreen(FundOpenTable.class);
            } else if (tag.equals("基金风险承受能力测评")) {
                // Opens WarnActivity with type WarnActivity.riskTestType, while the
                // account-opening branch above passes type 6 to the same activity.
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                bundle.putInt("type", WarnActivity.riskTestType);
                intent.putExtras(bundle);
                intent.setClass(FundMenu.this, WarnActivity.class);
                FundMenu.this.startActivity(intent);
            } else if (tag.equals("风险级别查询")) {
                // Shows a dialog only; no screen is launched and no request is sent from this
                // branch.
                FundMenu.this.showRiskResult();
            } else if (tag.equals("基金定投")) {
                // Hands this activity, the code 11916 and the tapped label to
                // FundMutualAIPMenu.openAipMenu; LiCaiMenu calls the same method with 12484.
                FundMutualAIPMenu.openAipMenu(FundMenu.this, 11916, tag);
            }
        }
    }
}
