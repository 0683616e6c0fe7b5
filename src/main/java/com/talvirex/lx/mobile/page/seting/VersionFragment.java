/*
 * Shows the installed app version and handles a tap on the version row. When the app reports a
 * newer version, a confirm dialog is built whose OK button broadcasts a finish action and opens
 * the update URL in a viewer. Otherwise the activity is asked to show dialog 0 with an up-to-date
 * message. buildUrl and handleResponse provide nothing, so all state comes from the app object and
 * the package manager.
 */
package com.talvirex.lx.mobile.page.seting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.R;

public class VersionFragment extends SettingBaseFragment 
{
	public static VersionFragment newInstance(Bundle data)
	{
		VersionFragment fragment = new VersionFragment();
		if (data != null)
			fragment.setArguments(data);
		return fragment;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	private TextView versionText;
	private RelativeLayout   versionLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle data)
	{
		View view = null;
		view = inflater.inflate(R.layout.a_eno_fragment_seting_bbsj, container, false);
		versionLayout = (RelativeLayout ) view.findViewById(R.id.relative1);
		versionLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(app.hasNewVersion()){
				// A new dialog is built on every tap rather than reused.
				Dialog alertDialog = createUpdateDialog();
				alertDialog.show();
				}else{
					Bundle args=new Bundle();
					args.putString("msg","您的版本已经是最新的！");
					// The message travels in the args bundle under "msg" to the activity's
					// showDialog(int, Bundle), which hands the bundle to its dialog callbacks for
					// id 0.
					activity.showDialog(0,args);
				}
			}
		});
		versionText = (TextView) view.findViewById(R.id.versionId);
		try {
			// Reads versionName of the named package; if that package is not found, the exception
			// is printed and the text view keeps its layout text.
			versionText.setText(activity.getPackageManager().getPackageInfo("com.talvirex.lx.mobile.page", 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return view;
	}
	
	final Dialog createUpdateDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("温馨提示");
		builder.setMessage("您的版本过低，点击确定更新，下载时您的程序将关闭！");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener ()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				try{
					Intent intent = new Intent();
					// The finish broadcast goes out before the viewer is opened, in line with the
					// message that the program closes while downloading.
					intent.setAction("com.talvirex.lx.mobile.isFinish");
					activity.sendBroadcast(intent);
					Uri uri = Uri.parse(app.getUpdateUrl());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					// Any failure here, such as no app able to open the URL, is caught and
					// dropped, so the dialog just closes.
					startActivity(it);
				} catch(Exception e){
				}
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener () 
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// cancel() dismisses the dialog with no further action.
				dialog.cancel();
			}
		});
		return builder.create();
	}
	@Override
	public String buildUrl(int code) {
		return null;
	}
	@Override
	public void handleResponse(int taskId, RecordTable[] result) {
		
	}
}
