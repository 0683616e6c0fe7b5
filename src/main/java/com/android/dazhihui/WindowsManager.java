/*
 * Base class for the app's screens, built on Activity. It keeps one shared session handler,
 * records each created screen in GlobalState.windowStack, and sends requests through that handler,
 * with or without a progress dialog. Incoming responses go through handleResponse and handlePush,
 * which read optional data blocks: forced exit, a rotating flash ticker, warnings, phone binding,
 * stock-pond alerts and stock-info notices. They update GlobalState and open WarnActivity or
 * dialogs. It also computes screen scale factors into GlobalState, turns flings into swipe hooks
 * and hosts a popup grid menu. onCreate attaches the session before setupViews runs and builds the
 * popup only afterwards, so popup methods need a screen that has finished onCreate.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.dazhihui.adapter.PopupMenu;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.MarketTypeConfig;
import com.android.dazhihui.resources.ResourceIds.LayoutIds;
import com.android.dazhihui.resources.ResourceIds.StringIds;
import com.android.dazhihui.resources.ResourceIds.StyleIds;
import com.android.dazhihui.resources.ResourceIds.ViewIds;
import com.android.dazhihui.trade.ProtectorServe;
import com.android.dazhihui.trade.checksum.PacketBuffer;
import com.android.dazhihui.trade.checksum.TradeManager;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.BulletScreen;
import com.android.dazhihui.view.InitScreen;
import com.android.dazhihui.view.StockInfoScreen;
import com.android.dazhihui.widget.FlashIndex;

public abstract class WindowsManager extends Activity implements GestureDetector.OnGestureListener {
    /**
     * Set by launchFrom to the screen that made the launch call, whichever activity actually
     * started the new screen.
     */
    protected static WindowsManager lastLaunched;
    /**
     * Most recently created screen, set at the start of onCreate and returned by getInstance;
     * onDestroy does not clear it.
     */
    private static WindowsManager current = null;
    /**
     * Adapter and popup size are stored by setPopupAdapter and applied only when showPopupWindow
     * runs.
     */
    private PopupMenu gridAdapter;
    private GridView gridView;
    View fatherLayout;
    private int popupWidth;
    private int popupHeight;
    /**
     * Rotation state for advanceFlash: flashTicks counts calls and flashPosition is the entry
     * currently shown.
     */
    private int flashPosition = 0;
    private int flashTicks = 0;
    /**
     * Chooses the row count in updateRefreshRate, is matched by finishAllExcept and
     * finishPageById, and is passed into the request packets built here.
     */
    public int pageId;
    /**
     * setupViews can set this so onCreate finishes the screen instead of registering it;
     * handleResponse also sets it before closing the app.
     */
    protected boolean shouldFinish;
    protected boolean initialized;
    protected int lastCode;
    protected GestureDetector gestureDetector;
    protected ProgressDialog progressDialog;
    protected Dialog currentDialog;
    public FlashIndex flashIndex;
    /**
     * Starts at 15 and is replaced by a GlobalState row count when updateRefreshRate runs.
     */
    public int rowsPerPage;
    public int orientation;
    protected int scrollIndex;
    /**
     * Set by onFling: 1 up, 2 down, 3 leftward, 4 rightward; it keeps its previous value when a
     * fling matches no direction.
     */
    int flingDirection;
    protected Bundle savedState;
    public String listTitle;
    public AlertDialog listDialog;
    protected int dialogId;
    PopupWindow popupWindow;
    private LayoutInflater inflater;
    private ViewGroup popupContent;
    /**
     * True from onCreate until the first onResume, so that first resume skips attaching again,
     * since onCreate has already attached.
     */
    private boolean created;
    protected Menu optionsMenu;
    protected RequestPacket pendingRequest;
    private String stockName;
    /**
     * Stock-pond alert group and index, decoded from a two-byte code in handleResponse.
     */
    int pondGroup;
    int pondIndex;

    public void onFlashChanged(int n) {
    }

    public void setFatherLayout(View view) {
        fatherLayout = view;
    }

    public WindowsManager() {
        pendingRequest = null;
        rowsPerPage = 15;
        scrollIndex = 0;
        listTitle = "";
        dialogId = 0;
    }

    /**
     * Builds the popup grid menu. It runs once per onCreate, after setupViews, and only when the
     * screen is not finishing. Until then gridView and popupWindow are null, so setGridColumns
     * would throw and showPopupWindow would catch the exception and show nothing.
     */
    private void initPopup() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupContent = (ViewGroup) inflater.inflate(LayoutIds.popup_grid, null, true);
        gridView = (GridView) popupContent.findViewById(ViewIds.popup_grid_view);
        gridView.setOnItemClickListener(new WindowsManagerItemClickListener(this));
        gridView.setOnKeyListener(new MenuKeyListener(this));
        popupWindow = new PopupWindow(popupContent);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(StyleIds.popup_animation);
    }

    /**
     * Static launch helpers for callers that are not a WindowsManager; unlike launchFrom they do
     * not set lastLaunched.
     */
    public static void launchScreenFromContext(Context context, Class clazz) {
        context.startActivity(new Intent(context, clazz));
    }

    public static void launchScreenWithExtras(Context context, Class clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Closes DateActivity, then finishes every stacked screen whose pageId differs from n. When
     * the stack holds exactly one screen the loop is skipped, so that screen survives even with
     * another pageId. Example: pageIds 1000, 2000, 1000 with n = 1000 finish only the 2000 screen.
     * Screens leave the stack in their own onDestroy, which finish() triggers later, so the
     * indices stay valid while looping.
     */
    public static void finishAllExcept(int n) {
        DateActivity dateActivity = DateActivity.getInstance();
        if (dateActivity != null && !dateActivity.isFinishing()) {
            dateActivity.finish();
        }
        int size = GlobalState.windowStack.size();
        if (size != 1) {
            for (int i = 0; i < size; i++) {
                WindowsManager windowManager = (WindowsManager) GlobalState.windowStack.elementAt(i);
                if (!windowManager.isFinishing() && windowManager.pageId != n) {
                    windowManager.finish();
                }
            }
        }
    }

    /**
     * Turns a zero-based index into one-based text, e.g. 0 gives "1".
     */
    public static String formatIndex(int n) {
        return String.valueOf(n + 1);
    }

    public static WindowsManager getInstance() {
        return current;
    }

    public void onDragAt(float f, float f2) {
    }

    /**
     * Returns false when no active network exists; otherwise reports whether the active one is
     * available.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        }
        return activeNetworkInfo.isAvailable();
    }

    public void startProtectorService() {
        startService(new Intent(this, ProtectorServe.class));
    }

    public void onTapAt(float f, float f2) {
    }

    public int getPageId() {
        return pageId;
    }

    public abstract void handleMenuItem(int n);


    public void setPopupAdapter(int n, int n2, PopupMenu popupMenu) {
        popupWidth = n;
        popupHeight = n2;
        gridAdapter = popupMenu;
    }

    /**
     * Keeps the menu in optionsMenu so subclasses can reach it later; onDestroy clears it.
     */
    public void inflateMenu(int n, Menu menu) {
        optionsMenu = menu;
        getMenuInflater().inflate(n, menu);
    }

    /**
     * Both branches set the class on the intent; extras are added only when a bundle is given.
     */
    public void launchFrom(Activity activity, Class clazz, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle == null) {
            intent.setClass(activity, clazz);
            activity.startActivity(intent);
        } else {
            intent.putExtras(bundle);
            intent.setClass(activity, clazz);
            activity.startActivity(intent);
        }
        lastLaunched = this;
    }

    public abstract void buildMenu(Menu menu);

    public void onGestureEvent(MotionEvent motionEvent) {
    }

    /**
     * Sends directly with no network check and no dialog; does nothing when no session handler
     * exists yet.
     */
    public void sendRequest(RequestPacket requestPacket) {
        if (GlobalState.sessionHandler != null) {
            GlobalState.sessionHandler.sendNow(requestPacket);
        }
    }

    /**
     * The network check runs first and reports failure through the subclass's onError. The
     * progress dialog is created with title and message once and is only re-shown afterwards. The
     * request goes out through the timed path with n.
     */
    public void sendRequestWithProgress(RequestPacket requestPacket, int n) {
        if (!isNetworkAvailable()) {
            onError(new Exception("Network is not Avail"));
            return;
        }
        if (GlobalState.sessionHandler != null) {
            String string = getString(StringIds.progress_title);
            String string2 = getString(StringIds.progress_message);
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle(string);
                progressDialog.setMessage(string2);
                progressDialog.show();
            } else if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            GlobalState.sessionHandler.sendRequestTimed(requestPacket, n);
        }
    }

    /**
     * With bl true, any showing dialog is dismissed and replaced by a new cancelable,
     * indeterminate one without a title. With bl false the request is sent with no dialog change.
     * The untimed sendRequest path is used either way.
     */
    public void sendRequestWithDialog(RequestPacket requestPacket, boolean bl) {
        if (!isNetworkAvailable()) {
            onError(new Exception("Network is not Avail"));
            return;
        }
        if (GlobalState.sessionHandler != null) {
            if (bl) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String string = getString(StringIds.progress_message);
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(true);
                progressDialog.setIndeterminate(true);
                progressDialog.setTitle(null);
                progressDialog.setMessage(string);
                progressDialog.show();
            }
            GlobalState.sessionHandler.sendRequest(requestPacket);
        }
    }

    public abstract void onResponse(Response response);

    public void launchScreen(Class clazz) {
        this.launchFrom(this, clazz, null);
    }

    public void launchScreenWithBundle(Class clazz, Bundle bundle) {
        this.launchFrom(this, clazz, bundle);
    }

    public abstract void onError(Exception exception);

    /**
     * The dialog is kept in currentDialog so onDestroy can dismiss it and reset
     * GlobalState.warnShown; a null message shows nothing.
     */
    public void showMessage(String string) {
        if (string != null) {
            currentDialog = new AlertDialog.Builder(this).setTitle("").setMessage(string).setPositiveButton("查看", new OpenStockPondListener(this)).setNegativeButton("取消", new ManagerFlagClearListener(this)).setOnCancelListener(new NegativeClickListener(this)).create();
            currentDialog.show();
        }
    }

    public void onStatusChanged(String string, int n) {
    }

    public void showAlert(String string, String string2, String string3) {
        new AlertDialog.Builder(this).setTitle(string).setMessage(string2).setPositiveButton(string3, null).show();
    }

    /**
     * The flag bl goes both to the positive-button listener and to the cancel listener, so either
     * way of closing the dialog receives it.
     */
    public void showConfirm(String string, String string2, String string3, boolean bl) {
        new AlertDialog.Builder(this).setTitle(StringIds.alert_title).setMessage(string).setPositiveButton(string2, new WindowsManagerFinishListener(this, bl)).setNegativeButton(string3, null).setOnCancelListener(new FinishOnCancelListener2(this, bl)).show();
    }

    /**
     * As with showConfirm, bl reaches both the OK listener and the cancel listener.
     */
    public void showRetryDialog(String string, boolean bl) {
        new AlertDialog.Builder(this).setTitle(StringIds.alert_title).setMessage(string).setPositiveButton(ViewIds.ok, new ConditionalFinishListener(this, bl)).setOnCancelListener(new FinishOnCancelListener(this, bl)).show();
    }
    /**
     * Shows nothing unless both title and items are non-null. The title is kept in listTitle so
     * ItemClickHandler can report the chosen position with it through onStatusChanged.
     */
    public void showListDialog(String string, String[] arrstring) {
        if (arrstring != null && string != null) {
            View view = LayoutInflater.from(this).inflate(LayoutIds.list_dialog, null);
            listTitle = string;
            ListView listView = (ListView) view.findViewById(ViewIds.list_view);
            listView.setAdapter(new ArrayAdapter(this, 17367043, arrstring));
            listView.setOnItemClickListener(new ItemClickHandler());
            listDialog = new AlertDialog.Builder(this).setTitle(string).setView(view).show();
        }
    }

    /**
     * Same flow as sendRequestWithProgress, except that the progress dialog is shown only when bl
     * is true; the timed send happens either way.
     */
    public void sendRequestConditional(boolean bl, RequestPacket requestPacket, int n) {
        if (!isNetworkAvailable()) {
            onError(new Exception("Network is not Avail"));
            return;
        }
        if (GlobalState.sessionHandler != null) {
            if (bl) {
                String string = getString(StringIds.progress_title);
                String string2 = getString(StringIds.progress_message);
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setTitle(string);
                    progressDialog.setMessage(string2);
                    progressDialog.show();
                } else if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
            GlobalState.sessionHandler.sendRequestTimed(requestPacket, n);
        }
    }

    /**
     * Needs initPopup to have run, because gridView is null until then.
     */
    public void setGridColumns(int n) {
        gridView.setNumColumns(n);
    }

    public abstract void initData();

    public void queueRequest(RequestPacket requestPacket) {
        if (GlobalState.sessionHandler != null) {
            GlobalState.sessionHandler.queueRequest(requestPacket);
        }
    }

    /**
     * Reads the response's optional blocks in a fixed order, and any exception silently ends the
     * rest of the parse. A 2907 block means shutdown: the first byte 1 or 2 opens WarnActivity
     * with type 10 or 11, and with any byte value the session is stopped and all screens closed.
     * Otherwise the other blocks are read in turn, and the phone and pond blocks are read only
     * when no warning block is present.
     */
    protected void handleResponse(Response response) {
        if (GlobalState.sessionHandler == null) {
            return;
        }
        try {
            byte[] arrby = response.getBytes(2907);
            if (arrby != null) {
                int by = new PacketReader(arrby).readByte();
                if (by == 1) {
                    Intent intent = new Intent();
                    intent.setClass(this, WarnActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 10);
                    intent.putExtras(bundle);
                    this.startActivity(intent);
                } else if (by == 2) {
                    Intent intent = new Intent();
                    intent.setClass(this, WarnActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 11);
                    intent.putExtras(bundle);
                    this.startActivity(intent);
                }
                // Reached for every byte value, not only 1 and 2, so the mere presence of this
                // block closes the app.
                this.shouldFinish = true;
                GlobalState.sessionHandler.stopAll();
                this.finish();
                Functions.closeAllScreens();
                Functions.killApp();
            } else {
                // For serial 301 or 302 a new request is built from the response's errorMessage
                // and protocol id and sent with a progress dialog. Parsing then continues with the
                // remaining blocks.
                if (response.serial == 302 || response.serial == 301) {
                    RequestPacket requestPacket = new RequestPacket(response.errorMessage, response.getProtocolId(), pageId);
                    sendRequestWithDialog(requestPacket, true);
                }
                // Flash layout: an unsigned short count, then per entry a string, a byte and three
                // ints. When flashIndex is null the method returns here, so the warning, phone and
                // pond blocks are skipped too.
                byte[] flashData = response.getBytes(2207);
                if (flashData != null) {
                    if (flashIndex == null) {
                        return;
                    }
                    PacketReader reader = new PacketReader(flashData);
                    int n = reader.readUnsignedShort();
                    flashIndex.setLength(n);
                    Functions.printDebug("flashcount = " + n);
                    for (int i = 0; i < n; ++i) {
                        String string = reader.readString();
                        // An empty name stops the loop early, leaving the later slots as setLength
                        // sized them.
                        if (string.equals("")) break;
                        int by = reader.readByte();
                        int n2 = reader.readInt();
                        int n3 = reader.readInt();
                        int n4 = reader.readInt();
                        Functions.printDebug(string + " " + by + " " + n2 + " " + n3 + " " + n4);
                        flashIndex.setData(string, by, n2, n3, n4, i);
                    }
                }

                // The warning id is saved to GlobalState and the store before the message is read,
                // so a failure while reading the text still records the id.
                byte[] warnData = response.getBytes(2946);
                if (warnData != null && warnData.length > 0) {
                    PacketReader reader = new PacketReader(warnData);
                    GlobalState.warnId = reader.readInt();
                    KeyValueStore keyValueStore = new KeyValueStore(this);
                    keyValueStore.putInt("WARNING_ID", GlobalState.warnId);
                    keyValueStore.close();
                    String string = reader.readString();
                    String body = string == null ? "" : string;
                    Intent intent = new Intent();
                    intent.setClass(this, WarnActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 100);
                    bundle.putString("body", body);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // The phone number and user id are stored only when the number has exactly 11
                    // characters and the decimal user id has at least 2. For example an id of 7
                    // gives "7" and is rejected, while 42 or -5 passes. An InitScreen gets dialog
                    // id 95 even when the values were rejected.
                    byte[] phoneData = response.getBytes(2948);
                    if (phoneData != null) {
                        PacketReader reader = new PacketReader(phoneData);
                        String phone = reader.readString();
                        String userId = Integer.toString(reader.readInt());
                        if (phone.length() == 11 && userId.length() >= 2) {
                            GlobalState.phoneNumber = phone;
                            GlobalState.userId = userId;
                            KeyValueStore keyValueStore = new KeyValueStore(this);
                            keyValueStore.putString("USER_ID", GlobalState.userId);
                            keyValueStore.close();
                            keyValueStore.putString("PHONE_NUMBER", GlobalState.phoneNumber);
                            keyValueStore.close();
                        }
                        if (this instanceof InitScreen){ ((InitScreen) this).setDialogId(95);}
                    }
                    // Bit 11 of GlobalState.limits gates the pond block, e.g. limits 0x800 gives
                    // (0x800 >>> 11) & 1 = 1.
                    if (((int) (GlobalState.limits >>> 11 & 1L)) != 0) {
                        byte[] pondData = response.getBytes(2952);
                        if (pondData != null && pondData.length > 0) {
                            PacketReader reader = new PacketReader(pondData);
                            int n = reader.readInt();
                            // Runs only when the pond id differs from the stored one; a repeated
                            // id skips the message and leaves warnShown unchanged.
                            if (GlobalState.stockPondId != n) {
                                GlobalState.stockPondId = n;
                                KeyValueStore keyValueStore = new KeyValueStore(this);
                                keyValueStore.putInt("STOCKPOND_ID", GlobalState.stockPondId);
                                keyValueStore.close();
                                // skipped string field
                                reader.readString();
                                // Group comes from the hundreds, index from the units digit only.
                                // Example: code 215 gives group 1 and index 4. Code 114 gives
                                // group 0 and index 4, which maps to 0. Code 116 becomes group 0,
                                // index 5, while code 113 keeps index 3. Codes 215 and 205 give
                                // the same index because the tens digit is dropped.
                                int code = reader.readUnsignedShort();
                                pondGroup = code / 100;
                                pondIndex = code % 10;
                                pondGroup = pondGroup - 1;
                                if (pondGroup == 0) {
                                    if (pondIndex == 4) {
                                        pondIndex = 0;
                                    } else if (pondIndex > 4) {
                                        pondIndex = pondIndex - 1;
                                    }
                                } else {
                                    pondIndex = pondIndex - 1;
                                }
                                GlobalState.pondWarnMessage = reader.readString();
                                // A zero entry in messageBoxChoice turns the alert on for that
                                // group; groups outside 0 to 2 show nothing, yet warnShown is
                                // still set.
                                if (GlobalState.messageBoxChoice[0] == 0 && pondGroup == 0) {
                                    this.showMessage(GlobalState.pondWarnMessage);
                                }
                                if (GlobalState.messageBoxChoice[1] == 0 && pondGroup == 1) {
                                    this.showMessage(GlobalState.pondWarnMessage);
                                }
                                if (GlobalState.messageBoxChoice[2] == 0 && pondGroup == 2) {
                                    this.showMessage(GlobalState.pondWarnMessage);
                                }
                                GlobalState.warnShown = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Acts only when the exception has no message and this screen is a BrowserScreen: it opens
     * WarnActivity with type 1 and finishes. Every other case is ignored.
     */
    public void handleError(Exception exception) {
        if (exception.getMessage() == null && this instanceof BrowserScreen) {
            Intent intent = new Intent();
            intent.setClass(this, WarnActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    public void showToast(String string) {
        Toast toast = Toast.makeText(this, string, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public abstract void releaseResources();

    public void onPageChanged(int n) {
    }

    public void sendRequestAndWait(RequestPacket requestPacket) {
        sendRequestWithDialog(requestPacket, true);
    }

    /**
     * The stock-info block is read only in stockInfoMode 1 and off StockInfoScreen. It holds a
     * total, a count and a string array. A zero total returns early and skips the market-type
     * loader below. When stockInfoIndex is -1, a count equal to the stored one is treated as
     * already seen and ignored. The strings are cleaned from last to first, and the first one
     * becomes stockName before dialog 1 is shown.
     */
    public void handlePush(Response response) {
        if (GlobalState.stockInfoMode == 1 && !(this instanceof StockInfoScreen)) {
            int n;
            byte[] arrby = response.getBytes(2602);
            if (arrby != null && arrby.length > 0) {
                PacketReader packetReader = new PacketReader(arrby);
                int n2 = packetReader.readUnsignedShort();
                n = packetReader.readUnsignedShort();
                Functions.printDebug("totalNum = " + n2 + "" + n + "; Globe.StockInfo_Index = " + GlobalState.stockInfoIndex);
                if (n2 == 0) {
                    return;
                }
                if (GlobalState.stockInfoIndex == -1) {
                    if (GlobalState.stockInfoCount == n) {
                        return;
                    }
                    GlobalState.stockInfoCount = n;
                }
                String[] arrstring = packetReader.readStringArray();
                n = arrstring.length;

                while (true) {
                    --n;
                    if (n < 0) {
                        break;
                    }
                    Functions.printDebug("sTmp[j] = " + arrstring[n]);
                    arrstring[n] = Functions.stripCarriageReturns(arrstring[n]);
                }
                stockName = arrstring[0];
                showDialog(1);
            }
        }
        // Reached whenever the earlier returns did not fire, including when stock-info mode is off
        // or the block is absent.
        MarketTypeConfig.MarketTypeLoader.onMarketInfoResponse(response, this);
    }

    /**
     * After the network check, sends a fixed trade request through the timed path, using 111111 as
     * both the request id and the timing argument.
     */
    public void sendTradeRequest(String string) {
        if (!isNetworkAvailable()) {
            onError(new Exception("Network is not Avail"));
            return;
        }
        if (GlobalState.sessionHandler != null) {
            TradePacket[] arrtradePacket = new TradePacket[]{new TradePacket(PacketBuffer.stringToBytes(""))};
            RequestPacket requestPacket = new RequestPacket(arrtradePacket, 21000, 111111);
            GlobalState.sessionHandler.sendRequestTimed(requestPacket, 111111);
        }
    }

    /**
     * Any exception is swallowed, for example before initPopup has run or when fatherLayout was
     * never set through setFatherLayout. In those cases the popup simply does not appear. The
     * vertical offset comes from GlobalState.popupYOffset.
     */
    public void showPopupWindow() {
        try {
            gridView.setAdapter(gridAdapter);
            gridView.requestFocus();
            popupWindow.setWidth(popupWidth);
            popupWindow.setHeight(popupHeight);
            popupWindow.setFocusable(true);
            popupWindow.showAtLocation(fatherLayout, 81, 0, GlobalState.popupYOffset);
            popupWindow.update();
        } catch (Exception exception) {
            return;
        }
    }

    public void onItemSelected2(int n) {
    }

    public void showInfoDialog(String string) {
        new AlertDialog.Builder(this).setTitle(StringIds.alert_title).setMessage(string).setPositiveButton(ViewIds.ok, null).show();
    }

    /**
     * Every key and touch event first registers this screen with TradeManager, then dispatches as
     * usual.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        TradeManager.getInstance().register(this);
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        TradeManager.getInstance().register(this);
        return super.dispatchTouchEvent(motionEvent);
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setDialogId(int n) {
        dialogId = n;
    }

    /**
     * Skipped on InitScreen. screenHeight excludes contentTop, but the unit and scale values add
     * it back, so they use the full display height. Portrait example: 480x800 with contentTop 38
     * gives screenHeight 762, unitWidth 150, unitHeight 166 by integer division, unitSide 166,
     * scaleX 1.5, scaleY about 1.667, scaleXAlt 1.0 and bottomFrameHeight 79.
     */
    public void updateScreenMetrics() {
        if (!(this instanceof InitScreen)) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            GlobalState.scaleX = 1.0f;
            GlobalState.scaleY = 1.0f;
            GlobalState.screenWidth = displayMetrics.widthPixels;
            GlobalState.screenHeight = displayMetrics.heightPixels - GlobalState.contentTop;
            if (GlobalState.screenHeight >= GlobalState.screenWidth) {
                orientation = 0;
            } else {
                orientation = 1;
            }
            if (orientation == 0) {
                GlobalState.unitWidth = GlobalState.screenWidth * 100 / 320;
                GlobalState.unitHeight = (GlobalState.screenHeight + GlobalState.contentTop) * 100 / 480;
                GlobalState.unitSide = GlobalState.unitHeight;
                GlobalState.scaleX = (float) GlobalState.screenWidth / 320.0f;
                GlobalState.scaleY = (float) (GlobalState.screenHeight + GlobalState.contentTop) / 480.0f;
                GlobalState.scaleYAlt = GlobalState.scaleY;
                GlobalState.scaleXAlt = (float) GlobalState.screenWidth / 480.0f;
            } else {
                GlobalState.unitWidth = GlobalState.screenWidth * 100 / 320;
                GlobalState.unitHeight = (GlobalState.screenHeight + GlobalState.contentTop) * 100 / 480;
                GlobalState.unitSide = (GlobalState.screenHeight + GlobalState.contentTop) * 100 / 320;
                GlobalState.widthRatioAlt = GlobalState.screenWidth * 100 / 480;
                GlobalState.scaleX = (float) GlobalState.screenWidth / 320.0f;
                GlobalState.scaleY = (float) (GlobalState.screenHeight + GlobalState.contentTop) / 480.0f;
                GlobalState.scaleYAlt = (float) (GlobalState.screenHeight + GlobalState.contentTop) / 320.0f;
                GlobalState.scaleXAlt = (float) (GlobalState.screenHeight + GlobalState.contentTop) / 480.0f;
            }
            GlobalState.bottomFrameHeight = GlobalState.unitSide * 48 / 100;
        }
    }

    public void onPreCreate() {
    }

    /**
     * Finishes only the first not-yet-finishing screen with this pageId and stops there.
     */
    public void finishPageById(int n) {
        int size = GlobalState.windowStack.size();
        int i = 0;
        while (i < size) {
            WindowsManager windowsManager = (WindowsManager) GlobalState.windowStack.elementAt(i);
            if (!windowsManager.isFinishing() && windowsManager.pageId == n) {
                windowsManager.finish();
                return;
            }
            ++i;
        }
    }

    public View inflateLayout(int n) {
        return getLayoutInflater().inflate(n, null);
    }

    public void onPreLoad() {
    }

    /**
     * The shown entry advances once every 40 calls and wraps around the length. With 3 entries,
     * ticks 1 to 39 show 0, ticks 40 to 79 show 1, and tick 120 shows 0 again.
     */
    public void advanceFlash() {
        if (flashIndex == null || flashIndex.getLength() == 0) {
            return;
        }
        ++flashTicks;
        flashPosition = flashTicks / 40 % flashIndex.getLength();
        flashIndex.setId(flashPosition);
        flashIndex.refresh();
    }

    /**
     * Picks the row count from pageId ranges, in order. 6000 to 6999 is tested before the
     * 5200-and-up case, so those pages get rowsPrimary rather than rowsTrade. 1110, 1200, 20000 to
     * 21000 and 5200-and-up all get rowsTrade. Anything else, such as 3000, gets rowsPrimary. The
     * scroll index resets only when the count actually changes.
     */
    public void updateRefreshRate() {
        if (pageId == 1000) {
            if (rowsPerPage != GlobalState.rowsPrimary) {
                rowsPerPage = GlobalState.rowsPrimary;
                resetScrollIndex();
            }
        } else if (pageId >= 6000 && pageId <= 6999) {
            if (rowsPerPage != GlobalState.rowsPrimary) {
                rowsPerPage = GlobalState.rowsPrimary;
                resetScrollIndex();
            }
        } else if (pageId == 1100) {
            if (rowsPerPage != GlobalState.rowsSecondary) {
                rowsPerPage = GlobalState.rowsSecondary;
                resetScrollIndex();
            }
        } else if (pageId >= 2000 && pageId <= 2099) {
            if (rowsPerPage != GlobalState.rowsStock) {
                rowsPerPage = GlobalState.rowsStock;
                resetScrollIndex();
            }
        } else if (pageId >= 2100 && pageId <= 2199) {
            if (rowsPerPage != GlobalState.rowsQuote) {
                rowsPerPage = GlobalState.rowsQuote;
                resetScrollIndex();
            }
        } else if (pageId == 1110 || pageId == 1200) {
            if (rowsPerPage != GlobalState.rowsTrade) {
                rowsPerPage = GlobalState.rowsTrade;
                resetScrollIndex();
            }
        } else if (pageId >= 20000 && pageId <= 21000) {
            if (rowsPerPage != GlobalState.rowsTrade) {
                rowsPerPage = GlobalState.rowsTrade;
                resetScrollIndex();
            }
        } else if (pageId >= 5200) {
            if (rowsPerPage != GlobalState.rowsTrade) {
                rowsPerPage = GlobalState.rowsTrade;
                resetScrollIndex();
            }
        } else if (rowsPerPage != GlobalState.rowsPrimary) {
            rowsPerPage = GlobalState.rowsPrimary;
            resetScrollIndex();
        }
    }

    public void onScrollChanged(int n) {
    }

    public void onSwipeUp() {
    }

    public void onCommand(int n) {
    }

    public void onSwipeDown() {
    }

    public boolean canRefresh() {
        return false;
    }

    public void onRefresh() {
    }

    public void onSettingsChanged() {
    }

    /**
     * Sets current and attaches the session before super.onCreate. It creates a DataManager on
     * first use, or resets the existing handler when its session is null. Metrics and the pre-load
     * hooks are skipped for InitScreen and BulletScreen. If setupViews requests finishing, no
     * gesture detector, popup or stack entry is created. Any exception kills the process.
     */
    @Override
    public void onCreate(Bundle bundle) {
        try {
            Functions.logDebug(toString(), "create windowsmannager");
            current = this;
            if (GlobalState.sessionHandler == null) {
                GlobalState.sessionHandler = new DataManager();
                GlobalState.sessionHandler.attach(this);
            } else {
                GlobalState.sessionHandler.attach(this);
                if (GlobalState.sessionHandler.session == null) {
                    GlobalState.sessionHandler.reset();
                }
            }
            super.onCreate(bundle);
            savedState = bundle;
            // Requested before setupViews because window features must be set before content is
            // added.
            requestWindowFeature(1);
            shouldFinish = false;
            if (!(this instanceof InitScreen) && !(this instanceof BulletScreen)) {
                updateScreenMetrics();
                onPreLoad();
                onPreCreate();
            }
            setupViews();
            if (shouldFinish) {
                finish();
            } else {
                gestureDetector = new GestureDetector(this);
                initPopup();
                created = true;
                GlobalState.windowStack.addElement(this);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            android.os.Process.killProcess(android.os.Process.myPid());
            finish();
        }
    }

    public abstract void setupViews();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        buildMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * releaseResources runs after super.onDestroy. For screens other than BulletScreen and
     * InitScreen, the session is stopped and shut down when the stack holds at most one entry.
     * This screen is removed only at the end, so a count of 1 usually means it is the last one.
     */
    @Override
    public void onDestroy() {
        Functions.logDebug(toString(), "destroy windowsmannager");
        super.onDestroy();
        releaseResources();
        if (progressDialog != null) {
            progressDialog.dismiss();
            Functions.logDebug(toString(), "onDestroy dissmiss dialog");
        }
        if (!(this instanceof BulletScreen) && !(this instanceof InitScreen)) {
            if (GlobalState.windowStack.size() <= 1) {
                GlobalState.sessionHandler.stopAll();
                GlobalState.sessionHandler.shutdown();
            }
        }
        if (currentDialog != null) {
            GlobalState.warnShown = false;
            currentDialog.dismiss();
            currentDialog = null;
        }
        optionsMenu = null;
        fatherLayout = null;
        GlobalState.windowStack.removeElement(this);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    /**
     * A fling must cover more than 80 pixels with more than 100 units of velocity along the same
     * axis. Vertical is tested first, so a diagonal that meets both counts as up or down. For
     * example, y going from 500 to 400 with velocity -300 counts as up. Leftward flings call
     * onTapAt and rightward ones call onDragAt, both with the start point. The method always
     * returns false.
     */
    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        try {
            if ((double) (motionEvent.getY() - motionEvent2.getY()) > 80.0 && (double) Math.abs(f2) > 100.0) {
                flingDirection = 1;
                onSwipeUp();
            } else if ((double) (motionEvent2.getY() - motionEvent.getY()) > 80.0 && (double) Math.abs(f2) > 100.0) {
                flingDirection = 2;
                onSwipeDown();
            } else if ((double) (motionEvent.getX() - motionEvent2.getX()) > 80.0 && (double) Math.abs(f) > 100.0) {
                flingDirection = 3;
                onTapAt(motionEvent.getX(), motionEvent.getY());
            } else if ((double) (motionEvent2.getX() - motionEvent.getX()) > 80.0 && (double) Math.abs(f) > 100.0) {
                flingDirection = 4;
                onDragAt(motionEvent.getX(), motionEvent.getY());
            }
        } catch (Exception exception) {
            Functions.logDebug(this.toString(), "fling dir=" + flingDirection + ";fling exception=" + exception.toString());
            return false;
        }
        Functions.logDebug(this.toString(), "fling dir=" + flingDirection);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        this.onGestureEvent(motionEvent);
    }

    /**
     * Always reports the item handled once the subclass's handleMenuItem has run.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        super.onOptionsItemSelected(menuItem);
        this.handleMenuItem(menuItem.getItemId());
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
            Functions.logDebug(this.toString(), "onPause dissmiss dialog");
        }
        Functions.logDebug(this.toString(), "pause windowsmannager");
    }

    /**
     * On later resumes, such as returning from another screen, the session handler is re-attached
     * so responses reach this screen, and the metrics are recomputed. WebView platform
     * notifications are switched on here and off in onStop.
     */
    @Override
    public void onResume() {
        super.onResume();
        Functions.logDebug(this.toString(), "resume windowsmannager");
        if (!created) {
            if (GlobalState.sessionHandler != null) {
                GlobalState.sessionHandler.attach(this);
            }
            refreshMetrics();
        }
        created = false;
        WebView.enablePlatformNotifications();
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        Functions.logDebug(this.toString(), "");
        this.onGestureEvent(motionEvent);
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Functions.logDebug(this.toString(), "start windowsmannager");
    }

    @Override
    public void onStop() {
        super.onStop();
        Functions.logDebug(this.toString(), "stop windowsmannager");
        WebView.disablePlatformNotifications();
    }

    public boolean needsLogin() {
        return false;
    }

    public void onReload() {
    }

    /**
     * Builds a request from pageId alone and sends it without a dialog.
     */
    public void sendHeartbeat() {
        Functions.printDebug("send Heart");
        RequestPacket requestPacket = new RequestPacket(pageId);
        sendRequestWithDialog(requestPacket, false);
    }

    /**
     * Writes an empty string, a short 0, the current stock-info index and the sort type, in that
     * order; handlePush reads the reply. The writer is closed only after sending.
     */
    public void requestStockInfo() {
        Functions.printDebug("Globe.StockInfo_Index = " + GlobalState.stockInfoIndex);
        PacketWriter packetWriter = new PacketWriter(2602);
        packetWriter.writeString("");
        packetWriter.writeShort(0);
        packetWriter.writeShort(GlobalState.stockInfoIndex);
        packetWriter.writeShort(GlobalState.stockInfoSortType);
        RequestPacket requestPacket = new RequestPacket(packetWriter, pageId);
        sendRequestWithDialog(requestPacket, false);
        packetWriter.close();
    }

    public void requestAccountInfo() {
        PacketWriter packetWriter = new PacketWriter(2945);
        RequestPacket requestPacket = new RequestPacket(packetWriter, pageId);
        sendRequestWithDialog(requestPacket, false);
        packetWriter.close();
    }

    /**
     * Sends only when no user id of at least 2 characters is stored and the device id is exactly
     * 33 characters. It then sends mode byte 2 and the device id. The 2948 block in handleResponse
     * stores the phone number and user id that come back.
     */
    public void requestPhoneNumber() {
        int n = 0;
        String string = "";
        if (GlobalState.userId.length() < 2 && GlobalState.deviceId.length() == 33) {
            string = GlobalState.deviceId;
            n = 2;
        }
        if (n == 2) {
            PacketWriter packetWriter = new PacketWriter(2948);
            packetWriter.writeByte(n);
            packetWriter.writeString(string);
            RequestPacket requestPacket = new RequestPacket(packetWriter, pageId);
            sendRequestWithDialog(requestPacket, false);
            packetWriter.close();
        }
    }
    /**
     * Reports the clicked position together with listTitle, then cancels the list dialog.
     */
    class ItemClickHandler implements AdapterView.OnItemClickListener {
        ItemClickHandler() {
        }

        @Override
        public void onItemClick(AdapterView adapterView, View view, int n, long l) {
            onStatusChanged(listTitle, n);
            listDialog.cancel();
        }
    }

    public void resetScrollIndex() {
        scrollIndex = 0;
    }

    /**
     * Points at the last row of the current page, e.g. pageSize 3 with 15 rows per page gives 44.
     */
    public void computeScrollIndex() {
        scrollIndex = GlobalState.pageSize * rowsPerPage - 1;
    }

    public void refreshMetrics() {
        updateScreenMetrics();
    }

    public void onEmptyRefresh() {
    }
}
