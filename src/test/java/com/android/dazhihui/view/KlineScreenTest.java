/*
 * Exercises the K-line screen, reached from a minute screen's menu cell, against bars the test
 * fetches itself from the quote server with request 2944. Helpers open the screen, take the chart
 * view out of its frame, tap at chart coordinates shifted by GlobalState.contentTop, and read the
 * value a chart draws after a label. The tests cover the indicator cycle with a BIAS1 value, every
 * period's newest bar, forward ex-rights adjustment, and balanced canvas saves in all fourteen
 * lower-chart modes, which need permission bits granted and revoked around the test. They also
 * cover how the screen behaves when no minute screen is behind it.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.widget.TextView;

import com.android.dazhihui.DzhHelper;
import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.chart.KlineView;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.widget.Gallery;
import com.talvirex.lx.mobile.page.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.QuoteLists;
import testsupport.Screens;
import testsupport.Servers;

/** The K-line screen: the server's bars in each period and the indicators the app computes from them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KlineScreenTest {

    static final String CODE = "SH600000";

    /** The minute screen's menu bar: its second cell (K线) opens the K-line screen of the stock. */
    static KlineScreen openKline() throws Exception {
        CashRankingScreen ranking = StockScreens.ranking();
        DzhHelper.openStockMinute(ranking, CODE);
        MinuteScreen minute = StockScreens.loaded(Screens.next(ranking, MinuteScreen.class, 5000));
        StockScreens.tapKlineCell(minute);
        KlineScreen kline = Screens.next(minute, KlineScreen.class, 5000);
        // Waiting for a non-empty chart means the day bars have loaded, so callers can read
        // positions and drawn texts right away.
        Screens.waitUntil("the day bars", 20000, () -> !chart(kline).isEmpty());
        return kline;
    }

    static KlineView chart(KlineScreen screen) {
        // The chart is the frame's first child, and the cast fails if the frame holds anything
        // else first.
        return (KlineView) ((android.view.ViewGroup) screen.findViewById(R.id.klineChartFrame)).getChildAt(0);
    }

    /**
     * From the ranking's first row, the K-line screen of the list's next stock (the arrow of the
     * chart's header), once the screen it replaces is destroyed: no minute screen is behind it.
     */
    static KlineScreen nextStockKline() throws Exception {
        MinuteScreen minute = StockScreens.openFirstRow(StockScreens.ranking());
        StockScreens.tapKlineCell(minute);
        KlineScreen kline = Screens.next(minute, KlineScreen.class, 5000);
        Screens.waitUntil("the day bars", 20000, () -> !chart(kline).isEmpty());
        // tabRight is the header's next-stock arrow in chart coordinates. The tap goes to the
        // decor view, so contentTop is added to its centre.
        ScreenRect next = chart(kline).tabRight;
        StockScreens.tap(kline.getWindow().getDecorView(), next.left + next.width / 2, next.top + next.height / 2 + GlobalState.contentTop);
        KlineScreen following = Screens.next(kline, KlineScreen.class, 5000);
        // Destroying the old screen by hand leaves the new one with no minute screen behind it,
        // which the last two tests rely on.
        kline.onDestroy();
        Screens.waitUntil("the day bars", 20000, () -> !chart(following).isEmpty());
        return following;
    }

    /** The bars {date, open, high, low, close} the quote server sends for a kind, oldest first. */
    static List<int[]> serverBars(int kind, int count) throws Exception {
        PacketWriter box = new PacketWriter(2944);
        box.setCode(CODE);
        box.setType(kind);
        box.setStart(0);
        box.setCount(count);
        PacketReader reader = new PacketReader(StockScreens.serverReply(box));
        // The reply starts with a byte that is skipped, followed by a short with the bar count.
        reader.readByte();
        int n = reader.readShort();
        List<int[]> bars = new ArrayList<int[]>();
        for (int i = 0; i < n; i++) {
            int[] bar = new int[5];
            for (int k = 0; k < 5; k++) {
                bar[k] = reader.readInt();
            }
            // Each bar carries two more ints after the five that are kept. They are read only to
            // move past them.
            reader.readInt();
            reader.readInt();
            bars.add(bar);
        }
        return bars;
    }

    /** Taps the main chart at its right end (the newest bar) and returns the texts the chart draws. */
    static List<String> selectNewest(KlineScreen screen) {
        ScreenRect r = chart(screen).rect;
        // A point three pixels inside the right edge and a third of the way down is taken as the
        // newest bar.
        StockScreens.tap(screen.getWindow().getDecorView(), r.left + r.width - 3, r.top + r.height / 3 + GlobalState.contentTop);
        Screens.idle(100);
        return StockScreens.drawn(chart(screen));
    }

    /** The text drawn after a label, "" when the label is not drawn. */
    static String after(List<String> texts, String label) {
        int i = texts.indexOf(label);
        // "" is also returned when the label is the last text, so a missing value fails an
        // equality check instead of throwing.
        return i < 0 || i + 1 >= texts.size() ? "" : texts.get(i + 1);
    }

    static String price(int value) {
        // Prices come as integers in hundredths, so 1023 formats as "10.23".
        return String.format("%.2f", value / 100.0);
    }

    @Test
    public void everyPeriodShowsTheServersBarsAndIndicatorsAreComputedFromThem() throws Exception {
        KlineScreen kline = openKline();
        KlineView view = chart(kline);
        // the header names the stock with its code
        assertTrue(StockScreens.drawn(view).contains("浦发银行(600000)"));
        // the chart and its menu panel end above the task bar
        ScreenRect menu = GlobalState.menuPanelRect;
        assertTrue(menu.top + menu.height <= kline.findViewById(R.id.klineTaskBar).getTop());

        // BIAS1 of the newest day: its close over the mean close of the last six days
        List<int[]> days = serverBars(7, view.getMaxSize());
        int[] newest = days.get(days.size() - 1);
        double mean6 = 0;
        // For example, six closes averaging 10.00 and a newest close of 10.30 give a BIAS1 of
        // (10.30 - 10.00) × 100 / 10.00 = 3.0, which is compared within 0.1. Closes are in
        // hundredths, but the ratio is unaffected.
        for (int i = days.size() - 6; i < days.size(); i++) {
            mean6 += days.get(i)[4] / 6.0;
        }
        ScreenRect r = view.rect;
        List<String> labels = new ArrayList<String>();
        for (String label : new String[] {"DIFF:", "K:", "RSI1:", "BIAS1:", "CCI:", "WR1:", "MID:", "DDD:", "时"}) {
            // a tap on the lower chart moves to the next indicator: MACD, KDJ, RSI, BIAS, CCI, WR, BOLL, DMA, VOL
            StockScreens.tap(kline.getWindow().getDecorView(), r.left + r.width / 3, r.top + r.height * 85 / 100 + GlobalState.contentTop);
            List<String> texts = selectNewest(kline);
            // The label is also looked for in the joined list, so a label drawn as part of a
            // longer text still counts.
            assertTrue(label + " in " + texts, texts.contains(label) || texts.toString().contains(label));
            if (label.equals("BIAS1:")) {
                assertEquals((newest[4] - mean6) * 100 / mean6, Double.parseDouble(after(texts, label)), 0.1);
            }
            labels.add(label);
        }
        // After the ninth tap, which shows VOL, the chart must report mode 0.
        assertEquals(0, view.getMode());

        // each period of the menu's gallery: the newest bar is the server's newest bar of that kind
        Gallery gallery = (Gallery) kline.findViewById(R.id.kline_gallery);
        String[] periods = {"1分钟", "5分钟", "15分钟", "30分钟", "60分钟", "日K线", "周K线", "月K线"};
        int[] kinds = {1, 2, 3, 4, 5, 7, 8, 9};
        // The periods are walked from 月K线 back to 1分钟, so the first click already moves away from
        // the day bars that are on screen, and every click changes the period.
        for (int i = periods.length - 1; i >= 0; i--) {
            assertEquals(periods[i], ((TextView) gallery.getAdapter().getView(i, null, gallery)).getText().toString());
            // Gallery positions pair with the kinds array: position 5 (日K线) is kind 7 and position
            // 7 (月K线) is kind 9, and kind 6 is never requested.
            gallery.performItemClick(gallery.getAdapter().getView(i, null, gallery), i, i);
            List<int[]> bars = serverBars(kinds[i], view.getMaxSize());
            int[] last = bars.get(bars.size() - 1);
            // the chart keeps the date of its first bar as its loaded position
            Screens.waitUntil(periods[i], 20000, () -> !chart(kline).isEmpty() && chart(kline).getPosition().size() > 0
                    && ((Integer) chart(kline).getPosition().elementAt(0)).intValue() == bars.get(0)[0]);
            List<String> texts = selectNewest(kline);
            // The period name is the assertion message, so a failure names the period.
            assertEquals(periods[i], price(last[1]), after(texts, "开"));
            assertEquals(periods[i], price(last[2]), after(texts, "高"));
            assertEquals(periods[i], price(last[3]), after(texts, "低"));
            assertEquals(periods[i], price(last[4]), after(texts, "收"));
        }
    }

    @Test
    public void forwardExRightsLowersTheBarsBeforeTheExDate() throws Exception {
        KlineScreen kline = openKline();
        KlineView view = chart(kline);
        ScreenRect r = view.rect;
        // a bar in the left part of the chart: before the ex-rights date (cash 0.66 a share on 20140724)
        StockScreens.tap(kline.getWindow().getDecorView(), r.left + r.width * 2 / 5, r.top + r.height / 3 + GlobalState.contentTop);
        List<String> texts = StockScreens.drawn(view);
        // The date is drawn after 时 without its first two digits, so adding 20000000 turns 140701
        // into 20140701.
        int date = 20000000 + Integer.parseInt(after(texts, "时"));
        assertTrue(date < 20140724);
        int[] bar = null;
        // If no server day has that date, bar stays null and the assertion below throws.
        for (int[] day : serverBars(7, view.getMaxSize())) {
            if (day[0] == date) {
                bar = day;
            }
        }
        assertEquals(price(bar[4]), after(texts, "收"));

        // menu key, 除权, 向前复权
        kline.onKeyDown(android.view.KeyEvent.KEYCODE_MENU, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_MENU));
        android.widget.GridView grid = (android.widget.GridView) shadowOf(kline.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_gridview);
        // Position 5 of the popup grid must be 除权. Clicking it opens a dialog whose first entry
        // must be 向前复权.
        assertEquals("除权", ((android.widget.TextView) grid.getAdapter().getView(5, null, grid).findViewById(R.id.menuTitle)).getText());
        grid.performItemClick(null, 5, 5);
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        android.widget.ListView list = (android.widget.ListView) dialog.findViewById(R.id.listview);
        assertEquals("向前复权", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        // bar is reassigned in the loop above, so it is copied into a final local for the lambda.
        final int[] before = bar;
        Screens.waitUntil("the adjusted bars", 20000, () -> {
            StockScreens.tap(kline.getWindow().getDecorView(), r.left + r.width * 2 / 5, r.top + r.height / 3 + GlobalState.contentTop);
            // Every poll taps the same spot again and reads the close, until it equals the
            // unadjusted close minus 66 hundredths. For example, 10.23 must become 9.57.
            return after(StockScreens.drawn(chart(kline)), "收").equals(price(before[4] - 66));
        });
    }

    /** The user picks each lower chart (taps on it, the decision tab with the bits): the chart draws with as many restores as saves. */
    @Test
    public void everyLowerChartRestoresWhatItSaves() throws Exception {
        CashRankingScreen ranking = StockScreens.ranking();
        // the login the permission prompt of the period statistics (popup item 8) offers grants the decision bits
        QuoteLists.popup(ranking, 8);
        try {
            QuoteLists.loginThroughPrompt(ranking, Level2Test.BITS);
            DzhHelper.openStockMinute(ranking, CODE);
            MinuteScreen minute = StockScreens.loaded(Screens.next(ranking, MinuteScreen.class, 5000));
            StockScreens.tapKlineCell(minute);
            KlineScreen kline = Screens.next(minute, KlineScreen.class, 5000);
            Screens.waitUntil("the decision tab", 20000, () -> !chart(kline).isEmpty() && StockScreens.drawn(Level2Test.tabs(kline)).size() == 3);
            KlineView view = chart(kline);
            ScreenRect r = view.rect;
            ScreenRect panel = GlobalState.menuPanelRect;
            // taps on the lower chart: MACD, KDJ, RSI, BIAS, CCI, WR, BOLL, DMA, VOL; the decision tab: DDX;
            // taps on the lower chart again: DDY, DDZ, SUPL, BS
            for (int step = 0; step < 14; step++) {
                if (step == 9) {
                    // Five sixths of the tab bar's width is the middle of the third of three equal
                    // tabs, the decision tab. The tap's height is the middle of the menu panel.
                    StockScreens.tap(kline.getWindow().getDecorView(), Level2Test.tabs(kline).getWidth() * 5 / 6, panel.top + panel.height / 2 + GlobalState.contentTop);
                } else {
                    StockScreens.tap(kline.getWindow().getDecorView(), r.left + r.width / 3, r.top + r.height * 85 / 100 + GlobalState.contentTop);
                }
                int mode = view.getMode();
                // Modes 9 to 13 each need their own line data before drawing. The index mode - 9
                // picks DDX through BS, and lower modes need no wait.
                Screens.waitUntil("the lines of mode " + mode, 20000, () -> mode < 9
                        || new Object[] {view.getDDX(), view.getDDY(), view.getDDZ(), view.getSUPL(), view.getBS()}[mode - 9] != null);
                Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
                // The save count of a fresh canvas is recorded before draw. A save inside draw
                // without a matching restore leaves a higher count and fails with the mode in the
                // message.
                int saves = canvas.getSaveCount();
                view.draw(canvas);
                assertEquals("mode " + mode, saves, canvas.getSaveCount());
            }
            assertEquals(13, view.getMode());
        } finally {
            // The bits are revoked and GlobalState.limits is cleared even when the test fails,
            // since both are static state that later tests in the run see.
            Servers.quote.revokeLimits(QuoteLists.ACCOUNT, Level2Test.BITS);
            GlobalState.limits = 0;
        }
    }

    /** On the next stock's K-line screen, with no minute screen behind it, the menu bar's fourth cell opens the minute screen. */
    @Test
    public void fourthMenuCellWithoutMinuteScreenOpensOne() throws Exception {
        KlineScreen kline = nextStockKline();
        // The menu bar is divided into equal cells, one per entry of menuConfigs element 1. For
        // example, a width of 480 with 6 entries gives 80-pixel cells, and 80 × 7 / 2 = 280 is the
        // middle of the fourth cell.
        int cell = GlobalState.menuBackground.getWidth() / ((int[]) GlobalState.menuConfigs.elementAt(1)).length;
        StockScreens.tap(kline.getWindow().getDecorView(), cell * 7 / 2, 4 + GlobalState.contentTop);
        StockScreens.loaded(Screens.next(kline, MinuteScreen.class, 5000));
        // Opening the minute screen must also finish the K-line screen.
        assertTrue(kline.isFinishing());
    }

    /** On the next stock's K-line screen, with no minute screen behind it, the back key closes the screen. */
    @Test
    public void backWithoutMinuteScreenClosesTheChart() throws Exception {
        KlineScreen kline = nextStockKline();
        kline.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(kline.isFinishing());
    }
}
