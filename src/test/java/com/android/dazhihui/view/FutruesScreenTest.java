/*
 * Checks the futures screen reached from item 2 of the popup. It first shows a category tree, and
 * picking a category replaces the tree with that market's contracts in the same screen; the back
 * key returns to the tree. For the stock-index futures, the screen's second tab must list exactly
 * the names of server list 18.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListView;

import com.talvirex.lx.mobile.page.R;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.QuoteApp;
import testsupport.QuoteLists;
import testsupport.Screens;

/** Futures: the category tree (2937), a market's contracts (2938), the stock-index futures' underlying stocks (2955). */
@RunWith(RobolectricTestRunner.class)
public class FutruesScreenTest {

    /**
     * Clicks the tree row at the given position, passing null for the view. It then idles 100 ms
     * so the click is handled before any rows are read.
     */
    private static void pick(FutruesScreen screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.businessMarketListView);
        list.performItemClick(null, position, position);
        Screens.idle(100);
    }

    @Test
    public void categoryTreeContractsAndUnderlyings() throws Exception {
        CashRankingScreen ranking = QuoteApp.ranking();
        QuoteLists.popup(ranking, 2);
        FutruesScreen futures = Screens.next(ranking, FutruesScreen.class, 5000);
        Screens.waitUntil("the categories", 10000, () -> Screens.texts(futures).contains("商品期货"));
        assertTrue(Screens.texts(futures).contains("股指期货"));

        // a market's contracts: price, change and open interest of the data set
        pick(futures, 1);
        List<String[]> rows = QuoteLists.waitRows(futures, 1);
        assertEquals("沪铜1409", rows.get(0)[0]);
        assertEquals(-0.81, QuoteLists.percent(rows.get(0)[2]), 0.001);
        // Column 7 is the open interest, shown in units of 万, so 33.13万 is 331,300.
        assertEquals("33.13万", rows.get(0)[7]);

        // back to the tree, the stock-index futures and the stocks underlying them (list 18)
        futures.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pick(futures, 0);
        Screens.waitUntil("the index futures", 10000,
                () -> !QuoteLists.rows(futures).isEmpty() && QuoteLists.rows(futures).get(0)[0].equals("IF1409"));
        QuoteLists.tab(futures, 1);
        Screens.waitUntil("the underlying stocks", 10000, () -> QuoteLists.rows(futures).size() > 1);
        assertEquals(new HashSet<>(QuoteLists.listNames(18)), new HashSet<>(QuoteLists.column(QuoteLists.rows(futures), 0)));
    }
}
