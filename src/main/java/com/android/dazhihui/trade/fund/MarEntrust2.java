/*
 * Runs the two margin repayment forms chosen by the margin_trading_mark extra: 303 builds a cash
 * repayment form, and 306 builds a stock-return form with a shareholder spinner, a code field and
 * a paged record table. Each request is one TradePacket built by TradeHelper.createParams and sent
 * with sendRequestWithProgress. The tags are 2 for queryCreditLimit, 3 for initPopup, 4 for
 * submitOrder and 5 for queryMarginInfo, and onResponse branches on ack codes 2 to 5. On 306 a
 * code-2 reply selects the shareholder and then calls initPopup, whose code-3 reply fills the
 * available and required amounts. mark is set in setupViews and decides which views get assigned;
 * the stock-form views are assigned only when it is 306.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.talvirex.lx.mobile.page.R;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;

/**
 * 信用交易还款委托：303 显示还款金额界面，306 显示还券界面
 */
public class MarEntrust2 extends WindowsManager
{
	/**
	 * Assigned only on the stock form by initTable; the code-5 reply, onCommand and onRefresh read
	 * it.
	 */
	private TableLayoutTrade table;
	private Spinner currencySpinner;
	private EditText needAmountView;
	private EditText availAmountView;
	EditText repayAmountEdit;
	private Spinner holderSpinner;
	private EditText stockCodeEdit;
	private TextView stockNameView;
	private TextView availableView;
	private TextView needView;
	EditText quantityEdit;
	/**
	 * Holder row captured by initPopup; index 0 is sent as 1021, and index 1 is sent as 1019 and
	 * shown in the stock confirmation text.
	 */
	String[] holderInfo;
	private int pageSize = GlobalState.defaultPageSize;
	/**
	 * Start row sent as 1206 by queryMarginInfo and moved by onCommand; lastBeginId keeps the
	 * start of the last page drawn, so onResponse can tell which way to scroll.
	 */
	private int beginId = 0;
	private int lastBeginId = 0;
	private int rowCount = 0;
	private int totalLength = 0;
	private String[][] cellValues = null;
	private int[][] cellAligns = null;
	private String[] headers = null;
	private String[] fieldKeys = null;
	/**
	 * prepareQuery copies these into headers and fieldKeys, which the code-5 reply and onRefresh
	 * index in step, column by column.
	 */
	private String[] defaultHeaders = TradeLogin.values12029;
	private String[] defaultFieldKeys = TradeLogin.keys12029;
	private String stockCode;
	private String amount;
	private String account;
	private String actionType;
	private String actionName;
	/**
	 * 303 means the cash form and 306 the stock form; any other value builds neither.
	 */
	private int mark;

	private void prepareQuery() 
	{
		// Only the stock form has a table, so the record list is queried only there; on 303
		// headers and fieldKeys stay null.
		if (mark == 306) 
		{
			headers = defaultHeaders;
			fieldKeys = defaultFieldKeys;
			queryMarginInfo();
		}
	}

	private void queryMarginInfo() 
	{
		// Requests one page of records starting at beginId (1206) with pageSize rows (1277); 1019
		// and 1036 are sent empty.
		TradeResponse response = TradeHelper.createParams("12028").put("1019", "")
				.put("1036", "").put("1206", beginId).put("1277", pageSize);

		TradePacket[] items = { new TradePacket(response.toBytes()) };
		RequestPacket request = new RequestPacket(items,
				21000, pageId);
		sendRequestWithProgress(request, 5);
	}

	private void initTable() 
	{
		table = (TableLayoutTrade) findViewById(R.id.margin_entrust2_data_table);
		table.reset();

		String[] fields = defaultHeaders;
		table.setHeaders(fields);
		table.setCanClick(null);
		table.setStockName(defaultHeaders[0]);
		table.setHasTwoRow(false);
	}

	final void clearRepayInput() 
	{
		repayAmountEdit.setText("");
	}

