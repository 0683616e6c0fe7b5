/*
 * Signs the risk-warning board agreement through SignProtocol, checking the server's signed flag
 * for the Shanghai account before and after. The flow is a chain of alert dialogs: an exchange
 * click, an account picker, the agreement text and then the result. The next helper waits for each
 * new dialog in turn. A second click on the same exchange checks that the server now reports every
 * account as already open.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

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

/** Job: board agreements (SignProtocol: 12332 query, 12334 signing). */
@RunWith(RobolectricTestRunner.class)
public class SignProtocolTest {

    @Before
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    /**
     * Closes the screens the test left open before resetting, so no dialog or activity carries
     * into the next test.
     */
    @After
    public void close() throws Exception {
        EntrustNewTest.closeScreens();
        TradeLogins.reset();
    }

    /** Waits for the next alert dialog after the given one. */
    private static AlertDialog next(AlertDialog before) {
        // Waits up to 8000 ms until no request is busy and the latest dialog is a different object
        // from the one passed in. The comparison is by identity, so callers must pass the dialog
        // that was showing before their action.
        Screens.waitUntil("a dialog", 8000, () -> !TradeLogins.busy() && ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The Shanghai account signs the risk-warning board agreement; asked again, the server says it is signed. */
    @Test
    public void signsTheRiskWarningBoard() throws Exception {
        TradeMenu menu = (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        TradeState.Account account = Servers.trade.account(TradeLogins.ACCOUNT);
        assertFalse(account.protocolSigned("1", "A123456789"));
        TradeLogins.choose(menu, "其他业务", "风险警示板开通");
        SignProtocol screen = Screens.next(menu, SignProtocol.class, 5000);
        ListView exchanges = (ListView) screen.findViewById(R.id.list_layout_listview);
        // Clicks the first exchange entry, using a view taken from the list's own adapter.
        exchanges.performItemClick(exchanges.getAdapter().getView(0, null, exchanges), 0, 0);
        AlertDialog accounts = next(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("请选择股东帐号", shadowOf(accounts).getTitle().toString());
        assertEquals("沪A: A123456789", shadowOf(accounts).getItems()[0].toString());
        // No item is clicked in the picker; the positive button alone goes on with the account
        // listed, A123456789.
        accounts.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog sign = next(accounts);
        assertEquals("风险警示板开通", shadowOf(sign).getTitle().toString());
        assertTrue(shadowOf(sign).getMessage().toString().startsWith("风险警示股票风险揭示书"));
        sign.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("签署成功，已开通股东账号：A123456789。", shadowOf(next(sign)).getMessage().toString());
        assertTrue(account.protocolSigned("1", "A123456789"));

        // The result dialog is captured before clicking again, so next waits for the answer that
        // follows it and not for the one already shown.
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        exchanges.performItemClick(exchanges.getAdapter().getView(0, null, exchanges), 0, 0);
        assertEquals("您的股东账号均已开通风险警示板交易权限。", shadowOf(next(done)).getMessage().toString());
    }
}
