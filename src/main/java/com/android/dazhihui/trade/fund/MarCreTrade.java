/*
 * Shows the margin-trading menu: setupViews inflates the layout, sets the title and binds a
 * ListView to the six fixed labels in menuItems, with taps handed to a
 * MarCreTradeItemClickListener built with this screen. The response, error, data, menu and cleanup
 * callbacks are empty, so this screen sends no requests of its own.
 */
package com.android.dazhihui.trade.fund;

import android.view.Menu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.StringListAdapter;
import com.android.dazhihui.net.Response;
import com.talvirex.lx.mobile.page.R;
import com.android.dazhihui.widget.CustomTitle;

/**
 * 信用交易
 */
public class MarCreTrade extends WindowsManager 
{
	private ListView listView;
	private StringListAdapter listAdapter;
	/**
	 * An AdapterView item click reports row positions 0 to 5 in this order: financing buy, sell to
	 * repay, cash repay, short sell, buy to return, return held stock.
	 */
	private String[] menuItems = {"融资买入","卖券还款","现金还款","融券卖出","买券还券","现券还券"};
	/**
	 * Built when the field is initialised, holding this screen, so setupViews only has to attach
	 * it.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new MarCreTradeItemClickListener(this);
	
	@Override
	public void setupViews() 
	{
		setContentView(R.layout.margin_create_trade_activity);
		
		CustomTitle title = (CustomTitle) findViewById(R.id.custom_title);
		title.setTitle("信用交易");
		
		listView = (ListView) findViewById(R.id.margin_create_trade_list);
		listAdapter = new StringListAdapter(this, menuItems);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onResponse(Response response) 
	{
		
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
	public void handleMenuItem(int index) 
	{
		
	}

	@Override
	public void releaseResources() 
	{
		
	}
}
