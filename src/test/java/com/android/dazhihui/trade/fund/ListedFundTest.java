/*
 * Opens a fund menu and one of its forms through FundScreens and fills the form as a user would.
 * It then confirms the order and checks both the form's lookups and the replacement trade server's
 * account state and last requests. Balances and holdings are read from Servers.trade before
 * acting, so every check is a difference from the starting value, not a fixed total. The money
 * fund test chains five screens: a purchase whose contract number is parsed from the success
 * message, a redemption, then the day's orders, the cancel list and the history, each searched for
 * that number.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.Spinner;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.trade.ETFFundMenu;
import com.android.dazhihui.trade.IFundMenu;
import com.android.dazhihui.trade.TianFuFundMenu;
import com.talvirex.lx.mobile.page.R;

import testsupport.Servers;
import testsupport.TradeLogins;

/** Exchange-listed funds (其他业务/场内基金 IFundMenu, ETF申赎, 实时申赎货币基金) against the replacement trade server. */
@RunWith(RobolectricTestRunner.class)
public class ListedFundTest {

    /**
     * This method is annotated for both setup and teardown, so the same reset runs before and
     * after every test.
     */
    @Before
    @After
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    @Test
    public void parentFundIsSplitAndMergedBack() throws Exception {
        IFundMenu menu = FundScreens.menu("场内基金", IFundMenu.class);
        // Both the parent and 150022 holdings are read before splitting, so the later checks are
        // relative to them.
        int parent = Servers.trade.account(TradeLogins.ACCOUNT).shares("163109");
        int a = Servers.trade.account(TradeLogins.ACCOUNT).shares("150022");
        FundMS split = FundScreens.open(menu, "基金分拆", FundMS.class);
        FundScreens.enter(split, R.id.fund_code_input, "163109");
        assertEquals("申万深成", FundScreens.text(split, R.id.available_input));
        // FundScreens.filled returns the box's text once it is filled; here it must equal the
        // parent holding on the server.
        assertEquals(String.valueOf(parent), FundScreens.filled(split, R.id.result_input));
        FundScreens.enter(split, R.id.amount_input, "2000");
        FundScreens.click(split, R.id.query_button);
        assertTrue(FundScreens.message(), FundScreens.message().contains("委托请求提交成功"));
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        // The split request's field 1026 carries "70". The holding checks then show 2000 of 163109
        // turning into 1000 more of 150022.
        assertEquals("70", Servers.trade.lastRequest("11116").get("1026"));
        assertEquals(parent - 2000, Servers.trade.account(TradeLogins.ACCOUNT).shares("163109"));
        assertEquals(a + 1000, Servers.trade.account(TradeLogins.ACCOUNT).shares("150022"));
        split.finish();

        FundMS merge = FundScreens.open(menu, "基金合并", FundMS.class);
        FundScreens.enter(merge, R.id.fund_code_input, "163109");
        FundScreens.enter(merge, R.id.amount_input, "2000");
        FundScreens.click(merge, R.id.query_button);
        assertTrue(FundScreens.message(), FundScreens.message().contains("委托请求提交成功"));
        // Merging the same 2000 back must restore both holdings exactly to their starting values.
        assertEquals(parent, Servers.trade.account(TradeLogins.ACCOUNT).shares("163109"));
        assertEquals(a, Servers.trade.account(TradeLogins.ACCOUNT).shares("150022"));
    }

    @Test
    public void listedFundIsPurchasedAndRedeemed() throws Exception {
        IFundMenu menu = FundScreens.menu("场内基金", IFundMenu.class);
        IFundEntrust buy = FundScreens.open(menu, "场内申购", IFundEntrust.class);
        FundScreens.enter(buy, R.id.fund_code_edit, "160706");
        assertEquals("嘉实300", FundScreens.text(buy, R.id.fund_name_text));
        assertEquals("深A 0123456789", ((Spinner) buy.findViewById(R.id.account_spinner)).getSelectedItem());
        double available = Servers.trade.account(TradeLogins.ACCOUNT).availableCash("0");
        FundScreens.enter(buy, R.id.amount_edit, "1000");
        FundScreens.click(buy, R.id.submit_button);
        // The first positive press confirms the order; the second, after the message is checked,
        // dismisses the result.
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(FundScreens.message(), FundScreens.message().contains("委托请求提交成功"));
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        Map<String, String> order = last(Servers.trade.account(TradeLogins.ACCOUNT).orders());
        assertEquals("160706", order.get("1036"));
        // The purchase carries "10" in field 1026 and the redemption below carries "11". The
        // purchase takes exactly 1000 from available cash, within 0.001.
        assertEquals("10", order.get("1026"));
        assertEquals(available - 1000, Servers.trade.account(TradeLogins.ACCOUNT).availableCash("0"), 0.001);
        buy.finish();

        // Available shares are read after the purchase, so the redemption form and its result are
        // compared with what the purchase left.
        int shares = Servers.trade.account(TradeLogins.ACCOUNT).availableShares("160706");
        IFundAtone sell = FundScreens.open(menu, "场内赎回", IFundAtone.class);
        FundScreens.enter(sell, R.id.fund_code_edit, "160706");
        assertEquals("嘉实300", FundScreens.text(sell, R.id.fund_name_edit));
        assertEquals(String.valueOf(shares), FundScreens.filled(sell, R.id.available_text));
        FundScreens.enter(sell, R.id.amount_edit, "1000");
        FundScreens.click(sell, R.id.submit_button);
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(FundScreens.message(), FundScreens.message().contains("委托请求提交成功"));
        order = last(Servers.trade.account(TradeLogins.ACCOUNT).orders());
        assertEquals("11", order.get("1026"));
        assertEquals(shares - 1000, Servers.trade.account(TradeLogins.ACCOUNT).availableShares("160706"));
    }

