/*
 * Shows the agreed-repurchase menu as a list of six fixed query labels. A tap reads the text of
 * the tapped row and handleSelection maps that label to a numeric id passed to RepurchaseStore.
 * The first label opens through openRecord. The other five open through openRecordWithHistory with
 * the flag set to true.
 */
package com.android.dazhihui.trade;

import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.StringListAdapter;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds.LayoutIds;
import com.android.dazhihui.resources.ResourceIds.StringIds;
import com.android.dazhihui.trade.fund.RepurchaseStore;
import com.android.dazhihui.widget.CustomTitle;

public class AgreedRepurchaseMenu extends WindowsManager {
	private CustomTitle titleBar;
	/**
	 * These labels double as dispatch keys, so handleSelection must compare against exactly the
	 * same strings. Renaming an entry here without changing it there makes the tap do nothing.
	 */
	private String[] menuItems = { "标的证券查询", "品种信息查询", "待购回合约查询", "购回合约查询", "延期合约查询", "场外结算合约查询" };

	@Override
	public void setupViews() {
		setContentView(LayoutIds.menuList);
		titleBar = (CustomTitle) findViewById(StringIds.customTitle);
		titleBar.setTitle("约定购回");

		ListView listView = (ListView) findViewById(StringIds.listView);
		listView.setAdapter(new StringListAdapter(this, menuItems));
		listView.setOnItemClickListener(new AgreedRepurchaseItemClickListener());
	}

	class AgreedRepurchaseItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
			// The label comes from the row's itemText view rather than from pos. Dispatch
			// therefore relies on the adapter showing each string unchanged.
			TextView textView = (TextView) view.findViewById(StringIds.itemText);
			String str = textView.getText().toString();
			handleSelection(str);
		}
	}

	/**
	 * Maps each label to its id: "标的证券查询" gives 12388, and the rest run in steps of two from 12390
	 * up to 12400. A label that matches none of the branches is ignored.
	 */
	private void handleSelection(String str) {
		if (str.equals("标的证券查询")) {
			RepurchaseStore.openRecord(this, 12388, str);
		} else if (str.equals("品种信息查询")) {
			RepurchaseStore.openRecordWithHistory(this, 12390, str, true);
		} else if (str.equals("待购回合约查询")) {
			RepurchaseStore.openRecordWithHistory(this, 12394, str, true);
		} else if (str.equals("购回合约查询")) {
			RepurchaseStore.openRecordWithHistory(this, 12396, str, true);
		} else if (str.equals("延期合约查询")) {
			RepurchaseStore.openRecordWithHistory(this, 12398, str, true);
		} else if (str.equals("场外结算合约查询")) {
			RepurchaseStore.openRecordWithHistory(this, 12400, str, true);
		}
	}

	@Override
	public void handleMenuItem(int menuId) {

	}

	@Override
	public void initData() {

	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void onResponse(Response response) {

	}

	@Override
	public void onError(Exception error) {

	}
}
