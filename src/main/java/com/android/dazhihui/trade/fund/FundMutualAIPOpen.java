/*
 * Form that opens an AIP plan. setupViews fills the start date with today and the end date with a
 * date 365 days later, keeping the picker fields in step, and wires the two pickers, the open
 * button and the agreement button. sendOpenRequest copies the inputs into the pending fields, then
 * either asks for the agreement or sends them through sendRequest; a failed reply offers to send
 * them again. agreeFlag and confirmFlag are read as they stand when the request is built.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.talvirex.lx.mobile.page.R;

/**
 * 定投开通: fund (or product, "mark_id" 12484) code, amount per period, start and end dates of the
 * plan. The plan is opened with 12082 {1090 code, 1093 amount, 1022 start, 1023 end, 1321 kind of
 * product, 1515 confirmFlag, 1516 agreeFlag}; the AIP agreement must be accepted first.
 */
public class FundMutualAIPOpen extends WindowsManager {
	private CustomTitle titleBar;
	EditText fundCodeInput, amountInput, startDateInput, endDateInput;
	private Button openButton, agreementButton;
	/** Sent as 1516: "1" once the AIP agreement was accepted. */
	String agreeFlag = "0";
	/** Sent as 1515. */
	String confirmFlag = "0";
	/** Start date of the plan (dialog 0), month zero-based. */
	int year, month, day;
	/** End date of the plan (dialog 1), month zero-based. */
	int aipYear, aipMonth, aipDay;
	/**
	 * 12484 makes 1321 go out as "1"; any other value sends "0".
	 */
	private int markId;
	private String markName;
	/**
	 * Plan last entered; it is kept so that the agreement dialog or a resubmit can send it after
	 * the fields change, and pendingCode is emptied after success.
	 */
	private String pendingCode = "", pendingAmount = "", pendingStart = "", pendingEnd = "";

