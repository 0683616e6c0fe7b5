/*
 * Drives the open-end fund screens under FundMenu through Robolectric. Each test checks what the
 * screens show and also what the trade server recorded for TradeLogins.ACCOUNT. Every test enters
 * from the menu through FundScreens, fills fields and presses dialog buttons in the order the app
 * asks for them. It then reads orders, cash, shares and the last sent requests back through
 * Servers.trade. Money checks take a cash snapshot before acting and compare it afterwards with a
 * 0.001 tolerance. The shared reset runs around every test, so orders, cash, accounts and plans
 * made by one test never reach another.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertArrayEquals;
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
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.trade.FundMenu;
import com.talvirex.lx.mobile.page.R;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.TradeLogins;

/** Open-end funds (其他业务/开放基金, FundMenu) against the replacement trade server. */
@RunWith(RobolectricTestRunner.class)
public class OpenFundTest {

    @Before
    @After
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    @Test
    public void fundInfoListsTheFundsOfTheServer() throws Exception {
        FundMenu menu = FundScreens.menu("开放基金", FundMenu.class);
        FundInfo info = FundScreens.open(menu, "基金信息", FundInfo.class);
        // The headers are checked by their first column, and every cell of the 110020 row is
        // compared. A reordered or reformatted column fails here.
        List<String[]> rows = FundScreens.rows(info);
        assertEquals("基金代码", FundScreens.headers(info)[0]);
        assertArrayEquals(new String[] { "110020", "易方达沪深300", "1.0012", "正常开放", "4", "1000.00", "易方达基金管理有限公司" },
                FundScreens.row(rows, 0, "110020"));
        // Five funds are expected in all, so an extra or missing server fund shows up as a size
        // mismatch.
        assertEquals(5, rows.size());
    }

    @Test
    public void purchaseOfARiskierFundIsHeldAfterTheConfirmation() throws Exception {
        FundMenu menu = FundScreens.menu("开放基金", FundMenu.class);
        FundEntrust form = FundScreens.open(menu, "基金申购", FundEntrust.class);
        FundScreens.enter(form, R.id.fund_code_edit, "110020");
        // Entering the code starts a lookup, and settle lets it finish before the name, net value
        // and minimum amount are read.
        FundScreens.settle();
        assertEquals("易方达沪深300", FundScreens.text(form, R.id.fund_name_text));
        assertEquals("1.0012", FundScreens.text(form, R.id.net_value_text));
        assertEquals("1000.00", FundScreens.text(form, R.id.fund_limit_text));
        // The snapshot is taken before submitting, so the debit can be checked as exactly the
        // entered amount: available minus 2000.
        double available = Servers.trade.account(TradeLogins.ACCOUNT).availableCash("0");
        FundScreens.enter(form, R.id.amount_edit, "2000");
        FundScreens.click(form, R.id.submit_button);
        // The first positive press confirms the order. Its answer is a risk prompt for this fund,
        // and only the second press gets the success message.
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(FundScreens.message(), FundScreens.message().contains("风险等级高于您的风险承受能力"));
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(FundScreens.message(), FundScreens.message().contains("委托请求提交成功"));
        // Once the risk prompt has been accepted, the last 11900 request must carry "1" under key
        // 1515.
        Map<String, String> sent = Servers.trade.lastRequest("11900");
        assertEquals("1", sent.get("1515"));
        List<Map<String, String>> orders = Servers.trade.account(TradeLogins.ACCOUNT).fundOrders();
        // The newest order is last in the server's list. Its amount is kept with two decimals, so
        // the entered 2000 is stored as 2000.00.
        Map<String, String> order = orders.get(orders.size() - 1);
        assertEquals("110020", order.get("1090"));
        assertEquals("2000.00", order.get("1093"));
        assertEquals("已报", order.get("1043"));
        assertEquals(available - 2000, Servers.trade.account(TradeLogins.ACCOUNT).availableCash("0"), 0.001);
    }

