/*
 * Opens the attention screen from the third menu entry of SH600000's minute screen. The test then
 * checks what the screen's chart draws against a 2960 request it sends to the server itself. The
 * reply is parsed as a byte, the rank, and an entry count, followed by three ints per entry of
 * which the middle one is kept. The last entry's value is therefore the attention expected after
 * the labels.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.android.dazhihui.DzhHelper;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.talvirex.lx.mobile.page.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.Screens;

/** Attention (关注度) of a stock and its sector (2960, 2962), from the minute screen's menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InterestLevelScreenTest {

    @Test
    public void showsTheStocksRankAndAttentionAndItsSector() throws Exception {
        CashRankingScreen ranking = StockScreens.ranking();
        DzhHelper.openStockMinute(ranking, "SH600000");
        MinuteScreen minute = StockScreens.loaded(Screens.next(ranking, MinuteScreen.class, 5000));
        assertEquals("关注度", StockScreens.menu(minute, 2));
        InterestLevelScreen screen = Screens.next(minute, InterestLevelScreen.class, 5000);
        ViewGroup frame = (ViewGroup) screen.findViewById(R.id.interest_level_chart);
        // The chart is polled until its drawn texts include 排名. The rank, the 关注度 label and the
        // attention value are then read at fixed offsets after it.
        Screens.waitUntil("the attention chart", 20000, () -> StockScreens.drawn(frame.getChildAt(0)).contains("排名"));
        List<String> texts = StockScreens.drawn(frame.getChildAt(0));

        // the newest day's rank and attention as the server counts them
        PacketWriter box = new PacketWriter(2960);
        box.writeString("SH600000");
        box.writeShort(6);
        PacketReader reply = new PacketReader(StockScreens.serverReply(box));
        reply.readByte();
        int rank = reply.readShort();
        int n = reply.readShort();
        int attention = 0;
        // Only the last entry's middle int survives the loop. With a count of 0 the expected
        // attention stays 0.
        for (int i = 0; i < n; i++) {
            reply.readInt();
            attention = reply.readInt();
            reply.readInt();
        }
        int at = texts.indexOf("排名");
        assertEquals(String.valueOf(rank), texts.get(at + 1));
        assertEquals("关注度", texts.get(at + 2));
        assertEquals(String.valueOf(attention), texts.get(at + 3));
        // the sector of 2962, its name written top to bottom
        assertTrue(texts.toString(), texts.toString().contains("银, 行, 板, 块"));
    }
}
