/*
 * Runs the startup splash: each initData call advances a progress counter through three phases and
 * fires work at fixed values. Phase 0 does local setup and hotkey tables. Phase 1 sends the
 * type-1000 handshake and an optional type-2948 login. Phase 2 sends the init batch and, at 95,
 * launches BulletScreen with a chosen screen id and finishes. setupViews must run first: it
 * creates the static dataStore, loads persisted settings into GlobalState and configures the
 * proxy. onResponse writes server replies into GlobalState and the store, and can move the
 * counter; onError sends the user to SelectHostActivity.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.StockConstants;
import com.android.dazhihui.SelectHostActivity;
import com.android.dazhihui.StockServerConstants;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.chart.LogoBanner;
import com.android.dazhihui.chart.MenuItem2;
import com.android.dazhihui.chart.ProgressBarView;
import com.android.dazhihui.net.NetConnector;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.parser.MessageParser;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.trade.TradeSession;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.StringSplitter;

import java.util.ArrayList;
import java.security.SecureRandom;

public class InitScreen extends WindowsManager {
    /**
     * Splash progress value, capped at 95 in phases 1 and 2. It both drives the bar and decides
     * which step initData fires next; onResponse and setDialogId can overwrite it.
     */
    private int loadProgress;
    /**
     * Static store shared with the rest of this class; created in setupViews. Every get or put
     * here is followed by close(), and that pairing should be kept when adding reads.
     */
    public static KeyValueStore dataStore;
    private FrameLayout container;
    private boolean dialogShown;
    /**
     * Set from the type-2902 part of a login reply when a non-zero image id is present.
     */
    private int adType;
    private LogoBanner splashView;
    private String noticeTitle;
    /**
     * Base time for the 20-second stall check in phase 2; reset after every response and when the
     * hand-off starts.
     */
    private long startTime;
    private String phoneNumber;
    private TelephonyManager telephonyManager;
    private NetConnector connectTask = null;
    /**
     * Never reassigned in this class, so it stays 0: sendInitRequests leaves out the handshake
     * packet, and onResponse adopts the replied server address.
     */
    private int connMode = 0;
    /**
     * 0 means no login request was sent, 1 means the phone number was sent, 2 means userRanId was
     * sent; initData reads it right after requestPhoneLogin.
     */
    private int loginType;
    /**
     * Labels for the values 0, 1 and 2 that phase takes; initData compares phase against the
     * literals.
     */
    private final int stateIdle = 0;
    private final int stateLogin = 1;
    private final int stateDone = 2;
    /**
     * Startup phase, 0 to 2; each phase resets loadProgress to 0 when it hands over to the next.
     */
    private int phase = 0;
    /**
     * Taken from the handshake reply; a value of 1 makes the phase-2 hand-off show the update
     * screen (screenId 1).
     */
    private int updateFlag = 0;
    /**
     * Default column id rows; loadHotkeyTables appends each row to GlobalState.menuConfigs in this
     * order.
     */
    private int[][] columnIds = {new int[]{11, 13, 12, 14, 15}, new int[]{11, 13, 12, 14, 15}, new int[]{3, 25, 10, 9, 4}, new int[]{11, 13, 16, 14, 15}, new int[]{11, 13, 16, 14, 15}, new int[]{19, 18, 14, 4, 9}, new int[]{15, 18, 14, 4, 9}, new int[]{6, 7, 8, 9, 10}};
    /**
     * Built-in tab title rows; its length (5) is also the index where onResponse starts placing
     * server-supplied tab rows in GlobalState.tabTitleList.
     */
    public static String[][] tabTitles = {new String[]{"指数贡献", "大单监控"}, new String[]{"十档", "资金流向", "大单监控"}, new String[]{"DDX", "DDY", "DDZ", "主力资金", "BS点"}, new String[]{"VOL", "MACD", "KDJ", "RSI", "BIAS", "CCI", "WR", "BOLL", "DMA"}, new String[]{"1分钟", "5分钟", "15分钟", "30分钟", "60分钟", "日K线", "周K线", "月K线"}};
    private String[] analysisTabs = {"分析", "L2", "决策", "指标", "周期"};
    /**
     * Sixteen default hotkey titles, matched by index with columnChecked and columnOrder;
     * loadSettings copies all three when the stored versions are missing.
     */
    private String[] quoteColumnNames = {"最新", "涨幅", "涨跌", "昨收", "成交量", "成交额", "开盘", "最高", "最低", "振幅", "涨速", "换手", "量比", "委比", "市盈", "市净"};
    private boolean[] columnChecked = {true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true};
    private byte[] columnOrder = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
    /**
     * Makes onError act only on its first call.
     */
    private boolean exiting = false;
    /**
     * Makes the phase-2 hand-off at progress 95 run only once, even though the counter stays at 95
     * on later calls.
     */
    private boolean bulletShown = false;
    private final byte flagOff = 0;
    private final byte flagOn = 1;
    private boolean firstRun = true;
    private boolean pendingFlag = false;
    /**
     * Set by detectNetworkType to "wifi", the active network's extra info, or "" when there is
     * none.
     */
    private String proxyName = "";
    private String networkTypeName = "";

    /**
     * Builds the literal "8669", then 16 random decimal digits from SecureRandom, then "R": 21
     * characters in all. onResponse strips the trailing R before it saves the id.
     */
    public static String createSystemId() {
        StringBuffer systemId = new StringBuffer();
        systemId.append(8669);
        SecureRandom rg = new SecureRandom();
        for (int i = 0; i < 16; i++) {
            systemId.append(rg.nextInt(10));
        }
        return systemId.append("R").toString();
    }

    /**
     * Copies every persisted setting into GlobalState and substitutes defaults where nothing
     * usable is stored. For the time and server settings a stored 0 counts as unset: timeRank
     * becomes 5, timeKline 15, timeMinute 5, serverChoice 2, smsMessageBoxChoice 1. Null strings
     * become "" and null blobs or arrays become defaults, so later code can use them without null
     * checks. dataStore must already exist.
     */
    private void loadSettings() {
        GlobalState.settingsLoaded = true;
        GlobalState.startupReady = true;
        GlobalState.tableStretch = dataStore.getInt("TABLE_STRETCH");
        dataStore.close();
        GlobalState.systemId = dataStore.getString("SYSTEM_ID");
        dataStore.close();
        GlobalState.warnId = dataStore.getInt("WARNING_ID");
        dataStore.close();
        GlobalState.stockPondId = dataStore.getInt("STOCKPOND_ID");
        dataStore.close();
        GlobalState.isVip = dataStore.getInt("IS_VIP");
        dataStore.close();
        GlobalState.tableF10 = dataStore.getInt("TABLE_F10");
        dataStore.close();
        GlobalState.firstView = dataStore.getInt("FIRST_VIEW");
        dataStore.close();
        GlobalState.infoAutoShow = dataStore.getInt("INFO_AUTO_SHOW");
        dataStore.close();
        GlobalState.timeRank = dataStore.getInt("TIME_RANK");
        if (GlobalState.timeRank == 0) {
            GlobalState.timeRank = 5;
        }
        dataStore.close();
        GlobalState.timeKline = dataStore.getInt("TIME_KLINE");
        if (GlobalState.timeKline == 0) {
            GlobalState.timeKline = 15;
        }
        dataStore.close();
        GlobalState.timeMinute = dataStore.getInt("TIME_MINUTE");
        if (GlobalState.timeMinute == 0) {
            GlobalState.timeMinute = 5;
        }
        dataStore.close();
        GlobalState.serverChoice = dataStore.getInt("SERVER_CHOICE");
        dataStore.close();
        if (GlobalState.serverChoice == 0) {
            GlobalState.serverChoice = 2;
        }
        GlobalState.shortcutChoice = dataStore.getBlob("SHORTCUT_CHOICE");
        dataStore.close();
        if (GlobalState.shortcutChoice == null) {
            GlobalState.shortcutChoice = new byte[]{1, 3, 6, 8};
        }
        GlobalState.messageBoxChoice = dataStore.getBlob("MESSAGEBOX_CHOICE");
        if (GlobalState.messageBoxChoice == null) {
            GlobalState.messageBoxChoice = new byte[3];
        }
        dataStore.close();
        GlobalState.smsMessageBoxChoice = dataStore.getInt("SMSMESSAGEBOX_CHOICE");
        if (GlobalState.smsMessageBoxChoice == 0) {
            GlobalState.smsMessageBoxChoice = 1;
        }
        dataStore.close();
        // With no saved list, seeds the free-stock list from StockConstants.indexCodes and saves
        // it straight away; otherwise decodes the stored string vector and filters it.
        byte[] freeStockListBytes = dataStore.getBlob("STOCK_FREE");
        dataStore.close();
        if (freeStockListBytes == null) {
            for (int i = 0; i < StockConstants.indexCodes.length; i++) {
                Functions.addFreeStock(StockConstants.indexCodes[i]);
            }
            Functions.saveFreeStockList();
        } else {
            GlobalState.freeStockList = new PacketReader(freeStockListBytes).readStringVector();
            Functions.filterFreeStockList();
        }
        GlobalState.markName = dataStore.getInt("MARK_NAME");
        dataStore.close();
        GlobalState.autoLogin = dataStore.getInt("AUTO_LOGIN");
        dataStore.close();
        byte[] laterListBytes = dataStore.getBlob("STOCK_LATER");
        dataStore.close();
        // With no saved recent list, the list is reset to exactly the two index codes below,
        // whatever it held before.
        if (laterListBytes != null) {
            GlobalState.recentStocks = new PacketReader(laterListBytes).readStringVector();
        } else {
            GlobalState.recentStocks.removeAllElements();
            GlobalState.recentStocks.addElement("SZ399001");
            GlobalState.recentStocks.addElement("SH000001");
        }
        GlobalState.phoneNumber = dataStore.getString("PHONE_NUMBER");
        dataStore.close();
        if (GlobalState.phoneNumber == null) {
            GlobalState.phoneNumber = "";
        }
        GlobalState.userId = dataStore.getString("USER_ID");
        dataStore.close();
        if (GlobalState.userId == null) {
            GlobalState.userId = "";
        }
        GlobalState.userName = dataStore.getString("USER_NAME");
        dataStore.close();
        if (GlobalState.userName == null) {
            GlobalState.userName = "";
        }
        GlobalState.userPassword = dataStore.getString("USER_PASSWORD");
        dataStore.close();
        if (GlobalState.userPassword == null) {
            GlobalState.userPassword = "";
        }
        GlobalState.userRanId = dataStore.getString("USER_RANID");
        dataStore.close();
        if (GlobalState.userRanId == null) {
            GlobalState.userRanId = "";
        }
        GlobalState.adImageId = dataStore.getInt("AD_IMAGE_ID");
        dataStore.close();
        byte[] imgBytes = dataStore.getBlob("AD_IMAGE");
        dataStore.close();
        // A blob that fails to decode is ignored, and GlobalState.adImage keeps its earlier value.
        if (imgBytes != null) {
            try {
                GlobalState.adImage = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
            } catch (Exception e) {
            }
        }
        GlobalState.firstWarn = dataStore.getInt("FIRST_WARN");
        dataStore.close();
        GlobalState.stockPondWarn = dataStore.getInt("STOCKPOND_WARN");
        dataStore.close();
        GlobalState.mineStockSum = dataStore.getInt("MINESTOCK_SUM");
        dataStore.close();
        // Three separate hotkey sets (plain, _2 and _3) are loaded the same way. Each missing one
        // gets a fresh copy of the 16-entry template arrays, so edits to a set never change the
        // templates or another set.
        GlobalState.hotkeyTitles = dataStore.getStringArray("HOTKEY_TITLE");
        dataStore.close();
        if (GlobalState.hotkeyTitles == null) {
            GlobalState.hotkeyTitles = new String[this.quoteColumnNames.length];
            System.arraycopy(this.quoteColumnNames, 0, GlobalState.hotkeyTitles, 0, this.quoteColumnNames.length);
        }
        GlobalState.hotkeyChecks = dataStore.getBooleanArray("HOTKEY_CHECK");
        dataStore.close();
        if (GlobalState.hotkeyChecks == null) {
            GlobalState.hotkeyChecks = new boolean[this.columnChecked.length];
            System.arraycopy(this.columnChecked, 0, GlobalState.hotkeyChecks, 0, this.columnChecked.length);
        }
        GlobalState.hotkeyIds = dataStore.getBlob("HOTKEY_ID");
        dataStore.close();
        if (GlobalState.hotkeyIds == null) {
            GlobalState.hotkeyIds = new byte[this.columnOrder.length];
            System.arraycopy(this.columnOrder, 0, GlobalState.hotkeyIds, 0, this.columnOrder.length);
        }
        GlobalState.hotkeyTitles2 = dataStore.getStringArray("HOTKEY_TITLE_2");
        dataStore.close();
        if (GlobalState.hotkeyTitles2 == null) {
            GlobalState.hotkeyTitles2 = new String[this.quoteColumnNames.length];
            System.arraycopy(this.quoteColumnNames, 0, GlobalState.hotkeyTitles2, 0, this.quoteColumnNames.length);
        }
        GlobalState.hotkeyChecks2 = dataStore.getBooleanArray("HOTKEY_CHECK_2");
        dataStore.close();
        if (GlobalState.hotkeyChecks2 == null) {
            GlobalState.hotkeyChecks2 = new boolean[this.columnChecked.length];
            System.arraycopy(this.columnChecked, 0, GlobalState.hotkeyChecks2, 0, this.columnChecked.length);
        }
        GlobalState.hotkeyIds2 = dataStore.getBlob("HOTKEY_ID_2");
        dataStore.close();
        if (GlobalState.hotkeyIds2 == null) {
            GlobalState.hotkeyIds2 = new byte[this.columnOrder.length];
            System.arraycopy(this.columnOrder, 0, GlobalState.hotkeyIds2, 0, this.columnOrder.length);
        }
        GlobalState.hotkeyTitles3 = dataStore.getStringArray("HOTKEY_TITLE_3");
        dataStore.close();
        if (GlobalState.hotkeyTitles3 == null) {
            GlobalState.hotkeyTitles3 = new String[this.quoteColumnNames.length];
            System.arraycopy(this.quoteColumnNames, 0, GlobalState.hotkeyTitles3, 0, this.quoteColumnNames.length);
        }
        GlobalState.hotkeyChecks3 = dataStore.getBooleanArray("HOTKEY_CHECK_3");
        dataStore.close();
        if (GlobalState.hotkeyChecks3 == null) {
            GlobalState.hotkeyChecks3 = new boolean[this.columnChecked.length];
            System.arraycopy(this.columnChecked, 0, GlobalState.hotkeyChecks3, 0, this.columnChecked.length);
        }
        GlobalState.hotkeyIds3 = dataStore.getBlob("HOTKEY_ID_3");
        dataStore.close();
        if (GlobalState.hotkeyIds3 == null) {
            GlobalState.hotkeyIds3 = new byte[this.columnOrder.length];
            System.arraycopy(this.columnOrder, 0, GlobalState.hotkeyIds3, 0, this.columnOrder.length);
        }
    }

    private boolean isSameAddress(String addr1, String addr2) {
        if (addr1 == null || addr2 == null) {
            return false;
        }
        ArrayList a1 = StringSplitter.split(addr1, ".");
        ArrayList a2 = StringSplitter.split(addr2, ".");
        if (a1.size() != a2.size()) {
            return false;
        }
        for (int i = 0; i < a1.size(); i++) {
            if (((String) a1.get(i)).length() > 3 || ((String) a2.get(i)).length() > 3) {
                return false;
            }
            try {
                if (Integer.parseInt((String) a1.get(i)) != Integer.parseInt((String) a2.get(i))) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Ends this splash screen after the next screen has been launched; initData calls it right
     * after each launchScreenWithBundle.
     */
    public void initPopup() {
        onDestroy();
        finish();
    }

    /**
     * When TradeSession.serverIndex is 0 or 1, it takes that backup address and splits it into
     * host and port; other values keep the current GlobalState server. It then sends packet type
     * 1000 through a new NetConnector, and the reply arrives in onResponse. The packet holds
     * version "1.0", the system id, clientInfo, and a byte that is 1 only for VIP users.
     */
    public void connectServer() {
        int gprsChoice = 1;
        if (GlobalState.gprsChoice == 0) {
            GlobalState.gprsChoice = 1;
        }
        if (TradeSession.serverIndex == 0) {
            GlobalState.serverAddress = StockServerConstants.backupServerAddresses[0];
            GlobalState.serverHost = Functions.splitKeyValue(GlobalState.serverAddress)[0];
            GlobalState.serverPort = Integer.parseInt(Functions.splitKeyValue(GlobalState.serverAddress)[1]);
        } else if (TradeSession.serverIndex == 1) {
            GlobalState.serverAddress = StockServerConstants.backupServerAddresses[1];
            GlobalState.serverHost = Functions.splitKeyValue(GlobalState.serverAddress)[0];
            GlobalState.serverPort = Integer.parseInt(Functions.splitKeyValue(GlobalState.serverAddress)[1]);
        }
        PacketWriter req = new PacketWriter(1000);
        req.writeString("1.0");
        if (GlobalState.systemId == null || GlobalState.systemId.length() == 0) {
            GlobalState.systemId = createSystemId();
        }
        // Keeps all but the last 17 characters; for a fresh 21-character id from createSystemId
        // that is the leading 4 digits.
        GlobalState.systemIdPrefix = GlobalState.systemId.substring(0, GlobalState.systemId.length() - 17);
        req.writeString(GlobalState.systemId);
        req.writeString(GlobalState.clientInfo);
        if (GlobalState.isVip != 1) {
            gprsChoice = 0;
        }
        // Sends the local choice (1 for VIP, 0 otherwise), not GlobalState.gprsChoice.
        req.writeByte(gprsChoice);
        RequestPacket reqPkt = new RequestPacket(req, 100);
        this.connectTask = new NetConnector(this, reqPkt);
        this.connectTask.startConnect();
    }

    /**
     * Only attempts a login when userId is shorter than 2 characters. An 11-character line number
     * takes priority over a 33-character userRanId. When neither fits, loginType stays 0, no
     * packet is sent, and initData skips straight to the end of phase 1.
     */
    public void requestPhoneLogin() {
        this.loginType = 0;
        String field = "";
        if (GlobalState.userId.length() < 2) {
            if (this.phoneNumber.length() == 11) {
                this.loginType = 1;
                field = this.phoneNumber;
            } else if (GlobalState.userRanId.length() == 33) {
                this.loginType = 2;
                field = GlobalState.userRanId;
            }
        }
        if (this.loginType == 1 || this.loginType == 2) {
            PacketWriter req = new PacketWriter(2948);
            req.writeByte(this.loginType);
            req.writeString(field);
            RequestPacket reqPkt = new RequestPacket(req, 100);
            sendRequestWithDialog(reqPkt, false);
        }
    }

    /**
     * Builds the phase-2 batch in one RequestPacket. With connMode 0 and firstWarn 0 the slots are
     * [2947, 2963, 2954]; with firstWarn 1 the 2954 slot is left out. When connMode is not 0, a
     * handshake like connectServer's comes first, so every index moves up by one.
     */
    public void sendInitRequests() {
        PacketWriter[] reqPkts;
        if (this.connMode == 0) {
            if (GlobalState.firstWarn == 1) {
                reqPkts = new PacketWriter[2];
            } else {
                reqPkts = new PacketWriter[3];
            }
        } else {
            if (GlobalState.firstWarn == 1) {
                reqPkts = new PacketWriter[4];
            } else {
                reqPkts = new PacketWriter[5];
            }
            reqPkts[0] = new PacketWriter(1000);
            reqPkts[0].writeString("1.0");
            if (GlobalState.systemId == null || GlobalState.systemId.length() == 0) {
                GlobalState.systemId = createSystemId();
            }
            GlobalState.systemIdPrefix = GlobalState.systemId.substring(0, GlobalState.systemId.length() - 16);
            reqPkts[0].writeString(GlobalState.systemId);
            reqPkts[0].writeString(GlobalState.clientInfo);
            reqPkts[0].writeByte(GlobalState.isVip == 1 ? 1 : 0);
        }
        int idx = this.connMode == 0 ? 0 : 1;
        reqPkts[idx] = new PacketWriter(2947);
        int idx2 = idx + 1;
        reqPkts[idx2] = new PacketWriter(2963);
        int idx3 = idx2 + 1;
        if (GlobalState.firstWarn == 0) {
            reqPkts[idx3] = new PacketWriter(2954);
            // The type-2954 request carries two zero shorts as its whole payload.
            reqPkts[idx3].writeShort(0);
            reqPkts[idx3].writeShort(0);
        }
        RequestPacket req = new RequestPacket(reqPkts, 100);
        sendRequestWithDialog(req, false);
    }

    /**
     * Uses the IMEI first, then the Wi-Fi MAC address, then "", so the result is never null.
     */
    public String getDeviceId3() {
        String idStr = getImei();
        if (idStr == null) {
            idStr = getMacAddress2();
            if (idStr == null) {
                idStr = "";
            }
        }
        return idStr;
    }

    public String getMacAddress2() {
        return ((WifiManager) getSystemService("wifi")).getConnectionInfo().getMacAddress();
    }

    public String getImei() {
        return ((TelephonyManager) getSystemService("phone")).getDeviceId();
    }

    /**
     * Returns and stores the network label that configureProxy tests. A Wi-Fi network gives
     * "wifi"; any other active network gives its extra info or "". No active network, or any
     * exception, gives "".
     */
    public String detectNetworkType() {
        try {
            NetworkInfo networkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
            if (networkInfo != null) {
                this.networkTypeName = networkInfo.getTypeName().toLowerCase();
                if (this.networkTypeName.equals("wifi")) {
                    this.proxyName = "wifi";
                } else {
                    this.proxyName = networkInfo.getExtraInfo();
                    if (this.proxyName == null) {
                        this.proxyName = "";
                    }
                }
            } else {
                this.proxyName = "";
            }
        } catch (Exception e) {
            this.proxyName = "";
        }
        return this.proxyName;
    }

    public void configureProxy() {
        detectNetworkType();
        Functions.printDebug("GprsGhoice" + GlobalState.gprsChoice);
        Functions.logDebug("NetworkInfo APN", this.proxyName);
        if (this.proxyName.equals("wifi")) {
            GlobalState.gprsChoice = 1;
            String proxyAddr = dataStore.getString("WIFI_PROXY");
            dataStore.close();
            int proxyPort = dataStore.getInt("WIFI_PORT");
            dataStore.close();
            // Only an empty saved string clears the proxy; a key never saved (null) still sets
            // proxyHost to null but keeps the saved port.
            if (proxyAddr != null && proxyAddr.length() == 0) {
                GlobalState.proxyHost = null;
                GlobalState.proxyPort = 0;
            } else {
                GlobalState.proxyHost = proxyAddr;
                GlobalState.proxyPort = proxyPort;
            }
        }
        Functions.printDebug("GprsGhoice+WIFI:" + GlobalState.gprsChoice);
        if (GlobalState.gprsChoice != 1) {
            GlobalState.proxyHost = Proxy.getDefaultHost();
            GlobalState.proxyPort = Proxy.getDefaultPort();
            if (GlobalState.proxyHost != null) {
                if (isSameAddress(GlobalState.proxyHost, "10.0.0.172")) {
                    GlobalState.gprsChoice = 2;
                } else if (isSameAddress(GlobalState.proxyHost, "10.0.0.200")) {
                    GlobalState.gprsChoice = 3;
                } else {
                    GlobalState.gprsChoice = 1;
                    GlobalState.proxyHost = null;
                    GlobalState.proxyPort = 0;
                }
            } else {
                GlobalState.gprsChoice = 1;
                GlobalState.proxyPort = 0;
            }
        }
        Functions.printDebug("GprsGhoice_DONE:" + GlobalState.gprsChoice);
        // A missing host is saved as "", which the Wi-Fi branch above reads back as no proxy.
        if (GlobalState.proxyHost != null) {
            dataStore.putString("WIFI_PROXY", GlobalState.proxyHost);
            dataStore.close();
        } else {
            dataStore.putString("WIFI_PROXY", "");
            dataStore.close();
        }
        dataStore.putInt("WIFI_PORT", GlobalState.proxyPort);
        dataStore.close();
        Functions.printDebug("Globe.port:" + GlobalState.proxyPort);
        GlobalState.netTimeout = 30;
        GlobalState.deviceId = getDeviceId3();
    }

    /**
     * Runs at progress 50 of phase 0. Screen metrics must already be set, because onPreCreate
     * builds rectangles from GlobalState sizes.
     */
    public void initDeviceState() {
        String deviceModel = Build.MODEL;
        if (deviceModel != null && !deviceModel.equals("") && deviceModel.contains("A1680")) {
            GlobalState.deviceModel = "A1680";
        }
        onPreCreate();
        onPreLoad();
    }

    /**
     * Appends the built-in column rows, tab rows and analysis tabs to the global lists. Each call
     * appends again, so it runs once, at progress 70 of phase 0. onResponse relies on the five tab
     * rows being at indexes 0 to 4.
     */
    public void loadHotkeyTables() {
        for (int i2 = 0; i2 < this.columnIds.length; i2++) {
            GlobalState.menuConfigs.add(this.columnIds[i2]);
        }
        for (int i3 = 0; i3 < tabTitles.length; i3++) {
            GlobalState.tabTitleList.add(tabTitles[i3]);
        }
        for (String add : this.analysisTabs) {
            GlobalState.analysisTabList.add(add);
        }
    }

    @Override
    public void setupViews() {
        GlobalState.sessionHandler.start();
        this.pageId = 100;
        setContentView(ResourceIds.LayoutIds.initScreen);
        setProgressBarVisibility(true);
        dataStore = new KeyValueStore(this);
        this.phase = 0;
        this.container = (FrameLayout) findViewById(ResourceIds.StringIds.initContainer);
        this.splashView = new LogoBanner(this);
        this.container.addView(this.splashView);
        this.telephonyManager = (TelephonyManager) getSystemService("phone");
        this.phoneNumber = this.telephonyManager.getLine1Number();
        if (this.phoneNumber == null) {
            this.phoneNumber = "";
        }
        GlobalState.serverAddress = dataStore.getString("SERIP");
        dataStore.close();
        dataStore.getInt("CONNCET_SUCCESS");
        dataStore.close();
        GlobalState.progressBar = new ProgressBarView(this);
        GlobalState.webView = new WebView(this);
        GlobalState.webView.loadUrl("http://content.example/staticize/index_android.html");
        GlobalState.webView.getSettings().setJavaScriptEnabled(true);
        GlobalState.webView.setWebViewClient(new InitWebViewClient(this));
        GlobalState.webView.setWebChromeClient(new InitScreenChromeClient(this));
        GlobalState.limits = dataStore.getLong("LIMITS");
        dataStore.close();
        // Choose the product name shown on the splash from the permission bits
        if (((int) ((GlobalState.limits >>> 13) & 1)) == 1) {
            this.splashView.setName("星辰分析家手机版");
        } else if (((int) ((GlobalState.limits >>> 11) & 1)) == 1) {
            this.splashView.setName("星辰超赢决策手机版");
        } else if (((int) ((GlobalState.limits >>> 10) & 1)) == 1) {
            this.splashView.setName("星辰超赢专业手机版");
        } else if (((int) ((GlobalState.limits >>> 8) & 1)) == 1 || ((int) ((GlobalState.limits >>> 7) & 1)) == 1) {
            this.splashView.setName("星辰Level2版");
        } else {
            this.splashView.setName("星辰证券手机版");
        }
        new TradeSession(this).close();
        loadSettings();
        configureProxy();
    }

    @Override
    public void handleMenuItem(int id) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void releaseResources() {
        this.splashView.cleanup();
        GlobalState.adImage = null;
    }

    @Override
    public void updateScreenMetrics() {
        getWindow().findViewById(android.R.id.content);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        int contentViewTop = getWindow().findViewById(android.R.id.content).getTop();
        // A content top of 0 means the layout has not placed the content view yet, so the status
        // bar height is used alone and the title bar counts as 0.
        if (contentViewTop == 0) {
            GlobalState.contentTop = statusBarHeight;
            GlobalState.titleBarHeight = 0;
        } else {
            GlobalState.contentTop = contentViewTop;
            GlobalState.titleBarHeight = GlobalState.contentTop - statusBarHeight;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        GlobalState.screenWidth = dm.widthPixels;
        GlobalState.screenHeight = dm.heightPixels - GlobalState.contentTop;
        // Orientation 0 (portrait) also covers a square usable area, because the comparison uses
        // >=.
        if (GlobalState.screenHeight >= GlobalState.screenWidth) {
            this.orientation = 0;
        } else {
            this.orientation = 1;
        }
        GlobalState.scaleX = 1.0f;
        GlobalState.scaleY = 1.0f;
        if (this.orientation == 0) {
            GlobalState.unitWidth = (GlobalState.screenWidth * 100) / 320;
            GlobalState.unitHeight = ((GlobalState.screenHeight + GlobalState.contentTop) * 100) / 480;
            GlobalState.unitSide = GlobalState.unitHeight;
            GlobalState.scaleX = ((float) GlobalState.screenWidth) / (320.0f * 1.0f);
            GlobalState.scaleY = ((float) (GlobalState.screenHeight + GlobalState.contentTop)) / (480.0f * 1.0f);
            GlobalState.scaleYAlt = GlobalState.scaleY;
            GlobalState.scaleXAlt = ((float) GlobalState.screenWidth) / (480.0f * 1.0f);
            GlobalState.titleTextSize = (GlobalState.unitWidth * 20) / 100;
            GlobalState.fontSize = (GlobalState.unitWidth * 16) / 100;
            GlobalState.smallTextSize = (GlobalState.unitWidth * 13) / 100;
            GlobalState.indexTextSize = (GlobalState.unitWidth * 18) / 100;
            GlobalState.priceTextSize = (GlobalState.unitWidth * 24) / 100;
            GlobalState.volumeTextSize = (GlobalState.unitWidth * 18) / 100;
            GlobalState.listTextSize = (GlobalState.unitWidth * 15) / 100;
            GlobalState.tinyTextSize = (GlobalState.unitWidth * 10) / 100;
            GlobalState.largeTextSize = (GlobalState.unitWidth * 54) / 100;
            if (GlobalState.titleTextSize < 16) {
                DrawUtil.fontSize = 2;
            } else {
                DrawUtil.fontSize = 4;
            }
        } else {
            GlobalState.unitWidth = (GlobalState.screenWidth * 100) / 320;
            GlobalState.unitHeight = ((GlobalState.screenHeight + GlobalState.contentTop) * 100) / 480;
            GlobalState.unitSide = ((GlobalState.screenHeight + GlobalState.contentTop) * 100) / 320;
            GlobalState.scaleX = ((float) GlobalState.screenWidth) / (320.0f * 1.0f);
            GlobalState.scaleY = ((float) (GlobalState.screenHeight + GlobalState.contentTop)) / (480.0f * 1.0f);
            GlobalState.scaleYAlt = ((float) (GlobalState.screenHeight + GlobalState.contentTop)) / (320.0f * 1.0f);
            GlobalState.scaleXAlt = ((float) (GlobalState.screenHeight + GlobalState.contentTop)) / (480.0f * 1.0f);
            GlobalState.titleTextSize = (GlobalState.unitSide * 20) / 100;
            GlobalState.fontSize = (GlobalState.unitSide * 16) / 100;
            GlobalState.smallTextSize = (GlobalState.unitSide * 13) / 100;
            GlobalState.indexTextSize = (GlobalState.unitSide * 18) / 100;
            GlobalState.priceTextSize = (GlobalState.unitSide * 24) / 100;
            GlobalState.volumeTextSize = (GlobalState.unitSide * 18) / 100;
            GlobalState.listTextSize = (GlobalState.unitSide * 15) / 100;
            GlobalState.tinyTextSize = (GlobalState.unitSide * 10) / 100;
            GlobalState.largeTextSize = (GlobalState.unitSide * 54) / 100;
            if (GlobalState.titleTextSize < 16) {
                DrawUtil.fontSize = 2;
            } else {
                DrawUtil.fontSize = 4;
            }
        }
        GlobalState.headerHeight = 42;
        GlobalState.topMargin = 40;
        GlobalState.bottomFrameHeight = (GlobalState.unitSide * 48) / 100;
        GlobalState.rowHeight = (GlobalState.listTextSize * 2) + 10;
        GlobalState.itemPadding = (GlobalState.rowHeight * 80) / 100;
        // Splash images load only once a non-zero content top is known; while contentTop stays 0,
        // initData calls this method again on every call.
        if (GlobalState.contentTop != 0) {
            this.splashView.loadImages();
        }
    }

    @Override
    public void onPreCreate() {
        GlobalState.titleRect = new ScreenRect((GlobalState.screenWidth / 2) + 25, 0, (GlobalState.screenWidth / 2) - 25, 32);
        GlobalState.contentRect = new ScreenRect(0, 0, GlobalState.screenWidth, GlobalState.screenHeight - ((GlobalState.unitHeight * 70) / 100));
        GlobalState.visibleRows = GlobalState.contentRect.getHeight() / (GlobalState.titleTextSize + 18);
        GlobalState.visibleRows--;
    }

    @Override
    public void onPreLoad() {
        GlobalState.iconBitmaps = new Bitmap[18];
        GlobalState.smallIconBitmaps = new Bitmap[11];
    }

    @Override
    public void onResponse(Response resp) {
        byte[] responseBuf = resp.getBytes(1000);
        if (responseBuf != null) {
            PacketReader reader = new PacketReader(responseBuf);
            String[] websiteAddrs = reader.readStringArray();
            String[] tradeServers = reader.readStringArray();
            String notice = reader.readString();
            GlobalState.notice = Functions.stripCarriageReturns(notice);
            Functions.printDebug("公告信息 = " + notice);
            String newVersion = reader.readString();
            GlobalState.newVersion = newVersion.trim();
            Functions.printDebug("新版本号 = " + newVersion);
            String downloadUrl = reader.readString();
            GlobalState.downloadUrl = downloadUrl.trim();
            Functions.printDebug("下载地址 = " + downloadUrl);
            // After the update flag, one byte is skipped. The next byte gives optionEnabled, where
            // 0 means true; if that byte is missing, the read throws and the option defaults to
            // enabled.
            this.updateFlag = reader.readByte();
            reader.readByte();
            try {
                if (reader.readByte() == 0) {
                    GlobalState.optionEnabled = true;
                } else {
                    GlobalState.optionEnabled = false;
                }
            } catch (Exception e) {
                GlobalState.optionEnabled = true;
            }
            String serIp = websiteAddrs[0];
            GlobalState.tradeAddress = tradeServers[0];
            // A two-entry TradeSession.overrideAddresses replaces both addresses for this session,
            // but the store below still saves the first entries from the reply.
            if (TradeSession.overrideAddresses != null && TradeSession.overrideAddresses.length == 2) {
                serIp = TradeSession.overrideAddresses[0];
                GlobalState.tradeAddress = TradeSession.overrideAddresses[1];
            }
            String[] service0 = Functions.splitKeyValue(serIp);
            String ip0 = service0[0];
            int port0 = Integer.parseInt(service0[1]);
            if (this.connMode == 0) {
                GlobalState.serverAddress = serIp;
                GlobalState.serverHost = ip0;
                GlobalState.serverPort = port0;
            }
            String[] service1 = Functions.splitKeyValue(GlobalState.tradeAddress);
            GlobalState.tradeHost = service1[0];
            GlobalState.tradePort = Integer.parseInt(service1[1]);
            dataStore.ensureWritable();
            dataStore.putString("SERIP", websiteAddrs[0]);
            dataStore.close();
            dataStore.putString("TRADE", tradeServers[0]);
            dataStore.close();
            // Strips the single trailing "R" that createSystemId appends, so the saved id does not
            // end with it.
            if (GlobalState.systemId.endsWith("R")) {
                GlobalState.systemId = GlobalState.systemId.substring(0, GlobalState.systemId.length() - 1);
            }
            dataStore.putString("SYSTEM_ID", GlobalState.systemId);
            dataStore.close();
            GlobalState.sessionKey = 0;
            // In connMode 0 the counter is pulled back to 62, so phase 1 reaches 65 and tries the
            // phone login soon after the handshake reply.
            if (this.connMode == 0) {
                GlobalState.sessionHandler.stop();
                this.loadProgress = 62;
            }
        }
        byte[] authBuf = resp.getBytes(2936);
        if (authBuf != null) {
            dataStore.putInt("GPRS_CHOICE", GlobalState.gprsChoice);
            dataStore.close();
            PacketReader reader2 = new PacketReader(authBuf);
            int result = reader2.readByte();
            Functions.printDebug("LOGIN sign = " + result);
            // Result codes 0, 6, 7 and 9 are followed by a session key and 10 is not; only 0 and 7
            // mark the user as VIP, which is saved as IS_VIP.
            if (result == 0 || result == 7 || result == 10) {
                if (result != 10) {
                    GlobalState.sessionKey = reader2.readLong();
                    Functions.printDebug("key received");
                }
            } else if (result == 6) {
                GlobalState.sessionKey = reader2.readLong();
                Functions.printDebug("key received");
            } else if (result == 9) {
                GlobalState.sessionKey = reader2.readLong();
            } else {
                if (GlobalState.userId != null && GlobalState.userId.length() > 0) {
                }
            }
            if (result == 0 || result == 7) {
                GlobalState.isVip = 1;
                dataStore.putInt("IS_VIP", GlobalState.isVip);
                dataStore.close();
            } else {
                GlobalState.isVip = 0;
                dataStore.putInt("IS_VIP", GlobalState.isVip);
                dataStore.close();
            }
            // The saved LIMITS value is what setupViews uses on the next start to pick the splash
            // name.
            GlobalState.limits = reader2.readLong();
            Functions.printDebug("Globe.limits = " + GlobalState.limits);
            dataStore.putLong("LIMITS", GlobalState.limits);
            dataStore.close();
            GlobalState.loginValue = reader2.readIntArray();
            // A non-zero id means image bytes follow. The image is saved only when it is longer
            // than 50 bytes, and it becomes GlobalState.adImage at the next loadSettings.
            byte[] imgBuf = resp.getBytes(2902);
            if (imgBuf != null) {
                PacketReader imgReader = new PacketReader(imgBuf);
                int reqId = imgReader.readInt();
                if (reqId != 0) {
                    this.adType = imgReader.readByte();
                    byte[] imgData = resp.getKeyType(2902) >= 8 ? imgReader.readBytes(1) : imgReader.readBytes(0);
                    if (imgData != null && imgData.length > 50) {
                        dataStore.putInt("AD_IMAGE_ID", reqId);
                        dataStore.close();
                        dataStore.putBlob("AD_IMAGE", imgData);
                        dataStore.close();
                    }
                }
                Functions.printDebug("adimg id = " + reqId);
            }
        }
        // A count is followed by (index, string) pairs, where the index is 1-based: index byte 1
        // fills rankNames[0]. An index outside 1..count leaves its slot null.
        byte[] rankBuf = resp.getBytes(2947);
        if (rankBuf != null) {
            PacketReader reader3 = new PacketReader(rankBuf);
            int paramNum = reader3.readShort();
            GlobalState.rankNames = new String[paramNum];
            for (int i = 0; i < paramNum; i++) {
                int rankIdx = reader3.readByte() - 1;
                if (rankIdx < GlobalState.rankNames.length && rankIdx >= 0) {
                    GlobalState.rankNames[rankIdx] = Functions.stripCarriageReturns(reader3.readString());
                }
            }
        }
        // The menu array is sized to the full count, but at most 3 top items are read, and a
        // custom menu is flagged only when there are 3 or more. Type values 1 to 4 map to column
        // ids 2 to 5 in that item's slot.
        byte[] menuBuf = resp.getBytes(2949);
        if (menuBuf != null) {
            if (menuBuf.length == 0) {
                GlobalState.hasCustomMenu = false;
            }
            PacketReader menuReader = new PacketReader(menuBuf);
            int topCount = menuReader.readShort();
            int[] quoteHotkeyCols = new int[5];
            GlobalState.menuItems = new MenuItem2[topCount];
            int tabOffset = tabTitles.length;
            if (topCount >= 3) {
                topCount = 3;
                GlobalState.hasCustomMenu = true;
            } else {
                GlobalState.hasCustomMenu = false;
            }
            for (int i2 = 0; i2 < topCount; i2++) {
                String classifyName = menuReader.readString();
                String desc = menuReader.readString();
                int level0Type = menuReader.readShort();
                GlobalState.menuItems[i2] = new MenuItem2(classifyName, desc, level0Type, -1);
                if (level0Type == 1) {
                    quoteHotkeyCols[i2] = 2;
                } else if (level0Type == 2) {
                    quoteHotkeyCols[i2] = 3;
                } else if (level0Type == 3) {
                    quoteHotkeyCols[i2] = 4;
                } else if (level0Type == 4) {
                    quoteHotkeyCols[i2] = 5;
                }
                int level1Count = menuReader.readShort();
                String[] tabTitles2 = null;
                if (level1Count > 0) {
                    GlobalState.menuItems[i2].initChildren(level1Count, tabOffset);
                    tabTitles2 = new String[level1Count];
                }
                for (int j = 0; j < level1Count; j++) {
                    String level1Name = menuReader.readString();
                    String level1Desc = menuReader.readString();
                    int level1Type = menuReader.readShort();
                    int level1RtnCode = menuReader.readByte();
                    menuReader.readInt();
                    tabTitles2[j] = level1Desc;
                    GlobalState.menuItems[i2].children[j] = new MenuItem2(level1Name, level1Desc, level1Type, level1RtnCode);
                }
                // Each item that has children stores its child descriptions as a tab row, starting
                // at index 5 (tabTitles.length). A slot already present is replaced rather than
                // appended, so repeated replies do not grow the list.
                if (level1Count > 0) {
                    if (GlobalState.tabTitleList.size() <= tabOffset) {
                        GlobalState.tabTitleList.add(tabTitles2);
                    } else {
                        GlobalState.tabTitleList.set(tabOffset, tabTitles2);
                    }
                    tabOffset++;
                }
            }
            // With exactly three items, slots 3 and 4 get column ids 0 and 1, and the row is
            // appended to menuConfigs after the built-in rows.
            if (topCount == 3) {
                quoteHotkeyCols[3] = 0;
                quoteHotkeyCols[4] = 1;
                GlobalState.menuConfigs.add(quoteHotkeyCols);
            }
        }
        // The message and title parsed from this reply become TradeHelper.currentAccount and
        // currentSeat. initData later shows them as the risk dialog's text and title.
        byte[] adBuf = resp.getBytes(2954);
        if (adBuf != null) {
            PacketReader adReader = new PacketReader(adBuf);
            adReader.readShort();
            String adContent = adReader.readString();
            MessageParser eleParser = new MessageParser(this);
            eleParser.parse(adContent.getBytes());
            String account = eleParser.getMessage();
            this.noticeTitle = eleParser.getTitle();
            TradeHelper.currentAccount = account;
            TradeHelper.currentSeat = this.noticeTitle;
        }
        byte[] timeBuf = resp.getBytes(2963);
        // The server date arrives in this reply. Setting the counter to 92 carries phase 2 past
        // its 85–90 hold, so the hand-off at 95 follows within a few calls.
        if (timeBuf != null) {
            PacketReader timeReader = new PacketReader(timeBuf);
            GlobalState.serverYear = timeReader.readUnsignedShort();
            GlobalState.serverMonth = timeReader.readByte();
            GlobalState.serverDay = timeReader.readByte();
            this.loadProgress = 92;
            dataStore.putInt("CONNCET_SUCCESS", 0);
            dataStore.close();
        }
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onError(Exception errorEx) {
        if (!this.exiting) {
            this.exiting = true;
            GlobalState.sessionHandler.stop();
            GlobalState.sessionHandler.running = false;
            Intent intent = new Intent();
            intent.setClass(this, SelectHostActivity.class);
            startActivity(intent);
            finish();
            GlobalState.sessionHandler = null;
            GlobalState.contentTop = 0;
            GlobalState.titleBarHeight = 0;
        }
    }

    @Override
    public void initData() {
        this.splashView.postInvalidate();
        if (GlobalState.contentTop == 0) {
            updateScreenMetrics();
        }
        if (this.phase == 2) {
            long now = System.currentTimeMillis();
            if (this.startTime == 0) {
                this.startTime = System.currentTimeMillis();
            }
            // Holds while the value is between 85 and 90 inclusive; it resumes only when something
            // else sets a value outside that range.
            if (this.loadProgress < 85 || this.loadProgress > 90) {
                this.loadProgress++;
            }
            this.loadProgress = this.loadProgress >= 95 ? 95 : this.loadProgress;
            if (this.loadProgress == 11 && GlobalState.adImage != null) {
                this.splashView.setLogo(GlobalState.adImage);
            }
            // Chooses the next screen once. If firstWarn is 0 and the risk notice is on its first
            // run, empty account text marks it done and opens screen 10; otherwise a dialog shows
            // seat and account, and its listeners continue. If it is not the first run, screen 10
            // opens directly. updateFlag 1 opens screen 1 with an update notice; anything else
            // opens screen 5.
            if (this.loadProgress == 95 && !this.bulletShown) {
                this.bulletShown = true;
                this.startTime = now;
                if (GlobalState.firstWarn == 0) {
                    if (TradeHelper.isRiskFirstRun((Context) this)) {
                        if (TradeHelper.currentAccount == null || TradeHelper.currentAccount.equals("")) {
                            TradeHelper.markRiskFirstDone((Context) this);
                            Bundle bundle = new Bundle();
                            bundle.putInt("screenId", 10);
                            launchScreenWithBundle(BulletScreen.class, bundle);
                            initPopup();
                            return;
                        }
                        this.dialogShown = true;
                        new AlertDialog.Builder(this).setTitle(TradeHelper.currentSeat).setMessage(TradeHelper.currentAccount).setPositiveButton(ResourceIds.ViewIds.confirm, new InitDialogListener(this)).setNegativeButton(ResourceIds.ViewIds.cancel, new InitExitDialogListener(this)).show();
                        return;
                    }
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("screenId", 10);
                    launchScreenWithBundle(BulletScreen.class, bundle2);
                    initPopup();
                    return;
                } else if (this.updateFlag == 1) {
                    Bundle bundle3 = new Bundle();
                    bundle3.putInt("screenId", 1);
                    if (GlobalState.notice != null) {
                        // The server notice is saved in lastNotice before the update text replaces
                        // it.
                        GlobalState.lastNotice = GlobalState.notice;
                    }
                    GlobalState.notice = "您当前版本为:1.0。\n系统有更新版本:" + GlobalState.newVersion + "\n点\"升级\"键后自动更新。";
                    launchScreenWithBundle(BulletScreen.class, bundle3);
                    initPopup();
                    return;
                } else {
                    Bundle bundle4 = new Bundle();
                    bundle4.putInt("screenId", 5);
                    launchScreenWithBundle(BulletScreen.class, bundle4);
                    initPopup();
                    return;
                }
            } else if (now - this.startTime >= 20000 && !this.shouldFinish && !this.dialogShown) {
                this.startTime = now;
                onError(new Exception("socketException!"));
                return;
            }
        }
        if (this.phase == 1) {
            if (this.loadProgress < 85 || this.loadProgress > 90) {
                this.loadProgress++;
            }
            this.loadProgress = this.loadProgress >= 95 ? 95 : this.loadProgress;
            // At 65 the phone login is tried; if none was sent, the counter jumps to 95, so the
            // next call moves straight to phase 2.
            if (this.loadProgress == 65) {
                requestPhoneLogin();
                if (this.loginType == 0) {
                    this.loadProgress = 95;
                }
            } else if (this.loadProgress == 95) {
                this.phase = 2;
                this.loadProgress = 0;
                sendInitRequests();
            }
            if (this.loadProgress == 1 && GlobalState.adImage != null) {
                this.splashView.setLogo(GlobalState.adImage);
            }
        }
        if (this.phase == 0) {
            // Phase 0 trace: 0, 10, 20 … at 30 price formats are prepared, at 50 device state, at
            // 70 hotkey tables. At 90 the phase becomes 1, the counter goes to 0 and the handshake
            // is sent; the += 10 below then leaves it at 10.
            if (this.loadProgress == 90) {
                if (this.phase == 0) {
                    this.phase = 1;
                    this.loadProgress = 0;
                    connectServer();
                }
            } else if (this.loadProgress == 30) {
                PriceFormat.initialize();
            } else if (this.loadProgress == 50) {
                initDeviceState();
            } else if (this.loadProgress == 70) {
                loadHotkeyTables();
            }
            this.loadProgress += 10;
        }
        this.splashView.setProgress(this.loadProgress);
    }

    @Override
    public void setDialogId(int progress) {
        this.loadProgress = progress;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
