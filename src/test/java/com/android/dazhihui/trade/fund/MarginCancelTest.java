/*
 * Places a collateral buy below the last price so that it rests, then cancels it from the cancel
 * list. The test checks the detail dialog, the result dialog, the request sent and the account.
 * The MarginMenu from login is kept for the test, and MarginScreens.close tears everything down
 * afterwards. Cash is read first, so every cash check is relative to it, including the final one
 * after the list is read again.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.android.dazhihui.trade.MarginMenu;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.talvirex.lx.mobile.page.R;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.TradeLogins;
import testsupport.TradeTables;
import tradeserver.TradeState;

/**
 * MarginMenu's 委托撤单 (MarginQuirys 401) lists the credit account's orders that
 * can still be cancelled (12140); a tapped row shows the order and its confirmation cancels it
 * (12136), after which the list is read again.
 */
@RunWith(RobolectricTestRunner.class)
public class MarginCancelTest {
    private MarginMenu menu;

    @Before
    public void login() throws Exception {
        menu = MarginScreens.login();
    }

    @After
    public void close() throws Exception {
        MarginScreens.close();
    }

    @Test
    public void restingOrderCancelled() throws Exception {
        TradeState.Account account = MarginScreens.account();
        double cash = account.availableCash("0");
        // A collateral buy under the last price (11.41) rests with its cash held.
        MarEntrust3 buy = MarginScreens.open(menu, "担保品交易", "担保品买入", MarEntrust3.class);
        MarginScreens.lookUp(buy, "600000");
        MarginScreens.order(buy, "您确认买入吗？", "11.00", "100");
        String number = MarginScreens.lastOrder().get("1042");
        assertEquals("已报", MarginScreens.lastOrder().get("1043"));
        // The resting order of 11.00 × 100 holds 1100 of available cash.
        assertEquals(cash - 1100, account.availableCash("0"), 0.001);

        MarginQuirys cancel = MarginScreens.open(menu, "委托撤单", "委托撤单", MarginQuirys.class);
        TableLayoutTrade table = (TableLayoutTrade) cancel.findViewById(R.id.result_table);
        List<String> rows = MarginScreens.rows(table);
        // The row is matched as |-joined cells; the 0 after the quantity and the status 已报 fit the
        // unfilled order, and the order number is the one the server assigned.
        assertTrue(rows.toString(), rows.get(0).matches("\\d{6}\\|600000\\|浦发银行\\|担保品买入\\|11.00\\|100\\|0\\|已报\\|" + number + "\\|E123456789"));

        TradeTables.tapRow(table, 0);
        AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(detail).getMessage().toString();
        assertTrue(text, text.startsWith("合 同 号: " + number + "\n委托时间: "));
        assertTrue(text, text.contains("\n证券代码: 600000\n证券名称: 浦发银行\n买卖说明: 担保品买入\n委托价格: 11.00\n委托数量: 100"));
        detail.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The detail dialog stays the latest until the reply's dialog replaces it, so the wait
        // needs both a new dialog and an idle login helper.
        Screens.waitUntil("the result", 8000, () -> ShadowAlertDialog.getLatestAlertDialog() != detail && !TradeLogins.busy());
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("撤单", shadowOf(result).getTitle().toString());
        assertEquals("撤单成功，合同号：" + number, shadowOf(result).getMessage().toString());
        // The cancel request carries the same order number in field 1042, and the server now marks
        // the order 已撤.
        assertEquals(number, Servers.trade.lastRequest("12136").get("1042"));
        assertEquals("已撤", MarginScreens.lastOrder().get("1043"));
        // 确定 reads the list again: nothing is left to cancel.
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.waitUntil("the list read again", 8000, () -> !TradeLogins.busy());
        // The empty list and the return of the 1100 held bring available cash back to its starting
        // value.
        assertEquals(0, table.getDataLen());
        assertEquals(cash, account.availableCash("0"), 0.001);
    }
}
