/*
 * Registration page with a two-tab switch between trial and trade users; the trade tab is selected
 * on creation and shows the extra trade fields. RegisterClickListener validates the form and calls
 * sendRequest() with code 0 for a dynamic code or code 1 to register. buildUrl() builds the query
 * from the fields: function 6 with khh for trade users, function 2 without it for trial users.
 * handleResponse() confirms a sent code through the activity's dialog 13 and shows the
 * registration reply in a dialog that finishes the activity. showMessageDialog() is overridden so
 * server errors also finish it.
 */
package com.talvirex.lx.mobile.page;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirex.numeric.RecordTable;
import com.talvirex.system.SystemHelper;
import com.talvirex.view.TabSwitcher;

public class RegisterFragment extends BaseFragment {
	
	EditText mobileInput;
	
	EditText codeInput;
	
	EditText customerNoInput;
	
	EditText passwordInput;
	
	EditText confirmPasswordInput;
	
	private Button okButton;
	
	private TextView getCodeLink;
	
	ProgressBar progressBar;
	
	TabSwitcher tabSwitcher;
	
	RelativeLayout tradeFieldsLayout;
	private String logTag3 = "Fragment_infor_common_left_news";
	/**
	 * Refreshed from the tab tag on every OK click, before buildUrl() reads it for code 1.
	 */
	boolean isTradeUser = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.a_eno_fragment_login_register, container, false);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar01);
		getCodeLink = (TextView) v.findViewById(R.id.textView2_3);
		mobileInput = (EditText) v.findViewById(R.id.textView1_2);
		codeInput = (EditText) v.findViewById(R.id.textView2_2);
		customerNoInput = (EditText) v.findViewById(R.id.textView3_2);
		passwordInput = (EditText) v.findViewById(R.id.textView4_2);
		confirmPasswordInput = (EditText) v.findViewById(R.id.textView5_2);
		okButton = (Button) v.findViewById(R.id.okBtn);
		tradeFieldsLayout = (RelativeLayout) v.findViewById(R.id.relative1);
		//Initiate TabSwitcher
		tabSwitcher = (TabSwitcher) v.findViewById(R.id.tabSwitcher);
		tabSwitcher.setArrayText(new String[] {"体验用户","交易用户"});
		tabSwitcher.setOnItemClickLisener(new RegisterTabListener(this));
		// Selects the trade tab at start, which matches the default value of isTradeUser.
		tabSwitcher.setSelectedPosition(1);
		getCodeLink.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);
		return v;
	}
	
	public boolean isValidMobile(String mobile){
		if(mobile.length()==11){
			return true;
		}
		return false;
	}
	
	/**
	 * 切换时清空用户名 密码信息
	 */
	final void clearInputs(){
		mobileInput.setText("");
		codeInput.setText("");
		customerNoInput.setText("");
		passwordInput.setText("");
		confirmPasswordInput.setText("");
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public String buildUrl(int code) {
		String sUrl = "";
		switch(code) {
		case 0:
			sUrl = "TC_MFUNCNO=100&TC_SFUNCNO=15&mobile=" + mobileInput.getText().toString().trim();
			break;
		case 1:{
			// The password is URI-encoded and khh goes through SystemHelper.encodeParam, while
			// mobile and code are appended as trimmed text.
			if(isTradeUser){
				String strTemp0 = "TC_MFUNCNO=100&TC_SFUNCNO=6&mobile=" + mobileInput.getText().toString().trim();
				strTemp0 += "&password=" + Uri.encode(passwordInput.getText().toString().trim());
				strTemp0 += "&code=" + codeInput.getText().toString().trim();
				strTemp0 += "&khh=" + SystemHelper.encodeParam(customerNoInput.getText().toString().trim());
				sUrl = strTemp0;
			}else{
				String strTemp0 = "TC_MFUNCNO=100&TC_SFUNCNO=2&mobile=" + mobileInput.getText().toString().trim();
				strTemp0 += "&password=" + Uri.encode(passwordInput.getText().toString().trim());
				strTemp0 += "&code=" + codeInput.getText().toString().trim();
				sUrl = strTemp0;
			}
		}
		break;
		}
		return sUrl;
	}
	
	@Override
	public void handleResponse(int code, RecordTable[] result) {
		Bundle bundle = new Bundle();
		switch(code) {
		case 0:
			String msg="动态码已发出，请留意手机短信！";
			bundle.putString("msg", msg);
			// For code 0 the result tables are not read; the confirmation text is fixed.
			activity.showDialog(13, bundle);
			break;
		case 1:
			showWarningDialog(result[0].getValueAt(0));
			break;
		}
	}
	
	private void showWarningDialog(String msg) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
		.setTitle("温馨提示!!!!").setCancelable(false)
		.setMessage(msg)
		.setNegativeButton("确定", new RegisterWarningListener(this)).create();
		dialog.show();
	}
	
	/** handler of click event */
	View.OnClickListener clickListener = new RegisterClickListener(this);
	
	@Override
	public void showMessageDialog(Context context, String value){
		AlertDialog dialog = new AlertDialog.Builder(activity)
		.setTitle("温馨提示").setCancelable(false)
		.setMessage(value)
		.setNegativeButton("确定", new RegisterMessageListener(this)).create();
		dialog.show();
	}
}
