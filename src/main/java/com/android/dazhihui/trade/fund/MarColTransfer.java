/*
 * Drives a collateral transfer screen with a lookup-then-submit flow and a paged record table.
 * Each request passes a tag to sendRequestWithProgress, and onResponse branches on the same value
 * from getAckCode(). queryStock sends tag 2. Its reply selects the matching spinner rows, sets the
 * name and ratio, and chains submitTransfer, whose tag-1 reply fills the price.
 * submitSecurityTransfer sends tag 0 and reports the contract number. requestRecords sends tag-6
 * page requests that become table rows and colors. The fields direction, ratio, startId and
 * lastStartId carry state between these calls.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.Toast;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.checksum.PacketBuffer;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;

import java.lang.reflect.Array;

/**
 * setupViews must run before any other method here, since every view field it assigns is later
 * dereferenced without a null check.
 */
public class MarColTransfer extends WindowsManager {

    /** Direction names: "普通转信用", "信用转普通" (Normal to credit, credit to normal) */
    private final String[] directionNames = new String[]{"普通转信用", "信用转普通"};

    /** Transfer direction */
    int direction = 0;

    private Spinner directionSpinner;
    private Spinner stockSpinner;
    private Spinner marginSpinner;
    private TableRow marginRow;

    EditText codeInput;
    private EditText nameInput;
    private EditText priceInput;
    EditText amountInput;
    private Button submitButton;

    /**
     * Holds the last color computed from a "1064" cell in onResponse; it is copied into a row's
     * colors only when hasColor was set while scanning that same row.
     */
    int priceColor;
    private int pageSize = GlobalState.defaultPageSize;
    /**
     * Offset of the first record requested by requestRecords; lastStartId keeps the offset of the
     * page last shown, and comparing the two after a reply decides the scroll direction.
     */
    int startId = 0;
    int lastStartId = 0;
    private int recordCount = 0;
    private int totalCount = 0;
    /**
     * Rebuilt on each non-empty tag-6 reply as rowCount by headers.length, with colorData filled
     * cell for cell alongside it.
     */
    private String[][] rowData = (String[][]) null;
    private int[][] colorData = (int[][]) null;

    /**
     * Starts as "0" and is replaced from field 1181 of a tag-2 reply just before submitTransfer
     * sends it as field 1041.
     */
    private String ratio = "0";

    TableLayoutTrade resultTable;
    /**
     * headers and fieldKeys are parallel: column j shows field fieldKeys[j], and the loops index
     * fieldKeys with j below headers.length, so fieldKeys must be at least as long as headers.
     */
    private String[] headers = TradeLogin.values12351;
    private String[] fieldKeys = TradeLogin.keys12351;
    /**
     * Number of rows in the last non-empty tag-6 reply; onRefresh does nothing while it is 0.
     */
    private int rowCount = 0;
    /**
     * Per-row flag: set when a row's "1064" cell parses as a number, then cleared after that row's
     * colors are written so it cannot carry into the next row.
     */
    private boolean hasColor = false;

    // ========== Initialization ==========

    /** Initialize table layout with headers */
    private void initTable() {
        // Must run after setContentView, as setupViews does, or the lookup finds no table.
        resultTable = (TableLayoutTrade) findViewById(ResourceIds.StringIds.tradeTable);
        resultTable.reset();
        resultTable.setHeaders(this.headers);
        resultTable.setCanClick(null);
        resultTable.setStockName(this.headers[0]);
        resultTable.setHasTwoRow(false);
    }

