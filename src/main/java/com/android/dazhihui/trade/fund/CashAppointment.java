/*
 * Shows a screen for booking a future cash withdrawal: it asks the server for a bank list, lets
 * the user choose a bank, an amount and a date, and submits the booking. initPopup sends the list
 * query tagged 2 and submitAppointment sends the booking tagged 3. onResponse routes each reply by
 * that tag. The bank list reply fills bankNames, which backs the spinner, and bankCodes, which
 * submitAppointment indexes by the spinner position, so a booking depends on the list reply having
 * arrived first. onError and initData share the timeoutPending flag to show a delayed timeout
 * toast.
 */
package com.android.dazhihui.trade.fund;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;

import java.util.ArrayList;
import java.util.Calendar;

public class CashAppointment extends WindowsManager {
	private CustomTitle titleBar;
	Spinner bankSpinner;
	/**
	 * Backs bankAdapter directly, so onResponse adds to it and then calls notifyDataSetChanged.
	 */
	private ArrayList bankNames;
	private ArrayAdapter bankAdapter;
	/**
	 * Parallel to bankNames by index and null until the tag-2 reply arrives.
	 */
	private String[] bankCodes;
	EditText amountEdit;
	EditText dateEdit;
	private Button submitButton;
	private String title;
	protected int step = 0;
	protected int mode = 0;
	protected TradeResponse response;
	public String[][] cells = (String[][]) null;
	public int[][] cellValues = (int[][]) null;
	/**
	 * year, month and day seed the date picker; month is zero-based as in Calendar, so
	 * updateDateField adds one.
	 */
	int year;
	int month;
	int day;
	private DatePickerDialog.OnDateSetListener dateSetListener = new CashAppointmentDateListener(this);
	private boolean timeoutPending = false;
	private boolean requestPending = false;

	/**
	 * Builds the text as year, month and day run together; month index 2 and day 5 become "03" and
	 * "05", and a four-digit year passes through unchanged.
	 */
	final void updateDateField() {
		dateEdit.setText(new StringBuilder().append(formatTwoDigits(year))
				.append(formatTwoDigits(month + 1))
				.append(formatTwoDigits(day)));
	}

	/**
	 * Adds a leading zero to values below 10, so 7 becomes "07" and 12 stays "12".
	 */
	private static String formatTwoDigits(int value) {
		return value >= 10?String.valueOf(value):"0" + String.valueOf(value);
	}

	public void initPopup() {
		TradeResponse params = TradeHelper.createParams("12092");
		TradePacket[] packets = new TradePacket[]{new TradePacket(params.toBytes())};
		// The tag 2 passed on here comes back as the ack code, which selects the bank list branch
		// in onResponse.
		RequestPacket request = new RequestPacket(packets, 21000, this.pageId);
		this.sendRequestWithProgress(request, 2);
	}

	public void submitAppointment() {
		// The amount text is sent under two keys, and the bank code is looked up by the spinner's
		// selected id, so bankCodes must already be filled.
		TradeResponse params = TradeHelper.createParams("12312").put("1192", this.amountEdit.getText().toString()).put("1287", this.dateEdit.getText().toString()).put("1737", this.amountEdit.getText().toString()).put("1186", this.bankCodes[(byte) (int) this.bankSpinner.getSelectedItemId()]);
		TradePacket[] packets = new TradePacket[]{new TradePacket(params.toBytes())};
		RequestPacket request = new RequestPacket(packets, 21000, this.pageId);
		// Tag 3 routes the reply to the booking-result branch of onResponse.
		this.sendRequestWithProgress(request, 3);
	}