    @Test
    public void purchaseAmountsAreChecked() throws Exception {
        FundMenu menu = FundScreens.menu("开放基金", FundMenu.class);
        FundEntrust form = FundScreens.open(menu, "基金申购", FundEntrust.class);
        FundScreens.enter(form, R.id.fund_code_edit, "110022");
        // Submitting with a code but no amount is refused with this prompt, and the two leading
        // full-width spaces are part of the expected text.
        FundScreens.click(form, R.id.submit_button);
        assertEquals("　　基金代码和金额都必须填写。", FundScreens.message());
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        // The order count is read after the empty attempt, so the 500 attempt below is checked to
        // add no order.
        int orders = Servers.trade.account(TradeLogins.ACCOUNT).fundOrders().size();
        FundScreens.enter(form, R.id.amount_edit, "500");
        FundScreens.click(form, R.id.submit_button);
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        // 500 is below the fund's 1000.00 minimum, so the confirmed submission ends in this
        // message and the order count must stay unchanged.
        assertEquals("委托金额不能低于最低金额1000.00元。", FundScreens.message());
        assertEquals(orders, Servers.trade.account(TradeLogins.ACCOUNT).fundOrders().size());
    }

    @Test
    public void holdingsRowIsRedeemed() throws Exception {
        FundMenu menu = FundScreens.menu("开放基金", FundMenu.class);
        FundHoldingTable holdings = FundScreens.open(menu, "份额明细", FundHoldingTable.class);
        // The server's share count, formatted with two decimals, must match column 2 of the
        // holdings row for 110022.
        double shares = Servers.trade.account(TradeLogins.ACCOUNT).fundShares("110022");
        List<String[]> rows = FundScreens.rows(holdings);
        String[] row = FundScreens.row(rows, 0, "110022");
        assertEquals("易方达消费行业", row[1]);
        assertEquals(String.format("%.2f", shares), row[2]);
        // Tapping selects the row, and the menuAtone item then opens FundAtone prefilled from it.
        // Screens.next waits up to 5000 ms for that screen.
        FundScreens.tapRow(holdings, rows.indexOf(row));
        shadowOf(holdings).clickMenuItem(R.id.menuAtone);
        FundAtone form = Screens.next(holdings, FundAtone.class, 5000);
        FundScreens.settle();
        assertEquals("110022", FundScreens.text(form, R.id.fund_code_edit));
        assertEquals("易方达消费行业", FundScreens.text(form, R.id.fund_name_text));
        // The redeemable amount shown on the form must equal column 3 of the tapped row.
        assertEquals(row[3], FundScreens.filled(form, R.id.available_text));
        FundScreens.enter(form, R.id.amount_edit, "100");
        FundScreens.click(form, R.id.submit_button);
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(FundScreens.message(), FundScreens.message().contains("委托请求提交成功"));
        List<Map<String, String>> orders = Servers.trade.account(TradeLogins.ACCOUNT).fundOrders();
        Map<String, String> order = orders.get(orders.size() - 1);
        // The redemption order must carry "11" under 1026 and the quantity, formatted as 100.00,
        // under 1092 rather than 1093 as the purchase did.
        assertEquals("11", order.get("1026"));
        assertEquals("100.00", order.get("1092"));
        assertEquals("已报", order.get("1043"));
    }

