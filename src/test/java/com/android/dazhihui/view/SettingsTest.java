/*
 * Checks that edited server addresses and the chosen network and proxy are stored and read by the
 * next start. One test edits the quote port on ScrectScreen to point at a second quote server. It
 * then starts a new process and expects the device's phone to register there and not at the usual
 * server. The other two tests reach NetSelectScreen by pointing the app at a closed port, which
 * makes the start fall back to the host screen. They then check the stored network choice and
 * proxy, with an empty port stored as 0.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.android.dazhihui.SelectHostActivity;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.trade.TradeSession;
import com.ixsatia.dzh.dzh;
import com.talvirex.lx.mobile.page.R;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import quoteserver.QuoteServer;
import testsupport.QuoteApp;
import testsupport.Screens;
import testsupport.Servers;

/** The network and server settings, stored for the next start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Goes through the launcher activity as a real start does, and expects it to hand over to
     * InitScreen within 5 seconds.
     */
    private static InitScreen launch(Application app) {
        Activity launcher = Screens.start(dzh.class, new Intent(app, dzh.class));
        return Screens.next(launcher, InitScreen.class, 5000);
    }

    private static void pointAt(Application app, String quoteAddress) {
        // Sets the static address override to the given quote address and the usual trade address,
        // then saves and closes the session.
        TradeSession session = new TradeSession(app);
        TradeSession.overrideAddresses = new String[] {quoteAddress, Servers.trade.address()};
        session.save(44);
        session.close();
    }

    @Test
    public void serverAddressesEditedAreUsedByNextStart() throws Exception {
        Application app = QuoteApp.ranking().getApplication();
        // Port 0 lets the second server take a free port, so it cannot clash with the usual one.
        QuoteServer other = QuoteServer.start(0);
        try {
            ScrectScreen screen = Screens.start(ScrectScreen.class, new Intent(app, ScrectScreen.class).putExtra("updata", true));
            // With updata true the port field is editable and starts at the current quote server's
            // port.
            assertEquals(String.valueOf(Servers.quote.port()), ((EditText) screen.findViewById(R.id.portEdit)).getText().toString());
            ((EditText) screen.findViewById(R.id.portEdit)).setText(String.valueOf(other.port()));
            screen.findViewById(R.id.confirm_button).performClick();
            assertTrue(screen.isFinishing());

            // the next start dials the stored address: the device's phone reaches the other server
            QuoteApp.newProcess();
            // The server records the new process's phone number. Finding it on the other server,
            // and not on the usual one, shows which address was dialled.
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13700000001");
            launch(app);
            Screens.waitUntil("the phone at the other server", 20000, () -> other.userId("13700000001") != null);
            assertNull(Servers.quote.userId("13700000001"));
        } finally {
            // Stops the second server even when an assertion fails, so it does not outlive the
            // test.
            other.stop();
        }
    }

    @Test
    public void networkChoiceAndProxyAreStoredAndAppRestarts() throws Exception {
        Application app = QuoteApp.fresh();
        NetSelectScreen net = proxyOnFirstOption(app);
        ((EditText) net.findViewById(R.id.netSelectProxyPort)).setText(String.valueOf(Servers.quote.port()));
        net.findViewById(R.id.netSelectConfirm).performClick();
        // Confirming restarts the app at its launcher activity.
        Screens.next(net, dzh.class, 5000);
        KeyValueStore store = new KeyValueStore(app);
        // The first option is stored as GPRS_CHOICE 1, together with the proxy host and the port
        // typed.
        assertEquals(1, store.getInt("GPRS_CHOICE"));
        store.close();
        assertEquals("127.0.0.1", store.getString("WIFI_PROXY"));
        store.close();
        assertEquals(Servers.quote.port(), store.getInt("WIFI_PORT"));
        store.close();
    }

    /** The user ticks the proxy box, leaves its port empty and confirms: the app restarts with port 0 stored. */
    @Test
    public void proxyWithoutPortIsStoredAsPortZero() throws Exception {
        Application app = QuoteApp.fresh();
        NetSelectScreen net = proxyOnFirstOption(app);
        net.findViewById(R.id.netSelectConfirm).performClick();
        Screens.next(net, dzh.class, 5000);
        KeyValueStore store = new KeyValueStore(app);
        // The empty port field is stored as 0 rather than left out.
        assertEquals(0, store.getInt("WIFI_PORT"));
        store.close();
    }

    /** Started against a closed port, the user opens the network choice from the host screen, picks option 1 and ticks the proxy with host 127.0.0.1. */
    private static NetSelectScreen proxyOnFirstOption(Application app) throws Exception {
        int closed;
        // Binding port 0 and closing the socket leaves a port number nothing listens on, so the
        // start's connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        pointAt(app, "127.0.0.1:" + closed);
        // The failed connection sends the start to the host screen. The 40-second wait allows for
        // the connection attempts that come first.
        SelectHostActivity host = Screens.next(launch(app), SelectHostActivity.class, 40000);
        host.findViewById(R.id.hostbutton).performClick();
        NetSelectScreen net = Screens.next(host, NetSelectScreen.class, 5000);
        net.findViewById(R.id.netSelectFirstOption).performClick();
        net.findViewById(R.id.netSelectProxyCheck).performClick();
        ((EditText) net.findViewById(R.id.netSelectProxyHost)).setText("127.0.0.1");
        return net;
    }
}
