/*
 * The main trading menu: an expandable list of groups with child entries. initPopup builds the
 * groups from fixed name tables, drops the bank-transfer group when that feature is off, gives
 * each child the id group*100+index, and attaches listeners. Static helpers clear login-related
 * state across other classes and close screens on logout. The static expandedGroups set answers
 * GroupListAdapter through hasChildren. onResponse handles only the 12282 risk reply: it stores
 * the fields in FundMenu statics and shows them in a dialog.
 */
package com.android.dazhihui.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GroupListAdapter;
import com.android.dazhihui.model.Item;
import com.android.dazhihui.model.ItemList;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradeManager;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.ExpandableListViewEx;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TradeMenu extends WindowsManager implements GroupListAdapter.ExpandCallback {
    /**
     * Recreated empty by each initPopup call and read by hasChildren. Because it is static, all
     * instances share it.
     */
    static Set expandedGroups;

    /**
     * Parallel to groupNames: childNames[i] holds the entries of group i.
     */
    private final String[][] childNames;
    ExpandableListViewEx expandableList;
    ArrayList groupList;
    private final String[] groupNames;
    private String[] menuNames;
    private boolean querying;
    private String[][] menuChildren;
    private View pinnedHeader;
    private GroupListAdapter adapter;

    public TradeMenu() {
        querying = false;
        groupNames = new String[]{"委托下单", "委托查询", "银证转账", "其他业务", "交易设置", "适当性管理"};
        childNames = new String[][]{{"委托买入", "委托卖出", "委托撤单", "新股申购"}, {"资金股份", "当日成交", "当日委托", "历史成交", "历史委托", "资金流水", "新股配号", "新股中签", "未到期回购 ", "交割单", "对账单", "新股申购限额查询"}, {"银行转证券", "证券转银行", "转账查询", "银行余额", "资金账号明细", "资金归集", "资金内转", "当日内转流水", "历史内转流水"}, {"开放基金", "场内基金", "理财", "退市整理板开通", "风险警示板开通", "权证行权", "股份报价转让", "现金惠", "元添利", "电子签约", "约定购回", "实时申赎货币基金 ", "ETF申赎 ", "电子合同"}, {"超时保护 ", "修改交易密码", "修改资金密码", "修改通讯密码", "修改客户资料", "修改预留信息", "切换账号", "退出"}, {"风险承受能力测评", "风险信息查询", "客户信息查询修改"}};
    }

    /**
     * Resets login flags in other classes and clears TradeManager and TradeHelper state. It closes
     * no screens; logout adds that step.
     */
    public static void clearSession() {
        TradeLoginInfo.active = false;
        Security.verified = false;
        TradeLogin.loggedInType = -1;
        TradeHelper.riskChecked = false;
        TradeManager.getInstance().clear();
        TradeHelper.clearSession();
    }

    /**
     * State is cleared before screens close. The context is finished only when it is an Activity.
     */
    public static void logout(Context context) {
        clearSession();
        Functions.closeAllScreens();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void showLogoutDialog(Context context) {
        new AlertDialog.Builder(context).setIcon(ResourceIds.DrawableIds.dialogIcon).setTitle(ResourceIds.StringIds.logoutTitle).setPositiveButton(ResourceIds.StringIds.ok, new ExitDialogListener(context)).setNegativeButton(ResourceIds.StringIds.cancel, new NoOpClickListener()).show();
    }

    public void initPopup() {
        this.pageId = 3050;
        setContentView(ResourceIds.LayoutIds.tradeMenu);
        ((CustomTitle) findViewById(ResourceIds.ViewIds.customTitle)).setTitle("普通交易");
        // These start as references to the fixed tables. The removal branch below builds new
        // arrays, so groupNames and childNames themselves stay unchanged.
        this.menuNames = groupNames;
        this.menuChildren = childNames;
        // Drop the bank transfer group (index 2) when that feature is unavailable
        if (!TransferMenu.isBankTransferEnabled()) {
            String[] newGroupNames = this.menuNames;
            this.menuNames = null;
            this.menuNames = new String[(newGroupNames.length - 1)];
            // Example: six groups become five. Indices 0 and 1 are copied, then source indices 3
            // to 5 go to 2 to 4 (5 - 2 = 3 items), which drops "银证转账". The children are copied the
            // same way, so menuChildren[i] stays aligned with menuNames[i].
            System.arraycopy(newGroupNames, 0, this.menuNames, 0, 2);
            System.arraycopy(newGroupNames, 3, this.menuNames, 2, this.menuNames.length - 2);
            String[][] newChildNames = this.menuChildren;
            this.menuChildren = (String[][]) null;
            this.menuChildren = new String[(newChildNames.length - 1)][];
            System.arraycopy(newChildNames, 0, this.menuChildren, 0, 2);
            System.arraycopy(newChildNames, 3, this.menuChildren, 2, this.menuChildren.length - 2);
        }
        expandedGroups = new HashSet();
        this.pinnedHeader = View.inflate(this, ResourceIds.LayoutIds.pinnedHeader, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        this.pinnedHeader.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        this.expandableList = (ExpandableListViewEx) findViewById(ResourceIds.ViewIds.expandableList);
        this.expandableList.setPinnedHeaderView(this.pinnedHeader);
        this.groupList = new ArrayList();
        this.adapter = new GroupListAdapter(this, this, this.groupList);
        this.expandableList.setAdapter(this.adapter);
        this.expandableList.setGroupIndicator(null);
        this.expandableList.setOnPinnedHeaderClickLisenter(new CollapseClickListener(this));
        this.expandableList.setOnGroupCollapseListener(new TradeMenuGroupCollapseListener(this));
        this.expandableList.setOnGroupExpandListener(new TradeMenuGroupExpandListener(this));
        this.expandableList.setOnChildClickListener(new TradeMenuClickListener(this));
        for (int i = 0; i < this.menuNames.length; i++) {
            ItemList group = new ItemList(this.menuNames[i], i);
            this.groupList.add(group);
            if (this.menuChildren[i] != null) {
                for (int j = 0; j < this.menuChildren[i].length; j++) {
                    // Ids depend on whether the transfer group was dropped. For example, "开放基金"
                    // gets id 300 with the group present and 200 without it. Each group has at
                    // most 14 children, so ids from different groups never collide.
                    group.addItem(new Item(this.menuChildren[i][j], (i * 100) + j));
                }
            }
        }
        // Groups 0 and 1 open by default. Only index 2 can be removed, so these two groups are
        // always the same ones.
        this.expandableList.expandGroup(0);
        this.expandableList.expandGroup(1);
    }

    public void showLogoutConfirm() {
        new AlertDialog.Builder(this).setIcon(ResourceIds.DrawableIds.dialogIcon).setTitle(ResourceIds.StringIds.logoutTitle).setPositiveButton(ResourceIds.StringIds.ok, new LogoutClickListener(this)).setNegativeButton(ResourceIds.StringIds.cancel, new TradeMenuNoOpListener(this)).show();
    }

    public void requestAccountQuery() {
        // Ack code 0 routes the reply to the only branch onResponse handles.
        TradeResponse res = TradeHelper.createParams("12282");
        sendRequestWithProgress(new RequestPacket(new TradePacket[]{new TradePacket(res.toBytes())}, 21000, this.pageId), 0);
    }

    public void requestBalanceQuery() {
        // The flag is set only around the send call and cleared right after it; onError also
        // clears it.
        if (!this.querying) {
            this.querying = true;
            TradeResponse res = TradeHelper.createParams("12332");
            sendRequestWithProgress(new RequestPacket(new TradePacket[]{new TradePacket(res.toBytes())}, 21000, this.pageId), 1);
            this.querying = false;
        }
    }

    @Override
    public void setupViews() {
        // Security state is reset and pending login notices are launched before the menu is built,
        // so TradeLoginInfo may open over this screen.
        Security.resetSecurityState(this);
        TradeLoginInfo.onLoginError(this);
        initPopup();
    }

    @Override
    public void handleMenuItem(int arg0) {
    }

    @Override
    public void buildMenu(Menu arg0) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResponse(Response arg0) {
        TradePacket[] packets = arg0.getItems();
        // Ack code 0 is the risk information query (12282) sent by requestAccountQuery.
        if (arg0.getAckCode() == 0 && packets != null) {
            TradeResponse res = TradeResponse.parse(packets[0].getData());
            if (!res.isSuccess()) {
                showInfoDialog(res.getMessage());
                return;
            }
            // Stored in static FundMenu fields, which TradeLoginInfo.initPopup later reads for
            // riskLevel.
            FundMenu.riskType = res.getString(0, "1336");
            FundMenu.riskLevel = res.getString(0, "1322");
            FundMenu.riskTestTime = res.getString(0, "1580");
            FundMenu.riskTestCode = res.getString(0, "1337");
            // A null listener on the positive button just dismisses the dialog.
            new AlertDialog.Builder(this).setTitle("风险信息查询").setMessage("风险级别：" + FundMenu.riskLevel + "," + FundMenu.riskType).setPositiveButton("返回", null).show();
        }
    }

    @Override
    public void onError(Exception arg0) {
        this.querying = false;
    }

    @Override
    public boolean hasChildren(int groupPosition) {
        // groupPosition is autoboxed to an Integer to look it up in the set.
        return expandedGroups.contains(groupPosition);
    }

    @Override
    public void releaseResources() {
    }
}
