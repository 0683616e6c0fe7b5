/*
 * Runs the new-share subscription screen: the user picks an account from a spinner, enters a
 * 6-character subscription code, a price and a quantity, then confirms and submits an order.
 * Requests go out as single TradePacket messages, and onResponse routes each reply by its function
 * id to fill the quote panel, the entrust info line or the order result. lastRequestType records
 * which request is outstanding, so that onError and the back key can react to it. The background
 * PriceWatcher thread only raises flags, and initData reads those flags and sends the follow-up
 * queries.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.graphics.Color;
import android.text.InputFilter;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.talvirex.lx.mobile.page.R;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.checksum.PacketBuffer;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;

public class NewShareEntrust extends WindowsManager{

	private ImageView searchIcon;

	EditText quantityEdit;

	EditText priceEdit;

	EditText codeEdit;

	private ImageView priceDownIcon;

	private ImageView priceUpIcon;

	private ImageView clearCodeIcon;

	/**
	 * Set to 0 in setupViews; 0 selects the buy-side labels "买入" and "可买".
	 */
	private int tradeMode;

	private String buyTypeCode = "1";
	
	private String sellTypeCode = "0";

	private String availableLabel = "";

	/**
	 * Passed to TradeHelper.choosePrice when the price is auto-filled, so it sets which side's
	 * price gets picked.
	 */
	String directionLabel = "";

	/**
	 * Code, price and quantity of the last submitted order, in that order, kept after the form
	 * itself is cleared.
	 */
	private String[] lastOrderFields;

	/**
	 * Filled from field 1021 of the quote reply.
	 */
	String stockTypeCode;

	/**
	 * Code sent in quote and entrust-info requests; null after either clear method, which stops
	 * initPopup and queryStockQuote from sending.
	 */
	String stockCode = "";

	int lastAction;

	/**
	 * Id of the outstanding request (11102, 11110 or 11116), or -1 when none is pending; every
	 * reply and every error resets it to -1.
	 */
	private int lastRequestType = -1;

	private String queriedStockCode;

	private CustomTitle mTitleBar;// 标题区

	TextView nameText;// 名称文本框

	private Spinner stockSpinner;

	private TextView infoText;

	TextView volumeText;

	TextView bidPriceText;

	TextView askPriceText;

	TextView highPriceText;

	TextView lowPriceText;

	TextView openPriceText;

	TextView preClosePriceText;

	TextView sellLevel2Text;

	TextView sellLevel3Text;

	TextView sellLevel4Text;

	TextView sellLevel5Text;

	TextView buyLevel2Text;

	TextView buyLevel3Text;

	TextView buyLevel4Text;

	TextView buyLevel5Text;

	private TextView limitUpText;

	private TextView limitDownText;

	private TextView tradeUnitText;

	private TextView issuePriceText;

	private TextView issueCountText;

	private TextView maxBuyText;

	private TextView maxSellText;

	private TextView marketValueText;

	private TextView floatValueText;

	private TextView ratioText;

	/**
	 * Colour from the most recent PriceFormat.getColor call, reused for the bid and ask texts.
	 */
	private int priceColor = -1;

	/**
	 * currentPrice and lastPrice are compared by PriceWatcher; a difference seen at the check sets
	 * priceChanged.
	 */
	String currentPrice = "";

	private String lastPrice = "";

	/**
	 * Buy price from the last quote reply, used as the price in queryStockQuote when the price
	 * field is empty.
	 */
	private String latestPrice = "";

	private String initialCode = null;

	private String initialName = null;

	/**
	 * When true, the quote reply leaves the price field alone.
	 */
	boolean priceFilled = false;
	
	/**
	 * When set, the next initData call runs queryStockQuote once and clears it.
	 */
	boolean pendingRefresh = false;

	private boolean ready = false;

	double limitPrice = 0d;

	String[] selectedStockInfo;

	/**
	 * Decimal places from field 3801 of the last quote reply, 2 by default.
	 */
	int priceDecimals = 2;

	/**
	 * Ends the PriceWatcher loop once set.
	 */
	private boolean destroyed = false;

	/**
	 * Counts automatic price fills; only a zero count allows a fill, so the price is auto-filled
	 * at most once until this is reset.
	 */
	int autoFillCount = 0;

	PriceWatcher priceWatcher;

	@Override
	public void setupViews() {
		// A new watcher starts with watching false, so the check below passes and the thread is
		// started here.
		priceWatcher = new PriceWatcher();
		if (!priceWatcher.watching) {
			priceWatcher.start();
		}
		tradeMode = 0;
		pageId = 3163;
		// With tradeMode fixed at 0, these resolve to "买入" and "可买".
		directionLabel = (tradeMode == 0 ? "买入" : "卖出");
		availableLabel = (tradeMode == 0 ? "可买" : "可卖");
		setContentView(R.layout.dzh_new_stock);
		mTitleBar = (CustomTitle) findViewById(R.id.trade_new_stock_title);
		mTitleBar.setTitle("新股申购");
		TextView codeLabel = (TextView) findViewById(R.id.code_label);
		TextView priceLabel = (TextView) findViewById(R.id.price_label);
		TextView quantityLabel = (TextView) findViewById(R.id.quantity_label);
		nameText = (TextView) findViewById(R.id.name_text);
		// Spinner position i shows row i of nameCodeTable as the prefix of column 0 plus column 1,
		// so getSelectedStock can index the table by the selected item id.
		String[] items = new String[TradeHelper.nameCodeTable.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = TradeHelper.getStockPrefix(TradeHelper.nameCodeTable[i][0]) + " " + TradeHelper.nameCodeTable[i][1];
		}
		ArrayAdapter adapter = new ArrayAdapter(NewShareEntrust.this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stockSpinner = (Spinner) findViewById(R.id.stock_spinner);
		stockSpinner.setVisibility(1);
		stockSpinner.setAdapter(adapter);
		stockSpinner.setOnItemSelectedListener(new NewShareEntrustItemSelectListener(this));
		Button submitBtn = (Button) findViewById(R.id.confirm_button);
		submitBtn.setText("申购");
		submitBtn.setOnClickListener(new NewShareEntrustSubmitListener(this));
		codeEdit = (EditText) findViewById(R.id.code_edit);
		priceEdit = (EditText) findViewById(R.id.price_edit);
		quantityEdit = (EditText) findViewById(R.id.quantity_edit);
		volumeText = (TextView) findViewById(R.id.volume_text);
		bidPriceText = (TextView) findViewById(R.id.bid1_text);
		askPriceText = (TextView) findViewById(R.id.ask1_text);
		highPriceText = (TextView) findViewById(R.id.high_text);
		lowPriceText = (TextView) findViewById(R.id.low_text);
		openPriceText = (TextView) findViewById(R.id.open_text);
		preClosePriceText = (TextView) findViewById(R.id.pre_close_text);
		sellLevel2Text = (TextView) findViewById(R.id.level_sell_2_text);
		sellLevel3Text = (TextView) findViewById(R.id.level_sell_3_text);
		sellLevel4Text = (TextView) findViewById(R.id.level_sell_4_text);
		sellLevel5Text = (TextView) findViewById(R.id.level_sell_5_text);
		buyLevel2Text = (TextView) findViewById(R.id.level_buy_2_text);
		buyLevel3Text = (TextView) findViewById(R.id.level_buy_3_text);
		buyLevel4Text = (TextView) findViewById(R.id.level_buy_4_text);
		buyLevel5Text = (TextView) findViewById(R.id.level_buy_5_text);
		limitUpText = (TextView) findViewById(R.id.limit_up_text);
		limitDownText = (TextView) findViewById(R.id.limit_down_text);
		tradeUnitText = (TextView) findViewById(R.id.trade_unit_text);
		issuePriceText = (TextView) findViewById(R.id.issue_price_text);
		issueCountText = (TextView) findViewById(R.id.issue_count_text);
		maxBuyText = (TextView) findViewById(R.id.max_buy_text);
		maxSellText = (TextView) findViewById(R.id.max_sell_text);
		marketValueText = (TextView) findViewById(R.id.all_value_text);
		floatValueText = (TextView) findViewById(R.id.float_value_text);
		ratioText = (TextView) findViewById(R.id.ratio_text);
		infoText = (TextView) findViewById(R.id.status_info);
		clearCodeIcon = (ImageView) findViewById(R.id.clear_code_icon);
		searchIcon = (ImageView) findViewById(R.id.search_icon);
		priceUpIcon = (ImageView) findViewById(R.id.price_up_icon);
		priceDownIcon = (ImageView) findViewById(R.id.price_down_icon);
		priceUpIcon.setVisibility(View.GONE);
		priceDownIcon.setVisibility(View.GONE);
		((Button) findViewById(R.id.sec_stock_button)).setOnClickListener(new NewShareEntrustClickListener(this));
		TextView qty5w = (TextView) findViewById(R.id.quantity_label_5w);
		clearCodeIcon.setOnClickListener(new NewShareEntrustAmountListener(this));
		searchIcon.setOnClickListener(new NewShareEntrustIncrementListener(this));
		priceUpIcon.setOnClickListener(new NewShareEntrustPriceDownListener(this));
		priceDownIcon.setOnClickListener(new NewSharePriceStepListener(this));
		priceEdit.setOnEditorActionListener(new NewShareEntrustEditorActionListener(this));
		// Caps the code at 6 characters, the length that initData checks before it calls
		// initPopup.
		codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		highPriceText.setFocusable(false);
		lowPriceText.setFocusable(false);
		// The code is prefilled and requested before StockCodeTextWatcher is added, so this
		// setText does not reach that watcher.
		if (initialCode != null) {
			codeEdit.setText(initialCode);
			stockCode = initialCode;
			initPopup();
		}
		codeEdit.addTextChangedListener(new StockCodeTextWatcher(this));
		priceEdit.addTextChangedListener(new NewShareEntrustTextWatcher(this));
		LinearLayout openLayout = (LinearLayout) findViewById(R.id.layout_open);
		LinearLayout preCloseLayout = (LinearLayout) findViewById(R.id.layout_pre_close);
		LinearLayout highLayout = (LinearLayout) findViewById(R.id.layout_high_price);
		LinearLayout lowLayout = (LinearLayout) findViewById(R.id.layout_low);
		LinearLayout bid1Layout = (LinearLayout) findViewById(R.id.layout_bid_1);
		LinearLayout ask1Layout = (LinearLayout) findViewById(R.id.layout_ask_1);
		LinearLayout ask2Layout = (LinearLayout) findViewById(R.id.layout_ask_2);
		LinearLayout ask3Layout = (LinearLayout) findViewById(R.id.layout_ask_3);
		LinearLayout ask4Layout = (LinearLayout) findViewById(R.id.layout_ask_4);
		LinearLayout ask5Layout = (LinearLayout) findViewById(R.id.layout_ask_5);
		// One params object, half the screen width wide with -2 (WRAP_CONTENT) height, is shared
		// by the five layouts below.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(GlobalState.screenWidth / 2, -2);
		openLayout.setLayoutParams(layoutParams);
		preCloseLayout.setLayoutParams(layoutParams);
		highLayout.setLayoutParams(layoutParams);
		lowLayout.setLayoutParams(layoutParams);
		bid1Layout.setLayoutParams(layoutParams);
		openLayout.setOnClickListener(new NewShareEntrustFundListener(this));
		preCloseLayout.setOnClickListener(new NewShareEntrustPriceListener2(this));
		highLayout.setOnClickListener(new NewShareEntrustFillSecondListener(this));
		lowLayout.setOnClickListener(new NewShareEntrustCopyListener2(this));
		bid1Layout.setOnClickListener(new NewShareFillClickListener(this));
		ask1Layout.setOnClickListener(new NewShareEntrustFillListener2(this));
		ask2Layout.setOnClickListener(new NewShareEntrustCodeClickListener(this));
		ask3Layout.setOnClickListener(new CopyPriceClickListener(this));
		ask4Layout.setOnClickListener(new NewShareEntrustFillFirstListener(this));
		ask5Layout.setOnClickListener(new NewShareEntrustFillListener(this));
		LinearLayout layoutLimitUp = (LinearLayout) findViewById(R.id.layout_limit_up);
		LinearLayout layoutLimitDown = (LinearLayout) findViewById(R.id.layout_limit_down);
		LinearLayout layoutTradeUnit = (LinearLayout) findViewById(R.id.layout_trade_unit);
		LinearLayout layoutCurrentPrice = (LinearLayout) findViewById(R.id.layout_open_price);
		layoutLimitUp.setOnClickListener(new NewShareEntrustCopyListener3(this));
		layoutLimitDown.setOnClickListener(new NewShareEntrustCopyListener(this));
		layoutTradeUnit.setOnClickListener(new NewShareEntrustPriceListener(this));
		layoutCurrentPrice.setOnClickListener(new NewShareEntrustFillThirdListener(this));
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void handleMenuItem(int itemId) {
	}

	/**
	 * Sends a request with function 11102 for stockCode, with field 1003 set to "0", but only when
	 * stockCode is not null. It clears queriedStockCode first, so the value from an earlier reply
	 * is not reused. onResponse fills the quote panel when a reply carries function id 11103.
	 */
	public void initPopup() {
		if (stockCode != null) {
			queriedStockCode = null;
			lastRequestType = 11102;
			TradeResponse request = TradeHelper.createParams("11102").put("1003", "0").put("1036", stockCode);
			TradePacket[] tradePackets = new TradePacket[1];
			tradePackets[0] = new TradePacket(request.toBytes());
			sendRequestConditional(false, new RequestPacket(tradePackets, 21000, pageId), 2);
		}
	}

	/**
	 * Sends function 12124 with the selected account's columns 0 and 1, the code, and a price: the
	 * typed price if any, otherwise latestPrice. The reply lands in the 12124/12125 branch of
	 * onResponse, which sets infoText and volumeText; both are blanked here first so stale values
	 * do not remain while waiting.
	 */
	public void queryStockQuote() {
		if (stockCode != null) {
			lastRequestType = 11110;
			selectedStockInfo = getSelectedStock();
			infoText.setText("");
			volumeText.setText("");
			// This local shadows the lastPrice field, so the field PriceWatcher compares is not
			// touched here.
			String lastPrice = latestPrice;
			if (priceEdit.getText().toString().length() > 0) {
				lastPrice = priceEdit.getText().toString();
			}
			TradeResponse request = TradeHelper.createParams("12124").put("1026", "43").put("1021", selectedStockInfo[0]).put("1019", selectedStockInfo[1]).put("1036", stockCode).put("1041", lastPrice);
			TradePacket[] packets = {new TradePacket(request.toBytes())};
			sendRequestConditional(false, new RequestPacket(packets, 21000, pageId), 3);
		}
	}

	/**
	 * Sends the order as function 12512 when TradeLogin.loginType is 1 and as 12508 otherwise,
	 * using selectedStockInfo as last set by showConfirmDialog or queryStockQuote. The local
	 * stockCode shadows the field and is read from the code box.
	 */
	public void submitOrder() {
		lastRequestType = 11116;
		String stockCode = codeEdit.getText().toString();
		String stockPrice = priceEdit.getText().toString();
		String quantity = quantityEdit.getText().toString();
		TradeResponse request = TradeHelper.createParams(1 == TradeLogin.loginType ? "12512" : "12508").put("1021", selectedStockInfo[0]).put("1019", selectedStockInfo[1]).put("1036", stockCode).put("1041", stockPrice).put("1040", quantity);
		// The sent values are saved before clearOrderFields runs below, because that call empties
		// the inputs they came from.
		lastOrderFields = null;
		lastOrderFields = new String[3];
		lastOrderFields[0] = stockCode;
		lastOrderFields[1] = stockPrice;
		lastOrderFields[2] = quantity;
		TradePacket[] packets = {new TradePacket(request.toBytes())};
		sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 4);
		// The form is cleared right after sending, so the result reply arrives with empty inputs;
		// the 12508-family branch clears them again anyway.
		clearOrderFields();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			launchScreen(SearchStockScreen.class);
		}
		// While an order request (11116) is still pending, back shows the retry dialog and returns
		// without calling super, so the base back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK && lastRequestType == 11116) {
			showRetryDialog("委托请求已发送，请查询当日委托，确认是否成功提交", true);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Refreshes selectedStockInfo from the spinner and lists the account's column 1 as the
	 * shareholder code, along with the code, name, price and quantity. The two buttons get
	 * NewShareEntrustDialogListener and NewShareEntrustDialogListener2.
	 */
	final void showConfirmDialog() {
		selectedStockInfo = getSelectedStock();
		String msg = "股东代码:" + selectedStockInfo[1] + "\n";
		msg += "申购代码:" + codeEdit.getText().toString() + "\n";
		msg += "代码名称:" + nameText.getText().toString() + "\n";
		msg += "申购价格:" + priceEdit.getText().toString() + "\n";
		msg += "申购数量:" + quantityEdit.getText().toString() + "\n";
		new AlertDialog.Builder(this).setTitle("是否确认申购？").setMessage(msg).setPositiveButton(R.string.confirm, new NewShareEntrustDialogListener(this)).setNegativeButton(R.string.cancel, new NewShareEntrustDialogListener2(this)).show();
	}

	/**
	 * Empties every input and quote field, and also resets currentPrice, lastPrice and stockCode.
	 * Resetting both prices to "" makes them equal, so PriceWatcher will not report a change from
	 * the old values.
	 */
	final void clearOrderFields() {
		infoText.setText("");
		codeEdit.setText("");
		nameText.setText("");
		priceEdit.setText("");
		quantityEdit.setText("");
		volumeText.setText("");
		bidPriceText.setText("");
		askPriceText.setText("");
		highPriceText.setText("");
		lowPriceText.setText("");
		openPriceText.setText("");
		preClosePriceText.setText("");
		sellLevel2Text.setText("");
		sellLevel3Text.setText("");
		sellLevel4Text.setText("");
		sellLevel5Text.setText("");
		buyLevel2Text.setText("");
		buyLevel3Text.setText("");
		buyLevel4Text.setText("");
		buyLevel5Text.setText("");
		limitUpText.setText("");
		limitDownText.setText("");
		tradeUnitText.setText("");
		issuePriceText.setText("");
		issueCountText.setText("");
		maxBuyText.setText("");
		maxSellText.setText("");
		marketValueText.setText("");
		floatValueText.setText("");
		ratioText.setText("");
		currentPrice = "";
		lastPrice = "";
		stockCode = null;
	}

	/**
	 * Same as clearOrderFields, except that codeEdit, currentPrice and lastPrice are kept; only
	 * stockCode is set to null.
	 */
	final void clearInputs() {
		infoText.setText("");
		stockCode = null;
		nameText.setText("");
		priceEdit.setText("");
		quantityEdit.setText("");
		volumeText.setText("");
		bidPriceText.setText("");
		askPriceText.setText("");
		highPriceText.setText("");
		lowPriceText.setText("");
		openPriceText.setText("");
		preClosePriceText.setText("");
		sellLevel2Text.setText("");
		sellLevel3Text.setText("");
		sellLevel4Text.setText("");
		sellLevel5Text.setText("");
		buyLevel2Text.setText("");
		buyLevel3Text.setText("");
		buyLevel4Text.setText("");
		buyLevel5Text.setText("");
		limitUpText.setText("");
		limitDownText.setText("");
		tradeUnitText.setText("");
		issuePriceText.setText("");
		issueCountText.setText("");
		maxBuyText.setText("");
		maxSellText.setText("");
		marketValueText.setText("");
		floatValueText.setText("");
		ratioText.setText("");
	}

	/**
	 * Returns the nameCodeTable row at the spinner's selected id. If the table is empty, it
	 * returns three empty strings so callers can still read indexes 0 to 2.
	 */
	final String[] getSelectedStock() {
		int selectedId = (int) stockSpinner.getSelectedItemId();
		if (TradeHelper.nameCodeTable.length == 0) {
			return new String[]{"", "", ""};
		}
		return TradeHelper.nameCodeTable[selectedId];
	}

	/**
	 * A reply with no packets counts as a failure: with ack code 4 the user is told to check
	 * today's orders, since an order may have gone through. Otherwise only the first packet is
	 * read.
	 */
	@Override
	public void onResponse(Response baseResponse) {
		// Resetting first means a late back key no longer shows the pending-order dialog once any
		// reply is in.
		lastRequestType = -1;
		TradePacket[] packets = baseResponse.getItems();
		if (packets == null) {
			if (baseResponse.getAckCode() == 4) {
				showInfoDialog("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
			}
		} else {
			byte[] data = packets[0].getData();
			// The raw decoded text is kept because field 3801 is looked up in it with findValue,
			// not through the row accessors.
			String dataStr = PacketBuffer.decodeString(data);
			TradeResponse response = TradeResponse.parse(packets[0].getData());
			int functionId = Integer.parseInt(response.getFunctionId());
			switch (functionId) {
				case 11103:
					// A failed reply only blanks the name; if it still has rows, the panel below
					// is filled from them.
					if (!response.isSuccess()) {
						nameText.setText("");
					}
					if (response.getRowCount() != 0) {
						String validFlag = response.getString(0, "2284");
						// A missing 2284 flag is allowed; any present value other than "1" rejects
						// the code and clears the whole form.
						if (validFlag != null && !validFlag.equals("1")) {
							showInfoDialog("       申购代码无效！");
							clearOrderFields();
							return;
						}
						String queried = response.getString(0, "1021");
						queriedStockCode = queried;
						int tableLen = TradeHelper.nameCodeTable.length;
						boolean found = false;
						// prefer the matching account flagged "1"
						for (int i = 0; i < tableLen; i++) {
							if (TradeHelper.nameCodeTable[i][0].equals(queried)) {
								String tableValidFlag = TradeHelper.nameCodeTable[i][2];
								if (tableValidFlag != null && tableValidFlag.equals("1")) {
									stockSpinner.setSelection(i);
									found = true;
									break;
								}
								stockSpinner.setSelection(i);
							}
						}
						if (!found) {
							for (int i = 0; i < tableLen; i++) {
								if (TradeHelper.nameCodeTable[i][0].equals(queried)) {
									stockSpinner.setSelection(i);
									break;
								}
							}
						}
						// A non-empty initialName overrides the choice above with the first row
						// whose column 1 equals it.
						if (initialName != null && !initialName.equals("")) {
							for (int i = 0; i < TradeHelper.nameCodeTable.length; i++) {
								if (initialName.equals(TradeHelper.nameCodeTable[i][1])) {
									stockSpinner.setSelection(i);
									break;
								}
							}
						}
						stockTypeCode = response.getString(0, "1021");
						// A missing or non-numeric 3801 falls back to 2 decimals; for example, "3"
						// makes every price below keep 3 decimals.
						String precisionStr = response.findValue(dataStr, "3801");
						int precision;
						if (precisionStr != null) {
							try {
								precision = Integer.parseInt(precisionStr);
							} catch (Exception e) {
								precision = 2;
							}
						} else {
							precision = 2;
						}
						priceDecimals = precision;
						// The bid and ask are truncated to the precision and then stripped of
						// trailing zeros. Their comparison gives priceColor, and each level below
						// is coloured against the ask price.
						String priceBuyStr = TradeHelper.truncateDecimal(response.getString(0, "1181"), precision);
						String priceSellStr = TradeHelper.truncateDecimal(response.getString(0, "1178"), precision);
						String priceBuy = TradeHelper.stripTrailingZeros(priceBuyStr);
						String priceSell = TradeHelper.stripTrailingZeros(priceSellStr);
						priceColor = PriceFormat.getColor(priceBuy, priceSell);
						// This becomes the fallback price for queryStockQuote.
						latestPrice = priceBuy;
						nameText.setText(response.getString(0, "1037"));
						bidPriceText.setText(priceBuy);
						bidPriceText.setTextColor(priceColor);
						askPriceText.setText(priceSell);
						askPriceText.setTextColor(priceColor);
						String highVal = TradeHelper.truncateDecimal(response.getString(0, "1172"), precision);
						priceColor = PriceFormat.getColor(highVal, priceSell);
						highPriceText.setText(highVal);
						highPriceText.setTextColor(priceColor);
						String lowVal = TradeHelper.truncateDecimal(response.getString(0, "1173"), precision);
						priceColor = PriceFormat.getColor(lowVal, priceSell);
						lowPriceText.setText(lowVal);
						lowPriceText.setTextColor(priceColor);
						String openVal = TradeHelper.truncateDecimal(response.getString(0, "1156"), precision);
						openPriceText.setText(openVal);
						openPriceText.setTextColor(PriceFormat.getColor(openVal, priceSell));
						String preCloseVal = TradeHelper.truncateDecimal(response.getString(0, "1167"), precision);
						preClosePriceText.setText(preCloseVal);
						preClosePriceText.setTextColor(PriceFormat.getColor(preCloseVal, priceSell));
						String bid2 = TradeHelper.truncateDecimal(response.getString(0, "1157"), precision);
						sellLevel2Text.setText(bid2);
						sellLevel2Text.setTextColor(PriceFormat.getColor(bid2, priceSell));
						String bid3 = TradeHelper.truncateDecimal(response.getString(0, "1168"), precision);
						sellLevel3Text.setText(bid3);
						sellLevel3Text.setTextColor(PriceFormat.getColor(bid3, priceSell));
						String bid4 = TradeHelper.truncateDecimal(response.getString(0, "1158"), precision);
						sellLevel4Text.setText(bid4);
						sellLevel4Text.setTextColor(PriceFormat.getColor(bid4, priceSell));
						String bid5 = TradeHelper.truncateDecimal(response.getString(0, "1169"), precision);
						sellLevel5Text.setText(bid5);
						sellLevel5Text.setTextColor(PriceFormat.getColor(bid5, priceSell));
						String ask2 = TradeHelper.truncateDecimal(response.getString(0, "1160"), precision);
						buyLevel2Text.setText(ask2);
						buyLevel2Text.setTextColor(PriceFormat.getColor(ask2, priceSell));
						String ask3 = TradeHelper.truncateDecimal(response.getString(0, "1170"), precision);
						buyLevel3Text.setText(ask3);
						buyLevel3Text.setTextColor(PriceFormat.getColor(ask3, priceSell));
						String ask4 = TradeHelper.truncateDecimal(response.getString(0, "1161"), precision);
						buyLevel4Text.setText(ask4);
						buyLevel4Text.setTextColor(PriceFormat.getColor(ask4, priceSell));
						String ask5 = TradeHelper.truncateDecimal(response.getString(0, "1171"), precision);
						buyLevel5Text.setText(ask5);
						buyLevel5Text.setTextColor(PriceFormat.getColor(ask5, priceSell));
						// The subscription detail fields are shown as sent, without truncation,
						// and always drawn in white.
						limitUpText.setText(response.getString(0, "1151"));
						limitDownText.setText(response.getString(0, "1152"));
						tradeUnitText.setText(response.getString(0, "1153"));
						issuePriceText.setText(response.getString(0, "1154"));
						issueCountText.setText(response.getString(0, "1155"));
						maxBuyText.setText(response.getString(0, "1162"));
						maxSellText.setText(response.getString(0, "1163"));
						marketValueText.setText(response.getString(0, "1164"));
						floatValueText.setText(response.getString(0, "1165"));
						ratioText.setText(response.getString(0, "1166"));
						limitUpText.setTextColor(Color.WHITE);
						limitDownText.setTextColor(Color.WHITE);
						tradeUnitText.setTextColor(Color.WHITE);
						issuePriceText.setTextColor(Color.WHITE);
						issueCountText.setTextColor(Color.WHITE);
						maxBuyText.setTextColor(Color.WHITE);
						maxSellText.setTextColor(Color.WHITE);
						marketValueText.setTextColor(Color.WHITE);
						floatValueText.setTextColor(Color.WHITE);
						ratioText.setTextColor(Color.WHITE);
						// Fills the price only once per screen, when the user has not set one. For
						// example, with an empty priceFilled state and a zero count, choosePrice
						// picks from open, previous close, bid and ask using directionLabel, and
						// the count then blocks later replies. This setText also goes through the
						// price text watcher added in setupViews.
						if (!priceFilled && autoFillCount == 0) {
							String open = TradeHelper.truncateDecimal(response.getString(0, "1156"), precision);
							String prevClose = TradeHelper.truncateDecimal(response.getString(0, "1167"), precision);
							String autoPrice = TradeHelper.choosePrice(directionLabel, open, prevClose, priceBuy, priceSell);
							priceEdit.setText(autoPrice);
							autoFillCount++;
						}
						return;
					}
					break;
				case 12124:
				case 12125:
					// An empty reply blanks both lines instead of leaving the previous code's
					// values.
					if (response.getRowCount() == 0) {
						volumeText.setText("");
						infoText.setText("");
						return;
					}
					String entrustInfo = response.getString(0, "1568");
					if (entrustInfo != null) {
						infoText.setText(entrustInfo);
					} else {
						infoText.setText("");
					}
					String volumeStr = response.getString(0, "1462");
					if (volumeStr != null) {
						// The volume from 1462 is shown with the " 股" unit; if it is missing, the
						// line is blanked.
						volumeText.setText(volumeStr + " 股");
						return;
					}
					volumeText.setText("");
					break;
				case 12508:
				case 12509:
				case 12512:
				case 12513:
					// The form is cleared whatever the outcome. Success shows the contract number
					// from field 1042, and failure shows the server message.
					clearOrderFields();
					if (response.isSuccess()) {
						showInfoDialog("　　委托请求提交成功。合同号为：" + response.getString(0, "1042"));
					} else {
						showInfoDialog(response.getMessage());
					}
				default:
					return;
			}
		}
	}

	@Override
	public void onError(Exception e) {
		// Chooses the message from the request in flight: quote requests (11102, 11110) report a
		// network break, and an order (11116) asks the user to check today's orders, since it may
		// have been accepted.
		switch (lastRequestType) {
			case 11102:
			case 11110:
				showMessageOnUi("网络中断，请设置网络连接");
				break;
			case 11116:
				showMessageOnUi("请求超时，请查询当日委托，确认是否成功提交 ");
				break;
		}
		lastRequestType = -1;
	}

	private void showMessageOnUi(String msg) {
		// Goes through runOnUiThread, so the text is shown on the UI thread whichever thread calls
		// onError.
		runOnUiThread(new NewShareEntrustTask(this, msg));
	}

	/**
	 * Polls every 500 ms until destroyed is set. It only sets flags and copies currentPrice into
	 * lastPrice; initData acts on those flags.
	 */
	class PriceWatcher extends Thread {

		/**
		 * Incremented after each sleep; initData resets it to 0 after handling a price change.
		 */
		public int ticks = 0;

		public boolean watching = false;

		public boolean priceChanged = false;

		public int cycles = 0;

		public boolean needsQuery = false;

		@Override
		public void run() {
			while (!destroyed) {
				// The check fires only when ticks is exactly 4. Starting from ticks 0, that is
				// after four sleeps, about 2 seconds; once ticks has passed 4, no change is
				// reported until ticks is reset.
				if (watching && ticks == 4 && !currentPrice.equals(lastPrice)) {
					priceChanged = true;
					lastPrice = currentPrice;
				}
				if (cycles == 10) {
				}
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					Log.e("EntrustNew", e.toString());
				}
				ticks++;
				cycles++;
			}
		}
	}
	/**
	 * Reacts to the watcher's flags in a fixed order: a pending refresh, then a detected price
	 * change, then a code lookup. The lookup runs only when the code box holds exactly 6
	 * characters, and its flag stays set until that holds.
	 */
	@Override
	public void initData() {
		if (priceWatcher != null && pendingRefresh) {
			queryStockQuote();
			pendingRefresh = false;
		}
		if (priceWatcher != null && priceWatcher.priceChanged) {
			queryStockQuote();
			// Clearing watching stops further checks until it is set again, and ticks restarts the
			// count toward 4.
			priceWatcher.ticks = 0;
			priceWatcher.watching = false;
			priceWatcher.priceChanged = false;
		}
		if (priceWatcher != null && priceWatcher.needsQuery) {
			if (codeEdit.getText().toString().length() == 6) {
				initPopup();
				priceWatcher.cycles = 0;
				priceWatcher.needsQuery = false;
			}
		}
	}

	/**
	 * 释放资源
	 */
	@Override
	public void releaseResources() {
		// The watcher thread stops at its next loop check, after at most one 500 ms sleep; nulling
		// the field makes initData skip all three checks.
		destroyed = true;
		priceWatcher = null;
		System.gc();
	}

	/**
	 * Type 0 means code, price and quantity are all required, 1 means the code must have 6 digits,
	 * and 3 means data is loading. Any other value, including 2, shows the order-submitting
	 * message.
	 */
	public void showValidationToast(int type) {
		if (type == 0) {
			Toast toast = Toast.makeText(NewShareEntrust.this, "　　申购代码、价格、数量都必须填写。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (type == 1) {
			Toast toast = Toast.makeText(NewShareEntrust.this, "　　申购代码须为完整 6 位。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (type == 3) {
			Toast toast = Toast.makeText(NewShareEntrust.this, "　　正在获取数据中，请稍候……", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Toast toast = Toast.makeText(NewShareEntrust.this, "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

}
