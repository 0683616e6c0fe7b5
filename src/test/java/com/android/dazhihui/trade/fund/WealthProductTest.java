/*
 * Runs the wealth-product menu end to end on the test trade server. It covers the product list,
 * subscription and purchase orders, cancellation, redemption, conversion, the dividend setting,
 * and the settlement that turns pending orders into deals. All screen work goes through
 * FundScreens helpers: they open a LiCaiMenu item, type, click, press the positive button of the
 * current dialog and read its message. The reset before and after each test also sets the NAV of
 * LX0001 back to 1.0. The second test raises it to 1.02 before settling.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.trade.LiCaiMenu;
import com.talvirex.lx.mobile.page.R;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.TradeLogins;

/** Wealth products (其他业务/理财, LiCaiMenu) against the replacement trade server. */
@RunWith(RobolectricTestRunner.class)
public class WealthProductTest {

    @Before
    @After
    public void reset() throws Exception {
        TradeLogins.reset();
        Servers.trade.setNav("LX0001", 1.0);
    }

    /** Sends the product order of the form (理财认购/理财申购) and returns its contract number. */
    private static String order(LiCaiMenu menu, String item, String code, String amount) {
        // The first positive press accepts the confirmation and the second closes the result,
        // whose message is read in between. The greedy ".*：" removes everything up to the last
        // full-width colon, so only the contract number is left.
        FundEntrust form = FundScreens.open(menu, item, FundEntrust.class);
        FundScreens.enter(form, R.id.fund_code_edit, code);
        FundScreens.enter(form, R.id.amount_edit, amount);
        FundScreens.click(form, R.id.submit_button);
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        String message = FundScreens.message();
        assertTrue(message, message.contains("委托请求提交成功"));
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        form.finish();
        return message.replaceAll(".*：", "");
    }

    @Test
    public void productsAreSubscribedBoughtListedAndCancelled() throws Exception {
        LiCaiMenu menu = FundScreens.menu("理财", LiCaiMenu.class);
        ExtrasQuirys info = FundScreens.open(menu, "产品信息查询", ExtrasQuirys.class);
        List<String[]> products = FundScreens.rows(info);
        // The row of LX0003 is found by its column 0 and compared cell for cell; the list must
        // hold exactly three products.
        assertArrayEquals(new String[] { "LX0003", "星辰稳健3号", "1.0000", "认购期", "2", "10000.00", "星辰资产管理有限公司" },
                FundScreens.row(products, 0, "LX0003"));
        assertEquals(3, products.size());
        info.finish();

        double available = Servers.trade.account(TradeLogins.ACCOUNT).availableCash("0");
        String subscription = order(menu, "理财认购", "LX0003", "10000");
        String purchase = order(menu, "理财申购", "LX0001", "50000");
        // Subscribing 10000 and purchasing 50000 reduce available cash at once by 60000.
        assertEquals(available - 60000, Servers.trade.account(TradeLogins.ACCOUNT).availableCash("0"), 0.001);
        ExtrasQuirys orders = FundScreens.open(menu, "委托查询", ExtrasQuirys.class);
        List<String[]> rows = FundScreens.rows(orders);
        assertArrayEquals(new String[] { "LX0003", "星辰稳健3号", "认购", "10000.00" },
                Arrays.copyOfRange(FundScreens.row(rows, 7, subscription), 1, 5));
        assertEquals("申购", FundScreens.row(rows, 7, purchase)[3]);
        orders.finish();

        ExtrasQuirys cancel = FundScreens.open(menu, "理财撤单", ExtrasQuirys.class);
        rows = FundScreens.rows(cancel);
        // indexOf compares arrays by identity, so this relies on row returning the very array held
        // in rows.
        FundScreens.tapRow(cancel, rows.indexOf(FundScreens.row(rows, 7, subscription)));
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        // The cancel is done once the last 11902 request names the subscription's contract number.
        // lastRequest is checked for null first, because none may have been sent yet.
        Screens.waitUntil("the cancel", 8000, () -> Servers.trade.lastRequest("11902") != null
                && subscription.equals(Servers.trade.lastRequest("11902").get("1042")));
        rows = FundScreens.rows(cancel);
        FundScreens.row(rows, 7, purchase);
        // Every row left on the cancel list shows 已报 in column 6.
        for (String[] row : rows) {
            assertEquals("已报", row[6]);
        }
        // Only the 50000 purchase still holds cash, so the subscription's 10000 has been released.
        assertEquals(available - 50000, Servers.trade.account(TradeLogins.ACCOUNT).availableCash("0"), 0.001);
    }

