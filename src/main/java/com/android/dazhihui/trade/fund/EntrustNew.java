/*
 * Runs the buy or sell order screen on two threads: the UI thread handles input and replies, while
 * PriceWatcher only sets flags on a 500 ms beat. Each call of initData turns at most one flag into
 * a request, and does nothing while pendingRequestId names a request in flight, so lookups,
 * quantity queries and orders never overlap. onResponse dispatches by tag. Tag 2 fills the quote
 * through showQuote and arms pendingRefresh; 3 stores the largest quantity; 4 reports the order
 * and, for a buy, refreshes the funds; 5 shows the funds and may start the deferred lookup of a
 * preset code. Submitting runs through EntrustNewSubmitListener2's checks, then showConfirmDialog,
 * then sendEntrust.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.android.dazhihui.trade.checksum.PacketBuffer;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;

/**
 * Stock order of the normal account: screenId 0 buys, 1 sells; "scode" and "sprice" preset the
 * code and the price. The code lookup 11102 fills name, prices and the 5-level book, 11110 gives
 * the largest quantity, 11104 the available funds, and the order 11116 is sent after the confirm
 * dialog; its reply shows the contract number.
 */
public class EntrustNew extends WindowsManager {
	private int screenId;
	/**
	 * 买入 for screenId 0 and 卖出 otherwise. It labels the fields, dialogs and warnings, and is
	 * passed to TradeHelper.choosePrice.
	 */
	String directionLabel = "";
	private String availableLabel = "";
	private CustomTitle titleBar;
	/**
	 * Code that the lookup sends as 1036. setupViews sets it from the preset code.
	 */
	String inputCode = "";
	EditText codeEdit;
	EditText priceEdit;
	EditText quantityEdit;
	TextView nameText;
	TextView maxQuantityView;
	private TextView availableFundsView;
	Spinner accountSpinner;
	private Spinner orderTypeSpinner;
	private Button submitButton;
	Button priceUpButton;
	Button priceDownButton;
	TextView currentPriceView;
	TextView preCloseView;
	TextView limitUpView;
	TextView limitDownView;
	TextView buy1View, buy2View, buy3View, buy4View, buy5View;
	TextView sell1View, sell2View, sell3View, sell4View, sell5View;
	private TextView buy1VolumeView, buy2VolumeView, buy3VolumeView, buy4VolumeView, buy5VolumeView;
	private TextView sell1VolumeView, sell2VolumeView, sell3VolumeView, sell4VolumeView, sell5VolumeView;
	/** Reply of the last code lookup, null while no stock is loaded. */
	TradeResponse stockData;
	/**
	 * True after a successful lookup and false after a failed one. showConfirmDialog refuses to go
	 * on while it is false.
	 */
	boolean stockLoaded = false;
	/** Largest quantity of the last 11110 reply. */
	int availableCount = 0;
	/**
	 * Funds from the last 11104 reply, parsed from field 1078.
	 */
	double availableFunds = 0;
	/**
	 * Number of decimals used to cut quote prices. It comes from field 3801 of each lookup reply,
	 * and is 2 otherwise.
	 */
	int priceDecimals = 2;
	/**
	 * Seat from the last lookup, sent as 1003 in later requests. When it is null, "0" is sent.
	 */
	private String seatCode;
	/** Position of the selected shareholder account. */
	int entrustTypeIndex = 0;
	/** True when the selected account's market takes the short list of order types. */
	boolean entrustMode = false;
	/** Sent as 1396 and 1515; a confirmed risk warning sends "0" and "1". */
	String entrustFlag = "1";
	String confirmFlag = "0";
	/**
	 * Price last typed or preset. PriceWatcher compares it with lastPrice to detect a change that
	 * has settled.
	 */
	String currentPrice = "";
	private String lastPrice = "";
	/**
	 * Counts automatic price fills. showQuote writes a price only while this is 0, so a preset
	 * price, which sets it to 1, is never overwritten.
	 */
	int autoFillCount = 0;
	/**
	 * Set by showQuote so the next initData asks for the largest quantity at the newly filled
	 * price.
	 */
	boolean pendingRefresh = false;
	PriceWatcher priceWatcher;
	/**
	 * Set on release; PriceWatcher's loop ends once it sees the change.
	 */
	private boolean destroyed = false;
	/**
	 * Holds 11102, 11110 or 11116 while that request is pending, and -1 otherwise. The funds
	 * request leaves it unchanged, so that request neither blocks initData nor gets an error
	 * toast.
	 */
	private int pendingRequestId = -1;
	/**
	 * Preset code and price from the extras. initialCode also lets the funds reply start the
	 * lookup.
	 */
	private String initialCode = null;
	private String initialPrice = null;
	private EntrustNewSubmitListener2 entryCheck;

