/*
 * Exercises the 现金惠 cash product against the test trade server. The tests sign the product
 * agreement and then set a plan's quota, suspend it and end it; book, list and cancel a
 * withdrawal; and subscribe, settle, check holdings and quick-sign. Screen steps go through
 * FundScreens, and each outcome is checked twice: in the alert message shown and in the records
 * the server keeps for TradeLogins.ACCOUNT (plans, reservations, fund shares). The reset before
 * and after each test also drops that account's agreements, so every test starts unsigned.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.trade.CashBaoMenu;
import com.android.dazhihui.trade.LiCaiMenu;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.talvirex.lx.mobile.page.R;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.TradeLogins;

/** The cash product (其他业务/现金惠, CashBaoMenu) against the replacement trade server. */
@RunWith(RobolectricTestRunner.class)
public class CashProductTest {

    @Before
    @After
    public void reset() throws Exception {
        TradeLogins.reset();
        // Without dropping the agreements, one test's signature would carry into the next, for
        // example a quick-signing row already showing 已签署.
        Servers.trade.dropAgreements(TradeLogins.ACCOUNT);
    }

    /** Signs the list's row of the code on the sign screen it opens and returns the result message. */
    static String sign(CashBaoQuirys list, String code) {
        // Finds the row whose column 0 equals the code and taps it by its index in the list.
        List<String[]> rows = FundScreens.rows(list);
        FundScreens.tapRow(list, rows.indexOf(FundScreens.row(rows, 0, code)));
        // Accepts the confirmation for the tapped row, which opens the sign form.
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        CashBaoElectronSign form = Screens.next(list, CashBaoElectronSign.class, 5000);
        // The first submit, made with the agree box unchecked, is refused with the terms prompt;
        // only after the box is checked does submit reach the final confirmation.
        FundScreens.click(form, R.id.submit_button);
        assertEquals("\t\t请仔细阅读并接受相关条款", FundScreens.message());
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        ((CheckBox) form.findViewById(R.id.agree_check)).setChecked(true);
        FundScreens.click(form, R.id.submit_button);
        assertEquals("签署后即可办理该产品业务。", FundScreens.message());
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        // The server's result arrives as a separate alert after that confirmation is accepted, and
        // it is read before being dismissed.
        String message = FundScreens.message();
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        // Finishing the form returns the caller to the list it came from.
        form.finish();
        return message;
    }

    /** Logs in, opens 现金惠 and signs the cash product's agreement (电子签名约定书), which opens its plan. */
    private static CashBaoMenu signedMenu() throws Exception {
        CashBaoMenu menu = FundScreens.menu("现金惠", CashBaoMenu.class);
        CashBaoQuirys agreements = FundScreens.open(menu, "电子签名约定书", CashBaoQuirys.class);
        // The agreement number is a prefix plus the product code: XJXJ0001 here, and HTXJ0001 from
        // quick signing.
        assertEquals("签署成功，协议编号：XJXJ0001", sign(agreements, "XJ0001"));
        agreements.finish();
        return menu;
    }

    private static Map<String, String> plan() {
        List<Map<String, String>> plans = Servers.trade.account(TradeLogins.ACCOUNT).cashPlans();
        // The latest plan is taken as the last entry of the server's plan list.
        return plans.get(plans.size() - 1);
    }

    /** Confirms the form's entry and returns the server's answer. */
    private static String submit(CashBaoHandler form) {
        // Clicks submit, accepts the confirmation alert, reads the server's answer from the next
        // alert and dismisses it.
        FundScreens.click(form, R.id.submit_button);
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        String message = FundScreens.message();
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        return message;
    }

