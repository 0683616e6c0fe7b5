/*
 * Covers three service menu rows: favourites (row 3), the company intro (row 4) and investor
 * protection (row 5), each opened through ServicesTab.page as a trade user. The tests follow each
 * list to its detail page and check where the detail comes from. Favourites open the news
 * activity, while intro and investor-protection rows open further Activity_Serve_page instances
 * whose fragment in fragment_fw_right_id is asserted. The tests also check that the WebViewClient
 * on content pages claims tel: and trade: links and turns them into started activities. Those
 * started intents are read back from the page's shadow.
 */
package com.talvirex.lx.mobile.page.serve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.trade.TradeLogin;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.information.Activity_show_news;

import testsupport.Screens;
import testsupport.Shell;

/** Jobs 6 to 8 of the services: favourites (560.18), company intro, investor protection. */
@RunWith(RobolectricTestRunner.class)
public class ServicePagesTest {

    @Test
    public void favouriteOpensItsNews() throws Exception {
        // Row 3 of the service menu opens the favourites list.
        Activity_Serve_page list = ServicesTab.page(Shell.TRADE_USER, 3);
        Screens.waitUntil("the favourites", 8000, () -> Screens.texts(list).contains("平安银行：息差企稳"));
        assertTrue(Screens.texts(list).contains("示例证券研究所   2014-03-04 16:00"));
        // the pull-to-refresh list counts its header as row 0
        shadowOf((ListView) list.findViewById(R.id.list_id)).performItemClick(1);
        // A favourite opens the shared news activity, not a serve page, so the next activity is
        // looked up by that class.
        Activity_show_news news = Screens.next(list, Activity_show_news.class, 8000);
        WebView text = (WebView) news.findViewById(R.id.webView1);
        Screens.waitUntil("the news", 8000, () -> shadowOf(text).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("公司四季度净息差企稳回升"));
        // The news page shows the favourites title together with the article title, besides the
        // body in the WebView.
        assertTrue(Screens.texts(news).containsAll(Arrays.asList("我的收藏", "平安银行：息差企稳")));
    }

    @Test
    public void companyIntroPagesAndLinks() throws Exception {
        // Row 4 opens the company intro menu, whose items are present as soon as the page opens,
        // so no wait comes before this check.
        Activity_Serve_page intro = ServicesTab.page(Shell.TRADE_USER, 4);
        assertTrue(Screens.texts(intro).containsAll(Arrays.asList("公司介绍", "营业网点", "融资融券")));
        ListView menu = (ListView) intro.findViewById(R.id.list_id);

        // All three intro items are tapped from this one list and each page is taken from `intro`,
        // so the company, branches and margin pages are siblings, not a chain.
        shadowOf(menu).performItemClick(1);
        Activity_Serve_page company = Screens.next(intro, Activity_Serve_page.class, 8000);
        // The company text is shown by WebPageFragment, unlike the branch list and margin text
        // that follow.
        assertEquals(WebPageFragment.class, company.getSupportFragmentManager().findFragmentById(R.id.fragment_fw_right_id).getClass());
        WebView companyText = (WebView) company.findViewById(R.id.webView1);
        Screens.waitUntil("the company text", 8000, () -> shadowOf(companyText).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(companyText).getLastLoadDataWithBaseURL().data.contains("示例证券是一家综合类证券公司"));

        shadowOf(menu).performItemClick(2);
        Activity_Serve_page branches = Screens.next(intro, Activity_Serve_page.class, 8000);
        Screens.waitUntil("the branches", 8000, () -> Screens.texts(branches).containsAll(Arrays.asList("示例证券第一营业部", "示例证券第二营业部")));
        assertEquals("营业网点", title(branches));

        shadowOf(menu).performItemClick(3);
        Activity_Serve_page margin = Screens.next(intro, Activity_Serve_page.class, 8000);
        assertEquals("融资融券", title(margin));
        WebView marginText = (WebView) margin.findViewById(R.id.webView1);
        Screens.waitUntil("the margin text", 8000, () -> shadowOf(marginText).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(marginText).getLastLoadDataWithBaseURL().data.contains("融资融券是投资者向证券公司借入资金"));
        // Returning true means the page's WebViewClient handles the tel: link itself instead of
        // letting the WebView load it; the dial intent it starts is read next from the margin
        // page's shadow.
        assertTrue(shadowOf(marginText).getWebViewClient().shouldOverrideUrlLoading(marginText, "tel:4000000000"));
        // The dial intent carries the very tel: URI that was passed in, as the two checks below
        // show.
        Intent dial = shadowOf(margin).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4000000000"), dial.getData());
        // A trade: link is also claimed by the client, and it starts TradeLogin instead of a dial.
        assertTrue(shadowOf(marginText).getWebViewClient().shouldOverrideUrlLoading(marginText, "trade:margin"));
        assertEquals(TradeLogin.class.getName(), shadowOf(margin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void investorProtectionMenuListAndContent() throws Exception {
        Activity_Serve_page menu = ServicesTab.page(Shell.TRADE_USER, 5);
        assertTrue(Screens.texts(menu).containsAll(Arrays.asList("投资学苑", "重要提示", "相关链接")));
        // Row 3 of the investor-protection menu is the related-links entry, whose page title is
        // checked below.
        shadowOf((ListView) menu.findViewById(R.id.list_id)).performItemClick(3);
        Activity_Serve_page list = Screens.next(menu, Activity_Serve_page.class, 8000);
        // The related-links page lists its items through ProductListFragment, whose list view is
        // list_zxgp.
        assertEquals(ProductListFragment.class, list.getSupportFragmentManager().findFragmentById(R.id.fragment_fw_right_id).getClass());
        assertEquals("相关链接", title(list));
        Screens.waitUntil("the list", 8000, () -> Screens.texts(list).contains("投资者服务热线"));
        // The first link item sits at row 0 of list_zxgp.
        shadowOf((ListView) list.findViewById(R.id.list_zxgp)).performItemClick(0);
        Activity_Serve_page content = Screens.next(list, Activity_Serve_page.class, 8000);
        // The item's content uses NewsDetailFragment and keeps the parent's title, as the next
        // check shows.
        assertEquals(NewsDetailFragment.class, content.getSupportFragmentManager().findFragmentById(R.id.fragment_fw_right_id).getClass());
        assertEquals("相关链接", title(content));
        WebView text = (WebView) content.findViewById(R.id.webView1);
        Screens.waitUntil("the content", 8000, () -> shadowOf(text).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("客服电话"));
        // NewsDetailFragment's client handles tel: links the same way as the margin page, starting
        // a dial intent from the content page.
        assertTrue(shadowOf(text).getWebViewClient().shouldOverrideUrlLoading(text, "tel:4000000000"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(content).getNextStartedActivity().getAction());
    }

    /**
     * Reads the centre title bar text of a serve page.
     */
    private static String title(Activity_Serve_page page) {
        return ((TextView) page.findViewById(R.id.textCenterView)).getText().toString();
    }
}
