/*
 * Checks the settings page's three watchlist-sync rows against the test quote server. Each step
 * sets the local watchlist through Functions, taps a row, and waits until the server holds the
 * expected list for the phone. Rows 4, 5 and 3 upload, download and merge. The local outcome is
 * read back from STOCK_FREE in KeyValueStore and from GlobalState.freeStockList.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.android.dazhihui.DzhHelper;
import com.android.dazhihui.GlobalState;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.util.Functions;
import com.talvirex.lx.mobile.page.R;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.QuoteApp;
import testsupport.Screens;
import testsupport.Servers;

/**
 * Watchlist sync with the quote server (MainMenuScreen.sendTradeSync: Packet 1902 over HTTP):
 * upload, download, merge. MainMenuScreen has no caller in the tree; it is opened with its own
 * intent (type 2: its settings page), in a session the ranking started.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuSyncTest {

    private static final String PHONE = "13700001902";

    private static void setLocal(String... codes) {
        // Reset, add, then save, so both the in-memory list and the store hold just these codes
        // before a sync.
        Functions.resetFreeStockList();
        Functions.addFreeStocks(codes);
        Functions.saveFreeStockList();
    }

    private static List<String> stored(Application app) {
        KeyValueStore store = new KeyValueStore(app);
        Vector codes = new PacketReader(store.getBlob("STOCK_FREE")).readStringVector();
        store.close();
        // Copies the decoded raw Vector into a List<String> so it compares directly with
        // Arrays.asList.
        return new Vector<String>(codes);
    }

    private static void sync(MainMenuScreen menu, int item, List<String> serverList) {
        ListView list = (ListView) menu.findViewById(R.id.list_menu);
        list.performItemClick(null, item, item);
        // Waits until the server holds exactly serverList for PHONE. A download leaves the
        // server's list unchanged, so this wait passes at once and the caller waits on the local
        // store instead.
        Screens.waitUntil("the server's list", 10000, () -> Servers.quote.watchlist(PHONE) != null
                && Arrays.asList(Servers.quote.watchlist(PHONE)).equals(serverList));
        Screens.idle(500);
    }

    @Test
    public void uploadDownloadAndMerge() throws Exception {
        CashRankingScreen ranking = QuoteApp.ranking();
        Application app = ranking.getApplication();
        // the shell hands the phone of its login to the quote part
        DzhHelper.saveMobile(app, PHONE);
        // the network setting's proxy (WIFI_PROXY, as InitScreen applies it) is the quote server:
        // the menu's GET of the market-type list stays on this machine
        GlobalState.proxyHost = "127.0.0.1";
        GlobalState.proxyPort = Servers.quote.port();
        // The finally block restores the proxy settings so later tests in the same JVM do not
        // route through the quote server.
        try {
            syncs(app);
        } finally {
            GlobalState.proxyHost = "";
            GlobalState.proxyPort = 0;
        }
    }

    private static void syncs(Application app) {
        MainMenuScreen menu = Screens.start(MainMenuScreen.class, new Intent(app, MainMenuScreen.class).putExtra("type", 2));

        setLocal("SH600519", "SZ000858");
        sync(menu, 4, Arrays.asList("SH600519", "SZ000858"));

        setLocal("SH600036");
        // Download: the server still has the two uploaded codes, and they replace the local
        // SH600036.
        sync(menu, 5, Arrays.asList("SH600519", "SZ000858"));
        Screens.waitUntil("the downloaded list", 10000, () -> stored(app).equals(Arrays.asList("SH600519", "SZ000858")));

        // merge: the local codes first, then the server's others; the result goes up again
        setLocal("SH600036", "SH600519");
        // Worked merge: local [SH600036, SH600519] with server [SH600519, SZ000858] gives
        // [SH600036, SH600519, SZ000858], with SH600519 kept once.
        sync(menu, 3, Arrays.asList("SH600036", "SH600519", "SZ000858"));
        assertEquals(Arrays.asList("SH600036", "SH600519", "SZ000858"), stored(app));
        assertEquals(Arrays.asList("SH600036", "SH600519", "SZ000858"), GlobalState.freeStockList);
    }
}
