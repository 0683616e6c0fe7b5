/*
 * Drives the app's main menu screen: a workspace of pages holding a twelve-item feature grid, a
 * settings list and an indicator chart, plus the binary requests those items send and the replies
 * they produce. setupViews finds and wires the views and picks the starting page. initData, on its
 * first pass after layout, measures the task bar, sizes the grid and requests quotes for the saved
 * watch list. Requests of types 2953, 2954, 2955 and 2963, and trade packets with function 1902,
 * are sent under pageId 1000, and onResponse handles each reply type it finds in a response
 * separately. State is shared through GlobalState and TradeSession statics and through per-stock
 * arrays that are filled page by page.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.SelectHostActivity;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.chart.IndicatorView;
import com.android.dazhihui.adapter.PopupMenu;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.parser.MessageParser;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.trade.MarginMenu;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.TradeSession;
import com.android.dazhihui.trade.checksum.Packet;
import com.android.dazhihui.trade.checksum.PacketBuffer;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.fund.TradeBrowser;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.MarketTypeConfig;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TaskBar;
import com.android.dazhihui.widget.WorkSpace;

import java.util.Vector;

/**
 * 主菜单页面.
 */
public class MainMenuScreen extends WindowsManager {

    // 当前活动引用
    private static MainMenuScreen instance;

    // 图表视图
    private IndicatorView chartView;

    // 底部按钮栏
    private BottomButton bottomButton;
    private CustomTitle titleBar;

    // 设置存储
    KeyValueStore settingsStore;

    /**
     * Vertical gap between grid rows. adjustLayout derives it from the height left after the bars
     * and three item rows, split five ways, and uses it both as the grid's top margin and as its
     * row spacing.
     */
    private int gridSpacing;
    /**
     * Height of one grid item plus label in pixels. onPreCreate sets it to density times 115, so a
     * density of 1.5 gives 172.
     */
    private int itemHeight;
    private int screenWidth;
    private int availableHeight;

    /** 弹出标志位副本 */
    byte[] warnFlags;

    /** 刷新间隔 Spinner 数组 */
    Spinner[] intervalSpinners;

    // 工作区
    private WorkSpace workSpace;

    // GridView 和 ListView
    private GridView gridMenu;
    /**
     * The settings list on the workspace's settings page. Its rows come from listMenuTitles
     * through listAdapter.
     */
    private ListView listMenu;
    /**
     * Kept as a field so the adapter's selectedGroup can be read. It is never changed here, so it
     * stays 0 and the list shows group 0.
     */
    private MainMenuAdapter listAdapter;

    /**
     * Its measured height feeds GlobalState.taskBarHeight in initData, and the layout maths in
     * adjustLayout depends on that value.
     */
    private TaskBar taskBar;

    // 首页URL
    private String homeUrl = "";

    // 主菜单标题
    private String[][] mainMenuTitles = {
            {
                    "1.网络选择", "2.刷新频率", "3.自选股同步", "4.自选股上传", "5.自选股下载", "6.默认开机页设置",
                    "7.F10信息设置", "8.实时解盘弹出设置", "9.推荐好友", "10.超赢短信预警设置", "11.超赢股票池弹出设置"
            },
            {
                    "1.账户信息", "2.券商列表", "3.充值", "4.用户登录", "5.用户注册", "6.绑定手机号码",
                    "7.修改密码", "8.数据清除"
            },
            {
                    "1.功能简介", "2.软件升级", "3.风险提示", "4.关于"
            }
    };

    // 设置菜单标题
    private String[][] listMenuTitles = {
            {
                    "1.网络选择", "2.主站选择", "3.刷新频率", "4.自选股同步", "5.自选股上传", "6.自选股下载",
                    "7.默认开机页设置", "8.F10信息设置", "9.实时解盘弹出设置", "10.软件升级", "11.清除数据",
                    "12.风险提示", "13.联系我们"
            }
    };

    // 主菜单描述
    private String[][] mainMenuDescriptions = {
            {
                    "选择NET，WAP等联网方式", "设置行情、K线页面数据刷新时间", "注册用户可以和服务器同步您的自选股",
                    "注册用户可以上传您的自选股到服务器", "注册用户可以从服务器下载您的自选股",
                    "默认开机页", "传统 F10 信息和图表 F10 信息", "是否自动弹出", "积累积分，参与星河财经更多活动",
                    "设置超赢股票池预警短信接收", "设置超赢股票池弹出信息"
            },
            {
                    "显示您的用户名、积分、绑定手机号等信息", "选择委托券商",
                    "为手机版本的收费功能充值", "可以更换账号登录", "注册新的ID", "绑定手机号码，方便找回密码与累计积分",
                    "更改您的密码", "清空用户委托数据"
            },
            {
                    "软件操作使用帮助",
                    "自动查询版本号，帮助您进行在线升级",
                    "股市有风险，投资需谨慎",
                    "版本号信息"
            }
    };

    // 设置菜单描述
    private String[][] listMenuDescriptions = {
            {
                    "选择NET，WAP等联网方式", "选择移动、联通等机房服务器", "设置行情、K线页面数据刷新时间",
                    "注册用户可以和服务器同步您的自选股", "注册用户可以上传您的自选股到服务器",
                    "注册用户可以从服务器下载您的自选股", "默认开机页", "传统 F10 信息和图表 F10 信息",
                    "是否自动弹出", "自动查询版本号，帮助您进行在线升级", "清除手机保存的信息",
                    "您在通过移动互联网进行交易时，请注意安全防护", "如果您有任何疑问，请与我们取得联系"
            }
    };

    // 网格菜单标题
    private String[] gridMenuTitles = {
            "我的自选", "涨跌排行", "委托交易", "大盘指数",
            "最新浏览", "板块监测", "阶段统计", "全球市场",
            "精品资讯", "关注度", "系统设定"
    };

    // 网格菜单标题（含融资融券）
    private String[] gridMenuTitlesAlt = {
            "我的自选", "涨跌排行", "委托交易", "大盘指数",
            "最新浏览", "融资融券", "板块监测", "阶段统计",
            "全球市场", "精品资讯", "关注度", "系统设定"
    };

    // 网格菜单图标
    private Integer[] gridMenuIcons = {
            ResourceIds.DrawableIds.icon_my_stocks, ResourceIds.DrawableIds.icon_ranking,
            ResourceIds.DrawableIds.icon_trade, ResourceIds.DrawableIds.icon_index,
            ResourceIds.DrawableIds.icon_recent, ResourceIds.DrawableIds.icon_sector,
            ResourceIds.DrawableIds.icon_period_stats, ResourceIds.DrawableIds.icon_global_market,
            ResourceIds.DrawableIds.icon_news, ResourceIds.DrawableIds.icon_attention,
            ResourceIds.DrawableIds.icon_settings
    };

