/*
 * Drives the app from the ranking screen into the minute screen of SZ000858 and checks two web
 * pages. Picking the first menu entry loads a stock-specific page into the minute screen's own
 * visible web view. Picking the fourth entry opens a separate BrowserScreen whose web view loads a
 * fixed page. Both URLs are read back from Robolectric's shadow, which records the last URL given
 * to a web view.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.android.dazhihui.DzhHelper;
import com.talvirex.lx.mobile.page.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Screens;

/** The web pages of a stock (F10 in the minute screen's own web view, expert live in BrowserScreen): the URL each is given. */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {

    @Test
    public void f10AndExpertPagesAreGivenTheStocksUrls() throws Exception {
        CashRankingScreen ranking = StockScreens.ranking();
        DzhHelper.openStockMinute(ranking, "SZ000858");
        MinuteScreen minute = StockScreens.loaded(Screens.next(ranking, MinuteScreen.class, 5000));

        assertEquals("F10", StockScreens.menu(minute, 1));
        WebView web = (WebView) minute.findViewById(R.id.web_view);
        // 0 is View.VISIBLE, so the F10 page shows in place rather than in a new screen.
        assertEquals(0, web.getVisibility());
        assertEquals("http://portal.example/wap/news/stock/SZ/000858/trader-index.html", shadowOf(web).getLastLoadedUrl());

        assertEquals("专家直播", StockScreens.menu(minute, 3));
        BrowserScreen browser = Screens.next(minute, BrowserScreen.class, 5000);
        assertEquals("http://portal.example/wap/html/1/market/zbxw/1.html",
                shadowOf((WebView) browser.findViewById(R.id.wap)).getLastLoadedUrl());
    }
}
