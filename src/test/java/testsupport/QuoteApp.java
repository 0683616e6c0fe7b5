package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.android.dazhihui.ConnectionManager;
import com.android.dazhihui.GlobalState;
import com.android.dazhihui.trade.TradeSession;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.widget.TableLayout;
import com.talvirex.lx.mobile.page.R;

import org.robolectric.RuntimeEnvironment;

/**
 * The quote part as a new process starts it. Robolectric gives each test a new application and
 * data folder but keeps the classes' static fields, so the statics a process starts without are
 * cleared here and the phone permission is granted as a device grants it; fresh() also points
 * the app at the replacement servers through its own settings.
 */
public final class QuoteApp {

    public static Application fresh() throws Exception {
        Application app = newProcess();
        Servers.pointApp(app);
        return app;
    }

    /** A new process of the app as it is set now (its stored settings kept). */
    public static Application newProcess() {
        if (GlobalState.sessionHandler != null) {
            GlobalState.sessionHandler.shutdown();
            GlobalState.sessionHandler = null;
        }
        GlobalState.windowStack.removeAllElements();
        GlobalState.indexTexts = null;
        GlobalState.freeStockList = null;
        GlobalState.serverHost = null;
        GlobalState.serverPort = 0;
        GlobalState.serverAddress = "";
        GlobalState.tradeHost = "";
        GlobalState.tradePort = 0;
        GlobalState.tradeAddress = "";
        GlobalState.sessionKey = 0;
        ConnectionManager.finished = false;
        ConnectionManager.connected = false;
        ConnectionManager.pendingCount = 0;
        TradeSession.serverIndex = -1;
        TradeSession.phoneCredentials = null;
        TradeSession.overrideAddresses = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return app;
    }

    /**
     * The first quote screen, opened with the intent DzhHelper.openCashRanking (the shell's home
     * page) and the phone registration use, once it shows the rows of the quote server.
     */
    public static CashRankingScreen ranking() throws Exception {
        Application app = fresh();
        CashRankingScreen screen = Screens.start(CashRankingScreen.class,
                new Intent(app, CashRankingScreen.class).putExtra("screenId", 20000));
        Screens.waitUntil("ranking rows", 20000, () -> rows(screen) > 0);
        return screen;
    }

    public static int rows(CashRankingScreen screen) {
        TableLayout table = (TableLayout) screen.findViewById(R.id.cash_ranking_table);
        return table == null ? 0 : table.getDataLen();
    }
}