    // 网格菜单图标（含融资融券）
    private Integer[] gridMenuIconsAlt = {
            ResourceIds.DrawableIds.icon_my_stocks, ResourceIds.DrawableIds.icon_ranking,
            ResourceIds.DrawableIds.icon_trade, ResourceIds.DrawableIds.icon_index,
            ResourceIds.DrawableIds.icon_recent, ResourceIds.DrawableIds.icon_margin,
            ResourceIds.DrawableIds.icon_sector, ResourceIds.DrawableIds.icon_period_stats,
            ResourceIds.DrawableIds.icon_global_market, ResourceIds.DrawableIds.icon_news,
            ResourceIds.DrawableIds.icon_attention, ResourceIds.DrawableIds.icon_settings
    };

    // 快捷菜单标题
    private String[] quickMenuTitles = {"我的自选", "涨跌排行", "委托交易", "大盘指数"};
    /**
     * Parallel to quickMenuTitles: index i of both arrays names the same shortcut. initPopup and
     * refreshMetrics read the first four entries of each.
     */
    private Integer[] quickMenuIcons = {
            ResourceIds.DrawableIds.icon_my_stocks, ResourceIds.DrawableIds.icon_ranking,
            ResourceIds.DrawableIds.icon_trade, ResourceIds.DrawableIds.icon_index
    };

    // 列表标题
    private String[] listTitles = {"名称", "最新", "涨幅%", "涨跌", "代码"};

    // 专家直播菜单标题
    private String[] expertMenuTitles = {"社区", "快捷设置", "专家直播"};
    // 另一组专家标题
    private String[] moreMenuTitles = {"专家直播", "社区", "推荐好友", "系统设置"};


    // 设置对话框选项
    private String[][] mainMenuOptions = {
            {"清除自选列表，最新浏览", "全部清除"},
            {"关闭自动弹出", "开启自动弹出"},
            {"图表F10信息", "传统F10信息"},
            {"首页", "我的自选", "涨跌排行", "最新浏览", "国内指数", "全球指数"}
    };

    // 专家直播图标
    private Integer[] expertIcons = {
            ResourceIds.DrawableIds.icon_expert, ResourceIds.DrawableIds.icon_community,
            ResourceIds.DrawableIds.icon_recommend, ResourceIds.DrawableIds.icon_system
    };
    // 社区图标
    private Integer[] communityIcons = {
            ResourceIds.DrawableIds.icon_community, ResourceIds.DrawableIds.icon_shortcut,
            ResourceIds.DrawableIds.icon_expert
    };

    // 股票数据
    private int pageStart = 0;
    /**
     * Paging state for the 2955 quote replies. pageStart is the list index of the first stock the
     * current reply covers: requestStockData resets it to 0 and requestStockRange sets it to its
     * start argument.
     */
    private int pageCount = 0;
    /**
     * Holds the code string of each stock, one row per entry in the watch list. The array is sized
     * to GlobalState.freeStockCount and reallocated whenever a 2955 reply arrives while pageStart
     * is 0.
     */
    private String[] stockNames = null;
    /**
     * A copy of column 0 of stockTexts for each row, taken while the reply is parsed.
     */
    private String[] stockLatestNames = null;
    /**
     * Its columns follow listTitles (name, latest, change %, change, code). Text, numeric value
     * and colour for a cell share the same [row][column] position across stockTexts, stockValues
     * and stockColors.
     */
    private long[][] stockValues = (long[][]) null;
    private String[][] stockTexts = (String[][]) null;
    private int[][] stockColors = (int[][]) null;
    /**
     * Written as the second short of every 2955 request, right after the fixed value 107.
     */
    private int stockRequestCount = 505;
    /**
     * Set by refreshMetrics just before it asks for fresh quotes.
     */
    private boolean resumeRefresh = false;

    // 设置
    int selectedOption = -1;

    // 预警设置
    private int warnChoice = 0;
    /**
     * Each flag holds one bit of smsMessageBoxChoice in place (1, 2 or 4 when set, 0 when clear),
     * so sendWarnSettings can OR them back into one mask. A mask of 5 splits into 1, 0 and 4.
     */
    int warnFlag1 = 0;
    int warnFlag2 = 0;
    int warnFlag3 = 0;

    // 刷新频率选项
    private String[] refreshIntervalLabels = {"5秒", "15秒", "20秒", "30秒", "60秒"};
    /**
     * Parallel to refreshIntervalLabels, so spinner index i shows label i and stands for value i.
     * refreshIntervalToIndex and getRefreshInterval convert between the two.
     */
    private int[] refreshIntervalSeconds = {5, 15, 20, 30, 60};

    // ===================== 核心方法 =====================

    /** 获取自选股代码列表 */
    private String[] getFreeStockCodes() {
        // GlobalState.freeStockList is read right after this call, so the copy reflects whatever
        // the call loads.
        Functions.loadFreeStockList();
        String[] codes = null;
        // An empty list yields null rather than a zero-length array. sendTradeSync checks for null
        // and writes an empty string in place of the array.
        if (GlobalState.freeStockList.size() == 0) {
            codes = (String[]) null;
        } else {
            codes = new String[GlobalState.freeStockList.size()];
            for (int i = 0; i < GlobalState.freeStockList.size(); i++) {
                // Elements are cast one by one because the shared list is an untyped Vector.
                codes[i] = (String) GlobalState.freeStockList.elementAt(i);
            }
        }
        return codes;
    }

    /** 根据屏幕尺寸计算布局 */
    private void adjustLayout() {
        // One grid cell's full height: the item itself plus 7 pixels above and 7 below.
        int gridTop = itemHeight + 7 + 7;
        // Integer division floors the gap. With a screen height of 800, task bar 0, title bar 50,
        // bottom bar 60 and itemHeight 115: gridTop is 129, three rows take 387, and
        // (800-0-50-60-387)/5 gives 60.
        gridSpacing = (GlobalState.screenHeight - GlobalState.taskBarHeight - GlobalState.titleBarHeight
                - GlobalState.bottomBarHeight - gridTop * 3) / 5;
        // headerRect is 38% of the display height, set in onPreCreate, so this method must run
        // after onPreCreate.
        int topMargin = GlobalState.headerRect.getHeight();
        int listHeight = GlobalState.screenHeight - topMargin - GlobalState.taskBarHeight
                - GlobalState.titleBarHeight - GlobalState.bottomBarHeight;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.setMargins(0, topMargin, 0, 0);
        // The grid takes the full width and all height below the title and task bars, and is
        // pushed down by one gap so the space above the first row equals the space between rows.
        RelativeLayout.LayoutParams dimens = new RelativeLayout.LayoutParams(-1,
                GlobalState.screenHeight - GlobalState.titleBarHeight - GlobalState.taskBarHeight);
        dimens.setMargins(0, gridSpacing, 0, 0);
        gridMenu.setLayoutParams(dimens);
        gridMenu.setVerticalSpacing(gridSpacing);
        // Places the chart 10 pixels above the bottom of the area left after the task and title
        // bars.
        chartView.setPosition(GlobalState.screenHeight - GlobalState.taskBarHeight - GlobalState.titleBarHeight - 10);

        // A tableStretch of 0 selects layout mode 1, and any other value selects mode 2.
        if (GlobalState.tableStretch == 0) {
            onLayoutMode(1);
        } else {
            onLayoutMode(2);
        }
    }