    @Test
    public void ordersAreListedCancelledAndConfirmed() throws Exception {
        FundMenu menu = FundScreens.menu("开放基金", FundMenu.class);
        FundEntrust form = FundScreens.open(menu, "基金认购", FundEntrust.class);
        FundScreens.enter(form, R.id.fund_code_edit, "110099");
        FundScreens.enter(form, R.id.amount_edit, "1000");
        FundScreens.click(form, R.id.submit_button);
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        // The success message ends with the contract number after a full-width colon. The greedy
        // pattern drops everything up to the last such colon, leaving only the number.
        String contract = FundScreens.message().replaceAll(".*：", "");
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        // Each screen is finished before the next one is opened from the menu, so later lookups
        // find the new screen and not a stale one.
        form.finish();
        FundEntrustTable today = FundScreens.open(menu, "当日委托", FundEntrustTable.class);
        // The row is picked by the contract number in column 7. Columns 1, 3 and 6 then hold the
        // code, the kind and the status.
        String[] row = FundScreens.row(FundScreens.rows(today), 7, contract);
        assertEquals("110099", row[1]);
        assertEquals("认购", row[3]);
        assertEquals("已报", row[6]);
        today.finish();

        // The snapshot is taken after the subscription has already taken its 1000, so the cancel
        // must credit exactly 1000 back.
        double available = Servers.trade.account(TradeLogins.ACCOUNT).availableCash("0");
        FundCancelTable cancel = FundScreens.open(menu, "基金撤单", FundCancelTable.class);
        List<String[]> open = FundScreens.rows(cancel);
        FundScreens.tapRow(cancel, open.indexOf(FundScreens.row(open, 7, contract)));
        // Tapping an open order asks for confirmation, and the positive press sends the cancel.
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("撤单成功，合同号：" + contract, FundScreens.message());
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(available + 1000, Servers.trade.account(TradeLogins.ACCOUNT).availableCash("0"), 0.001);
        cancel.finish();

        FundEntrustTable history = FundScreens.open(menu, "历史委托", FundEntrustTable.class);
        // The history list fills only after an explicit query. The cancelled order's status in
        // column 6 must have become 已撤.
        FundScreens.click(history, R.id.query_button);
        assertEquals("已撤", FundScreens.row(FundScreens.rows(history), 7, contract)[6]);
        history.finish();

        form = FundScreens.open(menu, "基金申购", FundEntrust.class);
        FundScreens.enter(form, R.id.fund_code_edit, "110022");
        // 1048.90 is chosen so that the settled deal comes out round: it is paired with 1000.00 at
        // 1.0489, since 1048.90 / 1.0489 = 1000.00.
        FundScreens.enter(form, R.id.amount_edit, "1048.90");
        FundScreens.click(form, R.id.submit_button);
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        contract = FundScreens.message().replaceAll(".*：", "");
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        form.finish();
        // After settleFunds the pending purchase must appear among the historical deals. Without
        // it the row lookup below finds nothing.
        Servers.trade.settleFunds();
        FundBargainTable deals = FundScreens.open(menu, "历史成交", FundBargainTable.class);
        FundScreens.click(deals, R.id.query_button);
        row = FundScreens.row(FundScreens.rows(deals), 7, contract);
        assertArrayEquals(new String[] { "110022", "易方达消费行业", "申购", "1048.90", "1000.00", "1.0489" },
                java.util.Arrays.copyOfRange(row, 1, 7));
    }

    @Test
    public void dividendMethodAndConversionAreSent() throws Exception {
        FundMenu menu = FundScreens.menu("开放基金", FundMenu.class);
        FundDividend dividend = FundScreens.open(menu, "分红方式", FundDividend.class);
        FundScreens.enter(dividend, R.id.fund_code_edit, "110022");
        assertEquals("易方达消费行业", FundScreens.text(dividend, R.id.fund_name_text));
        ((Spinner) dividend.findViewById(R.id.dividend_spinner)).setSelection(1);
        // Spinner position 1 must show 现金分红 in the confirmation, and the sent 11900 request must
        // carry "1" under 1097.
        FundScreens.click(dividend, R.id.submit_button);
        assertTrue(FundScreens.message(), FundScreens.message().contains("分红方式：现金分红"));
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(FundScreens.message(), FundScreens.message().contains("分红方式修改请求提交成功"));
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1", Servers.trade.lastRequest("11900").get("1097"));
        dividend.finish();

        FundTransfer transfer = FundScreens.open(menu, "基金转换", FundTransfer.class);
        FundScreens.enter(transfer, R.id.out_code_edit, "110022");
        FundScreens.enter(transfer, R.id.in_code_edit, "110020");
        assertEquals("易方达消费行业", FundScreens.text(transfer, R.id.out_name_edit));
        assertEquals("易方达沪深300", FundScreens.text(transfer, R.id.in_name_edit));
        FundScreens.enter(transfer, R.id.count_edit, "100");
        FundScreens.click(transfer, R.id.submit_button);
        // Converting into a fund rated above the account's tolerance triggers the same two-step
        // confirmation as a purchase: confirm, then accept the risk prompt.
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(FundScreens.message(), FundScreens.message().contains("转入基金的风险等级高于您的风险承受能力"));
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(FundScreens.message(), FundScreens.message().contains("转换请求提交成功"));
        List<Map<String, String>> orders = Servers.trade.account(TradeLogins.ACCOUNT).fundOrders();
        Map<String, String> order = orders.get(orders.size() - 1);
        // The conversion order must carry "17" under 1026, the target fund under 1099 and the
        // share count 100.00 under 1092.
        assertEquals("17", order.get("1026"));
        assertEquals("110020", order.get("1099"));
        assertEquals("100.00", order.get("1092"));
        assertEquals("1", Servers.trade.lastRequest("11900").get("1515"));
    }

