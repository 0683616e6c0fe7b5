/*
 * Runs one trading order screen, set up by a screenId extra from 0 to 5: ids 0, 2 and 4 buy and
 * the others sell, and ids 4 and 5 use a confirm layout with extra seat and order-number fields.
 * When a code is known, initPopup sends request 11102. Its reply (ack code 2) fills the limit and
 * price fields, picks an account row in the spinner and a default price, and sets needsRefresh so
 * that initData then calls submitOrder to fetch the available quantity (ack code 3).
 * submitTransfer sends the order as 12072 (ack code 4), whose reply shows the contract number or
 * the error. pendingRequest2 holds the last request code so onError and onKeyDown can react to it,
 * and onResponse resets it to -1.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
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
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.widget.CustomTitle;

public class ThreeEntrust extends WindowsManager {
	// ------控件----------
	private CustomTitle titleBar;
	/**
	 * Limit-price labels and the stock name, filled from the 11102 reply; they are
	 * package-visible, so listener classes in this package can reach them.
	 */
	TextView upperLimitText, lowerLimitText, stockNameText;
	/**
	 * Show fields 1156 and 1167 of the 11102 reply, coloured red and green; a field is blanked
	 * when its value is not positive.
	 */
	private TextView highPriceText, lowPriceText;
	/**
	 * On screens 4 and 5, extraInput holds the seat (sent as 1059) and amountInput shows the
	 * available quantity. On the other screens extraInput shows the available quantity and
	 * amountInput is hidden.
	 */
	EditText codeInput, priceInput, quantityInput, amountInput, extraInput;
	/**
	 * Rows mirror TradeHelper.nameCodeTable one to one, so the selected item id is used directly
	 * as a row index into that table.
	 */
	private Spinner stockSpinner;
	/**
	 * Exists only in the confirm layout of screens 4 and 5; it stays null elsewhere, which is why
	 * clearInputs checks it.
	 */
	private EditText transferInput;
	// ------传进来的变量-----
	private int screenId; // 界面编号
	/**
	 * Intent extra "scode"; when present, setupViews puts it in the code box and queries it at
	 * once.
	 */
	private String initialCode; // 默认的商品代码
	/**
	 * Intent extra "saccount"; a non-empty value overrides the market-based spinner choice in the
	 * 11102 reply.
	 */
	private String initialAccount;
	/**
	 * Prefilled into extraInput on screens 4 and 5 and sent there as field 1059.
	 */
	private String seat; // 投资席位
	/**
	 * When not null, it replaces the computed default price after an 11102 reply.
	 */
	private String initialPrice; // 委托价格
	/**
	 * Prefilled into transferInput on screens 4 and 5 and sent as field 1347.
	 */
	private String orderNo; // 委托序号
	// -------动态变量-------
	private int textColor = Color.WHITE; // 数字的显示颜色
	/**
	 * Set from the 11102 reply and sent as 1041 by submitOrder on buy screens; submitTransfer uses
	 * the typed price instead.
	 */
	private String price = ""; // 默认委托价格，已格式化
	/**
	 * Code sent by initPopup, submitOrder and submitOrderWithNote; in this class it is set only
	 * from initialCode.
	 */
	String stockCode = "";
	//最后一个请求包号
	private int pendingRequest2 =-1;
	//交易部分的客户资料
	String holderId;
	// ------标志位------
	boolean busy = false;
	/**
	 * When true, an 11102 reply still updates price but leaves the text in priceInput alone, so a
	 * price the user typed is kept.
	 */
	boolean priceEdited = false;
	/**
	 * Set by each 11102 reply that has rows and consumed by initData, so the quantity query
	 * follows each stock lookup once.
	 */
	private boolean needsRefresh = false;
	// 当前选中的市场代码和账户
	private  String[] selectedStockPair;
	// --------------------委托方向名数组----------------------
	private final String[] operationNames = new String[] { "意向买入", "意向卖出", "定价买入",
			"定价卖出", "成交确认买入", "成交确认卖出" };

	/**
	 * 清除所有编辑框以及显示框的内容
	 */
	private void clearInputs() {
		// Empties every input and display on both layouts; it runs right after sending 12072 and
		// again when its reply arrives.
		codeInput.setText("");
		priceInput.setText("");
		quantityInput.setText("");
		amountInput.setText("");
		extraInput.setText("");
		upperLimitText.setText("");
		lowerLimitText.setText("");
		highPriceText.setText("");
		lowPriceText.setText("");
		if (transferInput != null)
			transferInput.setText("");
	}

	/**
	 * 显示确认提交框
	 */
	final void showConfirmDialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		// Buy screens are 0, 2 and 4; any other id gets the sell wording.
		String title = (screenId == 0 || screenId == 2 || screenId == 4) ? "您确认买入吗？"
				: "您确认卖出吗？";
		build.setTitle(title);
		build.setPositiveButton(ResourceIds.ViewIds.confirm,
				new ThreeEntrustDialogListener(this));
		build.setNegativeButton(ResourceIds.ViewIds.cancel,
				new ThreeEntrustDialogListener2(this));
		build.show();
	}

	/**
	 * 获取当前选中项的市场代码和账户信息
	 * 
	 * @return
	 */
	private String[] getSelectedStockPair() {
		// The selected item id is taken as the table row, which holds because the adapter was
		// built from the same table in the same order.
		int spinnerIndex = (int) stockSpinner.getSelectedItemId();
		// With an empty table both market and account are sent as empty strings instead of
		// indexing into a missing row.
		String[] selectedStockPair = TradeHelper.nameCodeTable.length == 0 ? new String[] { "", "" }
				: TradeHelper.nameCodeTable[spinnerIndex];
		return selectedStockPair;
	}

	/**
	 * 在UI消息队列显示信息
	 */
	private void showMessageOnUi(final String msg) {
		// Goes through runOnUiThread, so the message can be raised from onError even when that
		// runs off the UI thread.
		runOnUiThread(new ThreeEntrustPostTask(this, msg));
	}

	/**
	 * 更新界面标题
	 * 
	 * @param index
	 */
	private void updateTitle(int index) {
		// Index is the screenId, so 0 to 5 map to the six operation names; any other value leaves
		// the title unchanged.
		if (index >= 0 && index < operationNames.length) {
			titleBar.setTitle(operationNames[index]);
		}
	}

	// ---------------------查询股票信息---------api号11102----------
	public void initPopup() {
		// 最后一个发送的请求包号
		pendingRequest2 = 11102;
		// Stock lookup: field 1003 is sent as "0" and 1036 carries the current stockCode.
		TradeResponse outgoingPacket =TradeHelper
				.createParams("11102")
				.put("1003", "0") 
				.put("1036", stockCode);
		TradePacket[] packet = {
				new TradePacket(
						outgoingPacket.toBytes()) };
		RequestPacket request = new RequestPacket(
				packet, 21000, pageId);
		// Ack code 2 sends the reply to the stock-info branch of onResponse.
		sendRequestWithProgress(request, 2);
	}

	// ---------------------卖出界面用11146，买入界面用11110----------------------
	public void submitOrder() {
		// 添加最后发送包号
		pendingRequest2 = 11110;
		selectedStockPair = getSelectedStockPair();

		// Sell screens (1, 3, 5) send 11146 without market, holder or price; buy screens send
		// 11110 with all of them. Field 1026 is screenId + 64, so screen 3 sends "67".
		// pendingRequest2 is 11110 in both cases, so onError handles an 11146 failure the same
		// way.
		TradeResponse outPack = screenId != 0 && screenId != 2 && screenId != 4
				? TradeHelper
						.createParams("11146")
						.put("1026", String.valueOf(screenId + 64))
						.put("1019", selectedStockPair[1])
						.put("1036", stockCode)
						.put("1206", "0")
						.put("1277", "1")
				: TradeHelper
						.createParams("11110")
						.put("1026", String.valueOf(screenId + 64))
						.put("1021", selectedStockPair[0])
						.put("1019", selectedStockPair[1])
						.put("1003", holderId == null ? "0" : holderId)
						.put("1036", stockCode)
						.put("1041", price)
						.put("1078", "0")
						.put("1247", "0");
		TradePacket[] requestItems = {new TradePacket(
										outPack.toBytes()) };
		RequestPacket request = new RequestPacket(requestItems, 21000, pageId);
		// Ack code 3 sends the reply to the available-quantity branch, which writes the result
		// into amountInput or extraInput depending on the layout.
		sendRequestWithProgress(request, 3);
	}

	// ---------------------提交委托(12072)----------------------
	public void submitTransfer() {
		// Recording 12072 makes onKeyDown block the back key and makes onError show the
		// transfer-timeout text until a reply arrives.
		pendingRequest2 = 12072;
		selectedStockPair = getSelectedStockPair();
		// These locals shadow the fields of the same names, so the order uses exactly what is
		// typed now, not the values from the last 11102 reply.
		String stockCode = codeInput.getText().toString();
		String price = priceInput.getText().toString();
		String quantity = quantityInput.getText().toString();

		/*
		 * 发送的交易代码是 12072，screenId 为 4、5 时额外上送 1059 和 1347 的内容
		 */
		TradeResponse body;
		// Only screens 4 and 5 have the seat and order-number boxes; the other screens send 1059
		// and 1347 empty, and transferInput would be null there.
		if (screenId == 4 || screenId == 5) {
			body = TradeHelper
						.createParams("12072")
						.put("1026", String.valueOf(screenId + 64))
						.put("1021", selectedStockPair[0])
						.put("1019", selectedStockPair[1])
						.put("1036", stockCode)
						.put("1041", price)
						.put("1040", quantity)
						.put("1059", extraInput.getText().toString())
						.put("1347", transferInput.getText().toString());
		} else {
			body = TradeHelper
						.createParams("12072")
						.put("1026", String.valueOf(screenId + 64))
						.put("1021", selectedStockPair[0])
						.put("1019", selectedStockPair[1])
						.put("1036", stockCode)
						.put("1041", price)
						.put("1040", quantity)
						.put("1059", "")
						.put("1347", "");
		}
		TradePacket[] packet = {new TradePacket(
										body.toBytes()) };
		RequestPacket request = new RequestPacket(packet, 21000, pageId);
		sendRequestWithProgress(request, 4);
		// Inputs are cleared right after sending, before any reply, so a second tap cannot resend
		// the same order text.
		clearInputs();
	}

	// 初始化交易界面控件
	@Override
	public void setupViews() {
		// 获取传递过来的参数值
		Bundle extras = this.getIntent().getExtras();
		// getExtras() is used without a null check, so the screen must be started with an extras
		// bundle.
		screenId = extras.getInt("screenId");
		initialCode = extras.getString("scode");
		initialAccount = extras.getString("saccount");
		seat = extras.getString("xiwei");
		initialPrice = extras.getString("price");
		orderNo = extras.getString("xuhao");
		//界面地址Id,由3140+screenId得到 
		pageId = 3140 + screenId;
		// The page id becomes 3140 + screenId (3140 to 3145) and goes with each request. Labels
		// use buy or sell wording chosen by the same even-id rule as showConfirmDialog.
		String title = (screenId == 0 || screenId == 2 || screenId == 4) ? "买入"
				: "卖出";
		String operation = (screenId == 0 || screenId == 2 || screenId == 4) ? "可买"
				: "可卖";
		// Screens 4 and 5 inflate the confirm layout and submit through
		// ThreeEntrustSubmitListener; the rest use the plain layout and
		// ThreeEntrustSubmitListener2.
		if (screenId == 4 || screenId == 5) {
			setContentView(ResourceIds.LayoutIds.three_entrust_confirm); 
			
			TextView price_lable = (TextView) findViewById(ResourceIds.StringIds.price_label);
			TextView quantity_lable = (TextView) findViewById(ResourceIds.StringIds.quantity_label);
			TextView operation_lable = (TextView) findViewById(ResourceIds.StringIds.confirm_available_label);
			price_lable.setText(title + "价格");
			quantity_lable.setText(title + "数量");
			operation_lable.setText(operation + "数量");
			
			String[] fundCompanies = new String[TradeHelper.nameCodeTable.length];
			int defaultPosition = 0;
			for (int i = 0; i < fundCompanies.length; i++) {
				// There is no break, so the last row whose market code is "2" becomes the default.
				// For codes ["1","2","2"] the result is index 2, and with no match it stays 0.
				if (TradeHelper.nameCodeTable[i][0].equals("2")) {
					defaultPosition = i;
				}
				// Column 1 of each row is the account shown in the spinner, and it is the value
				// that initialAccount is matched against later.
				fundCompanies[i] = TradeHelper.nameCodeTable[i][1];
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					fundCompanies);

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			stockSpinner = (Spinner) findViewById(ResourceIds.StringIds.account_spinner);
			stockSpinner.setAdapter(adapter);
			// 默认选中代码为"2"的一项
			stockSpinner.setSelection(defaultPosition);
			stockSpinner.setFocusable(false);

			// 提交按钮的监听
			Button commitButton = (Button) findViewById(ResourceIds.StringIds.submit_button);
			commitButton.setOnClickListener(new ThreeEntrustSubmitListener(this));

			codeInput = (EditText) findViewById(ResourceIds.StringIds.code_input);
			priceInput = (EditText) findViewById(ResourceIds.StringIds.price_input);
			quantityInput = (EditText) findViewById(ResourceIds.StringIds.quantity_input);
			amountInput = (EditText) findViewById(ResourceIds.StringIds.amount_input);
			extraInput = (EditText) findViewById(ResourceIds.StringIds.extra_input);
			transferInput = (EditText) findViewById(ResourceIds.StringIds.transfer_input);
			upperLimitText = (TextView) findViewById(ResourceIds.StringIds.upper_limit);
			lowerLimitText = (TextView) findViewById(ResourceIds.StringIds.lower_limit);
			highPriceText = (TextView) findViewById(ResourceIds.StringIds.high_price);
			lowPriceText = (TextView) findViewById(ResourceIds.StringIds.low_price);
			stockNameText = (TextView) findViewById(ResourceIds.StringIds.stock_name);
			
			// Code entry is capped at six characters, the full length the hint toast asks for.
			codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			// Seat and order number are prefilled only here; submitTransfer later reads them back
			// from these boxes.
			extraInput.setText(seat);
			transferInput.setText(orderNo);
			amountInput.setFocusable(false);
			upperLimitText.setFocusable(false);
			lowerLimitText.setFocusable(false);
			
			// 如果外界指定了股票代码，则自动加载
			if (initialCode != null) {
				// The query fires before the text watcher is attached, so setting the initial code
				// here does not also trigger the watcher.
				codeInput.setText(initialCode);
				stockCode = initialCode;
				// 查询股票信息
				initPopup();
			}
			// 代码发生改变时的监听
			codeInput.addTextChangedListener(new ThreeEntrustTextWatcher(this));
		}
		// 普通的界面
		else {
			setContentView(ResourceIds.LayoutIds.three_entrust); // 布局文件id

			TextView price_lable = (TextView) findViewById(ResourceIds.StringIds.price_label);
			TextView quantity_lable = (TextView) findViewById(ResourceIds.StringIds.quantity_label);
			TextView operation_lable = (TextView) findViewById(ResourceIds.StringIds.available_label);
			stockNameText = (TextView) findViewById(ResourceIds.StringIds.stock_name);
			price_lable.setText(title + "价格");
			quantity_lable.setText(title + "数量");
			operation_lable.setText(operation + "数量");

			// 将账户名称放入一个字符串型数组里
			String[] fundCompanies = new String[TradeHelper.nameCodeTable.length];
			int defaultPosition = 0;
			for (int i = 0; i < fundCompanies.length; i++) {
				if (TradeHelper.nameCodeTable[i][0].equals("2")) {
					defaultPosition = i;
				}
				fundCompanies[i] = TradeHelper.nameCodeTable[i][1];
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					fundCompanies);

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			stockSpinner = (Spinner) findViewById(ResourceIds.StringIds.account_spinner);
			stockSpinner.setAdapter(adapter);
			// 默认选中代码为"2"的一项
			stockSpinner.setSelection(defaultPosition);
			stockSpinner.setFocusable(false);

			// 为提交按钮增加一个监听
			Button commitButton = (Button) findViewById(ResourceIds.StringIds.submit_button);
			commitButton.setOnClickListener(new ThreeEntrustSubmitListener2(this));

			codeInput = (EditText) findViewById(ResourceIds.StringIds.code_input);
			priceInput = (EditText) findViewById(ResourceIds.StringIds.price_input);
			quantityInput = (EditText) findViewById(ResourceIds.StringIds.quantity_input);
			amountInput = (EditText) findViewById(ResourceIds.StringIds.amount_input);
			extraInput = (EditText) findViewById(ResourceIds.StringIds.extra_input);
			upperLimitText = (TextView) findViewById(ResourceIds.StringIds.upper_limit);
			lowerLimitText = (TextView) findViewById(ResourceIds.StringIds.lower_limit);
			highPriceText = (TextView) findViewById(ResourceIds.StringIds.high_price);
			lowPriceText = (TextView) findViewById(ResourceIds.StringIds.low_price);

			codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			amountInput.setFocusable(false);
			// On this layout extraInput is read-only because it only displays the available
			// quantity from an ack-3 reply.
			extraInput.setFocusable(false);
			upperLimitText.setFocusable(false);
			lowerLimitText.setFocusable(false);
			// Hidden, but the 11102 reply still writes a truncated price into it.
			amountInput.setVisibility(View.GONE);

			if (initialCode != null) {
				codeInput.setText(initialCode);
				stockCode = initialCode;
				initPopup();
			}
			// 代码发生改变时的监听
			codeInput.addTextChangedListener(new ThreeEntrustTextWatcher2(this));
			// 当价格编辑框的焦点发生改变的时候
			priceInput.setOnFocusChangeListener(new QuantityFocusChangeListener(
					this));
			// Both price listeners get this screen and may change priceEdited or trigger queries;
			// their effects are defined in their own classes.
			priceInput.addTextChangedListener(new PriceTextWatcher(this));
		}
		titleBar = (CustomTitle) findViewById(ResourceIds.StringIds.title_bar);
		updateTitle(screenId);
	}

	// 处理菜单事件，此处空实现
	@Override
	public void handleMenuItem(int item) {
	}

	// 创建菜单，此处空实现
	@Override
	public void buildMenu(Menu menu) {
	}

	// 处理服务器返回的数据
	@Override
	public void onResponse(Response response) {
		// 请求结束，包号置为-1
		pendingRequest2 =-1;
		// pendingRequest2 is already -1 here, so a late back press no longer counts as an order in
		// flight.
		TradePacket[] packets = response.getItems();
		if (packets == null) {
			// With no packets, only a failed order submission (ack code 4) is reported; empty
			// replies to lookups and quantity queries are ignored.
			if (response.getAckCode() == 4) {
				showInfoDialog("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
			}
		} else {
			// 获取0号包的数据
			TradeResponse result = TradeResponse.parse(packets[0].getData());
			
			// Both branches decode the same reply fields. They differ in account selection, which
			// box gets the quantity, and whether amountInput gets a price.
			if (screenId == 4 || screenId == 5) {
				// 股票信息查询(11102)的返回
				if (response.getAckCode() == 2) {
					// The error is shown, but a reply that still has rows is processed below
					// anyway.
					if (!result.isSuccess()) {
						// 显示错误信息
						showInfoDialog(result.getMessage());
					}
					int stockCount = result.getRowCount();
					if (stockCount != 0) {
						String marketCode = result.getString(0, "1021");
						int maxSize = TradeHelper.nameCodeTable.length;
						for (int i = 0; i < maxSize; i++) {
							// Every row with the reply's market code is selected in turn, and the
							// loop stops at the first whose column 2 is "1". If rows 0 and 2 match
							// and neither is flagged, row 2 ends up selected; if row 0 is flagged,
							// row 0 is kept.
							if (TradeHelper.nameCodeTable[i][0].equals(marketCode)) {
								
								String curLoginKind = TradeHelper.nameCodeTable[i][2];
								if(curLoginKind != null && curLoginKind.equals("1")) {
									// 优先选中标记为"1"的一项
									stockSpinner.setSelection(i);
									break;
								}
								
								stockSpinner.setSelection(i);
							}
						}


						// 如果调用方指定了账户，则定位到指定的账户
						if (initialAccount != null && !initialAccount.equals("")) {
							for (int i = 0; i < TradeHelper.nameCodeTable.length; i++) {
								if (initialAccount
										.equals(TradeHelper.nameCodeTable[i][1])) {
									stockSpinner.setSelection(i);
									break;
								}
							}
						}
						// 客户
						holderId = result.getString(0, "1003");
						// 涨停板价格
						String extra = result.getString(0, "1172");
						// Values that are missing or not positive show as blank rather than "0".
						if (extra != null && DrawUtil.parseDoubleSafe(extra) > 0) {
							upperLimitText.setText(extra);
						} else {
							upperLimitText.setText("");
						}
						upperLimitText.setTextColor(Color.RED);

						// 跌停板价格
						extra = result.getString(0, "1173");
						if (extra != null && DrawUtil.parseDoubleSafe(extra) > 0) {
							lowerLimitText.setText(extra);
						} else {
							lowerLimitText.setText("");
						}
						lowerLimitText.setTextColor(Color.GREEN);

						String highPrice = result.getString(0, "1156");
						if (highPrice != null && DrawUtil.parseDoubleSafe(highPrice) > 0) {
							highPriceText.setText(highPrice);
						} else {
							highPriceText.setText("");
						}
						highPriceText.setTextColor(Color.RED);

						String lowPrice = result.getString(0, "1167");
						if (lowPrice != null
								&& DrawUtil.parseDoubleSafe(lowPrice) > 0) {
							lowPriceText.setText(lowPrice);
						} else {
							lowPriceText.setText("");
						}
						lowPriceText.setTextColor(Color.GREEN);

						// 计算默认委托价格
						String defaultPriceExchange = result.getString(0, "1181");
						String defaultPriceDeal = result.getString(0, "1178");
						// Fields 1181 and 1178 are combined by formatPrice, spaces are stripped,
						// and the result is passed through formatPrice again with the stripped
						// 1178 value; this is the fallback price.
						String defaultPrice = TradeHelper.formatPrice(
								TradeHelper.removeSpaces(TradeHelper.formatPrice(defaultPriceExchange, defaultPriceDeal)),
								TradeHelper.removeSpaces(defaultPriceDeal));
						String orderPrice = highPrice;
						// Sell screens prefer field 1156 and buy screens prefer field 1167; either
						// falls back to defaultPrice when missing or not positive.
						if (screenId != 0 && screenId != 2 && screenId != 4) {
							if (orderPrice == null
									|| !(DrawUtil.parseDoubleSafe(orderPrice) > 0)) {
								orderPrice = defaultPrice;
							}
						} else if (lowPrice != null
								&& DrawUtil.parseDoubleSafe(lowPrice) > 0) {
							orderPrice = lowPrice;
						} else {
							orderPrice = defaultPrice;
						}
						textColor = Color.BLACK;
						// A caller-supplied price beats the computed one, and either is then
						// reformatted with the pattern "0.00".
						if (initialPrice != null) {
							price = initialPrice;
						} else {
							price = orderPrice;
						}
						// 格式化为两位小数
						price = DrawUtil.formatParsedNumber(price, "0.00");
						// 股票中文名称
						extra = result.getString(0, "1037");
						stockNameText.setText(extra);
						// Lets initData send the quantity query next; busy is cleared only when
						// the reply has at least one row.
						needsRefresh = true;
						// 如果没有改变过价格，那么就直接显示
						if (!priceEdited) {
							priceInput.setText(price);
						}
						busy = false;
					}
				} else if (response.getAckCode() == 3) {
					// 显示可买/可卖数量
					if (result.getRowCount() == 0) {
						// An empty quantity reply shows "0" instead of leaving the previous
						// stock's figure.
						amountInput.setText("0");
					} else {
						amountInput.setText(result.getString(0, "1061"));
					}
					busy = false;
				} else if (response.getAckCode() == 4) {
					//提交委托的响应
					clearInputs();
					if (result.isSuccess()) {
						// On success field 1042 of the first row is shown as the contract number.
						showRetryDialog("　　委托请求提交成功。合同号为："+ result.getString(0, "1042"), true);
					} else {
						// 提交失败原因
						showInfoDialog(result.getMessage());
					}
				}
			} else {
				// 股票信息查询(11102)的返回
				if (response.getAckCode() == 2) {
					if (!result.isSuccess()) {
						// 显示错误信息
						showInfoDialog(result.getMessage());
					}
					int stockCount = result.getRowCount();
					if (stockCount != 0) {
						String marketCode = result.getString(0, "1021");
						int maxSize = TradeHelper.nameCodeTable.length;
						// The spinner changes only when the current row's market differs from the
						// reply's; it then takes the first matching row. The maxSize check avoids
						// indexing an empty table.
						if (maxSize > 0
								&& !marketCode.equals(TradeHelper.nameCodeTable[(int) stockSpinner
										.getSelectedItemId()][0])) {
							for (int i = 0; i < maxSize; i++) {
								if (marketCode.equals(TradeHelper.nameCodeTable[i][0])) {
									stockSpinner.setSelection(i);
									break;
								}
							}
						}
						// 如果调用方指定了账户，则定位到指定的账户
						if (initialAccount != null && !initialAccount.equals("")) {
							for (int i = 0; i < TradeHelper.nameCodeTable.length; i++) {
								if (initialAccount
										.equals(TradeHelper.nameCodeTable[i][1])) {
									stockSpinner.setSelection(i);
									break;
								}
							}
						}
						// 客户
						holderId = result.getString(0, "1003");
						// 涨停板价格
						String extra = result.getString(0, "1172");
						if (extra != null && DrawUtil.parseDoubleSafe(extra) > 0) {
							upperLimitText.setText(extra);
						} else {
							upperLimitText.setText("");
						}
						upperLimitText.setTextColor(Color.RED);

						// 跌停板价格
						extra = result.getString(0, "1173");
						if (extra != null && DrawUtil.parseDoubleSafe(extra) > 0) {
							lowerLimitText.setText(extra);
						} else {
							lowerLimitText.setText("");
						}
						lowerLimitText.setTextColor(Color.GREEN);

						String highPrice = result.getString(0, "1156");
						if (highPrice != null && DrawUtil.parseDoubleSafe(highPrice) > 0) {
							highPriceText.setText(highPrice);
						} else {
							highPriceText.setText("");
						}

						highPriceText.setTextColor(Color.RED);

						String lowPrice = result.getString(0, "1167");
						if (lowPrice != null
								&& DrawUtil.parseDoubleSafe(lowPrice) > 0) {
							lowPriceText.setText(lowPrice);
						} else {
							lowPriceText.setText("");
						}

						lowPriceText.setTextColor(Color.GREEN);

						// 计算默认委托价格
						String defaultPriceExchange = result.getString(0, "1181");
						String defaultPriceDeal = result.getString(0, "1178");
						String defaultPrice = TradeHelper.formatPrice(
								TradeHelper.removeSpaces(TradeHelper.formatPrice(defaultPriceExchange, defaultPriceDeal)),
								TradeHelper.removeSpaces(defaultPriceDeal));
						String orderPrice = highPrice;
						if (screenId != 0 && screenId != 2 && screenId != 4) {
							if (orderPrice == null
									|| !(DrawUtil.parseDoubleSafe(orderPrice) > 0)) {
								orderPrice = defaultPrice;
							}
						} else if (lowPrice != null
								&& DrawUtil.parseDoubleSafe(lowPrice) > 0) {
							orderPrice = lowPrice;
						} else {
							orderPrice = defaultPrice;
						}
						textColor = Color.BLACK;
						if (initialPrice != null) {
							price = initialPrice;
						} else {
							price = orderPrice;
						}
						// 格式化为两位小数
						price = DrawUtil.formatParsedNumber(price, "0.00");
						// 股票中文名称
						extra = result.getString(0, "1037");
						stockNameText.setText(extra);
						// Uses orderPrice, not the formatted or caller-supplied price, truncated
						// to three decimals by TradeHelper.truncateDecimal.
						amountInput.setText(TradeHelper.truncateDecimal(orderPrice, 3));
						amountInput.setTextColor(textColor);
						needsRefresh = true;
						// 如果没有改变过价格，那么就直接显示
						if (!priceEdited) {
							priceInput.setText(price);
						}
						busy = false;
					}
				} else if (response.getAckCode() == 3) {
					// 显示可买/可卖数量
					if (result.getRowCount() == 0) {
						// On this layout the available quantity goes into extraInput, since
						// amountInput is hidden.
						extraInput.setText("0");
					} else {
						extraInput.setText(result.getString(0, "1061"));
					}
					busy = false;
				} else if (response.getAckCode() == 4) {
					//提交委托的响应
					clearInputs();
					if (result.isSuccess()) {
						showRetryDialog("　　委托请求提交成功。合同号为："+ result.getString(0, "1042"), true);
					} else {
						// 提交失败原因
						showInfoDialog(result.getMessage());
					}
				}
			}
		}
	}

	// 网络请求出现错误时根据最后的请求给出提示
	@Override
	public void onError(Exception erro) {
		// Only lookups, buy queries and 12072 orders get a message; with -1 or any other code the
		// error passes silently. The code is reset afterwards either way.
		switch (pendingRequest2) {
		case 11102:
		case 11110:
			showMessageOnUi("网络中断，请设置网络连接");
			break;
		case 12072:
		    showMessageOnUi("请求超时，请查看转账查询，确认是否成功提交 ");
		    break;
		}
		pendingRequest2 = -1;
	}

	// 股票信息就绪后发起一次委托查询
	@Override
	public void initData() {
		// The flag is cleared after sending, so later calls do nothing until another 11102 reply
		// sets it again.
		if (needsRefresh) {
			submitOrder();
			needsRefresh = false;
		}
	}

	// 此处空实现
	@Override
	public void releaseResources() {
	}

	public void showHintToast(int which) {
		// Code 0 asks for all three fields, 1 asks for a full six-digit code, and any other value
		// says the order is being sent.
		if (which == 0) {
			Toast tst = Toast.makeText(this,
					"　　股票代码、价格、数量都必须填写。",
					Toast.LENGTH_SHORT);
			tst.setGravity(Gravity.CENTER, 0, 0);
			tst.show();
		} else if (which == 1) {
			Toast tst = Toast.makeText(this, "　　股票代码须为完整 6 位。",
					Toast.LENGTH_SHORT);
			tst.setGravity(Gravity.CENTER, 0, 0);
			tst.show();
		} else {
			Toast tst = Toast.makeText(this, "　　委托请求提交中，请稍候……",
					Toast.LENGTH_SHORT);
			tst.setGravity(Gravity.CENTER, 0, 0);
			tst.show();
		}
	}

	/**
	 * 以给定的 1041 字段值上送 11110 请求
	 */
	public void submitOrderWithNote(String note) {
		// 添加最后发送包号
		pendingRequest2 = 11110;
		selectedStockPair = getSelectedStockPair();
		// Same as the buy branch of submitOrder, except that field 1041 takes the caller's value
		// instead of the stored price. The reply also comes back as ack code 3.
		TradeResponse body = TradeHelper
						.createParams("11110")
						.put("1026", String.valueOf(screenId + 64))
						.put("1021", selectedStockPair[0])
						.put("1019", selectedStockPair[1])
						.put("1003", holderId == null ? "0" : holderId)
						.put("1036", stockCode)
						.put("1041", note)
						.put("1078", "0")
						.put("1247", "0");
		TradePacket[] packet = {new TradePacket(
										body.toBytes()) };
		RequestPacket request = new RequestPacket(packet, 21000, pageId);
		sendRequestWithProgress(request, 3);
	}

	/**
	 * 委托请求未返回时按下返回键，给出提示而不退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only while a 12072 order awaits its reply does the back key show a reminder dialog
			// and skip super.onKeyDown; every other key or state takes the default path.
			if(pendingRequest2 ==12072) {
			    showRetryDialog("委托请求已发送，请查看转账查询，确认是否成功提交 ",true);
			    return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
