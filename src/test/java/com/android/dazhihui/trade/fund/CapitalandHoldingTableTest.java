/*
 * Logs in, opens 委托查询/资金股份 and checks the funds text and holdings table against the account the
 * test trade server holds, first on the RMB tab and then on the dollar tab. Each test starts from
 * a reset login. On teardown the open screens are destroyed before the login is reset again, so
 * that their threads stop before the next test runs.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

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
import tradeserver.TradeState;

/** Job: funds and holdings (CapitalandHoldingTable: 11104 funds of the tab's currency, 11146 holdings). */
@RunWith(RobolectricTestRunner.class)
public class CapitalandHoldingTableTest {

    @Before
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    @After
    public void close() throws Exception {
        // Reuses EntrustNewTest's helper, which destroys every screen still on the window stack.
        EntrustNewTest.closeScreens();
        TradeLogins.reset();
    }

    /** The RMB tab shows the funds and the holdings of the server; the dollar tab the dollar funds and no holdings. */
    @Test
    public void showsFundsAndHoldingsPerCurrency() throws Exception {
        TradeMenu menu = (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        TradeState.Account account = Servers.trade.account(TradeLogins.ACCOUNT);
        TradeLogins.choose(menu, "委托查询", "资金股份");
        // Fails unless the menu starts this screen within 5000 ms.
        CapitalandHoldingTable screen = Screens.next(menu, CapitalandHoldingTable.class, 5000);
        TextView funds = (TextView) screen.findViewById(R.id.balance_text);
        TableLayoutTrade table = (TableLayoutTrade) screen.findViewById(R.id.funkstock_tableLayout);
        // Both the funds text and the table are filled by separate replies, so the wait needs
        // both; waiting on one alone could read the other still empty.
        Screens.waitUntil("funds and holdings", 8000, () -> funds.getText().length() > 0 && table.getDataLen() > 0);
        // Currency "0" is the RMB side here. Values are formatted to two decimals, e.g. cash
        // 100000 becomes "100000.00". Only the prefix is compared, so any later lines of the text
        // do not matter.
        assertTrue(funds.getText().toString(), funds.getText().toString().startsWith("币种: 人民币\n资金余额: "
                + String.format("%.2f", account.cash("0")) + "\n可用资金: " + String.format("%.2f", account.availableCash("0"))));
        List<String> holdings = new ArrayList<String>();
        for (Object row : table.getData()) {
            String[] cells = (String[]) row;
            // Reduces each row to "code shares available" from cells 0, 2 and 3, so the checks
            // below ignore row order and the other columns.
            holdings.add(cells[0] + " " + cells[2] + " " + cells[3]);
        }
        assertTrue(holdings.toString(), holdings.contains("600036 " + account.shares("600036") + " " + account.availableShares("600036")));
        assertTrue(holdings.toString(), holdings.contains("000001 " + account.shares("000001") + " " + account.availableShares("000001")));

        screen.findViewById(R.id.funkstock_doller_button).performClick();
        // The wait keys on the currency line changing, so the RMB text still showing before the
        // reply is never read as the dollar funds.
        Screens.waitUntil("the dollar funds", 8000, () -> funds.getText().toString().startsWith("币种: 美元"));
        assertTrue(funds.getText().toString().contains("资金余额: " + String.format("%.2f", account.cash("1"))));
        // Currency "1" has no holdings, so the table must be emptied rather than keep the RMB
        // rows.
        assertEquals(0, table.getDataLen());
    }
}
