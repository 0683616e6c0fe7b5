/*
 * Opens the news list from the minute screen's fifth menu item for one stock. It checks that the
 * list's titles are the ones the server returns for request 2602, fetched directly with the same
 * request, but in the opposite order to the reply.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.android.dazhihui.DzhHelper;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.resources.ResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Lists;
import testsupport.Screens;

/** A stock's news titles (2602), from the minute screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class StockInfoScreenTest {

    @Test
    public void showsTheServersNewsTitlesOfTheStock() throws Exception {
        CashRankingScreen ranking = StockScreens.ranking();
        DzhHelper.openStockMinute(ranking, "SH600036");
        MinuteScreen minute = StockScreens.loaded(Screens.next(ranking, MinuteScreen.class, 5000));
        assertEquals("实时解盘", StockScreens.menu(minute, 4));
        StockInfoScreen info = Screens.next(minute, StockInfoScreen.class, 5000);
        ListView list = (ListView) info.findViewById(ResourceIds.StringIds.stockInfoList);
        // Waits for at least one title, so the comparison below does not run against an empty
        // list.
        Screens.waitUntil("the titles", 20000, () -> Lists.count(list) > 0);

        // Request 2602 carries the code followed by the shorts 0, -1 and -10.
        PacketWriter box = new PacketWriter(2602);
        box.writeString("SH600036");
        box.writeShort(0);
        box.writeShort(-1);
        box.writeShort(-10);
        PacketReader reply = new PacketReader(StockScreens.serverReply(box));
        // Two leading shorts are skipped before the array of titles.
        reply.readShort();
        reply.readShort();
        List<String> titles = new ArrayList<String>();
        Collections.addAll(titles, reply.readStringArray());
        // Reversed because the screen lists the titles in the opposite order to the reply.
        Collections.reverse(titles);
        assertEquals(titles, Lists.texts(list, android.R.id.text1));
    }
}
