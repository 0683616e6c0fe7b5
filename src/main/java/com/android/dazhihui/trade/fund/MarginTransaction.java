/*
 * Shows a margin-trading form that is set up by an integer mark from the launching intent and
 * sends requests for quotes, available amounts and orders. setupViews reads the extras, binds the
 * views and picks one of three layouts: setupTradeForm, setupCurrencyView (mark 303) or
 * setupRepayView (mark 306). initPopup, queryStockInfo and submitOrder each build a field map with
 * TradeHelper and send it with ack code 2, 3 or 4. onResponse branches on the ack code to fill the
 * quote, available-amount or order-result views. Fields such as accountInfo, orderNo, latestPrice,
 * priceEdited and needsRefresh carry state between these steps, and initData re-runs
 * queryStockInfo once after each successful quote.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.widget.CustomTitle;

/**
 * One screen class serves every handled margin action (marks 101, 102, 201, 202 and 301 to 306).
 * sendRequestWithProgress, pageId, showInfoDialog and showRetryDialog are inherited, not defined
 * here.
 */
public class MarginTransaction extends WindowsManager {
    private EditText maxQtyEdit;
    private EditText repayBalanceEdit;
    private EditText repayAmountEdit;
    private TextView currencyLabel;
    private TextView fundLabel;
    private TextView priceLabel;
    private TextView quantityLabel;
    private TextView stockNameLabel;
    private TextView availableLabel;
    private TextView balanceLabel;
    private TextView repayQtyLabel;
    private TextView firstQuoteCaption;
    private TextView secondQuoteCaption;
    private TextView thirdQuoteCaption;
    private TextView fourthQuoteCaption;
    private TextView priceValue;
    private TextView changeValue;
    private TextView highValue;
    private TextView lowValue;
    private Button submitButton;
    /**
     * A row of TradeHelper.nameCodeTable, or {"", ""} when that table is empty. Index 1 is sent
     * under key 1019 and shown as the account in the confirm dialog, and index 0 is sent under
     * 1021.
     */
    String[] accountInfo;
    /**
     * Taken from field 1003 of a quote reply and sent back by the mark-101 query. Both clear
     * methods reset it to null, so the next query sends "0".
     */
    private String orderNo;
    /**
     * Read from the intent extra "margin_trading_mark". It selects the layout, the request fields
     * and which response fields are shown.
     */
    private int marginMark;
    private String priceText;
    private String quantityText;
    private String stockCode;
    private String accountCode;
    /**
     * Set to 0 just before each 303 or 306 order and sent under key 1558.
     */
    private int repayFlag;
    private String actionName;
    private String amountUnit;
    int selectedPosition;
    private Spinner accountSpinner;
    EditText stockCodeInput;
    EditText priceInput;
    EditText quantityInput;
    private EditText latestPriceInput;
    /**
     * Stock code used by initPopup and by the 101 and 102 queries. It starts empty and is not
     * assigned in this class.
     */
    String queryCode = "";
    /**
     * Scratch colour that is overwritten for each quote field before use.
     */
    private int textColor = -1;
    /**
     * Fully formatted latest price from the last quote. The mark-101 query sends it under 1041,
     * and it prefills the price input.
     */
    private String latestPrice = "";
    /**
     * While false, each quote reply overwrites the price input with the latest price. Both clear
     * methods set it back to false.
     */
    private boolean priceEdited = false;
    /**
     * Set after a successful quote and consumed by initData, which then re-runs the
     * available-amount query once.
     */
    private boolean needsRefresh = false;

