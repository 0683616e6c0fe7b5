/*
 * Logs into the trade menu and opens the order screen twice from it for the code 600036, first
 * through openSellScreen and then through openEntrustScreen. Each time it waits until the
 * available value is filled before checking the screen's fields. The TradeLogins resets before and
 * after the test keep one login from reaching another test.
 */
package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.fund.EntrustNew;
import com.android.dazhihui.trade.fund.EntrustNewTest;
import com.talvirex.lx.mobile.page.R;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.TradeLogins;

/** Job: the quote part's buy and sell of a stock (DzhHelper.openSellScreen/openEntrustScreen) open EntrustNew on its code. */
@RunWith(RobolectricTestRunner.class)
public class QuoteOrderTest {

    @Before
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    @After
    public void close() throws Exception {
        EntrustNewTest.closeScreens();
        TradeLogins.reset();
    }

    /** The buy screen shows the funds and then the stock of the code; the sell screen looks it up at once. */
    @Test
    public void buyAndSellOpenOnTheCode() throws Exception {
        TradeMenu menu = (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        // The screen this opens is checked as the buy screen: its funds line starts with 可用资金:.
        DzhHelper.openSellScreen(menu, "600036");
        EntrustNew buy = Screens.next(menu, EntrustNew.class, 5000);
        TextView max = (TextView) buy.findViewById(R.id.available_value);
        // The available value fills in only after the quote arrives, so the checks on the code,
        // name and funds wait for it.
        Screens.waitUntil("the buy screen's quote", 8000, () -> max.getText().length() > 0);
        assertEquals("600036", ((EditText) buy.findViewById(R.id.code_input)).getText().toString());
        assertEquals("招商银行", ((TextView) buy.findViewById(R.id.stock_name)).getText().toString());
        String funds = ((TextView) buy.findViewById(R.id.available_funds)).getText().toString();
        assertTrue(funds, funds.startsWith("可用资金:"));

        DzhHelper.openEntrustScreen(menu, "600036");
        EntrustNew sell = Screens.next(menu, EntrustNew.class, 5000);
        TextView sellable = (TextView) sell.findViewById(R.id.available_value);
        Screens.waitUntil("the sell screen's quote", 8000, () -> sellable.getText().length() > 0);
        assertEquals("卖出", ((TextView) sell.findViewById(R.id.submit_button)).getText().toString());
        // The sellable amount shown must equal the number of shares the test trade server holds
        // for the account in 600036.
        assertEquals(String.valueOf(Servers.trade.account(TradeLogins.ACCOUNT).availableShares("600036")), sellable.getText().toString());
    }
}
