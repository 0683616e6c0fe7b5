/*
 * Checks that the search screen, opened from the minute screen, lists exactly the codes the quote
 * server returns for a name or for a code prefix, and that a row opens its chart. serverCodes
 * sends the same request straight to the server, so the expected list comes from the server's own
 * data. The screen is then polled until its list equals that list, with long waits because a
 * search only goes out after the text has rested.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.DzhHelper;
import com.android.dazhihui.GlobalState;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.talvirex.lx.mobile.page.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Lists;
import testsupport.Screens;

/** Stock search (2943), opened with the search key of the minute screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchStockScreenTest {

    /** The codes the quote server finds for a text. */
    static List<String> serverCodes(String text) throws Exception {
        // Request 2943 carries the search text followed by the shorts 0 and 20.
        PacketWriter box = new PacketWriter(2943);
        box.writeString(text);
        box.writeShort(0);
        box.writeShort(20);
        PacketReader reply = new PacketReader(StockScreens.serverReply(box));
        List<String> codes = new ArrayList<String>();
        // The reply starts with an unsigned count, and each entry is a code followed by a second
        // string. That string is read and dropped so the reader stays aligned.
        for (int i = reply.readUnsignedShort(); i > 0; i--) {
            codes.add(reply.readString());
            reply.readString();
        }
        return codes;
    }

    static void type(SearchStockScreen screen, String text) {
        ((EditText) screen.findViewById(R.id.softInput)).setText(text);
    }

    @Test
    public void partOfACodeOrANameListsTheServersMatchesAndARowOpensItsChart() throws Exception {
        CashRankingScreen ranking = StockScreens.ranking();
        DzhHelper.openStockMinute(ranking, "SH600000");
        MinuteScreen minute = StockScreens.loaded(Screens.next(ranking, MinuteScreen.class, 5000));
        minute.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        SearchStockScreen search = Screens.next(minute, SearchStockScreen.class, 5000);
        ListView list = (ListView) search.findViewById(R.id.searchstock_listview);
        TextView message = (TextView) search.findViewById(R.id.searchstock_tx);

        // the search goes out once the text has rested half a second (of the wall clock)
        type(search, "");
        // An empty text shows the prompt to enter a code rather than a search result.
        Screens.waitUntil("the empty entry's message", 20000, () -> message.getText().toString().equals("请输入股票代码"));
        type(search, "ZZZ9");
        Screens.waitUntil("no match", 20000, () -> message.getText().toString().equals("无此股票"));
        // A text without matches leaves the list empty as well as showing the message.
        assertEquals(0, Lists.count(list));

        type(search, "银行");
        List<String> byName = serverCodes("银行");
        // At least three matches are needed, so the later pick of row 1 has a row to click.
        assertTrue(byName.size() >= 3);
        // The codes are compared in order, so the screen must keep the server's order.
        Screens.waitUntil("the name's matches", 20000, () -> Lists.texts(list, R.id.s_code).equals(byName));
        type(search, "600");
        List<String> byCode = serverCodes("600");
        Screens.waitUntil("the code's matches", 20000, () -> Lists.texts(list, R.id.s_code).equals(byCode));

        // Row 1 rather than row 0 is clicked, so the pending code proves which row was used. The
        // search screen finishes as the chart opens.
        Lists.click(list, 1);
        MinuteScreen picked = StockScreens.loaded(Screens.next(search, MinuteScreen.class, 5000));
        assertEquals(byCode.get(1), GlobalState.pendingStockCode);
        assertTrue(search.isFinishing());
    }
}
