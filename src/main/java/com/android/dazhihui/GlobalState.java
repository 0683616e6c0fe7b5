package com.android.dazhihui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;

import com.android.dazhihui.chart.MenuItem2;
import com.android.dazhihui.chart.ProgressBarView;

import java.util.Vector;

/**
 * Process-wide mutable state with no synchronization; every screen and helper reads and writes
 * these fields directly.
 */
public class GlobalState {
	public static boolean hasLogin;
	public static int     displayMode;
	/**
	 * Stays null until a free-stock load runs. The DzhHelper loaders test for null to decide
	 * whether to read storage.
	 */
	public static Vector  freeStockList;
	// /各种状态变量
	public static byte[]  packetBuffer;
	public static int     offsetX;
	public static int     offsetY;
	public static int     columnWidth;
	public static int     rowHeight;
	public static float   scaleX;
	public static float   scaleY;
	public static float   densityScale;
	public static float   fontScale;
	public static int     tabCount;
	public static Drawable upIcon;
	public static Drawable downIcon;
	public static Drawable normalIcon;
	public static Drawable selectedIcon;
	public static int     rowCount;
	public static String[] tabTitles;
	public static MenuItem2[] menuItems;
	public static int tickCount;
	public static int pageIndex;
	public static int colCount;
	public static int maxRows;
	public static int refreshCount = 0;
	/**
	 * Set elsewhere; releaseResources checks it for null before tearing it down.
	 */
	public static DataManager sessionHandler;
	public static int selectedIndex;
	public static int lineHeight;
	public static int headerHeight;
	public static String[] columnTitles = null;
	public static int[] columnWidths = null;
	public static String[][][] gridData = (String[][][]) null;
	public static int[][][] gridIndexes = (int[][][]) null;
	public static int scrollOffset = 0;
	public static boolean isVisible = true;
	public static boolean isEnabled = true;
	/**
	 * A value of -1 means no row is selected, and focusedItem follows the same convention.
	 */
	public static int selectedRow = -1;
	public static int selectedColumn = 0;
	public static int focusedItem = -1;
	public static String userName = "";
	public static String password = "";
	public static String serverHost = null;
	public static int loadCount = 0;
	public static int flashState = 0;
	public static int maxWidth = 0;
	public static int minWidth = 0;
	public static int currentTab = 0;
	public static int currentMode = 0;
	public static int retryTimes = 0;
	public static String accountName = "";
	public static String tradeAccount = "";
	public static String stockCode = "";
	public static String stockMarket = "";
	public static String stockNameText = "";
	public static String searchKey = "";
	public static String searchResult = "";
	public static int keyCode = 0;
	public static String lastUrl = null;
	public static String currentUrl = null;
	public static String pageTitle = "";
	public static String pageSubTitle = "";
	public static long lastRequestTime = 0L;
	public static long lastResponseTime = 0L;
	public static int[] indexList = null;
	/**
	 * Holds 14 labels, the same as maxStocks and the two 14-entry lists below.
	 */
	public static String[] dateLabels = new String[14];
	public static int scrollState = 0;
	public static int touchState = 0;
	public static String dragText = "";
	public static long tickTime = 0L;
	public static long bootTime = 0L;
	public static long startupTime = 0L;
	public static long pauseTime = 0L;
	public static long resumeTime = 0L;
	public static long lastPingTime = 0L;
	public static long lastSyncTime = 0L;
	public static int syncCount = 0;
	public static int errorCount = 0;
	public static byte[] sessionKey = null;
	public static int versionCode = 1;
	public static boolean debugMode = false;
	public static String deviceModel = "Gphone";
	public static String deviceId = "";
	public static String imsi = "";
	public static int menuIndex = 0;
	public static int menuPage = 0;
	public static int menuRows = 0;
	public static int menuCols = 0;
	public static int hoverIndex = 0;
	public static int hoverCount = 0;
	public static int zoomLevel = 1;
	public static Vector pendingStocks = new Vector();
	public static int marginLeft = 10;
	public static int marginRight = 80;
	public static int marginTop = 15;
	public static int marginBottom = 5;
	public static int paddingLeft = 15;
	public static int paddingRight = 15;
	public static int itemHeight = 30;
	public static ScreenRect navRect = null;
	public static ScreenRect titleRect = null;
	public static ScreenRect bodyRect = null;
	public static ScreenRect footerRect = null;
	public static ScreenRect iconRect = null;
	public static ScreenRect buttonRect = null;
	public static ScreenRect tabRect = null;
	public static ScreenRect popupRect = null;
	public static int viewState = 0;
	public static int viewMode = 0;
	public static ScreenRect hitRect1 = null;
	public static ScreenRect hitRect2 = null;
	public static ScreenRect hitRect3 = null;
	public static ScreenRect hitRect4 = null;
	public static ScreenRect hitRect5 = null;
	public static ScreenRect hitRect6 = null;
	public static ScreenRect hitRect7 = null;
	public static ScreenRect hitRect8 = null;
	public static ScreenRect hitRect9 = null;
	public static ScreenRect hitRect10 = null;
	public static ScreenRect hitRect11 = null;
	public static ScreenRect hitRect12 = null;
	public static ScreenRect hitRect13 = null;
	public static ScreenRect hitRect14 = null;
	public static ScreenRect hitRect15 = null;
	public static ScreenRect hitRect16 = null;
	public static ScreenRect hitRect17 = null;
	/**
	 * Default 110 by 30 rectangle at the origin, used where a hit rectangle is unset.
	 */
	public static ScreenRect defaultRect = new ScreenRect(0, 0, 110, 30);
	public static int rowOffset = 0;
	public static int colOffset = 0;
	public static int pageOffset = 0;
	public static int tabOffset = 0;
	public static int itemOffset = 0;
	public static Bitmap bitmap1 = null;
	public static Bitmap bitmap2 = null;
	public static Bitmap bitmap3 = null;
	public static Bitmap bitmap4 = null;
	public static Bitmap bitmap5 = null;
	public static Bitmap bitmap6 = null;
	public static Bitmap bitmap7 = null;
	public static Bitmap bitmap8 = null;
	public static Bitmap bitmap9 = null;
	public static Bitmap bitmap10 = null;
	public static Bitmap bitmap11 = null;
	public static Bitmap bitmap12 = null;
	public static Bitmap bitmap13 = null;
	public static Bitmap bitmap14 = null;
	public static Bitmap bitmap15 = null;
	public static Bitmap[] bitmapArray1 = null;
	public static Bitmap[] bitmapArray2 = null;
	public static Bitmap bitmap16 = null;
	public static Bitmap bitmap17 = null;
	public static Bitmap bitmap18 = null;
	public static Bitmap bitmap19 = null;
	public static Bitmap bitmap20 = null;
	public static Bitmap bitmap21 = null;
	public static Bitmap bitmap22 = null;
	public static Bitmap bitmap23 = null;
	public static Bitmap bitmap24 = null;
	public static Bitmap bitmap25 = null;
	public static Bitmap bitmap26 = null;
	public static Bitmap bitmap27 = null;
	public static int cellSpacing = 20;
	public static int colorIndex = 0;
	public static int dataOffset = 0;
	public static int dataCount = 0;
	public static int dataIndex = 0;
	public static int dataLimit = 0;
	public static int dataFlag = 0;
	public static int dataTotal = 0;
	public static int dataStep = 0;
	/**
	 * Written by openStockMinute just before launching MinuteScreen.
	 */
	public static String pendingStockCode = "";
	public static String pendingStockName = "";
	public static int stockIndex = 0;
	public static String[] stockCodes = null;
	public static int stockCount = 0;
	public static boolean needsRefresh = false;
	public static boolean needsLayout = false;
	public static int pageCount = 0;
	public static byte[] pageBuffer = null;
	public static WebView webView = null;
	public static ProgressBarView progressBar = null;
	public static int progressValue = 0;
	public static boolean ready = true;
	public static long waitStart = 0L;
	public static int warnPopupState = 0;
	public static String warnText = "";
	public static byte[] warnBytes = null;
	public static String warnTitle = null;
	public static String[][] tableData = (String[][]) null;
	public static int[][] tableIndexes = (int[][]) null;
	public static Vector tableRows = new Vector();
	public static int visibleRows = 20;
	public static int visibleCols = 20;
	public static boolean isTableReady = false;
	public static Vector cacheList1 = new Vector();
	public static Vector cacheList2 = new Vector();
	public static Vector cacheList3 = new Vector();
	public static String cacheKey = "";
	public static String[] cacheNames = null;
	public static boolean[] cacheFlags = null;
	public static byte[] cacheBytes = null;
	public static String[] cacheNames2 = null;
	public static boolean[] cacheFlags2 = null;
	public static byte[] cacheBytes2 = null;
	public static String[] cacheNames3 = null;
	public static boolean[] cacheFlags3 = null;
	public static byte[] cacheBytes3 = null;
	public static int warnCount = 0;
	public static int stockPondWarnFlag = 0;
	public static boolean warnShown = false;
	public static int warnLevel = 0;
	/**
	 * Loaded from the MINESTOCK_SUM key when the free-stock list is first read.
	 */
	public static int mineStockSum = 0;
	public static String mineStockCode = "";
	public static String mineStockName = "";
	/**
	 * Defaults to true, so trading is allowed until something clears it.
	 */
	public static boolean allowTrade = true;
	public static String tradeToken = null;
	public static String tradeSeat = null;
	public static int tradeSeatIndex = -1;
	/**
	 * Matches the 14 entries in both fundCompanyNames and serverList.
	 */
	public static int maxStocks = 14;
	public static String[] fundCompanyNames = { "示例券商01", "示例券商02", "示例券商03", "示例券商04", "示例券商05", "示例券商06",
			"示例券商07", "示例券商08", "示例券商09", "示例券商10", "示例券商11", "示例券商12", "示例券商13", "示例券商14" };
	public static String[] serverList = { "203.0.113.7:8843", "203.0.113.8:8843", "203.0.113.9:8843",
			"203.0.113.10:8843", "203.0.113.11:8843", "203.0.113.12:8843", "203.0.113.13:8843",
			"203.0.113.14:8843", "203.0.113.15:8843", "203.0.113.16:8843", "203.0.113.17:8843",
			"203.0.113.18:8843", "203.0.113.19:8843", "203.0.113.20:8843" };
	public static long lastBeatTime = 0L;

	/**
	 * Returns the ready flag, which starts true.
	 */
	public static boolean isReady() {
		return ready;
	}

}
