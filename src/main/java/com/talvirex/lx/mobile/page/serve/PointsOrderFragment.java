/*
 * Shows an order form for one service product, built from pipe-separated price options passed in
 * the arguments, and sends the order for the chosen option. onCreate turns the arguments into
 * labels and onCreateView binds them to a tab switcher. The order button's listener checks the
 * points and calls sendRequest. The server reply then closes the screen with a result intent for
 * the caller.
 */
package com.talvirex.lx.mobile.page.serve;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.system.FormatUtil;
import com.talvirex.view.TabSwitcher;

public class PointsOrderFragment extends BaseWebFragment {
	private TextView descriptionText, pointsText;
	private String[] units, labels;
	/**
	 * Package-private because OrderOkClickListener reads the selected score directly.
	 */
	String[] scores;
	private String cpId, description;
	TabSwitcher tabSwitcher;
	/**
	 * needPoints is set by the order listener just before the request and echoed back as need_jf
	 * on success.
	 */
	int myPoints, needPoints;

	public static PointsOrderFragment newInstance(Bundle bundle) {
		PointsOrderFragment fragment = new PointsOrderFragment();
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// units and scores are parallel lists split on "|"; scores needs at least as many entries
		// as units.
		units = bundle.getString("cpdjdw").split("\\|");
		scores = bundle.getString("cpdhjf").split("\\|");
		cpId = bundle.getString("cpid");
		description = bundle.getString("cpms");
		myPoints = bundle.getInt("wdjf");

		// Labels pair each score with its period name: scores "30|100" and units "1|3" give
		// "30分/月" and "100分/年".
		labels = new String[units.length];
		for (int i = 0; i < units.length; i++) {
			labels[i] = scores[i] + "分/" + periodUnit(units[i]);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.a_eno_fragment_cpcs_fwcp_order, container, false);
		progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar01);
		Button cancelBtn = (Button) contentView.findViewById(R.id.cancelBtn);
		Button okBtn = (Button) contentView.findViewById(R.id.okBtn);
		cancelBtn.setOnClickListener(new CancelClickListener(this));
		okBtn.setOnClickListener(new OrderOkClickListener(this));

		descriptionText = (TextView) contentView.findViewById(R.id.cpmsText);
		pointsText = (TextView) contentView.findViewById(R.id.wdjfText);

		descriptionText.setText(description);
		pointsText.setText(myPoints + "");

		tabSwitcher = (TabSwitcher) contentView.findViewById(R.id.tabSwitcher);
		tabSwitcher.setArrayText(labels);
		// Starts on the first option so the selected position used by buildUrl is valid.
		tabSwitcher.setSelectedPosition_notLisener(0);

		return contentView;
	}

	final void showInsufficientPointsDialog() {
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage("您的积分不够！")
				.setNegativeButton("确定", new DialogDismissListener(this)).create();
		dialog.show();
	}

	@Override
	public void handleResponse(int requestIndex, RecordTable[] tables) {
		Intent intent = new Intent();
		String reString = tables[0].getValueAt(0);
		if ("1".equals(reString)) {
			intent.putExtra("index", getArguments().getInt("index"));
			intent.putExtra("isOk", true);
			intent.putExtra("need_jf", needPoints);
		}
		activity.setResult(Activity.RESULT_CANCELED, intent);
		activity.finish();
	}

	/**
	 * The start date always uses "h", which is not numeric and so falls to zero months, meaning
	 * today. The end date and dzzq come from the unit of the selected option.
	 */
	private String buildOrderRequest(int dueIndex) {
		String dueUnit = units[dueIndex];
		StringBuffer sb = new StringBuffer();
		sb.append("tc_mfuncno=802&tc_sfuncno=3").append("&dxlx=1&dxz=" + app.getCustomerId()).append("&fwcp=" + cpId)
				.append("&ksrq=" + periodStartDate("h")).append("&jsrq=" + periodStartDate(dueUnit))
				.append("&czr=3345").append("&czzd=" + app.getTerminal()).append("&czryyb=" + app.getBranch()).append("&jkqd=7")
				.append("&dzzq=" + dueUnit);
		return sb.toString();
	}

	@Override
	public String buildUrl(int index) {
		return buildOrderRequest(tabSwitcher.getSelectedPosition());
	}

	/**
	 * Maps unit codes 1 to 4 to month, quarter, year and per-use; any other code reads as one-off.
	 */
	private String periodUnit(String unit) {
		return "1".equals(unit) ? "月" : "2".equals(unit) ? "季"
				: "3".equals(unit) ? "年" : "4".equals(unit) ? "次" : "一次性";

	}

	/**
	 * Returns the date a number of months from now for a unit: 1 gives 1 month, 2 gives 3 and 3
	 * gives 12. Null, empty, non-numeric or other units give 0 months, i.e. today.
	 */
	private String periodStartDate(String unit) {
		String r = null;
		int mu = -1;

		if (unit != null && FormatUtil.isNumber(unit) && !("".endsWith(unit))) {
			mu = Integer.valueOf(unit);
		}

		switch (mu) {
		case 1:
			r = FormatUtil.getDateAfterMonths(1);
			break;
		case 2:
			r = FormatUtil.getDateAfterMonths(3);
			break;
		case 3:
			r = FormatUtil.getDateAfterMonths(12);
			break;
		default:
			r = FormatUtil.getDateAfterMonths(0);
			break;
		}

		return r;
	}

}