    /** 显示登录切换对话框 */
    private void showLoginSwitchDialog(int targetLoginType) {
        String currentMode;
        String targetMode;
        // `loggedInType` 1 is a margin-trading session and 0 is a normal-trading session. The
        // dialog offers to switch to the other one.
        if (TradeLogin.loggedInType == 1) {
            currentMode = "融资融券";
            targetMode = "普通交易";
        } else {
            currentMode = "普通交易";
            targetMode = "融资融券";
        }
        // The message names the current session type and then the one the user would switch to.
        StringBuffer message = new StringBuffer();
        message.append("\t\t您目前已登录").append(currentMode).append("，是否退出后登录").append(targetMode).append("交易");
        // The positive button passes targetLoginType on to its listener. A null negative listener
        // lets the dialog simply close.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("确定", new MainMenuLoginDialogListener(this, targetLoginType))
                .setNegativeButton("取消", null)
                .show();
    }

    /** 初始化弹出菜单数据 */
    public void initPopup() {
        // Both arrays are sized by GlobalState.shortcutChoice, not by the four quick items copied
        // into them.
        Integer[] integers = new Integer[GlobalState.shortcutChoice.length];
        String[] strings = new String[GlobalState.shortcutChoice.length];
        // Copies the first four quick items, so `shortcutChoice` must hold at least four entries.
        for (int i = 0; i < 4; i++) {
            integers[i] = quickMenuIcons[i];
            strings[i] = quickMenuTitles[i];
        }
        // Fixes the start-page address held in homeUrl.
        homeUrl = "http://news.market-app.example/staticize/index_android.html";
    }

    /** 初始化网格菜单 */
    public void initGridMenu() {
        // Uses the twelve-item set that includes the margin-trading entry. GridItemClickListener
        // dispatches on label text, so the order of items in the arrays does not change which
        // screen opens.
        gridMenu.setAdapter(new PopupMenu(this, 1, gridMenuIconsAlt, gridMenuTitlesAlt));
        gridMenu.setSelector(ResourceIds.DrawableIds.grid_selector);
        // Four columns turn the twelve items into three rows, which matches the three rows
        // adjustLayout reserves when it computes gridSpacing.
        gridMenu.setNumColumns(4);
        gridMenu.setOnItemClickListener(new GridItemClickListener());
    }

    /** 初始化列表菜单 */
    public void initListMenu() {
        new RelativeLayout.LayoutParams(GlobalState.headerRect.getWidth(),
                GlobalState.headerRect.getHeight());
        // selectedGroup starts at 0, so the list shows the 13 entries of listMenuTitles[0].
        // ListItemClickListener maps those 13 positions case by case, so the title order and that
        // switch must change together.
        listAdapter = new MainMenuAdapter(listMenuTitles, listMenuDescriptions);
        listMenu.setAdapter(listAdapter);
        // The cache colour hint is set to the background colour so ListView's scrolling fade draws
        // against the same colour.
        listMenu.setBackgroundColor(-15724528);
        listMenu.setCacheColorHint(-15724528);
        listMenu.setOnItemClickListener(new ListItemClickListener());
    }

    /** 请求股票数据 */
    public void requestStockData() {
        // A pageStart of 0 makes the next 2955 reply reallocate the per-stock arrays and triggers
        // the follow-up page request in onResponse.
        pageStart = 0;
        // Two sub-requests go out in one packet: a 2955 quote request carrying the whole watch
        // list, and a bare 2963 request whose reply carries the server time.
        PacketWriter writers[] = new PacketWriter[2];
        writers[0] = new PacketWriter(2955);
        writers[0].writeShort(107);
        writers[0].writeShort(stockRequestCount);
        writers[0].writeStrings(GlobalState.freeStockList);
        writers[1] = new PacketWriter(2963);
        RequestPacket packet = new RequestPacket(writers, pageId);
        // Kept so onResponse can queue the same packet again when the 2963 reply shows a time
        // outside the trading window.
        pendingRequest = packet;
        sendRequestWithDialog(packet, false);
        sendRequest(packet);
    }

    /** 请求风险提示 */
    public void requestRiskNotice() {
        // Asks for the risk notice with two zero shorts. The 2954 reply is decoded in onResponse
        // and shown in WarnActivity.
        PacketWriter writer = new PacketWriter(2954);
        writer.writeShort(0);
        writer.writeShort(0);
        sendRequestWithDialog(new RequestPacket(writer, pageId), true);
        writer.close();
    }

    /** 发送预警设置 */
    public void sendWarnSettings() {
        // Rebuilds the bit mask from the three flags. With flags 1, 0 and 4 the mask is 5. The
        // value reaches GlobalState only when the 2953 reply reports success.
        warnChoice = warnFlag1 | warnFlag2 | warnFlag3;
        PacketWriter writer = new PacketWriter(2953);
        writer.writeInt(warnChoice);
        sendRequestWithDialog(new RequestPacket(writer, pageId), true);
        writer.close();
    }

    /** 切换到首页 */
    public void switchToHomeScreen() {
        // The popup is closed before the page changes. The workspace is moved only when it is not
        // already on page 0.
        dismissPopup();
        if (workSpace.getCurScreen() != 0) {
            workSpace.setToScreen(0);
        }
    }

    /** 切换到设置页 */
    public void switchToSettingsScreen() {
        // Same as switchToHomeScreen but targets page 2, the settings page.
        dismissPopup();
        if (workSpace.getCurScreen() != 2) {
            workSpace.setToScreen(2);
        }
    }

