/*
 * Opens the bond lists from the cash ranking screen and checks the Shanghai list and the Shenzhen
 * list against the quote data. assertBonds compares the names in column 0 with the list's names.
 * It also recomputes each row's change percentage from columns 1 and 4.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.QuoteApp;
import testsupport.QuoteLists;
import testsupport.Screens;

/** Bonds of Shanghai (20013, list 13) and Shenzhen (20023, list 23). */
@RunWith(RobolectricTestRunner.class)
public class BondScreenTest {

    private static void assertBonds(List<String[]> rows, int list) throws Exception {
        assertEquals(QuoteLists.listNames(list), QuoteLists.column(rows, 0));
        for (String[] row : rows) {
            // Example: column 1 = 101.00 and column 4 = 100.00 give (101 − 100) × 100 / 100 =
            // 1.00, which must equal the parsed column 2 within 0.01.
            double last = Double.parseDouble(row[1]);
            double close = Double.parseDouble(row[4]);
            assertEquals((last - close) * 100 / close, QuoteLists.percent(row[2]), 0.01);
        }
    }

    @Test
    public void shanghaiAndShenzhenBonds() throws Exception {
        CashRankingScreen ranking = QuoteApp.ranking();
        QuoteLists.popup(ranking, 6);
        BondScreen shanghai = Screens.next(ranking, BondScreen.class, 5000);
        assertBonds(QuoteLists.waitRows(shanghai, 1), 13);

        // Tab 1 starts a new BondScreen, whose intent carries screenId 20023, instead of
        // refreshing the current one.
        QuoteLists.tab(shanghai, 1);
        BondScreen shenzhen = Screens.next(shanghai, BondScreen.class, 5000);
        assertEquals(20023, shenzhen.getIntent().getIntExtra("screenId", 0));
        assertBonds(QuoteLists.waitRows(shenzhen, 1), 23);
    }
}
