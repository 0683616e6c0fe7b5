/*
 * Logs in, opens a MarEntrust3 form by group and item, and types a code with MarginScreens.lookUp,
 * which returns the largest quantity shown. It then places an order with MarginScreens.order,
 * which checks the confirm title and returns the result message. placed rebuilds that message from
 * the server's latest order, so a match shows that the form reported the order the server took.
 * Balances, debts and holdings are read before ordering, so each check is a difference from its
 * start.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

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
import testsupport.TradeTables;
import tradeserver.TradeState;

/**
 * MarEntrust3 from MarginMenu's 担保品交易 and 信用交易 groups: collateral buy and
 * sell (12134, with a market type 12230), financing buy (12026 1026=1), sell to repay (3), short
 * sale (2) and buy to return (4, with a market type 12232); the largest quantity shown once the
 * code is typed (11110, 12130, 12124) and the list beside the form. The data file's credit account
 * holds 600000 and has a financing contract on 600036 and a short contract on 000001; orders at
 * the last price fill at once.
 */
@RunWith(RobolectricTestRunner.class)
public class MarginOrderTest {
    private MarginMenu menu;

    @Before
    public void login() throws Exception {
        menu = MarginScreens.login();
    }

    @After
    public void close() throws Exception {
        MarginScreens.close();
    }

    private MarEntrust3 open(String group, String item) {
        return MarginScreens.open(menu, group, item, MarEntrust3.class);
    }

    /** The message shown for the order the server took last. */
    private static String placed() {
        // The number comes from the server's most recent order, so this must be called after the
        // order being checked.
        return "委托请求提交成功。合同号为：" + MarginScreens.lastOrder().get("1042");
    }

    private static List<String> list(MarEntrust3 screen) {
        // Rows come back as |-joined cells, which the tests match as whole strings.
        return MarginScreens.rows((TableLayoutTrade) screen.findViewById(R.id.result_table));
    }

    @Test
    public void collateralBuyAndSell() throws Exception {
        TradeState.Account account = MarginScreens.account();
        int shares = account.shares("600000");
        double cash = account.cash("0");
        MarEntrust3 buy = open("担保品交易", "担保品买入");
        // The list beside the buy form starts with the held 600000 and its share count.
        assertTrue(list(buy).toString(), list(buy).get(0).startsWith("600000|浦发银行|" + shares + "|"));
        // The price box takes the ask (11.42); the most the cash buys at it, in lots.
        assertEquals(String.valueOf((long) (account.availableCash("0") / 11.42 / 100) * 100), MarginScreens.lookUp(buy, "600000"));
        String result = MarginScreens.order(buy, "您确认买入吗？", "11.41", "100");
        assertEquals(placed(), result);
        assertEquals("担保品买入", MarginScreens.lastOrder().get("1027"));
        assertEquals(shares + 100, account.shares("600000"));
        // The buy at 11.41 fills at once: 100 more shares and 1141 less cash.
        assertEquals(cash - 1141, account.cash("0"), 0.001);

        MarEntrust3 sell = open("担保品交易", "担保品卖出");
        // For a sale the largest quantity is the whole holding, including the 100 just bought.
        assertEquals(String.valueOf(shares + 100), MarginScreens.lookUp(sell, "600000"));
        MarginScreens.select(sell, R.id.entrust_type_spinner, "五档即成剩余撤销");
        assertEquals("市价委托", ((EditText) sell.findViewById(R.id.price_input)).getText().toString());
        // With the market type chosen the price box reads 市价委托 and no price is passed; the sale
        // restores shares and cash to their starting values.
        result = MarginScreens.order(sell, "您确认卖出吗？", null, "100");
        assertEquals(placed(), result);
        assertEquals("1", Servers.trade.lastRequest("12230").get("1026"));
        assertEquals("担保品卖出", MarginScreens.lastOrder().get("1027"));
        assertEquals(shares, account.shares("600000"));
        assertEquals(cash, account.cash("0"), 0.001);
    }

    @Test
    public void financingBuyAndSellToRepay() throws Exception {
        TradeState.Account account = MarginScreens.account();
        double debt = account.financingDebt();
        double cash = account.cash("0");
        MarEntrust3 buy = open("信用交易", "融资买入");
        assertTrue(list(buy).toString(), list(buy).contains("600036|招商银行|0.70|0.50|0.60|上海A股"));
        // The room under the data file's financing limit (500000) at the ask (12.01), in lots.
        assertEquals(String.valueOf((long) ((500000 - debt) / 12.01 / 100) * 100), MarginScreens.lookUp(buy, "600036"));
        String result = MarginScreens.order(buy, "您确认买入吗？", "12.00", "100");
        assertEquals(placed(), result);
        assertEquals("1", Servers.trade.lastRequest("12026").get("1026"));
        assertEquals(debt + 1200, account.financingDebt(), 0.001);
        // A financing buy adds 12.00 × 100 = 1200 to the debt and leaves cash unchanged. The
        // account holds no 600036 before the buy and holds the 100 bought after it.
        assertEquals(cash, account.cash("0"), 0.001);
        assertEquals(100, account.shares("600036"));

        MarEntrust3 repay = open("信用交易", "卖券还款");
        assertEquals("100", MarginScreens.lookUp(repay, "600036"));
        // The sell-to-repay form shows the current debt in extra_value to two decimals, including
        // the 1200 just borrowed.
        assertEquals(String.format("%.2f", debt + 1200), ((TextView) repay.findViewById(R.id.extra_value)).getText().toString());
        result = MarginScreens.order(repay, "您确认卖出吗？", "12.00", "100");
        assertEquals(placed(), result);
        assertEquals("3", Servers.trade.lastRequest("12026").get("1026"));
        // Selling the 100 repays the 1200, bringing the debt back to its start and the holding to
        // zero.
        assertEquals(debt, account.financingDebt(), 0.001);
        assertEquals(0, account.shares("600036"));
    }