    @Override
    public void setupViews() {
        // A zero here is the signal that makes initData measure the task bar and send the first
        // quote request.
        GlobalState.taskBarHeight = 0;
        settingsStore = new KeyValueStore(this);
        // Every request from this screen carries page id 1000, including the market-info request
        // on the next line.
        pageId = 1000;
        MarketTypeConfig.MarketTypeLoader.requestMarketInfo(this, pageId);
        instance = this;
        // The start page is chosen in increasing order of priority: page 1 when firstView is 6,
        // otherwise 0; then the intent's "type" extra; then the saved state. With firstView 6, an
        // intent type of 2 and no saved state, kind ends up 2.
        int kind = GlobalState.firstView == 6 ? 1 : 0;
        Bundle intentBundle = getIntent().getExtras();
        if (intentBundle != null) {
            kind = intentBundle.getInt("type");
        }
        if (savedState != null) {
            kind = savedState.getInt("type");
        }
        // Views must be found before initGridMenu and initListMenu run, because both methods use
        // the gridMenu and listMenu fields.
        setContentView(ResourceIds.LayoutIds.main_menu);
        setFatherLayout(findViewById(ResourceIds.StringIds.main_menu_root));
        workSpace = (WorkSpace) findViewById(ResourceIds.StringIds.workspace);
        gridMenu = (GridView) findViewById(ResourceIds.StringIds.grid_menu);
        listMenu = (ListView) findViewById(ResourceIds.StringIds.list_menu);
        FrameLayout chartContainer = (FrameLayout) findViewById(ResourceIds.StringIds.chart_container);
        chartView = new IndicatorView(this, 2, 10, 5);
        chartContainer.addView(chartView);
        titleBar = (CustomTitle) findViewById(ResourceIds.StringIds.custom_title);
        titleBar.setTitle(getString(ResourceIds.ViewIds.main_menu_title));
        initPopup();
        initGridMenu();
        initListMenu();
        taskBar = (TaskBar) findViewById(ResourceIds.StringIds.task_bar);
        taskBar.setLeftId(-1);
        taskBar.setRightId(5);
        bottomButton = (BottomButton) findViewById(ResourceIds.StringIds.bottom_button);
        bottomButton.setType(1);
        // A kind outside 0 to 2 leaves the workspace on whatever page it starts on.
        if (kind == 0) {
            workSpace.setToScreen(0);
        } else if (kind == 1) {
            dismissPopup();
            workSpace.setToScreen(1);
        } else if (kind == 2) {
            dismissPopup();
            workSpace.setToScreen(2);
        }
    }

    /** 处理菜单项点击 */
    @Override
    public void handleMenuItem(int kind) {
    }

    /** 显示设置对话框 */
    public void showSettingsDialog(int type, String title) {
        // The dialog body depends on type. Types below 4 get a radio group from mainMenuOptions, 4
        // and 5 get three check boxes, and anything higher gets three refresh spinners. The list
        // menu calls it with types 0, 1, 2, 3 and 6.
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        if (type < 4) {
            RadioGroup radioGroup = new RadioGroup(this);
            radioGroup.setLayoutParams(new TableRow.LayoutParams(-2, -2));
            String[] labels = mainMenuOptions[type];
            RadioButton[] buttons = new RadioButton[mainMenuOptions[type].length];
            for (int i = 0; i < labels.length; i++) {
                buttons[i] = new RadioButton(this);
                buttons[i].setLayoutParams(new TableRow.LayoutParams(-1, -2));
                buttons[i].setText(labels[i]);
                // Ids start at 1, so subtracting one from a button's id gives its label index.
                buttons[i].setId(i + 1);
                radioGroup.addView(buttons[i]);
            }
            layout.addView(radioGroup);

            // Type 0, the data-clear choice, gets no preselected button.
            if (type == 2) {
                // A tableF10 of 0 checks the first option (chart F10), and any other value checks
                // the second (traditional F10).
                if (GlobalState.tableF10 == 0) {
                    buttons[0].setChecked(true);
                } else {
                    buttons[1].setChecked(true);
                }
            } else if (type == 3) {
                // `firstView` is used directly as an index into the six start-page options. A value
                // past them, such as 6, leaves no option checked.
                if (GlobalState.firstView < buttons.length) {
                    buttons[GlobalState.firstView].setChecked(true);
                }
            } else if (type == 1) {
                // An infoAutoShow of 0 checks the first option (popup off), and any other value
                // checks the second.
                if (GlobalState.infoAutoShow == 0) {
                    buttons[0].setChecked(true);
                } else {
                    buttons[1].setChecked(true);
                }
            }
            // Reset so that no choice is recorded until the user changes the group.
            selectedOption = -1;
            radioGroup.setOnCheckedChangeListener(new MainMenuRadioListener(this));
        } else if (type < 6) {
            // All three boxes start checked. Type 4 then clears them by bit, and type 5 clears
            // them by the stored popup flags.
            CheckBox check1 = new CheckBox(this);
            check1.setId(1);
            check1.setLayoutParams(new TableRow.LayoutParams(-1, -2));
            check1.setChecked(true);
            CheckBox check2 = new CheckBox(this);
            check2.setLayoutParams(new TableRow.LayoutParams(-1, -2));
            check2.setId(2);
            check2.setChecked(true);
            CheckBox check3 = new CheckBox(this);
            check3.setLayoutParams(new TableRow.LayoutParams(-1, -2));
            check3.setId(3);
            check3.setChecked(true);
            layout.addView(check1);
            layout.addView(check2);
            layout.addView(check3);
            if (type == 4) {
                check1.setText("超赢一号短信提示");
                check2.setText("超赢二号短信提示");
                check3.setText("新股能量池短信提示");
                // Each flag keeps its bit value in place. A mask of 6 gives 0, 2 and 4, so only
                // the first box is cleared.
                warnChoice = GlobalState.smsMessageBoxChoice;
                warnFlag1 = GlobalState.smsMessageBoxChoice & 1;
                warnFlag2 = GlobalState.smsMessageBoxChoice & 2;
                warnFlag3 = GlobalState.smsMessageBoxChoice & 4;
                if (warnFlag1 == 0) {
                    check1.setChecked(false);
                }
                if (warnFlag2 == 0) {
                    check2.setChecked(false);
                }
                if (warnFlag3 == 0) {
                    check3.setChecked(false);
                }
                check1.setOnCheckedChangeListener(new MainMenuCheckedListener(this));
                check2.setOnCheckedChangeListener(new MainMenuModeListener(this));
                check3.setOnCheckedChangeListener(new MainMenuAlternateCheckedListener(this));
            } else {
                check1.setText("超赢一号提示自动弹出");
                check2.setText("超赢二号提示自动弹出");
                check3.setText("新股能量池提示自动弹出");
                // In `messageBoxChoice` a value of 1 means the popup is off, so the box is unchecked.
                // Any other value leaves it checked.
                if (GlobalState.messageBoxChoice[0] == 1) {
                    check1.setChecked(false);
                }
                if (GlobalState.messageBoxChoice[1] == 1) {
                    check2.setChecked(false);
                }
                if (GlobalState.messageBoxChoice[2] == 1) {
                    check3.setChecked(false);
                }
                // The copy has the same length as GlobalState.messageBoxChoice, so it covers every
                // entry even though only the first three have boxes.
                warnFlags = new byte[GlobalState.messageBoxChoice.length];
                System.arraycopy(GlobalState.messageBoxChoice, 0, warnFlags, 0, warnFlags.length);
                check1.setOnCheckedChangeListener(new MainMenuCheck0Listener(this));
                check2.setOnCheckedChangeListener(new MainMenuCheck1Listener(this));
                check3.setOnCheckedChangeListener(new MainMenuCheck2Listener(this));
            }
        } else {
            // The spinner order (list, intraday, K-line) matches the order of the timeRank,
            // timeMinute and timeKline values selected below.
            String[] labels = {"列表刷新频率：", "分时刷新频率：", "K线刷新频率："};
            intervalSpinners = new Spinner[labels.length];
            // One adapter backs all three spinners, since they offer the same five intervals.
            ArrayAdapter adapter = new ArrayAdapter(this,
                    android.R.layout.simple_spinner_item, refreshIntervalLabels);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            for (int i = 0; i < labels.length; i++) {
                TextView label = new TextView(this);
                label.setLayoutParams(new TableRow.LayoutParams(-1, -2));
                label.setText(labels[i]);
                intervalSpinners[i] = new Spinner(this);
                intervalSpinners[i].setLayoutParams(new TableRow.LayoutParams(-1, -2));
                intervalSpinners[i].setAdapter(adapter);
                intervalSpinners[i].setId(i + 1);
                layout.addView(label);
                layout.addView(intervalSpinners[i]);
            }
            // A stored interval that is not one of the five values selects index 0, the 5-second
            // entry.
            intervalSpinners[0].setSelection(refreshIntervalToIndex(GlobalState.timeRank));
            intervalSpinners[1].setSelection(refreshIntervalToIndex(GlobalState.timeMinute));
            intervalSpinners[2].setSelection(refreshIntervalToIndex(GlobalState.timeKline));
        }
        scrollView.addView(layout);
        // The dialog is kept in listDialog. The confirm listener receives type so it can tell
        // which settings dialog it belongs to.
        listDialog = new AlertDialog.Builder(this).setTitle(title)
                .setView(scrollView)
                .setPositiveButton(getString(ResourceIds.ViewIds.confirm), new MainMenuChoiceListener(this, type))
                .setNegativeButton(getString(ResourceIds.ViewIds.cancel), new MainMenuNoopDialogListener(this))
                .setOnCancelListener(new MainMenuCancelListener(this)).show();
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onResponse(Response response) {
        // With the offset at 0, Math.abs(i - 0) is just i, so each row lands at the stock's own
        // list index.
        int gridRefreshOffset = 0;

        // Each reply type is checked on its own, so one response carrying several types is handled
        // section by section in this order.
        byte[] depthData = response.getBytes(2954);
        if (depthData != null) {
            // Skips a leading short, then turns the message string into display text through
            // MessageParser before opening WarnActivity as type 103.
            PacketReader reader = new PacketReader(depthData);
            reader.readUnsignedShort();
            String raw = reader.readString();
            MessageParser parser = new MessageParser(this);
            parser.load(raw.getBytes());
            String result = parser.getText();
            parser.release();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 103);
            bundle.putString("body", result);
            bundle.putString("title", "风险提示");
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, WarnActivity.class);
            // The caller is registered with WarnActivity before the activity starts.
            WarnActivity.setCaller(this);
            startActivity(intent);
        }

