package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;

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
import testsupport.TradeLogins;
import tradeserver.TradeState;

/**
 * Issue 24: MarginMenu's 银证转账 after a credit login moves the credit account's own cash to and
 * from its bank 工商银行 0001 (11130, 11118), shows the bank's balance (11120) and lists the
 * transfers (11124); the broker asks the fund password only.
 */
@RunWith(RobolectricTestRunner.class)
public class MarginBankTransferTest {
    private MarginMenu menu;

    @Before
    public void login() throws Exception {
        menu = MarginScreens.login();
    }

    @After
    public void close() throws Exception {
        MarginScreens.close();
    }

    /** Fills amount (none on the balance screen) and fund password, presses the button, confirms a transfer; returns the result shown. */
    private static String submit(Transfer2 screen, String amount, String fundPassword) {
        if (amount != null) {
            ((EditText) screen.findViewById(R.id.transfer_amount)).setText(amount);
        }
        ((EditText) screen.findViewById(R.id.fund_password)).setText(fundPassword);
        screen.findViewById(R.id.transfer_submit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (amount == null) {
            return MarginScreens.message(dialog);
        }
        assertEquals("银行:\t工商银行\n币种:\t人民币\n转账金额:\t" + amount, shadowOf(dialog).getMessage().toString());
        return MarginScreens.confirm(dialog);
    }

    @Test
    public void transfersBalanceAndHistory() throws Exception {
        TradeState.Account credit = MarginScreens.account();
        double cash = credit.cash("0");
        double bank = credit.bankBalance("0001");

        Transfer2 in = MarginScreens.open(menu, "银证转账", "银行转证券", Transfer2.class);
        assertEquals("工商银行", ((Spinner) in.findViewById(R.id.bank_spinner)).getSelectedItem());
        assertEquals("资金密码错误。", submit(in, "1000", "111111"));
        assertEquals(cash, credit.cash("0"), 0.001);
        assertEquals("银行转证券1000.00元成功", submit(in, "1000", TradeLogins.FUND_PASSWORD).split("，")[0]);
        assertEquals(cash + 1000, credit.cash("0"), 0.001);
        assertEquals(bank - 1000, credit.bankBalance("0001"), 0.001);

        Transfer2 out = MarginScreens.open(menu, "银证转账", "证券转银行", Transfer2.class);
        assertEquals("证券转银行300.00元成功", submit(out, "300", TradeLogins.FUND_PASSWORD).split("，")[0]);
        assertEquals(cash + 700, credit.cash("0"), 0.001);
        assertEquals(bank - 700, credit.bankBalance("0001"), 0.001);

        Transfer2 balance = MarginScreens.open(menu, "银证转账", "银行余额", Transfer2.class);
        assertEquals(String.format("银行余额：%.2f", bank - 700), submit(balance, null, TradeLogins.FUND_PASSWORD));

        TransferQuiry history = MarginScreens.open(menu, "银证转账", "转账查询", TransferQuiry.class);
        TableLayoutTrade table = (TableLayoutTrade) history.findViewById(R.id.trade_table);
        Screens.waitUntil("the transfers", 8000, () -> table.getDataLen() > 0 && !TradeLogins.busy());
        List<String> rows = MarginScreens.rows(table);
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.get(0), rows.get(0).matches("\\d{8}\\|\\d+\\|工商银行\\|证券转银行\\|300.00\\|人民币\\|成功\\|\\d+"));
        assertTrue(rows.get(1), rows.get(1).matches("\\d{8}\\|\\d+\\|工商银行\\|银行转证券\\|1000.00\\|人民币\\|成功\\|\\d+"));
    }
}