    @Test
    public void shortSaleAndBuyToReturn() throws Exception {
        TradeState.Account account = MarginScreens.account();
        int owed = account.shortOwed("600000");
        MarEntrust3 sell = open("信用交易", "融券卖出");
        assertTrue(list(sell).toString(), list(sell).contains("600000|浦发银行|50000|上海A股"));
        MarginScreens.lookUp(sell, "600000");
        String result = MarginScreens.order(sell, "您确认卖出吗？", "11.41", "100");
        assertEquals(placed(), result);
        assertEquals("2", Servers.trade.lastRequest("12026").get("1026"));
        // The short sale of 100 raises the amount owed on 600000 by 100.
        assertEquals(owed + 100, account.shortOwed("600000"));

        MarEntrust3 back = open("信用交易", "买券还券");
        String contract = MarginScreens.lastOrder().get("1042");
        // The buy-to-return list starts with the contract of the short sale just made, whose
        // number the server gave in field 1042 of its last order.
        assertTrue(list(back).toString(), list(back).get(0).startsWith(contract + "|"));
        assertEquals(String.valueOf(owed + 100), MarginScreens.lookUp(back, "600000"));
        // Both the largest quantity and extra_value show the whole amount owed.
        assertEquals(String.valueOf(owed + 100), ((TextView) back.findViewById(R.id.extra_value)).getText().toString());
        MarginScreens.select(back, R.id.entrust_type_spinner, "五档即成剩余撤销");
        result = MarginScreens.order(back, "您确认买入吗？", null, "100");
        assertEquals(placed(), result);
        assertEquals("4", Servers.trade.lastRequest("12232").get("1026"));
        // Buying 100 back at market returns the owed amount to its start.
        assertEquals(owed, account.shortOwed("600000"));
    }

    /** 股份查询 (MarginQuirys 502): a tapped holding opens MarEntrust to sell it, with code and account given. */
    @Test
    public void sellFromHoldings() throws Exception {
        TradeState.Account account = MarginScreens.account();
        int shares = account.shares("601318");
        MarginQuirys holdings = MarginScreens.open(menu, "综合查询", "股份查询", MarginQuirys.class);
        TableLayoutTrade table = (TableLayoutTrade) holdings.findViewById(R.id.result_table);
        List<String> rows = MarginScreens.rows(table);
        int row = 0;
        // Scans for the row of 601318; if there is none, the index runs past the list and the test
        // fails with an exception.
        while (!rows.get(row).startsWith("601318|")) {
            row++;
        }
        TradeTables.tapRow(table, row);
        MarEntrust sell = Screens.next(holdings, MarEntrust.class, 5000);
        // The first text on the new screen is its title, and the tapped holding's code is already
        // in the code box.
        assertEquals("担保品卖出", Screens.texts(sell).get(0));
        assertEquals("601318", ((EditText) sell.findViewById(R.id.code_edit)).getText().toString());
        TextView max = (TextView) sell.findViewById(R.id.available_quantity);
        // The quote and the largest quantity arrive after the screen opens, so the test waits
        // until the quantity box has text.
        Screens.waitUntil("the quote and the largest quantity", 8000, () -> max.getText().length() > 0);
        assertEquals(String.valueOf(shares), max.getText().toString());
        assertTrue(Screens.texts(sell).contains("中国平安"));

        ((EditText) sell.findViewById(R.id.price_edit)).setText("38.19");
        ((EditText) sell.findViewById(R.id.quantity_edit)).setText("100");
        sell.findViewById(R.id.action_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确认卖出吗？", shadowOf(dialog).getTitle().toString());
        // MarginScreens.confirm presses the dialog and returns the result message, which must
        // match the server's latest order.
        String result = MarginScreens.confirm(dialog);
        assertEquals(placed(), result);
        assertEquals("1", Servers.trade.lastRequest("12134").get("1026"));
        // The sale is sent as 12134 with 1026 set to "1" and leaves the holding 100 lower.
        assertEquals(shares - 100, account.shares("601318"));
    }
}
