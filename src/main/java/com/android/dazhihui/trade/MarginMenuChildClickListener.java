/*
 * Routes a tap on a child row of the margin-trading menu to the screen that handles it. The
 * handler looks up the tapped group by position in the menu's groups list, reads the group and
 * child display names, and picks a target only by comparing those names with fixed labels. Most
 * targets open through the menu's launchScreen or launchScreenWithBundle, with a Bundle carrying
 * an integer key that selects which variant one shared screen class should show. A few branches
 * build the Intent themselves or call static helpers on other classes, and labels that match
 * nothing open nothing.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.dazhihui.model.Item;
import com.android.dazhihui.model.ItemList;
import com.android.dazhihui.trade.fund.AccountPass;
import com.android.dazhihui.trade.fund.AccountPass2;
import com.android.dazhihui.trade.fund.CapitalMerge;
import com.android.dazhihui.trade.fund.CapitalMergeTable;
import com.android.dazhihui.trade.fund.CapitalTransfer;
import com.android.dazhihui.trade.fund.CapitalTransferTable;
import com.android.dazhihui.trade.fund.CapitalTransferTableH;
import com.android.dazhihui.trade.fund.ExtrasQuirys;
import com.android.dazhihui.trade.fund.HistoryQuiry;
import com.android.dazhihui.trade.fund.HoldQuiry;
import com.android.dazhihui.trade.fund.MarColTransfer;
import com.android.dazhihui.trade.fund.MarColVerify;
import com.android.dazhihui.trade.fund.MarContrQue;
import com.android.dazhihui.trade.fund.MarEntrust2;
import com.android.dazhihui.trade.fund.MarEntrust3;
import com.android.dazhihui.trade.fund.MarginQuirys;
import com.android.dazhihui.trade.fund.MarginTabHost;
import com.android.dazhihui.trade.fund.NewShareEntrust;
import com.android.dazhihui.trade.fund.ProtectorForm;
import com.android.dazhihui.trade.fund.Transfer2;
import com.android.dazhihui.trade.fund.TransferQuiry;
import com.android.dazhihui.trade.fund.TradeUtils;
import com.android.dazhihui.trade.fund.Warrant;

class MarginMenuChildClickListener implements ExpandableListView.OnChildClickListener {
    /**
     * The owning menu activity: it supplies the group data and the launch helpers, and it is the
     * Context for every Intent built here.
     */
    final MarginMenu menu;

    MarginMenuChildClickListener(MarginMenu marginMenu) {
        this.menu = marginMenu;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        // groupPosition and childPosition index straight into menu.groups and that group's items.
        // The list must therefore stay in the same order as the rows the adapter shows, or a tap
        // opens the wrong screen.
        ItemList item = (ItemList) this.menu.groups.get(groupPosition);
        Item childItem = item.getItem(childPosition);
        String group = item.getName();
        String child = childItem.getName();
        // Matching uses exact string equality, so a label must match character for character. That
        // includes the trailing space some labels carry, such as the group "综合查询 " and the child
        // "合约查询 ".
        if (group.equals("担保品交易")) {
            if (child.equals("担保品买入")) {
                // Both collateral entries open MarEntrust3 and differ only in the
                // margin_trading_mark value, 101 here and 102 below; that value is the only thing
                // that tells the two requests apart.
                Bundle bundle = new Bundle();
                bundle.putInt("margin_trading_mark", 101);
                this.menu.launchScreenWithBundle(MarEntrust3.class, bundle);
            } else if (child.equals("担保品卖出")) {
                Bundle bundle2 = new Bundle();
                bundle2.putInt("margin_trading_mark", 102);
                this.menu.launchScreenWithBundle(MarEntrust3.class, bundle2);
            }
        } else if (group.equals("信用交易")) {
            // The credit-trading entries share two screen classes. Marks 301, 302, 304 and 305 go
            // to MarEntrust3, while 303 and 306 go to MarEntrust2, so the mark in the bundle is
            // what separates operations that share a class.
            if (child.equals("融资买入")) {
                Bundle bundle3 = new Bundle();
                bundle3.putInt("margin_trading_mark", 301);
                this.menu.launchScreenWithBundle(MarEntrust3.class, bundle3);
            } else if (child.equals("卖券还款")) {
                Bundle bundle4 = new Bundle();
                bundle4.putInt("margin_trading_mark", 302);
                this.menu.launchScreenWithBundle(MarEntrust3.class, bundle4);
            } else if (child.equals("现金还款")) {
                Bundle bundle5 = new Bundle();
                bundle5.putInt("margin_trading_mark", 303);
                this.menu.launchScreenWithBundle(MarEntrust2.class, bundle5);
            } else if (child.equals("融券卖出")) {
                Bundle bundle6 = new Bundle();
                bundle6.putInt("margin_trading_mark", 304);
                this.menu.launchScreenWithBundle(MarEntrust3.class, bundle6);
            } else if (child.equals("买券还券")) {
                Bundle bundle7 = new Bundle();
                bundle7.putInt("margin_trading_mark", 305);
                this.menu.launchScreenWithBundle(MarEntrust3.class, bundle7);
            } else if (child.equals("现券还券")) {
                Bundle bundle8 = new Bundle();
                bundle8.putInt("margin_trading_mark", 306);
                this.menu.launchScreenWithBundle(MarEntrust2.class, bundle8);
            }
        } else if (group.equals("委托撤单")) {
            if (child.equals("委托撤单")) {
                // Mark 401 sends the cancel-order entry to MarginQuirys, the same class that most
                // query entries below open with other marks.
                Bundle bundle9 = new Bundle();
                bundle9.putInt("margin_trading_mark", 401);
                this.menu.launchScreenWithBundle(MarginQuirys.class, bundle9);
            }
        } else if (group.equals("新股申购")) {
            if (child.equals("新股申购")) {
                this.menu.launchScreen(NewShareEntrust.class);
            }
        } else if (group.equals("综合查询 ")) {
            // Query entries mostly reuse MarginQuirys with a mark in the 500s or 7000s: 当日委托
            // passes 503, for example, and 历史委托 passes 7001. 资金股份, 资产负债查询 and 合约查询 open their own
            // classes without a bundle.
            if (child.equals("资金股份")) {
                this.menu.launchScreen(HoldQuiry.class);
            } else if (child.equals("资金查询")) {
                Bundle bundle10 = new Bundle();
                bundle10.putInt("margin_trading_mark", 501);
                this.menu.launchScreenWithBundle(MarginQuirys.class, bundle10);
            } else if (child.equals("股份查询")) {
                Bundle bundle11 = new Bundle();
                bundle11.putInt("margin_trading_mark", 502);
                this.menu.launchScreenWithBundle(MarginQuirys.class, bundle11);
            } else if (child.equals("当日委托")) {
                Bundle bundle12 = new Bundle();
                bundle12.putInt("margin_trading_mark", 503);
                this.menu.launchScreenWithBundle(MarginQuirys.class, bundle12);
            } else if (child.equals("历史委托")) {
                Bundle bundle13 = new Bundle();
                bundle13.putInt("margin_trading_mark", 7001);
                this.menu.launchScreenWithBundle(MarginQuirys.class, bundle13);
            } else if (child.equals("当日成交")) {
                Bundle bundle14 = new Bundle();
                bundle14.putInt("margin_trading_mark", 504);
                this.menu.launchScreenWithBundle(MarginQuirys.class, bundle14);
            } else if (child.equals("历史成交")) {
                Bundle bundle15 = new Bundle();
                bundle15.putInt("margin_trading_mark", 7002);
                this.menu.launchScreenWithBundle(MarginQuirys.class, bundle15);
            } else if (child.equals("资产负债查询")) {
                this.menu.launchScreen(MarginTabHost.class);
            } else if (child.equals("融券券源查询")) {
                Bundle bundle16 = new Bundle();
                bundle16.putInt("margin_trading_mark", 508);
                this.menu.launchScreenWithBundle(MarginQuirys.class, bundle16);
            } else if (child.equals("标的证券查询 ")) {
                Bundle bundle17 = new Bundle();
                bundle17.putInt("margin_trading_mark", 509);
                this.menu.launchScreenWithBundle(MarginQuirys.class, bundle17);
            } else if (child.equals("担保品证券查询")) {
                Bundle bundle18 = new Bundle();
                bundle18.putInt("margin_trading_mark", 510);
                this.menu.launchScreenWithBundle(MarginQuirys.class, bundle18);
            } else if (child.equals("资金流水")) {
                Bundle bundle19 = new Bundle();
                bundle19.putInt("margin_trading_mark", 7003);
                this.menu.launchScreenWithBundle(MarginQuirys.class, bundle19);
            } else if (child.equals("合约查询 ")) {
                this.menu.launchScreen(MarContrQue.class);
            } else if (child.equals("负债变动流水")) {
                Bundle bundle20 = new Bundle();
                bundle20.putInt("margin_trading_mark", 7004);
                this.menu.launchScreenWithBundle(MarginQuirys.class, bundle20);
            } else if ("新股申购限额查询".equals(child)) {
                // This entry bypasses the menu's launch helpers and goes through
                // TradeUtils.openWindowWithName. It passes the menu, the target class, 12558 and
                // the child label as the name.
                TradeUtils.openWindowWithName(this.menu, ExtrasQuirys.class, 12558, child);
            } else if (child.equals("新股配号查询")) {
                Bundle bundle21 = new Bundle();
                // New-share allotment opens HistoryQuiry with a screenId key instead of
                // margin_trading_mark, so this bundle uses a different key from its neighbours.
                bundle21.putInt("screenId", 12510);
                this.menu.launchScreenWithBundle(HistoryQuiry.class, bundle21);
            } else if (child.equals("交割单")) {
                Bundle bundle22 = new Bundle();
                bundle22.putInt("margin_trading_mark", 7007);
                this.menu.launchScreenWithBundle(MarginQuirys.class, bundle22);
            } else if (child.equals("查询合同")) {
                Bundle bundle23 = new Bundle();
                bundle23.putInt("margin_trading_mark", 7006);
                this.menu.launchScreenWithBundle(MarginQuirys.class, bundle23);
            }
        } else if (group.equals("担保品划转 ")) {
            if (child.equals("担保品划转")) {
                // MarColVerify.verified is a static flag. While it is true, a tap goes straight to
                // MarColTransfer; while it is false, the user is sent to MarColVerify first.
                if (MarColVerify.verified) {
                    this.menu.launchScreen(MarColTransfer.class);
                } else {
                    this.menu.launchScreen(MarColVerify.class);
                }
            } else if (child.equals("担保品划转撤单")) {
                Bundle bundle24 = new Bundle();
                bundle24.putInt("margin_trading_mark", 511);
                this.menu.launchScreenWithBundle(MarginQuirys.class, bundle24);
            }
        } else if (group.equals("银证转账")) {
            if (child.equals("银行转证券")) {
                // Transfer2 serves three entries, chosen by screenId: 0 for 银行转证券, 1 for 证券转银行 and
                // 2 for 银行余额.
                Bundle bundle25 = new Bundle();
                bundle25.putInt("screenId", 0);
                this.menu.launchScreenWithBundle(Transfer2.class, bundle25);
            } else if (child.equals("证券转银行")) {
                Bundle bundle26 = new Bundle();
                bundle26.putInt("screenId", 1);
                this.menu.launchScreenWithBundle(Transfer2.class, bundle26);
            } else if (child.equals("转账查询")) {
                this.menu.launchScreen(TransferQuiry.class);
            } else if (child.equals("银行余额")) {
                Bundle bundle27 = new Bundle();
                bundle27.putInt("screenId", 2);
                this.menu.launchScreenWithBundle(Transfer2.class, bundle27);
            } else if (child.equals("资金账号明细")) {
                this.menu.launchScreen(CapitalMergeTable.class);
            } else if (child.equals("资金归集")) {
                this.menu.launchScreen(CapitalMerge.class);
            } else if (child.equals("资金内转")) {
                this.menu.launchScreen(CapitalTransfer.class);
            } else if (child.equals("当日内转流水")) {
                this.menu.launchScreen(CapitalTransferTable.class);
            } else if (child.equals("历史内转流水")) {
                // This branch builds and starts its Intent itself, putting screenId 3123 in the
                // extras and targeting CapitalTransferTableH.
                Intent intentDay = new Intent();
                Bundle dayBundle = new Bundle();
                dayBundle.putInt("screenId", 3123);
                intentDay.putExtras(dayBundle);
                intentDay.setClass(this.menu, CapitalTransferTableH.class);
                this.menu.startActivity(intentDay);
            }
        } else if (group.equals("标的证券查询 ")) {
            if (child.equals("可融资标的")) {
                // Both entries reuse mark 509, the same mark 标的证券查询 sends under the query group.
                // They add Biao 1 or 2, which is the only difference between the two requests.
                Bundle bundle28 = new Bundle();
                bundle28.putInt("margin_trading_mark", 509);
                bundle28.putInt("Biao", 1);
                this.menu.launchScreenWithBundle(MarginQuirys.class, bundle28);
            } else if (child.equals("可融券标的")) {
                Bundle bundle29 = new Bundle();
                bundle29.putInt("margin_trading_mark", 509);
                bundle29.putInt("Biao", 2);
                this.menu.launchScreenWithBundle(MarginQuirys.class, bundle29);
            }
        } else if (group.equals("投票功能 ")) {
            // Every child of the voting group is passed by label to VoteMenu.launchVoteScreen, so
            // a voting entry needs no branch of its own here.
            VoteMenu.launchVoteScreen(this.menu, child);
        } else if (group.equals("权证行权")) {
            if (child.equals("权证行权")) {
                this.menu.launchScreen(Warrant.class);
            }
        } else if (!group.equals("系统设置")) {
        } else {
            // Reached only for the 系统设置 group; any other group not matched above falls into the
            // empty branch and nothing opens.
            if (child.equals("超时保护 ")) {
                this.menu.launchScreen(ProtectorForm.class);
            } else if (child.equals("修改交易密码")) {
                // The two password screens start with startActivityForResult, using the same
                // number as screenId and request code: 3086 here and 3153 below. The result
                // reaches the menu tagged with that code.
                Bundle bundle30 = new Bundle();
                bundle30.putInt("screenId", 3086);
                Intent intent31 = new Intent(this.menu, AccountPass.class);
                intent31.putExtras(bundle30);
                this.menu.startActivityForResult(intent31, 3086);
            } else if (child.equals("修改通讯密码")) {
                this.menu.launchScreen(AuthenticationPass.class);
            } else if (child.equals("修改资金密码")) {
                Bundle bundle31 = new Bundle();
                bundle31.putInt("screenId", 3153);
                Intent intent32 = new Intent(this.menu, AccountPass2.class);
                intent32.putExtras(bundle31);
                this.menu.startActivityForResult(intent32, 3153);
            } else if (child.equals("切换账号")) {
                this.menu.showChangeAccountDialog();
            } else if (child.equals("退出")) {
                // Unlike the account-switch dialog above, the exit dialog is opened through a
                // static method that takes the menu as its argument.
                MarginMenu.showExitDialog(this.menu);
            }
        }
        // Returning false reports the click as not consumed, so the ExpandableListView still
        // applies its own child-click handling after the launch.
        return false;
    }
}
