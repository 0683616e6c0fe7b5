/*
 * Covers the credit account's collateral transfers and bank transfers against the test trade
 * server. The first test passes the MarColVerify gate, moves 600036 shares from the ordinary
 * account into the credit account and back through MarColTransfer, then lists both moves on the
 * cancel screen and checks that cancelling one is refused. The second moves cash from the bank and
 * back, asks the bank's balance and reads the transfer history. Both tests read the server's
 * accounts first and derive every expected number from them. Each test gets a fresh credit login
 * from MarginScreens, and MarginScreens.close tears it down afterwards.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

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
 * MarginMenu's 担保品划转 after a credit login asks MarColVerify first (the login
 * reply's 1831 = 1): the ordinary account's fund account and trade password are checked through
 * 12350; then MarColTransfer lists the shares of the side they leave (12350), looks the code up
 * (11102), shows how many can move (12124 1026=7/8) and moves them (12150) between the ordinary
 * account 30010001 and the credit account.
 */
@RunWith(RobolectricTestRunner.class)
public class MarginTransferTest {
    private MarginMenu menu;

    @Before
    public void login() throws Exception {
        menu = MarginScreens.login();
    }

    @After
    public void close() throws Exception {
        MarginScreens.close();
    }

    /**
     * Only fills the form and presses confirm; the caller reads the outcome, a message on failure
     * or the next screen on success.
     */
    private static void verify(MarColVerify screen, String account, String password) {
        ((EditText) screen.findViewById(R.id.accountEdit)).setText(account);
        ((EditText) screen.findViewById(R.id.passwordEdit)).setText(password);
        screen.findViewById(R.id.confirm_button).performClick();
    }

