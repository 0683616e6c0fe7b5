/*
 * Hosts five fund pages as tabs of one ActivityGroup, each page running as its own activity. Each
 * tab's intent passes a "screenId" of 2611 to 2615 and an "isStock" flag, and the fifth tab runs
 * FundStruct with 2615. When the window's focus changes, it stores the tab bar's size in static
 * fields and derives GlobalState.tabRect, which FundStruct's layout code reads.
 */
package com.android.dazhihui.view;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.widget.CustomTitle;

public class FundTabHost extends ActivityGroup {
    TabHost tabHost;
    private TabWidget tabWidget;
    /**
     * Written only in onWindowFocusChanged and 0 until then. FundStruct.onPreCreate subtracts
     * tabHeight from its screen height.
     */
    public static int tabWidth = 0;
    public static int tabHeight = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 载入布局文件
        setContentView(ResourceIds.LayoutIds.tabHostLayout);
        
        tabHost= (TabHost) findViewById(ResourceIds.ViewIds.tabHostView);
        tabWidget=(TabWidget) findViewById(android.R.id.tabs);
        /**
         * 如果没有继承TabActivity时，通过该种方法加载启动tabHost 
         */
        tabHost.setup(getLocalActivityManager());
        
        
        CustomTitle customTitle=(CustomTitle) findViewById(ResourceIds.ViewIds.titleView); 
        // The title is read once at creation, so later changes to pendingStockName do not update
        // it.
        customTitle.setTitle(GlobalState.pendingStockName);//设置标题
        TabSpec minuteTabSpec=tabHost.newTabSpec("");
        TabSpec dadanTabSpec=tabHost.newTabSpec("");
        TabSpec structTabSpec=tabHost.newTabSpec("");
        TabSpec shareTabSpec=tabHost.newTabSpec("");
        TabSpec managerTabSpec=tabHost.newTabSpec("");
        
        //为tab添加图标    
        minuteTabSpec.setIndicator(null,getBaseContext().getResources().getDrawable(ResourceIds.DrawableIds.trendIcon));
        dadanTabSpec.setIndicator(null,getBaseContext().getResources().getDrawable(ResourceIds.DrawableIds.textIcon));
        structTabSpec.setIndicator(null,getBaseContext().getResources().getDrawable(ResourceIds.DrawableIds.holdIcon));
        shareTabSpec.setIndicator(null,getBaseContext().getResources().getDrawable(ResourceIds.DrawableIds.shareIcon));
        managerTabSpec.setIndicator(null,getBaseContext().getResources().getDrawable(ResourceIds.DrawableIds.structIcon));
        
        
        Intent intent1=new Intent(this, FundTrend.class);//添加intent信息
        intent1.putExtra("screenId", 2611);
        intent1.putExtra("isStock", true);
        minuteTabSpec.setContent(intent1);
        
        Intent intent2=new Intent(this, FundTextScreen.class);//添加intent信息
        intent2.putExtra("screenId", 2612);
        intent2.putExtra("isStock", false);
        dadanTabSpec.setContent(intent2);
        
        Intent intent3=new Intent(this, FundHold.class);//添加intent信息
        intent3.putExtra("screenId", 2613);
        intent3.putExtra("isStock", true);
        structTabSpec.setContent(intent3);
        
        Intent intent4=new Intent(this, FundShare.class);//添加intent信息
        intent4.putExtra("screenId", 2614);
        intent4.putExtra("isStock", true);
        shareTabSpec.setContent(intent4);
        
        Intent intent5=new Intent(this, FundStruct.class);//添加intent信息
        intent5.putExtra("screenId", 2615);
        intent5.putExtra("isStock", true);
        managerTabSpec.setContent(intent5);
       
        // Tabs are indexed 0 to 4 in the order they are added here.
        tabHost.addTab(minuteTabSpec);
        tabHost.addTab(dadanTabSpec);
        tabHost.addTab(structTabSpec);
        tabHost.addTab(shareTabSpec);
        tabHost.addTab(managerTabSpec);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The tab bar has been laid out by the time focus changes, so its measured size is used
        // here rather than in onCreate. GlobalState.tabRect subtracts the title, tab, info and
        // status bar heights from the screen height.
        tabWidth = tabWidget.getWidth();
        tabHeight = tabWidget.getHeight();
        GlobalState.tabRect = new ScreenRect(0, 0, GlobalState.screenWidth, GlobalState.screenHeight
        		- GlobalState.titleBarHeight - tabHeight - GlobalState.infoBarHeight - GlobalState.statusBarHeight);
        super.onWindowFocusChanged(hasFocus);
    }
}