    @Test
    public void fundAccountIsOpenedAtAPickedCompany() throws Exception {
        FundMenu menu = FundScreens.menu("开放基金", FundMenu.class);
        FundOpenTable accounts = FundScreens.open(menu, "基金账户", FundOpenTable.class);
        List<String[]> rows = FundScreens.rows(accounts);
        // Two accounts exist before any opening. The C01 row holds its account number in column 2.
        assertEquals("C01000888", FundScreens.row(rows, 0, "C01")[2]);
        assertEquals(2, rows.size());
        accounts.finish();

        // Choosing 基金开户 first opens a WarnActivity prompt, and accepting it moves on to the
        // company list.
        WarnActivity warn = FundScreens.open(menu, "基金开户", WarnActivity.class);
        assertEquals("开立基金账户前请先选择基金公司。", FundScreens.message());
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        FundCompanyTable companies = Screens.next(warn, FundCompanyTable.class, 5000);
        List<String[]> list = FundScreens.rows(companies);
        assertEquals("天弘基金管理有限公司", FundScreens.row(list, 0, "C02")[1]);
        FundScreens.tapRow(companies, list.indexOf(FundScreens.row(list, 0, "C02")));
        FundOpenForm form = Screens.next(companies, FundOpenForm.class, 5000);
        // The form shows the picked company's name with its code in parentheses, taken from the
        // tapped row.
        assertEquals("天弘基金管理有限公司(C02)", FundScreens.text(form, R.id.company_text));
        FundScreens.click(form, R.id.submit_button);
        // The new account number comes after the last full-width colon. It must start with the
        // company code and reappear in the reloaded account table.
        String number = FundScreens.message().replaceAll(".*：", "");
        assertTrue(number, number.startsWith("C02"));
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        form.finish();

        accounts = FundScreens.open(menu, "基金账户", FundOpenTable.class);
        assertEquals(number, FundScreens.row(FundScreens.rows(accounts), 0, "C02")[2]);
    }

    @Test
    public void aipPlanIsOpenedRunAndCancelled() throws Exception {
        FundMenu menu = FundScreens.menu("开放基金", FundMenu.class);
        FundMutualAIPMenu aip = FundScreens.open(menu, "基金定投", FundMutualAIPMenu.class);
        FundMutualAIPOpen form = FundScreens.open(aip, "定投开通", FundMutualAIPOpen.class);
        FundScreens.enter(form, R.id.fund_code_edit, "110022");
        FundScreens.enter(form, R.id.amount_edit, "200");
        FundScreens.click(form, R.id.submit_button);
        // The first press confirms the order, which brings up a dialog titled 定投协议. That dialog
        // must be accepted before the plan is created and its number reported.
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("定投协议", shadowOf(FundScreens.dialog()).getTitle());
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        String plan = FundScreens.message().replaceAll(".*：", "");
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        form.finish();

        FundMutualAIPQuirys plans = FundScreens.open(aip, "定投查询", FundMutualAIPQuirys.class);
        String[] row = FundScreens.row(FundScreens.rows(plans), 0, plan);
        assertArrayEquals(new String[] { "110022", "易方达消费行业", "200.00" }, java.util.Arrays.copyOfRange(row, 1, 4));
        // Column 6 of a plan row holds its status, which is 正常 while the plan is running.
        assertEquals("正常", row[6]);
        plans.finish();

        // settleFunds executes the plan, so a 定投申购 for 200.00 appears in the run list, and its
        // first row is read.
        Servers.trade.settleFunds();
        FundMutualAIPQuirys runs = FundScreens.open(aip, "定投委托查询", FundMutualAIPQuirys.class);
        row = FundScreens.rows(runs).get(0);
        assertArrayEquals(new String[] { "110022", "易方达消费行业", "定投申购", "200.00" }, java.util.Arrays.copyOfRange(row, 1, 5));
        runs.finish();

        FundMutualAIPQuirys cancel = FundScreens.open(aip, "定投变更/撤销", FundMutualAIPQuirys.class);
        List<String[]> rows = FundScreens.rows(cancel);
        FundScreens.tapRow(cancel, rows.indexOf(FundScreens.row(rows, 0, plan)));
        // Tapping the plan's row asks for confirmation. After the positive press, the same list
        // shows 已撤销 in column 6 without being reopened.
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("定投协议" + plan + "已撤销。", FundScreens.message());
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("已撤销", FundScreens.row(FundScreens.rows(cancel), 0, plan)[6]);
    }
}
