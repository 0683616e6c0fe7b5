package com.ixsatia.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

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

/** The quote part's start from its launcher: connection, notices, first screens. */
@RunWith(RobolectricTestRunner.class)
public class DzhTest {

    private static InitScreen launch(Application app) {
        Activity launcher = Screens.start(dzh.class, new Intent(app, dzh.class));
        return Screens.next(launcher, InitScreen.class, 5000);
    }

    private static AlertDialog waitForDialog(String what) {
        Screens.waitUntil(what, 30000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void firstStartShowsRiskNoticeOnceThenServerNotice() throws Exception {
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
        assertEquals(1, store.getInt("FIRST_WARN"));
        store.close();
        // no phone registered yet: the registration comes next
        Screens.next(bullet, InitVerifedBySmsPwd.class, 5000);

        // the next start shows the notice without the risk notice
        QuoteApp.fresh();
        ShadowAlertDialog.reset();
        InitScreen again = launch(app);
        BulletScreen second = Screens.next(again, BulletScreen.class, 30000);
        assertEquals(5, second.getIntent().getIntExtra("screenId", 0));
        assertEquals(shadowOf(notice).getMessage(), shadowOf(waitForDialog("the notice")).getMessage());
    }

    @Test
    public void noServerShowsHostChoiceAfterTimeout() throws Exception {
        Application app = QuoteApp.fresh();
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        TradeSession session = new TradeSession(app);
        TradeSession.overrideAddresses = new String[] {"127.0.0.1:" + closed, "127.0.0.1:9"};
        session.save(44);
        session.close();
        InitScreen init = launch(app);
        Screens.next(init, SelectHostActivity.class, 40000);
        assertTrue(init.isFinishing());
    }

    @Test
    public void rankingShowsRowsComputedByServer() throws Exception {
        CashRankingScreen screen = QuoteApp.ranking();
        Vector rows = ((TableLayout) screen.findViewById(R.id.cash_ranking_table)).getData();
        double previous = Double.MAX_VALUE;
        for (Object row : rows) {
            String[] cells = (String[]) row;
            double last = Double.parseDouble(cells[1]);
            double close = Double.parseDouble(cells[4]);
            double change = Double.parseDouble(cells[2].replace("%", "").replace("+", ""));
            // the change column is (last - close) / close of the row's own prices, sorted falling
            assertEquals((last - close) * 100 / close, change, 0.01);
            assertTrue(change <= previous);
            previous = change;
        }
        assertTrue(rows.size() >= 5);
        assertTrue(Screens.texts(screen).contains("涨跌排行"));
    }
}
