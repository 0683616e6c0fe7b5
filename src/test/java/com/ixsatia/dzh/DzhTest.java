/*
 * Drives the quote part from its launcher dzh through InitScreen. On a first start the risk
 * notice, the server's notice and the phone registration lead to the ranking screen, whose rows
 * are checked against their own prices. A second start on the same application skips the risk
 * notice and the registration. Another test points the trade session at ports with no server and
 * expects the host choice screen. launch and waitForDialog wrap the screen and dialog waits that
 * every step uses.
 */
package com.ixsatia.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.android.dazhihui.SelectHostActivity;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.trade.TradeSession;
import com.android.dazhihui.trade.fund.InitVerifedBySmsPwd;
import com.android.dazhihui.view.BulletScreen;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.InitScreen;
import com.android.dazhihui.widget.TableLayout;
import com.talvirex.lx.mobile.page.R;

import java.net.ServerSocket;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.QuoteApp;
import testsupport.Screens;
import testsupport.Servers;

/** The quote part's start from its launcher: connection, notices, first screens. */
@RunWith(RobolectricTestRunner.class)
public class DzhTest {

    private static InitScreen launch(Application app) {
        Activity launcher = Screens.start(dzh.class, new Intent(app, dzh.class));
        return Screens.next(launcher, InitScreen.class, 5000);
    }

    /**
     * Polls until the latest dialog exists and is showing, so a dialog that was already dismissed
     * does not count. The dialog returned is always the latest one, which is why the second start
     * resets ShadowAlertDialog first.
     */
    private static AlertDialog waitForDialog(String what) {
        Screens.waitUntil(what, 30000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void firstStartGoesThroughNoticesAndRegistrationToRanking() throws Exception {
        Application app = QuoteApp.fresh();
        InitScreen init = launch(app);
        AlertDialog risk = waitForDialog("the risk notice");
        assertEquals("风险提示", shadowOf(risk).getTitle().toString());
        assertTrue(shadowOf(risk).getMessage().toString().startsWith("股市有风险"));
        risk.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);

        BulletScreen bullet = Screens.next(init, BulletScreen.class, 5000);
        AlertDialog notice = waitForDialog("the server's notice");
        assertEquals("欢迎使用星辰证券手机版。本系统行情数据仅供参考。", shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        KeyValueStore store = new KeyValueStore(app);
        // Accepting both notices leaves FIRST_WARN at 1 in the key-value store of this
        // application, which the second start reuses.
        assertEquals(1, store.getInt("FIRST_WARN"));
        store.close();

        // no phone registered yet: the registration comes first, over the trade server
        InitVerifedBySmsPwd register = Screens.next(bullet, InitVerifedBySmsPwd.class, 5000);
        ((EditText) register.findViewById(R.id.phoneInput)).setText("13912345678");
        register.findViewById(R.id.confirm_button).performClick();
        CashRankingScreen ranking = Screens.next(register, CashRankingScreen.class, 20000);
        // A non-null code shows the trade server was asked to send an SMS code for the typed
        // number.
        assertTrue(Servers.trade.smsCode("13912345678") != null);
        Screens.waitUntil("ranking rows", 20000, () -> QuoteApp.rows(ranking) > 0);
        assertRowsFromServer(ranking);

        // the next start: the notice without the risk notice, then the ranking straight away
        QuoteApp.fresh();
        // Without the reset, the first start's notice would still be the latest dialog, and
        // waitForDialog would return it at once.
        ShadowAlertDialog.reset();
        InitScreen again = launch(app);
        // On this start InitScreen goes straight to BulletScreen with screenId 5, and no risk
        // dialog is waited for.
        BulletScreen second = Screens.next(again, BulletScreen.class, 30000);
        assertEquals(5, second.getIntent().getIntExtra("screenId", 0));
        AlertDialog secondNotice = waitForDialog("the notice");
        // The server sends the same notice text on both starts.
        assertEquals(shadowOf(notice).getMessage(), shadowOf(secondNotice).getMessage());
        secondNotice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        // With a phone already registered, accepting the notice leads to the ranking screen
        // without the registration step.
        Screens.next(second, CashRankingScreen.class, 5000);
    }

    /** Each row's change is (last - close) / close of its own prices, the rows sorted by it, falling. */
    private static void assertRowsFromServer(CashRankingScreen screen) {
        Vector rows = ((TableLayout) screen.findViewById(R.id.cash_ranking_table)).getData();
        // Starting at Double.MAX_VALUE lets the first row pass the falling-order check whatever
        // its change.
        double previous = Double.MAX_VALUE;
        for (Object row : rows) {
            String[] cells = (String[]) row;
            double last = Double.parseDouble(cells[1]);
            double close = Double.parseDouble(cells[4]);
            // Stripping "%" and "+" turns "+1.25%" into 1.25 and "-0.80%" into -0.80, since the
            // minus sign stays and parses as negative.
            double change = Double.parseDouble(cells[2].replace("%", "").replace("+", ""));
            assertEquals((last - close) * 100 / close, change, 0.01);
            // Equal neighbours pass, so rows with the same change may come in any order.
            assertTrue(change <= previous);
            previous = change;
        }
        assertTrue(rows.size() >= 5);
        assertTrue(Screens.texts(screen).contains("涨跌排行"));
    }

    @Test
    public void noServerShowsHostChoiceAfterTimeout() throws Exception {
        Application app = QuoteApp.fresh();
        int closed;
        // Port 0 asks the system for a free port. Closing the socket at once leaves a port with
        // nothing listening, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        TradeSession session = new TradeSession(app);
        // overrideAddresses is a static field, so it holds for the whole process from here on,
        // including the launch below.
        TradeSession.overrideAddresses = new String[] {"127.0.0.1:" + closed, "127.0.0.1:9"};
        session.save(44);
        session.close();
        InitScreen init = launch(app);
        // The long wait leaves room for both addresses to fail before the host choice opens, and
        // InitScreen must be finishing by then.
        Screens.next(init, SelectHostActivity.class, 40000);
        assertTrue(init.isFinishing());
    }
}
