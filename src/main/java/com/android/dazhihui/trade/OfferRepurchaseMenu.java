/*
 * Lists the menu entries for one repurchase product and opens the matching screen when one is
 * tapped. setupViews shows offerMenuItems through a StringListAdapter. The click listener reads
 * the tapped row's text back from its view, and dispatchMenuItem matches that text against fixed
 * labels to choose a RepurchaseRequests call with a function id. Because the match uses the
 * displayed text, a label here and its branch in dispatchMenuItem must stay identical, spaces
 * included.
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
import com.talvirex.lx.mobile.page.R;
import com.android.dazhihui.trade.fund.RepurchaseRequests;
import com.android.dazhihui.widget.CustomTitle;

public class OfferRepurchaseMenu extends WindowsManager{
	/** 标题栏 **/
	private CustomTitle titleBar;
	
	/**
	 * " 历史成交" has a leading space, and the equals check in dispatchMenuItem expects it.
	 */
	private String[] offerMenuItems = { "回购申报", "提前终止", "预约提前终止", "不再续作", "预约不再续作",
			"委托查询","历史委托", " 历史成交", "未到期合约查询", "自动展期合约查询", "预约提前终止查询" };


	/**
	 * 菜单点击监听
	 */
	class OfferMenuItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * An inner (non-static) class, so it can call the enclosing screen's dispatchMenuItem.
		 */
		@Override
		public void onItemClick(AdapterView parent, View itemView,
				int position, long id) {
			// Takes the key from the row's text view rather than from position, so reordering
			// offerMenuItems needs no change here.
			String itemKey = ((TextView) itemView.findViewById(R.id.item_text))
					.getText().toString();
			dispatchMenuItem(itemKey);
		}
	}
	
	/**
	 * Matches by exact string equality; a key that matches no branch does nothing. Some ids are
	 * shared: 12190 serves two labels, 12194 goes through openStopRenewal for one label and
	 * openScreen for another, and 12202 differs only by the query flag.
	 */
	private void dispatchMenuItem(String key) {
		if (key.equals("报价回购信息查询")) {
			RepurchaseRequests.openScreen(this, 12190, key);
		}else if (key.equals("回购申报")) {
			RepurchaseRequests.openScreen(this, 12190, key);
		}else if(key.equals("提前终止")){
			RepurchaseRequests.openScreen(this, 12198, key);
		}else if(key.equals("预约提前终止")){
			RepurchaseRequests.openWithQueryFlag(this, 12202, key, false);
		}else if(key.equals("不再续作")){
			RepurchaseRequests.openStopRenewal(this, 12194, key);
		}else if(key.equals("预约不再续作")){
			RepurchaseRequests.openScreen(this, 12248, key);
		}else if(key.equals("未到期合约查询")){
			RepurchaseRequests.openScreen(this, 12410, key);
		}else if(key.equals("自动展期合约查询")){
			RepurchaseRequests.openScreen(this, 12194, key);
		}else if(key.equals("预约提前终止查询")){
			// Same id as "预约提前终止", with the flag set to true to open it in query form.
			RepurchaseRequests.openWithQueryFlag(this, 12202, key, true);
		}else if(key.equals("委托查询")){
			RepurchaseRequests.openScreen(this, 12284, key);
		}else if(key.equals("历史委托")){
			RepurchaseRequests.openScreen(this, 12340, key);
		}else if(key.equals(" 历史成交")){
			RepurchaseRequests.openScreen(this, 12290, key);
		}
	}

	@Override
	public void setupViews() {
		setContentView(R.layout.layout_string_list);
		titleBar = (CustomTitle) findViewById(R.id.global_title_bar);
		titleBar.setTitle("元添利");
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new StringListAdapter(this, offerMenuItems));
		listView.setOnItemClickListener(new OfferMenuItemClickListener());
	}

	@Override
	public void handleMenuItem(int action) {
		
	}

	@Override
	public void buildMenu(Menu menu) {
		
	}

	@Override
	public void onResponse(Response response) {
		
	}

	@Override
	public void onError(Exception e) {
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void releaseResources() {
		
	}
}