	@Override
	public void setupViews() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			screenId = extras.getInt("screenId");
			initialCode = extras.getString("scode");
			initialPrice = extras.getString("sprice");
		}
		directionLabel = screenId == 0 ? "买入" : "卖出";
		availableLabel = screenId == 0 ? "可买" : "可卖";
		setContentView(ResourceIds.LayoutIds.entrust_new);
		titleBar = (CustomTitle) findViewById(ResourceIds.StringIds.custom_title);
		titleBar.setTitle("委托" + directionLabel);
		((TextView) findViewById(ResourceIds.StringIds.price_label)).setText(directionLabel + "价格");
		((TextView) findViewById(ResourceIds.StringIds.quantity_label)).setText(directionLabel + "数量");
		((TextView) findViewById(ResourceIds.StringIds.max_quantity_label)).setText(availableLabel + "数量:");

		// Entries follow table order, so a spinner position is also a row index of
		// TradeHelper.nameCodeTable.
		String[] accounts = new String[TradeHelper.nameCodeTable.length];
		for (int i = 0; i < accounts.length; i++) {
			accounts[i] = TradeHelper.getStockPrefix(TradeHelper.nameCodeTable[i][0]) + " " + TradeHelper.nameCodeTable[i][1];
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accounts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner = (Spinner) findViewById(ResourceIds.StringIds.stock_spinner);
		accountSpinner.setAdapter(adapter);
		accountSpinner.setOnItemSelectedListener(new EntrustNewSpinnerListener(this));
		orderTypeSpinner = (Spinner) findViewById(ResourceIds.StringIds.entrust_type_spinner);
		// entrustMode is still false at this point, so the first order-type list is the one for
		// false.
		refreshEntrustView();

		codeEdit = (EditText) findViewById(ResourceIds.StringIds.code_input);
		priceEdit = (EditText) findViewById(ResourceIds.StringIds.price_input);
		quantityEdit = (EditText) findViewById(ResourceIds.StringIds.quantity_input);
		nameText = (TextView) findViewById(ResourceIds.StringIds.stock_name);
		maxQuantityView = (TextView) findViewById(ResourceIds.StringIds.available_value);
		availableFundsView = (TextView) findViewById(ResourceIds.StringIds.available_funds);
		submitButton = (Button) findViewById(ResourceIds.StringIds.submit_button);
		submitButton.setText(directionLabel);
		entryCheck = new EntrustNewSubmitListener2(this);
		submitButton.setOnClickListener(new EntrustNewSubmitListener(this));

		priceUpButton = (Button) findViewById(ResourceIds.StringIds.price_up);
		priceDownButton = (Button) findViewById(ResourceIds.StringIds.price_down);
		priceUpButton.setOnClickListener(new EntrustNewPriceUpListener(this));
		priceDownButton.setOnClickListener(new EntrustNewPriceStepListener(this));
		findViewById(ResourceIds.StringIds.quantity_up).setOnClickListener(new EntrustNewIncrementListener(this));
		findViewById(ResourceIds.StringIds.quantity_down).setOnClickListener(new EntrustNewDecrementListener(this));

		currentPriceView = (TextView) findViewById(ResourceIds.StringIds.buy_price);
		preCloseView = (TextView) findViewById(ResourceIds.StringIds.sell_price);
		limitUpView = (TextView) findViewById(ResourceIds.StringIds.limit_up);
		limitDownView = (TextView) findViewById(ResourceIds.StringIds.limit_down);
		buy1View = (TextView) findViewById(ResourceIds.StringIds.bid1_price);
		buy2View = (TextView) findViewById(ResourceIds.StringIds.bid2_price);
		buy3View = (TextView) findViewById(ResourceIds.StringIds.bid3_price);
		buy4View = (TextView) findViewById(ResourceIds.StringIds.bid4_price);
		buy5View = (TextView) findViewById(ResourceIds.StringIds.bid5_price);
		buy1VolumeView = (TextView) findViewById(ResourceIds.StringIds.bid1_volume);
		buy2VolumeView = (TextView) findViewById(ResourceIds.StringIds.bid2_volume);
		buy3VolumeView = (TextView) findViewById(ResourceIds.StringIds.bid3_volume);
		buy4VolumeView = (TextView) findViewById(ResourceIds.StringIds.bid4_volume);
		buy5VolumeView = (TextView) findViewById(ResourceIds.StringIds.bid5_volume);
		sell1View = (TextView) findViewById(ResourceIds.StringIds.ask1_price);
		sell2View = (TextView) findViewById(ResourceIds.StringIds.ask2_price);
		sell3View = (TextView) findViewById(ResourceIds.StringIds.ask3_price);
		sell4View = (TextView) findViewById(ResourceIds.StringIds.ask4_price);
		sell5View = (TextView) findViewById(ResourceIds.StringIds.ask5_price);
		sell1VolumeView = (TextView) findViewById(ResourceIds.StringIds.ask1_volume);
		sell2VolumeView = (TextView) findViewById(ResourceIds.StringIds.ask2_volume);
		sell3VolumeView = (TextView) findViewById(ResourceIds.StringIds.ask3_volume);
		sell4VolumeView = (TextView) findViewById(ResourceIds.StringIds.ask4_volume);
		sell5VolumeView = (TextView) findViewById(ResourceIds.StringIds.ask5_volume);
		// Tapping a price of the quote copies it into the price field.
		currentPriceView.setOnClickListener(new EntrustNewClearListener(this));
		preCloseView.setOnClickListener(new EntrustNewClickListener(this));
		limitUpView.setOnClickListener(new EntrustNewPriceCopyListener(this));
		limitDownView.setOnClickListener(new EntrustNewCopyListener4(this));
		buy1View.setOnClickListener(new EntrustNewFillTextListener(this));
		buy2View.setOnClickListener(new EntrustNewCopyListener2(this));
		buy3View.setOnClickListener(new EntrustNewFillAdListener(this));
		buy4View.setOnClickListener(new EntrustNewCopyListener(this));
		buy5View.setOnClickListener(new EntrustNewPriceListener(this));
		sell1View.setOnClickListener(new EntrustNewFillListener2(this));
		sell2View.setOnClickListener(new EntrustNewFillListener(this));
		sell3View.setOnClickListener(new EntrustNewFillListener3(this));
		sell4View.setOnClickListener(new EntrustNewCopyListener3(this));
		sell5View.setOnClickListener(new EntrustNewCopyPriceListener(this));

		priceEdit.setOnEditorActionListener(new EntrustNewEditorActionListener(this));
		// Codes are capped at six characters, the length that initData and the funds reply require
		// before a lookup.
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		// Preset values are written before the watchers are attached, so they start one lookup.
		if (initialPrice != null && initialPrice.length() > 0) {
			priceEdit.setText(initialPrice);
			currentPrice = initialPrice;
			// Marks the price as already filled, so the first quote does not replace the preset.
			autoFillCount = 1;
		}
		if (initialCode != null) {
			codeEdit.setText(initialCode);
			inputCode = initialCode;
			// A buy asks the funds first; their reply starts the lookup (a trade reply carries
			// the tag of the latest request).
			if (screenId != 0) {
				queryStockInfo();
			}
		}
		codeEdit.addTextChangedListener(new EntrustCodeWatcher(this));
		priceEdit.addTextChangedListener(new EntrustNewTextWatcher(this));
		// Only a buy shows the available funds. A sell hides the view and never asks for 11104.
		if (screenId == 0) {
			requestFunds();
		} else {
			availableFundsView.setVisibility(View.GONE);
		}
		priceWatcher = new PriceWatcher();
		// The watcher thread starts last, after every field it reads has been set.
		priceWatcher.start();
	}

	/** Shareholder account row {type, account, main flag} of the spinner's position. */
	final String[] getSelectedAccount() {
		// The adapter's item id equals the position. With no selection the spinner gives a
		// negative id, and the blank row is returned.
		int position = (int) accountSpinner.getSelectedItemId();
		if (TradeHelper.nameCodeTable.length == 0 || position < 0) {
			return new String[] { "", "", "" };
		}
		return TradeHelper.nameCodeTable[position];
	}

	/**
	 * Passes the selected row's type to TradeHelper.isSpecialType. A blank row passes an empty
	 * type.
	 */
	final boolean resolveEntrustMode() {
		return TradeHelper.isSpecialType(getSelectedAccount()[0]);
	}

	/** Lists the order types of the selected account's market. */
	final void refreshEntrustView() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				TradeHelper.getOrderTypeNames(entrustMode));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		orderTypeSpinner.setAdapter(adapter);
		// The item listener is set again each time a new adapter is installed.
		orderTypeSpinner.setOnItemSelectedListener(new EntrustNewItemSelectListener(this));
	}

	/** Any order type but the first (limit order) is priced by the exchange. */
	final boolean isMarketPriceType() {
		// No selection gives -1, which counts as a limit order.
		return orderTypeSpinner.getSelectedItemPosition() > 0;
	}

	private String getOrderTypeCode() {
		String[] codes = TradeHelper.getMarketTypeNames(entrustMode);
		int position = orderTypeSpinner.getSelectedItemPosition();
		// Codes are indexed by the spinner position. A position outside the code list, including
		// -1 for no selection, sends an empty 1213.
		return position >= 0 && position < codes.length ? codes[position] : "";
	}

	/** Looks up inputCode (11102); the reply arrives under tag 2. */
	final void queryStockInfo() {
		pendingRequestId = 11102;
		TradeResponse request = TradeHelper.createParams("11102").put("1003", "0").put("1036", inputCode);
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		// Sent without a progress dialog, like the quantity and funds requests; only the order
		// shows one.
		sendRequestConditional(false, new RequestPacket(packets, 21000, pageId), 2);
	}

	/** Asks the largest quantity at the typed price (11110); the reply arrives under tag 3. */
	final void requestMaxQuantity() {
		pendingRequestId = 11110;
		String[] account = getSelectedAccount();
		TradeResponse request = TradeHelper.createParams("11110").put("1021", account[0]).put("1019", account[1])
				.put("1003", seatCode == null ? "0" : seatCode).put("1036", codeEdit.getText().toString())
				.put("1041", priceEdit.getText().toString()).put("1026", screenId == 0 ? "0" : "1")
				.put("1078", "0").put("1247", "0");
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		sendRequestConditional(false, new RequestPacket(packets, 21000, pageId), 3);
	}

	/** Asks the available funds (11104); the reply arrives under tag 5. */
	private void requestFunds() {
		TradeResponse request = TradeHelper.createParams("11104").put("1028", "0");
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		sendRequestConditional(false, new RequestPacket(packets, 21000, pageId), 5);
	}

	/** Checks the entry and asks for confirmation. */
	final void submitEntrust() {
		// Runs the same checks as a tap on the submit button, using the listener built in
		// setupViews.
		entryCheck.onClick(submitButton);
	}

	/**
	 * Lists the order for confirmation; a limit price outside the limits or a quantity above the
	 * largest one adds a warning, and confirming it sends the order flagged as confirmed.
	 */
	final void showConfirmDialog() {
		// Without a loaded quote, only the waiting toast is shown.
		if (!stockLoaded) {
			showTip(3);
			return;
		}
		String[] account = getSelectedAccount();
		StringBuilder msg = new StringBuilder();
		msg.append("股东账号:").append(account[1]).append("\n");
		msg.append("证券代码:").append(codeEdit.getText().toString()).append("\n");
		msg.append("证券名称:").append(nameText.getText().toString()).append("\n");
		// Market-priced types list the order type instead of a price, and they skip the risk
		// warning.
		if (isMarketPriceType()) {
			msg.append("委托类型:").append(orderTypeSpinner.getSelectedItem()).append("\n");
		} else {
			msg.append(directionLabel).append("价格:").append(priceEdit.getText().toString()).append("\n");
		}
		msg.append(directionLabel).append("数量:").append(quantityEdit.getText().toString());
		String warning = isMarketPriceType() ? "" : buildRiskWarning();
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("您确认" + directionLabel + "吗？");
		if (warning.length() == 0) {
			builder.setMessage(msg.toString())
					.setPositiveButton(ResourceIds.ViewIds.confirm, new EntrustNewConfirmListener(this))
					.setNegativeButton(ResourceIds.ViewIds.cancel, new EntrustNewDialogListener2(this));
		} else {
			builder.setMessage(msg.append("\n\n").append(warning).toString())
					.setPositiveButton(ResourceIds.ViewIds.confirm, new EntrustNewConfirmListener2(this))
					.setNegativeButton(ResourceIds.ViewIds.cancel, new EntrustNewDialogListener(this));
		}
		builder.show();
	}

	/**
	 * Builds one line for each broken limit and ends with the closing sentence only when at least
	 * one line was added. An empty result means there is no warning.
	 */
	private String buildRiskWarning() {
		StringBuilder warning = new StringBuilder();
		double price = DrawUtil.parseDoubleSafe(priceEdit.getText().toString());
		double limitUp = DrawUtil.parseDoubleSafe(limitUpView.getText().toString());
		double limitDown = DrawUtil.parseDoubleSafe(limitDownView.getText().toString());
		// A non-positive limit skips its check. Example: price 10.50 with limit up 10.00 gives the
		// too-high line; with limit down 9.00, nothing more is added.
		if (limitUp > 0 && price > limitUp) {
			warning.append(directionLabel).append("的价格高于涨停价，\n");
		}
		if (limitDown > 0 && price < limitDown) {
			warning.append(directionLabel).append("的价格低于跌停价，\n");
		}
		// availableCount is 0 until a quantity reply arrives, so any positive quantity entered
		// before then triggers the warning.
		if (DrawUtil.parseIntSafe(quantityEdit.getText().toString()) > availableCount) {
			warning.append(directionLabel).append("的数量大于最大").append(availableLabel).append("数量，\n");
		}
		if (warning.length() > 0) {
			warning.append("交易可能不会成功。");
		}
		return warning.toString();
	}

	/** Sends the order (11116) with the current fields; the reply arrives under tag 4. */
	final void sendEntrust() {
		pendingRequestId = 11116;
		String[] account = getSelectedAccount();
		TradeResponse request = TradeHelper.createParams("11116").put("1026", screenId == 0 ? "0" : "1")
				.put("1021", account[0]).put("1019", account[1]).put("1003", seatCode == null ? "0" : seatCode)
				.put("1036", codeEdit.getText().toString())
				.put("1041", isMarketPriceType() ? "" : priceEdit.getText().toString()).put("1029", "1")
				.put("1040", quantityEdit.getText().toString()).put("1213", getOrderTypeCode())
				.put("1396", entrustFlag).put("1515", confirmFlag);
		// The flags return to their defaults as soon as the request is built, so a confirmed
		// warning applies to this order only.
		entrustFlag = "1";
		confirmFlag = "0";
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 4);
		// Clearing the code fires the code watcher attached in setupViews, before the reply
		// arrives.
		codeEdit.setText("");
	}

	/** Empties everything the lookup filled, the code field excepted. */
	final void clearFields() {
		nameText.setText("");
		priceEdit.setText("");
		quantityEdit.setText("");
		maxQuantityView.setText("");
		currentPriceView.setText("");
		preCloseView.setText("");
		limitUpView.setText("");
		limitDownView.setText("");
		TextView[] book = { buy1View, buy2View, buy3View, buy4View, buy5View, sell1View, sell2View, sell3View,
				sell4View, sell5View, buy1VolumeView, buy2VolumeView, buy3VolumeView, buy4VolumeView, buy5VolumeView,
				sell1VolumeView, sell2VolumeView, sell3VolumeView, sell4VolumeView, sell5VolumeView };
		for (int i = 0; i < book.length; i++) {
			book[i].setText("");
		}
		// The seat and price state are cleared too, so the next code starts with a fresh automatic
		// fill.
		seatCode = null;
		autoFillCount = 0;
		currentPrice = "";
		lastPrice = "";
	}

	@Override
	public void onResponse(Response response) {
		pendingRequestId = -1;
		// Replies with ack code -1369 are dropped without a message.
		if (response.getAckCode() == -1369) {
			return;
		}
		TradePacket[] packets = response.getItems();
		if (packets == null) {
			// Only a lost order reply warns, because the order may have reached the server.
			if (response.getAckCode() == 4) {
				showInfoDialog("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
			}
			return;
		}
		TradeResponse reply = TradeResponse.parse(packets[0].getData());
		switch (response.getAckCode()) {
		case 2:
			// The parsed reply and its raw text go together, because the raw text supplies the
			// price decimals.
			showQuote(reply, PacketBuffer.decodeString(packets[0].getData()));
			break;
		case 3:
			// No rows means nothing can be traded, so 0 is stored and shown.
			if (reply.getRowCount() == 0) {
				availableCount = 0;
				maxQuantityView.setText("0");
			} else {
				String count = reply.getString(0, "1061");
				availableCount = DrawUtil.parseIntSafe(count);
				maxQuantityView.setText(count);
			}
			break;
		case 4:
			if (reply.isSuccess()) {
				showInfoDialog("　　委托请求提交成功。合同号为：" + reply.getString(0, "1042"));
			} else {
				showInfoDialog(reply.getMessage());
			}
			// A buy refreshes the funds after every order reply, whether it succeeded or not.
			if (screenId == 0) {
				requestFunds();
			}
			break;
		case 5:
			if (reply.isSuccess() && reply.getRowCount() > 0) {
				String funds = reply.getString(0, "1078");
				availableFunds = DrawUtil.parseDoubleSafe(funds.trim());
				availableFundsView.setText("可用资金:" + funds + "元");
			}
			// The deferred lookup of a preset code runs only while no quote is loaded and the
			// field still holds six characters.
			if (stockData == null && initialCode != null && codeEdit.getText().length() == 6) {
				queryStockInfo();
			}
			break;
		}
	}

	/** Fills name, prices and the 5-level book from a 11103 reply; raw is its text. */
	private void showQuote(TradeResponse reply, String raw) {
		if (!reply.isSuccess()) {
			stockLoaded = false;
			nameText.setText("无此股票");
			showInfoDialog(reply.getMessage());
			return;
		}
		if (reply.getRowCount() == 0) {
			return;
		}
		stockData = reply;
		stockLoaded = true;
		String type = reply.getString(0, "1021");
		// Rows of the code's market type are selected in turn. A row whose column 2 is "1" stops
		// the loop; otherwise the last matching row stays selected.
		for (int i = 0; i < TradeHelper.nameCodeTable.length; i++) {
			if (TradeHelper.nameCodeTable[i][0].equals(type)) {
				accountSpinner.setSelection(i);
				if ("1".equals(TradeHelper.nameCodeTable[i][2])) {
					break;
				}
			}
		}
		seatCode = reply.getString(0, "1003");
		String decimals = TradeResponse.findValue(raw, "3801");
		// Reset before parsing, so a value from an earlier code never carries over. An unreadable
		// value also gives 2.
		priceDecimals = 2;
		if (decimals != null) {
			try {
				priceDecimals = Integer.parseInt(decimals);
			} catch (Exception e) {
				priceDecimals = 2;
			}
		}
		String now = price(reply, "1181");
		String preClose = price(reply, "1178");
		nameText.setText(reply.getString(0, "1037"));
		// Every price is coloured against the previous close. An empty current price or previous
		// close shows "--".
		showPrice(currentPriceView, now.length() == 0 ? "--" : now, preClose);
		showPrice(preCloseView, preClose.length() == 0 ? "--" : preClose, preClose);
		showPrice(limitUpView, price(reply, "1172"), preClose);
		showPrice(limitDownView, price(reply, "1173"), preClose);
		String[] buyKeys = { "1156", "1157", "1158", "1160", "1161" };
		String[] sellKeys = { "1167", "1168", "1169", "1170", "1171" };
		String[] buyVolumeKeys = { "1151", "1152", "1153", "1154", "1155" };
		String[] sellVolumeKeys = { "1162", "1163", "1164", "1165", "1166" };
		TextView[] buys = { buy1View, buy2View, buy3View, buy4View, buy5View };
		TextView[] sells = { sell1View, sell2View, sell3View, sell4View, sell5View };
		TextView[] buyVolumes = { buy1VolumeView, buy2VolumeView, buy3VolumeView, buy4VolumeView, buy5VolumeView };
		TextView[] sellVolumes = { sell1VolumeView, sell2VolumeView, sell3VolumeView, sell4VolumeView, sell5VolumeView };
		for (int i = 0; i < 5; i++) {
			showPrice(buys[i], price(reply, buyKeys[i]), preClose);
			showPrice(sells[i], price(reply, sellKeys[i]), preClose);
			buyVolumes[i].setText(reply.getString(0, buyVolumeKeys[i]));
			sellVolumes[i].setText(reply.getString(0, sellVolumeKeys[i]));
		}
		// The price is filled once per code, so a typed price survives the refreshes.
		if (autoFillCount == 0) {
			priceEdit.setText(TradeHelper.choosePrice(directionLabel, buy1View.getText().toString(),
					sell1View.getText().toString(), now, preClose));
			autoFillCount++;
		}
		pendingRefresh = true;
	}

	private String price(TradeResponse reply, String key) {
		String value = reply.getString(0, key);
		// A missing field gives an empty string. Otherwise the value is cut to priceDecimals and
		// its spaces are removed.
		return value == null ? "" : TradeHelper.removeSpaces(TradeHelper.truncateDecimal(value, priceDecimals));
	}

	private void showPrice(TextView view, String price, String preClose) {
		view.setText(price);
		view.setTextColor(PriceFormat.getPriceColor(price, preClose));
	}

	@Override
	public void onError(Exception exception) {
		// Only the lookup, quantity and order requests produce a toast, and it is posted through
		// runOnUiThread.
		switch (pendingRequestId) {
		case 11102:
		case 11110:
			runOnUiThread(new EntrustNewTask(this, "网络中断，请设置网络连接"));
			break;
		case 11116:
			runOnUiThread(new EntrustNewTask(this, "请求超时，请查询当日委托，确认是否成功提交 "));
			break;
		}
		pendingRequestId = -1;
	}

	@Override
	public void initData() {
		// A reply carries the tag of the latest request, so nothing is asked while one is pending.
		if (pendingRequestId != -1) {
			return;
		}
		// At most one request is made per call, in this order: the quantity after a new quote, the
		// quantity after a settled price change, and then the periodic quote refresh, which needs
		// a full six-character code.
		if (priceWatcher != null && pendingRefresh) {
			requestMaxQuantity();
			pendingRefresh = false;
		} else if (priceWatcher != null && priceWatcher.priceChanged) {
			requestMaxQuantity();
			// Resetting counter and active stops the watcher from flagging the same price again.
			priceWatcher.counter = 0;
			priceWatcher.active = false;
			priceWatcher.priceChanged = false;
		} else if (priceWatcher != null && priceWatcher.needsQuery && codeEdit.getText().toString().length() == 6) {
			queryStockInfo();
			// cycles restarts from 0, so the next refresh is flagged 10 ticks, or 5 s, later.
			priceWatcher.cycles = 0;
			priceWatcher.needsQuery = false;
		}
	}

	@Override
	public void releaseResources() {
		// The watcher thread ends after its current sleep. With priceWatcher null, initData stops
		// acting on its flags.
		destroyed = true;
		priceWatcher = null;
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void handleMenuItem(int id) {
	}

	public void showTip(String text) {
		showInfoDialog(text);
	}

	/** 0: a field is empty, 1: the code is short, 2: code or quantity empty, 3: no quote yet. */
	public void showTip(int type) {
		String text;
		if (type == 0) {
			text = "　　股票代码、价格、数量都必须填写。";
		} else if (type == 1) {
			text = "　　股票代码须为完整 6 位。";
		} else if (type == 2) {
			text = "　　股票代码、数量都必须填写。";
		} else if (type == 3) {
			text = "　　正在获取数据中，请稍候……";
		} else {
			// Any other type, such as 4, gives the pending-order message.
			text = "　　委托请求提交中，请稍候……";
		}
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// Search opens the stock search screen and then still falls through to the default
			// handling.
			launchScreen(SearchStockScreen.class);
		}
		// While an order is pending, back asks the user to check today's orders instead.
		if (keyCode == KeyEvent.KEYCODE_BACK && pendingRequestId == 11116) {
			showRetryDialog("委托请求已发送，请查询当日委托，确认是否成功提交", true);
			// Returning false here skips the default back handling, so the screen stays open.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Ticks every 500 ms until the screen is released: a typed price that stayed for 2 s asks the
	 * largest quantity again, and every 5 s the quote is refreshed; initData acts on the flags.
	 */
	class PriceWatcher extends Thread {
		public int counter = 0;
		public boolean active = false;
		public boolean priceChanged = false;
		public int cycles = 0;
		public boolean needsQuery = false;

		@Override
		public void run() {
			while (!destroyed) {
				// counter equals 4 on only one tick after each reset, so a price change is flagged
				// at most once per reset. It is flagged only while active is set and the price
				// differs from lastPrice.
				if (active && counter == 4 && !currentPrice.equals(lastPrice)) {
					priceChanged = true;
					lastPrice = currentPrice;
				}
				// cycles equals 10 for one tick only. The flag then stays set until initData
				// clears it and resets cycles.
				if (cycles == 10) {
					needsQuery = true;
				}
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					Log.e("EntrustNew", e.toString());
				}
				counter++;
				cycles++;
			}
		}
	}
}
