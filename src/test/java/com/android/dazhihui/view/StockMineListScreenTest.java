/*
 * Tests the watchlist screen and its editor end to end against STOCK_FREE storage. store and
 * stored write and read the code vector directly, and ranking opens the entry screen, whose popup
 * item 7 leads to the watchlist. The first test reorders and deletes through the editor rows,
 * starts a new process to show the list comes back from storage, then deletes everything through a
 * confirm dialog. The second adds a stock from the search screen and checks that a list of 100
 * codes takes no more.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.util.Functions;
import com.talvirex.lx.mobile.page.R;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.QuoteApp;
import testsupport.QuoteLists;
import testsupport.Screens;

/** The watchlist (1100, list 107 of the stored codes) and its editor (1101), stored under STOCK_FREE. */
@RunWith(RobolectricTestRunner.class)
public class StockMineListScreenTest {

    private static List<String> stored(Application app) {
        KeyValueStore store = new KeyValueStore(app);
        byte[] data = store.getBlob("STOCK_FREE");
        store.close();
        // Returned as a List, so assertEquals compares it element by element, in order, with the
        // Arrays.asList expectations.
        return new Vector<String>(new PacketReader(data).readStringVector());
    }

    /**
     * Replaces the whole stored list; used before the screens start and again mid-test to fill it
     * to 100.
     */
    private static void store(Application app, List<String> codes) {
        PacketWriter writer = new PacketWriter();
        writer.writeStrings(new Vector<String>(codes));
        KeyValueStore store = new KeyValueStore(app);
        store.putBlob("STOCK_FREE", writer.toBytes());
        store.close();
    }

    /**
     * Screen id 20000 starts the ranking screen, and waiting for one row makes sure it has loaded
     * before its popup is used.
     */
    private static CashRankingScreen ranking(Application app) {
        CashRankingScreen ranking = Screens.start(CashRankingScreen.class,
                new Intent(app, CashRankingScreen.class).putExtra("screenId", 20000));
        QuoteLists.waitRows(ranking, 1);
        return ranking;
    }

    /** Clicks the view of the editor's row. */
    private static void click(StockAddMineListScreen editor, int row, int id) {
        ListView list = (ListView) editor.findViewById(R.id.stockList);
        // getChildAt counts only the list's attached children, so the row must be on screen; with
        // four stocks all of them are.
        list.getChildAt(row).findViewById(id).performClick();
        Screens.idle(100);
    }

    @Test
    public void watchlistAndItsEditorKeepTheStoredCodes() throws Exception {
        Application app = QuoteApp.fresh();
        store(app, Arrays.asList("SH600519", "SZ000858", "SH600036", "SH000001"));
        CashRankingScreen ranking = ranking(app);
        QuoteLists.popup(ranking, 7);
        StockMineListScreen mine = Screens.next(ranking, StockMineListScreen.class, 5000);
        List<String[]> rows = QuoteLists.waitRows(mine, 4);
        assertEquals(Arrays.asList("贵州茅台", "五粮液", "招商银行", "上证指数"), QuoteLists.column(rows, 0));

        QuoteLists.popup(mine, 0);
        StockAddMineListScreen editor = Screens.next(mine, StockAddMineListScreen.class, 5000);
        assertTrue(Screens.texts(editor).containsAll(Arrays.asList("贵州茅台", "600519", "上证指数")));
        // Moving row 0 down swaps the first two codes: [SH600519, SZ000858, ...] becomes
        // [SZ000858, SH600519, ...], and the stored list already reflects the change after the
        // idle.
        click(editor, 0, R.id.itemDown);
        assertEquals(Arrays.asList("SZ000858", "SH600519", "SH600036", "SH000001"), stored(app));
        // Moving row 2 up swaps positions 1 and 2, putting SH600036 ahead of SH600519.
        click(editor, 2, R.id.itemUp);
        assertEquals(Arrays.asList("SZ000858", "SH600036", "SH600519", "SH000001"), stored(app));
        // Deleting row 3 drops the last code, SH000001.
        click(editor, 3, R.id.itemDelete);
        assertEquals(Arrays.asList("SZ000858", "SH600036", "SH600519"), stored(app));

        // the next start shows the stored list
        QuoteApp.newProcess();
        testsupport.Servers.pointApp(app);
        ranking = ranking(app);
        QuoteLists.popup(ranking, 7);
        mine = Screens.next(ranking, StockMineListScreen.class, 5000);
        rows = QuoteLists.waitRows(mine, 3);
        assertEquals(Arrays.asList("五粮液", "招商银行", "贵州茅台"), QuoteLists.column(rows, 0));

        QuoteLists.popup(mine, 0);
        editor = Screens.next(mine, StockAddMineListScreen.class, 5000);
        // Delete-all asks for confirmation first; only after the positive button are both the
        // stored list and the editor's list empty.
        editor.findViewById(R.id.deleteAllButton).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除全部自选股？", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        assertEquals(0, stored(app).size());
        assertEquals(0, ((ListView) editor.findViewById(R.id.stockList)).getCount());
    }

    @Test
    public void addingFromTheSearchUpToOneHundred() throws Exception {
        Application app = QuoteApp.fresh();
        store(app, Arrays.asList("SH000001"));
        CashRankingScreen ranking = ranking(app);
        QuoteLists.popup(ranking, 7);
        StockMineListScreen mine = Screens.next(ranking, StockMineListScreen.class, 5000);
        QuoteLists.waitRows(mine, 1);

        // the search key; a row's add button puts the stock on the stored watchlist
        mine.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        SearchStockScreen search = Screens.next(mine, SearchStockScreen.class, 5000);
        ((EditText) search.findViewById(R.id.softInput)).setText("GZMT");
        ListView results = (ListView) search.findViewById(R.id.searchstock_listview);
        Screens.waitUntil("the search result", 10000, () -> results.getChildCount() > 0);
        results.getChildAt(0).findViewById(R.id.searchstock_add).performClick();
        Screens.idle(100);
        assertEquals(Arrays.asList("SH000001", "SH600519"), stored(app));

        // a full list takes no more: the prompt 32
        Vector<String> full = new Vector<String>();
        // The codes SZ300100 to SZ300199 are 100 distinct entries that fill the list to its limit.
        for (int i = 0; i < 100; i++) {
            full.add("SZ" + (300100 + i));
        }
        store(app, full);
        // Called after the direct write, so the next add is checked against the 100 stored codes.
        Functions.loadFreeStockList();
        ((EditText) search.findViewById(R.id.softInput)).setText("WLY");
        // Waits until the first result is the new stock and not the earlier row still shown.
        Screens.waitUntil("the next search result", 10000, () -> results.getChildCount() > 0
                && ((TextView) results.getChildAt(0).findViewById(R.id.s_name)).getText().toString().equals("五粮液"));
        results.getChildAt(0).findViewById(R.id.searchstock_add).performClick();
        // The add is refused with prompt 32, and the stored list keeps exactly 100 codes.
        QuoteLists.prompt(search, 32);
        assertEquals(100, stored(app).size());
    }
}