    private static String text(MarColTransfer screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types the code, waits for the quantity that can move, types the amount and confirms. */
    private static String move(MarColTransfer screen, String code, String max, String title, String quantity) {
        ((EditText) screen.findViewById(R.id.code_input)).setText(code);
        // The quantity that can move shows in the price_input box; the wait needs it filled and no
        // request pending, up to 8000 ms.
        Screens.waitUntil("the quantity", 8000, () -> text(screen, R.id.price_input).length() > 0 && !TradeLogins.busy());
        assertEquals(max, text(screen, R.id.price_input));
        ((EditText) screen.findViewById(R.id.amount_input)).setText(quantity);
        // The submit button opens a confirmation whose title tells the direction, checked before
        // confirming.
        screen.findViewById(R.id.submit_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return MarginScreens.confirm(dialog);
    }

    private static String contract() {
        // The server lists moves oldest first; the last one's 1042 is the contract number that the
        // success message must name.
        List<Map<String, String>> moves = MarginScreens.account().collateralMoves();
        return "委托请求提交成功。合同号为：" + moves.get(moves.size() - 1).get("1042");
    }

    @Test
    public void verifiedTransferInAndOut() throws Exception {
        TradeState.Account credit = MarginScreens.account();
        TradeState.Account ordinary = Servers.trade.account(TradeLogins.ACCOUNT);
        // Share counts are read before any move; every later expectation derives from them.
        int creditShares = credit.shares("600036");
        int ordinaryShares = ordinary.shares("600036");

        MarColVerify gate = MarginScreens.open(menu, "担保品划转", "担保品划转", MarColVerify.class);
        assertTrue(Screens.texts(gate).contains("担保品划转需验证您的普通资金账号和交易密码。"));
        // A wrong password is tried first: it must be refused with a message, and the static
        // verified flag must stay false.
        verify(gate, TradeLogins.ACCOUNT, "111111");
        assertEquals("普通账户交易密码错误。", MarginScreens.message(null));
        assertFalse(MarColVerify.verified);
        verify(gate, TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        // Only the correct password opens MarColTransfer, awaited up to 8000 ms.
        MarColTransfer transfer = Screens.next(gate, MarColTransfer.class, 8000);
        assertTrue(MarColVerify.verified);
        // The check sent the ordinary fund account under 1016.
        assertEquals("30010001", Servers.trade.lastRequest("12350").get("1016"));

        // 普通转信用: the ordinary account's shares are listed.
        TableLayoutTrade table = (TableLayoutTrade) transfer.findViewById(R.id.trade_table);
        // The list of the side the shares leave is filled by a request; the wait needs rows and no
        // pending request.
        Screens.waitUntil("the ordinary account's shares", 8000, () -> table.getDataLen() > 0 && !TradeLogins.busy());
        List<String> rows = MarginScreens.rows(table);
        // Both shown counts equal the ordinary holding: 2000 held gives "…|招商银行|2000|2000|上海A股".
        assertTrue(rows.toString(), rows.contains("A123456789|600036|招商银行|" + ordinaryShares + "|" + ordinaryShares + "|上海A股"));
        // The whole ordinary holding can move in; 100 of it does.
        String result = move(transfer, "600036", String.valueOf(ordinaryShares), "是否转入？", "100");
        assertEquals(contract(), result);
        // Direction 1 is the move into the credit account, 2 the move out.
        assertEquals("1", Servers.trade.lastRequest("12150").get("1026"));
        // The credit holding gains the 100 the ordinary one loses.
        assertEquals(creditShares + 100, credit.shares("600036"));
        assertEquals(ordinaryShares - 100, ordinary.shares("600036"));

        // 信用转普通: the credit account's shares are listed; the 100 go back.
        MarginScreens.select(transfer, R.id.directionSpinner, "信用转普通");
        Screens.waitUntil("the credit account's shares", 8000, () -> table.getDataLen() > 0 && !TradeLogins.busy());
        // The credit holding now includes the 100 moved in: 500 before gives "600|600".
        String held = (creditShares + 100) + "|" + (creditShares + 100);
        assertTrue(MarginScreens.rows(table).toString(), MarginScreens.rows(table).contains("E123456789|600036|招商银行|" + held + "|上海A股"));
        // The whole credit holding can move out; moving the same 100 back restores both accounts
        // to their starting counts.
        result = move(transfer, "600036", String.valueOf(creditShares + 100), "是否转出？", "100");
        assertEquals(contract(), result);
        assertEquals("2", Servers.trade.lastRequest("12150").get("1026"));
        assertEquals(creditShares, credit.shares("600036"));
        assertEquals(ordinaryShares, ordinary.shares("600036"));

        // 担保品划转撤单 (MarginQuirys 511) lists the moves (12180); a move done at once cannot be cancelled (12182).
        MarginQuirys moves = MarginScreens.open(menu, "担保品划转", "担保品划转撤单", MarginQuirys.class);
        TableLayoutTrade list = (TableLayoutTrade) moves.findViewById(R.id.result_table);
        rows = MarginScreens.rows(list);
        // The newest move is listed first: the move out from the credit side, 50010001 to
        // 30010001; the first two cells are matched only by pattern.
        assertTrue(rows.toString(), rows.get(0).matches("\\d{8}\\|\\d+\\|担保品转出\\|600036\\|招商银行\\|100\\|已成\\|50010001\\|30010001"));
        // The earlier move in runs the other way, 30010001 to 50010001.
        assertTrue(rows.toString(), rows.get(1).matches("\\d{8}\\|\\d+\\|担保品转入\\|600036\\|招商银行\\|100\\|已成\\|30010001\\|50010001"));
        // Tapping a row opens a detail dialog whose message begins with that row's contract
        // number, the row's second cell.
        TradeTables.tapRow(list, 0);
        AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
        String number = rows.get(0).split("\\|")[1];
        assertTrue(shadowOf(detail).getMessage().toString(), shadowOf(detail).getMessage().toString().startsWith("合 同 号: " + number + "\n"));
        // Confirming the detail asks for the cancel, which is refused because the move already
        // completed.
        assertEquals("担保品划转已即时完成，不能撤单。", MarginScreens.confirm(detail));
        // The cancel request must carry the contract number of the tapped row.
        assertEquals(number, Servers.trade.lastRequest("12182").get("1042"));
    }

    /** Fills amount (none on the balance screen) and fund password, presses the button, confirms a transfer; returns the result shown. */
    private static String submit(Transfer2 screen, String amount, String fundPassword) {
        // A null amount means the balance screen, which has no amount box.
        if (amount != null) {
            ((EditText) screen.findViewById(R.id.transfer_amount)).setText(amount);
        }
        ((EditText) screen.findViewById(R.id.fund_password)).setText(fundPassword);
        screen.findViewById(R.id.transfer_submit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // On the balance screen the dialog found right after the click is passed over, and the
        // message of the next one is the result.
        if (amount == null) {
            return MarginScreens.message(dialog);
        }
        // The confirmation lists bank, currency and the typed amount as entered, tab-separated:
        // typing "1000" shows "1000", not "1000.00".
        assertEquals("银行:\t工商银行\n币种:\t人民币\n转账金额:\t" + amount, shadowOf(dialog).getMessage().toString());
        return MarginScreens.confirm(dialog);
    }

    /**
     * 银证转账 moves the credit account's own cash to and from its bank 工商银行 0001 (11130,
     * 11118), shows the bank's balance (11120) and lists the transfers (11124); the broker asks the
     * fund password only.
     */
    @Test
    public void bankTransfersBalanceAndHistory() throws Exception {
        // Cash and bank balance are read before any transfer; every later expectation derives from
        // them.
        TradeState.Account credit = MarginScreens.account();
        double cash = credit.cash("0");
        double bank = credit.bankBalance("0001");

        Transfer2 in = MarginScreens.open(menu, "银证转账", "银行转证券", Transfer2.class);
        // The credit account's only bank is preselected.
        assertEquals("工商银行", ((Spinner) in.findViewById(R.id.bank_spinner)).getSelectedItem());
        assertEquals("资金密码错误。", submit(in, "1000", "111111"));
        // A wrong fund password must leave the cash untouched.
        assertEquals(cash, credit.cash("0"), 0.001);
        // Only the text before the first full-width comma is compared, where 1000 shows as
        // "1000.00".
        assertEquals("银行转证券1000.00元成功", submit(in, "1000", TradeLogins.FUND_PASSWORD).split("，")[0]);
        assertEquals(cash + 1000, credit.cash("0"), 0.001);
        assertEquals(bank - 1000, credit.bankBalance("0001"), 0.001);

        Transfer2 out = MarginScreens.open(menu, "银证转账", "证券转银行", Transfer2.class);
        assertEquals("证券转银行300.00元成功", submit(out, "300", TradeLogins.FUND_PASSWORD).split("，")[0]);
        // After 1000 in and 300 out, cash is up 700 and the bank down 700: a bank balance of 5000
        // becomes 4300.
        assertEquals(cash + 700, credit.cash("0"), 0.001);
        assertEquals(bank - 700, credit.bankBalance("0001"), 0.001);

        Transfer2 balance = MarginScreens.open(menu, "银证转账", "银行余额", Transfer2.class);
        // The balance message uses two decimals: 4300 reads "银行余额：4300.00".
        assertEquals(String.format("银行余额：%.2f", bank - 700), submit(balance, null, TradeLogins.FUND_PASSWORD));

        TransferQuiry history = MarginScreens.open(menu, "银证转账", "转账查询", TransferQuiry.class);
        TableLayoutTrade table = (TableLayoutTrade) history.findViewById(R.id.trade_table);
        Screens.waitUntil("the transfers", 8000, () -> table.getDataLen() > 0 && !TradeLogins.busy());
        List<String> rows = MarginScreens.rows(table);
        // Exactly the two transfers of this test are listed, newest first, so the 300 out comes
        // before the 1000 in.
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.get(0), rows.get(0).matches("\\d{8}\\|\\d+\\|工商银行\\|证券转银行\\|300.00\\|人民币\\|成功\\|\\d+"));
        assertTrue(rows.get(1), rows.get(1).matches("\\d{8}\\|\\d+\\|工商银行\\|银行转证券\\|1000.00\\|人民币\\|成功\\|\\d+"));
    }
}
