/*
 * Exercises the 元添利 quote-repurchase screens under OfferRepurchaseMenu and checks them against the
 * server's cash and repo contracts for TradeLogins.ACCOUNT. Two helpers capture the recurring
 * flows. declare enters a product and a quantity and returns the contract number. act opens a
 * list, taps a contract's row, confirms, and returns the answer. Both finish their screen, so the
 * next open starts again from the menu. Tests chain declare, list checks and act, then check the
 * lists and the server state.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.trade.OfferRepurchaseMenu;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.talvirex.lx.mobile.page.R;

import testsupport.Servers;
import testsupport.TradeLogins;

/** The quote repurchase (其他业务/元添利, OfferRepurchaseMenu) against the replacement trade server. */
@RunWith(RobolectricTestRunner.class)
public class RepurchaseTest {

    /**
     * Runs before and after every test, so contracts and cash from one test never reach the next.
     */
    @Before
    @After
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    /** Declares the quantity of the product on 回购申报 and returns the contract number. */
    private static String declare(OfferRepurchaseMenu menu, String code, String quantity) {
        OfferRepurchaseEntrust form = FundScreens.open(menu, "回购申报", OfferRepurchaseEntrust.class);
        FundScreens.enter(form, R.id.fund_code_edit, code);
        assertEquals("报价回购7天", FundScreens.text(form, R.id.fund_name_text));
        // The product code must fill in the name and an end date seven days after today, computed
        // the same way the form does with TradeUtils.addDays.
        assertEquals(TradeUtils.addDays(TradeHelper.getToday(), 7), FundScreens.text(form, R.id.end_date_edit));
        FundScreens.enter(form, R.id.amount_edit, quantity);
        FundScreens.click(form, R.id.submit_button);
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        // The contract number is whatever follows the last full-width colon in the success
        // message.
        String contract = FundScreens.message().replaceAll(".*：", "");
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        form.finish();
        return contract;
    }

    /** Opens the menu's list, confirms the contract's row and returns the answer. */
    private static String act(OfferRepurchaseMenu menu, String item, String contract, String date) {
        OfferRepurchaseQuirys list = FundScreens.open(menu, item, OfferRepurchaseQuirys.class);
        // Only the booked early end passes a date. The other actions pass null and keep the list's
        // own start date.
        if (date != null) {
            FundScreens.enter(list, R.id.start_date_edit, date);
        }
        List<String[]> rows = FundScreens.rows(list);
        // The row is found by the contract in column 0. The positive press performs the action,
        // and its answer is read before that dialog is dismissed.
        FundScreens.tapRow(list, rows.indexOf(FundScreens.row(rows, 0, contract)));
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        String message = FundScreens.message();
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        list.finish();
        return message;
    }

    /**
     * Scans the server's repo contracts for the one whose 1042 value equals the number. If none
     * matches, it fails the test with an AssertionError that names the number.
     */
    private static Map<String, String> contract(String number) {
        for (Map<String, String> c : Servers.trade.account(TradeLogins.ACCOUNT).repoContracts()) {
            if (c.get("1042").equals(number)) {
                return c;
            }
        }
        throw new AssertionError("no contract " + number);
    }

    @Test
    public void declarationIsListedAndEndedEarly() throws Exception {
        OfferRepurchaseMenu menu = FundScreens.menu("元添利", OfferRepurchaseMenu.class);
        double cash = Servers.trade.account(TradeLogins.ACCOUNT).availableCash("0");
        // Declaring a quantity of 100 lowers cash by 10000. The open-contract row then shows 100,
        // 10000.00, a rate of 3.50 and today as the start.
        String contract = declare(menu, "205007", "100");
        assertEquals(cash - 10000, Servers.trade.account(TradeLogins.ACCOUNT).availableCash("0"), 0.001);
        OfferRepurchaseQuirys open = FundScreens.open(menu, "未到期合约查询", OfferRepurchaseQuirys.class);
        assertArrayEquals(new String[] { "205007", "报价回购7天", "100", "10000.00", "3.50", TradeHelper.getToday() },
                Arrays.copyOfRange(FundScreens.row(FundScreens.rows(open), 0, contract), 1, 7));
        open.finish();
        OfferRepurchaseQuirys orders = FundScreens.open(menu, "委托查询", OfferRepurchaseQuirys.class);
        assertEquals("回购申报", FundScreens.row(FundScreens.rows(orders), 2, contract)[5]);
        orders.finish();

        // Ending early must return the whole 10000, so cash equals the first snapshot again.
        assertEquals("合约" + contract + "已提前终止，资金已返还。", act(menu, "提前终止", contract, null));
        assertEquals(cash, Servers.trade.account(TradeLogins.ACCOUNT).availableCash("0"), 0.001);
        OfferRepurchaseQuirys deals = FundScreens.open(menu, " 历史成交", OfferRepurchaseQuirys.class);
        // Arrays.copyOf keeps the first six cells: date, contract, code, name, quantity and
        // amount.
        assertArrayEquals(new String[] { TradeHelper.getToday(), contract, "205007", "报价回购7天", "100", "10000.00" },
                Arrays.copyOf(FundScreens.row(FundScreens.rows(deals), 1, contract), 6));
        deals.finish();
        OfferRepurchaseQuirys history = FundScreens.open(menu, "历史委托", OfferRepurchaseQuirys.class);
        assertEquals("提前终止", FundScreens.row(FundScreens.rows(history), 2, contract)[8]);
    }

    @Test
    public void earlyEndAndRenewalStopAreBooked() throws Exception {
        OfferRepurchaseMenu menu = FundScreens.menu("元添利", OfferRepurchaseMenu.class);
        String contract = declare(menu, "205007", "50");
        // The booking is for three days ahead. act types this date into the list's start date
        // before tapping, and the booked list shows the day and the kind in columns 6 and 7.
        String day = TradeUtils.addDays(TradeHelper.getToday(), 3);
        assertEquals("已预约于" + day + "提前终止合约" + contract + "。", act(menu, "预约提前终止", contract, day));
        OfferRepurchaseQuirys booked = FundScreens.open(menu, "预约提前终止查询", OfferRepurchaseQuirys.class);
        assertArrayEquals(new String[] { day, "预约提前终止" }, Arrays.copyOfRange(FundScreens.row(FundScreens.rows(booked), 0, contract), 6, 8));
        booked.finish();

        assertEquals("合约" + contract + "到期后不再续作。", act(menu, "不再续作", contract, null));
        // Stopping renewal shows on the server as _renew "0" and in the auto-renewal list as 不再续作
        // in column 6.
        assertEquals("0", contract(contract).get("_renew"));
        OfferRepurchaseQuirys renewals = FundScreens.open(menu, "自动展期合约查询", OfferRepurchaseQuirys.class);
        assertEquals("不再续作", FundScreens.row(FundScreens.rows(renewals), 0, contract)[6]);
    }
}