	@Override
	public void setupViews() {
		this.pageId = -1000;
		this.title = "\u9884\u7ea6\u53d6\u6b3e";
		setContentView(ResourceIds.LayoutIds.cash_appointment);
		this.titleBar = (CustomTitle)this.findViewById(ResourceIds.StringIds.custom_title);
		this.titleBar.setTitle(this.title);
		this.bankSpinner = (Spinner)this.findViewById(ResourceIds.StringIds.bank_spinner);
		this.bankNames = new ArrayList();
		this.bankAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.bankNames);
		this.bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.bankSpinner.setAdapter(this.bankAdapter);
		this.bankSpinner.setPrompt("\u9009\u62e9\u94f6\u884c");
		this.bankSpinner.setOnItemSelectedListener(new CashAppointmentItemSelectedListener(this));
		this.amountEdit = (EditText)this.findViewById(ResourceIds.StringIds.amount_edit);
		this.dateEdit = (EditText)this.findViewById(ResourceIds.StringIds.date_edit);
		this.dateEdit.setText(TradeHelper.getToday());
		// Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; they seed the picker, while
		// the field text comes separately from TradeHelper.getToday.
		Calendar calendar = Calendar.getInstance();
		this.year = calendar.get(1);
		this.month = calendar.get(2);
		this.day = calendar.get(5);
		this.dateEdit.setOnClickListener(new CashAppointmentClickListener(this));
		this.submitButton = (Button)this.findViewById(ResourceIds.StringIds.submit_button);
		this.submitButton.setOnClickListener(new CashAppointmentClickListener2(this));
		// Sent last, after the adapter and spinner exist, because the reply writes into them.
		this.initPopup();
	}

	@Override
	public void handleMenuItem(int item) {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onGestureEvent(MotionEvent event) {
	}

	@Override
	public void onResponse(Response response) {
		TradePacket[] items = response.getItems();
		// Replies with ack code -1369 are dropped without any feedback.
		if(response.getAckCode() != -1369) {
			if(items == null) {
				Toast toast = Toast.makeText(this, "\u3000\u3000\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// Only the first packet of the reply is parsed.
				TradeResponse result = TradeResponse.parse(items[0].getData());
				if(!result.isSuccess()) {
					this.showInfoDialog(result.getMessage());
				} else {
					String[] flags;
					int count;
					String[] names;
					if(response.getAckCode() == 2) {
						count = result.getRowCount();
						if(count > 0) {
							this.response = result;
							names = new String[count];
							flags = new String[count];
							this.bankCodes = new String[count];

							for(int i = 0; i < names.length; ++i) {
								names[i] = result.getString(i, "1187");
								// Missing names and codes become empty strings, and missing flags
								// become "0", so the three arrays stay aligned and the equals call
								// below cannot hit null.
								if(names[i] == null) {
									names[i] = "";
								}

								this.bankCodes[i] = result.getString(i, "1186");
								if(this.bankCodes[i] == null) {
									this.bankCodes[i] = "";
								}

								flags[i] = result.getString(i, "1415");
								if(flags[i] == null) {
									flags[i] = "0";
								}

								this.bankNames.add(names[i]);
							}

							this.bankAdapter.notifyDataSetChanged();
							// Select the first entry whose "1415" flag is "1"
							if(flags.length > 1) {
								for(int i = 0; i < flags.length; ++i) {
									if(flags[i].equals("1")) {
										this.bankSpinner.setSelection(i);
										break;
									}
								}
							}
						}
					} else if(response.getAckCode() == 3) {
						// Shows the text under key "1208", or an empty string if it is absent.
						if(result.isSuccess()) {
							String message = result.getString(0, "1208");
							this.showRetryDialog(message == null?"":message, true);
						}
					}

					// Cleared only on a successful result; the failure paths above leave it
					// unchanged.
					this.requestPending = false;
				}
			}
		}
	}

	@Override
	public void onError(Exception exception) {
		// A failure counts as a timeout only while a request is marked pending; initData then
		// shows the status-1 toast once and clears the flag.
		if(this.requestPending) {
			this.timeoutPending = true;
			this.requestPending = false;
		}

	}

	@Override
	public void initData() {
		if(this.timeoutPending) {
			this.showStatusToast(1);
			this.timeoutPending = false;
		}

	}

	@Override
	public void releaseResources() {
	}

	/**
	 * Codes 1 to 3 each open a different message dialog, and any other value does nothing.
	 */
	public void showInputError(int errorCode) {
		if(errorCode == 1) {
			this.showInfoDialog("\u3000\u3000\u8bf7\u8f93\u5165\u8f6c\u8d26\u91d1\u989d\uff01");
		} else if(errorCode == 2) {
			this.showInfoDialog("\u3000\u3000\u8bf7\u9009\u62e9\u9884\u7ea6\u8f6c\u51fa\u65e5\u671f\uff01");
		} else if(errorCode == 3) {
			this.showInfoDialog("\u3000\u3000\u9884\u7ea6\u8f6c\u51fa\u65e5\u671f\u5927\u4e8e\u7b49\u4e8e\u5f53\u65e5\uff01");
		}

	}

	@Override
	public boolean canRefresh() {
		return false;
	}

	@Override
	public void onRefresh() {
		if(this.step == 0) {
			;
		}

	}

	/**
	 * Statuses 0, 1 and 2 each show their own centered short toast; other values show nothing.
	 */
	public void showStatusToast(int status) {
		Toast toast;
		if(status == 0) {
			toast = Toast.makeText(this, "\u6b63\u5728\u67e5\u8be2\u8bf7\u7b49\u5f85......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		if(status == 1) {
			toast = Toast.makeText(this, "  \u7f51\u7edc\u8fde\u63a5\u8d85\u65f6\u8bf7\u91cd\u8bd5......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		if(status == 2) {
			toast = Toast.makeText(this, "\u6ca1\u6709\u53d6\u5230\u6570\u636e ", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored, so every dialog request yields a date picker opened at the stored
		// year, month and day.
		DatePickerDialog dialog = new DatePickerDialog(this, this.dateSetListener, this.year, this.month, this.day);
		dialog.setTitle("\u8bf7\u9009\u62e9\u4fdd\u7559\u65e5\u671f");
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			// After opening the search screen, the key still passes to the superclass.
			this.launchScreen(SearchStockScreen.class);
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves every touch unconsumed by this screen.
		return false;
	}
}