	final void clearStockFields()
	{
		stockNameView.setText("");
		quantityEdit.setText("");
		availableView.setText("");
		needView.setText("");
		stockCodeEdit.setText("");
	}

	final void clearAmountFields() 
	{
		stockNameView.setText("");
		availableView.setText("");
		needView.setText("");
	}

	/**
	 * Returns the nameCodeTable row at the spinner position. It falls back to two empty strings
	 * when there is no spinner (the cash form) or the table is empty; callers read indices 0 and
	 * 1.
	 */
	final String[] getSelectedHolder() 
	{
		String[] holder;
		if (holderSpinner == null) 
			holder = new String[] { "", "" };
		else 
		{
			// For the ArrayAdapter set in initStockRepayView, the item id equals the position, so
			// it doubles as the row index into nameCodeTable.
			int idx = (int) holderSpinner.getSelectedItemId();
			String[][] code = TradeHelper.nameCodeTable;
			if (code.length == 0) 
				holder = new String[] { "", "" };
			else 
				holder = code[idx];
		}
		return holder;
	}
	
	/**
	 * Sends order 12026 with tag 4. On 303 the typed amount goes in 1041 with 1026 set to 5; on
	 * 306 the typed quantity goes in 1040, with 1041 set to 0 and 1026 set to 6. Both read the
	 * selected holder and the code field, which is empty on the cash form.
	 */
	final void submitOrder() 
	{
		String[] holder = getSelectedHolder();
		TradeResponse response = null;
		stockCode = getStockCode();

		switch (mark) 
		{
		case 303:
			String amount = repayAmountEdit.getText().toString();
			response = TradeHelper.createParams("12026").put("1026", "5")
					.put("1019", holder[1]).put("1021", holder[0]).put("1003", "")
					.put("1036", stockCode).put("1041", amount).put("1040", "")
					.put("1028", 0).put("1558", 0);
			break;
		case 306:
			String quantity = quantityEdit.getText().toString();
			response = TradeHelper.createParams("12026").put("1026", "6")
					.put("1019", holder[1]).put("1021", holder[0]).put("1003", "")
					.put("1036", stockCode).put("1041", "0").put("1040", quantity)
					.put("1558", 0);
			break;
		default:
			break;
		}

		TradePacket[] items = { new TradePacket(response.toBytes()) };
		RequestPacket request = new RequestPacket(items,
				21000, pageId);
		sendRequestWithProgress(request, 4);
	}

	/**
	 * stockCodeEdit is assigned only by the stock form, so the cash form gets an empty code here.
	 */
	private String getStockCode() 
	{
		return stockCodeEdit != null ? stockCodeEdit.getText().toString() : "";
	}

	private String getQuantity() 
	{
		return amount == null ? "" : amount;
	}

	/**
	 * Two lines for the cash confirmation: the currency shown in the spinner and the typed amount.
	 */
	private String buildCurrencyDetail() 
	{
		String type = "币种：" + currencySpinner.getSelectedItem().toString()
				+ "\n";
		String amount = "还款金额：" + repayAmountEdit.getText().toString() + "\n";
		String formatDetail = type + amount;
		return formatDetail;
	}

	/**
	 * Uses holderInfo as last stored by initPopup rather than the current spinner row; the
	 * quantity label starts with actionName.
	 */
	private String buildStockDetail() 
	{
		String holder = "股东帐号：" + holderInfo[1] + "\n";
		String code = "股票代码：" + stockCodeEdit.getText().toString() + "\n";
		String name = "股票名称：" + stockNameView.getText().toString() + "\n";
		String quantity = actionName + "数量：" + quantityEdit.getText().toString();
		return holder + code + name + quantity;
	}

