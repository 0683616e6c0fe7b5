/*
 * Takes the warrant exercise screen through a lookup, a refused exercise above the exercisable
 * quantity, and an accepted exercise, then checks the holdings on the server. Typing the code
 * starts the lookup that fills the name and the exercisable quantity. The test therefore waits for
 * that field each time before it submits. Screens opened through EntrustNewTest are closed after
 * the test, and the login state is reset on both sides.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.android.dazhihui.trade.TradeMenu;
import com.talvirex.lx.mobile.page.R;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.TradeLogins;
import tradeserver.TradeState;

/** Job: warrant exercise (Warrant: 11102 lookup, 11110 exercisable quantity, 12020 after the confirm dialog). */
@RunWith(RobolectricTestRunner.class)
public class WarrantTest {

    @Before
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    @After
    public void close() throws Exception {
        EntrustNewTest.closeScreens();
        TradeLogins.reset();
    }

    /** The code fills name and the exercisable quantity; more than that is refused; an exercise at the typed price turns warrants into shares. */
    @Test
    public void exercisesAWarrant() throws Exception {
        TradeMenu menu = (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        TradeState.Account account = Servers.trade.account(TradeLogins.ACCOUNT);
        // Holdings of warrant 580888 and of stock 600000 before any exercise; the accepted
        // exercise is checked against these.
        int warrants = account.shares("580888");
        int shares = account.shares("600000");
        TradeLogins.choose(menu, "其他业务", "权证行权");
        Warrant screen = Screens.next(menu, Warrant.class, 5000);
        ((EditText) screen.findViewById(R.id.warrantCodeEdit)).setText("580888");
        EditText available = (EditText) screen.findViewById(R.id.warrantAvailableEdit);
        Screens.waitUntil("the exercisable quantity", 8000, () -> available.getText().length() > 0);
        assertEquals("浦发CWB1", ((EditText) screen.findViewById(R.id.warrantNameEdit)).getText().toString());
        // The exercisable quantity shown equals the account's available shares of the warrant,
        // written as a plain integer.
        assertEquals(String.valueOf(account.availableShares("580888")), available.getText().toString());

        ((EditText) screen.findViewById(R.id.warrantPriceEdit)).setText("10.00");
        ((EditText) screen.findViewById(R.id.warrantQuantityEdit)).setText(String.valueOf(warrants + 100));
        screen.findViewById(R.id.warrantSubmitButton).performClick();
        // The quantity is 100 above what is held, so the result is the refusal 可行权数量不足 and no
        // holding changes.
        assertEquals("可行权数量不足。", EntrustNewTest.confirm(ShadowAlertDialog.getLatestAlertDialog()));

        ((EditText) screen.findViewById(R.id.warrantCodeEdit)).setText("580888");
        // The code is typed again and the test waits for the exercisable quantity once more, so
        // the second submit follows a fresh lookup.
        Screens.waitUntil("the exercisable quantity", 8000, () -> available.getText().length() > 0);
        ((EditText) screen.findViewById(R.id.warrantPriceEdit)).setText("10.00");
        ((EditText) screen.findViewById(R.id.warrantQuantityEdit)).setText("100");
        screen.findViewById(R.id.warrantSubmitButton).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // This time the newest dialog must be the confirmation titled 是否行权? before confirm accepts
        // it.
        assertEquals("是否行权?", shadowOf(confirm).getTitle().toString());
        String result = EntrustNewTest.confirm(confirm);
        Map<String, String> order = EntrustNewTest.lastOrder(account);
        // The message starts with two full-width spaces and ends with the 1042 field of the
        // server's last order.
        assertEquals("　　委托请求提交成功。合同号为：" + order.get("1042"), result);
        // Exercising 100 takes away 100 warrants and adds 100 shares of 600000, one for one in
        // this data.
        assertEquals(warrants - 100, account.shares("580888"));
        assertEquals(shares + 100, account.shares("600000"));
    }
}
