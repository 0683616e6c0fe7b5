/*
 * Shows the fund investor's risk assessment as a two-column table. setupViews loads the layout,
 * sets the title and sends one trade request. onResponse turns each returned row into a RiskEntry
 * stored in riskEntries, then calls initPopup, which writes rows into tableLayout. The current
 * risk type and score come from static fields on FundMenu, not from the response. tableLayout must
 * be found in setupViews before a response arrives, since addRow writes into it.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.FundMenu;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;

import java.util.Vector;

/**
 * 基金投资人风险级别
 */
public class FundRiskQuery extends WindowsManager {

	private String titleName;
	private CustomTitle titleBar;
	private TableLayout tableLayout;

	private String[] headers = { "信息类型", "返回信息" };
	// Field codes for risk capability, risk name, minimum grade and maximum grade
	private String[] fieldCodes = { "1322", "1336", "1354", "1355" };
	/**
	 * Filled by onResponse with one entry per response row, in server order. initPopup walks it
	 * twice, so both sections list the same types in the same order.
	 */
	private Vector riskEntries = new Vector();

	@Override
	public void initData() {
	}

	/**
	 * Builds the parameters for code 12078 and sends them as the single trade packet, tagged with
	 * the pageId set in setupViews. The reply is handled in onResponse.
	 */
	private void requestRiskQuery() {
		TradeResponse dataContent = TradeHelper.createParams("12078");
		TradePacket[] tradePackets = new TradePacket[1];
		tradePackets[0] = new TradePacket(dataContent.toBytes());

		RequestPacket reqPacket = new RequestPacket(tradePackets, 21000,
				pageId);
		sendRequestWithProgress(reqPacket, 1);
	}

	/**
	 * Both cells have weight 1, so they split the row width evenly. The left cell is right-aligned
	 * and the right cell is left-aligned, so each label and its value meet at the middle.
	 */
	private void addRow(String checkup, String body) {
		TableRow tableRow = new TableRow(this);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
		TextView leftView = new TextView(this);
		TextView rightView = new TextView(this);
		leftView.setPadding(10, 5, 5, 5);
		leftView.setGravity(Gravity.RIGHT);
		leftView.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT, 1));
		rightView.setPadding(5, 5, 10, 5);
		rightView.setGravity(Gravity.LEFT);
		rightView.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT, 1));
		tableRow.addView(leftView);
		tableRow.addView(rightView);
		leftView.setText(checkup);
		rightView.setText(body);
		tableLayout.addView(tableRow, layoutParams);
	}

	/**
	 * The header, current type, current score, a blank row and the explanation row always appear.
	 * The two per-entry sections appear only when entries exist, with a blank row and an
	 * explanation row between them.
	 */
	public void initPopup() {
		addRow(headers[0], headers[1]);
		addRow("当前风险评价类型", FundMenu.riskType);
		addRow("当前风险评价得分", FundMenu.score);
		addRow("", "");
		addRow("得分区间--说明", "基金投资人的测试评分值区间以及风险类型对应表如下所示：");
		if (riskEntries != null && !riskEntries.isEmpty()) {
			int count = riskEntries.size();
			RiskEntry entry;
			for (int i = 0; i < count; i++) {
				entry = (RiskEntry) riskEntries.get(i);
				// A null element ends the section, so entries after it are not shown.
				if (entry == null) {
					break;
				}
				addRow(entry.scoreRangeTitle(), entry.gradeRange());
			}
			addRow("", "");
			addRow("参考投资比例--说明",
					"示例机构根据每个类型基金投资人对应的基金风险等级，建议您在做基金投资时，参考如下投资比例来分配.");
			for (int i = 0; i < count; i++) {
				entry = (RiskEntry) riskEntries.get(i);
				if (entry == null) {
					break;
				}
				addRow(entry.allocationTitle(), entry.noteMsg);
			}
		}
	}

	@Override
	public void setupViews() {
		// Set before requestRiskQuery runs, because the request carries it.
		pageId = 3202;
		Bundle bundle = getIntent().getExtras();
		// The title comes from the "mark_name" extra when the launching intent has extras;
		// otherwise the default title is used.
		if (null != bundle) {
			titleName = bundle.getString("mark_name");
		} else {
			titleName = "风险级别查询";
		}
		this.setContentView(ResourceIds.LayoutIds.fund_risk_query);
		titleBar = (CustomTitle) findViewById(ResourceIds.StringIds.custom_title);
		titleBar.setTitle(titleName);
		tableLayout = (TableLayout) findViewById(ResourceIds.StringIds.risk_table);
		requestRiskQuery();
	}

	@Override
	public void handleMenuItem(int resId) {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onResponse(com.android.dazhihui.net.Response baseRes) {
		TradePacket[] tradePackets = baseRes.getItems();
		if (tradePackets != null) {
			TradeResponse response = TradeResponse
					.parse(tradePackets[0].getData());
			// Rows are read only when the ack code is 1; any other code leaves the table as it is.
			if (baseRes.getAckCode() == 1) {
				int count = response.getRowCount();
				RiskEntry riskEntry;
				for (int i = 0; i < count; i++) {
					riskEntry = new RiskEntry();
					riskEntry.riskCapability = response
							.getInt(i, fieldCodes[0]);
					riskEntry.riskName = response.getString(i, fieldCodes[1]);
					riskEntry.minGrade = response.getInt(i, fieldCodes[2]);
					riskEntry.maxGrade = response.getInt(i, fieldCodes[3]);
					riskEntry.noteMsg = response.getString(i, "1273");
					riskEntries.add(riskEntry);
				}

				initPopup();
			}
		}
	}

	@Override
	public void onError(Exception error) {
	}

	@Override
	public void releaseResources() {
	}

	/**
	 * Holds one response row. Its helpers build the label and value strings that initPopup places
	 * in the table.
	 */
	class RiskEntry {

		public int riskCapability;
		public String riskName;
		public int minGrade;
		public int maxGrade;
		public String noteMsg;

		/**
		 * For example, minGrade 20 and maxGrade 35 give "20 - 35".
		 */
		public String gradeRange() {
			return minGrade + " - " + maxGrade;
		}

		public String scoreRangeTitle() {
			return "得分区间--" + riskName;
		}

		public String allocationTitle() {
			return "参考投资比例--" + riskName + "客户";
		}

		@Override
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			buffer.append("riskCapability: ").append(riskCapability)
					.append(" | ");
			buffer.append("riskName: ").append(riskName).append("|");
			buffer.append("minGrade: ").append(minGrade).append("|");
			buffer.append("maxGrade: ").append(maxGrade).append("|");
			buffer.append("noteMsg:  ").append(noteMsg).append("\n");
			return buffer.toString();
		}
	}
}
