/*
 * Opens the detail screen from the minute screen's first menu item, once for a stock and once for
 * an index. It compares the screen's fields with replies fetched straight from the quote server.
 * reply builds the request for a box number and a code, adding the extra fields the trades request
 * needs. The tests read each reply field by field in written order, skipping the fields they do
 * not check. The first menu item's label differs for a stock and an index, which confirms which
 * detail layout follows.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.DzhHelper;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.util.PriceFormat;
import com.talvirex.lx.mobile.page.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Screens;

/** The detail quote and the trades of a stock (2030) and of an index (2040), from the minute screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailScreenTest {

    /**
     * Only box 2941 gets the int -1 and the short -20 after the code; the other boxes carry just
     * the code.
     */
    static PacketReader reply(int box, String code) throws Exception {
        PacketWriter w = new PacketWriter(box);
        w.writeString(code);
        if (box == 2941) {
            w.writeInt(-1);
            w.writeShort(-20);
        }
        return new PacketReader(StockScreens.serverReply(w));
    }

    static StockDetailScreen open(String code, String item) throws Exception {
        CashRankingScreen ranking = StockScreens.ranking();
        DzhHelper.openStockMinute(ranking, code);
        MinuteScreen minute = StockScreens.loaded(Screens.next(ranking, MinuteScreen.class, 5000));
        assertEquals(item, StockScreens.menu(minute, 0));
        return Screens.next(minute, StockDetailScreen.class, 5000);
    }

    static String text(StockDetailScreen screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void stockDetailShowsOpenMeanAndTheNewestTrades() throws Exception {
        StockDetailScreen detail = open("SH600000", "盘口信息");
        ListView list = (ListView) detail.findViewById(R.id.sdList);
        Screens.waitUntil("the trades", 20000, () -> list.getAdapter() != null);

        // 今开 is the open of 2206, 均价 the day's mean price (2940's second int)
        PacketReader stats = reply(2206, "SH600000");
        stats.readShort();
        stats.readShort();
        stats.readShort();
        assertEquals(PriceFormat.formatPrice(stats.readInt(), 2), text(detail, R.id.sdCurrentPrice));
        PacketReader quote = reply(2940, "SH600000");
        // Skips the leading byte and the first int of 2940 to reach the mean price.
        quote.readByte();
        quote.readInt();
        assertEquals(PriceFormat.formatPrice(quote.readInt(), 2), text(detail, R.id.sdField1));

        // the trades, newest first: the first trade sent only sets the arrow of the second
        PacketReader ticks = reply(2941, "SH600000");
        ticks.readByte();
        ticks.readInt();
        int n = ticks.readShort();
        // The list shows one row fewer than the trades sent, footers not counted, because the
        // first trade only sets the second one's arrow.
        assertEquals(n - 1, list.getAdapter().getCount() - list.getFooterViewsCount());
        int time = 0;
        int price = 0;
        int volume = 0;
        // Reads every trade, so the values left over belong to the last one sent, which the list
        // shows first.
        for (int i = 0; i < n; i++) {
            time = ticks.readInt();
            // The price's top bit is masked off, so only the low 31 bits count as the price.
            price = ticks.readInt() & 0x7fffffff;
            volume = ticks.readInt();
        }
        String[] newest = (String[]) list.getAdapter().getItem(0);
        // The time is packed as hhmmss, so 93005 prints as 09:30:05.
        assertEquals(String.format("%02d:%02d:%02d", time / 10000, time / 100 % 100, time % 100), newest[0]);
        // The up or down arrow is stripped, so only the price digits are compared.
        assertEquals(PriceFormat.formatPrice(price, 2), newest[1].replace("↑", "").replace("↓", ""));
        assertEquals(String.valueOf(volume), newest[2]);
    }

    @Test
    public void indexDetailShowsOpenAndRisingFallingMembers() throws Exception {
        StockDetailScreen detail = open("SH000001", "大盘报价");
        Screens.waitUntil("the index quote", 20000, () -> text(detail, R.id.sdCurr).length() > 0);
        PacketReader stats = reply(2206, "SH000001");
        // For an index the first short of 2206 shows in sdAmount and the third in sdInside; the
        // second is skipped. The int after them is the open.
        assertEquals(String.valueOf(stats.readShort()), text(detail, R.id.sdAmount));
        stats.readShort();
        assertEquals(String.valueOf(stats.readShort()), text(detail, R.id.sdInside));
        assertEquals(PriceFormat.formatPrice(stats.readInt(), 2), text(detail, R.id.sdOpen));
    }
}