	@Override
	public void setupViews() {
		pageId = 3090;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			markId = extras.getInt("mark_id");
			markName = extras.getString("mark_name");
		}
		setContentView(R.layout.fund_aip_open);
		titleBar = (CustomTitle) findViewById(R.id.custom_title);
		titleBar.setTitle(markName);
		fundCodeInput = (EditText) findViewById(R.id.fund_code_edit);
		amountInput = (EditText) findViewById(R.id.amount_edit);
		startDateInput = (EditText) findViewById(R.id.start_date_edit);
		endDateInput = (EditText) findViewById(R.id.end_date_edit);
		String start = TradeHelper.getToday();
		// The default end is 365 days from today, as addDays computes it.
		String end = TradeUtils.addDays(TradeHelper.getToday(), 365);
		// The yyyyMMdd digits split into the picker fields with a zero-based month, so a month of
		// 03 gives 2.
		year = Integer.parseInt(start.substring(0, 4));
		month = Integer.parseInt(start.substring(4, 6)) - 1;
		day = Integer.parseInt(start.substring(6, 8));
		aipYear = Integer.parseInt(end.substring(0, 4));
		aipMonth = Integer.parseInt(end.substring(4, 6)) - 1;
		aipDay = Integer.parseInt(end.substring(6, 8));
		// The fields are written from the parsed values, so the text and the pickers start out
		// equal.
		updateDate();
		updateAipDate();
		startDateInput.setOnClickListener(new FundMutualAIPOpenDateClickListener(this));
		endDateInput.setOnClickListener(new MutualOpenDialogClickListener(this));
		openButton = (Button) findViewById(R.id.submit_button);
		openButton.setOnClickListener(new FundMutualAIPOpenClickListener(this));
		agreementButton = (Button) findViewById(R.id.agreement_button);
		agreementButton.setOnClickListener(new FundAipOpenClickListener(this));
	}

	final void updateDate() {
		startDateInput.setText(formatDate(year, month, day));
	}

	final void updateAipDate() {
		endDateInput.setText(formatDate(aipYear, aipMonth, aipDay));
	}

	/** yyyyMMdd from a zero-based month. */
	private static String formatDate(int y, int m, int d) {
		return String.valueOf(y) + (m + 1 < 10 ? "0" : "") + (m + 1) + (d < 10 ? "0" : "") + d;
	}

	final void showOpenConfirm() {
		String message = "基金代码：" + fundCodeInput.getText().toString() + "\n每期金额：" + amountInput.getText().toString()
				+ "\n开始日期：" + startDateInput.getText().toString() + "\n结束日期：" + endDateInput.getText().toString()
				+ "\n\n是否确认开通？";
		new AlertDialog.Builder(this).setTitle(markName).setMessage(message)
				.setPositiveButton("确认", new FundMutualAIPOpenDialogListener(this))
				.setNegativeButton("取消", new FundMutualAIPOpenEmptyDialogListener(this)).show();
	}

	/** Shows the AIP agreement; accepting it sends the plan entered last. */
	final void confirmOpen() {
		new AlertDialog.Builder(this).setTitle("定投协议")
				.setMessage("　　基金定投是指在约定的日期以约定的金额定期申购基金。扣款日资金不足时当期不扣款；"
						+ "投资有风险，基金过往业绩不代表其将来表现。\n　　是否接受以上条款？")
				.setPositiveButton("接受", new FundMutualAIPOpenConfirmListener(this))
				.setNegativeButton("取消", new FundMutualAIPOpenEmptyDialogListener(this)).show();
	}

	/** Keeps the plan entered and sends it, once the agreement is accepted. */
	final void sendOpenRequest() {
		// Only a non-empty code field replaces the kept plan; with an empty field the plan kept
		// before is used, e.g. after clearInputs a resubmit sends the last plan.
		if (fundCodeInput.getText().length() > 0) {
			pendingCode = fundCodeInput.getText().toString();
			pendingAmount = amountInput.getText().toString();
			pendingStart = startDateInput.getText().toString();
			pendingEnd = endDateInput.getText().toString();
		}
		// A missing code is checked first and the agreement second, so the agreement dialog
		// appears only once a code is kept.
		if (pendingCode.length() == 0) {
			showInfoDialog("基金代码和定投金额都必须填写");
		} else if (!"1".equals(agreeFlag)) {
			confirmOpen();
		} else {
			sendRequest();
		}
	}

	/** Sends the plan kept by sendOpenRequest (tag 3). */
	final void sendRequest() {
		// The kept values are sent, not the current fields, so edits made after sendOpenRequest
		// are not included.
		TradeResponse request = TradeHelper.createParams("12082").put("1090", pendingCode).put("1093", pendingAmount)
				.put("1022", pendingStart).put("1023", pendingEnd).put("1321", markId == 12484 ? "1" : "0")
				.put("1515", confirmFlag).put("1516", agreeFlag);
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 3);
	}

	final void clearInputs() {
		fundCodeInput.setText("");
		amountInput.setText("");
	}

	@Override
	public void onResponse(Response response) {
		if (response.getAckCode() != 3) {
			return;
		}
		TradePacket[] packets = response.getItems();
		if (packets == null) {
			// A lost reply may still mean the plan was opened, so the user is asked to check.
			showInfoDialog("　　网络连接异常，请查询定投，检查是否开通成功。");
			return;
		}
		TradeResponse reply = TradeResponse.parse(packets[0].getData());
		if (reply.isSuccess()) {
			// 1208 of the first row is preferred as the success text; empty or missing falls back
			// to the default.
			String message = reply.getString(0, "1208");
			showInfoDialog(message == null || message.length() == 0 ? "　　定投开通成功。" : message);
			// With the kept code cleared, a later send with an empty code field stops at the
			// missing-code message.
			pendingCode = "";
		} else {
			// On failure the server message is shown with a resubmit choice, and the kept plan
			// stays as it is for that resubmit.
			new AlertDialog.Builder(this).setTitle(markName).setMessage(reply.getMessage())
					.setPositiveButton("重新提交", new FundMutualAIPOpenDialogListener2(this))
					.setNegativeButton("取消", new FundMutualAIPOpenEmptyDialogListener(this)).show();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialog = null;
		// Dialog 0 starts from the start-date fields and dialog 1 from the aip fields; any other
		// id gives null.
		if (id == 0) {
			dialog = new DatePickerDialog(this, new FundMutualAIPOpenDateListener2(this), year, month, day);
			dialog.setTitle("请选择开始日期");
		} else if (id == 1) {
			dialog = new DatePickerDialog(this, new FundMutualAIPOpenDateListener(this), aipYear, aipMonth, aipDay);
			dialog.setTitle("请选择结束日期");
		}
		return dialog;
	}

	@Override
	public void onError(Exception e) {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void handleMenuItem(int itemId) {
	}

	@Override
	public void initData() {
	}

	@Override
	public void releaseResources() {
	}
}
