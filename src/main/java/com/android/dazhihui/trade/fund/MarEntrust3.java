/*
 * Runs the margin-trading order screen: the margin_trading_mark extra picks one of several modes,
 * and each mode has its own request IDs, labels and record table. The user picks an account and
 * types a code, price and quantity. The screen fetches a quote (initPopup), an available quantity
 * (requestCanBuy) and pages of records (sendListRequest), then confirms and submits an order
 * (showConfirmDialog, submitOrder). Every request is a TradeHelper map of numbered fields sent as
 * one packet, and onResponse routes each reply by its function ID, which it expects to be the
 * request ID plus one. pendingRequestId records the outstanding quote, quantity or order request
 * for onError and the back key, while a PollThread raises tick flags that initData turns into
 * repeated quantity and quote requests.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;

import java.lang.reflect.Array;

public class MarEntrust3 extends WindowsManager {
	/**
	 * Background ticker created and started in setupViews. initData reads and resets its flags,
	 * and releaseResources drops this reference so those checks stop.
	 */
	MarEntrust3.PollThread pollThread;
	/**
	 * Value of field 1003 from the last quote reply; requestCanBuy sends it for mark 101, or "0"
	 * while it is still null.
	 */
	String seatCode;
	/**
	 * Mode read from the margin_trading_mark extra; most methods switch on it to pick request IDs,
	 * labels and table columns. A mark outside the handled cases sends no list request.
	 */
	private int marginMark;
	private String quantityText;
	/**
	 * Set true in setupViews for marks 101, 102, 301, 302, 304 and 305. It shows the entrust-type
	 * panel and enables the 12230/12232 request variants.
	 */
	public boolean isMarginMode = false;
	/**
	 * Decimal places for quote prices, read from field 3801 of each quote reply; it is 2 when that
	 * field is absent or unparsable.
	 */
	int decimalDigits = 2;
	/**
	 * Parsed from field 1078 of an ack-5 reply, with fundsLoaded marking that it has been set.
	 */
	double availableFunds = 0;
	/**
	 * Rows asked per list page (field 1277). It starts at the global page size and becomes 10 once
	 * the user pages.
	 */
	private int requestCount = GlobalState.defaultPageSize;
	/**
	 * First row index sent as field 1206. lastBeginId keeps the previous value so the table knows
	 * which way to scroll.
	 */
	private int requestBeginId = 0;
	private int lastBeginId = 0;
	/**
	 * rowCount is the number of rows in the latest list reply; totalRows is its field 1289, handed
	 * to the table as the full length.
	 */
	private int rowCount = 0;
	private int totalRows = 0;
	/**
	 * Column titles and matching field keys, chosen per mark in setupResultTable. cellValues and
	 * cellFlags are rebuilt as rowCount by headers.length on every non-empty list reply.
	 */
	private String[] headers = null;
	private String[] fieldKeys = null;
	private String[][] cellValues = (String[][]) null;
	private int[][] cellFlags = (int[][]) null;
	/**
	 * Number of times the price box has been auto-filled from a quote. Filling happens only while
	 * this is 0 and priceAutoFilled is false, and onRefresh resets it.
	 */
	int priceFilledCount;
	TextView stockNameView;
	EditText codeInput;
	EditText priceInput;
	EditText quantityInput;
	TextView buyPriceView;
	TextView sellPriceView;
	TextView limitUpView;
	TextView limitDownView;
	TextView bid1View;
	TextView bid2View;
	TextView bid3View;
	TextView bid4View;
	TextView bid5View;
	TextView bid1VolumeView;
	TextView bid2VolumeView;
	TextView bid3VolumeView;
	TextView bid4VolumeView;
	TextView bid5VolumeView;
	TextView availableView;
	private TextView extraLabelView;
	private TextView extraValueView;
	private TextView entrustTypeLabel;
	private TableLayoutTrade resultTable;
	private LinearLayout topPanel;
	private CustomTitle titleBar;
	private View tableContainer;
	private Spinner stockSpinner;
	/**
	 * Code, price and quantity of the last order built by buildOrderRequest or
	 * buildPlainOrderRequest.
	 */
	private String[] lastRequestValues;
	/**
	 * ID of the quote (11102), quantity (11110) or order (11116) request in flight, or -1.
	 * onResponse clears it, onError picks its message from it, and onKeyDown holds the back key
	 * while it is 11116.
	 */
	private int pendingRequestId = -1;
	/**
	 * Working colour reused while painting the quote views one after another.
	 */
	private int priceColor = -1;
	String stockCode = "";
	private String priceText;
	/**
	 * Buy-side price string from the latest quote reply: field 1181 after truncation and space
	 * removal.
	 */
	private String lastPriceText = "";
	private String maxQuantityLabel = "";
	/**
	 * First entry of MarginLabels.getLabels for the mark. It is used in the field captions, the
	 * submit button and the confirm text, and it decides which quote price auto-fills.
	 */
	String sideLabel = "";
	private boolean fundsLoaded = false;
	/**
	 * Values of the scode and saccount extras. A non-null code triggers a quote request at
	 * start-up, and a non-empty account overrides the spinner choice when that quote arrives.
	 */
	private String initialCode = null;
	private String initialAccount = null;
	boolean priceAutoFilled = false;
	/**
	 * When true, the next initData call sends one requestCanBuy and clears the flag.
	 */
	boolean pendingRetry = false;
	private TextView ask1View;
	private TextView ask2View;
	private TextView ask3View;
	private TextView ask4View;
	private TextView ask5View;
	private TextView ask1VolumeView;
	private TextView ask2VolumeView;
	private TextView ask3VolumeView;
	private TextView ask4VolumeView;
	private TextView ask5VolumeView;
	private TextView availableFundsView;
	/**
	 * Sent unchanged as fields 1396 and 1515 in order and margin requests.
	 */
	private String tradeFlagA = "1";
	private String tradeFlagB = "0";
	private LinearLayout entrustTypePanel;
	Spinner entrustTypeSpinner;
	/**
	 * Row of TradeHelper.nameCodeTable for the chosen account; in this file it is refreshed only
	 * by requestCanBuy. The order builders read its entries 0 and 1, so it must be set before
	 * submitOrder runs.
	 */
	String[] selectedSpinnerRow;
	// Position of the account spinner, set by its listener.
	int selectedPosition;
	/**
	 * Set by releaseResources; PollThread's loop ends once it reads true.
	 */
	private boolean destroyed = false;
	private ImageView priceDownIcon;
	private ImageView priceUpIcon;
	ImageView quantityDownIcon;
	ImageView quantityUpIcon;
	private String extraInfoA = "";
	private String extraInfoB = "";
	/**
	 * Assigned in the constructor; showConfirmDialog appends the same text for mark 304.
	 */
	public final String disclaimerText;

	/**
	 * Sets only the disclaimer and the auto-fill counter. Views, mode and labels are set later in
	 * setupViews.
	 */
	public MarEntrust3() {
		this.disclaimerText = "\n\n\t\t交易所规定融券卖出价格不能低于最新成交价，当天未成交的，不能低于前收盘价，低于上述价格的申报为无效申报。因此可能造成废单，请及时查看委托状态，关注下单结果。";
		this.priceFilledCount = 0;
	}

	/**
	 * Requests one page of table records for the current mark, starting at requestBeginId and
	 * asking for requestCount rows. Marks 101, 102 and 302 share function 12130 with empty 1019
	 * and 1036; 301 uses 12252, 304 uses 12254 and 305 uses 12028. For any other mark resp stays
	 * null and nothing is sent. The request goes out with tag 6, and onResponse fills the table
	 * from replies whose ack code is 6, using the columns setupResultTable chose.
	 */
	private void sendListRequest() {
		TradeResponse resp = null;
		switch (marginMark) {
		case 101:
		case 102:
			resp = TradeHelper.createParams("12130").put("1019", "")
					.put("1036", "")
					.put("1206", requestBeginId)
					.put("1277", requestCount);
			break;
		case 301:
			resp = TradeHelper.createParams("12252")
					.put("1206", requestBeginId)
					.put("1277", requestCount);
			break;
		case 302:
			resp = TradeHelper.createParams("12130").put("1019", "")
					.put("1036", "")
					.put("1206", requestBeginId)
					.put("1277", requestCount);
			break;
		case 304:
			resp = TradeHelper.createParams("12254")
					.put("1206", requestBeginId)
					.put("1277", requestCount);
			break;
		case 305:
			resp = TradeHelper.createParams("12028").put("1019", "")
					.put("1036", "")
					.put("1206", requestBeginId)
					.put("1277", requestCount);
			break;
		}

		if (resp != null) {
			TradePacket[] reqs = new TradePacket[1];
			reqs[0] = new TradePacket(resp.toBytes());
			this.sendRequestWithProgress(
					new RequestPacket(reqs, 21000, this.pageId), 6);
		}
	}

	/**
	 * Binds the entrust-type row and shows it only in margin mode. It must run before
	 * populateEntrustTypeSpinner, which reads entrustTypeSpinner.
	 */
	private void initEntrustTypePanel() {
		this.topPanel = (LinearLayout) this
				.findViewById(ResourceIds.StringIds.top_panel);
		this.entrustTypeLabel = (TextView) this
				.findViewById(ResourceIds.StringIds.entrust_type_label);
		this.entrustTypeLabel.setText("委托类型");
		this.entrustTypeSpinner = (Spinner) this
				.findViewById(ResourceIds.StringIds.entrust_type_spinner);
		this.entrustTypePanel = (LinearLayout) this
				.findViewById(ResourceIds.StringIds.entrust_type_panel);
		if (this.isMarginMode) {
			this.entrustTypePanel.setVisibility(View.VISIBLE);
		} else {
			this.entrustTypePanel.setVisibility(View.GONE);
		}

	}

	/**
	 * Fills the entrust-type spinner with TradeHelper.getPriceTypesFor for the exchange in entry 0
	 * of the selected account row, and only while in margin mode with the spinner on screen.
	 * getSelectedEntrustCode later reads getOrderTypesFor for the same exchange at the same
	 * position, so the two lists are expected to line up index by index.
	 */
	final void populateEntrustTypeSpinner() {
		if (this.isMarginMode && this.entrustTypeSpinner.isShown()) {
			String[] row = this.getSelectedSpinnerRow();
			if (row != null) {
				String exchange = row[0];
				String[] entrustTypes = TradeHelper.getPriceTypesFor(exchange);
				ArrayAdapter adapter = new ArrayAdapter(this,
						android.R.layout.simple_spinner_item, entrustTypes);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.entrustTypeSpinner.setAdapter(adapter);
				this.entrustTypeSpinner
						.setOnItemSelectedListener(new MarEntrust3SelectListener(
								this));
			}
		}

	}

	/**
	 * Position 0 counts as no special entrust type. Any other position makes showConfirmDialog
	 * drop the price line and risk warning, and makes requestCanBuy send nothing in margin mode.
	 */
	final boolean isEntrustTypeSelected() {
		return this.entrustTypeSpinner.getSelectedItemPosition() != 0;
	}

	/**
	 * Returns the order-type code at the spinner's position for the account's exchange. It returns
	 * null outside margin mode, when the spinner is hidden, when no row is selected, or when the
	 * position falls outside the code list. Callers wrap the result in Functions.nullToEmpty, so
	 * an empty result picks the plain request builders.
	 */
	private String getSelectedEntrustCode() {
		String code = null;
		if (this.isMarginMode && this.entrustTypeSpinner.isShown()) {
			String exchange;
			String[] row = this.getSelectedSpinnerRow();
			if (row != null) {
				exchange = row[0];
				String[] codes = TradeHelper.getOrderTypesFor(exchange);
				int selectedPosition = this.entrustTypeSpinner
						.getSelectedItemPosition();
				if (selectedPosition >= 0 && selectedPosition < codes.length) {
					code = codes[selectedPosition];
				}
			}
		}

		return code;
	}

	/**
	 * Returns the suffix added after maxQuantityLabel in the maximum-quantity caption. It is the
	 * quantity word for marks 101, 102, 301 and 304, and an empty string for 302, 305 and any
	 * other mark.
	 */
	private String getQuantityLabel() {
		String label = (new StringBuilder()).toString();
		switch (marginMark) {
		case 101:
		case 102:
			label = (new StringBuilder(String.valueOf(label))).append("数量")
					.toString();
			break;
		case 301:
			label = (new StringBuilder(String.valueOf(label))).append("数量")
					.toString();
			break;
		case 302:
			break;
		case 304:
			label = (new StringBuilder(String.valueOf(label))).append("数量")
					.toString();
			break;
		case 305:
			break;
		}

		return label;
	}

	/**
	 * Shows the extra label and value pair only for marks 302, 305 and 306, the marks for which
	 * onResponse writes an extra value.
	 */
	private void showExtraFields() {
		switch (marginMark) {
		case 101:
		case 102:
		case 103:
		default:
			break;
		case 302:
		case 305:
		case 306:
			this.extraLabelView.setVisibility(View.VISIBLE);
			this.extraValueView.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * Copies the code, price and quantity boxes into stockCode, priceText and quantityText, then
	 * builds the confirmation text line by line. The price line and risk warning appear only when
	 * no special entrust type is chosen. The confirm and cancel buttons hand control to
	 * MarEntrust3DialogListener and CancelOrderListener.
	 */
	final void showConfirmDialog() {
		this.stockCode = this.codeInput.getText().toString();
		this.priceText = this.priceInput.getText().toString();
		this.quantityText = this.quantityInput.getText().toString();
		String message = (new StringBuilder("证券代码:"))
				.append(this.stockCode).append("\n").toString();
		message = (new StringBuilder(String.valueOf(message))).append("证券名称:")
				.append(this.stockNameView.getText().toString()).append("\n")
				.toString();
		if (!this.isEntrustTypeSelected()) {
			message = (new StringBuilder(String.valueOf(message)))
					.append(this.sideLabel).append("价格:")
					.append(this.priceInput.getText().toString()).append("\n")
					.toString();
		}

		message = (new StringBuilder(String.valueOf(message)))
				.append(this.sideLabel).append("数量:").append(this.quantityText)
				.append("\n\n").toString();
		if (!this.isEntrustTypeSelected()) {
			message = (new StringBuilder(String.valueOf(message)))
					.append(this.buildRiskWarning()).toString();
		}

		// Mark 304 also carries the exchange rule that a short-sale price may not be below the
		// latest trade or, with no trade that day, the previous close.
		if (this.marginMark == 304) {
			message = (new StringBuilder(String.valueOf(message)))
					.append("\n\n\t\t"+"交易所规定融券卖出价格不能低于最新成交价，当天未成交的，不能低于前收盘价，低于上述价格的申报为无效申报。因此可能造成废单，请及时查看委托状态，关注下单结果。")
					.toString();
		}

		(new AlertDialog.Builder(this))
				.setTitle("您确认" + this.sideLabel + "吗？").setMessage(message)
				.setPositiveButton(ResourceIds.ViewIds.confirm,
						new MarEntrust3DialogListener(this))
				.setNegativeButton(ResourceIds.ViewIds.cancel,
						new CancelOrderListener(this)).show();
	}

	/**
	 * Compares the typed price with the limit-up and limit-down views, and the typed quantity with
	 * the available view; each blank field counts as 0. Each breach adds one line and any breach
	 * adds a closing sentence, so with no breach only the leading tab pair is returned. Example: a
	 * price of 10.50 against a limit-up of 10.00 adds the above-limit line. A blank limit-up reads
	 * as 0, so any positive price adds that line too.
	 */
	private String buildRiskWarning() {
		StringBuffer warning = new StringBuffer("\t\t");
		String priceStr = this.priceInput.getText().toString();
		String qtyStr = this.quantityInput.getText().toString();
		String maxQtyStr = this.availableView.getText().toString();
		String limitUpStr = this.limitUpView.getText().toString();
		String limitDownStr = this.limitDownView.getText().toString();
		double price = priceStr.equals("") ? 0.0D : DrawUtil
				.parseDoubleSafe(priceStr);
		double qty = qtyStr.equals("") ? 0.0D : DrawUtil
				.parseDoubleSafe(qtyStr);
		double maxQty = maxQtyStr.equals("") ? 0.0D : DrawUtil
				.parseDoubleSafe(maxQtyStr);
		double limitUp = limitUpStr.equals("") ? 0.0D : DrawUtil
				.parseDoubleSafe(limitUpStr);
		double limitDown = limitDownStr.equals("") ? 0.0D : DrawUtil
				.parseDoubleSafe(limitDownStr);
		boolean riskFound = false;
		if (price > limitUp) {
			warning.append((new StringBuilder(String.valueOf(this.sideLabel)))
					.append("的价格高于涨停价，\n").toString());
			riskFound = true;
		}

		if (price < limitDown) {
			warning.append((new StringBuilder(String.valueOf(this.sideLabel)))
					.append("的价格低于跌停价，\n").toString());
			riskFound = true;
		}

		if (qty > maxQty) {
			warning.append((new StringBuilder(String.valueOf(this.sideLabel)))
					.append("的数量大于最大").append(this.maxQuantityLabel)
					.append("，\n").toString());
			riskFound = true;
		}

		if (riskFound) {
			warning.append("交易可能不会成功。");
		}

		return warning.toString();
	}

	/**
	 * Picks column titles and keys by mark: 305 uses the 12029 set, 101, 102 and 302 the 12131
	 * set, 301 the 12153 set and 304 the 12155 set. It then configures the table, using the first
	 * title as its name column and one line per row.
	 */
	private void setupResultTable() {
		if (this.marginMark == 305) {
			this.headers = TradeLogin.values12029;
			this.fieldKeys = TradeLogin.keys12029;
		} else if (this.marginMark != 101 && this.marginMark != 102
				&& this.marginMark != 302) {
			if (this.marginMark == 301) {
				this.headers = TradeLogin.values12153;
				this.fieldKeys = TradeLogin.keys12153;
			} else if (this.marginMark == 304) {
				this.headers = TradeLogin.values12155;
				this.fieldKeys = TradeLogin.keys12155;
			}
		} else {
			this.headers = TradeLogin.values12131;
			this.fieldKeys = TradeLogin.keys12131;
		}

		this.resultTable = (TableLayoutTrade) this
				.findViewById(ResourceIds.StringIds.result_table);
		this.resultTable.shrinkText();
		this.resultTable.setHeaders(this.headers);
		this.resultTable.setCanClick(null);
		this.resultTable.setStockName(this.headers[0]);
		this.resultTable.setHasTwoRow(false);
	}

	/**
	 * Blanks the code box, name, price, quantity, available and extra values and the whole quote
	 * ladder. submitOrder and the order-result branch of onResponse call it.
	 */
	final void clearAllFields() {
		this.codeInput.setText("");
		this.stockNameView.setText("");
		this.priceInput.setText("");
		this.quantityInput.setText("");
		this.availableView.setText("");
		this.extraValueView.setText("");
		this.buyPriceView.setText("");
		this.sellPriceView.setText("");
		this.limitUpView.setText("");
		this.limitDownView.setText("");
		this.bid1View.setText("");
		this.bid1VolumeView.setText("");
		this.bid2View.setText("");
		this.bid2VolumeView.setText("");
		this.bid3View.setText("");
		this.bid3VolumeView.setText("");
		this.bid4View.setText("");
		this.bid4VolumeView.setText("");
		this.bid5View.setText("");
		this.bid5VolumeView.setText("");
		this.ask1View.setText("");
		this.ask2View.setText("");
		this.ask3View.setText("");
		this.ask4View.setText("");
		this.ask5View.setText("");
		this.ask1VolumeView.setText("");
		this.ask2VolumeView.setText("");
		this.ask3VolumeView.setText("");
		this.ask4VolumeView.setText("");
		this.ask5VolumeView.setText("");
	}

	/**
	 * Same as clearAllFields, except that the code box keeps its text.
	 */
	final void clearResultFields() {
		this.stockNameView.setText("");
		this.priceInput.setText("");
		this.quantityInput.setText("");
		this.availableView.setText("");
		this.extraValueView.setText("");
		this.buyPriceView.setText("");
		this.sellPriceView.setText("");
		this.limitUpView.setText("");
		this.limitDownView.setText("");
		this.bid1View.setText("");
		this.bid1VolumeView.setText("");
		this.bid2View.setText("");
		this.bid2VolumeView.setText("");
		this.bid3View.setText("");
		this.bid3VolumeView.setText("");
		this.bid4View.setText("");
		this.bid4VolumeView.setText("");
		this.bid5View.setText("");
		this.bid5VolumeView.setText("");
		this.ask1View.setText("");
		this.ask2View.setText("");
		this.ask3View.setText("");
		this.ask4View.setText("");
		this.ask5View.setText("");
		this.ask1VolumeView.setText("");
		this.ask2VolumeView.setText("");
		this.ask3VolumeView.setText("");
		this.ask4VolumeView.setText("");
		this.ask5VolumeView.setText("");
	}

	/**
	 * Maps the account spinner's item ID to a row of TradeHelper.nameCodeTable. With an empty
	 * table it returns three empty strings, so callers reading entries 0 to 2 still get values.
	 */
	final String[] getSelectedSpinnerRow() {
		int position = (int) this.stockSpinner.getSelectedItemId();
		return TradeHelper.nameCodeTable.length == 0 ? (new String[] { "", "",
				"" }) : TradeHelper.nameCodeTable[position];
	}

	/**
	 * Gives the field 1026 value for orders: "1" for mark 102 and "0" for every other mark.
	 */
	private String getDirectionCode() {
		String code = "0";
		if (this.marginMark == 101) {
			code = "0";
		} else if (this.marginMark == 102) {
			code = "1";
		}

		return code;
	}

	/**
	 * Builds function 12230 from the boxes. It sends the direction from getDirectionCode, account
	 * row entries 0 and 1 as 1021 and 1019, the code, price and quantity, the selected entrust
	 * code under 1213, and both trade flags. It also records code, price and quantity in
	 * lastRequestValues. submitOrder picks it only when an entrust code is chosen.
	 */
	private TradeResponse buildOrderRequest() {
		String code = this.codeInput.getText().toString();
		String price = this.priceInput.getText().toString();
		String quantity = this.quantityInput.getText().toString();
		String direction = this.getDirectionCode();
		String entrustCode = Functions.nullToEmpty(this
				.getSelectedEntrustCode());
		TradeResponse resp = TradeHelper.createParams("12230")
				.put("1026", direction)
				.put("1021", this.selectedSpinnerRow[0])
				.put("1019", this.selectedSpinnerRow[1])
				.put("1003", "").put("1036", code)
				.put("1041", price).put("1029", "1")
				.put("1040", quantity).put("1396", this.tradeFlagA)
				.put("1213", entrustCode)
				.put("1515", this.tradeFlagB);
		this.lastRequestValues = null;
		this.lastRequestValues = new String[3];
		this.lastRequestValues[0] = code;
		this.lastRequestValues[1] = price;
		this.lastRequestValues[2] = quantity;
		return resp;
	}

	/**
	 * Same fields as buildOrderRequest, sent under function 12134 and without the entrust code
	 * 1213.
	 */
	private TradeResponse buildPlainOrderRequest() {
		String code = this.codeInput.getText().toString();
		String price = this.priceInput.getText().toString();
		String quantity = this.quantityInput.getText().toString();
		String direction = this.getDirectionCode();
		TradeResponse resp = TradeHelper.createParams("12134")
				.put("1026", direction)
				.put("1019", this.selectedSpinnerRow[1])
				.put("1003", "").put("1036", code)
				.put("1029", "1").put("1040", quantity)
				.put("1021", this.selectedSpinnerRow[0])
				.put("1041", price).put("1396", this.tradeFlagA)
				.put("1515", this.tradeFlagB);
		this.lastRequestValues = null;
		this.lastRequestValues = new String[3];
		this.lastRequestValues[0] = code;
		this.lastRequestValues[1] = price;
		this.lastRequestValues[2] = quantity;
		return resp;
	}

	/**
	 * Shows a toast when code, price and quantity are all blank, or otherwise when the code is not
	 * exactly 6 characters. It returns nothing and changes no state; marks 303 and 306 reach the
	 * end with no check.
	 */
	private void validateInput() {
		switch (this.marginMark) {
		case 101:
		case 102:
		case 201:
		case 202:
		case 301:
		case 302:
		case 304:
		case 305:
			if ("".equals(this.stockCode) && "".equals(this.quantityText)
					&& "".equals(this.priceText)) {
				Toast.makeText(this, "　　股票代码、价格、数量都必须填写。",
						Toast.LENGTH_SHORT).show();
			} else if (6 != this.stockCode.length()) {
				Toast.makeText(this, "　　股票代码须为完整 6 位。",
						Toast.LENGTH_SHORT).show();
			}
		case 303:
		case 306:
		}

	}

	/**
	 * Gives true when the reply has packets and either its ack code is not 4 or its parsed first
	 * packet succeeds. A failed ack-4 reply shows its message in a dialog; a reply with no packets
	 * gives false with no dialog.
	 */
	private boolean checkResponse(Response response) {
		boolean success = false;
		TradePacket[] packets = response.getItems();
		if (packets != null) {
			if (response.getAckCode() == 4) {
				TradeResponse resp = TradeResponse.parse(packets[0].getData());
				if (!resp.isSuccess()) {
					this.showInfoDialog(resp.getMessage());
				} else {
					success = true;
				}
			} else {
				success = true;
			}
		}
		return success;
	}

	// Returns the integer after numStr, or numStr unchanged if it is not an integer.
	private String incrementNumber(String numStr) {
		try {
			int val = Integer.parseInt(numStr);
			val++;
			numStr = String.valueOf(val);
		} catch (Exception ex) {
			Log.e("MarEntrust3", ex.toString());
		}
		return numStr;
	}

	/**
	 * Posts the message through runOnUiThread, so onError can call it from any thread.
	 */
	private void showMessageOnUi(final String message) {
		this.runOnUiThread(new MarEntrust3PostRunnable(this, message));
	}

	/**
	 * Builds function 12026 for marks 301, 302 and 305, with field 1026 set to 1, 3 or 4 (empty
	 * for others), the account row, and the copied code, price and quantity. It reads stockCode,
	 * priceText and quantityText, so submitOrder copies the boxes into them first.
	 */
	private TradeResponse buildQueryRequest(int marginMark) {
		String flag = "";
		switch (marginMark) {
		case 301:
			flag = "1";
			break;
		case 302:
			flag = "3";
			break;
		case 305:
			flag = "4";
			break;
		}

		return TradeHelper.createParams("12026").put("1026", flag)
				.put("1019", this.selectedSpinnerRow[1])
				.put("1021", this.selectedSpinnerRow[0])
				.put("1003", "").put("1036", this.stockCode)
				.put("1041", this.priceText)
				.put("1040", this.quantityText);
	}

	/**
	 * Function 12232 variant used when an entrust type is chosen. It keeps the same flag mapping,
	 * adds the entrust code and both trade flags, and sends no price field.
	 */
	private TradeResponse buildQueryRequestWithPrice(int marginMark) {
		String flag = "";
		String entrustCode = Functions.nullToEmpty(this
				.getSelectedEntrustCode());
		switch (marginMark) {
		case 301:
			flag = "1";
			break;
		case 302:
			flag = "3";
			break;
		case 305:
			flag = "4";
			break;
		}

		return TradeHelper.createParams("12232")
				.put("1026", flag)
				.put("1019", this.selectedSpinnerRow[1])
				.put("1021", this.selectedSpinnerRow[0])
				.put("1003", "").put("1036", this.stockCode)
				.put("1213", entrustCode)
				.put("1040", this.quantityText)
				.put("1396", this.tradeFlagA)
				.put("1515", this.tradeFlagB);
	}

	/**
	 * Asks function 11102 for the quote of stockCode, with field 1003 set to "0". onResponse fills
	 * the name, price, limit and ladder views from the 11103 reply, and pendingRequestId lets
	 * onError report a network drop.
	 */
	public void initPopup() {
		this.pendingRequestId = 11102;
		TradeResponse resp = TradeHelper.createParams("11102")
				.put("1003", "0").put("1036", this.stockCode);
		TradePacket[] reqs = new TradePacket[1];
		reqs[0] = new TradePacket(resp.toBytes());
		this.sendRequestConditional(false, new RequestPacket(reqs, 21000,
				this.pageId), 2);
	}

	/**
	 * Asks for the available quantity at the current code and price. It does nothing in margin
	 * mode with an entrust type chosen, or for marks 201 and 202. Before building the request it
	 * refreshes selectedSpinnerRow, stockCode and priceText. Mark 101 uses 11110 with the saved
	 * seat code, 102 uses 12130 for a single row, and 301 to 306 use 12124 with field 1026 set to
	 * 1, 3, 5, 2, 4 and 6. Those 1026 values match what submitOrder sends in 12026 for the same
	 * marks.
	 */
	public void requestCanBuy() {
		if (!this.isMarginMode || !this.isEntrustTypeSelected()) {
			this.pendingRequestId = 11110;
			if (201 != this.marginMark && 202 != this.marginMark) {
				TradeResponse resp = null;
				this.selectedSpinnerRow = this.getSelectedSpinnerRow();
				this.stockCode = this.codeInput.getText().toString();
				this.priceText = this.priceInput.getText().toString();
				switch (this.marginMark) {
				case 101:
					resp = TradeHelper
							.createParams("11110")
							.put("1019", this.selectedSpinnerRow[1])
							.put("1021", this.selectedSpinnerRow[0])
							.put(
									"1003",
									this.seatCode == null ? "0" : this.seatCode)
							.put("1036", this.stockCode)
							.put("1041", this.priceText)
							.put("1078", "0").put("1247", "0")
							.put("1552", "1");
					break;
				case 102:
					resp = TradeHelper.createParams("12130")
							.put("1019", this.selectedSpinnerRow[1])
							.put("1036", this.stockCode).put("1206", "0")
							.put("1277", "1").put("1552", "1")
							.put("1026", "2");
					break;
				case 301:
					this.stockCode = this.codeInput.getText().toString();
					this.priceText = this.priceInput.getText().toString();
					resp = TradeHelper.createParams("12124")
							.put("1019", this.selectedSpinnerRow[1])
							.put("1021", this.selectedSpinnerRow[0])
							.put("1036", this.stockCode)
							.put("1041", this.priceText)
							.put("1026", "1").put("1552", "1");
					break;
				case 302:
					this.stockCode = this.codeInput.getText().toString();
					this.priceText = this.priceInput.getText().toString();
					resp = TradeHelper.createParams("12124")
							.put("1019", this.selectedSpinnerRow[1])
							.put("1021", this.selectedSpinnerRow[0])
							.put("1036", this.stockCode)
							.put("1041", this.priceText)
							.put("1026", "3").put("1552", "1");
					break;
				case 303:
					this.stockCode = this.codeInput.getText().toString();
					this.priceText = this.priceInput.getText().toString();
					resp = TradeHelper.createParams("12124")
							.put("1019", this.selectedSpinnerRow[1])
							.put("1021", this.selectedSpinnerRow[0])
							.put("1036", this.stockCode)
							.put("1041", this.priceText)
							.put("1026", "5").put("1552", "1");
					break;
				case 304:
					this.stockCode = this.codeInput.getText().toString();
					this.priceText = this.priceInput.getText().toString();
					resp = TradeHelper.createParams("12124")
							.put("1019", this.selectedSpinnerRow[1])
							.put("1021", this.selectedSpinnerRow[0])
							.put("1036", this.stockCode)
							.put("1041", this.priceText)
							.put("1026", "2").put("1552", "1");
					break;
				case 305:
					this.stockCode = this.codeInput.getText().toString();
					this.priceText = this.priceInput.getText().toString();
					resp = TradeHelper.createParams("12124")
							.put("1019", this.selectedSpinnerRow[1])
							.put("1021", this.selectedSpinnerRow[0])
							.put("1036", this.stockCode)
							.put("1041", this.priceText)
							.put("1026", "4").put("1552", "1");
					break;
				case 306:
					this.stockCode = this.codeInput.getText().toString();
					this.priceText = this.priceInput.getText().toString();
					resp = TradeHelper.createParams("12124")
							.put("1019", this.selectedSpinnerRow[1])
							.put("1021", this.selectedSpinnerRow[0])
							.put("1036", this.stockCode)
							.put("1041", this.priceText)
							.put("1026", "6").put("1552", "1");
					break;
				default:
					break;
				}

				TradePacket[] reqs = new TradePacket[1];
				reqs[0] = new TradePacket(resp.toBytes());
				this.sendRequestConditional(false, new RequestPacket(reqs, 21000,
						this.pageId), 3);
			}
		}
	}

	/**
	 * Copies the three boxes, builds the order for the current mark and sends it with tag 4, then
	 * clears every field at once rather than waiting for the reply. Marks 101 and 102 choose 12230
	 * or 12134, and 301, 302 and 305 choose 12232 or 12026, depending on whether an entrust code
	 * is selected in margin mode. Marks 201 and 202 use 12150, and 303, 304 and 306 use 12026
	 * directly. The reply is handled by onResponse's order-result branch.
	 */
	public void submitOrder() {
		TradeResponse resp = null;
		this.pendingRequestId = 11116;
		this.stockCode = this.codeInput.getText().toString();
		this.priceText = this.priceInput.getText().toString();
		this.quantityText = this.quantityInput.getText().toString();
		switch (this.marginMark) {
		case 101:
		case 102:
			this.validateInput();
			if (this.isMarginMode) {
				String entrustType = Functions.nullToEmpty(this
						.getSelectedEntrustCode());
				if (!TextUtils.isEmpty(entrustType)) {
					resp = this.buildOrderRequest();
				} else {
					resp = this.buildPlainOrderRequest();
				}
			} else {
				resp = this.buildPlainOrderRequest();
			}
			break;
		case 201:
			this.validateInput();
			resp = TradeHelper.createParams("12150").put("1026", "1")
					.put("1019", this.selectedSpinnerRow[1])
					.put("1021", this.selectedSpinnerRow[0])
					.put("1003", "").put("1036", this.stockCode)
					.put("1040", this.quantityText);
			break;
		case 202:
			this.validateInput();
			resp = TradeHelper.createParams("12150").put("1026", "2")
					.put("1019", this.selectedSpinnerRow[1])
					.put("1021", this.selectedSpinnerRow[0])
					.put("1003", "").put("1036", this.stockCode)
					.put("1040", this.quantityText);
			break;
		case 301:
			this.validateInput();
			if (this.isMarginMode) {
				String entrustType = Functions.nullToEmpty(this
						.getSelectedEntrustCode());
				if (!TextUtils.isEmpty(entrustType)) {
					resp = this.buildQueryRequestWithPrice(301);
				} else {
					resp = this.buildQueryRequest(301);
				}
			} else {
				resp = this.buildQueryRequest(301);
			}
			break;
		case 302:
			this.validateInput();
			if (this.isMarginMode) {
				String entrustType = Functions.nullToEmpty(this
						.getSelectedEntrustCode());
				if (!TextUtils.isEmpty(entrustType)) {
					resp = this.buildQueryRequestWithPrice(302);
				} else {
					resp = this.buildQueryRequest(302);
				}
			} else {
				resp = this.buildQueryRequest(302);
			}
			break;
		case 303:
			// Mark 303 reads the price box again and sends 0 for fields 1028 and 1558.
			String price1 = this.priceInput.getText().toString();
			resp = TradeHelper.createParams("12026").put("1026", "5")
					.put("1019", this.selectedSpinnerRow[1])
					.put("1021", this.selectedSpinnerRow[0])
					.put("1003", "").put("1036", this.stockCode)
					.put("1041", price1).put("1040", this.quantityText)
					.put("1028", 0).put("1558", 0);
			break;
		case 304:
			this.validateInput();
			resp = TradeHelper.createParams("12026").put("1026", "2")
					.put("1019", this.selectedSpinnerRow[1])
					.put("1021", this.selectedSpinnerRow[0])
					.put("1003", "").put("1036", this.stockCode)
					.put("1041", this.priceText)
					.put("1040", this.quantityText);
			break;
		case 305:
			this.validateInput();
			if (this.isMarginMode) {
				String entrustType = Functions.nullToEmpty(this
						.getSelectedEntrustCode());
				if (!TextUtils.isEmpty(entrustType)) {
					resp = this.buildQueryRequestWithPrice(305);
				} else {
					resp = this.buildQueryRequest(305);
				}
			} else {
				resp = this.buildQueryRequest(305);
			}
			break;
		case 306:
			// Mark 306 sends a fixed price of "0" and 0 for field 1558.
			resp = TradeHelper.createParams("12026").put("1026", "6")
					.put("1019", this.selectedSpinnerRow[1])
					.put("1021", this.selectedSpinnerRow[0])
					.put("1003", "").put("1036", this.stockCode)
					.put("1041", "0").put("1040", this.quantityText)
					.put("1558", 0);
		}

		TradePacket[] reqs = new TradePacket[1];
		reqs[0] = new TradePacket(resp.toBytes());
		this.sendRequestWithProgress(new RequestPacket(reqs, 21000,
				this.pageId), 4);
		this.clearAllFields();
	}

	/**
	 * Builds the screen in an order the later steps depend on. It reads the extras (the bundle
	 * must be present), sets the mode and labels, binds the views and listeners, and finally loads
	 * the first table page.
	 */
	@Override
	public void setupViews() {
		// A new thread starts with enabled false, so it is always started here.
		this.pollThread = new MarEntrust3.PollThread();
		if (!this.pollThread.enabled) {
			this.pollThread.start();
		}

		Bundle extras = this.getIntent().getExtras();
		this.initialCode = extras.getString("scode");
		this.initialAccount = extras.getString("saccount");
		this.setContentView(ResourceIds.LayoutIds.mar_entrust3);
		this.titleBar = (CustomTitle) this.findViewById(ResourceIds.StringIds.title_bar);
		// The mark must be read before setupResultTable and the MarginLabels lookups below.
		this.marginMark = extras.getInt("margin_trading_mark");
		if (this.marginMark == 101 || this.marginMark == 102
				|| this.marginMark == 301 || this.marginMark == 304
				|| this.marginMark == 305 || this.marginMark == 302) {
			this.isMarginMode = true;
		}

		String label = MarginLabels.getTitle(this.marginMark);
		this.titleBar.setTitle(label);
		this.tableContainer = this.findViewById(ResourceIds.StringIds.table_container);
		this.setupResultTable();
		String[] labels = MarginLabels.getLabels(this.marginMark);
		// Entry 0 is the action word used in captions and on the button; entry 1 names the
		// maximum-quantity figure.
		this.sideLabel = labels[0];
		this.maxQuantityLabel = labels[1];
		TextView priceLabelView = (TextView) this
				.findViewById(ResourceIds.StringIds.price_label);
		TextView quantityLabelView = (TextView) this
				.findViewById(ResourceIds.StringIds.quantity_label);
		TextView extraLabelView = (TextView) this
				.findViewById(ResourceIds.StringIds.max_quantity_label);
		this.extraLabelView = (TextView) this
				.findViewById(ResourceIds.StringIds.extra_label);
		this.stockNameView = (TextView) this
				.findViewById(ResourceIds.StringIds.stock_name);
		priceLabelView.setText(this.sideLabel + "价格");
		quantityLabelView.setText(this.sideLabel + "数量");
		String extraInfo = this.getQuantityLabel();
		extraLabelView.setText(this.maxQuantityLabel + extraInfo + ":");
		// Spinner entries show column 1 of each nameCodeTable row, in table order, so spinner
		// positions match the rows getSelectedSpinnerRow returns.
		String[] names = new String[TradeHelper.nameCodeTable.length];

		for (int i = 0; i < names.length; ++i) {
			names[i] = TradeHelper.nameCodeTable[i][1];
		}

		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.stockSpinner = (Spinner) this
				.findViewById(ResourceIds.StringIds.stock_spinner);
		this.stockSpinner.setVisibility(1);
		this.stockSpinner.setAdapter(adapter);
		this.stockSpinner
				.setOnItemSelectedListener(new MarEntrust3ItemSelectedListener(
						this));
		Button submitButton = (Button) this
				.findViewById(ResourceIds.StringIds.submit_button);
		if (this.sideLabel != null) {
			submitButton.setText(this.sideLabel);
		}

		submitButton.setOnClickListener(new MarEntrust3SubmitListener(this));
		this.codeInput = (EditText) this.findViewById(ResourceIds.StringIds.code_input);
		this.priceInput = (EditText) this
				.findViewById(ResourceIds.StringIds.price_input);
		this.quantityInput = (EditText) this
				.findViewById(ResourceIds.StringIds.quantity_input);
		this.availableView = (TextView) this
				.findViewById(ResourceIds.StringIds.available_value);
		this.extraValueView = (TextView) this
				.findViewById(ResourceIds.StringIds.extra_value);
		this.buyPriceView = (TextView) this
				.findViewById(ResourceIds.StringIds.buy_price);
		this.sellPriceView = (TextView) this
				.findViewById(ResourceIds.StringIds.sell_price);
		this.limitUpView = (TextView) this
				.findViewById(ResourceIds.StringIds.limit_up);
		this.limitDownView = (TextView) this
				.findViewById(ResourceIds.StringIds.limit_down);
		this.bid1View = (TextView) this.findViewById(ResourceIds.StringIds.bid1_price);
		this.bid1VolumeView = (TextView) this
				.findViewById(ResourceIds.StringIds.bid1_volume);
		this.bid2View = (TextView) this.findViewById(ResourceIds.StringIds.bid2_price);
		this.bid2VolumeView = (TextView) this
				.findViewById(ResourceIds.StringIds.bid2_volume);
		this.bid3View = (TextView) this.findViewById(ResourceIds.StringIds.bid3_price);
		this.bid3VolumeView = (TextView) this
				.findViewById(ResourceIds.StringIds.bid3_volume);
		this.bid4View = (TextView) this.findViewById(ResourceIds.StringIds.bid4_price);
		this.bid4VolumeView = (TextView) this
				.findViewById(ResourceIds.StringIds.bid4_volume);
		this.bid5View = (TextView) this.findViewById(ResourceIds.StringIds.bid5_price);
		this.bid5VolumeView = (TextView) this
				.findViewById(ResourceIds.StringIds.bid5_volume);
		this.ask1View = (TextView) this.findViewById(ResourceIds.StringIds.ask1_price);
		this.ask2View = (TextView) this.findViewById(ResourceIds.StringIds.ask2_price);
		this.ask3View = (TextView) this.findViewById(ResourceIds.StringIds.ask3_price);
		this.ask4View = (TextView) this.findViewById(ResourceIds.StringIds.ask4_price);
		this.ask5View = (TextView) this.findViewById(ResourceIds.StringIds.ask5_price);
		this.ask1VolumeView = (TextView) this
				.findViewById(ResourceIds.StringIds.ask1_volume);
		this.ask2VolumeView = (TextView) this
				.findViewById(ResourceIds.StringIds.ask2_volume);
		this.ask3VolumeView = (TextView) this
				.findViewById(ResourceIds.StringIds.ask3_volume);
		this.ask4VolumeView = (TextView) this
				.findViewById(ResourceIds.StringIds.ask4_volume);
		this.ask5VolumeView = (TextView) this
				.findViewById(ResourceIds.StringIds.ask5_volume);
		this.availableFundsView = (TextView) this
				.findViewById(ResourceIds.StringIds.available_funds);
		this.priceDownIcon = (ImageView) this
				.findViewById(ResourceIds.StringIds.price_down);
		this.priceUpIcon = (ImageView) this
				.findViewById(ResourceIds.StringIds.price_up);
		this.quantityDownIcon = (ImageView) this
				.findViewById(ResourceIds.StringIds.quantity_down);
		this.quantityUpIcon = (ImageView) this
				.findViewById(ResourceIds.StringIds.quantity_up);
		Button queryButton = (Button) this.findViewById(ResourceIds.StringIds.query_button);
		queryButton.setOnClickListener(new MarEntrust3QueryListener(this));
		TextView disclaimerView = (TextView) this
				.findViewById(ResourceIds.StringIds.disclaimer);
		this.availableFundsView.setVisibility(View.GONE);
		disclaimerView.setVisibility(View.GONE);
		this.priceDownIcon.setOnClickListener(new MarEntrust3QuantityListener(
				this));
		this.priceUpIcon
				.setOnClickListener(new MarEntrust3IncreaseLotListener(this));
		this.quantityDownIcon
				.setOnClickListener(new MarEntrust3PriceAdjustListener(this));
		this.quantityUpIcon.setOnClickListener(new PricePlusClickListener(this));
		this.priceInput.setOnEditorActionListener(new PriceEditorActionListener(
				this));
		// Limits the code box to 6 characters, the length validateInput and initData check for.
		this.codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		this.limitUpView.setFocusable(false);
		this.limitDownView.setFocusable(false);
		// The initial code is set before CodeTextWatcher is attached below, so this assignment
		// does not reach the watcher; initPopup requests its quote directly instead.
		if (this.initialCode != null) {
			this.codeInput.setText(this.initialCode);
			this.stockCode = this.initialCode;
			this.initPopup();
		}

		this.codeInput.addTextChangedListener(new CodeTextWatcher(this));
		this.priceInput.addTextChangedListener(new MarEntrust3TextWatcher(this));
		LinearLayout buy1Layout = (LinearLayout) this
				.findViewById(ResourceIds.StringIds.buy1_layout);
		LinearLayout buy2Layout = (LinearLayout) this
				.findViewById(ResourceIds.StringIds.buy2_layout);
		LinearLayout buy3Layout = (LinearLayout) this
				.findViewById(ResourceIds.StringIds.buy3_layout);
		LinearLayout buy4Layout = (LinearLayout) this
				.findViewById(ResourceIds.StringIds.buy4_layout);
		LinearLayout buy5Layout = (LinearLayout) this
				.findViewById(ResourceIds.StringIds.buy5_layout);
		LinearLayout bid1Layout = (LinearLayout) this
				.findViewById(ResourceIds.StringIds.bid1_layout);
		LinearLayout bid2Layout = (LinearLayout) this
				.findViewById(ResourceIds.StringIds.bid2_layout);
		LinearLayout bid3Layout = (LinearLayout) this
				.findViewById(ResourceIds.StringIds.bid3_layout);
		LinearLayout bid4Layout = (LinearLayout) this
				.findViewById(ResourceIds.StringIds.bid4_layout);
		LinearLayout bid5Layout = (LinearLayout) this
				.findViewById(ResourceIds.StringIds.bid5_layout);
		// Each buy-side ladder row takes half the screen width and wraps its height (-2).
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				GlobalState.screenWidth / 2, -2);
		buy1Layout.setLayoutParams(params);
		buy2Layout.setLayoutParams(params);
		buy3Layout.setLayoutParams(params);
		buy4Layout.setLayoutParams(params);
		buy5Layout.setLayoutParams(params);
		buy1Layout.setOnClickListener(new MarEntrust3FillSecondListener(this));
		buy2Layout.setOnClickListener(new MarEntrust3FillPriceListener(this));
		buy3Layout.setOnClickListener(new AvailableFillClickListener(this));
		buy4Layout.setOnClickListener(new MarEntrust3FillClickListener(this));
		buy5Layout.setOnClickListener(new MarEntrust3FillSecondListener2(this));
		bid1Layout.setOnClickListener(new MarEntrust3ClickListener2(this));
		bid2Layout.setOnClickListener(new MarEntrust3ClickListener(this));
		bid3Layout.setOnClickListener(new MarEntrust3PriceListener(this));
		bid4Layout.setOnClickListener(new MarEntrust3FillListener(this));
		bid5Layout.setOnClickListener(new MarEntrust3FillFirstListener(this));
		LinearLayout ask1Layout = (LinearLayout) this
				.findViewById(ResourceIds.StringIds.ask1_layout);
		LinearLayout ask2Layout = (LinearLayout) this
				.findViewById(ResourceIds.StringIds.ask2_layout);
		LinearLayout ask3Layout = (LinearLayout) this
				.findViewById(ResourceIds.StringIds.ask3_layout);
		LinearLayout ask4Layout = (LinearLayout) this
				.findViewById(ResourceIds.StringIds.ask4_layout);
		ask1Layout.setOnClickListener(new MarEntrust3PriceListener2(this));
		ask2Layout.setOnClickListener(new MarEntrust3FillThirdListener(this));
		ask3Layout.setOnClickListener(new MarEntrust3FillListener2(this));
		ask4Layout.setOnClickListener(new EntrustFillClickListener2(this));
		// Runs after isMarginMode is set above, which decides whether the entrust-type panel is
		// shown.
		this.initEntrustTypePanel();
		this.showExtraFields();
		View tableParent = this.findViewById(ResourceIds.StringIds.table_parent);
		// The table area gets 7/11 of the screen width: on a 480-pixel screen, 480 / 11 * 7 =
		// 305.45, cast to 305.
		RelativeLayout.LayoutParams tableParams = new RelativeLayout.LayoutParams(
				(int) ((double) GlobalState.screenWidth / 11.0D * 7.0D), -2);
		tableParent.setLayoutParams(tableParams);
		// Loads the first page from row 0 with the default page size.
		this.sendListRequest();
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void handleMenuItem(int id) {
	}

	/**
	 * Routes each reply by function ID, comparing against request IDs plus one from
	 * incrementNumber. 11103 fills the quote panel; 11111, 12125, and 12131 with ack code 3 fill
	 * the available quantity; order replies show the result; ack 5 loads funds and ack 6 fills the
	 * table. Unless a branch returns early, the reply finally goes to checkResponse.
	 */
	@Override
	public void onResponse(Response response) {
		// Cleared first so that onError and the back key no longer treat a request as outstanding.
		this.pendingRequestId = -1;
		TradePacket[] packets = response.getItems();
		// No packets with ack code 4 means the order reply was lost, so the user is told to check
		// today's orders.
		if (packets == null) {
			if (response.getAckCode() == 4) {
				String failMsgParams = "　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。";
				this.showInfoDialog(failMsgParams);
			}

		} else {
			// raw is kept so findValue can read field 3801 further down.
			String raw = PacketBuffer.decodeString(packets[0].getData());
			TradeResponse resp = TradeResponse.parse(packets[0].getData());
			String functionId = resp.getFunctionId();
			// Replies without a function ID are dropped with no further checks.
			if (functionId == null) {
				return;
			}

			String code;
			int i;
			String field3801Val;
			if (functionId.equals(this.incrementNumber("11102"))) {
				if (!resp.isSuccess()) {
					this.showInfoDialog(resp.getMessage());
					this.stockNameView.setText("无此股票");
				}

				// A quote reply with no rows stops here and leaves the views as they were.
				if (resp.getRowCount() != 0) {
					code = resp.getString(0, "1021");
					i = TradeHelper.nameCodeTable.length;
				} else {
					return;
				}

				// Selects the account row whose entry 0 equals field 1021. The first match whose
				// entry 2 is "1" wins and ends the loop; otherwise the last match stays selected.
				for (int e = 0; e < i; ++e) {
					if (TradeHelper.nameCodeTable[e][0].equals(code)) {
						field3801Val = TradeHelper.nameCodeTable[e][2];
						if (field3801Val != null
								&& field3801Val.equals("1")) {
							this.stockSpinner.setSelection(e);
							break;
						}

						this.stockSpinner.setSelection(e);
					}
				}

				// A non-empty saccount extra overrides that choice by matching entry 1.
				if (this.initialAccount != null
						&& !this.initialAccount.equals("")) {
					for (i = 0; i < TradeHelper.nameCodeTable.length; ++i) {
						if (this.initialAccount
								.equals(TradeHelper.nameCodeTable[i][1])) {
							this.stockSpinner.setSelection(i);
							break;
						}
					}
				}

				this.seatCode = resp.getString(0, "1003");
				// Field 3801 sets the decimal places. A missing or unparsable value keeps 2, and a
				// value of 3 would pass 3 to every truncateDecimal call below.
				field3801Val = resp.findValue(raw, "3801");
				int numeric = 2;
				if (field3801Val != null) {
					try {
						numeric = Integer.parseInt(field3801Val);
					} catch (Exception ex) {
						;
					}
				}

				this.decimalDigits = numeric;
				String buyPriceStr = TradeHelper.truncateDecimal(
						resp.getString(0, "1181"), numeric);
				String sellPriceStr = TradeHelper.truncateDecimal(
						resp.getString(0, "1178"), numeric);
				buyPriceStr = TradeHelper.removeSpaces(buyPriceStr);
				sellPriceStr = TradeHelper.removeSpaces(sellPriceStr);
				// Each quote view is coloured by PriceFormat.getPriceColor against the field 1178
				// price.
				this.priceColor = PriceFormat.getPriceColor(buyPriceStr,
						sellPriceStr);
				this.lastPriceText = buyPriceStr;
				this.stockNameView.setText(resp.getString(0, "1037"));
				this.buyPriceView.setText(buyPriceStr);
				this.buyPriceView.setTextColor(this.priceColor);
				this.sellPriceView.setText(sellPriceStr);
				this.sellPriceView.setTextColor(this.priceColor);
				String upSellPriceStr = TradeHelper.truncateDecimal(
						resp.getString(0, "1172"), numeric);
				this.priceColor = PriceFormat.getPriceColor(upSellPriceStr,
						sellPriceStr);
				this.limitUpView.setText(upSellPriceStr);
				this.limitUpView.setTextColor(this.priceColor);
				String downSellPriceStr = TradeHelper.truncateDecimal(
						resp.getString(0, "1173"), numeric);
				this.priceColor = PriceFormat.getPriceColor(downSellPriceStr,
						sellPriceStr);
				this.limitDownView.setText(downSellPriceStr);
				this.limitDownView.setTextColor(this.priceColor);
				String bid1PriceStr = TradeHelper.truncateDecimal(
						resp.getString(0, "1156"), numeric);
				String bid1VolStr = TradeHelper.truncateDecimal(
						resp.getString(0, "1167"), numeric);
				String bid2PriceStr = TradeHelper.truncateDecimal(
						resp.getString(0, "1157"), numeric);
				String bid2VolStr = TradeHelper.truncateDecimal(
						resp.getString(0, "1168"), numeric);
				String bid3PriceStr = TradeHelper.truncateDecimal(
						resp.getString(0, "1158"), numeric);
				String bid3VolStr = TradeHelper.truncateDecimal(
						resp.getString(0, "1169"), numeric);
				String bid4PriceStr = TradeHelper.truncateDecimal(
						resp.getString(0, "1160"), numeric);
				String bid4VolStr = TradeHelper.truncateDecimal(
						resp.getString(0, "1170"), numeric);
				String bid5PriceStr = TradeHelper.truncateDecimal(
						resp.getString(0, "1161"), numeric);
				String bid5VolStr = TradeHelper.truncateDecimal(
						resp.getString(0, "1171"), numeric);
				this.bid1View.setText(bid1PriceStr);
				this.bid1View.setTextColor(PriceFormat.getPriceColor(
						bid1PriceStr, sellPriceStr));
				this.bid1VolumeView.setText(bid1VolStr);
				this.bid1VolumeView.setTextColor(PriceFormat.getPriceColor(
						bid1VolStr, sellPriceStr));
				this.bid2View.setText(bid2PriceStr);
				this.bid2View.setTextColor(PriceFormat.getPriceColor(
						bid2PriceStr, sellPriceStr));
				this.bid2VolumeView.setText(bid2VolStr);
				this.bid2VolumeView.setTextColor(PriceFormat.getPriceColor(
						bid2VolStr, sellPriceStr));
				this.bid3View.setText(bid3PriceStr);
				this.bid3View.setTextColor(PriceFormat.getPriceColor(
						bid3PriceStr, sellPriceStr));
				this.bid3VolumeView.setText(bid3VolStr);
				this.bid3VolumeView.setTextColor(PriceFormat.getPriceColor(
						bid3VolStr, sellPriceStr));
				this.bid4View.setText(bid4PriceStr);
				this.bid4View.setTextColor(PriceFormat.getPriceColor(
						bid4PriceStr, sellPriceStr));
				this.bid4VolumeView.setText(bid4VolStr);
				this.bid4VolumeView.setTextColor(PriceFormat.getPriceColor(
						bid4VolStr, sellPriceStr));
				this.bid5View.setText(bid5PriceStr);
				this.bid5View.setTextColor(PriceFormat.getPriceColor(
						bid5PriceStr, sellPriceStr));
				this.bid5VolumeView.setText(bid5VolStr);
				this.bid5VolumeView.setTextColor(PriceFormat.getPriceColor(
						bid5VolStr, sellPriceStr));
				this.ask1View.setText(resp.getString(0, "1151"));
				this.ask2View.setText(resp.getString(0, "1152"));
				this.ask3View.setText(resp.getString(0, "1153"));
				this.ask4View.setText(resp.getString(0, "1154"));
				this.ask5View.setText(resp.getString(0, "1155"));
				this.ask1VolumeView.setText(resp.getString(0, "1162"));
				this.ask2VolumeView.setText(resp.getString(0, "1163"));
				this.ask3VolumeView.setText(resp.getString(0, "1164"));
				this.ask4VolumeView.setText(resp.getString(0, "1165"));
				this.ask5VolumeView.setText(resp.getString(0, "1166"));
				// The ask ladder is shown untruncated and always in white.
				this.ask1View.setTextColor(Color.WHITE);
				this.ask2View.setTextColor(Color.WHITE);
				this.ask3View.setTextColor(Color.WHITE);
				this.ask4View.setTextColor(Color.WHITE);
				this.ask5View.setTextColor(Color.WHITE);
				this.ask1VolumeView.setTextColor(Color.WHITE);
				this.ask2VolumeView.setTextColor(Color.WHITE);
				this.ask3VolumeView.setTextColor(Color.WHITE);
				this.ask4VolumeView.setTextColor(Color.WHITE);
				this.ask5VolumeView.setTextColor(Color.WHITE);
				// Fills the price box once per code. It uses the quote price picked by sideLabel,
				// then field 1181, then 1178, taking the first that is non-blank and non-zero, or
				// "0.00". Example: if the picked price is "0.00" and 1181 reads "12.34", the box
				// gets "12.34".
				if (!this.priceAutoFilled && this.priceFilledCount == 0) {
					String price;
					if (this.sideLabel.equals(MarginLabels.labelNames[2])) {
						price = bid1PriceStr;
					} else if (this.sideLabel
							.equals(MarginLabels.labelNames[1])) {
						price = bid1VolStr;
					} else {
						price = "0.00";
					}

					if (price != null
							&& !price.equals("")
							&& Double.parseDouble(new StringBuilder(
									String.valueOf(price)).toString()) != 0.0D) {
						;
					} else if (buyPriceStr != null && !buyPriceStr.equals("")
							&& Double.parseDouble(buyPriceStr) != 0.0D) {
						price = buyPriceStr;
					} else if (sellPriceStr != null
							&& !sellPriceStr.equals("")
							&& Double.parseDouble(sellPriceStr) != 0.0D) {
						price = sellPriceStr;
					} else {
						price = "0.00";
					}

					this.priceInput.setText(price);
					// The count stops later quote replies from refilling the box until onRefresh
					// sets it back to 0.
					++this.priceFilledCount;
				}
			} else if (!functionId.equals(this.incrementNumber("11110"))
					&& (!functionId.equals(this.incrementNumber("12130")) || response
							.getAckCode() != 3)
					&& !functionId.equals(this.incrementNumber("12124"))) {
				// Replies carrying the request IDs themselves clear the available figure, and also
				// the extra value for 302, 305 and 306.
				if (functionId.equals("11110")
						|| functionId.equals("12130")
						|| functionId.equals("12124")) {
					switch (this.marginMark) {
					case 101:
					case 102:
						this.availableView.setText("");
						break;
					case 301:
					case 304:
						this.availableView.setText("");
						break;
					case 302:
					case 305:
					case 306:
						this.availableView.setText("");
						this.extraValueView.setText("");
						break;
					case 303:
						this.availableView.setText("");
						break;
					default:
						break;
					}
				} else if (functionId.equals(this.incrementNumber("12134"))
						|| functionId.equals(this.incrementNumber("12230"))
						|| functionId.equals(this.incrementNumber("12026"))
						|| functionId.equals(this.incrementNumber("12232"))
						|| functionId.equals(this.incrementNumber("12150"))) {
					this.clearAllFields();
					if (resp.isSuccess()) {
						String fillMessageParams = "　　委托请求提交成功。合同号为："
								+ resp.getString(0, "1042");
						this.showInfoDialog(fillMessageParams);
					} else {
						this.showInfoDialog(resp.getMessage());
					}
				} else {
					// An ack-5 reply shows field 1078 with the yuan unit in the funds view and
					// stores the parsed value in availableFunds.
					if (response.getAckCode() == 5) {
						if (packets == null) {
							this.showInfoDialog("　　连接失败，请重试!");
							return;
						}

						TradeResponse balanceResp = TradeResponse
								.parse(packets[0].getData());
						if (!balanceResp.isSuccess()) {
							this.showInfoDialog(balanceResp.getMessage());
							return;
						}

						this.availableFundsView.setText(balanceResp.getString(0,
								"1078") + "元");
						this.availableFunds = DrawUtil.parseDoubleSafe(
								balanceResp.getString(0, "1078").trim());
						this.fundsLoaded = true;
					} else if (response.getAckCode() == 6) {
						if (packets == null) {
							this.showInfoDialog("　　连接失败，请重试!");
							return;
						}

						TradePacket packet = packets[0];
						if (!resp.isSuccess()) {
							this.showInfoDialog(resp.getMessage());
							return;
						}

						// An ack-6 reply carries a page of table records.
						this.rowCount = resp.getRowCount();
						if (this.rowCount != 0) {
							this.cellValues = (String[][]) Array.newInstance(
									String.class, new int[] { this.rowCount,
											this.headers.length });
							this.cellFlags = (int[][]) Array.newInstance(
									Integer.TYPE, new int[] { this.rowCount,
											this.headers.length });
							StringBuilder summary = new StringBuilder();
							if (this.rowCount > 0) {
								this.totalRows = resp.getInt("1289");
								this.cellValues = (String[][]) Array
										.newInstance(String.class, new int[] {
												this.rowCount,
												this.headers.length });

								// Each cell is read by its column's field key and trimmed; a read
								// that throws leaves "-" in that cell.
								for (int row = 0; row < this.rowCount; ++row) {
									for (int col = 0; col < this.headers.length; ++col) {
										try {
											this.cellValues[row][col] = resp.getString(
													row, this.fieldKeys[col])
													.trim();
										} catch (Exception ex) {
											this.cellValues[row][col] = "-";
										}

										code = this.cellValues[row][col];
										if (this.fieldKeys[col]
												.equals("1021")) {
											TradeHelper
													.getAccountTypeName(code);
										}

										summary.append(this.headers[col])
												.append(":\t")
												.append(this.cellValues[row][col])
												.append("\n");
									}
								}

								// Flags, total length, start row, keys and cells go to the table,
								// with loading more turned off before it repaints.
								this.fillCellFlags(resp);
								this.resultTable.setAllLength(this.totalRows);
								this.resultTable
										.setSendId(this.requestBeginId);
								this.resultTable.setFields(this.fieldKeys);
								this.resultTable.setRows(1, this.cellValues,
										this.cellFlags);
								this.resultTable.setLoadMoreEnabled(false);
								this.resultTable.postInvalidate();
								// Scrolls only when the start row changed: moving forward with at
								// least 50 rows loaded scrolls down a page, and moving backward
								// scrolls up. Example: lastBeginId 0 and requestBeginId 10 scroll
								// down only if the table holds 50 or more rows.
								if (this.requestBeginId != this.lastBeginId) {
									if (this.requestBeginId > this.lastBeginId) {
										if (this.resultTable.getDataLen() >= 50) {
											this.resultTable
													.scrollDownPage();
										}
									} else {
										this.resultTable.scrollUpPage();
									}
								}

								this.lastBeginId = this.requestBeginId;
							}

						} else {
							// An empty page shows the no-record text and returns before
							// checkResponse.
							this.resultTable.setIsPaintNoDataText(true);
							this.resultTable.setNoDataText("-无记录-");
							this.resultTable.postInvalidate();
							return;
						}
					}
				}
			} else {
				// An available-quantity reply that failed returns without a dialog; a successful
				// one with no rows shows 0.
				if (!resp.isSuccess()) {
					return;
				}

				if (resp.getRowCount() == 0) {
					this.availableView.setText("0");
				} else {
					// Field used per mark: 1061 for 101 and 102 (0 when null), and 1462 for the
					// 30x marks. For 302, 305 and 306 the extra value comes from 1463, or from
					// 1568 when 1463 is null.
					switch (this.marginMark) {
					case 101:
					case 102:
						code = resp.getString(0, "1061");
						if (code == null) {
							code = "0";
						}

						this.availableView.setText(code);
						break;
					case 301:
					case 304:
						code = resp.getString(0, "1462");
						this.availableView.setText(code);
						break;
					case 302:
					case 305:
					case 306:
						code = resp.getString(0, "1462");
						this.availableView.setText(code);
						field3801Val = resp.getString(0, "1463");
						if (field3801Val == null) {
							field3801Val = resp.getString(0, "1568");
						}

						this.extraValueView.setText(field3801Val);
						break;
					case 303:
						code = resp.getString(0, "1462");
						this.availableView.setText(code);
						break;
					default:
						break;
					}
				}
			}

			// Reached by every path that does not return early, so a failed ack-4 reply gets its
			// message shown here.
			this.checkResponse(response);
		}
	}

	/**
	 * Sets each cell's flag from TradeHelper.selectFlag by row and column. cellFlags must already
	 * be sized rowCount by headers.length, as onResponse does before calling it.
	 */
	protected void fillCellFlags(TradeResponse response) {
		for (int row = 0; row < this.rowCount; ++row) {
			this.cellFlags[row][0] = TradeHelper.selectFlag(row, 0);

			for (int col = 1; col < this.headers.length; ++col) {
				this.cellFlags[row][col] = TradeHelper.selectFlag(row, col);
			}
		}

	}

	/**
	 * Shows a network message for a failed quote or quantity request and a timeout message for a
	 * failed order, then clears pendingRequestId. Failures of any other request show nothing.
	 */
	@Override
	public void onError(Exception error) {
		switch (this.pendingRequestId) {
		case 11102:
		case 11110:
			this.showMessageOnUi("网络中断，请设置网络连接");
			break;
		case 11116:
			this.showMessageOnUi("请求超时，请查询当日委托，确认是否成功提交 ");
			break;
		}

		this.pendingRequestId = -1;
	}

	/**
	 * Turns PollThread flags and pendingRetry into requests. A retry or the four-tick flag sends
	 * requestCanBuy, and the ten-tick flag refreshes the quote when the code box holds 6
	 * characters. Each handled flag is reset, so it acts once.
	 */
	@Override
	public void initData() {
		if (this.pollThread != null && this.pendingRetry) {
			this.requestCanBuy();
			this.pendingRetry = false;
		}

		if (this.pollThread != null && this.pollThread.flagAtFour) {
			this.requestCanBuy();
			// Resetting tickCount and disabling the thread makes the quantity refresh fire once
			// per enabling. At 500 ms per tick it comes about two seconds after tickCount last
			// restarted.
			this.pollThread.tickCount = 0;
			this.pollThread.enabled = false;
			this.pollThread.flagAtFour = false;
		}

		// While the code is shorter than 6 characters the flag stays raised, and the refresh
		// happens once the sixth character is typed. longCount then restarts, so the next refresh
		// comes about five seconds later.
		if (this.pollThread != null && this.pollThread.flagAtTen
				&& this.codeInput.getText().toString().length() == 6) {
			this.initPopup();
			this.pollThread.longCount = 0;
			this.pollThread.flagAtTen = false;
		}

	}

	/**
	 * destroyed ends PollThread's loop within one 500 ms sleep, and nulling pollThread makes
	 * initData skip every flag check.
	 */
	@Override
	public void releaseResources() {
		this.destroyed = true;
		this.pollThread = null;
		System.gc();
	}

	/**
	 * Command 2 pages back and command 3 pages forward, each in steps of 10 rows.
	 */
	@Override
	public void onCommand(int command) {
		if (command == 2) {
			if (this.requestBeginId != 0) {
				this.queueRequest(this.pendingRequest);
				this.requestCount = 10;
				// The backward page starts at the table's first row minus 10, floored at 0: from
				// row 25 it asks for 15, and from row 7 it asks for 0. Once requestBeginId is 0,
				// paging back does nothing.
				this.requestBeginId = this.resultTable.getBeginId()
						- this.requestCount > 0 ? this.resultTable.getBeginId()
						- this.requestCount : 0;
				this.sendListRequest();
			}
		} else if (command == 3) {
			if (this.resultTable.getData() != null
					&& this.resultTable.hasMoreData()) {
				this.queueRequest(this.pendingRequest);
				// The forward page starts right after the table's last row, and only when the
				// table has data and reports more.
				this.requestBeginId = this.resultTable.getEndId() + 1;
				this.requestCount = 10;
				this.sendListRequest();
			}

		}
	}

	/**
	 * Shows centred toasts: type 0 for missing fields, 1 for an incomplete code, 3 for loading,
	 * and any other value for an order in progress.
	 */
	public void showToastForCode(int type) {
		if (type == 0) {
			Toast toast0 = Toast.makeText(this,
					"　　股票代码、价格、数量都必须填写。", Toast.LENGTH_SHORT);
			toast0.setGravity(Gravity.CENTER, 0, 0);
			toast0.show();
		} else if (type == 1) {
			Toast toast1 = Toast.makeText(this, "　　股票代码须为完整 6 位。",
					Toast.LENGTH_SHORT);
			toast1.setGravity(Gravity.CENTER, 0, 0);
			toast1.show();
		} else if (type == 3) {
			// A duration of 0 equals Toast.LENGTH_SHORT.
			Toast toast3 = Toast
					.makeText(this, "　　正在获取数据中，请稍候……", 0);
			toast3.setGravity(Gravity.CENTER, 0, 0);
			toast3.show();
		} else {
			Toast toastDefault = Toast.makeText(this, "　　委托请求提交中，请稍候……",
					Toast.LENGTH_SHORT);
			toastDefault.setGravity(Gravity.CENTER, 0, 0);
			toastDefault.show();
		}

	}

	/**
	 * When a table row is selected, copies its column keyed 1036 into the code box for marks 101,
	 * 102, 301, 302, 304 and 305; with no such column the box gets an empty code. priceFilledCount
	 * goes back to 0 so the next quote reply fills the price again.
	 */
	@Override
	public void onRefresh() {
		int selection = this.resultTable.getSelection();
		int dataLen = this.resultTable.getDataLen();
		if (selection >= 0 && selection < dataLen) {
			String[] record = (String[]) this.resultTable.getData().get(selection);
			String code = "";

			for (int i = 0; i < this.fieldKeys.length; ++i) {
				if (this.fieldKeys[i].equals("1036")) {
					code = record[i];
					break;
				}
			}

			switch (this.marginMark) {
			case 101:
			case 102:
			case 301:
			case 302:
			case 304:
			case 305:
				this.codeInput.setText(code);
				break;
			default:
				break;
			}

			this.priceFilledCount = 0;
		}
	}

	/**
	 * The search key opens SearchStockScreen and then falls through to normal key handling. Back
	 * pressed while an order (11116) awaits its reply opens a retry dialog and returns false
	 * instead of leaving the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens stock search.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			this.launchScreen(SearchStockScreen.class);
		}

		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK && this.pendingRequestId == 11116) {
			this.showRetryDialog("委托请求已发送，请查询当日委托，确认是否成功提交",
					true);
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	// Ticks every 500 ms until the screen is released; initData() acts on the flags it raises.
	class PollThread extends Thread {
		/**
		 * Half-second ticks since the last reset; flagAtFour is raised only while enabled and the
		 * count is exactly 4.
		 */
		public int tickCount = 0;
		public boolean enabled = false;
		public boolean flagAtFour = false;
		/**
		 * Ticks toward the quote refresh; flagAtTen is raised when this equals exactly 10, about
		 * five seconds after initData restarts it.
		 */
		public int longCount = 0;
		public boolean flagAtTen = false;

		/**
		 * Loops until destroyed, raising flags before each 500 ms sleep and counting the tick
		 * after it. An interrupted sleep is logged and the tick still counts.
		 */
		@Override
		public void run() {
			while (!MarEntrust3.this.destroyed) {
				if (this.enabled && this.tickCount == 4) {
					this.flagAtFour = true;
				}

				if (this.longCount == 10) {
					this.flagAtTen = true;
				}

				try {
					Thread.sleep(500L);
				} catch (InterruptedException ex) {
					Log.e("EntrustNew", ex.toString());
				}

				++this.tickCount;
				++this.longCount;
			}

		}
	}
}
