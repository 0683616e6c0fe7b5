/*
 * Checks Level-2 features against replies the test requests from the quote server for the same
 * stock code. After two taps on the minute screen's price board, the board must draw the ten-level
 * book (2915) and the buy-one queue (2917). The K-line menu has no decision tab until the account
 * is granted BITS and the app logs in through the RegisterScreen that the first quote screen
 * opens. After that, the tab shows a DDX equal to the server's last value (2918), and the gallery
 * switches to modes 10 to 13. The bits and GlobalState.limits are reset in finally so that later
 * tests start without them.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import com.android.dazhihui.DzhHelper;
import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.chart.KlineView;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.widget.Gallery;
import com.talvirex.lx.mobile.page.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.Screens;
import testsupport.Servers;

/** Level-2 data: the ten-level book and queues of the board, the K-line decision lines behind permission bit 12. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Level2Test {

    static final String CODE = KlineScreenTest.CODE;
    /**
     * 1 << 12 is 4096 and 1 << 9 is 512, so BITS is 4608. The tests require both bits with (limits
     * & BITS) == BITS.
     */
    static final long BITS = 1L << 12 | 1L << 9;

    /**
     * Builds a request with the given box number and the stock code, followed by an int 0 when
     * withInt is set, and returns the server's raw reply bytes.
     */
    static byte[] ask(int box, boolean withInt) throws Exception {
        PacketWriter w = new PacketWriter(box);
        w.writeString(CODE);
        if (withInt) {
            w.writeInt(0);
        }
        return StockScreens.serverReply(w);
    }

    @Test
    public void boardShowsTenLevelsAndQueuesAndDecisionLinesNeedTheGrantedBit() throws Exception {
        CashRankingScreen ranking = StockScreens.ranking();
        DzhHelper.openStockMinute(ranking, CODE);
        MinuteScreen minute = StockScreens.loaded(Screens.next(ranking, MinuteScreen.class, 5000));
        // the first quote screen of the run asks for a login (RegisterScreen 502)
        RegisterScreen register = Screens.next(minute, RegisterScreen.class, 5000);

        // a tap on the board's quote rows: trades, another: ten levels (2915) and the buy-one and sell-one queues (2917)
        ScreenRect board = minute.priceView.rect;
        StockScreens.tap(minute.getWindow().getDecorView(), board.left + 4, board.top + 4 + GlobalState.contentTop);
        StockScreens.tap(minute.getWindow().getDecorView(), board.left + 4, board.top + 4 + GlobalState.contentTop);
        List<String> texts = StockScreens.drawn(minute.priceView);
        PacketReader deep = new PacketReader(ask(2915, false));
        // The reply's first four ints and a short are skipped. The next int is read as the sixth
        // buy price, which must appear formatted to two decimals.
        for (int i = 0; i < 4; i++) {
            deep.readInt();
        }
        deep.readShort();
        int buy6 = deep.readInt();
        assertTrue(texts.toString(), texts.contains("买六") && texts.contains("卖十") && texts.contains(PriceFormat.formatPrice(buy6, 2)));
        PacketReader queues = new PacketReader(ask(2917, true));
        // An int and two bytes are skipped. The next ints are the buy-one price and its order
        // count, which the board must draw as "买一 price" and "n笔".
        queues.readInt();
        queues.readByte();
        queues.readByte();
        int buyOne = queues.readInt();
        int orders = queues.readInt();
        assertTrue(texts.toString(), texts.contains("买一 " + PriceFormat.formatPrice(buyOne, 2)) && texts.contains(orders + "笔"));

        // without the bit the K-line menu has no decision tab
        StockScreens.tapKlineCell(minute);
        KlineScreen kline = Screens.next(minute, KlineScreen.class, 5000);
        Screens.waitUntil("the day bars", 20000, () -> !KlineScreenTest.chart(kline).isEmpty());
        assertEquals("[周期, 指标]", StockScreens.drawn(tabs(kline)).toString());

        // the account holds the bits; the app learns them by its login
        Servers.quote.grantLimits("demo", BITS);
        try {
            ((EditText) register.findViewById(R.id.loginUserNameEdit)).setText("demo");
            ((EditText) register.findViewById(R.id.loginPasswordEdit)).setText("demo123");
            register.findViewById(R.id.loginSubmitButton).performClick();
            // The login counts as done only when both bits are set in GlobalState.limits, so a
            // partial grant keeps the wait going until it times out.
            Screens.waitUntil("the login", 20000, () -> (GlobalState.limits & BITS) == BITS);

            // The old K-line screen is finished and a new one is opened, so the new screen's menu
            // is built after the bits are known.
            kline.finish();
            StockScreens.tapKlineCell(minute);
            KlineScreen again = Screens.next(minute, KlineScreen.class, 5000);
            Screens.waitUntil("the decision tab", 20000, () -> StockScreens.drawn(tabs(again)).size() == 3);
            assertEquals("决策", StockScreens.drawn(tabs(again)).get(2));

            // the decision tab: DDX of the newest day as the server sends it (2918)
            ScreenRect panel = GlobalState.menuPanelRect;
            // The tap lands at five sixths of the tab bar's width, in the middle of the third tab,
            // 决策, and the chart must switch to mode 9.
            StockScreens.tap(again.getWindow().getDecorView(), tabs(again).getWidth() * 5 / 6, panel.top + panel.height / 2 + GlobalState.contentTop);
            KlineView chart = KlineScreenTest.chart(again);
            assertEquals(9, chart.getMode());
            PacketWriter box = new PacketWriter(2918);
            box.setCode(CODE);
            box.setStart(0);
            box.setCount(chart.getMaxSize());
            PacketReader ddx = new PacketReader(StockScreens.serverReply(box));
            // The 2918 reply starts directly with a count, followed by an int and a short for each
            // day. The short of the last day is the expected DDX, formatted by
            // PriceFormat.formatSigned with 3 decimals.
            int n = ddx.readShort();
            int last = 0;
            for (int i = 0; i < n; i++) {
                ddx.readInt();
                last = ddx.readShort();
            }
            String expected = PriceFormat.formatSigned(last, 3);
            // selectNewest taps the newest bar on every poll, so the DDX label shows that day's
            // value once the line data has arrived.
            Screens.waitUntil("the DDX line", 20000, () -> KlineScreenTest.after(KlineScreenTest.selectNewest(again), "DDX:").equals(expected));

            // the gallery's other decision lines: DDY, DDZ, main force, BS points
            Gallery gallery = (Gallery) again.findViewById(R.id.kline_gallery);
            // Gallery positions 1 to 4 must give modes 10 to 13, one mode for each remaining
            // decision line.
            for (int i = 1; i < 5; i++) {
                gallery.performItemClick(gallery.getAdapter().getView(i, null, gallery), i, i);
                assertEquals(9 + i, chart.getMode());
            }
        } finally {
            // Revoking the grant and clearing the static limits in finally keeps later tests from
            // seeing the decision tab.
            Servers.quote.revokeLimits("demo", BITS);
            GlobalState.limits = 0;
        }
    }

    /** The K-line menu's tab bar (MainMenuView), drawn with the names of its menu types. */
    static android.view.View tabs(KlineScreen screen) {
        // The tab bar is the first child of the menu frame. The tests count its drawn names: two
        // without the bits and three with them.
        return ((ViewGroup) screen.findViewById(R.id.klineMenuFrame)).getChildAt(0);
    }
}
