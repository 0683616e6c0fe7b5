/*
 * Opens the sector list from the decision menu's item 2, checks its rows against list 105 and
 * their change percentages, then taps the first sector and checks its members. Row order is not
 * asserted, so the expected code and members are chosen by whichever sector name came first.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;

import com.android.dazhihui.GlobalState;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.QuoteApp;
import testsupport.QuoteLists;
import testsupport.Screens;

/** Sectors (4500, list 105) and a sector's members (4500 + its id) from the decision menu. */
@RunWith(RobolectricTestRunner.class)
public class StockRegionListScreenTest {

    @Test
    public void sectorsAndTheMembersOfOne() throws Exception {
        SubMenuScreen menu = QuoteLists.decisionMenu(QuoteApp.ranking());
        QuoteLists.menuItem(menu, 2);
        StockRegionListScreen sectors = Screens.next(menu, StockRegionListScreen.class, 5000);
        List<String[]> rows = QuoteLists.waitRows(sectors, 2);
        assertEquals(new HashSet<>(QuoteLists.listNames(105)), new HashSet<>(QuoteLists.column(rows, 0)));
        for (String[] row : rows) {
            double last = Double.parseDouble(row[1]);
            double close = Double.parseDouble(row[4]);
            // Same check as elsewhere: (last - close) * 100 / close must match the shown percent
            // within 0.01.
            assertEquals(row[0], (last - close) * 100 / close, QuoteLists.percent(row[2]), 0.01);
        }

        // the sector of the first row: its members (market.txt: sector=50 banks, 51 liquor)
        String sector = rows.get(0)[0];
        QuoteLists.tapRow(sectors, 0);
        // Tapping a row sets pendingStockCode to the sector's code: SH880051 for 白酒板块, otherwise
        // SH880050.
        assertEquals(sector.equals("白酒板块") ? "SH880051" : "SH880050", GlobalState.pendingStockCode);
        StockRegionListScreen members = Screens.next(sectors, StockRegionListScreen.class, 5000);
        List<String> names = QuoteLists.column(QuoteLists.waitRows(members, 2), 0);
        // Compared as sets, so the members' order does not matter.
        assertEquals(new HashSet<>(sector.equals("白酒板块") ? Arrays.asList("贵州茅台", "五粮液")
                : Arrays.asList("浦发银行", "招商银行", "平安银行")), new HashSet<>(names));
    }
}
