/*
 * Drives the cash repayment and share return screens of the credit account through Robolectric
 * against the test trade server. Each test reads the server's account state first, checks what the
 * screen shows against it, submits, and then checks the state again. Every test gets a fresh login
 * from MarginScreens.login, and MarginScreens.close tears the screens and the session down
 * afterwards, so no screen is shared between tests. The two private helpers read a view's text, or
 * press the repay button and return the message that follows confirmation.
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
import tradeserver.TradeState;

/**
 * MarEntrust2 from MarginMenu's 信用交易 group: 现金还款 (303: the debt and the
 * cash that can repay it, 12124 1026=5; the repayment 12026 1026=5) and 现券还券 (306: the open
 * short contracts 12028, the shares held and owed 12124 1026=6; the return 12026 1026=6). The data
 * file's credit account owes 000001 on a short contract and holds 000001 shares.
 */
@RunWith(RobolectricTestRunner.class)
public class MarginRepayTest {
    /**
     * The menu shown after login; every screen in these tests is opened from it.
     */
    private MarginMenu menu;

    @Before
    public void login() throws Exception {
        // login sets a system property that close clears, so the two must always run as a pair
        // around each test.
        menu = MarginScreens.login();
    }

    @After
    public void close() throws Exception {
        MarginScreens.close();
    }

    /**
     * Works for the EditText boxes too, since EditText is a TextView.
     */
    private static String text(MarEntrust2 screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Presses the button, checks the confirmation's title, confirms and returns the result. */
    private static String submit(MarEntrust2 screen, String title) {
        screen.findViewById(R.id.repay_button).performClick();
        // The newest dialog after the click is taken as the confirmation; if the screen refused
        // locally instead, the title assertion fails here.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return MarginScreens.confirm(dialog);
    }

    @Test
    public void cashRepayment() throws Exception {
        // Debt and cash are read before the screen opens, so they are the values the screen's
        // first requests should show.
        TradeState.Account account = MarginScreens.account();
        double debt = account.financingDebt();
        double cash = account.cash("0");
        MarEntrust2 repay = MarginScreens.open(menu, "信用交易", "现金还款", MarEntrust2.class);
        // The amounts arrive from a background request; the wait ends once the needed-amount box
        // is non-empty, or fails after 8000 ms.
        Screens.waitUntil("the amounts", 8000, () -> text(repay, R.id.repay_need_amount_edit).length() > 0);
        // Debt is shown with two decimals: a debt of 1234.5 must read "1234.50".
        assertEquals(String.format("%.2f", debt), text(repay, R.id.repay_need_amount_edit));
        // The usable amount is the smaller of available cash and debt, cut to a whole number:
        // 800.75 available against 1234.5 owed reads "800".
        assertEquals(String.valueOf((long) Math.min(account.availableCash("0"), debt)), text(repay, R.id.repay_usable_amount_edit));

        // Nothing typed: asked for locally.
        repay.findViewById(R.id.repay_button).performClick();
        // Passing null lets message accept any dialog that is showing, since there is no earlier
        // dialog to skip.
        assertEquals("请输入还款金额！", MarginScreens.message(null));

        ((EditText) repay.findViewById(R.id.repay_amount_edit)).setText("500");
        String result = submit(repay, "您确认还款吗？");
        assertTrue(result, result.startsWith("委托请求提交成功。合同号为："));
        assertEquals("5", Servers.trade.lastRequest("12026").get("1026"));
        // Repaying 500 must lower both debt and cash by exactly 500, compared within 0.001 because
        // they are doubles.
        assertEquals(debt - 500, account.financingDebt(), 0.001);
        assertEquals(cash - 500, account.cash("0"), 0.001);
        // A successful repayment leaves the amount box empty.
        assertEquals("", text(repay, R.id.repay_amount_edit));
    }

    @Test
    public void stockReturn() throws Exception {
        TradeState.Account account = MarginScreens.account();
        // Owed and held counts are read before the screen opens; every later expectation derives
        // from them.
        int owed = account.shortOwed("000001");
        int shares = account.shares("000001");
        MarEntrust2 back = MarginScreens.open(menu, "信用交易", "现券还券", MarEntrust2.class);
        List<String> rows = MarginScreens.rows((TableLayoutTrade) back.findViewById(R.id.margin_entrust2_data_table));
        // The 500 in the expected row comes from the data file; owed is read from the server, e.g.
        // "|000001|平安银行|500|500|".
        assertTrue(rows.toString(), rows.toString().contains("|000001|平安银行|500|" + owed + "|"));

        ((EditText) back.findViewById(R.id.repay_warrant_stock_code_edit)).setText("000001");
        // Typing the code starts a lookup; name and quantities only show once its reply arrives.
        Screens.waitUntil("the quantities", 8000, () -> text(back, R.id.repay_usable_need_text).length() > 0);
        assertEquals("平安银行", text(back, R.id.warrant_name_text));
        // The usable count is the smaller of held and owed: 1000 held against 500 owed shows
        // "500".
        assertEquals(String.valueOf(Math.min(shares, owed)), text(back, R.id.repay_usable_amount_text));
        assertEquals(String.valueOf(owed), text(back, R.id.repay_usable_need_text));

        ((EditText) back.findViewById(R.id.warrant_repay_amount_edit)).setText(String.valueOf(owed + 100));
        // Asking for more than is owed, e.g. 600 against 500, is refused with the owed count in
        // the message.
        assertEquals("还券数量超过应还数量（" + owed + "股）。", submit(back, "您确认还券吗？"));
        // The refusal must leave the server's owed count untouched.
        assertEquals(owed, account.shortOwed("000001"));

        ((EditText) back.findViewById(R.id.repay_warrant_stock_code_edit)).setText("000001");
        Screens.waitUntil("the quantities", 8000, () -> text(back, R.id.repay_usable_need_text).length() > 0);
        ((EditText) back.findViewById(R.id.warrant_repay_amount_edit)).setText("100");
        String result = submit(back, "您确认还券吗？");
        // The result must name the contract number of the last order the server recorded, under
        // 1042.
        assertEquals("委托请求提交成功。合同号为：" + MarginScreens.lastOrder().get("1042"), result);
        assertEquals("6", Servers.trade.lastRequest("12026").get("1026"));
        // Returning 100 lowers both the owed and the held count by 100.
        assertEquals(owed - 100, account.shortOwed("000001"));
        assertEquals(shares - 100, account.shares("000001"));
    }
}