        depthData = response.getBytes(2955);
        if (depthData != null) {
            PacketReader reader = new PacketReader(depthData);
            // Three shorts are skipped, and the fourth gives the number of stock records that
            // follow.
            reader.readUnsignedShort();
            reader.readUnsignedShort();
            reader.readUnsignedShort();
            int count = reader.readUnsignedShort();
            // Arrays are allocated only for the first page and sized to the whole watch list, so
            // later pages fill rows of the same arrays.
            if (pageStart == 0) {
                stockTexts = new String[GlobalState.freeStockCount][listTitles.length];
                stockValues = new long[GlobalState.freeStockCount][listTitles.length];
                stockNames = new String[GlobalState.freeStockCount];
                stockLatestNames = new String[GlobalState.freeStockCount];
                stockColors = new int[GlobalState.freeStockCount][listTitles.length];
            }
            // The loop end is clamped to the array length. For example, pageStart 50, count 50 and
            // 80 rows give rows 50 to 79. If the arrays were never allocated, nothing is read.
            int end = Math.min(pageStart + count, stockNames == null ? 0 : stockNames.length);
            for (int i = pageStart; i < end; i++) {
                // Each record starts with two strings. The first goes to stockNames and column 4
                // (the code column), and the second goes to column 0 (the name column).
                stockNames[Math.abs(i - gridRefreshOffset)] = reader.readString();
                stockTexts[Math.abs(i - gridRefreshOffset)][0] = reader.readString();
                stockColors[Math.abs(i - gridRefreshOffset)][0] = -25600;
                stockLatestNames[Math.abs(i - gridRefreshOffset)] =
                        stockTexts[Math.abs(i - gridRefreshOffset)][0];
                stockValues[Math.abs(i - gridRefreshOffset)][0] = 0L;
                Functions.addFreeStock(stockNames[Math.abs(i - gridRefreshOffset)]);
                // The reads below must follow the record layout exactly, because skipped fields
                // are read and dropped to keep the reader in position. kind is passed to the
                // PriceFormat calls along with the prices.
                int kind = reader.readByte();
                reader.readByte();
                int closePrice = reader.readInt();
                reader.readInt();
                int lastPrice = reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readUnsignedShort();
                reader.readInt();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readShort();
                reader.readShort();
                // When this byte is 1, column 0 gets a different colour from its default.
                int priceChange = reader.readByte();
                reader.readSignedInt();
                reader.readSignedInt();
                stockTexts[Math.abs(i - gridRefreshOffset)][1] =
                        PriceFormat.formatPrice(lastPrice, kind);
                stockColors[Math.abs(i - gridRefreshOffset)][1] =
                        PriceFormat.getColor(lastPrice, closePrice);
                stockValues[Math.abs(i - gridRefreshOffset)][1] = lastPrice;
                stockTexts[Math.abs(i - gridRefreshOffset)][2] =
                        PriceFormat.formatChangeRate(lastPrice, closePrice);
                stockColors[Math.abs(i - gridRefreshOffset)][2] =
                        stockColors[Math.abs(i - gridRefreshOffset)][1];
                stockValues[Math.abs(i - gridRefreshOffset)][2] =
                        PriceFormat.getChangeRate(lastPrice, closePrice);
                stockTexts[Math.abs(i - gridRefreshOffset)][3] =
                        PriceFormat.formatChange(lastPrice, closePrice, kind);
                stockColors[Math.abs(i - gridRefreshOffset)][3] =
                        stockColors[Math.abs(i - gridRefreshOffset)][1];
                // Column 3 keeps the raw price difference as its sortable value, while column 2
                // uses PriceFormat.getChangeRate.
                stockValues[Math.abs(i - gridRefreshOffset)][3] = (lastPrice - closePrice);
                if (priceChange == 1) {
                    stockColors[Math.abs(i - gridRefreshOffset)][0] = -1;
                }
                stockTexts[Math.abs(i - gridRefreshOffset)][4] =
                        stockNames[Math.abs(i - gridRefreshOffset)];
                stockColors[Math.abs(i - gridRefreshOffset)][4] = -256;
                stockValues[Math.abs(i - gridRefreshOffset)][4] = 0L;
            }
            // A second page is requested only after the first page, when the list has more than 50
            // stocks and fewer came back. With 80 stocks and 50 returned, the range starting at 50
            // is asked for. Its reply has pageStart 50, so no further page follows.
            if (pageStart <= 0 && count < GlobalState.freeStockCount
                    && count < GlobalState.freeStockCount && GlobalState.freeStockCount > 50) {
                requestStockRange(false, 50, 50);
            }
        }

