/*
 * Logs in to TradeMenu or MarginMenu, runs walk over the menu's own list and group fields, and
 * compares the result with the map that expect builds. The menu's group order and names therefore
 * decide the keys. A click that neither starts an activity nor shows a new dialog is recorded as
 * "nothing".
 */
package com.android.dazhihui.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.android.dazhihui.model.ItemList;

import testsupport.Screens;
import testsupport.TradeLogins;

/** Every item of TradeMenu and MarginMenu opens its screen (or its dialog). */
@RunWith(RobolectricTestRunner.class)
public class TradeMenusTest {

    @Before
    @After
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    /** Clicks every child of every group; "group/item" -> the class started, or the title of the dialog shown. */
    private static Map<String, String> walk(Activity menu, ExpandableListView list, List<?> groups) {
        // Map equality ignores order, so the LinkedHashMap only keeps a failure message in menu
        // order; two items with the same key would leave just the later one.
        Map<String, String> opened = new LinkedHashMap<String, String>();
        // All groups are expanded first, so every child has a flat list position for the clicks
        // below.
        for (int g = 0; g < groups.size(); g++) {
            list.expandGroup(g);
        }
        for (int g = 0; g < groups.size(); g++) {
            ItemList group = (ItemList) groups.get(g);
            for (int c = 0; c < group.getSize(); c++) {
                // The empty loop drains earlier starts, so the intent read after the click is the
                // one this click caused.
                while (shadowOf(menu.getApplication()).getNextStartedActivity() != null) {
                }
                // The latest dialog before the click is kept, so an old dialog still reported as
                // latest does not count for this item.
                AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
                // Packs group g and child c into an expandable position and turns it into the flat
                // position that performItemClick takes; a new View is passed as the row and c as
                // the id.
                int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                list.performItemClick(new View(menu), flat, c);
                // Waits until TradeLogins.busy() is false before reading what the click started or
                // showed.
                Screens.waitUntil("no progress", 8000, () -> !TradeLogins.busy());
                Intent started = shadowOf(menu.getApplication()).getNextStartedActivity();
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                String what = "nothing";
                if (started != null) {
                    String cls = started.getComponent().getClassName();
                    // Keeps the text after the last dot, so a.b.EntrustNew is recorded as
                    // EntrustNew.
                    what = cls.substring(cls.lastIndexOf('.') + 1);
                } else if (dialog != null && dialog != before && dialog.isShowing()) {
                    what = "dialog " + shadowOf(dialog).getTitle();
                    // Dismissing the dialog clears it before the next click.
                    dialog.dismiss();
                }
                // Names are trimmed, so padding in the menu's labels does not reach the keys.
                opened.put(group.getName().trim() + "/" + group.getItem(c).getName().trim(), what);
            }
        }
        return opened;
    }

