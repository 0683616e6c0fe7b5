/*
 * Drives the stock sync settings page for the trade user against the test shell server. Local
 * codes are seeded in the "lxzq" preferences under "codes" plus the user id. The page's counters
 * (本地:n and 云端:n) are then awaited while its upload, download and merge buttons are pressed. Both
 * tests save the server's code list before changing it, and tearDown writes it back.
 */
package com.talvirex.lx.mobile.page.seting;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.system.ENOSystem;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.Shell;

/** The stock sync page (type 2) uploads (100.40), downloads (501.14) and merges the user's codes. */
@RunWith(RobolectricTestRunner.class)
public class StockSyncTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null when a test fails before reading the server list; tearDown then leaves the server
     * alone.
     */
    private String serverCodes;

    @After
    public void tearDown() {
        if (serverCodes != null) {
            Servers.shell.setStockCodes(Shell.TRADE_USER, serverCodes);
        }
    }

    @Test
    public void uploadsLocalCodesAndDownloadsTheServers() throws Exception {
        // Two '|'-separated codes give 本地:2. commit writes them synchronously, so they are stored
        // before the page opens.
        app.getSharedPreferences("lxzq", Context.MODE_PRIVATE).edit()
                .putString("codes" + Shell.TRADE_USER, "600519.2|000002.1").commit();
        Activity_seting_main menu = SettingsPages.menu(Shell.TRADE_USER);
        // Read before any change, so that tearDown can restore exactly this list.
        serverCodes = Servers.shell.stockCodes(Shell.TRADE_USER);
        Activity_seting_cont page = SettingsPages.open(menu, 2);
        TextView local = (TextView) page.findViewById(R.id.bendi);
        TextView cloud = (TextView) page.findViewById(R.id.yunduan);
        // The server starts with three codes for this user. The wait covers the reply, and the
        // local count is then already shown.
        Screens.waitUntil("the server's count", 8000, () -> cloud.getText().toString().equals("云端:3"));
        assertEquals("本地:2", local.getText().toString());

        page.findViewById(R.id.lxsc).performClick();
        // Upload (lxsc) replaces the server's three codes with the two local ones, so the count
        // falls from 3 to 2 and the stored string equals the local one.
        Screens.waitUntil("the upload", 8000, () -> cloud.getText().toString().equals("云端:2"));
        assertEquals("600519.2|000002.1", Servers.shell.stockCodes(Shell.TRADE_USER));

        // Three codes put directly on the server. Download (lxxz) then replaces the local list,
        // which is read back through the application's getStockCodes.
        Servers.shell.setStockCodes(Shell.TRADE_USER, "600036.2|000858.1|000001.1");
        page.findViewById(R.id.lxxz).performClick();
        Screens.waitUntil("the download", 8000, () -> local.getText().toString().equals("本地:3"));
        assertEquals("600036.2|000858.1|000001.1", ((ENOSystem) app).getStockCodes());
    }

    @Test
    public void mergeWithAnEmptyCloudListKeepsAndUploadsTheLocalCodes() throws Exception {
        app.getSharedPreferences("lxzq", Context.MODE_PRIVATE).edit()
                .putString("codes" + Shell.TRADE_USER, "600519.2|000002.1").commit();
        Activity_seting_main menu = SettingsPages.menu(Shell.TRADE_USER);
        serverCodes = Servers.shell.stockCodes(Shell.TRADE_USER);
        // The server list is emptied before the page opens, so its first count is 云端:0.
        Servers.shell.setStockCodes(Shell.TRADE_USER, "");
        Activity_seting_cont page = SettingsPages.open(menu, 2);
        TextView cloud = (TextView) page.findViewById(R.id.yunduan);
        Screens.waitUntil("the server's count", 8000, () -> cloud.getText().toString().equals("云端:0"));

        // Merging two local codes with an empty server list keeps the local list unchanged and
        // uploads it, so both sides end with the same two codes.
        page.findViewById(R.id.lxhb).performClick();
        Screens.waitUntil("the merged upload", 8000, () -> cloud.getText().toString().equals("云端:2"));
        assertEquals("600519.2|000002.1", ((ENOSystem) app).getStockCodes());
        assertEquals("600519.2|000002.1", Servers.shell.stockCodes(Shell.TRADE_USER));
    }
}
