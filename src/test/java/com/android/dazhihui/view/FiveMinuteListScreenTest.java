/*
 * Opens the five-minute gainers screen from item 1 of the ranking's popup, then switches to its
 * second tab, which starts a new FiveMinuteListScreen with screen id 4064. assertGainers requires
 * the rows to be exactly the given list's names, compared as sets, and the five-minute change
 * column to fall or stay equal from row to row.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.QuoteApp;
import testsupport.QuoteLists;
import testsupport.Screens;

/** The 5-minute gainers of the markets of the gallery (2955 sorted by the server's 5-minute change). */
@RunWith(RobolectricTestRunner.class)
public class FiveMinuteListScreenTest {

    private static void assertGainers(List<String[]> rows, int list) throws Exception {
        assertEquals(new HashSet<>(QuoteLists.listNames(list)), new HashSet<>(QuoteLists.column(rows, 0)));
        double previous = Double.MAX_VALUE;
        for (String[] row : rows) {
            // Column 3 holds the five-minute change. Only its order is checked, not how the value
            // is computed.
            double fiveMinutes = QuoteLists.percent(row[3]);
            assertTrue(fiveMinutes <= previous);
            previous = fiveMinutes;
        }
    }

    @Test
    public void gainersOfEachMarket() throws Exception {
        CashRankingScreen ranking = QuoteApp.ranking();
        QuoteLists.popup(ranking, 1);
        FiveMinuteListScreen shares = Screens.next(ranking, FiveMinuteListScreen.class, 5000);
        assertTrue(Screens.texts(shares).contains("五分钟涨幅"));
        assertGainers(QuoteLists.waitRows(shares, 8), 0);

        // the gallery's second market: the domestic indices
        QuoteLists.tab(shares, 1);
        FiveMinuteListScreen indices = Screens.next(shares, FiveMinuteListScreen.class, 5000);
        assertEquals(4064, indices.getIntent().getIntExtra("screenId", 0));
        assertGainers(QuoteLists.waitRows(indices, 4), 101);
    }
}
