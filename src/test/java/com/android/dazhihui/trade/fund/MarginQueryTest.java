/*
 * Checks the margin queries against the test server's state. Each test first places orders through
 * MarEntrust3 so the queries have today's rows. It then opens each query and matches its |-joined
 * rows with has, which needs a whole-row regex match, or compares headers as the string
 * Arrays.toString builds. Tab screens are started by hand from the TabHost's current tab intent.
 * MarContrQue items are opened through contract, which clicks a list row and waits for the
 * MarginQuirys it opens. Amounts are read from TradeState and formatted with %.2f to match the
 * screens.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import com.android.dazhihui.trade.MarginMenu;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.talvirex.lx.mobile.page.R;

import testsupport.Screens;
import testsupport.TradeLogins;
import tradeserver.TradeState;

/**
 * The queries of MarginMenu's 综合查询 group (MarginQuirys 501-510, 7001-7007,
 * HoldQuiry, MarginTabHost, MarContrQue) and of 担保品划转撤单 (511), each with the columns the
 * login's column lists give its reply, over what the data file and a collateral buy leave on the
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class MarginQueryTest {
    private MarginMenu menu;

    @Before
    public void login() throws Exception {
        menu = MarginScreens.login();
    }

    @After
    public void close() throws Exception {
        MarginScreens.close();
    }

    private static TableLayoutTrade table(Activity screen) {
        return (TableLayoutTrade) screen.findViewById(R.id.result_table);
    }

    /** Opens the query and waits for its rows; returns them. */
    private List<String> query(String group, String item) {
        MarginQuirys screen = MarginScreens.open(menu, group, item, MarginQuirys.class);
        // Each call opens a new screen, so calling it twice for one item reads the server twice.
        return MarginScreens.rows(table(screen));
    }

    private static String headers(Activity screen) {
        // Arrays.toString gives "[a, b, …]" with a comma and a space between items, the form the
        // header assertions spell out.
        return Arrays.toString(table(screen).getHeaders());
    }

    /** Taps the tab's label and starts the query the tab then shows, with the tab's intent. */
    private static MarginQuirys tab(MarginTabHost host, String label) {
        find(host.getWindow().getDecorView(), label).performClick();
        // The click changes the current tab; its spec and the intent behind it are read through
        // Robolectric's shadows.
        TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(host.tabHost)).getCurrentTabSpec();
        Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
        MarginQuirys query = Screens.start(MarginQuirys.class, intent);
        // The wait needs both an idle login helper and at least one row, so a tab whose reply is
        // empty never meets it.
        Screens.waitUntil(label, 8000, () -> !TradeLogins.busy() && table(query).getDataLen() > 0);
        return query;
    }

    private static View find(View view, String text) {
        // Searches depth first, children in index order: the first TextView whose whole text
        // equals the label wins, and null comes back if none does, which makes the caller's click
        // throw.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean has(List<String> rows, String regex) {
        for (String row : rows) {
            // String.matches needs the whole row to match, so the patterns spell out every column
            // or end with .*.
            if (row.matches(regex)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void ordersDealsAndMoney() throws Exception {
        TradeState.Account account = MarginScreens.account();
        MarEntrust3 buy = MarginScreens.open(menu, "担保品交易", "担保品买入", MarEntrust3.class);
        MarginScreens.lookUp(buy, "600000");
        MarginScreens.order(buy, "您确认买入吗？", "11.41", "100");
        // The buy of 100 at 11.41 fills at once, giving today's order, deal and money rows, all
        // tied to this order number.
        String number = MarginScreens.lastOrder().get("1042");

        List<String> rows = query("综合查询", "当日委托");
        assertTrue(rows.toString(), has(rows, "\\d{6}\\|600000\\|浦发银行\\|担保品买入\\|11.41\\|100\\|100\\|已成\\|" + number + "\\|E123456789"));
        rows = query("综合查询", "当日成交");
        // The deal's amount is 11.41 × 100 = 1141.00; \\w+ stands for the column after it, which
        // is not checked.
        assertTrue(rows.toString(), has(rows, "\\d{6}\\|600000\\|浦发银行\\|担保品买入\\|11.41\\|100\\|1141.00\\|\\w+\\|" + number));
        // The history queries run over the last 30 days: the data file's buy of ten days ago and today's.
        rows = query("综合查询", "历史委托");
        assertTrue(rows.toString(), has(rows, "\\d{8}\\|\\d{6}\\|600036\\|招商银行\\|买入\\|11.50\\|1000\\|1000\\|已成\\|1007"));
        assertTrue(rows.toString(), has(rows, ".*\\|600000\\|浦发银行\\|担保品买入\\|.*\\|" + number));
        rows = query("综合查询", "历史成交");
        assertTrue(rows.toString(), has(rows, "\\d{8}\\|\\d{6}\\|600036\\|招商银行\\|买入\\|11.50\\|1000\\|11500.00\\|1007"));
        rows = query("综合查询", "资金流水");
        // The data file's buy is 1000 at 11.50, so 11500.00 appears as the amount and -11500.00 as
        // the money flow, with a balance of 100000.00 after it.
        assertTrue(rows.toString(), has(rows, "\\d{8}\\|\\d{6}\\|证券买入\\|600036\\|招商银行\\|1000\\|11.50\\|-11500.00\\|100000.00"));
        assertTrue(rows.toString(), has(rows, ".*\\|600000\\|浦发银行\\|100\\|11.41\\|-1141.00\\|.*"));
        rows = query("综合查询", "交割单");
        assertTrue(rows.toString(), has(rows, "\\d{8}\\|证券买入\\|600036\\|招商银行\\|1000\\|11.50\\|11500.00\\|-11500.00\\|100000.00"));

        rows = query("综合查询", "资金查询");
        // The credit account has a single currency row, with its balance and available cash
        // formatted to two decimals.
        assertEquals(1, rows.size());
        assertTrue(rows.toString(), rows.get(0).startsWith(String.format("人民币|%.2f|%.2f|", account.cash("0"), account.availableCash("0"))));
        rows = query("综合查询", "股份查询");
        // Market value is built as holding × 11.41 to two decimals, so the last price must still
        // be 11.41.
        assertTrue(rows.toString(), has(rows, "600000\\|浦发银行\\|" + account.shares("600000") + "\\|" + account.availableShares("600000")
                + "\\|[\\d.]+\\|11.41\\|" + String.format("%.2f", account.shares("600000") * 11.41) + "\\|[\\d.]+\\|E123456789\\|上海A股"));

        HoldQuiry hold = MarginScreens.open(menu, "综合查询", "资金股份", HoldQuiry.class);
        TableLayoutTrade holdings = (TableLayoutTrade) hold.findViewById(R.id.funkstock_tableLayout);
        // The holdings table and the funds text fill separately, so the test waits for both.
        Screens.waitUntil("the funds and holdings", 8000, () -> holdings.getDataLen() > 0
                && ((TextView) hold.findViewById(R.id.balance_text)).getText().length() > 0);
        String funds = ((TextView) hold.findViewById(R.id.balance_text)).getText().toString();
        assertTrue(funds, funds.contains(String.format("资金余额: %.2f\n可用资金: %.2f\n", account.cash("0"), account.availableCash("0"))));
        assertTrue(MarginScreens.rows(holdings).toString(), has(MarginScreens.rows(holdings), "600000\\|浦发银行\\|" + account.shares("600000") + "\\|.*"));
        // 美元: no funds, no holdings.
        hold.findViewById(R.id.funkstock_doller_button).performClick();
        // The dollar tab counts as done once the helper is idle and the table is empty; the funds
        // box then shows -无记录-.
        Screens.waitUntil("the dollar tab", 8000, () -> !TradeLogins.busy() && holdings.getDataLen() == 0);
        assertEquals("-无记录-", ((TextView) hold.findViewById(R.id.balance_text)).getText().toString());
    }

    @Test
    public void creditPositionsAndSecurities() throws Exception {
        TradeState.Account account = MarginScreens.account();
        // A short sale of 100 600000 closed by buying them back: a closed short contract and two debt flows.
        MarEntrust3 sell = MarginScreens.open(menu, "信用交易", "融券卖出", MarEntrust3.class);
        MarginScreens.lookUp(sell, "600000");
        MarginScreens.order(sell, "您确认卖出吗？", "11.41", "100");
        String contract = MarginScreens.lastOrder().get("1042");
        MarEntrust3 back = MarginScreens.open(menu, "信用交易", "买券还券", MarEntrust3.class);
        MarginScreens.lookUp(back, "600000");
        MarginScreens.order(back, "您确认买入吗？", "11.41", "100");

        // 资产负债查询: the three tabs run MarginQuirys 505, 506 and 507 (Robolectric's TabHost starts
        // no tab content: each is started with its tab's intent).
        MarginTabHost host = MarginScreens.open(menu, "综合查询", "资产负债查询", MarginTabHost.class);
        MarginQuirys assets = tab(host, "资产负债");
        assertEquals("[维持担保比例, 总资产, 总负债, 资金余额, 可用资金, 证券市值, 融资负债, 融券市值, 融券卖出资金, 融资可用额度, 融券可用额度, 总盈亏]", headers(assets));
        // Financing debt is formatted as the screen shows it. The assets row must carry it in the
        // 融资负债 column, after cash, available cash and securities value.
        String debt = String.format("%.2f", account.financingDebt());
        assertTrue(MarginScreens.rows(table(assets)).toString(), has(MarginScreens.rows(table(assets)),
                "[\\d.]+%\\|[\\d.]+\\|[\\d.]+\\|" + String.format("%.2f\\|%.2f", account.cash("0"), account.availableCash("0"))
                + "\\|[\\d.]+\\|" + debt + "\\|.*"));
        List<String> rows = MarginScreens.rows(table(tab(host, "融资负债")));
        // The date of contract 1001 is taken from the first row's second column, so the check
        // holds only while that date matches contract 1001's. The rest is 1000 at 11.50 =
        // 11500.00.
        assertTrue(rows.toString(), rows.contains("1001|" + rows.get(0).split("\\|")[1] + "|600036|招商银行|1000|11500.00|11500.00|12.00|500.00|未了结"));
        rows = MarginScreens.rows(table(tab(host, "融券负债")));
        assertTrue(rows.toString(), has(rows, "1002\\|\\d{8}\\|000001\\|平安银行\\|500\\|\\d+\\|[\\d.]+\\|[\\d.]+\\|[-\\d.]+\\|未了结"));
        // The short contract closed above no longer appears among the open short debts.
        assertTrue(rows.toString(), !rows.toString().contains(contract + "|"));

        // 合约查询: open and closed financing and short contracts.
        MarContrQue contracts = MarginScreens.open(menu, "综合查询", "合约查询", MarContrQue.class);
        assertEquals("[合约查询, 未平仓融资查询, 未平仓融券查询, 已平仓融资查询, 已平仓融券查询]", Screens.texts(contracts).toString());
        // MarContrQue's texts start with its title, so list row 3 is 已平仓融券查询; row 2 is the closed
        // financing query and row 0 the open one.
        MarginQuirys closed = contract(contracts, 3);
        assertEquals("已平仓融券查询", Screens.texts(closed).get(0));
        assertTrue(MarginScreens.rows(table(closed)).toString(), has(MarginScreens.rows(table(closed)),
                contract + "\\|\\d{8}\\|\\d{8}\\|600000\\|浦发银行\\|100\\|0.00\\|已了结"));
        assertEquals("[合约编号, 发生日期, 了结日期, 证券代码, 证券名称, 融资数量, 融资金额, 状态]", headers(contract(contracts, 2)));
        assertTrue(MarginScreens.rows(table(contract(contracts, 0))).toString().contains("1001|"));

        // 查询合同 (12242) with the columns of its reply 12243.
        MarginQuirys all = MarginScreens.open(menu, "综合查询", "查询合同", MarginQuirys.class);
        assertEquals("[合约编号, 合约类型, 发生日期, 证券代码, 证券名称, 数量, 金额, 状态]", headers(all));
        rows = MarginScreens.rows(table(all));
        assertTrue(rows.toString(), has(rows, "1001\\|融资\\|\\d{8}\\|600036\\|招商银行\\|1000\\|11500.00\\|未了结"));
        // The same closed contract appears in 查询合同 with 0 shares and 0.00.
        assertTrue(rows.toString(), has(rows, contract + "\\|融券\\|\\d{8}\\|600000\\|浦发银行\\|0\\|0.00\\|已了结"));

        rows = query("综合查询", "负债变动流水");
        assertTrue(rows.toString(), has(rows, "\\d{8}\\|\\d{6}\\|融券卖出\\|600000\\|浦发银行\\|100\\|1141.00\\|[\\d.]+"));
        // The short sale and the buy to return leave two debt flows: +1141.00 and -1141.00.
        assertTrue(rows.toString(), has(rows, "\\d{8}\\|\\d{6}\\|偿还融券\\|600000\\|浦发银行\\|100\\|-1141.00\\|[\\d.]+"));

        rows = query("综合查询", "融券券源查询");
        assertTrue(rows.toString(), rows.contains("600036|招商银行|30000|上海A股"));
        rows = query("综合查询", "担保品证券查询");
        assertTrue(rows.toString(), rows.contains("300059|东方财富|0.50|1.00|1.00|深圳A股"));
        rows = query("标的证券查询", "可融资标的");
        assertTrue(rows.toString(), rows.contains("000858|五粮液|深圳A股|0.60|允许|正常|21.11"));
        rows = query("标的证券查询", "可融券标的");
        assertTrue(rows.toString(), has(rows, "000001\\|平安银行\\|深圳A股\\|0.60\\|允许\\|正常\\|\\d+"));
        // 000858 is listed for financing but not for short sale.
        assertTrue(rows.toString(), !rows.toString().contains("五粮液"));

        // One security looked up by code: its row shows as text.
        MarginQuirys collateral = MarginScreens.open(menu, "综合查询", "担保品证券查询", MarginQuirys.class);
        ((EditText) collateral.findViewById(R.id.bottomEdit)).setText("601318");
        // Querying a single code replaces the list with a TradeText screen of label and value
        // pairs, separated by tabs and newlines; trim drops the padding around them.
        collateral.findViewById(R.id.bottom_button).performClick();
        TradeText text = Screens.next(collateral, TradeText.class, 8000);
        assertEquals("证券代码:\t601318\n证券名称:\t中国平安\n折算率:\t0.65\n融资保证金比例:\t0.60\n融券保证金比例:\t0.70\n交易所:\t上海A股",
                ((TextView) text.findViewById(R.id.trade_text)).getText().toString().trim());
    }

    /** Clicks the row of MarContrQue's list and returns the query it opens, once answered. */
    private static MarginQuirys contract(MarContrQue list, int row) {
        ListView view = (ListView) list.findViewById(R.id.listview);
        // performItemClick gets the visible child at the position, the position itself, and the
        // same number as row id. getChildAt counts only laid-out children, so this works while
        // every row is on screen.
        view.performItemClick(view.getChildAt(row), row, row);
        MarginQuirys query = Screens.next(list, MarginQuirys.class, 5000);
        // The wait checks only that the helper is idle, so a query with no rows still returns.
        Screens.waitUntil("the contracts", 8000, () -> !TradeLogins.busy());
        return query;
    }
}
