package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.trade.FundMenu;
import com.talvirex.lx.mobile.page.R;

import testsupport.Servers;
import testsupport.TradeLogins;

/** Open-end funds (其他业务/开放基金, FundMenu) against the replacement trade server. */
@RunWith(RobolectricTestRunner.class)
public class OpenFundTest {

    @Before
    @After
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    @Test
    public void fundInfoListsTheFundsOfTheServer() throws Exception {
        FundMenu menu = FundScreens.menu("开放基金", FundMenu.class);
        FundInfo info = FundScreens.open(menu, "基金信息", FundInfo.class);
        List<String[]> rows = FundScreens.rows(info);
        assertEquals("基金代码", FundScreens.headers(info)[0]);
        assertArrayEquals(new String[] { "110020", "易方达沪深300", "1.0012", "正常开放", "4", "1000.00", "易方达基金管理有限公司" },
                FundScreens.row(rows, 0, "110020"));
        assertEquals(5, rows.size());
    }

    @Test
    public void purchaseOfARiskierFundIsHeldAfterTheConfirmation() throws Exception {
        FundMenu menu = FundScreens.menu("开放基金", FundMenu.class);
        FundEntrust form = FundScreens.open(menu, "基金申购", FundEntrust.class);
        FundScreens.enter(form, R.id.fund_code_edit, "110020");
        FundScreens.settle();
        assertEquals("易方达沪深300", FundScreens.text(form, R.id.fund_name_text));
        assertEquals("1.0012", FundScreens.text(form, R.id.net_value_text));
        assertEquals("1000.00", FundScreens.text(form, R.id.fund_limit_text));
        double available = Servers.trade.account(TradeLogins.ACCOUNT).availableCash("0");
        FundScreens.enter(form, R.id.amount_edit, "2000");
        FundScreens.click(form, R.id.submit_button);
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(FundScreens.message(), FundScreens.message().contains("风险等级高于您的风险承受能力"));
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(FundScreens.message(), FundScreens.message().contains("委托请求提交成功"));
        Map<String, String> sent = Servers.trade.lastRequest("11900");
        assertEquals("1", sent.get("1515"));
        List<Map<String, String>> orders = Servers.trade.account(TradeLogins.ACCOUNT).fundOrders();
        Map<String, String> order = orders.get(orders.size() - 1);
        assertEquals("110020", order.get("1090"));
        assertEquals("2000.00", order.get("1093"));
        assertEquals("已报", order.get("1043"));
        assertEquals(available - 2000, Servers.trade.account(TradeLogins.ACCOUNT).availableCash("0"), 0.001);
    }

    @Test
    public void purchaseAmountsAreChecked() throws Exception {
        FundMenu menu = FundScreens.menu("开放基金", FundMenu.class);
        FundEntrust form = FundScreens.open(menu, "基金申购", FundEntrust.class);
        FundScreens.enter(form, R.id.fund_code_edit, "110022");
        FundScreens.click(form, R.id.submit_button);
        assertEquals("　　基金代码和金额都必须填写。", FundScreens.message());
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        int orders = Servers.trade.account(TradeLogins.ACCOUNT).fundOrders().size();
        FundScreens.enter(form, R.id.amount_edit, "500");
        FundScreens.click(form, R.id.submit_button);
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("委托金额不能低于最低金额1000.00元。", FundScreens.message());
        assertEquals(orders, Servers.trade.account(TradeLogins.ACCOUNT).fundOrders().size());
    }
}
