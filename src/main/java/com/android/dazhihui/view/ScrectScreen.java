/*
 * Shows the current server and trade addresses, either as read-only text or as editable IP and
 * port fields, chosen by a boolean extra in the starting intent. setupViews inflates the layout
 * first and then calls one of the two show methods, which both look views up in that layout. The
 * edit branch passes its checkbox and four edit fields to a confirm listener, and both branches
 * give the close button a listener. Addresses come from GlobalState, while the backup label,
 * override state and registration data come from TradeSession.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.StockServerConstants;
import com.android.dazhihui.GlobalState;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.TradeSession;

/**
 * 服务器地址显示及修改页面
 */
public class ScrectScreen extends WindowsManager {

	/**
	 * Hides the table, shows the edit layout and prefills it. Both GlobalState addresses must be
	 * in host:port form, because element 1 of each split is read; for example "h:5" fills "h" into
	 * the IP field and "5" into the port field.
	 */
	public void showEditFields() {
		((TableLayout)this.findViewById(ResourceIds.ViewIds.manualTable)).setVisibility(View.GONE);
		((RelativeLayout) this.findViewById(ResourceIds.ViewIds.manualLayout)).setVisibility(View.VISIBLE);
		TextView textView1 = (TextView) this
				.findViewById(ResourceIds.ViewIds.currentAddressText);
		TextView textView2 = (TextView) this
				.findViewById(ResourceIds.ViewIds.currentBackupText);
		((TextView)findViewById(ResourceIds.ViewIds.backupNameLabel)).setText(StockServerConstants.backupServerAddresses[TradeSession.serverIndex == 1 ? 1 : 0]);
		textView1.setText(GlobalState.serverAddress);
		textView2.setText(GlobalState.tradeAddress);
		CheckBox overrideCheckBox = (CheckBox) this
				.findViewById(ResourceIds.ViewIds.overrideCheckBox);
		// The box is only switched on here, when the override array holds exactly two entries;
		// otherwise it keeps its state from the layout.
		if (TradeSession.overrideAddresses != null
				&& TradeSession.overrideAddresses.length == 2) {
			overrideCheckBox.setChecked(true);
		}
		String[] primaryServers = GlobalState.serverAddress.split(":");
		EditText ipText = (EditText) this
				.findViewById(ResourceIds.ViewIds.ipEdit);
		ipText.setText(primaryServers[0]);
		EditText portText = (EditText) this
				.findViewById(ResourceIds.ViewIds.portEdit);
		portText.setText(primaryServers[1]);
		String[] backupServers = GlobalState.tradeAddress.split(":");
		EditText backupIpText = (EditText) this
				.findViewById(ResourceIds.ViewIds.backupIpEdit);
		backupIpText.setText(backupServers[0]);
		EditText backupPortText = (EditText) this
				.findViewById(ResourceIds.ViewIds.backupPortEdit);
		backupPortText.setText(backupServers[1]);
		Button confirmButton = (Button) this
				.findViewById(ResourceIds.ViewIds.confirmButton);
		// The listener gets the views themselves, not their text, so it sees whatever the user has
		// typed when the button is clicked.
		confirmButton.setOnClickListener(new ScrectScreenConfirmListener(this,
				overrideCheckBox, ipText, portText, backupIpText,
				backupPortText));
	}

	@Override
	public void initData() {

	}

	@Override
	public void setupViews() {
		pageId = 500;
		Intent intent = this.getIntent();
		Bundle intentBundle = intent.getExtras();
		// The intent must carry an extras bundle. If the key is missing, getBoolean returns false
		// and the read-only page is shown.
		boolean modifyServerAddress = intentBundle.getBoolean("updata");
		setContentView(ResourceIds.LayoutIds.screctScreen);
		TextView label = (TextView) this
				.findViewById(ResourceIds.ViewIds.titleText);
		// The title is only replaced in edit mode; the info page keeps the title from the layout.
		if (modifyServerAddress) {
			label.setText("修改服务器地址");
			showEditFields();
		} else {
			showInfoFields();
		}
		Button returnButton = (Button) this
				.findViewById(ResourceIds.ViewIds.closeButton);
		returnButton.setOnClickListener(new ScrectScreenCloseListener(this));
	}

	/**
	 * Fills the read-only page from the same shared state that the edit page uses.
	 */
	public void showInfoFields() {
		TextView addressText = (TextView) this
				.findViewById(ResourceIds.ViewIds.addressText);
		addressText.setText(GlobalState.serverAddress);
		TextView backupAddressText = (TextView) this
				.findViewById(ResourceIds.ViewIds.backupAddressText);
		backupAddressText.setText(GlobalState.tradeAddress);
		TextView backupNamePlace = (TextView) this
				.findViewById(ResourceIds.ViewIds.backupNameInfo);
		backupNamePlace.setText(StockServerConstants.backupServerAddresses[TradeSession.serverIndex == 1 ? 1 : 0]);
		TextView regText = (TextView) this
				.findViewById(ResourceIds.ViewIds.registrationText);
		// A null or empty credential array shows the unregistered label; otherwise only element 0
		// is shown, converted to a string.
		if (TradeSession.phoneCredentials == null
				|| TradeSession.phoneCredentials.length == 0) {
			regText.setText("未注册");
		} else {
			regText.setText(String.valueOf(TradeSession.phoneCredentials[0]));
		}
		TextView portText = (TextView) this
				.findViewById(ResourceIds.ViewIds.portText);
		// Port, version and date are fixed values and are not read from any state.
		portText.setText(String.valueOf(8669));
		TextView verText = (TextView) this
				.findViewById(ResourceIds.ViewIds.versionText);
		verText.setText(String.valueOf("1.0"));
		TextView dateText = (TextView) this
				.findViewById(ResourceIds.ViewIds.dateText);
		dateText.setText(String.valueOf("2014-08-08"));
		TableRow registrationRow = (TableRow) this
				.findViewById(ResourceIds.ViewIds.registrationRow);
		// The registration row is filled above but hidden here, so its text is never visible.
		registrationRow.setVisibility(View.GONE);
	}
	
	@Override
	public void onResponse(Response response) {
	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void handleMenuItem(int item) {

	}

	@Override
	public void onError(Exception exe) {

	}

	@Override
	public void releaseResources() {
	}
}
