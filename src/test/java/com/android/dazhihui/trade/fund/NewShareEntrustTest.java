/*
 * Checks new share subscription and two extra queries for the ordinary account against the test
 * trade server. Each test logs in itself, since the setup only resets the login; afterwards the
 * screens are closed through EntrustNewTest.closeScreens and the login is reset again. The
 * subscription test types a code and waits for the largest quantity, subscribes, sees a code that
 * is no new share refused, and then reads its allotment. The second test reads the limits table of
 * both markets and opens the repurchase query, which must show no error.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.talvirex.lx.mobile.page.R;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.TradeLogins;
import tradeserver.TradeState;

/** Job: new share subscription (NewShareEntrust: 11102, 12124 largest quantity, 12508) and the limit query (ExtrasQuirys 12556). */
@RunWith(RobolectricTestRunner.class)
public class NewShareEntrustTest {

    @Before
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    @After
    public void close() throws Exception {
        EntrustNewTest.closeScreens();
        TradeLogins.reset();
    }

    /**
     * The code fills name and price, 12124 the largest quantity within the quota; the subscription
     * shows its contract and 新股配号 its allotment; a code that is no new share is refused.
     */
    @Test
    public void subscribesAndTheAllotmentShows() throws Exception {
        TradeMenu menu = (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        TradeState.Account account = Servers.trade.account(TradeLogins.ACCOUNT);
        // Cash is read before subscribing, so the charge can be checked afterwards.
        double cash = account.cash("0");
        TradeLogins.choose(menu, "委托下单", "新股申购");
        NewShareEntrust screen = Screens.next(menu, NewShareEntrust.class, 5000);
        EditText code = (EditText) screen.findViewById(R.id.code_edit);
        code.setText("780888");
        TextView volume = (TextView) screen.findViewById(R.id.volume_text);
        // The largest quantity fills only after the lookup of the code and the quantity request
        // have both been answered.
        Screens.waitUntil("the largest quantity", 8000, () -> volume.getText().length() > 0);
        assertEquals("星辰申购", ((TextView) screen.findViewById(R.id.name_text)).getText().toString());
        assertEquals("9.8", ((EditText) screen.findViewById(R.id.price_edit)).getText().toString());
        String info = ((TextView) screen.findViewById(R.id.status_info)).getText().toString();
        // The info line must end with the shown quantity without its " 股" suffix: "3000 股" must
        // end the line as "最多可申购3000股。".
        assertTrue(info, info.startsWith("您在上海A股的申购额度为") && info.endsWith("最多可申购" + volume.getText().toString().replace(" 股", "") + "股。"));

        ((EditText) screen.findViewById(R.id.quantity_edit)).setText("1000");
        screen.findViewById(R.id.confirm_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确认申购？", shadowOf(confirm).getTitle().toString());
        String result = EntrustNewTest.confirm(confirm);
        Map<String, String> order = EntrustNewTest.lastOrder(account);
        // The expected result keeps its two leading full-width spaces, so the message is compared
        // unstripped.
        assertEquals("　　委托请求提交成功。合同号为：" + order.get("1042"), result);
        assertEquals("新股申购", order.get("1027"));
        // Cash drops by 9800, 1000 shares at 9.8, only when the order's 1043 reads "已中签";
        // otherwise it stays the same.
        assertEquals(cash - (order.get("1043").equals("已中签") ? 9800 : 0), account.cash("0"), 0.001);

        // The dialog showing now is kept so the wait below ends only when a new one appears.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        code.setText("600000");
        Screens.waitUntil("the refusal", 8000, () -> ShadowAlertDialog.getLatestAlertDialog() != shown);
        // The refusal message is compared with its leading spaces.
        assertEquals("       申购代码无效！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        TradeLogins.choose(menu, "委托查询", "新股配号");
        TableLayoutTrade allotments = (TableLayoutTrade) Screens.next(menu, HistoryQuiry.class, 5000).findViewById(R.id.trade_table);
        Screens.waitUntil("the allotment", 8000, () -> allotments.getDataLen() > 0);
        String[] row = (String[]) allotments.getData().get(0);
        // Cells 1, 2, 4 and 6 of the first allotment row must give the code, the name, 1 and the
        // subscription's contract number.
        assertEquals("780888,星辰申购,1," + order.get("1042"), String.join(",", row[1], row[2], row[4], row[6]));
    }

    /** The subscription limits of both markets (12556) show as a table; the unexpired repurchases (12176, none held) answer. */
    @Test
    public void limitsAndUnexpiredRepurchases() throws Exception {
        TradeMenu menu = (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        TradeLogins.choose(menu, "委托查询", "新股申购限额查询");
        ExtrasQuirys limits = Screens.next(menu, ExtrasQuirys.class, 5000);
        TableLayoutTrade table = (TableLayoutTrade) limits.findViewById(R.id.trade_table);
        Screens.waitUntil("the limits", 8000, () -> table.getDataLen() > 0);
        // One row per market, in the order Shanghai then Shenzhen.
        assertEquals("上海A股,A123456789,10000", String.join(",", (String[]) table.getData().get(0)));
        assertEquals("深圳A股,0123456789,8000", String.join(",", (String[]) table.getData().get(1)));

        TradeLogins.choose(menu, "委托查询", "未到期回购");
        // The dialog showing before the query is kept for the check below.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ExtrasQuirys repos = Screens.next(menu, ExtrasQuirys.class, 5000);
        Screens.waitUntil("the repurchases", 8000, () -> !TradeLogins.busy());
        assertTrue(Screens.texts(repos).contains("未到期回购"));
        // Either no new dialog appeared or only a progress dialog, so the empty repurchase answer
        // brought no message.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == before || ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }
}