	/**
	 * Picks the detail text by mark, then shows it in a dialog whose title embeds actionName; OK
	 * goes to EntrustSubmitDialogListener and cancel to EntrustDialogListener, both built with
	 * this screen.
	 */
	final void showConfirmDialog() 
	{
		String detail = null;
		if (mark == 303) 
			detail = buildCurrencyDetail();
		else if (mark == 306) 
			detail = buildStockDetail();

		new AlertDialog.Builder(this).setTitle("您确认" + actionName + "吗？")
				.setMessage(detail.toString())
				.setPositiveButton(R.string.ok, new EntrustSubmitDialogListener(this))
				.setNegativeButton(R.string.cancel, new EntrustDialogListener(this))
				.show();
	}

	/**
	 * On 303 only the amount input is cleared; on 306 the code, name, quantity, available and
	 * required fields are all cleared.
	 */
	final void clearInputs() 
	{
		switch (mark) 
		{
		case 303:
			clearRepayInput();
			break;
		case 306:
			clearStockFields();
			break;
		default:
			break;
		}
	}

	/**
	 * The currency spinner has one fixed entry; the required and available fields are disabled
	 * because only the code-3 reply fills them.
	 */
	private void initMoneyRepayView(String title) 
	{
		setContentView(R.layout.margin_w_entrust_specie_repay_activity);
		CustomTitle headTitle = (CustomTitle) findViewById(R.id.custom_title);
		headTitle.setTitle(title);

		TextView currencyLabel = (TextView) findViewById(R.id.user_equity_currency);
		String money = "币种";
		currencyLabel.setText(money);

		currencySpinner = (Spinner) findViewById(R.id.currency_holder_spinner);
		String[] currencies = { "人民币" };
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, currencies);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currencySpinner.setAdapter(adapter);
		currencySpinner.setOnItemSelectedListener(new MarEntrust2ItemSelectListener(this));

		String needText = "需还款额:\t";
		TextView needLabel = (TextView) findViewById(R.id.specie_repay_need_label);
		needLabel.setText(needText);

		needAmountView = (EditText) findViewById(R.id.repay_need_amount_edit);
		needAmountView.setEnabled(false);

		String usableText = "可用金额:\t";
		TextView usableLabel = (TextView) findViewById(R.id.specie_repay_usable_label);
		usableLabel.setText(usableText);

		availAmountView = (EditText) findViewById(R.id.repay_usable_amount_edit);
		availAmountView.setEnabled(false);

		String amountText = "还款金额:\t";
		TextView amountLabel = (TextView) findViewById(R.id.warrant_repay_amount_label);
		amountLabel.setText(amountText);

		repayAmountEdit = (EditText) findViewById(R.id.repay_amount_edit);

		Button payButton = (Button) findViewById(R.id.repay_button);
		payButton.setOnClickListener(new MarEntrust2PayListener(this));

