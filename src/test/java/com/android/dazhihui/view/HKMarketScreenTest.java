/*
 * Opens the Hong Kong market screen from item 5 of the popup and checks its first tab against list
 * 30 in server order. It also recomputes the first row's change from its last and close prices.
 * Tab 3 must start a new HKMarketScreen with screen id 5103 that shows list 33.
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

/** The Hong Kong market 5100-5105 (lists 30-35), one gallery tab each. */
@RunWith(RobolectricTestRunner.class)
public class HKMarketScreenTest {

    @Test
    public void indicesAndBlueChips() throws Exception {
        CashRankingScreen ranking = QuoteApp.ranking();
        QuoteLists.popup(ranking, 5);
        HKMarketScreen indices = Screens.next(ranking, HKMarketScreen.class, 5000);
        List<String[]> rows = QuoteLists.waitRows(indices, 1);
        // Unlike the ranking tests, the names are compared as ordered lists, so the screen must
        // keep the server's order.
        assertEquals(QuoteLists.listNames(30), QuoteLists.column(rows, 0));
        double last = Double.parseDouble(rows.get(0)[1]);
        double close = Double.parseDouble(rows.get(0)[4]);
        assertEquals((last - close) * 100 / close, QuoteLists.percent(rows.get(0)[2]), 0.01);

        QuoteLists.tab(indices, 3);
        HKMarketScreen blueChips = Screens.next(indices, HKMarketScreen.class, 5000);
        assertEquals(5103, blueChips.getIntent().getIntExtra("screenId", 0));
        assertEquals(QuoteLists.listNames(33), QuoteLists.column(QuoteLists.waitRows(blueChips, 1), 0));
    }
}
