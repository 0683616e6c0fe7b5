/*
 * Checks online voting for the credit account on the test trade server. The vote screen looks up a
 * meeting code and sends a motion and a choice. The declared vote must then appear both in the
 * server's account and in the vote query table. The vote helper reuses the form's price and
 * quantity fields for the motion and the choice. Teardown also closes screens that EntrustNewTest
 * helpers track, and the login state is reset on both sides.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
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
import tradeserver.TradeState;

/** Job: online voting (MarginMenu 投票功能: VoteEntrust 12246, VoteQuirys 12452). */
@RunWith(RobolectricTestRunner.class)
public class VoteEntrustTest {

    @Before
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    @After
    public void close() throws Exception {
        EntrustNewTest.closeScreens();
        TradeLogins.reset();
    }

    /** Fills motion and choice, confirms and returns the message of the result dialog. */
    private static String vote(VoteEntrust screen, String motion, String choice) {
        ((EditText) screen.findViewById(R.id.price)).setText(motion);
        ((EditText) screen.findViewById(R.id.quantity)).setText(choice);
        screen.findViewById(R.id.submit_button).performClick();
        // The newest dialog after the click is handed to EntrustNewTest.confirm, so no other
        // dialog may open between the click and this call.
        return EntrustNewTest.confirm(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A vote on a motion of the meeting code is declared (the credit account's Shanghai holder) and listed in 投票查询. */
    @Test
    public void votesAndTheVoteIsListed() throws Exception {
        MarginMenu menu = (MarginMenu) TradeLogins.login(TradeLogins.CREDIT_ACCOUNT, TradeLogins.PASSWORD);
        TradeState.Account account = Servers.trade.account(TradeLogins.CREDIT_ACCOUNT);
        TradeLogins.choose(menu, "投票功能", "网上投票");
        VoteEntrust screen = Screens.next(menu, VoteEntrust.class, 5000);
        ((EditText) screen.findViewById(R.id.stockCode)).setText("738519");
        TextView name = (TextView) screen.findViewById(R.id.stock_name);
        // The meeting name appears only after the server answers the code lookup. Voting before
        // that would submit a form whose code was not yet resolved.
        Screens.waitUntil("the meeting's name", 8000, () -> name.getText().toString().equals("茅台投票"));

        // Motion 2 with choice 1. The stored vote reads 2.00 and 同意, so choice 1 is kept as 同意 and
        // the motion with two decimals.
        String result = vote(screen, "2", "1");
        List<Map<String, String>> votes = account.votes();
        // The vote just sent is the last entry of votes().
        Map<String, String> declared = votes.get(votes.size() - 1);
        assertEquals("投票已申报，合同号：" + declared.get("1042"), result);
        // Fields 1019, 1041 and 1027 of the declared vote are joined and compared in one assert.
        // 1019 must be the holder E123456789.
        assertEquals("E123456789,2.00,同意", declared.get("1019") + "," + declared.get("1041") + "," + declared.get("1027"));

        TradeLogins.choose(menu, "投票功能", "投票查询");
        VoteQuirys list = Screens.next(menu, VoteQuirys.class, 5000);
        TableLayoutTrade table = (TableLayoutTrade) list.findViewById(R.id.trade_table);
        // The query table loads after its screen opens, so the test waits for a row. Row 0 must be
        // the vote just declared.
        Screens.waitUntil("the votes", 8000, () -> table.getDataLen() > 0);
        String row = String.join(",", (String[]) table.getData().get(0));
        // contains leaves cells before the code and after the 1042 value unchecked.
        assertTrue(row, row.contains("738519,茅台投票,2.00,同意,E123456789,已申报," + declared.get("1042")));
    }

    /** A choice other than 1, 2 or 3 is refused; the result dialog shows the server's reason. */
    @Test
    public void refusedVoteShowsTheReason() throws Exception {
        MarginMenu menu = (MarginMenu) TradeLogins.login(TradeLogins.CREDIT_ACCOUNT, TradeLogins.PASSWORD);
        TradeLogins.choose(menu, "投票功能", "网上投票");
        VoteEntrust screen = Screens.next(menu, VoteEntrust.class, 5000);
        ((EditText) screen.findViewById(R.id.stockCode)).setText("738519");
        TextView name = (TextView) screen.findViewById(R.id.stock_name);
        Screens.waitUntil("the meeting's name", 8000, () -> name.getText().toString().equals("茅台投票"));
        // Motion 1 is allowed, so only the choice 4 is outside what is accepted.
        assertEquals("表决意见无效（1同意，2反对，3弃权）。", vote(screen, "1", "4"));
    }
}
