package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.trade.IFundMenu;
import com.talvirex.lx.mobile.page.R;

import testsupport.Servers;
import testsupport.TradeLogins;

/** Exchange-listed funds (其他业务/场内基金 IFundMenu, ETF申赎, 实时申赎货币基金) against the replacement trade server. */
@RunWith(RobolectricTestRunner.class)
public class ListedFundTest {

    @Before
    @After
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    @Test
    public void parentFundIsSplitAndMergedBack() throws Exception {
        IFundMenu menu = FundScreens.menu("场内基金", IFundMenu.class);
        int parent = Servers.trade.account(TradeLogins.ACCOUNT).shares("163109");
        int a = Servers.trade.account(TradeLogins.ACCOUNT).shares("150022");
        FundMS split = FundScreens.open(menu, "基金分拆", FundMS.class);
        FundScreens.enter(split, R.id.fund_code_input, "163109");
        assertEquals("申万深成", FundScreens.text(split, R.id.available_input));
        assertEquals(String.valueOf(parent), FundScreens.filled(split, R.id.result_input));
        FundScreens.enter(split, R.id.amount_input, "2000");
        FundScreens.click(split, R.id.query_button);
        assertTrue(FundScreens.message(), FundScreens.message().contains("委托请求提交成功"));
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("70", Servers.trade.lastRequest("11116").get("1026"));
        assertEquals(parent - 2000, Servers.trade.account(TradeLogins.ACCOUNT).shares("163109"));
        assertEquals(a + 1000, Servers.trade.account(TradeLogins.ACCOUNT).shares("150022"));
        split.finish();

        FundMS merge = FundScreens.open(menu, "基金合并", FundMS.class);
        FundScreens.enter(merge, R.id.fund_code_input, "163109");
        FundScreens.enter(merge, R.id.amount_input, "2000");
        FundScreens.click(merge, R.id.query_button);
        assertTrue(FundScreens.message(), FundScreens.message().contains("委托请求提交成功"));
        assertEquals(parent, Servers.trade.account(TradeLogins.ACCOUNT).shares("163109"));
        assertEquals(a, Servers.trade.account(TradeLogins.ACCOUNT).shares("150022"));
    }
}
