/*
 * Checks that TradeBrowser.open, given the trade menu and a URL, starts the browser activity. Its
 * WebView must have last loaded exactly that URL and have JavaScript enabled. The single reset
 * method runs both before and after the test.
 */
package com.android.dazhihui.trade.fund;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.trade.TradeMenu;
import com.talvirex.lx.mobile.page.R;

import testsupport.Screens;
import testsupport.TradeLogins;

/** TradeBrowser.open hands the caller's URL to the screen, whose WebView loads it. */
@RunWith(RobolectricTestRunner.class)
public class TradeBrowserTest {

    @Before
    @After
    public void reset() throws Exception {
        TradeLogins.reset();
    }

    @Test
    public void opensTheUrlItIsGiven() throws Exception {
        TradeMenu menu = (TradeMenu) TradeLogins.login(TradeLogins.ACCOUNT, TradeLogins.PASSWORD);
        // Robolectric's WebView shadow only records the URL it is asked to load, so nothing needs
        // to answer at this address.
        String url = "http://127.0.0.1:9/help/index.html";
        TradeBrowser.open(menu, url);
        TradeBrowser browser = Screens.next(menu, TradeBrowser.class, 5000);
        WebView web = (WebView) browser.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(true, web.getSettings().getJavaScriptEnabled());
    }
}