    /** Hide margin row if margin info is unavailable */
    private void initMarginRow() {
        marginRow = (TableRow) findViewById(ResourceIds.StringIds.marginRow);
        if (!MarginWindowInfo.isAvailable()) {
            marginRow.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a page request for pageSize records starting at startId; onResponse fills resultTable
     * from the tag-6 reply.
     */
    final void requestRecords() {
        String fixedCode;
        String fixedValue;

        TradeResponse params = TradeHelper.createParams("12350")
            .put("1206", this.startId)
            .put("1277", this.pageSize);

        // Only direction 2 sends field 1552 as "1"; direction 1, which setupViews sets, and any
        // other value send "0".
        if (this.direction == 2) {
            fixedCode = "1552";
            fixedValue = "1";
        } else {
            fixedCode = "1552";
            fixedValue = "0";
        }
        params.put(fixedCode, fixedValue);

        // Uses entry 0 of the margin list whatever marginSpinner shows, and adds nothing when no
        // margin list is loaded.
        if (MarginWindowInfo.infos != null) {
            MarginWindowInfo.Entry entry = (MarginWindowInfo.Entry) MarginWindowInfo.infos.get(0);
            params.put("1016", entry.code);
            params.put("1030", entry.rate);
        }

        TradePacket[] packets = new TradePacket[]{new TradePacket(params.toBytes())};
        // Tag 6 routes the reply to the last branch of onResponse, which builds the table.
        sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 6);
    }

    /** Request details for the entered code; the reply fills priceInput */
    private void submitTransfer() {
        selectedMarginInfo();
        TradeResponse params;

        String stockCode = codeInput.getText().toString();
        String[] nameCode = selectedNameCode();

        // nameCode[1] goes out as 1019 and nameCode[0] as 1021; ratio must already hold the value
        // from the tag-2 reply, which is why onResponse sets it before calling here.
        params = TradeHelper.createParams("12124")
            .put("1019", nameCode[1])
            .put("1021", nameCode[0])
            .put("1036", stockCode)
            .put("1041", this.ratio);

        // Direction 1 adds 1026 = "7" and direction 2 adds "8"; any other direction leaves field
        // 1026 out.
        if (this.direction == 1) {
            params.put("1026", "7");
        } else if (this.direction == 2) {
            params.put("1026", "8");
        }

        params.put("1552", "1");

        TradePacket[] packets = new TradePacket[]{new TradePacket(params.toBytes())};
        // Tag 1: on success the reply's field 1462 is written into priceInput.
        sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 1);
    }