    /**
     * Reads the arguments as key and value pairs: expect("a", "B", "c", "D") gives {a=B, c=D}, and
     * an odd count makes pairs[i + 1] run past the end.
     */
    private static Map<String, String> expect(String... pairs) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void tradeMenuItemsOpenTheirScreens() throws Exception {
        TradeMenu menu = (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        // Both 切换账号 and 退出 show a confirm dialog here, which walk dismisses rather than confirms.
        assertEquals(expect(
                "委托下单/委托买入", "EntrustNew", "委托下单/委托卖出", "EntrustNew", "委托下单/委托撤单", "CancelTable",
                "委托下单/新股申购", "NewShareEntrust",
                "委托查询/资金股份", "CapitalandHoldingTable", "委托查询/当日成交", "BargainTable", "委托查询/当日委托", "EntrustTable",
                "委托查询/历史成交", "HistoryQuiry", "委托查询/历史委托", "HistoryQuiry", "委托查询/资金流水", "HistoryQuiry",
                "委托查询/新股配号", "HistoryQuiry", "委托查询/新股中签", "HistoryQuiry", "委托查询/未到期回购", "ExtrasQuirys",
                "委托查询/交割单", "HistoryQuiry", "委托查询/对账单", "HistoryQuiry", "委托查询/新股申购限额查询", "ExtrasQuirys",
                "银证转账/银行转证券", "Transfer2", "银证转账/证券转银行", "Transfer2", "银证转账/转账查询", "TransferQuiry",
                "银证转账/银行余额", "Transfer2", "银证转账/资金账号明细", "CapitalMergeTable", "银证转账/资金归集", "CapitalMerge",
                "银证转账/资金内转", "CapitalTransfer", "银证转账/当日内转流水", "CapitalTransferTable",
                "银证转账/历史内转流水", "CapitalTransferTableH",
                "其他业务/开放基金", "FundMenu", "其他业务/场内基金", "IFundMenu", "其他业务/理财", "LiCaiMenu",
                "其他业务/退市整理板开通", "SignProtocol", "其他业务/风险警示板开通", "SignProtocol", "其他业务/权证行权", "Warrant",
                "其他业务/股份报价转让", "ThreeTradeMenu", "其他业务/现金惠", "CashBaoMenu", "其他业务/元添利", "OfferRepurchaseMenu",
                "其他业务/电子签约", "ElectronSgin", "其他业务/约定购回", "AgreedRepurchaseMenu",
                "其他业务/实时申赎货币基金", "TianFuFundMenu", "其他业务/ETF申赎", "ETFFundMenu", "其他业务/电子合同", "ElectronContractMenu",
                "交易设置/超时保护", "ProtectorForm", "交易设置/修改交易密码", "AccountPass", "交易设置/修改资金密码", "AccountPass2",
                "交易设置/修改通讯密码", "AuthenticationPass", "交易设置/修改客户资料", "CustomerInformation",
                "交易设置/修改预留信息", "Security", "交易设置/切换账号", "dialog 你确定更换账号？", "交易设置/退出", "dialog 你确定退出交易？",
                "适当性管理/风险承受能力测评", "WarnActivity", "适当性管理/风险信息查询", "dialog 风险信息查询",
                "适当性管理/客户信息查询修改", "CustomerInformation"),
                walk(menu, menu.expandableList, menu.groupList));
    }

    @Test
    public void marginMenuItemsOpenTheirScreens() throws Exception {
        // The credit account logs in to MarginMenu, whose list and groups are the fields listView
        // and groups rather than TradeMenu's expandableList and groupList.
        MarginMenu menu = (MarginMenu) TradeLogins.login(TradeLogins.CREDIT_ACCOUNT, TradeLogins.PASSWORD);
        assertEquals(expect(
                "担保品交易/担保品买入", "MarEntrust3", "担保品交易/担保品卖出", "MarEntrust3",
                "信用交易/融资买入", "MarEntrust3", "信用交易/融券卖出", "MarEntrust3", "信用交易/卖券还款", "MarEntrust3",
                "信用交易/现金还款", "MarEntrust2", "信用交易/买券还券", "MarEntrust3", "信用交易/现券还券", "MarEntrust2",
                "委托撤单/委托撤单", "MarginQuirys", "新股申购/新股申购", "NewShareEntrust",
                "综合查询/资金股份", "HoldQuiry", "综合查询/当日成交", "MarginQuirys", "综合查询/当日委托", "MarginQuirys",
                "综合查询/新股配号查询", "HistoryQuiry", "综合查询/历史成交", "MarginQuirys", "综合查询/历史委托", "MarginQuirys",
                "综合查询/资产负债查询", "MarginTabHost", "综合查询/合约查询", "MarContrQue", "综合查询/融券券源查询", "MarginQuirys",
                "综合查询/标的证券查询", "MarginQuirys", "综合查询/担保品证券查询", "MarginQuirys", "综合查询/交割单", "MarginQuirys",
                "综合查询/资金流水", "MarginQuirys", "综合查询/查询合同", "MarginQuirys", "综合查询/资金查询", "MarginQuirys",
                "综合查询/股份查询", "MarginQuirys", "综合查询/负债变动流水", "MarginQuirys", "综合查询/新股申购限额查询", "ExtrasQuirys",
                "担保品划转/担保品划转", "MarColVerify", "担保品划转/担保品划转撤单", "MarginQuirys",
                "银证转账/银行转证券", "Transfer2", "银证转账/证券转银行", "Transfer2", "银证转账/转账查询", "TransferQuiry",
                "银证转账/银行余额", "Transfer2",
                "投票功能/网上投票", "VoteEntrust", "投票功能/投票查询", "VoteQuirys", "权证行权/权证行权", "Warrant",
                "标的证券查询/可融资标的", "MarginQuirys", "标的证券查询/可融券标的", "MarginQuirys",
                "系统设置/超时保护", "ProtectorForm", "系统设置/修改交易密码", "AccountPass", "系统设置/修改资金密码", "AccountPass2",
                "系统设置/修改通讯密码", "AuthenticationPass", "系统设置/切换账号", "dialog 你确定更换账号？",
                "系统设置/退出", "dialog 你确定退出交易？"),
                walk(menu, menu.listView, menu.groups));
    }
}
