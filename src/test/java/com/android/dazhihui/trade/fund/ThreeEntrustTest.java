/*
 * Walks through the quote-transfer screens opened from ThreeTradeMenu. An intention is declared on
 * ThreeEntrust, the intention quotes are listed on ThreeMarketTable, and they are narrowed through
 * ThreeMarketLook. Screens are reached by clicking menu list positions (0 to declare, 6 for the
 * quotes) and are awaited with Screens.next. Lookups that fill fields are awaited with waitUntil
 * until the field has text and no request is busy. The order and the sent 12072 request are then
 * read back from Servers.trade.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.android.dazhihui.trade.ThreeTradeMenu;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.talvirex.lx.mobile.page.R;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.TradeLogins;
import tradeserver.TradeState;

/** Job: quote transfer (ThreeTradeMenu: ThreeEntrust 12072, ThreeMarketTable 12074, ThreeMarketLook). */
@RunWith(RobolectricTestRunner.class)
public class ThreeEntrustTest {

    @Before
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    /**
     * Closes the leftover screens and resets again, so the next test starts from a fresh login.
     */
    @After
    public void close() throws Exception {
        EntrustNewTest.closeScreens();
        TradeLogins.reset();
    }

    /**
     * Clicks the list entry with a view built by its adapter, then idles 100 ms so the click's
     * work runs before the caller looks for the next screen.
     */
    private static void clickItem(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Screens.idle(100);
    }

    /**
     * Joins one table row's cells with commas, so a whole row can be compared as a single string.
     */
    private static String row(TableLayoutTrade table, int index) {
        return String.join(",", (String[]) table.getData().get(index));
    }

    /**
     * An intention to buy is declared (lookup, buyable quantity, 12072) and shows first in the
     * intention quotes; the query panel narrows them to the others' intentions to sell.
     */
    @Test
    public void declaresAnIntentionAndQueriesTheQuotes() throws Exception {
        TradeMenu menu = (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        TradeState.Account account = Servers.trade.account(TradeLogins.ACCOUNT);
        TradeLogins.choose(menu, "其他业务", "股份报价转让");
        ThreeTradeMenu three = Screens.next(menu, ThreeTradeMenu.class, 5000);
        ListView items = (ListView) three.findViewById(R.id.listview);
        clickItem(items, 0);
        ThreeEntrust entrust = Screens.next(three, ThreeEntrust.class, 5000);
        ((EditText) entrust.findViewById(R.id.code_input)).setText("430002");
        EditText available = (EditText) entrust.findViewById(R.id.extra_input);
        // Waits up to 8000 ms for both a filled buyable quantity and no pending request before the
        // form is read.
        Screens.waitUntil("the buyable quantity", 8000, () -> available.getText().length() > 0 && !TradeLogins.busy());
        // The expected buyable quantity is cash over price, rounded down to a multiple of 100 by
        // dividing by 100, truncating to long and multiplying back. For example, 100000 at 8.60
        // gives 11627.9, then 116 lots, then 11600.
        assertEquals(String.valueOf((long) (account.availableCash("0") / Double.parseDouble(
                ((EditText) entrust.findViewById(R.id.price_input)).getText().toString()) / 100) * 100), available.getText().toString());
        assertEquals("中科软件", ((TextView) entrust.findViewById(R.id.stock_name)).getText().toString());
        String price = ((EditText) entrust.findViewById(R.id.price_input)).getText().toString();
        ((EditText) entrust.findViewById(R.id.quantity_input)).setText("1000");
        entrust.findViewById(R.id.submit_button).performClick();
        assertEquals("您确认买入吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The confirm helper presses through the dialog and returns the result text. That text
        // must name the contract held under 1042 on the newest order.
        String result = EntrustNewTest.confirm(ShadowAlertDialog.getLatestAlertDialog());
        Map<String, String> order = EntrustNewTest.lastOrder(account);
        assertEquals("　　委托请求提交成功。合同号为：" + order.get("1042"), result);
        assertEquals("意向买入", order.get("1027"));

        clickItem(items, 6);
        ThreeMarketTable quotes = Screens.next(three, ThreeMarketTable.class, 5000);
        TableLayoutTrade table = (TableLayoutTrade) quotes.findViewById(R.id.trade_table);
        Screens.waitUntil("the intentions", 8000, () -> table.getDataLen() > 0);
        // The declared intention must be the first row. Its last column is cut off at the final
        // comma because this test does not fix that value.
        assertEquals("430002,中科软件,意向买入," + price + ",1000," + order.get("1042"), row(table, 0).substring(0, row(table, 0).lastIndexOf(',')));

        shadowOf(quotes).clickMenuItem(R.id.table_item_look);
        ThreeMarketLook look = Screens.next(quotes, ThreeMarketLook.class, 5000);
        // The query panel's code field must start empty rather than carry over the declared code.
        assertEquals("", ((EditText) look.findViewById(R.id.query_code_edit)).getText().toString());
        ((EditText) look.findViewById(R.id.query_code_edit)).setText("430002");
        ((Spinner) look.findViewById(R.id.query_type_spinner)).setSelection(1);
        // Spinner position 1 selects the intentions to sell. The 50 ms idle lets that selection be
        // handled before the query is clicked.
        Screens.idle(50);
        look.findViewById(R.id.query_button).performClick();
        ThreeMarketTable sells = Screens.next(look, ThreeMarketTable.class, 5000);
        TableLayoutTrade sellTable = (TableLayoutTrade) sells.findViewById(R.id.trade_table);
        Screens.waitUntil("the intentions to sell", 8000, () -> sellTable.getDataLen() > 0);
        assertEquals(1, sellTable.getDataLen());
        // The only matching row is the seeded sell intention, compared in full including its last
        // column.
        assertEquals("430002,中科软件,意向卖出,8.60,5000,900001,B0001", row(sellTable, 0));
    }

    /** After the buyable quantity shows, the user picks the Shenzhen A account; the intention goes out with that account. */
    @Test
    public void intentionGoesOutWithTheAccountPicked() throws Exception {
        TradeMenu menu = (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        TradeLogins.choose(menu, "其他业务", "股份报价转让");
        ThreeTradeMenu three = Screens.next(menu, ThreeTradeMenu.class, 5000);
        clickItem((ListView) three.findViewById(R.id.listview), 0);
        ThreeEntrust entrust = Screens.next(three, ThreeEntrust.class, 5000);
        ((EditText) entrust.findViewById(R.id.code_input)).setText("430002");
        EditText available = (EditText) entrust.findViewById(R.id.extra_input);
        Screens.waitUntil("the buyable quantity", 8000, () -> available.getText().length() > 0 && !TradeLogins.busy());
        // Picks the account spinner entry for 0123456789 after the lookup has settled.
        MarginScreens.select(entrust, R.id.accountSpinner, "0123456789");
        ((EditText) entrust.findViewById(R.id.quantity_input)).setText("1000");
        entrust.findViewById(R.id.submit_button).performClick();
        EntrustNewTest.confirm(ShadowAlertDialog.getLatestAlertDialog());
        Map<String, String> sent = Servers.trade.lastRequest("12072");
        // The 12072 request must carry "2" under 1021 and the picked account under 1019. The two
        // are joined so one comparison covers both.
        assertEquals("2,0123456789", sent.get("1021") + "," + sent.get("1019"));
    }
}