		Button resetButton = (Button) findViewById(R.id.warrant_repay_reset_button);
		resetButton.setOnClickListener(new MarEntrust2Listener(this));
	}

	/**
	 * Builds the stock-return form, fills the shareholder spinner, attaches the code watcher, then
	 * sets up the table and requests the first page.
	 */
	private void initStockRepayView(String title) 
	{
		setContentView(R.layout.margin_w_entrust_warrant_repay_activity);
		CustomTitle headTitle = (CustomTitle) findViewById(R.id.custom_title);
		headTitle.setTitle(title);

		TextView holderLabel = (TextView) findViewById(R.id.user_equity_currency);
		String shareholderText = "股东帐号:\t";
		holderLabel.setText(shareholderText);

		holderSpinner = (Spinner) findViewById(R.id.currency_holder_spinner);

		TextView codeLabel = (TextView) findViewById(R.id.warrant_repay_stock_code_label);
		String codeText = "证券代码:\t";
		codeLabel.setText(codeText);

		stockCodeEdit = (EditText) findViewById(R.id.repay_warrant_stock_code_edit);

		stockNameView = (TextView) findViewById(R.id.warrant_name_text);

		TextView usableLabel = (TextView) findViewById(R.id.warrant_repay_usable_label);
		String usableText = "可用:\t";
		usableLabel.setText(usableText);

		availableView = (TextView) findViewById(R.id.repay_usable_amount_text);

		TextView needLabel = (TextView) findViewById(R.id.warrant_repay_need_label);
		String needText = "需还:\t";
		needLabel.setText(needText);

		needView = (TextView) findViewById(R.id.repay_usable_need_text);

		TextView amountLabel = (TextView) findViewById(R.id.warrant_repay_amount_label);
		String amountText = "还券数量:\t";
		amountLabel.setText(amountText);

		quantityEdit = (EditText) findViewById(R.id.warrant_repay_amount_edit);

		Button submitButton = (Button) findViewById(R.id.repay_button);
		submitButton.setOnClickListener(new MarEntrust2SubmitListener(this));

		Button resetButton = (Button) findViewById(R.id.warrant_repay_reset_button);
		resetButton.setOnClickListener(new MarEntrust2QueryListener(this));

		// The spinner shows column 1 of each nameCodeTable row, in table order, so a spinner
		// position maps straight back to the full row in getSelectedHolder.
		String[] holders = new String[TradeHelper.nameCodeTable.length];
		for (int i = 0; i < holders.length; i++) 
			holders[i] = TradeHelper.nameCodeTable[i][1];

		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, holders);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		holderSpinner.setVisibility(1);
		holderSpinner.setAdapter(adapter);
		holderSpinner.setOnItemSelectedListener(new MarEntrust2ItemSelectedListener(this));

		// Each edit of the code field, including setText from onRefresh, reaches
		// MarEntrust2CodeWatcher.
		stockCodeEdit.addTextChangedListener(new MarEntrust2CodeWatcher(this));

		// The table must exist before prepareQuery, because the tag-5 reply writes into it.
		initTable();
		prepareQuery();
	}

	/**
	 * Sends query 12124 with tag 3 for the selected holder, the code and the stored amount, with
	 * 1026 set to 5 for cash or 6 for stock. The reply fills the available and required fields,
	 * and holderInfo is kept for buildStockDetail.
	 */
	public void initPopup() 
	{
		holderInfo = getSelectedHolder();
		stockCode = getStockCode();
		amount = getQuantity();
		TradeResponse response = null;
		switch (mark) 
		{
		case 303:
			response = TradeHelper.createParams("12124")
					.put("1019", holderInfo[1]).put("1021", holderInfo[0])
					.put("1036", stockCode).put("1041", amount).put("1026", "5");
			break;
		case 306:
			stockCode = stockCodeEdit.getText().toString();
			response = TradeHelper.createParams("12124")
					.put("1019", holderInfo[1]).put("1021", holderInfo[0])
					.put("1036", stockCode).put("1041", amount).put("1026", "6");
			break;
		default:
			break;
		}

		TradePacket[] items = { new TradePacket(response.toBytes()) };
		RequestPacket request = new RequestPacket(items,
				21000, pageId);
		sendRequestWithProgress(request, 3);
	}

	@Override
	public void setupViews() 
	{
		// Reads the mark, the stock code and the account from the intent; labels[0] becomes the
		// action name used in the dialog texts.
		Bundle data = this.getIntent().getExtras();
		mark = data.getInt("margin_trading_mark");
		stockCode = data.getString("scode");
		account = data.getString("saccount");

		String title = MarginLabels.getTitle(mark);
		String[] labels = MarginLabels.getLabels(mark);
		actionName = labels[0];
		actionType = labels[1];

		if (mark == 303) 
			initMoneyRepayView(title);
		else if (mark == 306) 
			initStockRepayView(title);
	}

	@Override
	public void onResponse(Response response) 
	{
		TradePacket[] items = response.getItems();
		// Replies with ack code -1369 are dropped before any parsing.
		if (response.getAckCode() == -1369) 
			return;
		if (items == null)
			return;
		// Only the first packet of a reply is parsed.
		TradeResponse tse = TradeResponse.parse(items[0].getData());
		if (response.getAckCode() == 2) 
		{
			if (!tse.isSuccess()) 
				showInfoDialog(tse.getMessage());
			else if (tse.getRowCount() != 0) 
			{
				// Code-2 reply: the scan selects every nameCodeTable row whose column 0 matches
				// the returned 1021 and stops at the first match whose column 2 is "1". For
				// example, matches at rows 1 and 3 with types "0" and "1" end on row 3; two
				// type-"0" matches leave the later one selected.
				String account = tse.getString(0, "1021");
				int i = 0;
				int len = TradeHelper.nameCodeTable.length;
				while (true) 
				{
					if (i >= len)
						break;
					if (TradeHelper.nameCodeTable[i][0].equals(account)) 
					{
						String type = TradeHelper.nameCodeTable[i][2];
						if (type != null && type.equals("1")) 
						{
							holderSpinner.setSelection(i);
							break;
						}
						holderSpinner.setSelection(i);
					}
					i++;
				}
				// A non-empty saccount extra then overrides that choice by matching column 1 of
				// the table.
				if (this.account != null && !this.account.equals("")) 
				{
					i = 0;
					while (i < TradeHelper.nameCodeTable.length) 
					{
						if (this.account
								.equals(TradeHelper.nameCodeTable[i][1])) 
						{
							holderSpinner.setSelection(i);
							break;
						}
						i++;
					}
				}
				// Shows the returned name; on 306 it then calls initPopup, chaining into the
				// code-3 query for amounts.
				stockNameView.setText(tse.getString(0, "1037"));
				if (mark == 306) 
					initPopup();
				return;
			}
		} 
		else if (response.getAckCode() == 3) 
		{
			if (!tse.isSuccess())
				showInfoDialog(tse.getMessage());
			else 
			{
				String available;
				String need;
				switch (mark) {
				case 303:
					available = tse.getString(0, "1462");
					availAmountView.setText(available);
					need = tse.getString(0, "1568");
					needAmountView.setText(need);
					break;
				case 306:
					available = tse.getString(0, "1462");
					availableView.setText(available);
					need = tse.getString(0, "1463");
					// When 1463 is absent, the required value falls back to 1568, the field the
					// cash form shows.
					if (need == null) 
						need = tse.getString(0, "1568");
					needView.setText(need);
					break;
				default:
					break;
				}
			}
		} 
		else if (response.getAckCode() == 4) 
		{
			// On success the dialog shows the contract number from 1042.
			if (tse.isSuccess())
				showInfoDialog("　　委托请求提交成功。合同号为："
						+ tse.getString(0, "1042"));
			else 
				showInfoDialog(tse.getMessage());
		} 
		else if (response.getAckCode() == 5) 
		{
			if (items == null) 
				showInfoDialog("　　连接失败，请重试!");
			else 
			{
				if (!tse.isSuccess())
					showInfoDialog(tse.getMessage());
				else 
				{
					rowCount = tse.getRowCount();
					// With zero rows the table only paints the "-无记录-" placeholder and keeps its
					// old data.
					if (rowCount == 0) 
					{
						table.setIsPaintNoDataText(true);
						table.setNoDataText("-无记录-");
						table.postInvalidate();
					} 
					else 
					{
						cellValues = new String[rowCount][headers.length];
						cellAligns = new int[rowCount][headers.length];
						StringBuilder detailContent = new StringBuilder();

						if (rowCount > 0) 
						{
							// The total record count from 1289 is passed to the table through
							// setAllLength.
							totalLength = tse.getInt("1289");
							cellValues = new String[rowCount][headers.length];

							for (int row = 0; row < rowCount; row++) 
							{
								for (int col = 0; col < headers.length; col++) 
								{
									try 
									{
										cellValues[row][col] = tse.getString(row,
												fieldKeys[col]).trim();
									} catch (Exception e) 
									{
										// Any cell that cannot be read is shown as "-" instead of
										// aborting the whole page.
										cellValues[row][col] = "-";
									}
									String val = cellValues[row][col];
									if (fieldKeys[col].equals("1021")) 
										TradeHelper.getAccountTypeName(val);
									detailContent.append(headers[col]).append(":\t").append(cellValues[row][col]).append("\n");
								}
							}
							fillTableCells(tse);
							table.setAllLength(totalLength);
							table.setSendId(beginId);
							table.setFields(fieldKeys);
							table.setRows(1, cellValues, cellAligns);
							table.setLoadMoreEnabled(false);
							table.postInvalidate();
							// Scrolls toward the new page. For example, a beginId of 30 after 20
							// scrolls down, but only once the table holds at least 50 rows; moving
							// back to a lower beginId scrolls up.
							if (beginId != lastBeginId) 
							{
								if (beginId > lastBeginId) 
								{
									if (table.getDataLen() >= 50)
										table.scrollDownPage();
								} else 
									table.scrollUpPage();
							}
							lastBeginId = beginId;
						}
					}
				}
			}
		}
	}

	/**
	 * Fills cellAligns with TradeHelper.selectFlag for every row and column; cellAligns must
	 * already be sized rowCount by headers.length.
	 */
	protected void fillTableCells(TradeResponse response) 
	{
		int row = 0;
		while (row < rowCount) 
		{
			cellAligns[row][0] = TradeHelper.selectFlag(row, 0);
			int col = 1;
			while (col < headers.length) 
			{
				cellAligns[row][col] = TradeHelper.selectFlag(row, col);
				col++;
			}
			row++;
		}
	}

	@Override
	public void onError(Exception e) 
	{
		
	}

	@Override
	public void initData() 
	{
		
	}

	@Override
	public void buildMenu(Menu menu) 
	{
		
	}

	@Override
	public void handleMenuItem(int item) 
	{

	}

	@Override
	public void releaseResources() 
	{
		
	}

	/**
	 * Sends query 11102 with tag 2 for the given code in 1036; the code-2 branch of onResponse
	 * handles the reply.
	 */
	public void queryCreditLimit(String stockCode) 
	{
		TradeResponse response = TradeHelper.createParams("11102")
				.put("1003", "0").put("1036", stockCode).put("1552", "1");
		TradePacket[] items = { new TradePacket(response.toBytes()) };
		RequestPacket request = new RequestPacket(items,
				21000, pageId);
		sendRequestWithProgress(request, 2);
	}

	@Override
	public void onCommand(int id) 
	{
		// Command 2 pages back and 3 pages forward; both fix the page size at 10. For example, a
		// table begin of 25 gives beginId 15, and a table begin of 8 clamps to 0.
		if (id == 2) 
		{
			if (beginId != 0) 
			{
				queueRequest(pendingRequest);
				pageSize = 10;
				beginId = table.getBeginId() - pageSize > 0 ? table.getBeginId() - pageSize : 0;
				prepareQuery();
			}
		} 
		else if (id == 3 && table.getData() != null && table.hasMoreData()) 
		{
			queueRequest(pendingRequest);
			// Forward paging runs only when the table has data and more to load; an end id of 29
			// gives beginId 30.
			beginId = table.getEndId() + 1;
			pageSize = 10;
			prepareQuery();
		}
	}

	@Override
	public void onRefresh() 
	{
		// Looks up the column keyed 1036 in the selected row; on 306 that code is copied into the
		// code field, which fires the code watcher.
		int select = table.getSelection();
		int len = table.getDataLen();
		if (select >= 0 && select < len) 
		{
			String[] cell = (String[]) table.getData().get(select);
			String scode = "";
			int col = 0;
			while (true) 
			{
				if (col >= fieldKeys.length)
					break;
				if (fieldKeys[col].equals("1036")) 
				{
					scode = cell[col];
					break;
				}
				col++;
			}
			switch (mark) 
			{
			case 306:
				stockCodeEdit.setText(scode);
				break;
			default:
				break;
			}
		}
	}

}