    /**
     * Layout for the order-style marks: the labels combine actionName or amountUnit with a fixed
     * suffix, and the spinner lists column 1 of every nameCodeTable row.
     */
    private void setupTradeForm() {
        priceLabel.setText(actionName + "价格");
        quantityLabel.setText(actionName + "数量");
        availableLabel.setText(amountUnit + "数量");
        String[] nameItems = new String[TradeHelper.nameCodeTable.length];
        for (int i = 0; i < nameItems.length; i++) {
            nameItems[i] = TradeHelper.nameCodeTable[i][1];
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, nameItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setVisibility(1);
        accountSpinner.setAdapter(adapter);
        accountSpinner.setOnItemSelectedListener(new MarginTransactionItemSelectedListener2(this));
        submitButton.setOnClickListener(new MarginTransactionSubmitListener(this));
        // The 6-character limit matches the exact-length check in validateInput.
        stockCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        latestPriceInput.setFocusable(false);
        maxQtyEdit.setFocusable(false);
        priceValue.setFocusable(false);
        changeValue.setFocusable(false);
        // The watcher is attached before the prefilled code is set, so setting that text also
        // fires the watcher.
        stockCodeInput.addTextChangedListener(new StockCodeWatcher(this));
        if (this.stockCode != null && !this.stockCode.equals("")) {
            this.stockCodeInput.setText(this.stockCode);
        }
        // Marks 201 and 202 have no price or available-amount rows. queryStockInfo skips them and
        // their orders omit key 1041, which matches this.
        if (201 == this.marginMark || 202 == this.marginMark) {
            this.availableLabel.setVisibility(View.GONE);
            this.maxQtyEdit.setVisibility(View.GONE);
            this.priceLabel.setVisibility(View.GONE);
            this.priceInput.setVisibility(View.GONE);
        }
    }

    /**
     * Mark 303 layout. The spinner holds a single currency instead of accounts, the stock, price
     * and quote widgets are hidden, and read-only balance and available fields plus an editable
     * amount field are shown.
     */
    private void setupCurrencyView() {
        currencyLabel.setText("币种");
        String[] currencies = new String[]{"人民币"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, currencies);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Replacing the adapter means getSelectedStock sees item id 0. An ArrayAdapter's id equals
        // its position, so queryStockInfo and submitOrder always use nameCodeTable row 0 for this
        // mark.
        accountSpinner.setAdapter(adapter);
        accountSpinner.setOnItemSelectedListener(new MarginTransactionSelectListener(this));
        fundLabel.setVisibility(View.GONE);
        stockCodeInput.setVisibility(View.GONE);
        priceLabel.setVisibility(View.GONE);
        priceInput.setVisibility(View.GONE);
        quantityLabel.setVisibility(View.GONE);
        quantityInput.setVisibility(View.GONE);
        stockNameLabel.setVisibility(View.GONE);
        latestPriceInput.setVisibility(View.GONE);
        priceValue.setVisibility(View.GONE);
        changeValue.setVisibility(View.GONE);
        highValue.setVisibility(View.GONE);
        lowValue.setVisibility(View.GONE);
        firstQuoteCaption.setVisibility(View.GONE);
        secondQuoteCaption.setVisibility(View.GONE);
        thirdQuoteCaption.setVisibility(View.GONE);
        fourthQuoteCaption.setVisibility(View.GONE);
        availableLabel.setText("可用金额");
        maxQtyEdit.setEnabled(false);
        balanceLabel.setVisibility(View.VISIBLE);
        repayBalanceEdit.setVisibility(View.VISIBLE);
        repayBalanceEdit.setEnabled(false);
        repayQtyLabel.setVisibility(View.VISIBLE);
        repayAmountEdit.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(new MarginTransactionClickListener2(this));
        // No stock code is typed on this layout, so the available amount and balance are requested
        // at once.
        queryStockInfo();
    }

    /**
     * Mark 306 layout. Price and quantity are hidden, and the quantity to repay is typed into
     * repayAmountEdit, which submitOrder sends under 1040.
     */
    private void setupRepayView() {
        String[] nameItems = new String[TradeHelper.nameCodeTable.length];
        for (int i = 0; i < nameItems.length; i++) {
            nameItems[i] = TradeHelper.nameCodeTable[i][1];
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, nameItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setVisibility(1);
        accountSpinner.setAdapter(adapter);
        accountSpinner.setOnItemSelectedListener(new MarginTransactionItemSelectedListener(this));
        priceLabel.setVisibility(View.GONE);
        priceInput.setVisibility(View.GONE);
        quantityLabel.setVisibility(View.GONE);
        quantityInput.setVisibility(View.GONE);
        availableLabel.setText("最大可还");
        maxQtyEdit.setEnabled(false);
        repayQtyLabel.setVisibility(View.VISIBLE);
        repayQtyLabel.setText("还券数量");
        repayAmountEdit.setVisibility(View.VISIBLE);
        stockCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // Same order as in setupTradeForm: the watcher goes on before the prefilled code, so that
        // code triggers it.
        stockCodeInput.addTextChangedListener(new StockCodeWatcher(this));
        if (this.stockCode != null && !this.stockCode.equals("")) {
            this.stockCodeInput.setText(this.stockCode);
        }
        this.submitButton.setText("下单");
        this.submitButton.setOnClickListener(new MarginTransactionClickListener(this));
    }

    /**
     * Builds the confirmation text from the account, code, name and quantity. It reads
     * accountInfo[1], so accountInfo must already hold a row.
     */
    final void showConfirmDialog() {
        String temp = "股东帐号：" + this.accountInfo[1] + "\n";
        String stockOut = "股票代码：" + this.stockCodeInput.getText().toString() + "\n";
        String stockOut1 = "股票名称：" + this.stockNameLabel.getText().toString() + "\n";
        String quantityOut = this.actionName + "数量：" + this.quantityInput.getText().toString();
        // Mark 306 has no visible quantity input, so its quantity line comes from repayAmountEdit
        // instead.
        String stockOut2 = this.marginMark == 306
                ? this.actionName + "数量：" + this.repayAmountEdit.getText().toString()
                : quantityOut;
        StringBuffer sb = new StringBuffer();
        sb.append(temp);
        sb.append(stockOut);
        sb.append(stockOut1);
        sb.append(stockOut2);
        // For 303 the buffer is replaced, not appended to. The dialog then shows only the selected
        // currency and the repayment amount, because no stock fields exist on that layout.
        if (this.marginMark == 303) {
            sb = new StringBuffer();
            String currencyOut = "币种：" + this.accountSpinner.getSelectedItem().toString() + "\n";
            String amountOut = "还款金额：" + this.repayAmountEdit.getText().toString() + "\n";
            sb.append(currencyOut);
            sb.append(amountOut);
        }
        new AlertDialog.Builder(this).setTitle("您确认" + this.actionName + "吗？").setMessage(sb.toString())
                .setPositiveButton(ResourceIds.StringIds.confirm, new MarginTransactionDialogListener(this))
                .setNegativeButton(ResourceIds.StringIds.cancel, new MarginTransactionDialogListener2(this)).show();
    }

    /**
     * Uses the spinner's selected item id, cast to int, as a row index. With ArrayAdapter the id
     * equals the position, so selection 2 returns nameCodeTable[2].
     */
    final String[] getSelectedStock() {
        int accountIndex = (int) this.accountSpinner.getSelectedItemId();
        // The empty-table fallback gives callers two empty strings, so their [0] and [1] lookups
        // still work.
        if (TradeHelper.nameCodeTable.length == 0) {
            return new String[]{"", ""};
        }
        return TradeHelper.nameCodeTable[accountIndex];
    }

    /**
     * Clears quote and entry fields but keeps the stock code and repay amount. Resetting orderNo
     * and priceEdited makes the next quote send "0" and prefill the price again.
     */
    final void clearForm() {
        this.orderNo = null;
        this.priceEdited = false;
        this.priceInput.setText("");
        this.quantityInput.setText("");
        this.stockNameLabel.setText("股票名称");
        this.latestPriceInput.setText("");
        this.maxQtyEdit.setText("");
        this.priceValue.setText("");
        this.changeValue.setText("");
        this.lowValue.setText("");
        this.highValue.setText("");
    }

    /**
     * Full reset that also empties the stock code and repay amount.
     */
    final void clearFormFull() {
        this.orderNo = null;
        this.priceEdited = false;
        this.stockCodeInput.setText("");
        this.priceInput.setText("");
        this.quantityInput.setText("");
        this.stockNameLabel.setText("股票名称");
        this.latestPriceInput.setText("");
        // For 303 maxQtyEdit holds the available amount fetched once at setup, not a per-stock
        // value, so it is kept.
        if (303 != this.marginMark) {
            this.maxQtyEdit.setText("");
        }
        this.priceValue.setText("");
        this.changeValue.setText("");
        this.lowValue.setText("");
        this.highValue.setText("");
        this.repayAmountEdit.setText("");
    }

    // Only warns the user; the order is still sent afterwards.
    private void validateInput() {
        // Only the marks with a stock-code form are checked. Marks 303, 306 and any other value
        // pass with no message.
        switch (this.marginMark) {
            case 101:
            case 102:
            case 201:
            case 202:
            case 301:
            case 302:
            case 304:
            case 305:
                // The first message appears only when all three fields are empty. If any one is
                // filled, control falls to the length check instead.
                if ("".equals(this.stockCode) && "".equals(this.quantityText) && "".equals(this.priceText)) {
                    Toast.makeText(this, "　　股票代码、价格、数量都必须填写。", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Example: code "600" has length 3, so the six-digit message is shown. The fields
                // are never null here because submitOrder reads them from the inputs first.
                if (6 != this.stockCode.length()) {
                    Toast.makeText(this, "　　股票代码须为完整 6 位。", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the code, quantity and price inputs into fields and builds one field map per mark.
     * Every map carries accountInfo[1] under 1019 and accountInfo[0] under 1021, and the reply
     * comes back to onResponse with ack code 4.
     */
    final void submitOrder() {
        this.stockCode = this.stockCodeInput.getText().toString();
        this.quantityText = this.quantityInput.getText().toString();
        this.priceText = this.priceInput.getText().toString();
        TradeResponse params = null;
        switch (this.marginMark) {
            // Marks 101 and 102 share request 12134 and differ only in the 1026 value, "0" or "1".
            case 101:
                validateInput();
                params = TradeHelper.createParams("12134").put("1026", "0").put("1019", this.accountInfo[1]).put("1003", "")
                        .put("1036", this.stockCode).put("1041", this.priceText).put("1040", this.quantityText).put("1021", this.accountInfo[0]);
                break;
            case 102:
                validateInput();
                params = TradeHelper.createParams("12134").put("1026", "1").put("1019", this.accountInfo[1]).put("1003", "")
                        .put("1036", this.stockCode).put("1041", this.priceText).put("1040", this.quantityText).put("1021", this.accountInfo[0]);
                break;
            // Marks 201 and 202 use request 12150 without a price, matching their hidden price
            // field.
            case 201:
                validateInput();
                params = TradeHelper.createParams("12150").put("1026", "1").put("1019", this.accountInfo[1]).put("1021", this.accountInfo[0])
                        .put("1003", "").put("1036", this.stockCode).put("1040", this.quantityText);
                break;
            case 202:
                validateInput();
                params = TradeHelper.createParams("12150").put("1026", "2").put("1019", this.accountInfo[1]).put("1021", this.accountInfo[0])
                        .put("1003", "").put("1036", this.stockCode).put("1040", this.quantityText);
                break;
            // Marks 301, 302, 304 and 305 share request 12026 with price and quantity. Only the
            // 1026 value differs.
            case 301:
                validateInput();
                params = TradeHelper.createParams("12026").put("1026", "1").put("1019", this.accountInfo[1]).put("1021", this.accountInfo[0])
                        .put("1003", "").put("1036", this.stockCode).put("1041", this.priceText).put("1040", this.quantityText);
                break;
            case 302:
                validateInput();
                params = TradeHelper.createParams("12026").put("1026", "3").put("1019", this.accountInfo[1]).put("1021", this.accountInfo[0])
                        .put("1003", "").put("1036", this.stockCode).put("1041", this.priceText).put("1040", this.quantityText);
                break;
            // For 303 the amount typed into repayAmountEdit goes under 1041, the key other marks
            // use for price. It is sent along with an integer 0 under 1028 and repayFlag under
            // 1558.
            case 303: {
                String repayQuantity = this.repayAmountEdit.getText().toString();
                this.repayFlag = 0;
                params = TradeHelper.createParams("12026").put("1026", "5").put("1019", this.accountInfo[1]).put("1021", this.accountInfo[0])
                        .put("1003", "").put("1036", this.stockCode).put("1041", repayQuantity).put("1040", this.quantityText)
                        .put("1028", 0).put("1558", this.repayFlag);
                break;
            }
            case 304:
                validateInput();
                params = TradeHelper.createParams("12026").put("1026", "2").put("1019", this.accountInfo[1]).put("1021", this.accountInfo[0])
                        .put("1003", "").put("1036", this.stockCode).put("1041", this.priceText).put("1040", this.quantityText);
                break;
            case 305:
                validateInput();
                params = TradeHelper.createParams("12026").put("1026", "4").put("1019", this.accountInfo[1]).put("1021", this.accountInfo[0])
                        .put("1003", "").put("1036", this.stockCode).put("1041", this.priceText).put("1040", this.quantityText);
                break;
            // For 306 the price is fixed at "0" and the typed repay quantity replaces the hidden
            // quantity input under 1040.
            case 306: {
                String repayAmount = this.repayAmountEdit.getText().toString();
                this.repayFlag = 0;
                params = TradeHelper.createParams("12026").put("1026", "6").put("1019", this.accountInfo[1]).put("1021", this.accountInfo[0])
                        .put("1003", "").put("1036", this.stockCode).put("1041", "0").put("1040", repayAmount).put("1558", this.repayFlag);
                break;
            }
            default:
                break;
        }
        // The map is serialised into a single packet and sent with request type 21000 and this
        // page's id.
        TradePacket[] request = new TradePacket[]{new TradePacket(params.toBytes())};
        sendRequestWithProgress(new RequestPacket(request, 21000, this.pageId), 4);
    }

    /**
     * Requests a quote for queryCode. The reply arrives in onResponse under ack code 2.
     */
    public void initPopup() {
        TradeResponse params = TradeHelper.createParams("11102").put("1003", "0").put("1036", this.queryCode).put("1552", "1");
        TradePacket[] request = new TradePacket[]{new TradePacket(params.toBytes())};
        sendRequestWithProgress(new RequestPacket(request, 21000, this.pageId), 2);
    }

    /**
     * Requests the available amount for the current mark, with the reply under ack code 3. Marks
     * 201 and 202 send nothing because their available-amount row is hidden.
     */
    public void queryStockInfo() {
        if (201 != this.marginMark && 202 != this.marginMark) {
            // Re-reads the spinner on each call, so accountInfo follows the latest account choice
            // before any order is built.
            this.accountInfo = getSelectedStock();
            TradeResponse params = null;
            switch (this.marginMark) {
                case 101:
                    // The 101 query passes the order number from the last quote, or "0" if there
                    // is none, plus the last formatted price.
                    params = TradeHelper.createParams("11110").put("1019", this.accountInfo[1]).put("1021", this.accountInfo[0])
                            .put("1003", this.orderNo == null ? "0" : this.orderNo).put("1036", this.queryCode).put("1041", this.latestPrice)
                            .put("1078", "0").put("1247", "0").put("1552", "1");
                    break;
                // Mark 102 uses a different request keyed by queryCode and sends no 1021 field.
                case 102:
                    params = TradeHelper.createParams("12130").put("1019", this.accountInfo[1]).put("1036", this.queryCode).put("1206", "0")
                            .put("1277", "1").put("1552", "1").put("1026", "2");
                    break;
                // Marks 301 to 306 share request 12124. Each takes the code and price from the
                // inputs at call time and differs only in its 1026 value.
                case 301:
                    this.stockCode = this.stockCodeInput.getText().toString();
                    this.priceText = this.priceInput.getText().toString();
                    params = TradeHelper.createParams("12124").put("1019", this.accountInfo[1]).put("1021", this.accountInfo[0]).put("1036", this.stockCode)
                            .put("1041", this.priceText).put("1026", "1").put("1552", "1");
                    break;
                case 302:
                    this.stockCode = this.stockCodeInput.getText().toString();
                    this.priceText = this.priceInput.getText().toString();
                    params = TradeHelper.createParams("12124").put("1019", this.accountInfo[1]).put("1021", this.accountInfo[0]).put("1036", this.stockCode)
                            .put("1041", this.priceText).put("1026", "3").put("1552", "1");
                    break;
                case 303:
                    this.stockCode = this.stockCodeInput.getText().toString();
                    this.priceText = this.priceInput.getText().toString();
                    params = TradeHelper.createParams("12124").put("1019", this.accountInfo[1]).put("1021", this.accountInfo[0]).put("1036", this.stockCode)
                            .put("1041", this.priceText).put("1026", "5").put("1552", "1");
                    break;
                case 304:
                    this.stockCode = this.stockCodeInput.getText().toString();
                    this.priceText = this.priceInput.getText().toString();
                    params = TradeHelper.createParams("12124").put("1019", this.accountInfo[1]).put("1021", this.accountInfo[0]).put("1036", this.stockCode)
                            .put("1041", this.priceText).put("1026", "2").put("1552", "1");
                    break;
                case 305:
                    this.stockCode = this.stockCodeInput.getText().toString();
                    this.priceText = this.priceInput.getText().toString();
                    params = TradeHelper.createParams("12124").put("1019", this.accountInfo[1]).put("1021", this.accountInfo[0]).put("1036", this.stockCode)
                            .put("1041", this.priceText).put("1026", "4").put("1552", "1");
                    break;
                case 306:
                    this.stockCode = this.stockCodeInput.getText().toString();
                    this.priceText = this.priceInput.getText().toString();
                    params = TradeHelper.createParams("12124").put("1019", this.accountInfo[1]).put("1021", this.accountInfo[0]).put("1036", this.stockCode)
                            .put("1041", this.priceText).put("1026", "6").put("1552", "1");
                    break;
                default:
                    break;
            }
            TradePacket[] request = new TradePacket[]{new TradePacket(params.toBytes())};
            sendRequestWithProgress(new RequestPacket(request, 21000, this.pageId), 3);
        }
    }

    /**
     * The extras are read before anything else because the mark chooses the title, the labels and
     * the layout.
     */
    @Override
    public void setupViews() {
        Bundle bundle = getIntent().getExtras();
        this.marginMark = bundle.getInt("margin_trading_mark");
        this.stockCode = bundle.getString("scode");
        this.accountCode = bundle.getString("saccount");
        setContentView(ResourceIds.LayoutIds.marginTransaction);
        ((CustomTitle) findViewById(ResourceIds.ViewIds.marginTitle)).setTitle(MarginLabels.getTitle(this.marginMark));
        this.currencyLabel = (TextView) findViewById(ResourceIds.ViewIds.currencyLabel);
        this.fundLabel = (TextView) findViewById(ResourceIds.ViewIds.fundLabel);
        this.priceLabel = (TextView) findViewById(ResourceIds.ViewIds.priceLabel);
        this.quantityLabel = (TextView) findViewById(ResourceIds.ViewIds.quantityLabel);
        this.availableLabel = (TextView) findViewById(ResourceIds.ViewIds.availableLabel);
        this.stockNameLabel = (TextView) findViewById(ResourceIds.ViewIds.stockNameLabel);
        this.balanceLabel = (TextView) findViewById(ResourceIds.ViewIds.balanceLabel);
        this.repayQtyLabel = (TextView) findViewById(ResourceIds.ViewIds.repayQtyLabel);
        this.accountSpinner = (Spinner) findViewById(ResourceIds.ViewIds.accountSpinner);
        this.stockCodeInput = (EditText) findViewById(ResourceIds.ViewIds.stockCodeInput);
        this.priceInput = (EditText) findViewById(ResourceIds.ViewIds.priceInput);
        this.quantityInput = (EditText) findViewById(ResourceIds.ViewIds.quantityInput);
        this.latestPriceInput = (EditText) findViewById(ResourceIds.ViewIds.latestPriceInput);
        this.maxQtyEdit = (EditText) findViewById(ResourceIds.ViewIds.maxQtyEdit);
        this.repayBalanceEdit = (EditText) findViewById(ResourceIds.ViewIds.repayBalanceEdit);
        this.repayAmountEdit = (EditText) findViewById(ResourceIds.ViewIds.repayAmountEdit);
        this.priceValue = (TextView) findViewById(ResourceIds.ViewIds.priceValue);
        this.changeValue = (TextView) findViewById(ResourceIds.ViewIds.changeValue);
        this.highValue = (TextView) findViewById(ResourceIds.ViewIds.highValue);
        this.lowValue = (TextView) findViewById(ResourceIds.ViewIds.lowValue);
        this.submitButton = (Button) findViewById(ResourceIds.ViewIds.submitButton);
        this.firstQuoteCaption = (TextView) findViewById(ResourceIds.ViewIds.firstQuoteCaption);
        this.secondQuoteCaption = (TextView) findViewById(ResourceIds.ViewIds.secondQuoteCaption);
        this.thirdQuoteCaption = (TextView) findViewById(ResourceIds.ViewIds.thirdQuoteCaption);
        this.fourthQuoteCaption = (TextView) findViewById(ResourceIds.ViewIds.fourthQuoteCaption);
        // getLabels returns the action word at index 0 and the unit word at index 1, and the label
        // texts are built from these.
        String[] nameCode = MarginLabels.getLabels(this.marginMark);
        this.actionName = nameCode[0];
        this.amountUnit = nameCode[1];
        // Each mark builds exactly one layout. Any other value leaves every view in its XML state
        // with no listeners attached.
        switch (this.marginMark) {
            case 101:
            case 102:
            case 201:
            case 202:
            case 301:
            case 302:
            case 304:
            case 305:
                setupTradeForm();
                break;
            case 303:
                setupCurrencyView();
                break;
            case 306:
                setupRepayView();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMenuItem(int i) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    // Request codes: 2 = stock quote, 3 = available amount, 4 = order submission.
    @Override
    public void onResponse(Response result) {
        // Ack 2 is the quote, 3 the available amount and 4 the order result. Only the first packet
        // of a reply is parsed.
        TradePacket[] packets = result.getItems();
        // Replies with ack code -1369 are ignored entirely.
        if (result.getAckCode() != -1369) {
            // A reply without packets warns only for an order (code 4), asking the user to check
            // today's orders, because the submission may still have reached the server.
            if (packets == null) {
                if (result.getAckCode() == 4) {
                    Toast toast = Toast.makeText(this, "　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                TradeResponse resp = TradeResponse.parse(packets[0].getData());
                if (result.getAckCode() == 2) {
                    if (!resp.isSuccess()) {
                        showInfoDialog(resp.getMessage());
                    } else if (resp.getRowCount() != 0) {
                        // Selects each row whose column 0 matches the returned client id. It stops
                        // at the first match whose column 2 is "1", otherwise the last match wins.
                        // Example: with matches at rows 1 and 3 and neither flagged, row 3 is
                        // selected, but if row 1 is flagged the loop stops there.
                        String clientId = resp.getString(0, "1021");
                        int count = TradeHelper.nameCodeTable.length;
                        for (int i = 0; i < count; i++) {
                            if (TradeHelper.nameCodeTable[i][0].equals(clientId)) {
                                String temp = TradeHelper.nameCodeTable[i][2];
                                if (temp != null && temp.equals("1")) {
                                    this.accountSpinner.setSelection(i);
                                    break;
                                }
                                this.accountSpinner.setSelection(i);
                            }
                        }
                        // A non-empty account passed in the intent overrides that choice by
                        // matching column 1, the text shown in the spinner.
                        if (this.accountCode != null && !this.accountCode.equals("")) {
                            for (int account = 0; account < TradeHelper.nameCodeTable.length; account++) {
                                if (this.accountCode.equals(TradeHelper.nameCodeTable[account][1])) {
                                    this.accountSpinner.setSelection(account);
                                    break;
                                }
                            }
                        }
                        this.orderNo = resp.getString(0, "1003");
                        String rawPrice = resp.getString(0, "1181");
                        String rawClose = resp.getString(0, "1178");
                        // The price is formatted from the raw pair, stripped of spaces, then
                        // formatted again against the cleaned close price. The colour comes from
                        // comparing that result with the close.
                        String price = TradeHelper.removeSpaces(TradeHelper.formatPrice(rawPrice, rawClose));
                        String closePrice = TradeHelper.removeSpaces(rawClose);
                        String formatted = TradeHelper.formatPrice(price, closePrice);
                        this.textColor = PriceFormat.getPriceColor(formatted, closePrice);
                        this.latestPrice = formatted;
                        this.stockNameLabel.setText(resp.getString(0, "1037"));
                        // Only the displayed latest price is cut to 3 decimals. latestPrice keeps
                        // the full formatted value for later queries.
                        this.latestPriceInput.setText(TradeHelper.truncateDecimal(formatted, 3));
                        this.latestPriceInput.setTextColor(this.textColor);
                        String value = resp.getString(0, "1172");
                        this.textColor = PriceFormat.getPriceColor(value, closePrice);
                        this.priceValue.setText(value);
                        this.priceValue.setTextColor(this.textColor);
                        String change = resp.getString(0, "1173");
                        this.textColor = PriceFormat.getPriceColor(change, closePrice);
                        this.changeValue.setText(change);
                        this.changeValue.setTextColor(this.textColor);
                        this.highValue.setText(resp.getString(0, "1156"));
                        // Red for the high, green for the low.
                        this.highValue.setTextColor(Color.RED);
                        this.lowValue.setText(resp.getString(0, "1167"));
                        this.lowValue.setTextColor(Color.GREEN);
                        // This makes initData fetch the available amount for the new quote on its
                        // next call.
                        this.needsRefresh = true;
                        // The price input is filled only while the user has not typed a price, so
                        // a typed value survives later quotes.
                        if (!this.priceEdited) {
                            this.priceInput.setText(TradeHelper.stripTrailingZeros(this.latestPrice));
                        }
                        return;
                    }
                } else if (result.getAckCode() == 3) {
                    if (!resp.isSuccess()) {
                        showInfoDialog(resp.getMessage());
                    } else {
                        switch (this.marginMark) {
                            case 101:
                            case 102: {
                                // For marks 101 and 102 a missing 1061 value is shown as "0". The
                                // other marks show field 1462 as it is.
                                String value = resp.getString(0, "1061");
                                String available = value == null ? "0" : value;
                                this.maxQtyEdit.setText(available);
                                break;
                            }
                            case 301:
                            case 302:
                            case 304:
                            case 305:
                            case 306: {
                                String value = resp.getString(0, "1462");
                                this.maxQtyEdit.setText(value);
                                break;
                            }
                            // For 303 the reply also carries the balance (field 1568) for the
                            // read-only balance field.
                            case 303: {
                                String value = resp.getString(0, "1462");
                                this.maxQtyEdit.setText(value);
                                String balance = resp.getString(0, "1568");
                                this.repayBalanceEdit.setText(balance);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                } else if (result.getAckCode() == 4) {
                    // On success the contract number from field 1042 is shown. On failure the
                    // server's message is shown instead.
                    if (resp.isSuccess()) {
                        showRetryDialog("　　委托请求提交成功。合同号为：" + resp.getString(0, "1042"), true);
                    } else {
                        showInfoDialog(resp.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void onError(Exception e) {
    }

    /**
     * Runs the available-amount query only when a quote arrived since the last call, then clears
     * the flag so it runs once per quote.
     */
    @Override
    public void initData() {
        if (this.needsRefresh) {
            queryStockInfo();
            this.needsRefresh = false;
        }
    }

    @Override
    public void releaseResources() {
    }

    /**
     * Centred messages: 0 for missing fields, 1 for a code that is not 6 digits, and any other
     * value for the order-in-progress notice.
     */
    public void showMessage(int extra) {
        Toast toast;
        if (extra == 0) {
            toast = Toast.makeText(this, "　　股票代码、价格、数量都必须填写。", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (extra == 1) {
            toast = Toast.makeText(this, "　　股票代码须为完整 6 位。", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            toast = Toast.makeText(this, "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
