/*
 * Routes a click on a child row of the trade menu to the screen for that entry. The group and item
 * names come from menu.groupList and are matched as exact strings, first by group and then by
 * item. Most entries launch a screen class. Some pass an int in a Bundle, under "screenId",
 * "Protocol" or "SCREEN_ID", so one screen class can serve several entries. A few hand off to
 * static helpers. A name that matches nothing does nothing, and the method always returns false.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.dazhihui.model.Item;
import com.android.dazhihui.model.ItemList;
import com.android.dazhihui.trade.fund.BargainTable;
import com.android.dazhihui.trade.fund.CancelTable;
import com.android.dazhihui.trade.fund.CapitalMerge;
import com.android.dazhihui.trade.fund.CapitalMergeTable;
import com.android.dazhihui.trade.fund.CapitalTransfer;
import com.android.dazhihui.trade.fund.CapitalTransferTable;
import com.android.dazhihui.trade.fund.CapitalTransferTableH;
import com.android.dazhihui.trade.fund.CapitalandHoldingTable;
import com.android.dazhihui.trade.fund.ElectronSgin;
import com.android.dazhihui.trade.fund.EntrustNew;
import com.android.dazhihui.trade.fund.EntrustTable;
import com.android.dazhihui.trade.fund.ExtrasQuirys;
import com.android.dazhihui.trade.fund.HistoryQuiry;
import com.android.dazhihui.trade.fund.NewShareEntrust;
import com.android.dazhihui.trade.fund.ProtectorForm;
import com.android.dazhihui.trade.fund.SignProtocol;
import com.android.dazhihui.trade.fund.Transfer2;
import com.android.dazhihui.trade.fund.TransferQuiry;
import com.android.dazhihui.trade.fund.Warrant;
import com.android.dazhihui.trade.fund.TradeUtils;
import com.android.dazhihui.trade.checksum.TradeHelper;

class TradeMenuClickListener implements ExpandableListView.OnChildClickListener {
    final TradeMenu menu;

    TradeMenuClickListener(TradeMenu menu) {
        this.menu = menu;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        // groupPosition indexes groupList directly, so groupList must hold the groups in the same
        // order the list shows them.
        ItemList group = (ItemList) this.menu.groupList.get(groupPosition);
        Item entry = group.getItem(childPosition);
        String groupName = group.getName();
        // All matching below is by exact string equality. A label that differs by even one
        // character or space falls through without launching anything.
        String itemName = entry.getName();
        Bundle bundle;
        if (groupName.equals("委托下单")) {
            if (itemName.equals("委托买入")) {
                // Buying and selling both require TradeHelper.hasQueryResult(). Without it, the
                // warning activity opens instead of EntrustNew.
                if (!TradeHelper.hasQueryResult()) {
                    TradeHelper.openWarnActivity(this.menu);
                } else {
                    bundle = new Bundle();
                    // EntrustNew is shared by two entries: screenId 0 for '委托买入' and 1 for '委托卖出'.
                    bundle.putInt("screenId", 0);
                    this.menu.launchScreenWithBundle(EntrustNew.class, bundle);
                }
            } else if (itemName.equals("委托卖出")) {
                if (!TradeHelper.hasQueryResult()) {
                    TradeHelper.openWarnActivity(this.menu);
                } else {
                    bundle = new Bundle();
                    bundle.putInt("screenId", 1);
                    this.menu.launchScreenWithBundle(EntrustNew.class, bundle);
                }
            } else if (itemName.equals("委托撤单")) {
                this.menu.launchScreen(CancelTable.class);
            } else if (itemName.equals("新股申购")) {
                this.menu.launchScreen(NewShareEntrust.class);
            }
        } else if (groupName.equals("委托查询")) {
            if (itemName.equals("资金股份")) {
                this.menu.launchScreen(CapitalandHoldingTable.class);
            } else if (itemName.equals("当日成交")) {
                this.menu.launchScreen(BargainTable.class);
            } else if (itemName.equals("当日委托")) {
                this.menu.launchScreen(EntrustTable.class);
            } else if (itemName.equals("历史成交")) {
                // HistoryQuiry serves seven entries, told apart only by screenId: 11142, 11136,
                // 11150, 11148, 12024, 11152, and 11164 for '对账单'.
                bundle = new Bundle();
                bundle.putInt("screenId", 11142);
                this.menu.launchScreenWithBundle(HistoryQuiry.class, bundle);
            } else if (itemName.equals("历史委托")) {
                bundle = new Bundle();
                bundle.putInt("screenId", 11136);
                this.menu.launchScreenWithBundle(HistoryQuiry.class, bundle);
            } else if (itemName.equals("资金流水")) {
                bundle = new Bundle();
                bundle.putInt("screenId", 11150);
                this.menu.launchScreenWithBundle(HistoryQuiry.class, bundle);
            } else if (itemName.equals("新股配号")) {
                bundle = new Bundle();
                bundle.putInt("screenId", 11148);
                this.menu.launchScreenWithBundle(HistoryQuiry.class, bundle);
            } else if (itemName.equals("新股中签")) {
                bundle = new Bundle();
                bundle.putInt("screenId", 12024);
                this.menu.launchScreenWithBundle(HistoryQuiry.class, bundle);
            } else if (itemName.equals("交割单")) {
                bundle = new Bundle();
                bundle.putInt("screenId", 11152);
                this.menu.launchScreenWithBundle(HistoryQuiry.class, bundle);
            } else if (itemName.equals("对账单")) {
                bundle = new Bundle();
                bundle.putInt("screenId", 11164);
                // Of the HistoryQuiry entries, only '对账单' also passes its own label, under
                // "mark_name".
                bundle.putString("mark_name", itemName);
                this.menu.launchScreenWithBundle(HistoryQuiry.class, bundle);
            } else if (itemName.equals("未到期回购 ")) {
                // These two entries go through TradeUtils.openWindowWithName, which takes
                // ExtrasQuirys, a numeric id (12176 or 12556) and the label instead of a Bundle.
                TradeUtils.openWindowWithName(this.menu, ExtrasQuirys.class, 12176, itemName);
            } else if (itemName.equals("新股申购限额查询")) {
                TradeUtils.openWindowWithName(this.menu, ExtrasQuirys.class, 12556, itemName);
            }
        } else if (groupName.equals("银证转账")) {
            if (itemName.equals("银行转证券")) {
                // Transfer2 is shared by three entries via screenId: 0 for '银行转证券', 1 for '证券转银行'
                // and 2 for '银行余额'.
                bundle = new Bundle();
                bundle.putInt("screenId", 0);
                this.menu.launchScreenWithBundle(Transfer2.class, bundle);
            } else if (itemName.equals("证券转银行")) {
                bundle = new Bundle();
                bundle.putInt("screenId", 1);
                this.menu.launchScreenWithBundle(Transfer2.class, bundle);
            } else if (itemName.equals("转账查询")) {
                this.menu.launchScreen(TransferQuiry.class);
            } else if (itemName.equals("银行余额")) {
                bundle = new Bundle();
                bundle.putInt("screenId", 2);
                this.menu.launchScreenWithBundle(Transfer2.class, bundle);
            } else if (itemName.equals("资金账号明细")) {
                this.menu.launchScreen(CapitalMergeTable.class);
            } else if (itemName.equals("资金归集")) {
                this.menu.launchScreen(CapitalMerge.class);
            } else if (itemName.equals("资金内转")) {
                this.menu.launchScreen(CapitalTransfer.class);
            } else if (itemName.equals("当日内转流水")) {
                this.menu.launchScreen(CapitalTransferTable.class);
            } else if (itemName.equals("历史内转流水")) {
                bundle = new Bundle();
                // Only the history list of internal transfers passes an id (3123); the same-day
                // list opens CapitalTransferTable with no Bundle.
                bundle.putInt("screenId", 3123);
                this.menu.launchScreenWithBundle(CapitalTransferTableH.class, bundle);
            }
        } else if (groupName.equals("其他业务")) {
            if (itemName.equals("股份报价转让")) {
                this.menu.launchScreen(ThreeTradeMenu.class);
            } else if (itemName.equals("开放基金")) {
                this.menu.launchScreen(FundMenu.class);
            } else if (itemName.equals("场内基金")) {
                this.menu.launchScreen(IFundMenu.class);
            } else if (itemName.equals("权证行权")) {
                this.menu.launchScreen(Warrant.class);
            } else if (itemName.equals("退市板开通")) {
                // SignProtocol opens three ways: with no Bundle here, and with "Protocol" 0 or 1
                // for the two entries below.
                this.menu.launchScreen(SignProtocol.class);
            } else if (itemName.equals("退市整理板开通")) {
                bundle = new Bundle();
                bundle.putInt("Protocol", 0);
                this.menu.launchScreenWithBundle(SignProtocol.class, bundle);
            } else if (itemName.equals("风险警示板开通")) {
                bundle = new Bundle();
                bundle.putInt("Protocol", 1);
                this.menu.launchScreenWithBundle(SignProtocol.class, bundle);
            } else if (itemName.equals("现金惠")) {
                this.menu.launchScreen(CashBaoMenu.class);
            } else if (itemName.equals("元添利")) {
                this.menu.launchScreen(OfferRepurchaseMenu.class);
            } else if (itemName.equals("电子签约")) {
                // '电子签约' starts through the static ElectronSgin.launch with this menu, rather than
                // through launchScreen.
                ElectronSgin.launch(this.menu);
            } else if (itemName.equals("约定购回")) {
                this.menu.launchScreen(AgreedRepurchaseMenu.class);
            } else if (itemName.equals("实时申赎货币基金 ")) {
                this.menu.launchScreen(TianFuFundMenu.class);
            } else if (itemName.equals("ETF申赎 ")) {
                this.menu.launchScreen(ETFFundMenu.class);
            } else if (itemName.equals("电子合同")) {
                this.menu.launchScreen(ElectronContractMenu.class);
            } else if (itemName.equals("理财")) {
                this.menu.launchScreen(LiCaiMenu.class);
            }
        } else if (groupName.equals("适当性管理")) {
            // Every item in this group is passed by label to AppropriatenessMenu.handleMenuChoice,
            // so matching for that group happens there.
            AppropriatenessMenu.handleMenuChoice(this.menu, itemName);
        } else if (groupName.equals("交易设置")) {
            if (itemName.equals("超时保护 ")) {
                this.menu.launchScreen(ProtectorForm.class);
            } else if (itemName.equals("修改交易密码")) {
                // Both password changes start through static SetupMenu helpers, which are given
                // this menu.
                SetupMenu.startAccountPass(this.menu);
            } else if (itemName.equals("修改资金密码")) {
                SetupMenu.startAccountPass2(this.menu);
            } else if (itemName.equals("修改客户资料")) {
                bundle = new Bundle();
                // This entry puts its id under "SCREEN_ID" rather than the "screenId" key used
                // elsewhere in this method.
                bundle.putInt("SCREEN_ID", 3155);
                this.menu.launchScreenWithBundle(CustomerInformation.class, bundle);
            } else if (itemName.equals("修改通讯密码")) {
                this.menu.launchScreen(AuthenticationPass.class);
            } else if (itemName.equals("修改预留信息")) {
                this.menu.launchScreen(Security.class);
            } else if (itemName.equals("切换账号")) {
                // These two entries show dialogs through static helpers instead of launching a
                // screen.
                SetupMenu.showAccountChangeDialog(this.menu);
            } else if (itemName.equals("退出")) {
                TradeMenu.showLogoutDialog(this.menu);
            }
        }
        // Returning false reports the click as not consumed, so the list still applies its default
        // child-click handling.
        return false;
    }
}