    @Test
    public void holdingsAreRedeemedConvertedAndConfirmed() throws Exception {
        LiCaiMenu menu = FundScreens.menu("理财", LiCaiMenu.class);
        ExtrasQuirys holdings = FundScreens.open(menu, "份额查询", ExtrasQuirys.class);
        String[] row = FundScreens.row(FundScreens.rows(holdings), 0, "LX0001");
        // Column 2 is the server's share count with two decimals and column 4 the NAV 1.0000.
        // Column 3 is kept for the next check.
        assertArrayEquals(new String[] { "LX0001", "星辰稳盈1号", String.format("%.2f", shares("LX0001")) }, Arrays.copyOf(row, 3));
        assertEquals("1.0000", row[4]);
        holdings.finish();

        FundAtone redeem = FundScreens.open(menu, "理财赎回", FundAtone.class);
        FundScreens.enter(redeem, R.id.fund_code_edit, "LX0001");
        // The redemption form fills its available amount for LX0001 from the same value the
        // holdings row shows in column 3.
        assertEquals(row[3], FundScreens.filled(redeem, R.id.available_text));
        FundScreens.enter(redeem, R.id.amount_edit, "10000");
        FundScreens.click(redeem, R.id.submit_button);
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        String redemption = FundScreens.message().replaceAll(".*：", "");
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        redeem.finish();

        FundTransfer convert = FundScreens.open(menu, "产品转换", FundTransfer.class);
        FundScreens.enter(convert, R.id.out_code_edit, "LX0001");
        FundScreens.enter(convert, R.id.in_code_edit, "LX0002");
        FundScreens.enter(convert, R.id.count_edit, "5000");
        FundScreens.click(convert, R.id.submit_button);
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        // Converting into LX0002 first warns that its risk level is above the customer's
        // tolerance. Accepting the warning leads to the success message.
        assertTrue(FundScreens.message(), FundScreens.message().contains("风险等级高于您的风险承受能力"));
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(FundScreens.message(), FundScreens.message().contains("转换请求提交成功"));
        String conversion = FundScreens.message().replaceAll(".*：", "");
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        convert.finish();

        FundDividend dividend = FundScreens.open(menu, "分红方式设置", FundDividend.class);
        FundScreens.enter(dividend, R.id.fund_code_edit, "LX0001");
        ((Spinner) dividend.findViewById(R.id.dividend_spinner)).setSelection(0);
        FundScreens.click(dividend, R.id.submit_button);
        assertTrue(FundScreens.message(), FundScreens.message().contains("产品名称：星辰稳盈1号"));
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(FundScreens.message(), FundScreens.message().contains("分红方式修改请求提交成功"));
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        dividend.finish();

        // LX0002 shares before settlement, so the conversion can be checked as an increase over
        // this value.
        double converted = shares("LX0002");
        // Raising the NAV to 1.02 before settleFunds prices the pending orders at 1.02. 10000
        // shares redeem for 10200.00, and 5000 shares convert at 5100.00.
        Servers.trade.setNav("LX0001", 1.02);
        Servers.trade.settleFunds();
        ExtrasQuirys deals = FundScreens.open(menu, "成交查询", ExtrasQuirys.class);
        List<String[]> rows = FundScreens.rows(deals);
        assertArrayEquals(new String[] { "LX0001", "星辰稳盈1号", "赎回", "10200.00", "10000.00", "1.0200" },
                Arrays.copyOfRange(FundScreens.row(rows, 7, redemption), 1, 7));
        assertArrayEquals(new String[] { "基金转换", "5100.00", "5000.00" }, Arrays.copyOfRange(FundScreens.row(rows, 7, conversion), 3, 6));
        deals.finish();
        holdings = FundScreens.open(menu, "份额查询", ExtrasQuirys.class);
        rows = FundScreens.rows(holdings);
        assertArrayEquals(new String[] { String.format("%.2f", shares("LX0001")), "1.0200" }, new String[] { FundScreens.row(rows, 0, "LX0001")[2], FundScreens.row(rows, 0, "LX0001")[4] });
        assertEquals("红利再投资", FundScreens.row(rows, 0, "LX0001")[6]);
        // Settling the conversion added 4829.55 shares of LX0002 to what was held before; the sum
        // is compared with two decimals.
        assertEquals(String.format("%.2f", converted + 4829.55), FundScreens.row(rows, 0, "LX0002")[2]);
    }

    private static double shares(String code) {
        return Servers.trade.account(TradeLogins.ACCOUNT).fundShares(code);
    }
}
