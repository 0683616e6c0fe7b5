/*
 * Sets a price alert for one security with an upper and a lower trigger price and an optional
 * expiry date. On view creation it fetches the security's quote, and the reminder already saved
 * for that code if one exists. Saving runs a chain of requests through handleResponse: the upper
 * price first, then the lower price, and a delete if the lower price fails. Each outcome finishes
 * the activity with isOk and arrayIndex extras. The other listeners in this package read and write
 * the fragment's package-private input fields and prices.
 */
package com.talvirex.lx.mobile.page.serve;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvirex.base.log.Logger;
import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.system.ENOSystem;
import com.talvirex.system.FormatUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class PriceRemindFragment extends BaseWebFragment {
	private String logTag9 = "MyDialogFragment ";
	// quote fields requested by the detail query
	public String fieldList = "3|4|104|105|6|14|15|16|17|18|20|21|23|1|2|7|23";
	private TextView nameText, priceText, highText, changeText;
	private TextView upperLabel, middleLabel, lowerLabel;
	/**
	 * The alert entry picked from the passed list, when one matches.
	 */
	private DjtxBean selectedBean;
	/**
	 * Quote row from request 0; the save, delete and price requests read codeex from it, so they
	 * need a non-empty quote reply first.
	 */
	private RecordTable selectedRecord;
	private String code;
	private int selectedIndex;
	EditText priceUpInput, priceDownInput, validDateInput;
	com.talvirex.base.net.NetConnection request;
	/**
	 * Unchecked list of DjtxBean items taken from the "arrayList" argument.
	 */
	private ArrayList beanList;
	/**
	 * priceUp and priceDown are filled by PriceSaveClickListener before a save. currentPrice stays
	 * 0 when no numeric quote price has arrived.
	 */
	float priceUp, priceDown, currentPrice;

	public static PriceRemindFragment newInstance(Bundle args) {
		PriceRemindFragment pf_dialog = new PriceRemindFragment();
		pf_dialog.setArguments(args);
		return pf_dialog;
	}

	/**
	 * A non-negative arrayIndex picks the bean directly and uses its name as the code. Otherwise
	 * the list is searched for a bean whose code equals the "code" argument.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();

		if (args != null) {
			code = args.getString("code");
			beanList = args.getParcelableArrayList("arrayList");
			selectedIndex = args.getInt("arrayIndex", -1);
			Logger.log(logTag9 + "   " );

			if (selectedIndex > -1) {
				selectedBean = (DjtxBean) beanList.get(selectedIndex);
				code = selectedBean.getName(); // the alert list keeps the codeex as the bean's name
			} else {
				if (beanList != null) {
					for (int i = 0; i < beanList.size(); i++) {
						DjtxBean tempbean = (DjtxBean) beanList.get(i);
						// Stops at the first match; if nothing matches, selectedBean stays null.
						if (tempbean.getCode().equals(code)) {
							selectedBean = tempbean;
							break;
						}
					}
				}
			}
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.a_eno_fragment_fw_djtx_dialog, container, false);

		// The save button lives in the activity's layout rather than this fragment's, so it is
		// looked up on the activity.
		ImageView imageRightView = (ImageView) activity.findViewById(R.id.imageRightView);

		// init views
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar01);
		priceText = (TextView) view.findViewById(R.id.textView2);
		highText = (TextView) view.findViewById(R.id.textView4);
		changeText = (TextView) view.findViewById(R.id.textView6);
		nameText = (TextView) view.findViewById(R.id.codeName);

		priceUpInput = (EditText) view.findViewById(R.id.editText1);
		priceDownInput = (EditText) view.findViewById(R.id.editText2);
		validDateInput = (EditText) view.findViewById(R.id.editText3);
		upperLabel = (TextView) view.findViewById(R.id.textView1);
		middleLabel = (TextView) view.findViewById(R.id.textView3);
		lowerLabel = (TextView) view.findViewById(R.id.textView5);
		upperLabel.setVisibility(View.GONE);
		middleLabel.setVisibility(View.GONE);
		lowerLabel.setVisibility(View.GONE);
		imageRightView.setOnClickListener(new PriceSaveClickListener(this));
		// One connection to the first configured server on port 4516 is shared by every request
		// this fragment sends.
		request = new com.talvirex.base.client.RequestFactory().createConnection(ENOSystem.servers[0], 4516);
		// The quote request always goes out; the saved reminder (request 4) is fetched only when a
		// code is known.
		sendRequest(progressBar, 0, request, false);
		Logger.log("    code===" + code);
		if (code != null && !"".equals(code)) {
			// load the existing reminder for this code
			sendRequest(progressBar, 4, request, false);
		}
		validDateInput.setOnClickListener(new ValidDateClickListener(this));
		return view;
	}

	@Override
	public void handleResponse(int requestIndex, RecordTable[] tables) {
		switch (requestIndex) {
		case 0:
			if (!tables[0].isEmpty()) {
				upperLabel.setVisibility(View.VISIBLE);
				middleLabel.setVisibility(View.VISIBLE);
				lowerLabel.setVisibility(View.VISIBLE);
				selectedRecord = tables[0];
				String name = selectedRecord.getText("name");
				String code = selectedRecord.getText("code");
				nameText.setText(name + "  " + code);
				// The code field becomes the quote's codeex, which request 4 then sends.
				this.code = selectedRecord.getText("codeex");
				int clor;

				String price = FormatUtil.format((Object) selectedRecord.getText("zjcj"));
				String high = FormatUtil.format((Object) selectedRecord.getText("zhd"));
				String chenge = FormatUtil.format((Object) selectedRecord.getText("zdf"));
				clor = FormatUtil.getColorRes(chenge);

				priceText.setText(price);
				highText.setText(high);
				changeText.setText(chenge + "%");
				priceText.setTextColor(getResources().getColor(clor));
				highText.setTextColor(getResources().getColor(clor));
				changeText.setTextColor(getResources().getColor(clor));

				// A non-numeric zjcj leaves currentPrice unchanged; a zero price blanks all three
				// quote fields with "--".
				if (FormatUtil.isNumber(selectedRecord.getText("zjcj")))
					currentPrice = Float.valueOf(selectedRecord.getText("zjcj"));
				if (currentPrice == 0) {
					priceText.setText("--");
					highText.setText("--");
					changeText.setText("--");
				}

			}
			break;
		case 1:
			if (tables[0].isEmpty()) {
				Intent result = new Intent();
				result.putExtra("isOk", false);
				result.putExtra("arrayIndex", selectedIndex);
				activity.setResult(Activity.RESULT_CANCELED, result);
				activity.finish();
				break;
			}
			String re = tables[0].getValueAt(0);
			if (re.equals("ok")) {
				sendRequest(progressBar, 2, request, false);
			} else {
				Intent result = new Intent();
				result.putExtra("isOk", false);
				result.putExtra("arrayIndex", selectedIndex);
				activity.setResult(Activity.RESULT_CANCELED, result);
				activity.finish();
			}
			break;
		case 2:
			if (tables[0].isEmpty()) {
				Intent result = new Intent();
				result.putExtra("isOk", false);
				activity.setResult(Activity.RESULT_CANCELED, result);
				result.putExtra("arrayIndex", selectedIndex);
				activity.finish();
				break;
			}
			String re2 = tables[0].getValueAt(0);
			if (re2.equals("ok")) {
				Intent result = new Intent();
				result.putExtra("isOk", true);
				result.putExtra("arrayIndex", selectedIndex);
				activity.setResult(Activity.RESULT_CANCELED, result);
				activity.finish();

			} else {
				// 此处需要重新删除一下
				sendRequest(progressBar, 3, request, false);
			}
			break;
		case 3:
			if (!tables[0].isEmpty() && "ok".equals(tables[0].getValueAt(0))) {
				Intent result = new Intent();
				result.putExtra("isOk", false);
				result.putExtra("arrayIndex", selectedIndex);
				activity.setResult(Activity.RESULT_CANCELED, result);
				activity.finish();
			} else {
				// A failed or empty delete reply ends the screen with a failed result.
				Intent result = new Intent();
				result.putExtra("isOk", false);
				result.putExtra("arrayIndex", selectedIndex);
				activity.setResult(Activity.RESULT_CANCELED, result);
				activity.finish();
			}
			break;
		case 4:
			// Rows with direct 0 fill the lower price and all other rows fill the upper price; if
			// several rows share a direction, the last one wins.
			if (tables[0].getRowCount() == 0)
				break;
			String up = "", low = "";
			int vd;
			// validdate is read from the table's current row before the cursor is moved to the
			// first row.
			vd = tables[0].getInt("validdate");

			tables[0].moveFirst();
			while (!tables[0].isAfterLast()) {
				int dir = tables[0].getInt("direct");
				if (dir == 0) {
					low = tables[0].getText("orderval");
				} else {
					up = tables[0].getText("orderval");
				}

				tables[0].moveNext();
			}
			priceUpInput.setText(up);
			priceDownInput.setText(low);
			// 99999999 stands for no expiry and is shown as an empty field, matching how an empty
			// field is saved.
			if (vd == 99999999) {
				validDateInput.setText("");
			} else {
				validDateInput.setText(vd + "");
			}

			break;
		}
	}

	private String buildDetailRequest() {
		StringBuffer sb = new StringBuffer();
		sb.append("tc_mfuncno=191&").append("tc_sfuncno=4&").append("code=" + code + "&")
				.append("field=" + fieldList + "&");
		return sb.toString();
	}

	/**
	 * direct 1 marks the upper trigger; validdate is sent as typed, possibly empty.
	 */
	private String buildPriceUpRequest() {
		StringBuffer sb = new StringBuffer();
		sb.append("tc_mfuncno=700&").append("tc_sfuncno=2&").append("name=" + app.getUserName())
				.append("&codeex=" + selectedRecord.getText("codeex")).append("&field=" + "zjcj")
				.append("&orderval=" + formatPrice(priceUp)).append("&direct=" + "1")
				.append("&validdate=" + validDateInput.getText().toString().trim());
		return sb.toString();
	}

	/**
	 * Same as the upper request but with priceDown and direct 0.
	 */
	private String buildPriceDownRequest() {
		StringBuffer sb = new StringBuffer();
		sb.append("tc_mfuncno=700&").append("tc_sfuncno=2&").append("name=" + app.getUserName())
				.append("&codeex=" + selectedRecord.getText("codeex")).append("&field=" + "zjcj")
				.append("&orderval=" + formatPrice(priceDown)).append("&direct=" + "0")
				.append("&validdate=" + validDateInput.getText().toString().trim());
		return sb.toString();
	}

	/**
	 * Removes the reminder for the quote's codeex.
	 */
	private String buildDeleteRequest() {
		StringBuffer sb = new StringBuffer();
		sb.append("tc_mfuncno=700&").append("tc_sfuncno=3&").append("name=" + app.getUserName())
				.append("&codeex=" + selectedRecord.getText("codeex"));
		return sb.toString();
	}

	/**
	 * Null or empty input gives "--". A value with three or more decimals is rounded half-even to
	 * three places, so 1.2345 becomes "1.234", while 12.5 is returned unchanged.
	 */
	public String formatPrice(Object nobj) {
		if (nobj == null || "".equals(nobj)) {
			return "--";
		}
		String num = nobj.toString();
		String[] s0 = num.split("\\.");
		if (s0[1] == null || s0[1].length() >= 3) {
			if (FormatUtil.isNumber(num)) {
				num = new BigDecimal(num).setScale(3, BigDecimal.ROUND_HALF_EVEN).toString();
			}
		}
		return num;

	}

	// 构建请求
	@Override
	public String buildUrl(int nextPage) {
		switch (nextPage) {
		case 0:
			return buildDetailRequest();

		case 1:
			return buildPriceUpRequest();
		case 2:
			return buildPriceDownRequest();
		case 3:
			return buildDeleteRequest();
		case 4:
			// Loads the saved reminder rows for the current user and code.
			StringBuffer sb4 = new StringBuffer();
			sb4.append("tc_mfuncno=700&").append("tc_sfuncno=4&").append("name=".trim()).append(app.getUserName())
					.append("&codeex=").append(code);
			return sb4.toString();
		}
		return null;
	}

	/**
	 * Opens the picker at the date already in the view, or at today's date when the view is empty.
	 * A text that does not parse as yyyyMMdd leaves the calendar at the current time.
	 */
	public Dialog createDatePicker(TextView date) {

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String currentDate = date.getText().toString();
		if ("".equals(currentDate)) {
			currentDate = com.talvirex.system.FormatUtil.getDateAfterMonths(0);
		}

		Calendar currentCalendar = Calendar.getInstance();
		try {
			currentCalendar.setTime(format.parse(currentDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int year = currentCalendar.get(Calendar.YEAR);
		int month = currentCalendar.get(Calendar.MONTH);
		int dayOfMonth = currentCalendar.get(Calendar.DAY_OF_MONTH);
		Dialog d = new DatePickerDialog(activity, new DatePickedListener(this, date), year, month, dayOfMonth);
		// 设置按钮
		((DatePickerDialog) d).setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DateClearClickListener(this, date));
		return d;
	}

	/**
	 * Left-pads single digits with a zero: 7 gives "07", 12 stays "12". Negative input would also
	 * get a leading zero.
	 */
	public static String padTwoDigits(int i) {
		if (i >= 10) {
			return String.valueOf(i);
		} else {
			return "0" + String.valueOf(i);
		}
	}

}
