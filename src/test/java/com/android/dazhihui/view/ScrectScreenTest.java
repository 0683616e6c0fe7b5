/*
 * Opens ScrectScreen in display mode and checks every text it shows, in order: the addresses of
 * the running quote and trade test servers, then the backup address, port, version, date and the
 * close button. The registration row is expected to be hidden, and the close button finishes the
 * screen.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.talvirex.lx.mobile.page.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.QuoteApp;
import testsupport.Screens;
import testsupport.Servers;

/**
 * The server and registration information (ScrectScreen without "updata"). Nothing in the app opens
 * it, so the test opens it by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrectScreenTest {

    @Test
    public void showsTheAddressesOfTheSessionAndTheVersion() throws Exception {
        CashRankingScreen ranking = QuoteApp.ranking();
        // With updata false the screen only displays the values; SettingsTest opens it with true
        // to edit the port.
        ScrectScreen screen = Screens.start(ScrectScreen.class, new Intent(ranking, ScrectScreen.class).putExtra("updata", false));
        assertEquals("[服务器信息, 行情地址, " + Servers.quote.address() + ", 交易地址, " + Servers.trade.address()
                + ", 备用地址, 203.0.113.5:12346, 端口, 8669, 版本, 1.0, 日期, 2014-08-08, 返回]", Screens.texts(screen).toString());
        // the registration row is filled, then hidden, as the code does
        assertEquals(View.GONE, screen.findViewById(R.id.registrationRow).getVisibility());
        screen.findViewById(R.id.closeButton).performClick();
        assertEquals(true, screen.isFinishing());
    }
}
