package com.android.dazhihui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.android.dazhihui.chart.MenuItem2;
import com.android.dazhihui.net.NetConnector;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.parser.MessageParser;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.trade.TradeSession;
import com.android.dazhihui.trade.checksum.TradeHelper;

import java.util.Random;
import java.util.Vector;

/**
 * Main connection manager handling login, server negotiation, and UI initialization
 */
public class ConnectionManager {
    /**
     * Listener interface for connection events
     */
    public interface ConnectionListener {
        void onConnecting();
        void onDisconnected();
        void onReady();
    }

    // Default indicator IDs for each tab category
    private int[][] indexIds = new int[][]{
            {11, 13, 12, 14, 15},
            {11, 13, 12, 14, 15},
            {3, 25, 10, 9, 4},
            {11, 13, 16, 14, 15},
            {11, 13, 16, 14, 15},
            {19, 18, 14, 4, 9},
            {15, 18, 14, 4, 9},
            {6, 7, 8, 9, 10}
    };
    
    private String[] tabTitlesDefault = new String[]{"分析", "L2", "决策", "指标", "周期"};
    private String[] menuTitlesDefault = new String[]{"最新", "涨幅", "涨跌", "昨收", "成交量", "成交额", "开盘", "最高", "最低", "振幅", "涨速", "换手", "量比", "委比", "市盈", "市净"};
    private boolean[] columnEnabledDefault = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true};
    private byte[] MDYColumnDefault = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
    
    Context context;
    ConnectionListener listener;
    protected ProgressDialog progressDialog;
    public static int pendingCount = 0;
    public static boolean finished;
    
    // Settings storage
    public static KeyValueStore store;
    
    public static String[][] stockTypeList = new String[][]{{"指数贡献", "大单监控"}, {"十档", "资金流向", "大单监控"}, {"DDX", "DDY", "DDZ", "主力资金", "BS点"}, {"VOL", "MACD", "KDJ", "RSI", "BIAS", "CCI", "WR", "BOLL", "DMA"}, {"1分钟", "5分钟", "15分钟", "30分钟", "60分钟", "日K线", "周K线", "月K线"}};

    public int layoutMode;
    
    public static final boolean enabled = false;
    private final int modeIdle = 0;
    private final int modeLogin = 1;
    private final int modeConnected = 2;
    private int mode = 0;
    public static int loginStep;
    private String phoneNumber;
    private int waitCount;
    private int progress;
    private long lastActivityTime;
    
    private String lastInfo = "";
    private String lastAddress = "";
    
    private int serverType = 0;
    private int updateFlag = 0;
    /** Set with finished once the start-up requests are answered. */
    public static boolean connected = false;

    /**
     * When a shared session handler already exists, it is rebound to this window, and it is reset
     * if it has no session.
     */
    public ConnectionManager(WindowsManager windowsManager, ConnectionListener listener) {
        this.context = windowsManager;
        if (GlobalState.sessionHandler == null) {
            GlobalState.sessionHandler = new DataManager();
        } else {
            GlobalState.sessionHandler.attach(windowsManager);
            if (GlobalState.sessionHandler.session == null) {
                GlobalState.sessionHandler.reset();
            }
        }
        this.listener = listener;
    }

    public ConnectionManager(Context context, ConnectionListener listener) {
        this.context = context;
        if (GlobalState.sessionHandler == null) {
            GlobalState.sessionHandler = new DataManager();
        }
        this.listener = listener;
    }

    public static String newSystemId() {
        StringBuffer systemId = new StringBuffer();
        systemId.append(8669);
        // Builds a new system id: the digits 8669, then 16 random decimal digits, then a trailing
        // "R". For example "8669" + "0123456789012345" + "R" gives 21 characters.
        Random random = new Random();
        for (int i = 0; i < 16; i++) {
            // Math.abs of Integer.MIN_VALUE stays negative, so this digit can come out as a minus
            // sign followed by a digit. Then the id is longer than 21 characters and the
            // fixed-length substrings taken from it shift.
            systemId.append(Math.abs(random.nextInt()) % 10);
        }
        systemId.append("R");
        return systemId.toString();
    }

    public static void showStatus(Context context, String message) {
        return;
    }

    public static void trace(Context context, String message) {
        showStatus(context, message);
    }

    public void start() {
        initialize();
    }

    public static String describeAddresses() {
        StringBuilder info = new StringBuilder();
        info.append("\t行情地址：").append(GlobalState.serverAddress).append("\t").append("委托地址").append(GlobalState.tradeAddress);
        return info.toString();
    }

    /**
     * Initialize connection settings and start login process
     */
    public void initialize() {
        pendingCount = 0;
        if (listener != null) {
            listener.onConnecting();
        }
        GlobalState.sessionHandler.reset();
        mode = 0;
        store = new KeyValueStore(this.context);
        // getLine1Number may return null, so this normalizes it to an empty string.
        phoneNumber = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        GlobalState.serverAddress = store.getString("SERIP");
        store.close();
        // The store is read and closed per key. Every getX and putX here is followed by close, and
        // this method keeps that pattern.
        store.getInt("CONNCET_SUCCESS");
        store.close();
        GlobalState.limits = store.getLong("LIMITS");
        store.close();
        TradeSession tradeSession = new TradeSession(this.context);
        tradeSession.close();
        loadSettings();
        GlobalState.deviceId = getDeviceId2();
    }

    private void loadSettings() {
        GlobalState.loggedIn = true;
        GlobalState.initDone = true;
        
        GlobalState.tableStretch = store.getInt("TABLE_STRETCH");
        store.close();
        
        GlobalState.systemId = store.getString("SYSTEM_ID");
        store.close();
        
        GlobalState.warnId = store.getInt("WARNING_ID");
        store.close();
        
        GlobalState.stockPondId = store.getInt("STOCKPOND_ID");
        store.close();
        
        GlobalState.isVip = store.getInt("IS_VIP");
        store.close();
        
        GlobalState.tableF10 = store.getInt("TABLE_F10");
        store.close();
        
        GlobalState.firstView = store.getInt("FIRST_VIEW");
        store.close();
        
        GlobalState.infoAutoShow = store.getInt("INFO_AUTO_SHOW");
        store.close();
        GlobalState.timeRank = store.getInt("TIME_RANK");
        // A stored value of 0 means unset, so the refresh intervals fall back to 5, 15 and 5, and
        // the server choice falls back to 2.
        if (GlobalState.timeRank == 0) {
            GlobalState.timeRank = 5;
        }
        store.close();
        
        GlobalState.timeKline = store.getInt("TIME_KLINE");
        if (GlobalState.timeKline == 0) {
            GlobalState.timeKline = 15;
        }
        store.close();
        
        GlobalState.timeMinute = store.getInt("TIME_MINUTE");
        if (GlobalState.timeMinute == 0) {
            GlobalState.timeMinute = 5;
        }
        store.close();
        
        GlobalState.serverChoice = store.getInt("SERVER_CHOICE");
        store.close();
        if (GlobalState.serverChoice == 0) {
            GlobalState.serverChoice = 2;
        }
        
        GlobalState.shortcutChoice = store.getBlob("SHORTCUT_CHOICE");
        store.close();
        if (GlobalState.shortcutChoice == null) {
            GlobalState.shortcutChoice = new byte[]{1, 3, 6, 8};
        }
        
        GlobalState.messageBoxChoice = store.getBlob("MESSAGEBOX_CHOICE");
        if (GlobalState.messageBoxChoice == null) {
            GlobalState.messageBoxChoice = new byte[3];
        }
        store.close();
        
        GlobalState.smsMessageBoxChoice = store.getInt("SMSMESSAGEBOX_CHOICE");
        if (GlobalState.smsMessageBoxChoice == 0) {
            GlobalState.smsMessageBoxChoice = 1;
        }
        store.close();
        
        // The free-stock list is a process-wide global. If it is already loaded, the stored copy
        // and count are not reread, so any changes made in memory survive a re-initialize.
        if (GlobalState.freeStockList != null) {
        	System.out.println("=====vecFreeStock has readed === Globe.MineStockSum = "+GlobalState.mineStockSum);
        	
        }else{
                GlobalState.mineStockSum = store.getInt("MINESTOCK_SUM");
                store.close();
        }
         if (GlobalState.freeStockList != null) {
        	 System.out.println("=====vecFreeStock has readed == Globe.vecFreeStock.size() = "+GlobalState.freeStockList.size());
         }else{
        	 byte[] freeStockBytes = store.getBlob("STOCK_FREE");
             store.close();
             if (freeStockBytes == null) {
                 GlobalState.freeStockList = new Vector<String>();
                 for (int i = 0; i < StockServerConstants.indexCodes.length; i++) {
                     Functions.addFreeStock(StockServerConstants.indexCodes[i]);
                 }
                 Functions.saveFreeStockList();
             } else {
                 PacketReader reader = new PacketReader(freeStockBytes);
                 GlobalState.freeStockList = reader.readStringVector();
                 // An empty stored list is refilled with the defaults and written back, so the
                 // user never starts with an empty list.
                 if (GlobalState.freeStockList.size() == 0) {
                     for (int i = 0; i < StockServerConstants.indexCodes.length; i++) {
                         Functions.addFreeStock(StockServerConstants.indexCodes[i]);
                     }
                     Functions.saveFreeStockListTo(this.context);
                 }
                 Functions.filterFreeStockList();
             }
         }
        
        GlobalState.markName = store.getInt("MARK_NAME");
        store.close();
        
        GlobalState.autoLogin = store.getInt("AUTO_LOGIN");
        store.close();
        
        byte[] laterStockBytes = store.getBlob("STOCK_LATER");
        store.close();
        if (laterStockBytes != null) {
            PacketReader reader = new PacketReader(laterStockBytes);
            GlobalState.recentStocks = reader.readStringVector();
        } else {
            GlobalState.recentStocks.removeAllElements();
            GlobalState.recentStocks.addElement("SZ399001");
            GlobalState.recentStocks.addElement("SH000001");
        }
        
        GlobalState.phoneNumber = store.getString("PHONE_NUMBER");
        store.close();
        if (GlobalState.phoneNumber == null) {
            GlobalState.phoneNumber = "";
        }
        
        GlobalState.userId = store.getString("USER_ID");
        store.close();
        if (GlobalState.userId == null) {
            GlobalState.userId = "";
        }
        
        GlobalState.userName = store.getString("USER_NAME");
        store.close();
        if (GlobalState.userName == null) {
            GlobalState.userName = "";
        }
        
        GlobalState.userPassword = store.getString("USER_PASSWORD");
        store.close();
        if (GlobalState.userPassword == null) {
            GlobalState.userPassword = "";
        }
        
        GlobalState.userRanId = store.getString("USER_RANID");
        store.close();
        if (GlobalState.userRanId == null) {
            GlobalState.userRanId = "";
        }
        
        GlobalState.adImageId = store.getInt("AD_IMAGE_ID");
        store.close();
        
        byte[] adImageBytes = store.getBlob("AD_IMAGE");
        store.close();
        if (adImageBytes != null) {
            // A bad image blob is ignored, and adImage keeps its previous value.
            try {
                GlobalState.adImage = BitmapFactory.decodeByteArray(adImageBytes, 0, adImageBytes.length);
            } catch (Exception e) {
            }
        }
        
        GlobalState.firstWarn = store.getInt("FIRST_WARN");
        store.close();
        
        GlobalState.stockPondWarn = store.getInt("STOCKPOND_WARN");
        store.close();
        
        GlobalState.hotkeyTitles = store.getStringArray("HOTKEY_TITLE");
        store.close();
        if (GlobalState.hotkeyTitles == null) {
            GlobalState.hotkeyTitles = new String[menuTitlesDefault.length];
            System.arraycopy(menuTitlesDefault, 0, GlobalState.hotkeyTitles, 0, menuTitlesDefault.length);
        }
        
        GlobalState.hotkeyChecks = store.getBooleanArray("HOTKEY_CHECK");
        store.close();
        if (GlobalState.hotkeyChecks == null) {
            GlobalState.hotkeyChecks = new boolean[columnEnabledDefault.length];
            System.arraycopy(columnEnabledDefault, 0, GlobalState.hotkeyChecks, 0, columnEnabledDefault.length);
        }
        
        GlobalState.hotkeyIds = store.getBlob("HOTKEY_ID");
        store.close();
        if (GlobalState.hotkeyIds == null) {
            GlobalState.hotkeyIds = new byte[MDYColumnDefault.length];
            System.arraycopy(MDYColumnDefault, 0, GlobalState.hotkeyIds, 0, MDYColumnDefault.length);
        }
        
        GlobalState.hotkeyTitles2 = store.getStringArray("HOTKEY_TITLE_2");
        store.close();
        if (GlobalState.hotkeyTitles2 == null) {
            GlobalState.hotkeyTitles2 = new String[menuTitlesDefault.length];
            System.arraycopy(menuTitlesDefault, 0, GlobalState.hotkeyTitles2, 0, menuTitlesDefault.length);
        }
        
        GlobalState.hotkeyChecks2 = store.getBooleanArray("HOTKEY_CHECK_2");
        store.close();
        if (GlobalState.hotkeyChecks2 == null) {
            GlobalState.hotkeyChecks2 = new boolean[columnEnabledDefault.length];
            System.arraycopy(columnEnabledDefault, 0, GlobalState.hotkeyChecks2, 0, columnEnabledDefault.length);
        }
        
        GlobalState.hotkeyIds2 = store.getBlob("HOTKEY_ID_2");
        store.close();
        if (GlobalState.hotkeyIds2 == null) {
            GlobalState.hotkeyIds2 = new byte[MDYColumnDefault.length];
            System.arraycopy(MDYColumnDefault, 0, GlobalState.hotkeyIds2, 0, MDYColumnDefault.length);
        }
        GlobalState.hotkeyTitles3 = store.getStringArray("HOTKEY_TITLE_3");
        store.close();
        if (GlobalState.hotkeyTitles3 == null) {
            GlobalState.hotkeyTitles3 = new String[menuTitlesDefault.length];
            System.arraycopy(menuTitlesDefault, 0, GlobalState.hotkeyTitles3, 0, menuTitlesDefault.length);
        }
         GlobalState.hotkeyChecks3 = store.getBooleanArray("HOTKEY_CHECK_3");
         store.close();
         if (GlobalState.hotkeyChecks3 == null) {
             GlobalState.hotkeyChecks3 = new boolean[columnEnabledDefault.length];
             System.arraycopy(columnEnabledDefault, 0, GlobalState.hotkeyChecks3, 0, columnEnabledDefault.length);
         }
         GlobalState.hotkeyIds3 = store.getBlob("HOTKEY_ID_3");
         store.close();
         if (GlobalState.hotkeyIds3 == null) {
             GlobalState.hotkeyIds3 = new byte[MDYColumnDefault.length];
             System.arraycopy(MDYColumnDefault, 0, GlobalState.hotkeyIds3, 0, MDYColumnDefault.length);
         }
        
        GlobalState.loginVerifyType = store.getInt("LOGIN_VERIFY_TYPE");
        store.close();
    }

    /**
     * Send a request through the session
     */
    public void sendRequest(RequestPacket packet, boolean showProgress) {
        // With no active network, the request is dropped and the error goes only to a
        // WindowsManager context. Other contexts get no notice.
        if (!isNetworkAvailable()) {
            if (this.context instanceof WindowsManager) {
                ((WindowsManager) this.context).onError(new Exception("Network is not Avail"));
            }
            return;
        }
        if (GlobalState.sessionHandler != null) {
            if (showProgress) {
                // Any dialog already showing is dismissed first, so only one progress dialog is
                // ever on screen from this manager.
                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                String message = this.context.getString(ResourceIds.ViewIds.progressMessage);
                this.progressDialog = new ProgressDialog(this.context);
                this.progressDialog.setCancelable(true);
                this.progressDialog.setIndeterminate(true);
                this.progressDialog.setTitle(null);
                this.progressDialog.setMessage(message);
                this.progressDialog.show();
            }
            GlobalState.sessionHandler.sendRequest(packet);
        }
    }

    /**
     * Handle response from server
     */
    public void handleResponse(Response response) {
        byte[] addressData;
        byte[] loginData;
        byte[] pondData;
        byte[] timeData;
        byte[] infoData;
        byte[] promptData;
        int subCount;
        
        // Key 1000 is the dispatch reply. It carries the quote and trade address lists, the
        // notice, the version, the download link and a few flag bytes, read in that fixed order.
        // Changing the read order breaks everything after it.
        addressData = response.getBytes(1000);
        if (addressData != null) {
            PacketReader reader = new PacketReader(addressData);
            String[] quoteAddresses = reader.readStringArray();
            String[] tradeAddresses = reader.readStringArray();
            
            Functions.logDebug("调度返回地址", "行情地址 = " + quoteAddresses[0] + " , 委托地址 = " + tradeAddresses[0]);
            
            String notice = reader.readString();
            GlobalState.notice = Functions.stripCarriageReturns(notice);
            Functions.printDebug("公告信息 = " + notice);
            
            String newVersion = reader.readString();
            GlobalState.newVersion = newVersion.trim();
            Functions.printDebug("新版本号 = " + newVersion);
            
            String downloadUrl = reader.readString();
            GlobalState.downloadUrl = downloadUrl.trim();
            Functions.printDebug("下载地址 = " + downloadUrl);
            
            this.updateFlag = reader.readByte();
            reader.readByte();
            try {
                // The last flag byte may be absent in older replies. The exception from reading
                // past the end is caught, and then the notice is shown by default.
                if (reader.readByte() == 0) {
                    GlobalState.showNotice = true;
                } else {
                    GlobalState.showNotice = false;
                }
            } catch (Exception e) {
                GlobalState.showNotice = true;
            }
            
            String tempQuoteAddress = quoteAddresses[0];
            GlobalState.tradeAddress = tradeAddresses[0];
            
            // When exactly two override addresses are set, they replace the server-supplied quote
            // and trade addresses. The originals are still what gets persisted below.
            if (TradeSession.overrideAddresses != null && TradeSession.overrideAddresses.length == 2) {
                tempQuoteAddress = TradeSession.overrideAddresses[0];
                GlobalState.tradeAddress = TradeSession.overrideAddresses[1];
            }
            
            String[] quoteParts = Functions.splitKeyValue(tempQuoteAddress);
            String quoteServer = quoteParts[0];
            // The address is expected as host and port split by splitKeyValue. A missing or
            // non-numeric port throws NumberFormatException here.
            int quotePort = Integer.parseInt(quoteParts[1]);
            
            // Quote host and port are only adopted for server type 0. The trade address is always
            // taken.
            if (this.serverType == 0) {
                GlobalState.serverAddress = tempQuoteAddress;
                GlobalState.serverHost = quoteServer;
                GlobalState.serverPort = quotePort;
            }
            
            String[] tradeParts = Functions.splitKeyValue(GlobalState.tradeAddress);
            GlobalState.tradeHost = tradeParts[0];
            GlobalState.tradePort = Integer.parseInt(tradeParts[1]);
            
            Functions.logDebug("最终使用地址", "行情地址 = " + GlobalState.serverAddress + " , 委托地址 = " + GlobalState.tradeAddress);
            
            store.ensureWritable();
            store.putString("SERIP", quoteAddresses[0]);
            store.close();
            store.putString("TRADE", tradeAddresses[0]);
            store.close();
            
            // The trailing "R" marks an id that was generated locally. It is stripped once the
            // dispatch reply arrives, so the id is stored without it from then on, and the next
            // login request is sent without the marker.
            if (GlobalState.systemId.endsWith("R")) {
                GlobalState.systemId = GlobalState.systemId.substring(0, GlobalState.systemId.length() - 1);
            }
            
            store.putString("SYSTEM_ID", GlobalState.systemId);
            store.close();
            GlobalState.sessionKey = 0L;
            
            if (this.serverType == 0) {
                GlobalState.sessionHandler.stop();
                this.progress = 62;
            }
            loginStep = 2;
            showStatus(this.context, "相应1000协议");
        }
        
        loginData = response.getBytes(2936);
        if (loginData != null) {
            showStatus(this.context, "获取 用户登录");
            store.putInt("GPRS_CHOICE", GlobalState.gprsChoice);
            store.close();
            PacketReader reader = new PacketReader(loginData);
            int loginSign = reader.readByte();
            Functions.printDebug("LOGIN sign = " + loginSign);
            
            // Sign 10 counts as a VIP-style success but carries no key. That is why the readLong
            // is skipped here, and the next read is the limits value.
            if (loginSign == 0 || loginSign == 7 || loginSign == 10) {
                if (loginSign != 10) {
                    long sessionKey = reader.readLong();
                    GlobalState.sessionKey = sessionKey;
                    Functions.printDebug("key = " + sessionKey);
                }
            } else if (loginSign == 6) {
                GlobalState.sessionKey = reader.readLong();
                Functions.printDebug("key = " + GlobalState.sessionKey);
            } else if (loginSign == 9) {
                long sessionKey = reader.readLong();
                GlobalState.sessionKey = sessionKey;
            } else if (GlobalState.userId != null && GlobalState.userId.length() > 0) {
            }
            
            // Only signs 0 and 7 mark the user as VIP. Signs 6, 9 and 10 still clear VIP even
            // though 6 and 9 supply a key.
            if (loginSign == 0 || loginSign == 7) {
                GlobalState.isVip = 1;
                store.putInt("IS_VIP", GlobalState.isVip);
                store.close();
            } else {
                GlobalState.isVip = 0;
                store.putInt("IS_VIP", GlobalState.isVip);
                store.close();
            }
            
            GlobalState.limits = reader.readLong();
            Functions.printDebug("Globe.limits = " + GlobalState.limits);
            store.putLong("LIMITS", GlobalState.limits);
            store.close();
            GlobalState.extraIds = reader.readIntArray();
            
            infoData = response.getBytes(2902);
            if (infoData != null) {
                reader = new PacketReader(infoData);
                int imageId = reader.readInt();
                if (imageId != 0) {
                    reader.readByte();
                    byte[] imageData;
                    // The key type of 2902 picks the length-prefix width passed to readByteArray.
                    // Type 8 and above uses 1, lower types use 0.
                    if (response.getKeyType(2902) >= 8) {
                        imageData = reader.readByteArray(1);
                    } else {
                        imageData = reader.readByteArray(0);
                    }
                    
                    // Image data of 50 bytes or fewer is ignored, so the stored ad image and its
                    // id are left as they were.
                    if (imageData != null && imageData.length > 50) {
                        store.putInt("AD_IMAGE_ID", imageId);
                        store.close();
                        store.putBlob("AD_IMAGE", imageData);
                        store.close();
                    }
                }
                Functions.printDebug("adimg id = " + imageId);
            }
        }
        
        promptData = response.getBytes(2947);
        if (promptData != null) {
            showStatus(this.context, "获取 提示文字");
            PacketReader reader = new PacketReader(promptData);
            int promptCount = reader.readUnsignedShort();
            GlobalState.promptTexts = new String[promptCount];
            
            for (int i = 0; i < promptCount; i++) {
                // Prompt indices on the wire are 1-based. Any index out of range is skipped
                // without reading its string, so every later entry is read from the wrong offset.
                int index = reader.readByte() - 1;
                if (index < GlobalState.promptTexts.length && index >= 0) {
                    String promptText = reader.readString();
                    GlobalState.promptTexts[index] = Functions.stripCarriageReturns(promptText);
                }
            }
        }
        
        pondData = response.getBytes(2949);
        if (pondData != null) {
            showStatus(this.context, "获取股票池配置信息");
            if (pondData.length == 0) {
                GlobalState.stockPondEnabled = false;
            }
            PacketReader reader = new PacketReader(pondData);
            int groupCount = reader.readUnsignedShort();
            // indexGroup holds five slots. Slots 0 to 2 come from the group types, and 3 and 4 are
            // fixed to 0 and 1 below. Only a full set of three groups is added to indexSettings.
            int[] indexGroup = new int[5];
            // The array is sized by the count on the wire before that count is capped to 3. Extra
            // slots stay null.
            GlobalState.menuItems = new MenuItem2[groupCount];
            // Sub-list titles are stored after the built-in stockTypeList entries, starting at
            // index j. Existing entries at those positions are overwritten, not duplicated.
            int j = stockTypeList.length;
            
            // The stock pond feature is enabled only when at least three groups arrive, and at
            // most three are parsed.
            if (groupCount >= 3) {
                groupCount = 3;
                GlobalState.stockPondEnabled = true;
            } else {
                GlobalState.stockPondEnabled = false;
            }
            
            String[] groupTitlesTemp = null;
            for (int i = 0; i < groupCount; i++) {
                String groupCode = reader.readString();
                String groupName = reader.readString();
                int groupType = reader.readUnsignedShort();
                GlobalState.menuItems[i] = new MenuItem2(groupCode, groupName, groupType, -1);
                
                if (groupType == 1) {
                    indexGroup[i] = 2;
                } else if (groupType == 2) {
                    indexGroup[i] = 3;
                } else if (groupType == 3) {
                    indexGroup[i] = 4;
                } else if (groupType == 4) {
                    indexGroup[i] = 5;
                }
                
                subCount = reader.readUnsignedShort();
                groupTitlesTemp = null;
                if (subCount > 0) {
                    GlobalState.menuItems[i].initChildren(subCount, j);
                    groupTitlesTemp = new String[subCount];
                }
                
                for (int k = 0; k < subCount; k++) {
                    String childCode = reader.readString();
                    String childName = reader.readString();
                    int childType = reader.readUnsignedShort();
                    int childFlag = reader.readByte();
                    reader.readInt();
                    groupTitlesTemp[k] = childName;
                    GlobalState.menuItems[i].children[k] = new MenuItem2(childCode, childName, childType, childFlag);
                }
                
                if (subCount > 0) {
                    if (GlobalState.stockPondLists.size() <= j) {
                        GlobalState.stockPondLists.add(groupTitlesTemp);
                    } else {
                        GlobalState.stockPondLists.set(j, groupTitlesTemp);
                    }
                    j++;
                }
            }
            
            if (groupCount == 3) {
                indexGroup[3] = 0;
                indexGroup[4] = 1;
                GlobalState.indexSettings.add(indexGroup);
            }
        }
        
        infoData = response.getBytes(2954);
        if (infoData != null) {
            PacketReader reader = new PacketReader(infoData);
            reader.readUnsignedShort();
            String infoText = reader.readString();
            if (this.context instanceof WindowsManager) {
                WindowsManager windowsManager = (WindowsManager) this.context;
                
                final MessageParser messageParser = new MessageParser(windowsManager);
                messageParser.setData(infoText.getBytes());
                TradeHelper.currentAccount = messageParser.getAccount();
                TradeHelper.currentSeat = messageParser.getSeat();
            }
            showStatus(this.context, "获取ui 界面文字");
        }
        
        timeData = response.getBytes(2963);
        if (timeData != null) {
            PacketReader reader = new PacketReader(timeData);
            GlobalState.serverYear = reader.readUnsignedShort();
            GlobalState.serverMonth = reader.readByte();
            GlobalState.serverDay = reader.readByte();
            this.progress = 92;
            // Receiving the time reply counts as a successful connection. The stored flag is reset
            // to 0.
            store.putInt("CONNCET_SUCCESS", 0);
            store.close();
            showStatus(this.context, "获取 时间");
        }
        
        // Any handled response, even an empty one, refreshes the activity time used by the
        // 45-second timeout in tick.
        this.lastActivityTime = System.currentTimeMillis();
    }

    /**
     * Handle error during connection
     */
    public void onError(Exception error) {
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            activity.runOnUiThread(new ConnectFailRunnable(this));
        }
        if (error != null) {
            error.printStackTrace();
        }
    }

    public String getDeviceId2() {
        String deviceId = getImei();
        // Falls back from IMEI to the Wi-Fi MAC address, then to an empty string, so the id is
        // never null.
        if (deviceId == null) {
            deviceId = getWifiMac();
            if (deviceId == null) {
                deviceId = "";
            }
        }
        return deviceId;
    }

    public String getWifiMac() {
        return ((WifiManager) this.context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
    }

    public String getImei() {
        return ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /**
     * Advances the connection state machine by one step
     */
    public void tick() {
        // Ticks do nothing while requests are pending or after startup has finished. pendingCount
        // is static, so it is shared across every instance.
        if (finished || pendingCount > 0) {
            return;
        }
        
        // Layout is computed lazily on the first tick where contentTop is still 0. If the content
        // view reports top 0, computeLayout replaces it with the status bar offset, so a device
        // with no status bar may re-run this on every tick.
        if (GlobalState.contentTop == 0) {
            computeLayout();
        }
        
        if (this.mode == 2) {
            long currentTime = System.currentTimeMillis();
            if (this.lastActivityTime == 0L) {
                this.lastActivityTime = System.currentTimeMillis();
            }
            
            // Between 85 and 90 the counter stops advancing. Only an outside change to progress,
            // such as the 62 or 92 set by handleResponse, moves it past this band, so a startup
            // that never gets its replies stays parked here.
            if (this.progress < 85 || this.progress > 90) {
                this.progress++;
            }
            // This clamps progress at 95. In connected mode, reaching 95 sets finished, and
            // finished stops every later tick at the top guard.
            this.progress = this.progress >= 95 ? 95 : this.progress;
            
            if (this.progress == 95) {
                ConnectionManager.finished = true;
                ConnectionManager.connected = true;
                if (this.listener != null) {
                    this.listener.onReady();
                }
            }
            
            // After 45 seconds with no handled response while connected, the connection is treated
            // as failed. lastActivityTime is reset first, so the error is raised at most once per
            // 45-second window and not on every tick.
            if (currentTime - this.lastActivityTime >= 45000L) {
                this.lastActivityTime = currentTime;
                onError(new Exception("socketException!"));
                return;
            }
        }
        
        if (this.mode == 1) {
            if (this.progress < 85 || this.progress > 90) {
                this.progress++;
            }
            this.progress = this.progress >= 95 ? 95 : this.progress;
            
            // In login mode, if progress reaches 65 with no waits outstanding, it jumps straight
            // to 95. The branch below then switches to connected mode and sends the init requests.
            if (this.progress == 65) {
                if (this.waitCount == 0) {
                    this.progress = 95;
                }
            } else if (this.progress == 95) {
                this.mode = 2;
                this.progress = 0;
                sendInitRequests();
            }
            
            if (this.progress == 1) {
            }
        }
        
        // Idle mode steps by 10 per tick: 30 refreshes price formats, 50 builds the display, 70
        // loads the default lists, and 90 starts login. Each step needs progress to land exactly
        // on that value, so it must start at a multiple of 10. Otherwise it passes them all and
        // never reaches 90.
        if (this.mode == 0) {
            if (this.progress == 90) {
                loginStep = 1;
                if (this.mode == 0) {
                    // Server type 0 goes through the login handshake. Any other type skips
                    // straight to connected mode, and sendInitRequests then puts the 1000 request
                    // into its own batch.
                    if (this.serverType == 0) {
                        this.mode = 1;
                        this.progress = 0;
                        sendLoginRequest();
                    } else {
                        this.mode = 2;
                        this.progress = 0;
                    }
                }
            } else if (this.progress == 30) {
                PriceFormat.refresh();
            } else if (this.progress == 50) {
                initDisplay();
            } else if (this.progress == 70) {
                loadDefaultLists();
            }
            this.progress += 10;
        }
    }

    /**
     * Send login request to server
     */
    public void sendLoginRequest() {
        if (GlobalState.gprsChoice == 0) {
            GlobalState.gprsChoice = 1;
        }
        
        PacketWriter writer = new PacketWriter(1000);
        writer.writeString("1.0");
        
        if (GlobalState.systemId == null || GlobalState.systemId.length() == 0) {
            GlobalState.systemId = newSystemId();
        }
        
        // This drops the last 17 characters, which for a fresh id are the 16 random digits and the
        // "R", leaving "8669". Once the server response has stripped the "R", the same cut also
        // eats the last prefix character. That is why sendInitRequests cuts 16 instead.
        GlobalState.systemIdPrefix = GlobalState.systemId.substring(0, GlobalState.systemId.length() - 17);
        
        writer.writeString(GlobalState.systemId);
        writer.writeString(GlobalState.channelId);
        writer.writeByte(GlobalState.isVip == 1 ? 1 : 0);
        
        RequestPacket request = new RequestPacket(writer, 100);
        NetConnector connector = new NetConnector(this, request);
        connector.startConnectFromAssets(this.context);
        showStatus(this.context, "请求1000协议");
    }

    /**
     * Send initialization requests to server
     */
    public void sendInitRequests() {
        PacketWriter[] packets;
        int index = 0;
        
        if (this.serverType == 0) {
            if (GlobalState.firstWarn == 1) {
                packets = new PacketWriter[2];
            } else {
                packets = new PacketWriter[3];
            }
        } else {
            if (GlobalState.firstWarn == 1) {
                packets = new PacketWriter[4];
            } else {
                packets = new PacketWriter[5];
            }
            
            packets[0] = new PacketWriter(1000);
            packets[0].writeString("1.0");
            
            if (GlobalState.systemId == null || GlobalState.systemId.length() == 0) {
                GlobalState.systemId = newSystemId();
            }
            
            // This cuts 16 characters, not 17, because by this point handleResponse has normally
            // stripped the trailing "R". For a 20-character id this leaves the 4-digit prefix.
            GlobalState.systemIdPrefix = GlobalState.systemId.substring(0, GlobalState.systemId.length() - 16);
            packets[0].writeString(GlobalState.systemId);
            packets[0].writeString(GlobalState.channelId);
            
            int vipFlag = (GlobalState.isVip == 1) ? 1 : 0;
            packets[0].writeByte(vipFlag);
            index = 1;
        }
        
        packets[index] = new PacketWriter(2947);
        packets[index + 1] = new PacketWriter(2963);
        index += 2;
        
        // The 2954 request is only sent when firstWarn is 0, matching the larger array size chosen
        // above. With firstWarn 1, the last slot of the smaller array is the 2963 request.
        if (GlobalState.firstWarn == 0) {
            packets[index] = new PacketWriter(2954);
            packets[index].writeShort(0);
            packets[index].writeShort(0);
        }
        
        RequestPacket request = new RequestPacket(packets, 100);
        sendRequest(request, false);
        showStatus(this.context, "请求 行情登陆");
    }

    /**
     * Load default stock pond lists and tab configurations
     */
    public void loadDefaultLists() {
        for (int i = 0; i < this.indexIds.length; i++) {
            GlobalState.indexSettings.add(this.indexIds[i]);
        }
        
        for (int i = 0; i < stockTypeList.length; i++) {
            GlobalState.stockPondLists.add(stockTypeList[i]);
        }
        
        for (int i = 0; i < this.tabTitlesDefault.length; i++) {
            GlobalState.tabNames.add(this.tabTitlesDefault[i]);
        }
    }

    /**
     * Compute layout dimensions based on screen size
     */
    public void computeLayout() {
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            
            activity.getWindow().findViewById(android.R.id.content);
            Rect windowFrame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowFrame);
            int statusBarHeight = windowFrame.top;
            GlobalState.contentTop = activity.getWindow().findViewById(android.R.id.content).getTop();
            
            if (GlobalState.contentTop == 0) {
                GlobalState.contentTop = statusBarHeight;
                GlobalState.statusBarHeight = 0;
            } else {
                GlobalState.statusBarHeight = GlobalState.contentTop - statusBarHeight;
            }
            
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            GlobalState.screenWidth = metrics.widthPixels;
            GlobalState.screenHeight = metrics.heightPixels - GlobalState.contentTop;
            
            if (GlobalState.screenHeight >= GlobalState.screenWidth) {
                this.layoutMode = 0;
            } else {
                this.layoutMode = 1;
            }
            
            GlobalState.scaleX = 1.0f;
            GlobalState.scaleY = 1.0f;
            
            if (this.layoutMode == 0) {
                // Sizes are scaled against a 320x480 baseline in hundredths. For example, a
                // 480-wide screen gives unitWidth 150, titleTextSize 30, and a font size of 4.
                GlobalState.unitWidth = (GlobalState.screenWidth * 100) / 320;
                GlobalState.unitHeight = ((GlobalState.screenHeight + GlobalState.contentTop) * 100) / 480;
                GlobalState.unitSide = GlobalState.unitHeight;
                GlobalState.scaleX = GlobalState.screenWidth / 320.0f;
                GlobalState.scaleY = (GlobalState.screenHeight + GlobalState.contentTop) / 480.0f;
                GlobalState.scaleYAlt = GlobalState.scaleY;
                GlobalState.scaleXAlt = GlobalState.screenWidth / 480.0f;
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
                // In landscape, text scales from unitSide, which is the full height over 320, so
                // text follows the short side and not the width.
                GlobalState.unitSide = ((GlobalState.screenHeight + GlobalState.contentTop) * 100) / 320;
                GlobalState.scaleX = GlobalState.screenWidth / 320.0f;
                GlobalState.scaleY = (GlobalState.screenHeight + GlobalState.contentTop) / 480.0f;
                GlobalState.scaleYAlt = (GlobalState.screenHeight + GlobalState.contentTop) / 320.0f;
                GlobalState.scaleXAlt = (GlobalState.screenHeight + GlobalState.contentTop) / 480.0f;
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
            
            GlobalState.headerHeight = 50;
            GlobalState.topMargin = 40;
            GlobalState.bottomFrameHeight = (GlobalState.unitSide * 48) / 100;
            // Item height is two list-text lines plus 10 pixels. For example, listTextSize 22
            // gives 54, and padding is 80% of that, which is 43.
            GlobalState.rowHeight = (GlobalState.listTextSize * 2) + 10;
            GlobalState.itemPadding = (GlobalState.rowHeight * 80) / 100;
            
            if (GlobalState.contentTop != 0) {
            }
        }
    }

    /**
     * Initialize display settings based on device model
     */
    public void initDisplay() {
        String model = Build.MODEL;
        
        if (model != null && !model.equals("") && model.contains("A1680")) {
            GlobalState.deviceModel = "A1680";
        }
        
        createLayouts();
        createBitmapArrays();
    }

    /**
     * Create screen layout regions
     */
    public void createLayouts() {
        if (GlobalState.bottomPad == 0) {
            // bottomPad is computed once from the text height scaled by scaleXAlt, plus 4 pixels.
            // It depends on computeLayout having run first.
            GlobalState.bottomPad = ((int) (PriceFormat.fontHeight * GlobalState.scaleXAlt)) + 4;
        }
        
        if (this.layoutMode == 0) {
            // In portrait, the main area excludes the sub-area (30% of unitSide), the header, the
            // bottom padding and the top margin. In landscape, only the sub-area and the top
            // margin are taken off.
            GlobalState.mainRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth, (((GlobalState.screenHeight - ((GlobalState.unitSide * 30) / 100)) - GlobalState.headerHeight) - GlobalState.bottomPad) - GlobalState.topMargin);
        } else {
            GlobalState.mainRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth, (GlobalState.screenHeight - ((GlobalState.unitSide * 30) / 100)) - GlobalState.topMargin);
        }
        
        GlobalState.subRect = new ScreenRect(0, GlobalState.topMargin + GlobalState.mainRect.getHeight(), GlobalState.screenWidth, (GlobalState.unitSide * 30) / 100);
    }

    /**
     * Create bitmap arrays for icons
     */
    public void createBitmapArrays() {
        GlobalState.iconBitmaps = new Bitmap[18];
        GlobalState.smallIconBitmaps = new Bitmap[11];
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network counts as unavailable.
        return networkInfo == null ? false : networkInfo.isAvailable();
    }
}