    @Test
    public void planIsSignedKeptSuspendedAndEnded() throws Exception {
        CashBaoMenu menu = signedMenu();
        // Field 1042 is the plan number. The first four columns of the plan list show it with the
        // code, the name and the status 正常.
        String number = plan().get("1042");
        CashBaoQuirys plans = FundScreens.open(menu, "增值计划查询", CashBaoQuirys.class);
        assertArrayEquals(new String[] { number, "XJ0001", "星辰现金宝", "正常" },
                Arrays.copyOf(FundScreens.rows(plans).get(0), 4));
        plans.finish();

        CashBaoHandler quota = FundScreens.open(menu, "额度设置", CashBaoHandler.class);
        assertEquals("XJ0001", FundScreens.text(quota, R.id.productCode));
        // its list of plans (12300) asks for the first page, as paging moves that window
        assertEquals("0", Servers.trade.lastRequest("12300").get("1206"));
        // The page size in field 1277 equals GlobalState.defaultPageSize.
        assertEquals(String.valueOf(GlobalState.defaultPageSize), Servers.trade.lastRequest("12300").get("1277"));
        FundScreens.click(quota, R.id.submit_button);
        // An empty amount is refused with a message before anything is submitted.
        assertEquals("\t\t额度不能为空", FundScreens.message());
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        FundScreens.enter(quota, R.id.amount, "5000");
        // The amount 5000 comes back formatted to two decimals, and the server records it in field
        // 1737 with today's date in 1598.
        assertEquals("保留额度已设置为5000.00元。", submit(quota));
        assertEquals("5000.00", plan().get("1737"));
        assertEquals(TradeHelper.getToday(), plan().get("1598"));

        CashBaoHandler status = FundScreens.open(menu, "状态维护", CashBaoHandler.class);
        // The date field stays hidden until status index 1 is chosen; that status is recorded as
        // 暂停, with field 1023 set to tomorrow.
        assertTrue(!status.findViewById(R.id.date).isShown());
        ((Spinner) status.findViewById(R.id.statusSpinner)).setSelection(1);
        Screens.idle(100);
        assertTrue(status.findViewById(R.id.date).isShown());
        assertEquals("状态已修改为暂停。", submit(status));
        assertEquals("暂停", plan().get("1043"));
        assertEquals(TradeUtils.addDays(TradeHelper.getToday(), 1), plan().get("1023"));

        CashBaoQuirys end = FundScreens.open(menu, "现金宝解约", CashBaoQuirys.class);
        // Ending a plan takes a tap on its row plus a confirmation. The message names the plan
        // number, and the server's status becomes 已解约.
        FundScreens.tapRow(end, 0);
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("增值计划" + number + "已解约。", FundScreens.message());
        assertEquals("已解约", plan().get("1043"));
    }

