/*
 * Builds the margin-trading screen as an expandable list. setupViews first runs two static trade
 * helpers, then initPopup inflates the layout, wires a pinned header and four listener objects to
 * the list, and fills a GroupListAdapter with one ItemList per group name and one Item per child
 * name. The adapter calls back through hasChildren, which looks up a group index in the static
 * checkedItems set, so initPopup must have run before the list asks. Two confirmation dialogs, one
 * per instance and one static, hand the user's choice to separate listener objects.
 */
package com.android.dazhihui.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GroupListAdapter;
import com.android.dazhihui.model.Item;
import com.android.dazhihui.model.ItemList;
import com.android.dazhihui.net.Response;
import com.talvirex.lx.mobile.page.R;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.ExpandableListViewEx;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Passes itself to GroupListAdapter both as the context and as the ExpandCallback that answers
 * hasChildren.
 */
public class MarginMenu extends WindowsManager implements GroupListAdapter.ExpandCallback {
    /**
     * Static and replaced with a new empty set on every initPopup, so all instances share it and
     * hasChildren throws until initPopup has run once.
     */
    static Set checkedItems;
    private View headerView;
    private String[] groupNames = new String[]{"担保品交易", "信用交易", "委托撤单", "新股申购", "综合查询 ", "担保品划转 ", "银证转账", "投票功能 ", "权证行权", "标的证券查询 ", "系统设置"};
    /**
     * Row i holds the children of groupNames[i], so this array needs at least as many rows as
     * groupNames has entries; both have 11 now.
     */
    private String[][] childNames = new String[][]{new String[]{"担保品买入", "担保品卖出"}, new String[]{"融资买入", "融券卖出", "卖券还款", "现金还款", "买券还券", "现券还券"}, new String[]{"委托撤单"}, new String[]{"新股申购"}, new String[]{"资金股份", "当日成交", "当日委托", "新股配号查询", "历史成交", "历史委托", "资产负债查询", "合约查询 ", "融券券源查询", "标的证券查询 ", "担保品证券查询", "交割单", "资金流水", "查询合同", "资金查询", "股份查询", "负债变动流水", "新股申购限额查询"}, new String[]{"担保品划转", "担保品划转撤单"}, new String[]{"银行转证券", "证券转银行", "转账查询", "银行余额"}, new String[]{"网上投票 ", "投票查询 "}, new String[]{"权证行权"}, new String[]{"可融资标的", "可融券标的"}, new String[]{"超时保护 ", "修改交易密码", "修改资金密码", "修改通讯密码", "切换账号", "退出"}};
    private String[][] subMenuNames = new String[][]{new String[]{"合约查询 ", "未平仓融资查询 ", "未平仓融券查询"}, new String[]{"标的证券查询 ", "可融资标的", "可融券标的"}};
    private GroupListAdapter adapter;

    /**
     * Handed to the adapter while still empty and filled afterwards in the same initPopup call.
     */
    ArrayList groups;
    ExpandableListViewEx listView;

    @Override
    public void releaseResources() {
    }

    @Override
    public void handleMenuItem(int index) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResponse(Response response) {
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void setupViews() {
        // These two static calls run before any view exists, ahead of initPopup.
        Security.resetSecurityState(this);
        TradeLoginInfo.onLoginError(this);
        initPopup();
    }

    @Override
    public boolean hasChildren(int groupPosition) {
        // Boxes the index to match the Integer elements of the set; any group never added answers
        // false.
        return checkedItems.contains(Integer.valueOf(groupPosition));
    }

    public void initPopup() {
        this.pageId = 3050;
        setContentView(R.layout.new_trade_margin_layout);
        ((CustomTitle) findViewById(R.id.global_title_bar)).setTitle("融资融券");
        // A fresh set on each call drops every mark made before, for every instance.
        checkedItems = new HashSet();
        this.headerView = View.inflate(this, R.layout.new_trade_margin_popup_header, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; list-style params are used
        // because the header is shown inside the list.
        this.headerView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        this.listView = (ExpandableListViewEx) findViewById(R.id.gridview_list);
        this.listView.setPinnedHeaderView(this.headerView);
        this.groups = new ArrayList();
        this.adapter = new GroupListAdapter(this, this, this.groups);
        this.listView.setAdapter(this.adapter);
        // Passing null removes the default expand arrow from each group row.
        this.listView.setGroupIndicator(null);
        this.listView.setOnPinnedHeaderClickLisenter(new MarginHeaderClickListener(this));
        this.listView.setOnGroupCollapseListener(new MarginMenuGroupCollapseListener(this));
        this.listView.setOnGroupExpandListener(new MarginGroupExpandListener(this));
        this.listView.setOnChildClickListener(new MarginMenuChildClickListener(this));
        for (int i = 0; i < this.groupNames.length; i++) {
            ItemList itemlist = new ItemList(this.groupNames[i], i);
            this.groups.add(itemlist);
            // A null row would leave that group with no children instead of failing.
            if (this.childNames[i] != null) {
                // For example, group 4 child 17 ("新股申购限额查询") gets id 417; no group has 100
                // children, so ids from different groups never overlap.
                for (int j = 0; j < this.childNames[i].length; j++) {
                    // 子项编号：组序号 * 100 + 子项序号
                    itemlist.addItem(new Item(this.childNames[i][j], (i * 100) + j));
                }
            }
        }
        // Runs after all groups are added, since these indexes refer to positions in groupNames.
        this.listView.expandGroup(0);
        this.listView.expandGroup(1);
        this.listView.expandGroup(4);
    }

    /**
     * Only the positive button goes on to MarginLogoutListener; cancel just dismisses.
     */
    public void showChangeAccountDialog() {
        new AlertDialog.Builder(this).setIcon(R.drawable.alert_icon).setTitle("你确定更换账号？").setPositiveButton(R.string.confirm, new MarginLogoutListener(this)).setNegativeButton(R.string.cancel, new DialogDismissListener()).show();
    }

    /**
     * Static and taking any Activity, so screens other than this one can show the same exit
     * prompt.
     */
    public static void showExitDialog(Activity activity) {
        new AlertDialog.Builder(activity).setIcon(R.drawable.alert_icon).setTitle(R.string.exit_account_title).setPositiveButton(R.string.confirm, new ExitDialogListener(activity)).setNegativeButton(R.string.cancel, new NoOpClickListener()).show();
    }
}