    /** Submit the collateral transfer request */
    final void submitSecurityTransfer() {
        String stockCode = codeInput.getText().toString();
        String quantity = amountInput.getText().toString();
        String[] nameCode = selectedNameCode();
        // selectedMarginInfo never returns null, so label and account are read without a check;
        // with no margin list or no valid position they come from a new Entry.
        MarginWindowInfo.Entry marginEntry = selectedMarginInfo();

        TradeResponse params = TradeHelper.createParams("12150");
        // Unlike submitTransfer, this sends the raw direction number as field 1026, for example
        // "1" or "2".
        params.put("1026", this.direction + "");
        params.put("1019", nameCode[1]);
        params.put("1021", nameCode[0]);
        params.put("1003", "");
        params.put("1036", stockCode);
        params.put("1040", quantity);
        params.put("1661", marginEntry.label);
        params.put("1715", marginEntry.account);

        TradePacket[] packets = new TradePacket[]{new TradePacket(params.toBytes())};
        // Tag 0: a successful reply with at least one row shows the contract number from field
        // 1042.
        sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 0);
    }

    final void clearInputs() {
        nameInput.setText("");
        codeInput.setText("");
        priceInput.setText("");
        amountInput.setText("");
    }

    /**
     * Builds the summary from the direction spinner's current text and the code, name and amount
     * inputs. The title depends only on whether direction is 1. What OK and Cancel do is left to
     * the two listeners, each built with this screen.
     */
    final void showConfirmDialog() {
        int msgResId = ResourceIds.ViewIds.ok;
        int cancelResId = ResourceIds.ViewIds.cancel;

        String message = directionSpinner.getSelectedItem().toString() + "\n";
        message = message + "证券代码:" + codeInput.getText().toString() + "\n";
        message = message + "证券名称:" + nameInput.getText().toString() + "\n";
        message = message + "操作数量：" + amountInput.getText().toString();

        String title = direction == 1 ? "是否转入？" : "是否转出？";

        new AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(msgResId, new MarColTransferConfirmListener(this))
            .setNegativeButton(cancelResId, new MarColTransferDialogListener(this))
            .show();
    }

    /** Get the nameCodeTable row for the selected spinner item */
    private String[] selectedNameCode() {
        int idx = stockSpinner.getSelectedItemPosition();
        // With an empty table it returns three empty strings, so callers can still read indexes 0
        // and 1; otherwise the spinner position indexes the table directly.
        if (TradeHelper.nameCodeTable.length == 0) {
            return new String[]{"", "", ""};
        }
        return TradeHelper.nameCodeTable[idx];
    }

    /** Get currently selected margin info (guaranteed non-null) */
    private MarginWindowInfo.Entry selectedMarginInfo() {
        // Falls back to a new Entry when no list is loaded or the position is out of range, for
        // example -1 when the spinner has nothing selected.
        int idx = marginSpinner.getSelectedItemPosition();
        MarginWindowInfo.Entry entry;
        if (MarginWindowInfo.infos == null) {
            entry = new MarginWindowInfo.Entry();
        } else if (idx < MarginWindowInfo.infos.size() && idx >= 0) {
            entry = (MarginWindowInfo.Entry) MarginWindowInfo.infos.get(idx);
        } else {
            entry = new MarginWindowInfo.Entry();
        }
        return entry;
    }

    /**
     * Clears name, price and amount but keeps codeInput, unlike clearInputs, which also empties
     * the code.
     */
    final void clearAmount() {
        nameInput.setText("");
        priceInput.setText("");
        amountInput.setText("");
    }

    /** Red for positive values, green for negative, white otherwise */
    private int priceColor(double value) {
        // Example: 0.35 gives -65536, -1.2 gives -16711936, and 0.0 keeps -1.
        int color = -1;
        if (value > 0.0d) {
            color = -65536;
        } else if (value < 0.0d) {
            color = -16711936;
        }
        return color;
    }

    // ========== Business Logic ==========

    /** Query the stock entered in codeInput */
    public void queryStock() {
        String stockCode = codeInput.getText().toString();
        // Sends the typed code with 1003 = "0" under tag 2; the reply handler selects the matching
        // spinner rows and then chains submitTransfer.
        TradeResponse params = TradeHelper.createParams("11102")
            .put("1003", "0")
            .put("1036", stockCode);

        TradePacket[] packets = new TradePacket[]{new TradePacket(params.toBytes())};
        sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 2);
    }

    public void showCodeError(int errorType) {
        // Any errorType other than 0 or 1 shows nothing.
        if (errorType == 0) {
            showInfoDialog("\u3000\u3000股票代码、价格、数量都必须填写。");
        } else if (errorType == 1) {
            showInfoDialog("\u3000\u3000股票代码须为完整 6 位。");
        }
    }

    // ========== WindowsManager Overrides ==========

    @Override
    public void setupViews() {
        setContentView(ResourceIds.LayoutIds.marColTransfer);
        CustomTitle titleBar = (CustomTitle) findViewById(ResourceIds.StringIds.customTitle);
        titleBar.setTitle("\u62c5\u4fdd\u54c1\u5212\u8f6c");

        initTable();
        // The direction starts at 1 here, before the direction spinner's listener is attached.
        this.direction = 1;

        directionSpinner = (Spinner) findViewById(ResourceIds.StringIds.directionSpinner);
        ArrayAdapter<String> dirAdapter = new ArrayAdapter<String>(this,
            android.R.layout.simple_spinner_item, this.directionNames);
        directionSpinner.setAdapter(dirAdapter);
        dirAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        directionSpinner.setOnItemSelectedListener(new MarColTransferSpinnerListener(this));

        stockSpinner = (Spinner) findViewById(ResourceIds.StringIds.stockSpinner);
        // Spinner position i maps to nameCodeTable row i, which lets selectedNameCode and
        // onResponse use positions as table indexes.
        String[] stockNames = new String[TradeHelper.nameCodeTable.length];
        int count = stockNames.length;
        for (int i = 0; i < count; i++) {
            stockNames[i] = TradeHelper.nameCodeTable[i][1];
        }

        ArrayAdapter<String> stockAdapter = new ArrayAdapter<String>(this,
            android.R.layout.simple_spinner_item, stockNames);
        stockAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stockSpinner.setAdapter(stockAdapter);

        marginSpinner = (Spinner) findViewById(ResourceIds.StringIds.marginSpinner);
        // With no margin list the spinner gets no adapter, and selectedMarginInfo then returns a
        // default Entry.
        if (MarginWindowInfo.infos != null) {
            int marginCount = MarginWindowInfo.infos.size();
            String[] marginLabels = new String[marginCount];
            for (int i = 0; i < marginCount; i++) {
                MarginWindowInfo.Entry entry = (MarginWindowInfo.Entry) MarginWindowInfo.infos.get(i);
                // A null label is shown as an empty string so the adapter gets no null items.
                marginLabels[i] = (entry.label != null) ? entry.label : "";
            }

            ArrayAdapter<String> marginAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, marginLabels);
            marginAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            marginSpinner.setAdapter(marginAdapter);
        }

        codeInput = (EditText) findViewById(ResourceIds.StringIds.codeInput);
        codeInput.addTextChangedListener(new MarColTransferTextWatcher(this));

        nameInput = (EditText) findViewById(ResourceIds.StringIds.nameInput);
        priceInput = (EditText) findViewById(ResourceIds.StringIds.priceInput);
        amountInput = (EditText) findViewById(ResourceIds.StringIds.amountInput);
        submitButton = (Button) findViewById(ResourceIds.StringIds.submitButton);
        submitButton.setOnClickListener(new MarColTransferClickListener(this));

        initMarginRow();
    }

    @Override
    public void handleMenuItem(int itemId) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onResponse(Response response) {
        TradePacket[] items = response.getItems();

        // Replies with ack -1369 are dropped before anything else is examined.
        if (response.getAckCode() == -1369) {
            return;
        }

        // A reply without items gives feedback only for ack 4, a centered toast telling the user
        // to check today's orders; other ack codes return silently.
        if (items == null) {
            if (response.getAckCode() == 4) {
                Toast toast = Toast.makeText(this,
                    "\u3000\u3000网络连接异常，请查询今日委托，检查本次委托是否提交成功。", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            return;
        }

        if (response.getAckCode() == 2) {
            TradeResponse resp = TradeResponse.parse(items[0].getData());
            if (!resp.isSuccess()) {
                showInfoDialog(resp.getMessage());
            } else if (resp.getRowCount() != 0) {
                String stockCode = resp.getString(0, "1021");

                int nameCodeLen = TradeHelper.nameCodeTable.length;
                // Each row whose column 0 equals the returned code is selected in turn. The loop
                // stops at the first such row whose column 2 is "1"; otherwise the last match
                // stays selected. Example: with matches at rows 1 and 4 and "1" only at row 4, the
                // result is 4; with "1" at row 1, it stops at 1.
                for (int i = 0; i < nameCodeLen; i++) {
                    if (TradeHelper.nameCodeTable[i][0].equals(stockCode)) {
                        String type = TradeHelper.nameCodeTable[i][2];
                        if (type != null && type.equals("1")) {
                            stockSpinner.setSelection(i);
                            break;
                        } else {
                            stockSpinner.setSelection(i);
                        }
                    }
                }

                if (MarginWindowInfo.infos != null) {
                    int margins = MarginWindowInfo.infos.size();
                    // Selects the first margin entry whose stockCode equals the returned code;
                    // with no match the spinner keeps its current selection.
                    for (int i = 0; i < margins; i++) {
                        MarginWindowInfo.Entry entry = (MarginWindowInfo.Entry) MarginWindowInfo.infos.get(i);
                        if (stockCode.equals(entry.stockCode)) {
                            marginSpinner.setSelection(i);
                            break;
                        }
                    }
                }

                String stockName = resp.getString(0, "1037");
                // ratio must be set here, before the call below, because submitTransfer reads it
                // as field 1041.
                this.ratio = TradeHelper.truncateDecimal(resp.getString(0, "1181"), 2);
                this.ratio = TradeHelper.removeSpaces(this.ratio);
                nameInput.setText(stockName);

                // Chains the detail request, reached only when the lookup succeeded with at least
                // one row.
                submitTransfer();
            }
        } else if (response.getAckCode() == 1) {
            PacketBuffer.decodeString(items[0].getData());
            TradeResponse resp = TradeResponse.parse(items[0].getData());
            if (!resp.isSuccess()) {
                showInfoDialog(resp.getMessage());
                return;
            }

            // A successful reply with no rows leaves priceInput unchanged.
            if (resp.getRowCount() != 0) {
                String price = resp.getString(0, "1462");
                priceInput.setText(price);
            }
        } else if (response.getAckCode() == 0) {
            PacketBuffer.decodeString(items[0].getData());
            TradeResponse resp = TradeResponse.parse(items[0].getData());
            if (!resp.isSuccess()) {
                showInfoDialog(resp.getMessage());
                return;
            }

            int count = resp.getRowCount();
            // A success with zero rows is reported to the user as a timeout.
            if (count == 0) {
                showInfoDialog("网络连接超时请重试......");
                return;
            }

            String contractCode = resp.getString(0, "1042");
            showInfoDialog("\u3000\u3000委托请求提交成功。合同号为：" + contractCode);
        } else {
            // Any ack code other than 0, 1, 2 or 6 is ignored.
            if (response.getAckCode() != 6) {
                return;
            }

            if (items == null) {
                showInfoDialog("\u3000\u3000连接失败，请重试!");
                return;
            }

            TradeResponse resp = TradeResponse.parse(items[0].getData());
            if (!resp.isSuccess()) {
                showInfoDialog(resp.getMessage());
                return;
            }

            this.recordCount = resp.getRowCount();
            // An empty page shows the no-record text and keeps the earlier rowData, rowCount and
            // lastStartId.
            if (this.recordCount == 0) {
                resultTable.setNoDataText("-无记录-");
                resultTable.postInvalidate();
                return;
            }
            this.rowCount = resp.getRowCount();
            this.rowData = (String[][]) Array.newInstance(String.class, new int[]{this.rowCount, this.headers.length});
            this.colorData = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.rowCount, this.headers.length});

            if (this.rowCount == 0) {
                resultTable.setNoDataText("-无记录-");
                resultTable.postInvalidate();
            } else if (this.rowCount > 0) {
                // Field 1289 gives the total record count that the table uses for its overall
                // length.
                this.totalCount = resp.getInt("1289");
                this.rowData = (String[][]) Array.newInstance(String.class, new int[]{this.rowCount, this.headers.length});

                for (int i = 0; i < this.rowCount; i++) {
                    for (int j = 0; j < this.headers.length; j++) {
                        // Missing fields show as "--", which also keeps them out of the color
                        // parse below.
                        this.rowData[i][j] = resp.getString(i, this.fieldKeys[j]);
                        if (this.rowData[i][j] == null) {
                            this.rowData[i][j] = "--";
                        }
                        // A parseable "1064" cell sets the row's color; an unparseable one is
                        // logged and the row stays on default colors.
                        if (this.fieldKeys[j].equals("1064") && !this.rowData[i][j].equals("--")) {
                            try {
                                double pv = Double.parseDouble(this.rowData[i][j]);
                                int pc = priceColor(pv);
                                this.priceColor = pc;
                                this.hasColor = true;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Column 0 always gets -256 and the others take the "1064" color, with 0
                    // mapped to -1; rows without a usable "1064" cell are all -1. Example: "-0.5"
                    // paints columns 1 onward -16711936.
                    if (this.hasColor) {
                        for (int j = 0; j < this.headers.length; j++) {
                            if (j == 0) {
                                this.colorData[i][0] = -256;
                            } else {
                                if (this.priceColor == 0) {
                                    this.priceColor = -1;
                                }
                                this.colorData[i][j] = this.priceColor;
                            }
                        }
                        this.hasColor = false;
                    } else {
                        for (int j = 0; j < this.headers.length; j++) {
                            this.priceColor = -1;
                            this.colorData[i][j] = this.priceColor;
                        }
                    }
                }

                resultTable.setAllLength(this.totalCount);
                resultTable.setSendId(this.startId);
                resultTable.setFields(this.fieldKeys);
                resultTable.setRows(1, this.rowData, this.colorData);
                resultTable.setLoadMoreEnabled(false);

                // Paging forward scrolls down only once the table holds at least 50 rows, and
                // paging back always scrolls up; reloading the same offset does not scroll.
                if (this.startId != this.lastStartId) {
                    if (this.startId > this.lastStartId) {
                        if (resultTable.getDataLen() >= 50) {
                            resultTable.scrollDownPage();
                        }
                    } else {
                        resultTable.scrollUpPage();
                    }
                }
                // Records this page's offset so the next reply can tell which way the user paged.
                this.lastStartId = this.startId;
            }
        }
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void onCommand(int id) {
        // Command 2 pages back and does nothing at offset 0. pageSize is set to 10 before the
        // subtraction, so the step is 10 records before the table's first id, clamped to 0:
        // beginId 15 gives 5 and beginId 8 gives 0.
        if (id == 2) {
            if (this.startId != 0) {
                queueRequest(pendingRequest);
                this.pageSize = 10;
                this.startId = resultTable.getBeginId() - this.pageSize > 0
                    ? resultTable.getBeginId() - this.pageSize : 0;
                requestRecords();
            }
        } else if (id == 3 && resultTable.getData() != null) {
            if (resultTable.hasMoreData()) {
                queueRequest(pendingRequest);
                this.startId = resultTable.getEndId() + 1;
                this.pageSize = 10;
                requestRecords();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Copies the code column of the selected row into codeInput; nothing happens before a
        // non-empty page or when the selection lies outside the loaded rows.
        if (this.rowCount != 0) {
            int selectedIdx = resultTable.getSelection();
            int dataLen = resultTable.getDataLen();
            if (selectedIdx >= 0 && selectedIdx < dataLen) {
                String[] row = (String[]) resultTable.getData().get(selectedIdx);
                int fieldCount = this.fieldKeys.length;
                int codeColIdx = -1;
                // Finds the column keyed "1036", the key the requests use for the typed code;
                // without such a column nothing is copied.
                for (int i = 0; i < fieldCount; i++) {
                    if (this.fieldKeys[i].equals("1036")) {
                        codeColIdx = i;
                        break;
                    }
                }
                if (codeColIdx != -1 && codeColIdx < row.length) {
                    String code = row[codeColIdx];
                    codeInput.setText(code);
                }
            }
        }
    }
}
