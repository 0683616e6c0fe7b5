/*
 * Drives the screens of the trade menu's 银证转账 group and checks every result twice: in the dialog
 * text and in the server-side account. Each test logs in afresh in login and is reset in reset.
 * The helpers open a menu item, set spinners and fields, and submit with press. press steps past
 * an optional confirmation dialog and returns the message of the dialog that follows. Balances are
 * read from Servers.trade before and after each action and compared within 0.001.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.talvirex.lx.mobile.page.R;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.TradeLogins;
import tradeserver.TradeState;

/**
 * TradeMenu's 银证转账 group after a login: bank-securities transfers (11118), the bank
 * balance (11120), the transfer history (11130, 11124), the capital accounts with the sweep and
 * the internal move (12092, 12100, 12094) and the internal move flows (12098, 12096). The data
 * file's account has the banks 工商银行 0001 and 建设银行 0003, the capital accounts 30010001
 * (main) and 30010002, and past transfers and moves; the broker asks the fund password only.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    private static final String ACCOUNT = TradeLogins.ACCOUNT;

    /**
     * Set by login before each test; every open call navigates from this menu.
     */
    private TradeMenu menu;

    @Before
    public void login() throws Exception {
        menu = (TradeMenu) TradeLogins.login(ACCOUNT, TradeLogins.PASSWORD);
    }

    @After
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    private static TradeState.Account account() {
        return Servers.trade.account(ACCOUNT);
    }

    /**
     * Waits up to 5 s for the activity of class cls, then up to 8 s until no request is in flight.
     * That way the screen's first queries, such as spinner contents or table rows, have returned
     * before the test reads them.
     */
    private <T extends Activity> T open(String item, Class<T> cls) {
        TradeLogins.choose(menu, "银证转账", item);
        T screen = Screens.next(menu, cls, 5000);
        Screens.waitUntil(item, 8000, () -> !TradeLogins.busy());
        return screen;
    }

    /**
     * Picks the first entry equal to label, using equals, so the spinner's items must be Strings
     * to match. The 100 ms idle lets selection listeners run. A missing label throws
     * AssertionError instead of leaving the old selection in place.
     */
    private static void select(Activity screen, int spinnerId, String label) {
        Spinner spinner = (Spinner) screen.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                Screens.idle(100);
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    private static void type(Activity screen, int editId, String text) {
        ((EditText) screen.findViewById(editId)).setText(text);
    }

    /** Presses the button and confirms the confirmation it opens, if any; returns the message then shown. */
    private static String press(Activity screen, int buttonId) {
        // Remembers the newest dialog so that one opened by this click can be told apart from one
        // left over.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(buttonId).performClick();
        Screens.idle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog not titled alert_title is taken as the confirmation and accepted. A dialog
        // titled alert_title is already the result, so before keeps the old dialog and the wait
        // below accepts the new one.
        if (dialog != before && !screen.getString(R.string.alert_title).equals(shadowOf(dialog).getTitle().toString())) {
            before = dialog;
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Copy for the lambda. The result must be newer than the confirmation (or the old dialog),
        // showing, and no request may still be busy. After a confirmation, this is the server's
        // reply.
        AlertDialog confirmed = before;
        Screens.waitUntil("a message", 8000, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != confirmed && d.isShowing() && !TradeLogins.busy();
        });
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // Full-width spaces (U+3000) become ASCII spaces before trim, so indented messages compare
        // as plain text. Dismissing the dialog stops it counting as showing in a later press.
        String message = shadowOf(shown).getMessage().toString().replace('\u3000', ' ').trim();
        shown.dismiss();
        return message;
    }

    /** The rows a trade table shows, each as its cells joined by "|". */
    private static List<String> rows(Activity screen, int tableId) {
        // Each row is cast to String[] and joined with "|"; for example {a, b} becomes "a|b", so
        // an expected row can be written as one string.
        List<String> rows = new ArrayList<String>();
        for (Object row : ((TableLayoutTrade) screen.findViewById(tableId)).getData()) {
            rows.add(String.join("|", (String[]) row));
        }
        return rows;
    }

    private static String transfer(Transfer2 screen, String bank, String amount, String fundPassword) {
        select(screen, R.id.bank_spinner, bank);
        type(screen, R.id.transfer_amount, amount);
        type(screen, R.id.fund_password, fundPassword);
        return press(screen, R.id.transfer_submit);
    }

    @Test
    public void bankToSecuritiesAndBack() throws Exception {
        // Snapshots of the cash in currency "0" and of the balance at bank 0003, so both
        // directions can be checked against the starting values.
        double cash = account().cash("0");
        double bank = account().bankBalance("0003");
        Transfer2 in = open("银行转证券", Transfer2.class);
        // 1570 = 1: the fund password only.
        assertFalse(in.findViewById(R.id.bank_password).isFocusable());
        // Only the text before the first full-width comma is compared, so anything the message
        // appends is ignored.
        assertEquals("银行转证券1000.00元成功", transfer(in, "建设银行", "1000", TradeLogins.FUND_PASSWORD).split("，")[0]);
        // Field 1026 of the last 11118 request carries the direction: "0" here for bank to
        // securities, "1" below for the reverse.
        assertEquals("0", Servers.trade.lastRequest("11118").get("1026"));
        assertEquals(cash + 1000, account().cash("0"), 0.001);
        assertEquals(bank - 1000, account().bankBalance("0003"), 0.001);

        Transfer2 out = open("证券转银行", Transfer2.class);
        assertEquals("证券转银行1000.00元成功", transfer(out, "建设银行", "1000", TradeLogins.FUND_PASSWORD).split("，")[0]);
        assertEquals("1", Servers.trade.lastRequest("11118").get("1026"));
        // 1000 moved in and the same 1000 moved out, so both balances are back at their snapshots.
        assertEquals(cash, account().cash("0"), 0.001);
        assertEquals(bank, account().bankBalance("0003"), 0.001);
    }

    @Test
    public void transferRefusals() throws Exception {
        double cash = account().cash("0");
        Transfer2 in = open("银行转证券", Transfer2.class);
        // Both of these reach the server and come back with its messages. 111111 is not the fund
        // password, and 90000 is more than the bank holds.
        assertEquals("资金密码错误。", transfer(in, "建设银行", "1000", "111111"));
        assertEquals("银行余额不足。", transfer(in, "建设银行", "90000", TradeLogins.FUND_PASSWORD));
        // An empty fund password is caught before anything is sent.
        assertEquals("请输入资金密码。", transfer(in, "建设银行", "1000", ""));
        // None of the three refusals changed the securities cash.
        assertEquals(cash, account().cash("0"), 0.001);
    }

    @Test
    public void bankBalance() throws Exception {
        // The balance query reuses Transfer2 and its submit button. The answer shows both in the
        // message and in the transfer_balance field, with two decimals.
        Transfer2 screen = open("银行余额", Transfer2.class);
        select(screen, R.id.bank_spinner, "工商银行");
        type(screen, R.id.fund_password, TradeLogins.FUND_PASSWORD);
        String balance = String.format("%.2f", account().bankBalance("0001"));
        assertEquals("银行余额：" + balance, press(screen, R.id.transfer_submit));
        assertEquals(balance, ((EditText) screen.findViewById(R.id.transfer_balance)).getText().toString());
    }

    @Test
    public void transferHistoryOverADateRange() throws Exception {
        TransferQuiry screen = open("转账查询", TransferQuiry.class);
        // The first bank is queried at once, over the last 30 days: the transfer of 45 days ago is not in it.
        TableLayoutTrade table = (TableLayoutTrade) screen.findViewById(R.id.trade_table);
        // The first query runs by itself when the screen opens, so the test waits for rows and an
        // idle connection instead of clicking.
        Screens.waitUntil("the first query", 8000, () -> table.getDataLen() > 0 && !TradeLogins.busy());
        List<String> rows = rows(screen, R.id.trade_table);
        assertEquals(1, rows.size());
        // The date cell is matched as any eight digits because it moves with the day the test
        // runs; the other cells come fixed from the data file.
        assertTrue(rows.get(0), rows.get(0).matches("\\d{8}\\|093000\\|工商银行\\|银行转证券\\|20000.00\\|人民币\\|成功\\|0900003"));

        // Moving the start date 60 days back brings the older transfer into range. After the new
        // query, a second row with 50000.00 appears.
        type(screen, R.id.start_date, TradeHelper.dateAfterDays(-60));
        screen.findViewById(R.id.query_button).performClick();
        Screens.waitUntil("the query", 8000, () -> !TradeLogins.busy());
        rows = rows(screen, R.id.trade_table);
        assertEquals(2, rows.size());
        assertTrue(rows.get(1), rows.get(1).contains("|50000.00|"));
    }

    @Test
    public void capitalAccountsSweepAndMove() throws Exception {
        // Capital in currency "0" of the main account 30010001 and the sub account 30010002,
        // before the sweep.
        double main = account().capital("30010001", "0");
        double sub = account().capital("30010002", "0");
        CapitalMergeTable list = open("资金账号明细", CapitalMergeTable.class);
        // The sub account's row repeats its balance in three columns, all equal to sub here, and
        // ends in 0.
        assertTrue(rows(list, R.id.trade_table).contains(
                "30010002|辅资金账户|人民币|" + String.format("%.2f|%.2f|%.2f", sub, sub, sub) + "|0"));

        CapitalMerge merge = open("资金归集", CapitalMerge.class);
        // The sweep form fills in the main account as target and the whole sub balance as the
        // amount. Pressing merge therefore leaves the sub account at 0 and the main account at
        // main + sub.
        assertEquals("30010001(主资金账户)", ((EditText) merge.findViewById(R.id.merge_account)).getText().toString());
        assertEquals(String.format("%.2f", sub), ((EditText) merge.findViewById(R.id.merge_amount)).getText().toString());
        assertEquals(String.format("资金归集成功，共归集%.2f元。", sub), press(merge, R.id.merge_button));
        assertEquals(0, account().capital("30010002", "0"), 0.001);
        assertEquals(main + sub, account().capital("30010001", "0"), 0.001);

        CapitalTransfer move = open("资金内转", CapitalTransfer.class);
        select(move, R.id.spinner_currency, "人民币");
        select(move, R.id.spinner_out_account, "主资金账户(30010001)");
        select(move, R.id.spinner_in_account, "辅资金账户(30010002)");
        // Moving sub from the main account back to the sub account restores both starting
        // balances, which the last two asserts check.
        type(move, R.id.edit_amount, String.valueOf(sub));
        type(move, R.id.edit_password, TradeLogins.FUND_PASSWORD);
        assertEquals(String.format("资金内转成功：30010001转入30010002 %.2f元。", sub), press(move, R.id.button_confirm));
        assertEquals(sub, account().capital("30010002", "0"), 0.001);
        assertEquals(main, account().capital("30010001", "0"), 0.001);
    }

    @Test
    public void moveRefusals() throws Exception {
        double sub = account().capital("30010002", "0");
        CapitalTransfer move = open("资金内转", CapitalTransfer.class);
        select(move, R.id.spinner_out_account, "主资金账户(30010001)");
        select(move, R.id.spinner_in_account, "辅资金账户(30010002)");
        type(move, R.id.edit_amount, "100");
        // No password was typed, so the press is refused with 资金密码不为空 and no money moves.
        assertEquals("资金密码不为空", press(move, R.id.button_confirm));
        type(move, R.id.edit_amount, "100");
        type(move, R.id.edit_password, "111111");
        assertEquals("资金密码错误。", press(move, R.id.button_confirm));
        // Neither refusal moved money, so the sub account still holds its starting capital.
        assertEquals(sub, account().capital("30010002", "0"), 0.001);
    }

    @Test
    public void internalMoveFlows() throws Exception {
        // The day's flow lists the 3000.00 move from 30010002 to 30010001 but not the 10000.00
        // one. The history lists both, and the 8000.00 move appears in neither.
        CapitalTransferTable today = open("当日内转流水", CapitalTransferTable.class);
        List<String> rows = rows(today, R.id.transfer_table);
        assertTrue(rows.toString(), rows.contains("093000|资金内转|30010002|30010001|3000.00|人民币|成功"));
        assertFalse(rows.toString(), rows.toString().contains("|10000.00|"));

        CapitalTransferTableH history = open("历史内转流水", CapitalTransferTableH.class);
        rows = rows(history, R.id.transfer_table_h);
        assertTrue(rows.toString(), rows.toString().contains("|30010002|30010001|3000.00|"));
        assertTrue(rows.toString(), rows.toString().contains("|30010001|30010002|10000.00|"));
        assertFalse(rows.toString(), rows.toString().contains("|8000.00|"));
    }
}
