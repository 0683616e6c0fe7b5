/*
 * Menu of the AIP functions. openAipMenu is the entry point: without a query result it opens the
 * warning screen, otherwise it starts this screen with the mark id and title. A tap reads the
 * label of the tapped row, and openItem maps it either to the open form with the mark id or to
 * FundMutualAIPQuirys with the function for the list and, for changes, also the action function.
 */
package com.android.dazhihui.trade.fund;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.StringListAdapter;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds.StringIds;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.widget.CustomTitle;
import com.talvirex.lx.mobile.page.R;

/**
 * 基金定投 / 理财定投 menu; "mark_id" is the info function of the products (11916 funds, 12484
 * wealth products) and is handed to FundMutualAIPOpen. The plans are listed by 12086 and changed
 * or cancelled with 12084 in FundMutualAIPQuirys; the AIP orders of today are 11118.
 */
public class FundMutualAIPMenu extends WindowsManager {
	/**
	 * openItem compares against these exact labels, so an edited label here must be edited there
	 * too.
	 */
	private String[] menuItems = { "定投开通", "定投查询", "定投变更/撤销", "定投委托查询" };
	private CustomTitle titleBar;
	private int markId;
	private String markName;

	public static void openAipMenu(WindowsManager manager, int markId, String title) {
		if (!TradeHelper.hasQueryResult()) {
			TradeHelper.openWarnActivity(manager);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("mark_id", markId);
		bundle.putString("mark_name", title);
		manager.launchScreenWithBundle(FundMutualAIPMenu.class, bundle);
	}

	@Override
	public void setupViews() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			markId = extras.getInt("mark_id");
			markName = extras.getString("mark_name");
		}
		setContentView(R.layout.fund_aip_menu);
		titleBar = (CustomTitle) findViewById(R.id.custom_title);
		titleBar.setTitle(markName);
		ListView listView = (ListView) findViewById(R.id.aip_menu_list);
		listView.setAdapter(new StringListAdapter(this, menuItems));
		listView.setOnItemClickListener(new AipMenuItemListener());
	}

	private void openItem(String label) {
		if (label.equals("定投开通")) {
			Bundle bundle = new Bundle();
			bundle.putInt("mark_id", markId);
			// The open form takes the tapped label as its title, not the menu title.
			bundle.putString("mark_name", label);
			launchScreenWithBundle(FundMutualAIPOpen.class, bundle);
		} else if (label.equals("定投查询")) {
			TradeUtils.openWindowWithName(this, FundMutualAIPQuirys.class, 12086, label);
		} else if (label.equals("定投变更/撤销")) {
			// Same list as 定投查询, with 12084 given as the action for a chosen plan.
			TradeUtils.openWindowWithTrade(this, FundMutualAIPQuirys.class, 12086, 12084, label);
		} else if (label.equals("定投委托查询")) {
			TradeUtils.openWindowWithName(this, FundMutualAIPQuirys.class, 11118, label);
		}
	}

	class AipMenuItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The label is read back from the row view, so matching goes by text, not by position.
			openItem(((TextView) view.findViewById(StringIds.itemText)).getText().toString());
		}
	}

	@Override
	public void onResponse(Response response) {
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
