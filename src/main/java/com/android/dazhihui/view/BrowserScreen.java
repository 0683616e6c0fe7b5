/*
 * Shows the web page given in the "nexturl" intent extra in a WebView, with a thin progress bar
 * above it and the shared bottom frame and task bar. onPreCreate stores the page area in
 * GlobalState.browserRect, and setupViews and onConfigurationChanged size the WebView from it.
 * URLs starting with one fixed prefix get a full-screen view with the title, task bar and bottom
 * frame hidden. Back walks the WebView history before leaving, and bottom-frame ids open the other
 * market screens.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.StockConstants;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.PopupMenu;
import com.android.dazhihui.chart.ProgressBarView;
import com.android.dazhihui.net.Response;
import com.talvirex.lx.mobile.page.R;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.LXBottomFrame;
import com.android.dazhihui.widget.TaskBar;

public class BrowserScreen extends WindowsManager
{
    WebView webView;
    String url = "";
    ProgressBarView pageView;
    private FrameLayout container;
    private PopupMenu bottomMenu = null;     //底部按钮

    /**
     * Refreshing reloads the current page instead of sending a request.
     */
    public void initPopup()
    {
        webView.reload();
    }

    /**
     * Loads the stored url after passing it through Functions.buildSignedUrl, while setupViews
     * loads the raw url.
     */
    public void loadCurrentUrl()
    {
        if (this.url != null)
        {
            String nextUrl = Functions.buildSignedUrl(this.url);
            webView.loadUrl(nextUrl);
        }
    }

    @Override
    public void setupViews()
    {
        pageId = 6000;
        setContentView(R.layout.browser_layout);
        bottomMenu = new PopupMenu(this, 2, StockConstants.shortMenuIcons, StockConstants.shortMenuNames);
        this.url = getIntent().getExtras().getString("nexturl");
        this.setFatherLayout(findViewById(R.id.web_layout));
        CustomTitle stockListTitle = (CustomTitle) findViewById(R.id.wap_title);

        container = (FrameLayout) findViewById(R.id.wap_container);
        pageView = new ProgressBarView(this);
        container.addView(pageView);

        webView = (WebView) findViewById(R.id.wap);

        // Height and top margin come from browserRect, so onPreCreate must run before this.
        int height = GlobalState.browserRect.getHeight();
        int top = GlobalState.browserRect.getTop();
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        rp.setMargins(0, top, 0, 0);
        webView.setLayoutParams(rp);

        // 取消滚动条白边效果
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // 设置WebView可触摸放大缩小
        webView.loadUrl(this.url);
        // Color 0 is fully transparent ARGB, so whatever is behind the WebView shows through.
        webView.setBackgroundColor(0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        // Both clients receive this screen.
        webView.setWebViewClient(new BrowserWebViewClient(this));
        webView.setWebChromeClient(new BrowserChromeClient(this));

        LXBottomFrame bottomFrame = (LXBottomFrame)findViewById( R.id.wap_bottom_frame);
        TaskBar taskBar = (TaskBar) findViewById( R.id.wap_taskBar );
        taskBar.setLeftId(-1);
        taskBar.setRightId(5);
        // The shared progress value starts at 0 for each new page.
        GlobalState.browserProgress = 0;

        // URLs with this prefix hide the title, task bar and bottom frame, let the WebView fill
        // its parent, and draw the bar topMargin higher than in the normal layout.
        if (this.url.startsWith("http://portal.example/market/register"))
        {
            taskBar.setVisibility(View.GONE);
            stockListTitle.setVisibility(View.GONE);
            bottomFrame.setVisibility(View.GONE);
            webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
            pageView.setRect(new ScreenRect(GlobalState.browserRect.left, GlobalState.browserRect.top - GlobalState.topMargin, GlobalState.browserRect.width, 6));
        }
        else
        {
            // In the normal layout the bar is 6 pixels high across the width of browserRect, at
            // its top.
            pageView.setRect(new ScreenRect(GlobalState.browserRect.left, GlobalState.browserRect.top, GlobalState.browserRect.width, 6));
        }

        pageView.start();
    }

    @Override
    public void initData() {
        // Does nothing until setupViews has created the bar; postInvalidate may be called off the
        // UI thread.
        if (pageView != null)
        {
            this.pageView.postInvalidate();
        }
    }

    @Override
    public void releaseResources()
    {

    }

    @Override
    public void handleMenuItem(int id)
    {

    }

    @Override
    public void buildMenu(Menu menu)
    {

    }

    @Override
    public void onPageChanged(int id)
    {
        switch (id)
        {
            case 0:
            {
                finishAllExcept(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                launchScreenWithBundle(StockListScreen.class, bundle);
                break;
            }
            case 1:
            {
                finishAllExcept(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 4052);
                launchScreenWithBundle(FiveMinuteListScreen.class, bundle);
                break;
            }

            case 2:
            {
                finishAllExcept(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 4100);
                launchScreenWithBundle(FutruesScreen.class, bundle);
                break;
            }

            case 3:
            {
                finishAllExcept(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 2601);
                bundle.putBoolean("isStock", true);
                launchScreenWithBundle(FundListScreen.class, bundle);
                break;
            }

            case 4:
            {
                if (Functions.openNewsIfAllowed(1, this)) {
                    finishAllExcept(1000);
                    Bundle bundle = new Bundle();
                    bundle.putInt("screenId", 5002);
                    launchScreenWithBundle(WorldMarketScreen.class, bundle);
                }
                break;
            }

            case 5:
            {
                finishAllExcept(1000);
                launchScreen(HKMarketScreen.class);
                break;
            }
            case 6:
            {
                finishAllExcept(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 20013);
                launchScreenWithBundle(BondScreen.class, bundle);
                break;
            }

            case 7:
            {
                finishAllExcept(1000);
                launchScreenFromContext(this, StockMineListScreen.class);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void showPopupWindow()
    {
        setPopupAdapter(GlobalState.screenWidth, 158, bottomMenu);
        super.showPopupWindow();
    }

    @Override
    public void onPreCreate()
    {
        // Unlike the bond table, the page area uses one formula for both orientations. Example:
        // screenHeight 800, bottomFrameHeight 60, taskBarHeight 30 and topMargin 40 give a height
        // of 670 starting at y 40.
        if(GlobalState.taskBarHeight == 0)
        {
            GlobalState.taskBarHeight = (int)( PriceFormat.fontHeight * GlobalState.scale) + 4;
        }

        GlobalState.browserRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth,
                GlobalState.screenHeight - GlobalState.bottomFrameHeight - GlobalState.taskBarHeight - GlobalState.topMargin);
    }

    @Override
    public void onResponse(Response response)
    {

    }

    @Override
    public void onError(Exception e)
    {

    }

    @Override
    public void onPreLoad()
    {

    }

    @Override
    public void onGestureEvent(MotionEvent event)
    {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first steps back in the WebView history. With no history, it shows dialog 0 when
        // this is the only screen on GlobalState.screenStack, and otherwise finishes.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (this.webView.canGoBack())
            {
                this.webView.goBack();
                return true;
            }
            else
            {
                if (GlobalState.screenStack.size() <= 1)
                {
                    this.showDialog(0);
                }
                else
                {
                    finish();
                }
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            showPopupWindow();
        }
        else if (keyCode == KeyEvent.KEYCODE_SEARCH)
        {
            launchScreen(SearchStockScreen.class);
        }

        // Every path except a WebView step back returns false, and super.onKeyDown is never
        // called.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Portrait (1) becomes 0 and landscape (2) becomes 1.
        orientation = newConfig.orientation - 1;
        Functions.printDebug("orientation = " + orientation);
        updateScreenMetrics();
        onPreLoad();
        onPreCreate();
        dismissPopup();
        int height = GlobalState.browserRect.getHeight();
        int top = GlobalState.browserRect.getTop();

        RelativeLayout.LayoutParams rp;
        // Prefix URLs keep full height with no margin; other URLs get the height and top of the
        // recomputed browserRect.
        if (this.url.startsWith("http://portal.example/market/register"))
        {
            rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rp.setMargins(0, 0, 0, 0);
        }
        else
        {
            rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            rp.setMargins(0, top, 0, 0);
        }

        webView.setLayoutParams(rp);
    }
}
