/*
 * Opens each list of the agreed repurchase menu through FundScreens and compares its rows with the
 * trade server's data. The rows helper opens a list, reads it and finishes it, so that every list
 * is opened fresh from the same menu. The open contracts list is kept open instead, so that its
 * date field can be checked and a tap on a row can lead to the detail screen.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.trade.AgreedRepurchaseMenu;
import com.android.dazhihui.trade.checksum.TradeHelper;

import testsupport.Screens;
import testsupport.TradeLogins;

/** The agreed repurchase (其他业务/约定购回, AgreedRepurchaseMenu): its six lists against the replacement trade server. */
@RunWith(RobolectricTestRunner.class)
public class AgreedRepurchaseTest {

    @Before
    @After
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    /**
     * Finishes the list after reading, so the next item is chosen from the menu again.
     */
    private static List<String[]> rows(AgreedRepurchaseMenu menu, String item) {
        AgreedRepurchaseQuirys list = FundScreens.open(menu, item, AgreedRepurchaseQuirys.class);
        List<String[]> rows = FundScreens.rows(list);
        list.finish();
        return rows;
    }

    @Test
    public void securitiesTermsAndContractsAreListed() throws Exception {
        AgreedRepurchaseMenu menu = FundScreens.menu("约定购回", AgreedRepurchaseMenu.class);
        List<String[]> securities = rows(menu, "标的证券查询");
        // The first of exactly two securities rows.
        assertArrayEquals(new String[] { "600519", "贵州茅台", "上海A股", "0.50", "215.93" }, securities.get(0));
        assertEquals(2, securities.size());
        assertArrayEquals(new String[] { "702", "约定购回30天", "30", "6.20" }, FundScreens.row(rows(menu, "品种信息查询"), 0, "702"));
        // Index 7 of each contract row holds the contract's state text, which differs per list.
        assertEquals("已购回", FundScreens.row(rows(menu, "购回合约查询"), 0, "8800002")[7]);
        assertEquals("已延期", FundScreens.row(rows(menu, "延期合约查询"), 0, "8800003")[7]);
        assertEquals("场外结算", FundScreens.row(rows(menu, "场外结算合约查询"), 0, "8800004")[7]);

        AgreedRepurchaseQuirys open = FundScreens.open(menu, "待购回合约查询", AgreedRepurchaseQuirys.class);
        // The start date field defaults to TradeHelper.getDateMinus30().
        assertEquals(TradeHelper.getDateMinus30(), FundScreens.text(open, com.talvirex.lx.mobile.page.R.id.start_date_edit));
        List<String[]> rows = FundScreens.rows(open);
        assertEquals(1, rows.size());
        assertArrayEquals(new String[] { "8800001", "600519", "贵州茅台", "1000", "107000.00" }, java.util.Arrays.copyOf(rows.get(0), 5));
        // Tapping a row opens TradeText with the contract's details.
        FundScreens.tapRow(open, 0);
        TradeText detail = Screens.next(open, TradeText.class, 5000);
        String text = Screens.texts(detail).toString();
        // The text is passed as the assert message, so a failure shows what the detail screen
        // held.
        assertTrue(text, text.contains("合约编号: 8800001") && text.contains("状态: 待购回"));
    }
}
