/*
 * Starts the three replacement servers once per JVM and keeps them in static fields for every
 * later test. It points the app at them in three ways: the JVM-wide HTTP proxy goes to the quote
 * server; the trade session's override addresses name quote and trade; the shell's static address
 * table and its stored server choice name the shell server. pointApp calls start itself, so tests
 * may call either one first.
 */
package testsupport;

import android.content.Context;

import com.android.dazhihui.trade.TradeSession;
import com.talvirex.system.ENOSystem;

import quoteserver.QuoteServer;
import shellserver.ShellServer;
import tradeserver.TradeServer;

/**
 * The replacement servers of stubs/ (quote, shell, trade), started once per test JVM, and the app
 * pointed at them; the JVM's HTTP proxy is the quote server.
 */
public final class Servers {
    public static QuoteServer quote;
    public static ShellServer shell;
    public static TradeServer trade;

    /**
     * Synchronized, so test threads calling it together start one set of servers; a set quote
     * field is what marks them as started.
     */
    public static synchronized void start() throws Exception {
        if (quote == null) {
            quote = QuoteServer.start(0);
            shell = ShellServer.start(0);
            trade = TradeServer.start(0);
            // the network's proxy, as a device's settings give it: the app's GETs of named hosts
            // (HttpConnection without GlobalState.proxyHost) go to the quote server; loopback stays direct
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(quote.port()));
        }
    }

    /** Writes the app's own server settings: the override addresses and the shell's server choice. */
    public static void pointApp(Context context) throws Exception {
        // Start comes first, since the addresses written below are read from the running servers.
        start();
        dalvik.system.CloseGuard.setEnabled(false);
        TradeSession session = new TradeSession(context);
        // overrideAddresses is static, so the pair (quote first, trade second) holds for every
        // TradeSession, not only the one saved here.
        TradeSession.overrideAddresses = new String[] {quote.address(), trade.address()};
        session.save(44);
        // Every slot of the shell's table gets the same shell address, so whichever entry the app
        // picks reaches the shell server.
        for (int i = 0; i < ENOSystem.serverAddresses.length; i++) {
            ENOSystem.serverAddresses[i] = shell.address();
        }
        // commit() writes synchronously, so the stored choice is in place before pointApp returns
        // and the app starts.
        context.getSharedPreferences("lxzq", Context.MODE_PRIVATE).edit().putInt("addressIndex", 1).commit();
    }
}
