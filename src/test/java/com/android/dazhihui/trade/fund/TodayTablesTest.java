/*
 * Buys 100 shares of 600000 through the order screen and checks the fill in the day's order table,
 * the deal table and a deal's detail screen, then sells the shares back. All calls go to the test
 * trade server. Each test starts and ends with TradeLogins.reset. Teardown also closes the screens
 * that EntrustNewTest helpers opened, so they cannot be taken as the next screen by a later
 * Screens.next. The table helper waits until rows have arrived, because a query table fills only
 * after its screen has started.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.talvirex.lx.mobile.page.R;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.TradeLogins;
import testsupport.TradeTables;
import tradeserver.TradeState;

/** Job: today's orders (EntrustTable, 11132) and today's deals (BargainTable, 11140) with the row detail TradeText. */
@RunWith(RobolectricTestRunner.class)
public class TodayTablesTest {

    @Before
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    @After
    public void close() throws Exception {
        EntrustNewTest.closeScreens();
        TradeLogins.reset();
    }

    /**
     * Chooses item under 委托查询 and waits up to 5 s for an activity of class cls. It then waits up
     * to 8 s until its trade_table holds at least one row. A table that stays empty fails the test
     * with the item name as its message, so an empty table is never returned.
     */
    private static TableLayoutTrade table(TradeMenu menu, String item, Class<? extends com.android.dazhihui.WindowsManager> cls) {
        TradeLogins.choose(menu, "委托查询", item);
        TableLayoutTrade table = (TableLayoutTrade) Screens.next(menu, cls, 5000).findViewById(R.id.trade_table);
        Screens.waitUntil(item, 8000, () -> table.getDataLen() > 0);
        return table;
    }

    /** A buy at the last price fills: today's orders show it filled, today's deals the deal, a tap its detail; then it is sold back. */
    @Test
    public void filledBuyInTodaysOrdersAndDeals() throws Exception {
        TradeMenu menu = (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        TradeState.Account account = Servers.trade.account(TradeLogins.ACCOUNT);
        EntrustNew buy = EntrustNewTest.open(menu, "委托买入");
        EntrustNewTest.lookUp(buy, "600000");
        EntrustNewTest.confirm(EntrustNewTest.submit(buy, "11.41", "100"));
        Map<String, String> order = EntrustNewTest.lastOrder(account);
        // The newest deal is the last entry of deals(), so it must be read right after the confirm
        // and before any other trade.
        Map<String, String> deal = account.deals().get(account.deals().size() - 1);
        TextView funds = (TextView) buy.findViewById(R.id.available_funds);
        // Waits until the buy screen's available-funds text contains the server's available cash,
        // formatted with two decimals. That shows the screen has refreshed after the order and
        // before the menu is used again.
        Screens.waitUntil("the funds left", 8000,
                () -> funds.getText().toString().contains(String.format("%.2f", account.availableCash("0"))));

        // subList(1, 9) compares cells 1 to 8 only, so cell 0 and any cell after 8 are not
        // checked.
        String[] row = (String[]) table(menu, "当日委托", EntrustTable.class).getData().get(0);
        assertEquals(Arrays.asList("600000", "浦发银行", "买入", "11.41", "100", "100", "已成", order.get("1042")),
                Arrays.asList(row).subList(1, 9));

        TableLayoutTrade deals = table(menu, "当日成交", BargainTable.class);
        row = (String[]) deals.getData().get(0);
        // The deal amount 1141.00 is 11.41 × 100. The row carries both the deal's 1050 field and
        // the order's 1042 field.
        assertEquals(Arrays.asList("600000", "浦发银行", "买入", "11.41", "100", "1141.00", deal.get("1050"), order.get("1042")),
                Arrays.asList(row).subList(1, 9));
        TradeTables.tapRow(deals, 0);
        // The tap starts TradeText from the BargainTable activity, which is the table view's
        // context, so Screens.next waits on that activity.
        TradeText detail = Screens.next((BargainTable) deals.getContext(), TradeText.class, 5000);
        String text = ((TextView) detail.findViewById(R.id.trade_text)).getText().toString();
        // Each expected line starts with a newline, so it must begin a line of the detail text and
        // not match inside another field.
        assertTrue(text, text.contains("\n成交编号: " + deal.get("1050")) && text.contains("\n成交金额: 1141.00"));

        EntrustNew sell = EntrustNewTest.open(menu, "委托卖出");
        EntrustNewTest.lookUp(sell, "600000");
        EntrustNewTest.confirm(EntrustNewTest.submit(sell, "11.41", "100"));
        // Selling the same 100 shares leaves zero, so the test also requires that the account held
        // none of 600000 before the buy.
        assertEquals(0, account.shares("600000"));
    }
}
