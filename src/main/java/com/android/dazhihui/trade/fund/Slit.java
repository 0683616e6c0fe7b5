/*
 * Shows a diagnostic screen with four text fields: a fixed "false", the backup server list, a dump
 * of the trade menu tree, and a fixed "true". The menu dump reads two non-public fields of a fresh
 * TradeMenu instance by reflection.
 */
package com.android.dazhihui.trade.fund;

import android.view.Menu;
import android.widget.EditText;

import com.android.dazhihui.StockServerConstants;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds.LayoutIds;
import com.android.dazhihui.resources.ResourceIds.StringIds;

import java.lang.reflect.Field;

public class Slit extends WindowsManager{

	//生成服务器列表的信息
	public static String getServerList() {
		StringBuilder sbuilder = new StringBuilder();
		// Each address is followed by a newline; an empty array yields "".
		for (int i = 0, size = StockServerConstants.backupServerAddresses.length; i < size; ++i) {
			sbuilder.append(StockServerConstants.backupServerAddresses[i]).append("\n");
		}
		return sbuilder.toString();
	}

	/**
	 * 获取所有菜单项
	 */
	public static String getMenuDump() {
		StringBuilder sb = new StringBuilder();
		try {
			// 通过反射获取所有菜单
			Class<?> theClass = Class.forName("com.android.dazhihui.trade.TradeMenu");
			// Needs an accessible no-argument constructor; any failure falls to the catch below.
			Object obj = theClass.newInstance();
			Field generalMenu1 = theClass.getDeclaredField("generalMenu1");
			Field generalMenu2 = theClass.getDeclaredField("generalMenu2");
			generalMenu1.setAccessible(true);
			generalMenu2.setAccessible(true);
			String[] level1 = (String[]) generalMenu1.get(obj);
			String[][] level2 = (String[][]) generalMenu2.get(obj);
			int size1 = level1.length;
			for (int i = 0; i < size1; ++i) {
				sb.append(level1[i]).append("\n");
				// Row i of level2 pairs with entry i of level1; if level2 has fewer rows, the
				// resulting exception is caught.
				int size2 = level2[i].length;
				for (int j = 0; j < size2; ++j) {
					sb.append("\t\t").append(level2[i][j]).append("\n");
				}
			}
		} catch (Exception e) {
			// Any failure returns only the exception text, discarding whatever was already
			// appended.
			return e.toString();
		}
		return sb.toString();
	}
	@Override
	public void setupViews() {
		setContentView(LayoutIds.LOGIC_INFO);
		EditText m1 = (EditText) findViewById(StringIds.result_logic);
		EditText m2 = (EditText) findViewById(StringIds.result_server);
		EditText m3 = (EditText) findViewById(StringIds.result_menus);
		EditText m4 = (EditText) findViewById(StringIds.result_hint);
		m1.setText(String.valueOf(false));
		m2.setText(Slit.getServerList());
		m3.setText(Slit.getMenuDump());
		m4.setText(String.valueOf(true));
	}
	@Override
	public void handleMenuItem(int newItemId) {
		
	}
	@Override
	public void buildMenu(Menu menu) {
		
	}
	@Override
	public void initData() {
		
	}
	@Override
	public void onResponse(Response resp) {
		
	}
	@Override
	public void onError(Exception e) {
		
	}
	@Override
	public void releaseResources() {
		
	}
	
}
