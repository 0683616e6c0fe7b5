/*
 * Shows a one-time alert dialog for a notice or an upgrade prompt, then closes and moves on to a
 * screen chosen by the "screenId" extra and GlobalState.firstView. setupViews reads the screen id
 * and asks for the dialog with that same id. If the screen is 5 or 10 and GlobalState.notice is
 * empty, it skips the dialog and calls closeAndNavigate(0) directly. onCreateDialog builds the
 * text and buttons from GlobalState.notice and attaches listener objects given this screen.
 * closeAndNavigate ends each branch that finishes this screen by removing it from
 * GlobalState.windowStack.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.talvirex.lx.mobile.page.R;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.trade.TradeSession;
import com.android.dazhihui.trade.fund.InitVerifedBySmsPwd;
import com.android.dazhihui.util.Functions;

public class BulletScreen extends WindowsManager {
	/**
	 * Chooses both the dialog variant and the navigation branch; it is copied from the intent in
	 * setupViews before any dialog is built.
	 */
	int screenId;

	String dialogTitle;// 弹出窗口标题

	@Override
	public void setupViews() {
		pageId = 101;

		setContentView(R.layout.bullet_screen);

		// Bundle.getInt returns 0 when the key is absent, so a missing extra behaves as screen 0;
		// getExtras() itself must not be null.
		screenId = this.getIntent().getExtras().getInt("screenId");
		dialogTitle = "示例公司公告";
		// The dialog is requested or navigation done only when savedState is null, not on a
		// restore.
		if (savedState == null) {
			// For example, screenId 5 with notice "" goes to closeAndNavigate(0), while screenId 3
			// always shows dialog 3.
			if ((screenId != 5 && screenId != 10)
					|| (GlobalState.notice != null && !GlobalState.notice
							.equals("")))
				showDialog(screenId);
			else
				closeAndNavigate(0);
		}
	}

	@Override
	public void handleMenuItem(int id) {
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

	@Override
	public void initData() {
	}

	@Override
	public void releaseResources() {

	}

	// ==========以下是事件处理
	public void closeAndNavigate(int choice) {
		if (choice == 0) {
			// Choice 0 from screens 0, 5 and 10 routes by GlobalState.firstView (FIRST_VIEW); any other
			// choice value only closes this screen.
			if (screenId == 0 || screenId == 10 || screenId == 5) {
				// 按主菜单选项跳转到对应页面
				if (GlobalState.firstView == 0) {
					// A null or zero-length credential array sends the user to SMS verification
					// instead of the ranking screen.
					if (TradeSession.phoneCredentials == null
							|| TradeSession.phoneCredentials.length == 0)
						launchScreen(InitVerifedBySmsPwd.class);
					else {
						Bundle bundle = new Bundle();
						bundle.putInt("screenId", 20000);
						launchScreenWithBundle(CashRankingScreen.class, bundle);
					}
				}
				else if (GlobalState.firstView == 1)
					launchScreen(StockMineListScreen.class);
				else if (GlobalState.firstView == 8) {
					// TABLE_F10 is copied into GlobalState.tableF10 and the store is closed before
					// the page is opened.
					KeyValueStore kvs = new KeyValueStore(this);
					GlobalState.tableF10 = kvs.getInt("TABLE_F10");
					kvs.close();
					Functions
							.handleUrlNavigation(
									this,
									null,
									"http://mnews.portal.example/wap/news/news/qs/index.html",
									null);
				} 
				// 为货币基金
				else if (GlobalState.firstView == 2) {
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 20000);
					launchScreenWithBundle(CashRankingScreen.class, bundle);
				}
				else if (GlobalState.firstView == 3) {
					new Bundle();
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 1110);
					launchScreenWithBundle(StockListScreen.class, bundle);
				} else if (GlobalState.firstView == 4) {
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 1200);
					launchScreenWithBundle(StockListScreen.class, bundle);
				} else if (GlobalState.firstView == 5) {
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 5001);
					launchScreenWithBundle(WorldMarketScreen.class, bundle);
				}
				// This runs after any branch, so a firstView value that matches no branch just
				// closes the screen.
				this.finish();
				GlobalState.windowStack.remove(this);
			} else if (screenId == 1 || screenId == 2) {
				// Screens 1 and 2 are the upgrade prompts, so choice 0 opens
				// GlobalState.downloadUrl in an external viewer.
				Uri uri = Uri.parse(GlobalState.downloadUrl);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				this.finish();
				GlobalState.windowStack.remove(this);
			} else if (screenId == 3) {
				this.finish();
				GlobalState.windowStack.remove(this);
			}
		} else {
			// A queued message is moved into notice and cleared before relaunching as
			// screen 5, so it is shown once and screen 5's empty check passes.
			if (screenId == 1 && GlobalState.lastNotice != null) {
				GlobalState.notice = GlobalState.lastNotice;
				GlobalState.lastNotice = null;

				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 5);

				launchScreenWithBundle(BulletScreen.class, bundle);
			}

			this.finish();
			GlobalState.windowStack.remove(this);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		String OK = null;
		String cancel = null;

		// Ids outside these cases leave OK and cancel null; the final else branch sets its own OK
		// label.
		switch (id) {
		case 0:
		case 3:
		case 10:
			OK = this.getString(R.string.ok);
			cancel = this.getString(R.string.close);
			break;
		case 1:
		case 2:
			// The title field is overwritten here, so upgrade dialogs replace the default notice
			// title.
			dialogTitle = this.getString(R.string.title);
			OK = "升级";
			cancel = this.getString(R.string.cancel);
			break;
		}
		if (id == 1 || id == 2)
			dialog = new AlertDialog.Builder(this).setTitle(dialogTitle)
					.setMessage(GlobalState.notice)
					.setPositiveButton(OK, new BulletWarnConfirmListener(this))
					.setNegativeButton(cancel,
							new BulletScreenSecondChoiceListener(this))
					.setOnCancelListener(new BulletCancelResultListener(this))
					.create();
		else if (id == 10) {
			// A null or empty notice builds no dialog and navigates at once, so this method then
			// returns null.
			if (GlobalState.notice == null)
				closeAndNavigate(0);
			else if (GlobalState.notice.equals(""))
				closeAndNavigate(0);
			else
				dialog = new AlertDialog.Builder(this)
						.setTitle(dialogTitle)
						.setMessage(GlobalState.notice)
						.setPositiveButton(OK, new BulletWarnOkListener(this))
						.setOnCancelListener(new BulletCancelListener(this))
						.create();
		} else
			dialog = new AlertDialog.Builder(this)
					.setTitle(dialogTitle)
					.setMessage(GlobalState.notice)
					.setPositiveButton(this.getString(R.string.ok),
							new BulletScreenFirstChoiceListener(this))
					.setOnCancelListener(new BulletCancelListener(this))
					.create();
		// Null is returned only for id 10 when there is no notice text.
		return dialog;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