    @Test
    public void etfIsCreatedInShares() throws Exception {
        ETFFundMenu menu = FundScreens.menu("ETF申赎", ETFFundMenu.class);
        ETFFundEntrust form = FundScreens.open(menu, "ETF申购 ", ETFFundEntrust.class);
        FundScreens.enter(form, R.id.fund_code_edit, "510050");
        assertEquals("50ETF", FundScreens.text(form, R.id.fund_name_text));
        // The value filled returns is ignored here; the call only waits until the available box is
        // set before the amount is typed.
        FundScreens.filled(form, R.id.available_text);
        double available = Servers.trade.account(TradeLogins.ACCOUNT).availableCash("0");
        FundScreens.enter(form, R.id.amount_edit, "1000");
        FundScreens.click(form, R.id.submit_button);
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(FundScreens.message(), FundScreens.message().contains("委托请求提交成功"));
        Map<String, String> order = last(Servers.trade.account(TradeLogins.ACCOUNT).orders());
        assertEquals("510050", order.get("1036"));
        assertEquals("1000", order.get("1040"));
        // Field 1040 carries the 1000 typed, and available cash must fall by exactly 1895.
        assertEquals(available - 1895, Servers.trade.account(TradeLogins.ACCOUNT).availableCash("0"), 0.001);
    }

    @Test
    public void moneyFundIsBoughtRedeemedListedAndCancelled() throws Exception {
        TianFuFundMenu menu = FundScreens.menu("实时申赎货币基金", TianFuFundMenu.class);
        TianFuFundEntrust buy = FundScreens.open(menu, "货币基金申购", TianFuFundEntrust.class);
        FundScreens.enter(buy, R.id.fund_code_edit, "511880");
        assertEquals("银华日利", FundScreens.filled(buy, R.id.balance_text));
        // Typing the code puts the name in balance_text and 100.000 in share_edit. priceEdit shows
        // available cash to two decimals.
        assertEquals("100.000", FundScreens.text(buy, R.id.share_edit));
        double available = Servers.trade.account(TradeLogins.ACCOUNT).availableCash("0");
        assertEquals(String.format("%.2f", available), FundScreens.filled(buy, R.id.priceEdit));
        FundScreens.enter(buy, R.id.AmountEdit, "10");
        FundScreens.click(buy, R.id.action_button);
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(FundScreens.message(), FundScreens.message().contains("委托请求提交成功"));
        // The greedy pattern drops everything through the last full-width colon, leaving the
        // contract number that ends the success message.
        String contract = FundScreens.message().replaceAll(".*：", "");
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        // Entering 10 in AmountEdit takes 1000 from available cash.
        assertEquals(available - 1000, Servers.trade.account(TradeLogins.ACCOUNT).availableCash("0"), 0.001);
        buy.finish();

        int shares = Servers.trade.account(TradeLogins.ACCOUNT).availableShares("511880");
        TianFuFundEntrust sell = FundScreens.open(menu, "货币基金赎回", TianFuFundEntrust.class);
        FundScreens.enter(sell, R.id.fund_code_edit, "511880");
        // For a redemption the same form fills share_edit with the available holding instead.
        assertEquals(String.valueOf(shares), FundScreens.filled(sell, R.id.share_edit));
        FundScreens.enter(sell, R.id.AmountEdit, "5");
        FundScreens.click(sell, R.id.action_button);
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(FundScreens.message(), FundScreens.message().contains("委托请求提交成功"));
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        // Redeeming 5 leaves the holding 5 lower.
        assertEquals(shares - 5, Servers.trade.account(TradeLogins.ACCOUNT).shares("511880"));
        sell.finish();

        TianFuFundQuirys today = FundScreens.open(menu, "当日委托查询", TianFuFundQuirys.class);
        assertEquals("委托时间", FundScreens.headers(today)[0]);
        // The contract number parsed above is passed with column 7 to pick out the order's row; in
        // the day's list that row must read 实时申购 in column 3.
        assertEquals("实时申购", FundScreens.row(FundScreens.rows(today), 7, contract)[3]);
        today.finish();

        TianFuFundQuirys cancel = FundScreens.open(menu, "撤单", TianFuFundQuirys.class);
        List<String[]> rows = FundScreens.rows(cancel);
        // The row index is looked up in the full list, so the tap lands on the contract's own row
        // even if other orders are listed.
        FundScreens.tapRow(cancel, rows.indexOf(FundScreens.row(rows, 7, contract)));
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(FundScreens.message(), FundScreens.message().contains("撤单"));
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        // The balance is compared with the one before the purchase, so it sums the purchase, the
        // redemption and the cancellation: it must end 500 above the start.
        assertEquals(available + 500, Servers.trade.account(TradeLogins.ACCOUNT).availableCash("0"), 0.001);
        cancel.finish();

        TianFuFundQuirys history = FundScreens.open(menu, "历史委托查询", TianFuFundQuirys.class);
        // After the cancellation the history marks the same order 已撤 in column 6.
        assertEquals("已撤", FundScreens.row(FundScreens.rows(history), 7, contract)[6]);
    }

    private static Map<String, String> last(List<Map<String, String>> list) {
        // Takes the final entry of the account's order list, which the tests treat as the order
        // just placed; an empty list makes get(-1) throw.
        return list.get(list.size() - 1);
    }
}
