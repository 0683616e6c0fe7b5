/*
 * Tab-screen base. Back opens the exit dialog, and onResume wires the bottom bar. When the
 * activity starts with "isShowNotice" true, it sends a NoticeRequest, whose handleResult uses
 * stored preferences to decide whether to open Activity_show_dialog_group with the first record
 * table.
 */
package com.talvirex.lx.mobile.page;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.dazhihui.DzhHelper;
import com.android.dazhihui.widget.LXBottomFrame;
import com.talvirex.base.log.Logger;
import com.talvirex.lx.request.RequestTask;
import com.talvirex.numeric.RecordTable;
import com.talvirex.system.SystemHelper;

public class Activity_Tab_Base extends Activity_Base {

	private Intent finishIntent;
	protected LXBottomFrame bottomFrame;
	private boolean showNotice;
	Intent clearTopIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showNotice = getIntent().getBooleanExtra("isShowNotice", false);

		clearTopIntent = new Intent();
		finishIntent = new Intent();

		finishIntent.setAction("com.talvirex.lx.mobile.isFinish");
		clearTopIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		if (showNotice) {
			Logger.log("&&&&&&   isShowNotice=" + showNotice);
			requestNotices();

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for Back consumes the key, so the default handling never finishes the
		// activity.
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			showExitDialog(context);

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}


	public void confirmPlayVideo(final Intent intent) {
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("视频播放会产生流量，请确认是否播放")
				.setPositiveButton("确定", new StartIntentDialogListener(Activity_Tab_Base.this, intent))
				.setNegativeButton("取消", new CancelDialogListener2(Activity_Tab_Base.this)).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Looked up on each resume; the layout must contain R.id.bottom, or resetIcons throws
		// NullPointerException.
		bottomFrame = (LXBottomFrame) findViewById(R.id.bottom);
		// The click listener is set statically on LXBottomFrame, and only when DzhHelper reports
		// that none is set.
		if (!DzhHelper.hasBottomClickListener()) {
			LXBottomFrame.setBottomClickListener(new TabBottomFrameListener(Activity_Tab_Base.this));
		}
		bottomFrame.resetIcons();
	}

	private void requestNotices() {

		system.getRequestManager().execute(
				new NoticeRequest(0), context);

	}
	
		
	class NoticeRequest extends RequestTask {

		public NoticeRequest(int funcNo) {
			super(funcNo);
		}

		@Override
		public Bundle createBundle() {
			Bundle bundle = new Bundle();
			bundle.putString("url",
					"tc_mfuncno=1100&tc_sfuncno=20");
			bundle.putBoolean("isShowProgressBar", false);
			return bundle;
		}

		@Override
		public boolean handleResult(RecordTable[] recordTables, Bundle bundle) {

			String hsString = SystemHelper.getKey(3);

			SharedPreferences pereferences = Activity_Tab_Base.this
					.getSharedPreferences("lxzq", MODE_PRIVATE);

			// The flag defaults to true. When stored false, the "id" of every row is concatenated
			// (rows 12 and 15 give "1215") and compared with the saved "urlId"; any difference
			// shows the notices again.
			boolean show_SystemNotice = pereferences.getBoolean(hsString, true);// 默认为true

			String urlIdstr = pereferences.getString("urlId", "");
			if (recordTables.length != 0 && !recordTables[0].isEmpty()) {

				if (!show_SystemNotice) {
					String newsUrlId = "";
					while (!recordTables[0].isAfterLast()) {

						newsUrlId += recordTables[0].getString("id");
						recordTables[0].moveNext();
					}

					if (!urlIdstr.equals(newsUrlId)) {
						show_SystemNotice = true;
					}
				}
			} else {
				// No tables, or an empty first table, ends here without any dialog.
				return false;
			}

			Intent intent = new Intent();
			intent.setClass(context, Activity_show_dialog_group.class);
			intent.putExtra("ACTION", 9);
			Bundle bundle2 = new Bundle();
			bundle2.putByteArray("rsData", recordTables[0].serialize());
			intent.putExtras(bundle2);
			// Opens the dialog only when showing is allowed and the first table has at least one
			// row.
			if (show_SystemNotice && recordTables[0].getRowCount() > 0) {
				startActivity(intent);
			}

			return false;
		}

		@Override
		public void onDismiss() {

		}

		@Override
		public boolean handleError(String errorMessage) {

			return true;
		}
	}

}
