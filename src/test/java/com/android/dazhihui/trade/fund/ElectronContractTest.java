/*
 * Signs the cash product agreement through 电子签约, then signs an electronic contract through the
 * 电子合同 menu, lists it, ends it and reads the flow record. It reuses CashProductTest.sign, because
 * both lists lead to the same sign screen. Agreements are dropped before and after the test, so
 * the row counts asserted are only those this test creates.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.trade.ElectronContractMenu;
import com.android.dazhihui.trade.TradeMenu;

import testsupport.Screens;
import testsupport.Servers;
import testsupport.TradeLogins;

/** Electronic signing (其他业务/电子签约, ElectronSgin) and contracts (其他业务/电子合同, ElectronContractMenu). */
@RunWith(RobolectricTestRunner.class)
public class ElectronContractTest {

    @Before
    @After
    public void reset() throws Exception {
        TradeLogins.reset();
        Servers.trade.dropAgreements(TradeLogins.ACCOUNT);
    }

    @Test
    public void agreementAndContractAreSignedListedAndEnded() throws Exception {
        TradeMenu menu = (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        TradeLogins.choose(menu, "其他业务", "电子签约");
        // 电子签约 opens an ElectronSgin list, which the shared sign helper drives like a
        // CashBaoQuirys.
        ElectronSgin agreements = Screens.next(menu, ElectronSgin.class, 5000);
        assertEquals("签署成功，协议编号：XJXJ0001", CashProductTest.sign(agreements, "XJ0001"));
        agreements.finish();

        TradeLogins.choose(menu, "其他业务", "电子合同");
        ElectronContractMenu contracts = Screens.next(menu, ElectronContractMenu.class, 5000);
        CashBaoQuirys sign = FundScreens.open(contracts, "电子合同签署", CashBaoQuirys.class);
        // Four products must be offered for signing.
        assertEquals(4, FundScreens.rows(sign).size());
        assertEquals("签署成功，协议编号：HTLX0001", CashProductTest.sign(sign, "LX0001"));
        sign.finish();
        ElectronContractQuirys status = FundScreens.open(contracts, "电子合同状态查询", ElectronContractQuirys.class);
        List<String[]> rows = FundScreens.rows(status);
        assertArrayEquals(new String[] { "XJ0001", "星辰现金宝", "XJXJ0001" }, Arrays.copyOfRange(FundScreens.row(rows, 3, "XJXJ0001"), 1, 4));
        // Column 0 of the status row is the value the termination message quotes after "合同".
        String contract = FundScreens.row(rows, 3, "HTLX0001")[0];
        assertEquals("已签署", FundScreens.row(rows, 3, "HTLX0001")[5]);
        status.finish();

        ElectronContractQuirys end = FundScreens.open(contracts, "电子合同解约", ElectronContractQuirys.class);
        rows = FundScreens.rows(end);
        // Rows are matched on column 3, where both agreement numbers appear.
        FundScreens.tapRow(end, rows.indexOf(FundScreens.row(rows, 3, "HTLX0001")));
        FundScreens.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("合同" + contract + "已解约。", FundScreens.message());
        // Re-read after ending the contract: only the cash agreement signed first may remain.
        rows = FundScreens.rows(end);
        assertEquals(1, rows.size());
        assertEquals("XJXJ0001", rows.get(0)[3]);
        end.finish();
        ElectronContractQuirys flow = FundScreens.open(contracts, "电子合同流水查询", ElectronContractQuirys.class);
        rows = FundScreens.rows(flow);
        // The newest flow entry comes first and must be the termination; three entries exist in
        // all after the two signings and this termination.
        assertArrayEquals(new String[] { "解约", "LX0001", "星辰稳盈1号", "HTLX0001", contract }, Arrays.copyOfRange(rows.get(0), 2, 7));
        assertEquals(3, rows.size());
    }
}
