/*
 * Places a buy order through EntrustNewTest's helpers, then cancels it on CancelTable and follows
 * the account's available cash through both steps. The order's contract number, read from the
 * server, ties the order row, the confirmation dialog and the result message together. Screens are
 * closed after the test before the login state is reset.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.talvirex.lx.mobile.page.R;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.TradeLogins;
import testsupport.TradeTables;
import tradeserver.TradeState;

/** Job: cancel an order (CancelTable: 11134 open orders, 11114 cancel). */
@RunWith(RobolectricTestRunner.class)
public class CancelTableTest {

    /**
     * Only resets the login state; the screens the test opens are closed in close.
     */
    @Before
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    @After
    public void close() throws Exception {
        // Closes the screens the order helpers opened before resetting the login.
        EntrustNewTest.closeScreens();
        TradeLogins.reset();
    }

    @Test
    public void cancelsThePickedOrderAndReleasesItsCash() throws Exception {
        TradeMenu menu = (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        TradeState.Account account = Servers.trade.account(TradeLogins.ACCOUNT);
        // The account's cash before the buy, the baseline for both later checks.
        double cash = account.availableCash("0");
        EntrustNew buy = EntrustNewTest.open(menu, "委托买入");
        EntrustNewTest.lookUp(buy, "000001");
        EntrustNewTest.confirm(EntrustNewTest.submit(buy, "10.50", "200"));
        String contract = EntrustNewTest.lastOrder(account).get("1042");
        // 200 shares at 10.50 take 2100 from the available cash; doubles are compared within
        // 0.001.
        assertEquals(cash - 2100, account.availableCash("0"), 0.001);
        TextView funds = (TextView) buy.findViewById(R.id.available_funds);
        // Waits until the buy screen shows the remaining funds formatted with two decimals.
        Screens.waitUntil("the funds left", 8000, () -> funds.getText().toString().contains(String.format("%.2f", cash - 2100)));

        TradeLogins.choose(menu, "委托下单", "委托撤单");
        CancelTable cancel = Screens.next(menu, CancelTable.class, 5000);
        TableLayoutTrade table = (TableLayoutTrade) cancel.findViewById(R.id.trade_table);
        // The table fills from a server reply, so the test waits for at least one row.
        Screens.waitUntil("the open orders", 8000, () -> table.getDataLen() > 0);
        String[] row = (String[]) table.getData().get(0);
        assertEquals(Arrays.asList("000001", "平安银行", "买入", "10.50", "200", "已报", contract),
                Arrays.asList(row[1], row[2], row[3], row[4], row[5], row[7], row[8]));
        // Tapping a row asks for confirmation before anything is cancelled.
        TradeTables.tapRow(table, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("撤单确认", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("合同号:\t" + contract));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until a newer dialog than the confirmation is shown and no request is still
        // running.
        Screens.waitUntil("the result", 8000, () -> ShadowAlertDialog.getLatestAlertDialog() != dialog && !TradeLogins.busy());
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("撤单成功，合同号：" + contract, shadowOf(result).getMessage().toString());
        // The last order's state under key 1043 is now 已撤.
        assertEquals("已撤", EntrustNewTest.lastOrder(account).get("1043"));
        // The cancel gives the 2100 back, so the cash is back at its starting value.
        assertEquals(cash, account.availableCash("0"), 0.001);
    }
}