    @Test
    public void withdrawalIsBookedListedAndCancelled() throws Exception {
        CashBaoMenu menu = signedMenu();
        CashBaoHandler book = FundScreens.open(menu, "预约取款", CashBaoHandler.class);
        // The quantity field is prefilled with the server's shares for XJ0001 in %.2f form (2500.0
        // becomes "2500.00"), and the date defaults to tomorrow.
        assertEquals(String.format("%.2f", Servers.trade.account(TradeLogins.ACCOUNT).fundShares("XJ0001")), FundScreens.text(book, R.id.quantity));
        String day = FundScreens.text(book, R.id.date);
        assertEquals(TradeUtils.addDays(TradeHelper.getToday(), 1), day);
        FundScreens.enter(book, R.id.amount, "1000");
        assertEquals("预约取款成功：" + day + "取1000.00元。", submit(book));

        CashBaoQuirys bookings = FundScreens.open(menu, "预约取款查询", CashBaoQuirys.class);
        // copyOfRange(1, 6) skips column 0 and compares the code, name, date, amount and status.
        assertArrayEquals(new String[] { "XJ0001", "星辰现金宝", day, "1000.00", "已预约" },
                Arrays.copyOfRange(FundScreens.rows(bookings).get(0), 1, 6));
        // A tapped booking opens its detail once.
        FundScreens.tapRow(bookings, 0);
        // Exactly one TradeText start is recorded: the first poll finds it, and the second finds
        // nothing, which proves the detail did not open twice.
        assertEquals(TradeText.class.getName(), shadowOf(bookings.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(bookings.getApplication()).getNextStartedActivity());
        bookings.finish();

        CashBaoQuirys cancel = FundScreens.open(menu, "预约取款撤单", CashBaoQuirys.class);
        FundScreens.tapRow(cancel, 0);
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("预约取款已撤销。", FundScreens.message());
        List<Map<String, String>> reservations = Servers.trade.account(TradeLogins.ACCOUNT).reservations();
        // Cancelling marks the latest reservation 已撤销 on the server.
        assertEquals("已撤销", reservations.get(reservations.size() - 1).get("1043"));
    }

    @Test
    public void cashOrdersHoldingsAndQuickSigning() throws Exception {
        LiCaiMenu licai = FundScreens.menu("理财", LiCaiMenu.class);
        double shares = Servers.trade.account(TradeLogins.ACCOUNT).fundShares("XJ0001");
        FundEntrust form = FundScreens.open(licai, "理财申购", FundEntrust.class);
        FundScreens.enter(form, R.id.fund_code_edit, "XJ0001");
        FundScreens.enter(form, R.id.amount_edit, "1000");
        FundScreens.click(form, R.id.submit_button);
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        // The greedy pattern drops everything up to the last full-width colon, so "委托成功，合同号：123"
        // yields "123".
        String contract = FundScreens.message().replaceAll(".*：", "");
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        form.finish();
        CashBaoMenu menu = FundScreens.open(licai, "现金惠", CashBaoMenu.class);
        CashBaoQuirys orders = FundScreens.open(menu, "委托查询", CashBaoQuirys.class);
        // The order row is found by the contract number in column 7, and columns 1 to 4 hold the
        // code, name, type and amount.
        assertArrayEquals(new String[] { "XJ0001", "星辰现金宝", "申购", "1000.00" },
                Arrays.copyOfRange(FundScreens.row(FundScreens.rows(orders), 7, contract), 1, 5));
        orders.finish();

        // Settlement on the server turns the order into a deal. The deal row is found by the
        // contract in column 6, and columns 3 to 5 hold the type and two amounts.
        Servers.trade.settleFunds();
        CashBaoQuirys deals = FundScreens.open(menu, "成交查询", CashBaoQuirys.class);
        assertArrayEquals(new String[] { "申购", "1000.00", "1000.00" },
                Arrays.copyOfRange(FundScreens.row(FundScreens.rows(deals), 6, contract), 3, 6));
        deals.finish();
        CashBaoQuirys holdings = FundScreens.open(menu, "份额查询", CashBaoQuirys.class);
        // Holdings are the shares read before the order plus 1000; for example, 2500.0 becomes
        // "3500.00".
        assertArrayEquals(new String[] { "XJ0001", "星辰现金宝", String.format("%.2f", shares + 1000) },
                Arrays.copyOf(FundScreens.rows(holdings).get(0), 3));
        holdings.finish();
        CashBaoQuirys info = FundScreens.open(menu, "产品信息查询", CashBaoQuirys.class);
        assertArrayEquals(new String[] { "XJ0001", "星辰现金宝", "1.0000", "正常开放", "1", "星辰资产管理有限公司" },
                FundScreens.rows(info).get(0));
        info.finish();

        CashBaoQuirys quick = FundScreens.open(menu, "现金惠快速签约", CashBaoQuirys.class);
        assertEquals("签署成功，协议编号：HTXJ0001", sign(quick, "XJ0001"));
        quick.finish();
        // Reopening the quick-signing list reloads it, so column 4 of the XJ0001 row shows 已签署.
        quick = FundScreens.open(menu, "现金惠快速签约", CashBaoQuirys.class);
        assertEquals("已签署", FundScreens.row(FundScreens.rows(quick), 0, "XJ0001")[4]);
        // Tapping an already signed row and accepting the alert shows 已签署 instead of opening the
        // sign form.
        FundScreens.tapRow(quick, FundScreens.rows(quick).indexOf(FundScreens.row(FundScreens.rows(quick), 0, "XJ0001")));
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("\t\t已签署", FundScreens.message());
    }
}
