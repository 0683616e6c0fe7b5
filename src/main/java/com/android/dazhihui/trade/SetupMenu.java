/*
 * A settings screen that lists three trade options: timeout protection, changing the trade
 * password and switching accounts. Tapping a row opens ProtectorForm, starts AccountPass for a
 * result, or asks for confirmation before the account switch. Static helpers let other screens
 * start the same password screens or show the same confirmation. When AccountPass returns result
 * 4097 for request 3086, this screen passes 4097 on to the screen that opened it and closes.
 */
package com.android.dazhihui.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.fund.AccountPass;
import com.android.dazhihui.trade.fund.AccountPass2;
import com.android.dazhihui.trade.fund.ProtectorForm;
import com.android.dazhihui.widget.CustomTitle;

public class SetupMenu extends WindowsManager {
	/**
	 * ItemClickListener maps positions 0, 1 and 2 to these entries, so reordering or inserting
	 * labels here must be matched in its switch.
	 */
	private String[] menuItems = { "超时保护", "修改交易密码", "更换账号" };
	/**
	 * The screenId and the request code are both 3086, so the calling Activity's onActivityResult
	 * has to check 3086, as SetupMenu's does.
	 */
	public static void startAccountPass(Activity context) {
		Bundle bundle = new Bundle();
		bundle.putInt("screenId", 3086);
		Intent intent = new Intent(context, AccountPass.class);
		intent.putExtras(bundle);
		context.startActivityForResult(intent, 3086);
	}

	/**
	 * Works like startAccountPass but uses AccountPass2 under 3153. SetupMenu's own
	 * onActivityResult does not handle 3153.
	 */
	public static void startAccountPass2(Activity context) {
		Bundle bundle = new Bundle();
		bundle.putInt("screenId", 3153);
		Intent intent = new Intent(context, AccountPass2.class);
		intent.putExtras(bundle);
		context.startActivityForResult(intent, 3153);
	}

	/**
	 * Confirmation for any WindowsManager. Cancel uses DialogDismissListener, not the
	 * SetupMenu-bound listener that initPopup uses.
	 */
	public static void showAccountChangeDialog(WindowsManager id) {
		new AlertDialog.Builder(id)
				.setIcon(ResourceIds.DrawableIds.dialogIcon)
				.setTitle("你确定更换账号？")
				.setPositiveButton(ResourceIds.StringIds.ok,
						new LogoutClickListener(id))
				.setNegativeButton(ResourceIds.StringIds.cancel,
						new DialogDismissListener()).show();
	}

	@Override
	public void setupViews() {
		pageId = 3121;
		setContentView(ResourceIds.LayoutIds.menuList);
		CustomTitle titleView = (CustomTitle) findViewById(ResourceIds.ViewIds.customTitle);
		titleView.setTitle("委托设置");
		ListView listView = (ListView) findViewById(ResourceIds.ViewIds.listView);
		listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1,
				menuItems));
		listView.setOnItemClickListener(new ItemClickListener());
	}

	@Override
	public void handleMenuItem(int arg0) {
	}

	@Override
	public void buildMenu(Menu arg0) {
	}

	@Override
	public void onResponse(Response arg0) {
	}

	@Override
	public void onError(Exception arg0) {
	}

	@Override
	public void initData() {
	}

	@Override
	public void releaseResources() {
	}

	/**
	 * Shows the account-switch confirmation bound to this screen. It is reached from list position
	 * 2.
	 */
	public void initPopup() {
		new AlertDialog.Builder(this)
				.setIcon(ResourceIds.DrawableIds.dialogIcon)
				.setTitle("你确定更换账号？")
				.setPositiveButton(ResourceIds.StringIds.ok,
						new SetupLogoutListener(this))
				.setNegativeButton(ResourceIds.StringIds.cancel,
						new SetupMenuDialogListener(this)).show();
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int arg2,
				long arg3) {
			switch (arg2) {
			case 0: {
				launchScreen(ProtectorForm.class);
				break;
			}
			case 1: {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 3086);
				Intent intent = new Intent(SetupMenu.this, AccountPass.class);
				intent.putExtras(bundle);
				// Request code 3086 links this launch to the branch in onActivityResult below.
				startActivityForResult(intent, 3086);
				break;
			}
			case 2:
				initPopup();
				break;
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 3086:
			// Only 4097 is acted on. setResult runs before finish so that the launching screen
			// also receives 4097. Any other result leaves this screen open.
			if (resultCode == 4097) {
				setResult(4097);
				finish();
			}
		}
	}
}