        depthData = response.getBytes(2953);
        if (depthData != null) {
            PacketReader reader = new PacketReader(depthData);
            // Result codes 0 to 3 map to WarnActivity types 21 to 24, and any other result keeps
            // 21. Only result 0 commits warnChoice and saves it. For example, result 2 shows type
            // 23 and saves nothing.
            int result = reader.readInt();
            int code = 21;
            if (result == 0) {
                code = 21;
                GlobalState.smsMessageBoxChoice = warnChoice;
                KeyValueStore preferences = new KeyValueStore(this);
                // Persisting the mask means the setting survives a restart under this key.
                preferences.putInt("SMSMESSAGEBOX_CHOICE", GlobalState.smsMessageBoxChoice);
                preferences.close();
            } else if (result == 1) {
                code = 22;
            } else if (result == 2) {
                code = 23;
            } else if (result == 3) {
                code = 24;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("type", code);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, WarnActivity.class);
            startActivity(intent);
        }

        byte[] heartbeatData = response.getBytes(2963);
        if (heartbeatData != null) {
            PacketReader reader = new PacketReader(heartbeatData);
            // Skips a short and two bytes, then stores the server's hour, minute and second in
            // GlobalState.
            reader.readUnsignedShort();
            reader.readByte();
            reader.readByte();
            GlobalState.serverHour = reader.readByte();
            GlobalState.serverMinute = reader.readByte();
            GlobalState.serverSecond = reader.readByte();
            // Before 9:00 or from 15:30 on, the saved request is queued again. At 15:10 the
            // condition is false and nothing is queued.
            if (GlobalState.serverHour < 9 || GlobalState.serverHour > 15
                    || (GlobalState.serverHour == 15 && GlobalState.serverMinute >= 30)) {
                queueRequest(pendingRequest);
            }
        }

