package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.storage.KeyValueStore;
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
        return new Vector<String>(new PacketReader(data).readStringVector());
    }

    private static void store(Application app, List<String> codes) {
        PacketWriter writer = new PacketWriter();
        writer.writeStrings(new Vector<String>(codes));
        KeyValueStore store = new KeyValueStore(app);
        store.putBlob("STOCK_FREE", writer.toBytes());
        store.close();
    }

    private static CashRankingScreen ranking(Application app) {
        CashRankingScreen ranking = Screens.start(CashRankingScreen.class,
                new Intent(app, CashRankingScreen.class).putExtra("screenId", 20000));
        QuoteLists.waitRows(ranking, 1);
        return ranking;
    }

    /** Clicks the view of the editor's row. */
    private static void click(StockAddMineListScreen editor, int row, int id) {
        ListView list = (ListView) editor.findViewById(R.id.stockList);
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
        click(editor, 0, R.id.itemDown);
        assertEquals(Arrays.asList("SZ000858", "SH600519", "SH600036", "SH000001"), stored(app));
        click(editor, 2, R.id.itemUp);
        assertEquals(Arrays.asList("SZ000858", "SH600036", "SH600519", "SH000001"), stored(app));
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
        editor.findViewById(R.id.deleteAllButton).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除全部自选股？", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        assertEquals(0, stored(app).size());
        assertEquals(0, ((ListView) editor.findViewById(R.id.stockList)).getCount());
    }
}
