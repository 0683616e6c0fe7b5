package com.android.dazhihui.view;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import android.widget.ListView;

import com.android.dazhihui.DzhHelper;
import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.net.PacketReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import testsupport.QuoteLists;
import testsupport.Screens;
import testsupport.Servers;

/**
 * The level-2 panes of the minute chart: a stock's chart has the L2 button only with permission
 * bit 12; its list picks the pane, whose figures come from the quote server (2923 trade counts, 2922 DDX).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MinuteLevel2Test {

    @Test
    public void l2ButtonOpensThePanesWithTheBit() throws Exception {
        CashRankingScreen ranking = StockScreens.ranking();
        DzhHelper.openStockMinute(ranking, Level2Test.CODE);
        MinuteScreen without = StockScreens.loaded(Screens.next(ranking, MinuteScreen.class, 5000));
        // without the bit the stock's chart, turned to landscape, has no L2 button
        RuntimeEnvironment.setQualifiers("+land");
        without.onConfigurationChanged(without.getResources().getConfiguration());
        assertNull(without.minuteView.l2Button);
        without.finish();
        RuntimeEnvironment.setQualifiers("+port");

        // the login the permission prompt of the period statistics (popup item 8) offers
        QuoteLists.popup(ranking, 8);
        try {
            QuoteLists.loginThroughPrompt(ranking, 1L << 12);
            DzhHelper.openStockMinute(ranking, Level2Test.CODE);
            MinuteScreen minute = StockScreens.loaded(Screens.next(ranking, MinuteScreen.class, 5000));
            // with it the landscape chart has the button; its list's second entry: the trade counts
            RuntimeEnvironment.setQualifiers("+land");
            minute.onConfigurationChanged(minute.getResources().getConfiguration());
            Screens.waitUntil("the L2 button", 10000, () -> minute.minuteView.l2Button != null);
            ScreenRect button = minute.minuteView.l2Button;
            StockScreens.tap(minute.getWindow().getDecorView(), button.left + 2, button.top + 2 + GlobalState.contentTop);
            ListView panes = (ListView) minute.listDialog.findViewById(com.talvirex.lx.mobile.page.R.id.listview);
            panes.performItemClick(null, 1, 1);

            // the pane (2923) shows the newest minute's figure as the server sends it
            PacketReader counts = new PacketReader(Level2Test.ask(2923, true));
            int n = counts.readShort();
            int last = 0;
            for (int i = 0; i < n; i++) {
                last = counts.readInt24();
            }
            String expected = ":" + last;
            Screens.waitUntil("the trade counts", 20000, () -> StockScreens.drawn(minute.minuteView).contains(expected));

            // the first entry (2922): the DDX bars and, in the yellow of its 累积 label, the running total's line
            StockScreens.tap(minute.getWindow().getDecorView(), button.left + 2, button.top + 2 + GlobalState.contentTop);
            ((ListView) minute.listDialog.findViewById(com.talvirex.lx.mobile.page.R.id.listview)).performItemClick(null, 0, 0);
            Screens.waitUntil("the DDX", 20000, () -> minute.minuteView.getLevel2DDX() != null);
            final int[] totalSegments = {0};
            Canvas canvas = new Canvas(Bitmap.createBitmap(minute.minuteView.getWidth(), minute.minuteView.getHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                    // the volume bars, upright, are yellow too
                    if (paint.getColor() == Color.YELLOW && startX != stopX) {
                        totalSegments[0]++;
                    }
                }
            };
            for (int i = 0; i < 4; i++) {
                canvas.save();
            }
            minute.minuteView.draw(canvas);
            assertTrue(totalSegments[0] > 0);
        } finally {
            Servers.quote.revokeLimits(QuoteLists.ACCOUNT, 1L << 12);
            GlobalState.limits = 0;
        }
    }
}