        // The remaining code handles trade-protocol replies. Only the first entry is examined, and
        // only when its function is 1902, the watch-list sync.
        Packet packets[] = response.getEntries();
        if (packets == null) {
            return;
        }
        Packet packet = packets[0];
        if (packet.getFunctionId() != 1902) {
            return;
        }
        PacketBuffer buffer = new PacketBuffer(packet.getData());
        Toast toast;
        // The first boolean reports success. On failure only a retry toast is shown.
        if (!buffer.readBoolean()) {
            toast = Toast.makeText(this,
                    "\u3000\u3000同步失败，请重试。", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (response.getAckCode() == 2) {
            TradeSession.mineCodes = buffer.readStringArray();
            // The debug prints run only when GlobalState reports ready.
            if (GlobalState.isReady()) {
                System.out.println("download:" + TradeSession.mineCodes.length);
                System.out.println("mine_codes:" + TradeSession.mineCodes.length);
            }
            GlobalState.freeStockList.clear();
            Functions.addFreeStocks(TradeSession.mineCodes);
            Functions.saveFreeStockList();
            System.out.println("Globe.vecFreeStock:" + GlobalState.freeStockList.size());
            toast = Toast.makeText(this,
                    "\u3000\u3000同步成功。", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (response.getAckCode() != 0) {
            toast = Toast.makeText(this,
                    "\u3000\u3000同步成功。", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // Ack code 0 merges the lists: local codes first, then server codes not already
            // present, with order kept. Local [A, B] and server [B, C] give [A, B, C]. The merged
            // list is saved and then uploaded with sync type 1.
            String[] myStocks = TradeSession.mineCodes;
            String[] serverStocks = buffer.readStringArray();
            Vector<String> merged = new Vector<String>();
            if (myStocks != null) {
                for (int i = 0; i < myStocks.length; i++) {
                    merged.addElement(myStocks[i]);
                }
            }
            if (serverStocks != null) {
                for (int i = 0; i < serverStocks.length; i++) {
                    if (merged.indexOf(serverStocks[i]) == -1) {
                        merged.addElement(serverStocks[i]);
                    }
                }
            }
            serverStocks = new String[merged.size()];
            for (int i = 0; i < serverStocks.length; i++) {
                serverStocks[i] = merged.elementAt(i);
            }
            TradeSession.mineCodes = serverStocks;
            Functions.addFreeStocks(TradeSession.mineCodes);
            Functions.saveFreeStockList();
            sendTradeSync(1);
        }
    }

    @Override
    public void onError(Exception e) {
    }

    /** 请求指定范围的股票数据 */
    public void requestStockRange(boolean silent, int start, int end) {
        // pageStart is set before sending so that the reply's rows are written starting at this
        // index.
        pageStart = start;
        PacketWriter writer = new PacketWriter(2955);
        writer.writeShort(107);
        writer.writeShort(stockRequestCount);
        writer.writeStringRange(GlobalState.freeStockList, start, end);
        sendRequestWithDialog(new RequestPacket(writer, pageId), silent);
        writer.close();
    }

    @Override
    public void initData() {
        // Runs only while taskBarHeight is still 0. If the bar has not been laid out yet,
        // getHeight returns 0, so adjustLayout is skipped and this block runs again on the next
        // call, repeating the stock request.
        if (GlobalState.taskBarHeight == 0) {
            GlobalState.taskBarHeight = taskBar.getHeight();
            if (GlobalState.taskBarHeight != 0) {
                adjustLayout();
            }
            requestStockData();
        }
        // The chart's kind follows the workspace page index.
        chartView.setKind(workSpace.getCurScreen());
        if (chartView != null) {
            chartView.postInvalidate();
        }
    }

    @Override
    public void releaseResources() {
        GlobalState.activeScreen = null;
        // Saves the table stretch flag before the store is closed, so the key is written on every
        // release.
        initialized = true;
        settingsStore.putInt("TABLE_STRETCH", GlobalState.tableStretch);
        settingsStore.close();
    }

    @Override
    public void onPageChanged(int index) {
        // Page indexes 0 to 2 open the community page, the shortcut settings screen and the expert
        // live page, in the same order as expertMenuTitles. The web addresses are passed through
        // buildSignedUrl first.
        switch (index) {
            case 0:
                Functions.handleUrlNavigation(this, null,
                        Functions.buildSignedUrl("http://community.market-app.example/market/"), null);
                break;
            case 1:
                launchScreen(ShortCutSettingScreen.class);
                break;
            case 2:
                Functions.handleUrlNavigation(this, null,
                        Functions.buildSignedUrl("http://news.market-app.example/wap/html/1/market/zbxw/1.html"),
                        null);
                break;
            default:
                break;
        }
    }

    @Override
    public void showPopupWindow() {
        // A popup request on this screen switches to the settings page (page 2).
        switchToSettingsScreen();
    }

    @Override
    public void onPreCreate() {
        // The usable height left after the three bars, one item row and a 20-pixel margin.
        availableHeight = GlobalState.screenHeight - GlobalState.titleBarHeight
                - GlobalState.bottomBarHeight - GlobalState.taskBarHeight - itemHeight - 20;
        screenWidth = GlobalState.screenWidth;
        itemHeight = (int) (GlobalState.density * 115.0F);
        // The header rectangle spans the full width and 38% of the display height, so a display
        // 800 pixels tall gives 304.
        GlobalState.headerRect = new ScreenRect(0, 0, GlobalState.screenWidth,
                GlobalState.displayHeight * 38 / 100);
    }

    @Override
    public void onPreLoad() {
        // Both state images are scaled to the same GlobalState image size.
        GlobalState.normalImage = DrawUtil.loadScaledBitmap(getResources(),
                ResourceIds.DrawableIds.image_normal, GlobalState.imageWidth,
                GlobalState.imageHeight);
        GlobalState.selectedImage = DrawUtil.loadScaledBitmap(getResources(),
                ResourceIds.DrawableIds.image_selected, GlobalState.imageWidth,
                GlobalState.imageHeight);
    }

    public void onLayoutMode(int mode) {
    }

    /** 发送自选股同步请求 */
    public void sendTradeSync(int syncType) {
        // Reloads the stored watch list into TradeSession.mineCodes, so the upload sends what is
        // saved at this moment.
        TradeSession.mineCodes = getFreeStockCodes();
        int[] keys = {0, 1, 2};
        PacketBuffer buffer = new PacketBuffer();
        // The payload is the two stored phone credentials, then the sync type, then the codes. A
        // null list is replaced by one empty string.
        buffer.writeString(TradeSession.phoneCredentials[0]);
        buffer.writeString(TradeSession.phoneCredentials[1]);
        buffer.writeInt(syncType);
        if (TradeSession.mineCodes == null) {
            buffer.writeString("");
        } else {
            buffer.writeStringArray(TradeSession.mineCodes);
        }
        Packet[] packets = {new Packet(1902, buffer.toByteArray())};
        // Function 1902 is the one onResponse checks for. syncType is passed along with the
        // request.
        sendRequestWithProgress(new RequestPacket(packets, 1902, pageId), syncType);
    }

    /** 刷新间隔秒数转Spinner索引 */
    public int refreshIntervalToIndex(int seconds) {
        // Each of the five known intervals maps to its spinner index, so 30 gives 3. Any other
        // value, such as 45, gives 0, the 5-second entry.
        int index = 0;
        if (seconds != 5) {
            if (seconds == 15) {
                index = 1;
            } else if (seconds == 20) {
                index = 2;
            } else if (seconds == 30) {
                index = 3;
            } else if (seconds == 60) {
                index = 4;
            }
        }
        return index;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only ids 2 and 3 are built here. Id 0, shown from onKeyDown, and every other id come
        // from the superclass.
        switch (id) {
            case 0:
            default:
                return super.onCreateDialog(id);
            case 2:
                // Id 2 confirms clearing the watch list and recent browsing. Id 3 confirms a wider
                // clear that also covers trading account data.
                return new AlertDialog.Builder(this)
                        .setTitle(ResourceIds.ViewIds.tip_title)
                        .setMessage("该操作将清除自选列表、 最新浏览  ，是否清除？")
                        .setPositiveButton(ResourceIds.ViewIds.confirm, new MainMenuResetListener(this))
                        .setNegativeButton(ResourceIds.ViewIds.cancel, new MainMenuDismissListener(this))
                        .create();
            case 3:
                return new AlertDialog.Builder(this)
                        .setTitle(ResourceIds.ViewIds.tip_title)
                        .setMessage("该操作将清除自选列表、最新浏览、账户信息、委托账户信息、通讯密码以及其他与委托相关的个人信息。是否清除？")
                        .setPositiveButton(ResourceIds.ViewIds.confirm, new LogoutDialogListener(this))
                        .setNegativeButton(ResourceIds.ViewIds.cancel, new MainMenuOkListener(this))
                        .create();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on page 1 returns to page 0. On any other page it shows dialog 0. The method
        // returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (workSpace.getCurScreen() == 1) {
                switchToHomeScreen();
            } else {
                showDialog(0);
            }
        } else if (keyCode != KeyEvent.KEYCODE_MENU
                && keyCode == KeyEvent.KEYCODE_SEARCH) {
            launchScreen(SearchStockScreen.class);
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved page index is read back as "type" in setupViews, so a recreated screen reopens
        // the same page.
        outState.putInt("type", workSpace.getCurScreen());
    }

    /** 获取刷新间隔秒数 */
    public int getRefreshInterval(int index) {
        // An out-of-range index falls back to 15 seconds, unlike refreshIntervalToIndex, which
        // falls back to index 0 (5 seconds).
        if (index < 0 || index >= refreshIntervalSeconds.length) {
            return 15;
        }
        return refreshIntervalSeconds[index];
    }

    @Override
    public void refreshMetrics() {
        updateScreenMetrics();
        Integer[] icons = new Integer[4];
        String[] titles = new String[4];
        for (int i = 0; i < 4; i++) {
            icons[i] = quickMenuIcons[i];
            titles[i] = quickMenuTitles[i];
        }
        // The flag is set before requestStockData, which resets pageStart and sends a fresh quote
        // request.
        resumeRefresh = true;
        requestStockData();
    }

    // ===================== 内部类 =====================

    /** 主菜单列表适配器 */
    private class MainMenuAdapter extends BaseAdapter {
        /**
         * Shows one group of a two-level title and description table. titles and values must have
         * the same shape, because getView indexes both with the same group and position.
         */
        private LayoutInflater inflater = LayoutInflater.from(MainMenuScreen.this);
        private String[][] titles;
        private String[][] values;
        /** 当前选中的菜单组索引 */
        public int selectedGroup;

        public MainMenuAdapter(String[][] titles, String[][] values) {
            this.titles = titles;
            this.values = values;
        }

        @Override
        public int getCount() {
            // selectedGroup must be a valid row of titles. With listMenuTitles there is one group,
            // so only 0 works.
            return this.titles[this.selectedGroup].length;
        }

        @Override
        public Object getItem(int position) {
            return this.titles[this.selectedGroup][position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and their text views cached in a ViewHolder tag. Recycled
            // rows skip the lookup.
            if (convertView == null) {
                convertView = this.inflater.inflate(ResourceIds.LayoutIds.main_menu_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) convertView.findViewById(ResourceIds.StringIds.item_title);
                viewHolder.valueView = (TextView) convertView.findViewById(ResourceIds.StringIds.item_description);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Size and colour are set on every bind, so a recycled row always shows the current
            // global text sizes.
            viewHolder.nameView.setTextSize(GlobalState.titleTextSize);
            viewHolder.nameView.setTextColor(Color.WHITE);
            viewHolder.valueView.setTextSize(GlobalState.descTextSize);
            viewHolder.valueView.setTextColor(-31998);
            viewHolder.nameView.setText(this.titles[this.selectedGroup][position]);
            viewHolder.valueView.setText(this.values[this.selectedGroup][position]);
            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
            TextView valueView;

            private ViewHolder() {
            }
        }
    }

    /** 网格菜单点击事件监听器 */
    class GridItemClickListener implements AdapterView.OnItemClickListener {
        GridItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dispatches on the label text read from the clicked view, not on position, so the
            // handler works the same with either grid item set.
            String label = ((TextView) view.findViewById(ResourceIds.StringIds.grid_item_label)).getText().toString();

            if (label.equals("我的自选")) {
                launchScreen(StockMineListScreen.class);
            } else if (label.equals("涨跌排行")) {
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 20000);
                launchScreenWithBundle(CashRankingScreen.class, bundle);
            } else if (label.equals("委托交易")) {
                // With a parameter provider, a normal session opens the trade menu and a margin
                // session offers to switch. Without one, a margin session offers to switch and
                // otherwise the login screen opens with login_state 0.
                if (TradeHelper.hasParamProvider()) {
                    if (TradeLogin.loggedInType == 0) {
                        launchScreen(TradeMenu.class);
                    } else {
                        showLoginSwitchDialog(0);
                    }
                } else {
                    if (TradeLogin.loggedInType == 1) {
                        showLoginSwitchDialog(0);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("login_state", 0);
                        launchScreenWithBundle(TradeLogin.class, bundle);
                    }
                }
            } else if (label.equals("大盘指数")) {
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1200);
                launchScreenWithBundle(StockListScreen.class, bundle);
            } else if (label.equals("最新浏览")) {
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                launchScreenWithBundle(StockListScreen.class, bundle);
            } else if (label.equals("融资融券")) {
                // This mirrors the trading branch for margin trading: session type 1 opens the
                // margin menu directly, and the login screen gets login_state 1.
                if (TradeHelper.hasParamProvider()) {
                    if (TradeLogin.loggedInType == 1) {
                        launchScreen(MarginMenu.class);
                    } else {
                        showLoginSwitchDialog(1);
                    }
                } else {
                    if (TradeLogin.loggedInType == 0) {
                        showLoginSwitchDialog(1);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("login_state", 1);
                        launchScreenWithBundle(TradeLogin.class, bundle);
                    }
                }
            } else if (label.equals("板块监测")) {
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 4500);
                launchScreenWithBundle(StockRegionListScreen.class, bundle);
            } else if (label.equals("阶段统计")) {
                // If the check refuses, the method returns before dismissPopup, so the popup stays
                // open.
                if (!Functions.openNewsIfAllowed(4, MainMenuScreen.this)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 4601);
                launchScreenWithBundle(PartstaticScreen.class, bundle);
            } else if (label.equals("全球市场")) {
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1002);
                launchScreenWithBundle(SubMenuScreen.class, bundle);
            } else if (label.equals("精品资讯")) {
                Functions.handleUrlNavigation(MainMenuScreen.this, null,
                        "http://news.market-app.example/wap/news/news/qs/index.html", null);
            } else if (label.equals("关注度")) {
                Functions.openBrowserUrl(MainMenuScreen.this, null,
                        "http://community.market-app.example/market/index/t/1/qs/1", null);
            } else if (label.equals("系统设定")) {
                switchToSettingsScreen();
            }
            // Reached after every label except the refused statistics case, so the popup closes
            // after each of those clicks.
            dismissPopup();
        }
    }

    /** 列表菜单点击事件监听器 */
    class ListItemClickListener implements AdapterView.OnItemClickListener {
        ListItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // screenId for BulletScreen defaults to 2, meaning an update is offered. It becomes 3
            // when the app is already current.
            int type = 2;
            switch (position) {
                case 0:
                    // The stored network choice is passed on so NetSelectScreen can show it.
                    int choice = settingsStore.getInt("GPRS_CHOICE");
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putInt("gprs", choice);
                    launchScreenWithBundle(NetSelectScreen.class, bundle);
                    break;
                case 1:
                    bundle = new Bundle();
                    bundle.putBoolean("host_setting", true);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(MainMenuScreen.this, SelectHostActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    showSettingsDialog(6, "刷新频率设置");
                    break;
                case 3:
                    sendTradeSync(0);
                    break;
                case 4:
                    sendTradeSync(1);
                    break;
                case 5:
                    sendTradeSync(2);
                    break;
                case 6:
                    showSettingsDialog(3, "默认开机页设置");
                    break;
                case 7:
                    showSettingsDialog(2, "F10信息设置");
                    break;
                case 8:
                    showSettingsDialog(1, "实时解盘弹出设置");
                    break;
                case 9:
                    // Compares versions by taking the first character as the major number and
                    // everything from index 2 as the minor number. newVersion must follow that
                    // shape, or the parsing throws. Against 1.0, 1.5 offers an update, 2.1 offers
                    // one on its major alone, and 0.9 reports current.
                    String v1 = "1.0".trim();
                    String v2 = GlobalState.newVersion.trim();
                    int major1 = Integer.parseInt(v1.substring(0, 1));
                    int major2 = Integer.parseInt(v2.substring(0, 1));
                    int minor1 = Integer.parseInt(v1.substring(2));
                    int minor2 = Integer.parseInt(v2.substring(2));
                    if (major2 > major1) {
                        GlobalState.bulletMessage = "您当前版本为: 1.0" + "系统有更新版本: " + GlobalState.newVersion + "\n点\"升级\"键后自动更新。";
                    } else if (major2 == major1) {
                        if (minor1 >= minor2) {
                            GlobalState.bulletMessage = "您当前版本为: " + "1.0" + " " + "您已经是最新版本！";
                            type = 3;
                        } else {
                            GlobalState.bulletMessage = "您当前版本为: " + "1.0" + "系统有更新版本: " + GlobalState.newVersion + "\n点\"升级\"键后自动更新。";
                        }
                    } else {
                        GlobalState.bulletMessage = "您当前版本为: " + "1.0" + " " + "您已经是最新版本！";
                        type = 3;
                    }
                    bundle = new Bundle();
                    bundle.putInt("screenId", type);
                    launchScreenWithBundle(BulletScreen.class, bundle);
                    break;
                case 10:
                    showSettingsDialog(0, "清除数据");
                    break;
                case 11:
                    // The notice is fetched from the server. The 2954 reply opens WarnActivity.
                    requestRiskNotice();
                    break;
                case 12:
                    bundle = new Bundle();
                    // The contact page opens in TradeBrowser, which receives its address through
                    // the B_URL extra.
                    bundle.putString("B_URL", "http://news.market-app.example/wap/news/intro/qsxx/lxwm/8669.html");
                    launchScreenWithBundle(TradeBrowser.class, bundle);
                    break;
                default:
                    break;
            }
        }
    }
}
