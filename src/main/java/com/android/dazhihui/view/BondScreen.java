/*
 * Shows a paged, sortable quote table for one of two bond lists, chosen from a gallery at the
 * bottom, and fills it from server replies. setScreen resets the paging and sort state, finds the
 * list's index in the parallel arrays bondNames, screenIds and typeCodes, and calls requestData,
 * which sends request type 2955. onResponse parses the reply into text and color rows for
 * dataTable and, when a new window of rows arrives, calls initPopup to store a re-request of the
 * rows now shown. Header taps go through onFlashChanged and paging commands through onCommand, and
 * both end in requestData. onPreCreate sizes the table and gallery in GlobalState, and
 * onConfigurationChanged reruns it and applies the new rects.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.StockConstants;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.PopupMenu;
import com.android.dazhihui.chart.GalleryPanel;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.talvirex.lx.mobile.page.R;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.LXBottomFrame;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;

import java.util.Vector;

// 债券
public class BondScreen extends WindowsManager
{
    private LXBottomFrame bottomFrame;
    private GalleryPanel quoteMenu;    //行情菜单

    private TableLayout dataTable;     //表格
    private PopupMenu bottomMenu = null;     //底部按钮
    KeyValueStore request = null;
    private TaskBar taskBar;

    /**
     * Entry i tells dataTable whether header column i can be tapped; the true entries (1, 2 and 9
     * to 15) are exactly the column ids that onFlashChanged maps to a nonzero sort code.
     */
    boolean[] clickable = {false, true,  true,  false, false, false, false, false, false, true,  true,  true,  true,  true,  true,  true};

    /**
     * onResponse sizes every row to this array's length and fills all 17 columns, with the last
     * column repeating the row's code.
     */
    String[] headers = {"名称", "最新", "涨幅%", "涨跌", "昨收", "成交量",  "成交额", "最高", "最低",  "振幅%", "涨速%", "换手%", "量比",  "委比%", "市盈", "市净",  "代码"};

    byte[] buffer = null;

    int pendingOffset = 0;

    int keyCode;

    /**
     * Gallery labels, indexed by typeIndex like screenIds and typeCodes, so the three arrays must
     * keep the same length and order.
     */
    private String[] bondNames =
    {
        "上证国债", "深证国债",
    };

    /**
     * Page ids this screen can be opened with; setScreen searches here to set typeIndex, and
     * onScrollChanged relaunches with the entry for the chosen gallery item.
     */
    private int[] screenIds =
    {
        20013, 20023,
    };

    private String[] rowNames = null;

    private int typeIndex;          //选择行情类型下标
    /**
     * Sent unchanged as the second field of every request.
     */
    private int stockType = 505;
    /**
     * Sort code sent with each request; onFlashChanged sets it and setScreen resets it to 1.
     */
    private int sequenceType = 1;

    /**
     * First field of each request, picked by typeIndex.
     */
    private int[] typeCodes =
    {
        13, 23,
    };

    /**
     * Flipped between 0 and 1 when the same sort code is chosen again and reset to 0 by a new code
     * or a new list; it is sent with each request and passed to dataTable.setTurn.
     */
    private byte turn = 0;

    /**
     * onCommand sets this to 10 for paging, and setScreen restores the default.
     */
    private int pageSize = GlobalState.defaultPageSize;   	//单页面显示个数
    private int startId = 0;		    		//其实ID
    /**
     * Start id of the last reply that parsed without error; onResponse compares it with startId to
     * decide how to add rows, and restores startId from it when parsing fails.
     */
    private int lastStartId = 0;       			//上次标记的起始ID

    /**
     * Total row count from the latest reply, used to tell whether more rows follow the current
     * window.
     */
    private int totalCount;     //总的数据个数

    /**
     * A zero pageSize sends nothing. Otherwise it writes request 2955 as type code, stock type,
     * sort code, turn, start id and row count, in that order; withDialog goes to
     * sendRequestWithDialog, and the paging calls in onCommand pass false while setScreen and
     * onFlashChanged pass true.
     */
    private void requestData(boolean withDialog)
    {
        if (pageSize != 0)
        {
            dataTable.setTurn(turn);
            // The request last stored by initPopup is handed to queueRequest before the new one is
            // built.
            queueRequest(pendingRequest);
            PacketWriter pw = new PacketWriter(2955);
            pw.writeShort(typeCodes[typeIndex]);
            pw.writeShort(stockType);
            pw.writeByte(sequenceType);
            pw.writeByte(turn);
            pw.writeShort(startId);
            pw.writeShort(pageSize);
            RequestPacket rp = new RequestPacket(pw, pageId);
            sendRequestWithDialog(rp, withDialog);
            // The writer is closed only after the packet built from it has been sent.
            pw.close();
        }
    }

    /**
     * Builds the same request as requestData, but for the rows the table holds now (getBeginId and
     * getDataLen), sends it at once and keeps it in pendingRequest, which requestData and
     * onCommand later pass to queueRequest. onResponse calls this after each reply that brings a
     * new window.
     */
    public void initPopup()
    {
        PacketWriter pw = new PacketWriter(2955);
        pw.writeShort(typeCodes[typeIndex]);
        pw.writeShort(stockType);
        pw.writeByte(sequenceType);
        pw.writeByte(turn);
        pw.writeShort(dataTable.getBeginId());
        pw.writeShort(dataTable.getDataLen());
        RequestPacket rp = new RequestPacket(pw, pageId);
        sendRequest(rp);
        pendingRequest = rp;
    }

    @Override
    public void setupViews()
    {
        if(this.savedState != null)
        {
            this.pageId = savedState.getInt("screenId");
        }

        // The "screenId" extra from the intent picks the list; setScreen at the end turns it into
        // typeIndex.
        pageId = getIntent().getExtras().getInt("screenId");
        setContentView(R.layout.market_list);
        this.setFatherLayout(findViewById(R.id.market_list));		//获取父布局对象
        CustomTitle stockListTitle = (CustomTitle) findViewById(R.id.stock_list_title);
        stockListTitle.setTitle("债券");

        dataTable = (TableLayout) findViewById(R.id.table);
        dataTable.setHeaders(headers);
        dataTable.setCanClick(clickable);

        // The table is placed from GlobalState.tableRect, so onPreCreate must have set that rect
        // before this runs.
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
        rp.setMargins(GlobalState.tableRect.getLeft(), GlobalState.tableRect.getTop(), 0, 0);
        dataTable.setLayoutParams(rp);

        bottomFrame = (LXBottomFrame)findViewById(R.id.bottom_frame);
        LinearLayout galleryLayout = (LinearLayout) findViewById(R.id.gallery_container);
        // Gallery item positions match typeIndex, which lets setScreen select the item and
        // onScrollChanged map a chosen item back to screenIds.
        quoteMenu = new GalleryPanel(this, bondNames);
        quoteMenu.bindContainer(galleryLayout);
        quoteMenu.applyLayout(GlobalState.galleryRect);
        quoteMenu.show();

        taskBar = (TaskBar) findViewById(R.id.taskBar);
        taskBar.setRightId(5);
        taskBar.setLeftId(-1);

        //横屏状态
        if(orientation != 0)
        {
            bottomFrame.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }

        // Menu shown by showPopupWindow on the menu key.
        bottomMenu = new PopupMenu(this, 2, StockConstants.shortMenuIcons, StockConstants.shortMenuNames);

        // Resets state for the chosen list and sends the first request.
        setScreen(pageId);
    }


    @Override
    public void initData() {

    }

    @Override
    public void releaseResources() {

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
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                finishAllExcept(1000);
                launchScreenWithBundle(StockListScreen.class, bundle);
                break;
            }

            case 1:
            {
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 4052);
                finishAllExcept(1000);
                launchScreenWithBundle(FiveMinuteListScreen.class, bundle);
                break;
            }

            case 2:
            {
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 4100);
                finishAllExcept(1000);
                launchScreenWithBundle(FutruesScreen.class, bundle);
                break;
            }

            case 3:
            {
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 2601);
                bundle.putBoolean("isStock", true);
                finishAllExcept(1000);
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
            case 7:
            {
                finishAllExcept(1000);
                launchScreen(StockMineListScreen.class);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void showPopupWindow()
    {
        // The popup is given the full screen width and a fixed height of 158 before the base class
        // shows it.
        setPopupAdapter(GlobalState.screenWidth, 158, bottomMenu);
        super.showPopupWindow();
    }

    @Override
    public void onPreCreate()
    {
        // A zero height means it has not been computed yet; it is set once from font height times
        // scale plus 4 and then reused by later screens.
        if(GlobalState.taskBarHeight == 0)
        {
            GlobalState.taskBarHeight = (int)( PriceFormat.fontHeight * GlobalState.scale) + 4;
        }

        // Orientation 0 is portrait and reserves room for the bottom frame and task bar. Landscape
        // hides those, so the table takes their height. The gallery always gets 30% of
        // unitHeight under the table.
        if(orientation == 0 )
        {
            GlobalState.tableRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth,
                    GlobalState.screenHeight - GlobalState.bottomFrameHeight - GlobalState.unitHeight * 30 / 100 - GlobalState.taskBarHeight - GlobalState.topMargin);
        }
        else
        {
            GlobalState.tableRect = new ScreenRect(0, GlobalState.topMargin, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.unitHeight * 30 / 100  - GlobalState.topMargin);
        }

        // The gallery sits right under the table. Example in portrait with screenHeight 800,
        // bottomFrameHeight 60, unitHeight 100, taskBarHeight 30 and topMargin 40: table height is
        // 800-60-30-30-40 = 640, so the gallery starts at y 680 with height 30.
        GlobalState.galleryRect = new ScreenRect(0,
                GlobalState.topMargin + GlobalState.tableRect.getHeight(),
                GlobalState.screenWidth,
                GlobalState.unitHeight * 30 / 100);
    }

    @Override
    public void onPreLoad()
    {

    }

    @Override
    public void onFlashChanged(int changeType)
    {
        Functions.printDebug("seqtable id = " + changeType);

        int newType = 0;

        switch (changeType)
        {
            case 1:
            {
                newType = 4;
                break;
            }
            case 2:
            {
                newType = 1;
                break;
            }
            case 3:
            {
                newType = 0;
                break;
            }
            case 4:
            {
                newType = 0;
                break;
            }
            case 5:
            {
                newType = 0;
                break;
            }
            case 6:
            {
                newType = 0;
                break;
            }
            case 7:
            {
                newType = 0;
                break;
            }
            case 8:
            {
                newType = 0;
                break;
            }
            case 9:
            {
                newType = 22;
                break;
            }
            case 10:
            {
                newType = 25;
                break;
            }
            case 11:
            {
                newType = 21;
                break;
            }
            case 12:
            {
                newType = 20;
                break;
            }
            case 13:
            {
                newType = 26;
                break;
            }
            case 14:
            {
                newType = 14;
                break;
            }
            case 15:
            {
                newType = 15;
                break;
            }
        }

        // Tapping the column that is already sorted flips turn, and any other column resets it to
        // 0. Because setScreen starts at code 1, the first tap on column 2 (code 1) flips turn to
        // 1 instead of resetting it.
        if(newType != sequenceType)
        {
            turn = 0;
        }
        else
        {
            turn = (turn == 0) ? (byte)1 : 0;
        }

        sequenceType = newType;
        dataTable.setTurn(turn);
        // The new sort is requested with the current startId, which is not reset here.
        requestData(true);
    }


    @Override
    public void onScrollChanged(int id)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", screenIds[id]);
        launchScreenWithBundle(BondScreen.class, bundle);
        finish();
    }

    @Override
    public void onCommand(int command)
    {

        // Command 2 pages up by 10 rows, and only when the window does not already start at 0.
        if (command == 2)
        {
            if(startId != 0)
            {
                queueRequest(pendingRequest);
                pageSize = 10;
                // The new start is 10 rows before the table's first row, clamped at 0: beginId 25
                // gives 15, and beginId 8 gives 0.
                startId = (dataTable.getBeginId() - pageSize > 0) ? (dataTable.getBeginId() - pageSize) : 0;
                requestData(false);
            }
        }
        else if (command == 3)
        {
            // Command 3 pages down only when the table has data and reports more rows; the next
            // window starts right after the last row shown.
            if (dataTable.getData() != null && dataTable.hasMoreData())
            {
                queueRequest(pendingRequest);

                startId = dataTable.getEndId() + 1;
                pageSize = 10;
                requestData(false);
            }
        }
    }

    /**
     * Resets paging and sort state, then finds setId in screenIds; if no entry matches, typeIndex
     * keeps its previous value, which is 0 on first use.
     */
    public void setScreen(int setId)
    {
        pageSize = GlobalState.defaultPageSize;    //单页面显示个数
        sequenceType = 1;
        turn = 0;
        startId = 0;
        lastStartId = 0;
        pageId = setId;

        for (int i = 0; i < screenIds.length; i ++)
        {
            if (screenIds[i] == setId)
            {
                typeIndex = i;
                break;
            }
        }

        dataTable.setStockName(bondNames[typeIndex]);
        dataTable.setHeadColum(2);
        quoteMenu.select(typeIndex);
        requestData(true);
    }

    @Override
    public void onResponse(Response response)
    {
        try
        {
            // Without a block for 2955 in the reply, nothing below runs.
            byte[] newBuffer = response.getBytes(2955);
            if (newBuffer == null)
                System.out.println("Len = null");
            if (newBuffer != null)
            {
                System.out.println("Len = " + newBuffer.length);
                PacketReader pr = new PacketReader(newBuffer);
                // The first two shorts are skipped; the third is the total row count and the
                // fourth the number of rows in this reply.
                pr.readUnsignedShort();
                pr.readUnsignedShort();
                totalCount = pr.readUnsignedShort();
                int itemCount = pr.readUnsignedShort();    		// 返回的排序个数
                String[][] rowBuffer = new String[itemCount][headers.length];
                rowNames = new String[itemCount];
                int[][] dataBuffer = new int[itemCount][headers.length];

                // Example: startId 20, itemCount 10 and totalCount 35 give 30 < 35, so more rows
                // remain.
                boolean hasMoreData = itemCount + startId < totalCount;
                dataTable.setMoreInfo(hasMoreData);
                dataTable.setAllLength(totalCount);

                int dataNumber = itemCount - 1;

                // i counts down, but the row index dataNumber - i counts up, so rows are stored in
                // read order: with itemCount 3, i goes 2, 1, 0 and fills rows 0, 1, 2.
                for (int i = dataNumber; i >= 0; i --)
                {
                    rowNames[Math.abs(i - dataNumber) + 0] = pr.readString();
                    rowBuffer[Math.abs(i - dataNumber) + 0][0] = pr.readString();
                    dataBuffer[Math.abs(i - dataNumber) + 0][0] = 0xffff9c00;
                    // Every field of a row is read in a fixed order, including ones not shown, so
                    // each read must stay for the next one to start at the right byte.
                    int decimal = pr.readByte(); // 小数位数
                    pr.readByte();
                    int yestclose = pr.readInt();
                    pr.readInt();
                    int new1 = pr.readInt();
                    int hign = pr.readInt();
                    int low = pr.readInt();
                    int dgz = pr.readInt();
                    pr.readUnsignedShort();
                    int totalvalue = pr.readInt();
                    int uplimit = pr.readUnsignedShort();
                    int datr = pr.readUnsignedShort();
                    int innerPlate = pr.readShort();
                    int outPlate = pr.readShort();
                    int uplimit1 = pr.readByte();
                    int zjjingliu = pr.readSignedInt();
                    int eq = pr.readSignedInt();

                    rowBuffer[Math.abs(i - dataNumber) + 0][1] = PriceFormat.formatPrice(new1, decimal);//最新
                    // Price columns are colored by comparing the value with the previous close,
                    // and columns 2 and 3 reuse the color of column 1.
                    dataBuffer[Math.abs(i - dataNumber) + 0][1] = PriceFormat.getColor(new1, yestclose);

                    rowBuffer[Math.abs(i - dataNumber) + 0][2] = PriceFormat.formatRate(new1, yestclose); // 涨幅
                    dataBuffer[Math.abs(i - dataNumber) + 0][2] = dataBuffer[Math.abs(i - dataNumber) + 0][1];

                    rowBuffer[Math.abs(i - dataNumber) + 0][3] = PriceFormat.formatChange(new1, yestclose, decimal); // 涨跌
                    dataBuffer[Math.abs(i - dataNumber) + 0][3] = dataBuffer[Math.abs(i - dataNumber) + 0][1];

                    rowBuffer[Math.abs(i - dataNumber) + 0][4] = PriceFormat.formatPrice(yestclose, decimal);//昨收
                    dataBuffer[Math.abs(i - dataNumber) + 0][4] = 0xffffffff;
                    rowBuffer[Math.abs(i - dataNumber) + 0][5] = Functions.formatVolume(PriceFormat.unpackValue(totalvalue));        // 成交量
                    dataBuffer[Math.abs(i - dataNumber) + 0][5] = 0xffffff00;
                    // The amount is multiplied by 10000 as a long before formatting.
                    rowBuffer[Math.abs(i - dataNumber) + 0][6] = Functions.formatVolume(PriceFormat.unpackValue(dgz) * 10000L); // 成交额
                    dataBuffer[Math.abs(i - dataNumber) + 0][6] = 0xff00ffff;
                    rowBuffer[Math.abs(i - dataNumber) + 0][7] = PriceFormat.formatPrice(hign, decimal);    // 最高
                    dataBuffer[Math.abs(i - dataNumber) + 0][7] = PriceFormat.getColor(hign, yestclose);
                    // 最低
                    rowBuffer[Math.abs(i - dataNumber) + 0][8] = PriceFormat.formatPrice(low, decimal);
                    dataBuffer[Math.abs(i - dataNumber) + 0][8] = PriceFormat.getColor(low, yestclose);
                    // Amplitude is the high-low spread formatted against the previous close.
                    rowBuffer[Math.abs(i - dataNumber) + 0][9] = PriceFormat.formatRangeRate(hign - low,
                            yestclose);
                    dataBuffer[Math.abs(i - dataNumber) + 0][9] = 0xffffffff;

                    rowBuffer[Math.abs(i - dataNumber) + 0][10] = PriceFormat.formatPercent(innerPlate);

                    // Adding 10000 to the signed value and comparing it with 10000 passes it
                    // through the same up or down coloring that prices get against the previous
                    // close; column 13 does the same.
                    dataBuffer[Math.abs(i - dataNumber) + 0][10] = PriceFormat.getColor(innerPlate + 10000, 10000);
                    //换手
                    rowBuffer[Math.abs(i - dataNumber) + 0][11] = PriceFormat.formatPercent(datr);
                    dataBuffer[Math.abs(i - dataNumber) + 0][11] = 0xffffff00;
                    // This column is formatted with two decimals whatever the row's own decimal
                    // count.
                    rowBuffer[Math.abs(i - dataNumber) + 0][12] = PriceFormat.formatPrice(uplimit,2);    // 量比

                    dataBuffer[Math.abs(i - dataNumber) + 0][12] = 0xffffffff;
                    //委比% index[13]
                    rowBuffer[Math.abs(i - dataNumber) + 0][13] = PriceFormat.formatPercent(outPlate);
                    dataBuffer[Math.abs(i - dataNumber) + 0][13] = PriceFormat.getColor(outPlate + 10000, 10000);

                    //index[14]  市盈
                    rowBuffer[Math.abs(i - dataNumber) + 0][14] = PriceFormat.formatRatio(zjjingliu);
                    dataBuffer[Math.abs(i - dataNumber) + 0][14] = 0xffffff00;

                    //index[15]  市净
                    rowBuffer[Math.abs(i - dataNumber) + 0][15] = PriceFormat.formatRatio(eq);
                    dataBuffer[Math.abs(i - dataNumber) + 0][15] = 0xffffffff;

                    // A market flag of 1 replaces the name column's default color with a fixed
                    // ARGB color.
                    if (uplimit1 == 1) // 判断市场
                    {
                        dataBuffer[Math.abs(i - dataNumber) + 0][0] = 0xffffffff;
                    }
                    rowBuffer[Math.abs(i - dataNumber) + 0][16] = rowNames[Math.abs(i - dataNumber) + 0];// 代码
                    dataBuffer[Math.abs(i - dataNumber) + 0][16] = 0xff00ffff;
                }

                dataTable.setSendId(startId);
                int changeId;
                // changeId 0 means the reply covers the same start as before while the table
                // already has rows, so it replaces the current window; any other case is 1.
                if (this.startId == lastStartId && dataTable.getDataLen() > 0)
                {
                    changeId = 0;
                }
                else
                {
                    changeId = 1;
                }

                dataTable.addRows(changeId, rowBuffer, dataBuffer);
                dataTable.setPageable(false);

                // After the rows are added, a forward move calls loadMoreDown only when the table
                // holds at least 50 rows, while a backward move always calls loadMoreUp.
                if (startId != lastStartId)
                {
                    if (startId > lastStartId)
                    {
                        if (dataTable.getDataLen() >= 50)
                        {
                            dataTable.loadMoreDown();
                        }
                    }
                    else
                    {
                        dataTable.loadMoreUp();
                    }
                }

                // Updated only after a reply has parsed, so the catch block can fall back to it.
                lastStartId = startId;

                // After a new window, initPopup stores a request for the rows the table now holds.
                if (changeId == 1)    // 刷新
                {
                    initPopup();
                }
            }
        }
        catch (Exception e)
        {
            // On any parse error startId returns to the last good window so the next page starts
            // from there, and paging is turned off.
            startId = lastStartId;
            dataTable.setPageable(false);
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception e)
    {

    }

    @Override
    public void onRefresh()
    {
        Vector dataCode = dataTable.getCode();
        if (dataCode == null)
        {
            return;
        }

        int pos = dataTable.getSelection();
        int len = dataCode.size();

        if (pos < 0 || pos >= len)
        {
            return;
        }

        GlobalState.pendingStockCode = (String) dataCode.elementAt(pos);
        GlobalState.pendingStockName = ((String[])dataTable.getData().elementAt(pos))[0];
        GlobalState.stockIndex = pos;
        GlobalState.stockCodes = new String[len];

        for (int i = 0; i < dataCode.size(); i ++)
        {
            GlobalState.stockCodes[i] = (String) dataCode.elementAt(i);
        }

        launchScreen(MinuteScreen.class);
        // The parent is set on MinuteScreen right after the launch call.
        MinuteScreen.setParentScreen(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The key is kept until onKeyUp clears it, and every key is still passed to super, so
        // menu, center and search also get the default handling.
        this.keyCode = keyCode;
        switch (this.keyCode)
        {
            case KeyEvent.KEYCODE_MENU:
                showPopupWindow();
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
                onRefresh();
                break;

            case KeyEvent.KEYCODE_SEARCH:
                launchScreen(SearchStockScreen.class);
                break;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        this.keyCode = 0;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every touch on the activity itself is consumed here.
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Android uses 1 for portrait and 2 for landscape, so orientation becomes 0 or 1, the
        // values onPreCreate and setupViews test.
        orientation = newConfig.orientation - 1;
        Functions.printDebug("orientation = " + orientation);
        updateScreenMetrics();
        onPreLoad();
        // onPreCreate rebuilds tableRect and galleryRect, and the layout calls below read those
        // new rects, so it must run first.
        onPreCreate();

        dismissPopup();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            bottomFrame.setVisibility(View.VISIBLE);
            taskBar.setVisibility(View.VISIBLE);
        }
        else
        {
            bottomFrame.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }

        quoteMenu.applyLayout(GlobalState.galleryRect);

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
        rp.setMargins(GlobalState.tableRect.getLeft(), GlobalState.tableRect.getTop(), 0, 0);
        dataTable.setLayoutParams(rp);
        dataTable.setRect(GlobalState.tableRect);

        // The scroll position and limits are reset for the new table size.
        dataTable.resetScrollY();

        dataTable.updateDataBounds();
        dataTable.updateScrollLimits();
    }

    //保存当前页面的screenId
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("screenId", this.pageId);
    }
}
