/*
 * Walks the product mall as the trade user. The first child of the home screen's bottom frame
 * opens the category list, which is checked again after the activity is recreated. Each category
 * that is clicked opens an Activity_Serve_page. The class of its right-hand fragment shows the
 * category's kind, and its title bar names the category. Item rows open a further
 * Activity_Serve_page whose WebView content is read from Robolectric's shadow, which records the
 * last loadDataWithBaseURL call.
 */
package com.talvirex.lx.mobile.page.serve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.pagehome.Activity_PageHome_main;

import testsupport.Screens;
import testsupport.Shell;

/** The product mall from the bottom frame's product icon, its categories and product pages. */
@RunWith(RobolectricTestRunner.class)
public class ProductMallTest {

    @Test
    public void categoriesOpenProductPagesAndContents() throws Exception {
        // Child 0 of the bottom frame is the view whose click starts Activity_Serve_cpcs.
        Activity_PageHome_main home = ServicesTab.home(Shell.TRADE_USER);
        ((ViewGroup) home.findViewById(R.id.bottom)).getChildAt(0).performClick();
        Activity_Serve_cpcs mall = Screens.next(home, Activity_Serve_cpcs.class, 8000);
        Screens.waitUntil("the categories", 8000, () -> Screens.texts(mall).containsAll(Arrays.asList("资讯产品", "服务产品", "系统产品")));
        // turned, the mall is built again and shows its categories again
        Activity_Serve_cpcs turned = Robolectric.buildActivity(Activity_Serve_cpcs.class, mall.getIntent()).setup().recreate().get();
        Screens.waitUntil("the categories after turning", 8000, () -> Screens.texts(turned).contains("资讯产品"));
        // The list is taken from the first mall instance, not the recreated one, so every later
        // click starts from mall and each Screens.next call names mall.
        ListView categories = (ListView) mall.findViewById(R.id.list_id);

        // a "list" category: its items, then an item's content (1100.8, 1100.3); the list counts its header as row 0
        shadowOf(categories).performItemClick(1);
        Activity_Serve_page group = Screens.next(mall, Activity_Serve_page.class, 8000);
        // The fragment in fragment_fw_right_id tells the three category kinds apart:
        // ServeGroupFragment here, ServiceListFragment for the service category and
        // ProductTabFragment for a category without a link.
        assertEquals(ServeGroupFragment.class, group.getSupportFragmentManager().findFragmentById(R.id.fragment_fw_right_id).getClass());
        Screens.waitUntil("the items", 8000, () -> Screens.texts(group).containsAll(Arrays.asList("资讯套餐介绍", "新股申购提醒服务")));
        assertEquals("资讯产品", title(group));
        shadowOf((ListView) group.findViewById(R.id.list_zxgp)).performItemClick(1);
        Activity_Serve_page item = Screens.next(group, Activity_Serve_page.class, 8000);
        WebView text = (WebView) item.findViewById(R.id.webView1);
        // The content arrives through loadDataWithBaseURL, so the wait polls the shadow until a
        // call is recorded before its data is read.
        Screens.waitUntil("the content", 8000, () -> shadowOf(text).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("新股申购前一日短信提醒。"));
        assertTrue(Screens.texts(item).contains("新股申购提醒服务"));

        // the "sevice" category: the service products
        shadowOf(categories).performItemClick(2);
        Activity_Serve_page services = Screens.next(mall, Activity_Serve_page.class, 8000);
        assertEquals(ServiceListFragment.class, services.getSupportFragmentManager().findFragmentById(R.id.fragment_fw_right_id).getClass());
        // The joined text of the screen is searched rather than the list itself, so the name also
        // matches inside a longer text.
        Screens.waitUntil("the service products", 8000, () -> Screens.texts(services).toString().contains("每日晨报"));
        assertEquals("服务产品", title(services));

        // a category without a link: its sub-products as tabs, the first one's items, an item's content
        shadowOf(categories).performItemClick(3);
        Activity_Serve_page tabs = Screens.next(mall, Activity_Serve_page.class, 8000);
        assertEquals(ProductTabFragment.class, tabs.getSupportFragmentManager().findFragmentById(R.id.fragment_fw_right_id).getClass());
        Screens.waitUntil("the first tab's items", 8000, () -> Screens.texts(tabs).contains("Level-2行情说明"));
        // The page title and the sub-product tab names appear together among the screen's texts.
        assertTrue(Screens.texts(tabs).containsAll(Arrays.asList("系统产品", "行情产品", "交易产品")));
        shadowOf((ListView) tabs.findViewById(R.id.list_zxgp)).performItemClick(0);
        Activity_Serve_page tabItem = Screens.next(tabs, Activity_Serve_page.class, 8000);
        WebView tabText = (WebView) tabItem.findViewById(R.id.webView1);
        Screens.waitUntil("the tab item's content", 8000, () -> shadowOf(tabText).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(tabText).getLastLoadDataWithBaseURL().data.contains("十档行情与逐笔成交。"));
        // The item opened from a tab keeps the category's name as its title.
        assertEquals("系统产品", title(tabItem));
    }

    /**
     * The centred title bar text of a product page.
     */
    private static String title(Activity_Serve_page page) {
        return ((TextView) page.findViewById(R.id.textCenterView)).getText().toString();
    }
}
