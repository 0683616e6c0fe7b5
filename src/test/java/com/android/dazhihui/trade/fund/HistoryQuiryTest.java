/*
 * Drives the history query screen from the trade menu against the logged-in test account and
 * checks what its table, date fields and dialogs show. Each test logs in and opens a list with
 * open, which picks the item and waits for the screen and then for the login helper to go idle.
 * column and daysAgo turn the table and today's date into values that can be compared with the
 * data file's rows, which sit at fixed day offsets from today. pick drives the date dialogs as a
 * user would, and teardown closes every screen and clears the login state so the next test starts
 * fresh.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.talvirex.lx.mobile.page.R;

import testsupport.Screens;
import testsupport.TradeLogins;

/** Job: history queries (HistoryQuiry: orders, deals, money flow, allotment, lottery, delivery, statement) over a date range. */
@RunWith(RobolectricTestRunner.class)
public class HistoryQuiryTest {

    @Before
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    @After
    public void close() throws Exception {
        // Screens the test opened are closed first, then the login state is cleared again; JUnit
        // runs this even after a failed test, so the next test starts from the same point.
        EntrustNewTest.closeScreens();
        TradeLogins.reset();
    }

    private static HistoryQuiry open(TradeMenu menu, String item) {
        TradeLogins.choose(menu, "委托查询", item);
        // Waits up to 5 seconds for the HistoryQuiry the choice starts, then up to 8 seconds for
        // the login helper to report nothing in flight, so the table holds the first reply when
        // this returns.
        HistoryQuiry screen = Screens.next(menu, HistoryQuiry.class, 5000);
        Screens.waitUntil(item, 8000, () -> !TradeLogins.busy());
        return screen;
    }

    private static List<String> column(TableLayoutTrade table, int index) {
        List<String> cells = new ArrayList<String>();
        // Every row of the table's data is a String array of cells; the cell at index is taken
        // from each row in table order, so an index past a row's length throws.
        for (Object row : table.getData()) {
            cells.add(((String[]) row)[index]);
        }
        return cells;
    }

    private static String daysAgo(int days) {
        // Counts back from the current day with Calendar, which rolls the month and year over, and
        // formats the result as yyyyMMdd, the same eight-digit form the date fields and the date
        // column use.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyyMMdd").format(day.getTime());
    }

    /** Picks a date in the start (0) or end (1) date picker, as a user does. */
    private static void pick(HistoryQuiry screen, int which, String date) {
        screen.findViewById(which == 0 ? R.id.start_date : R.id.end_date).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The yyyyMMdd string is split into year (characters 0-3), month (4-5) and day (6-7); the
        // month is lowered by one because the dialog counts months from zero.
        dialog.updateDate(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1,
                Integer.parseInt(date.substring(6)));
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // A short idle lets the dialog's result reach the date field before the caller queries.
        Screens.idle(50);
    }

    /** The deals of the last 30 days, then of a narrower range; a start after the end gets the code's message. */
    @Test
    public void dealsOfTheDateRange() throws Exception {
        TradeMenu menu = (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        HistoryQuiry deals = open(menu, "历史成交");
        TableLayoutTrade table = (TableLayoutTrade) deals.findViewById(R.id.trade_table);
        // The first reply may arrive after open returns, so the test waits until rows are present.
        Screens.waitUntil("the deals", 8000, () -> table.getDataLen() > 0);
        // The start field defaults to 30 days back, and the unfiltered list must hold the data
        // file's deals from 20, 12 and 2 days ago.
        assertEquals(daysAgo(30), ((EditText) deals.findViewById(R.id.start_date)).getText().toString());
        List<String> dates = column(table, 0);
        assertTrue(dates.toString(), dates.contains(daysAgo(20)) && dates.contains(daysAgo(12)) && dates.contains(daysAgo(2)));

        pick(deals, 0, daysAgo(15));
        pick(deals, 1, daysAgo(3));
        deals.findViewById(R.id.query_button).performClick();
        // From 15 days back to 3 days back only the deals of 5 and 12 days ago remain. They are
        // listed newest first, and their codes appear in column 2 in the same order.
        Screens.waitUntil("the narrower range", 8000, () -> !TradeLogins.busy() && table.getDataLen() > 0);
        assertEquals(List.of(daysAgo(5), daysAgo(12)), column(table, 0));
        assertEquals(List.of("600519", "000001"), column(table, 2));

        // Moving the start to yesterday puts it after the end, which is 3 days ago; the alert is
        // read straight after the click, with no wait.
        pick(deals, 0, daysAgo(1));
        deals.findViewById(R.id.query_button).performClick();
        assertEquals("　　起始日期,不能比结束日期晚。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Each list shows its rows under its own columns: the oldest row of the last 30 days is the
     * data file's buy of 600036 twenty days ago; allotments and lotteries answer without a refusal.
     */
    @Test
    public void eachListShowsItsRows() throws Exception {
        TradeMenu menu = (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        Map<String, String> oldest = new LinkedHashMap<String, String>();
        for (String item : new String[] { "历史委托", "资金流水", "交割单", "对账单", "新股配号", "新股中签" }) {
            // The latest alert is taken before and after each open. A list passes if no new alert
            // appeared or the new one is only a progress dialog, so any other message dialog fails
            // it.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            TableLayoutTrade table = (TableLayoutTrade) open(menu, item).findViewById(R.id.trade_table);
            AlertDialog after = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(item, after == before || after instanceof ProgressDialog);
            // Rows run newest first, so the last row is the oldest. Only lists with rows are kept,
            // which means 新股配号 and 新股中签 are checked only for the absence of a refusal.
            if (table.getDataLen() > 0) {
                oldest.put(item, String.join(",", (String[]) table.getData().get(table.getDataLen() - 1)));
            }
        }
        String day = daysAgo(20);
        // Each pattern fixes the columns of one list for the same buy of 2000 at 11.50, worth
        // 23000.00; digit wildcards cover times, order numbers and balances.
        assertTrue(oldest.toString(), oldest.get("历史委托").matches(day + ",\\d+,600036,招商银行,买入,11.50,2000,2000,11.50,已成,\\d+"));
        assertTrue(oldest.toString(), oldest.get("资金流水").matches(day + ",\\d+,证券买入,600036,招商银行,2000,11.50,-23000.00,[\\d.]+"));
        assertTrue(oldest.toString(), oldest.get("交割单").startsWith(day + ",证券买入,600036,招商银行,2000,11.50,23000.00,"));
        assertTrue(oldest.toString(), oldest.get("对账单").matches(day + ",证券买入,人民币,-23000.00,[\\d.]+,600036,招商银行,\\d+"));
    }

    /** On 对账单 the user picks 美元 and queries: the data file's RMB flows are no longer listed. */
    @Test
    public void statementInTheCurrencyPicked() throws Exception {
        TradeMenu menu = (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        HistoryQuiry statement = open(menu, "对账单");
        TableLayoutTrade table = (TableLayoutTrade) statement.findViewById(R.id.trade_table);
        assertTrue(column(table, 2).contains("人民币"));
        ((Spinner) statement.findViewById(R.id.currencySpinner)).setSelection(1);
        statement.findViewById(R.id.query_button).performClick();
        Screens.waitUntil("the statement", 8000, () -> !TradeLogins.busy());
        // Column 2 holds the currency, so after the rerun no cell in it may still read 人民币.
        assertTrue(column(table, 2).toString(), !column(table, 2).contains("人民币"));
    }
}
