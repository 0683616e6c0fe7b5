/*
 * Buys and sells stocks on the order screen and checks what the server recorded. The static
 * helpers open the screen, look up a code, fill and submit the form, confirm the dialog and fetch
 * the last order; CapitalandHoldingTableTest uses closeScreens for its teardown as well. Each step
 * waits for the replies it depends on, because quote, funds and results arrive on background
 * replies. On teardown, screens are destroyed before resting orders are cancelled and the login is
 * reset.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.TradeMenu;
import com.talvirex.lx.mobile.page.R;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.TradeLogins;
import tradeserver.TradeState;

/** Job: buy and sell a stock (EntrustNew: 11102 lookup, 11110 largest quantity, 11116 order after the confirm dialog). */
@RunWith(RobolectricTestRunner.class)
public class EntrustNewTest {

    @Before
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    @After
    public void close() throws Exception {
        closeScreens();
        // Orders left resting hold cash or shares; cancelling them keeps the account's available
        // amounts unchanged for later tests.
        Servers.trade.cancelOpenOrders(TradeLogins.ACCOUNT);
        TradeLogins.reset();
    }

    /** Destroys the test's screens as the system does, so that their watcher threads end (EntrustNew.PriceWatcher). */
    public static void closeScreens() {
        // Iterates over a copy of the stack, so screens can be destroyed while they are walked.
        for (Object screen : GlobalState.windowStack.toArray()) {
            ShadowInstrumentation.getInstrumentation().callActivityOnDestroy((WindowsManager) screen);
        }
    }

    /** Opens the item of 委托下单; the buy screen is ready once it shows the funds (11104). */
    static EntrustNew open(TradeMenu menu, String item) {
        TradeLogins.choose(menu, "委托下单", item);
        EntrustNew screen = Screens.next(menu, EntrustNew.class, 5000);
        TextView funds = (TextView) screen.findViewById(R.id.available_funds);
        // A screen that does not show the funds view is ready at once; otherwise the wait ends
        // when the funds reply has filled it.
        Screens.waitUntil("the funds", 8000, () -> funds.getVisibility() != View.VISIBLE || funds.getText().length() > 0);
        return screen;
    }

    static EntrustNew open(String item) throws Exception {
        return open((TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD), item);
    }

    /** Types the code and waits for the quote and the largest quantity. */
    static void lookUp(EntrustNew screen, String code) {
        ((EditText) screen.findViewById(R.id.code_input)).setText(code);
        TextView max = (TextView) screen.findViewById(R.id.available_value);
        // The largest quantity is filled last by a reply, so a non-empty text marks the lookup as
        // done.
        Screens.waitUntil("the quote and largest quantity", 8000, () -> max.getText().length() > 0);
    }

    /** Fills price and quantity, presses the button and returns the confirm dialog. */
    static AlertDialog submit(EntrustNew screen, String price, String quantity) {
        ((EditText) screen.findViewById(R.id.price_input)).setText(price);
        ((EditText) screen.findViewById(R.id.quantity_input)).setText(quantity);
        screen.findViewById(R.id.submit_button).performClick();
        // The newest alert dialog after the click is the confirmation dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Confirms the dialog and returns the message of the result dialog. */
    static String confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait needs both a different dialog and no pending request, so the message read is
        // the server's result and not the confirmation.
        Screens.waitUntil("the result", 8000,
                () -> ShadowAlertDialog.getLatestAlertDialog() != dialog && !TradeLogins.busy());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static Map<String, String> lastOrder(TradeState.Account account) {
        List<Map<String, String>> orders = account.orders();
        // Orders are appended, so the last one is the order just placed; this throws if there are
        // none.
        return orders.get(orders.size() - 1);
    }

    /** Buy below the last price: the book shows, the order rests with its cash held, the contract is shown. */
    @Test
    public void buyRestsWithCashHeld() throws Exception {
        EntrustNew buy = open("委托买入");
        TradeState.Account account = Servers.trade.account(TradeLogins.ACCOUNT);
        double cash = account.availableCash("0");
        lookUp(buy, "600000");
        List<String> texts = Screens.texts(buy);
        assertTrue(texts.toString(), texts.contains("浦发银行"));
        assertEquals("11.42", ((TextView) buy.findViewById(R.id.ask1_price)).getText().toString());
        assertEquals("11.41", ((TextView) buy.findViewById(R.id.bid1_price)).getText().toString());
        assertEquals("11.42", ((EditText) buy.findViewById(R.id.price_input)).getText().toString());
        // The largest quantity is rounded down to whole lots of 100, e.g. cash 100000 at 11.42
        // gives 8756.6, which becomes 87 lots and then 8700.
        assertEquals(String.valueOf((long) (cash / 11.42 / 100) * 100),
                ((TextView) buy.findViewById(R.id.available_value)).getText().toString());

        // 11.00 is below the ask of 11.42, so the order rests; 1000 shares times 11.00 holds 11000
        // of cash, the amount checked below.
        AlertDialog dialog = submit(buy, "11.00", "1000");
        assertEquals("您确认买入吗？", shadowOf(dialog).getTitle().toString());
        String result = confirm(dialog);
        Map<String, String> order = lastOrder(account);
        assertEquals("　　委托请求提交成功。合同号为：" + order.get("1042"), result);
        assertEquals("已报", order.get("1043"));
        assertEquals("600000", order.get("1036"));
        // A tolerance of 0.001 absorbs floating-point error in the cash subtraction.
        assertEquals(cash - 11000, account.availableCash("0"), 0.001);
    }

    /** Sell above the last price: the order rests with its shares held; an unknown code gets the server's text. */
    @Test
    public void sellRestsWithSharesHeldAndUnknownCodeRefused() throws Exception {
        EntrustNew sell = open("委托卖出");
        TradeState.Account account = Servers.trade.account(TradeLogins.ACCOUNT);
        int available = account.availableShares("600036");
        lookUp(sell, "600036");
        // On the sell side the largest quantity equals the account's available shares.
        assertEquals(String.valueOf(available), ((TextView) sell.findViewById(R.id.available_value)).getText().toString());
        String result = confirm(submit(sell, "12.50", "500"));
        Map<String, String> order = lastOrder(account);
        assertEquals("　　委托请求提交成功。合同号为：" + order.get("1042"), result);
        assertEquals("卖出", order.get("1027"));
        assertEquals(available - 500, account.availableShares("600036"));

        ((EditText) sell.findViewById(R.id.code_input)).setText("999999");
        TextView name = (TextView) sell.findViewById(R.id.stock_name);
        Screens.waitUntil("the refusal", 8000, () -> name.getText().toString().equals("无此股票"));
        assertEquals("无此证券代码。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A quantity over the largest one: the confirm dialog warns, and the server refuses the order. */
    @Test
    public void quantityOverMaximumWarnedAndRefused() throws Exception {
        EntrustNew buy = open("委托买入");
        TradeState.Account account = Servers.trade.account(TradeLogins.ACCOUNT);
        int orders = account.orders().size();
        lookUp(buy, "600519");
        // 100000 shares at 215.00 is far beyond the available cash, so the confirmation carries
        // the warning.
        AlertDialog dialog = submit(buy, "215.00", "100000");
        assertTrue(shadowOf(dialog).getMessage().toString().contains("买入的数量大于最大可买数量，\n交易可能不会成功。"));
        assertEquals("可用资金不足。", confirm(dialog));
        // The order request 11116 still carries the full quantity, which shows the client forwards
        // it unchanged and the refusal comes from the server.
        assertEquals("100000", Servers.trade.lastRequest("11116").get("1040"));
        assertEquals(orders, account.orders().size());
    }
}
