/*
 * Password-reset page built on the shared register layout, with its linear1 and relative1 sections
 * hidden. The click listener validates input and calls sendRequest() with code 0 to ask for a
 * dynamic code, or code 1 to reset the password. buildUrl() turns that code into a query from the
 * current field values. A code-0 reply goes to the activity's dialog 212, and a code-1 reply goes
 * to a non-cancelable dialog whose button finishes the activity.
 */
package com.talvirex.lx.mobile.page;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvirex.base.log.Logger;
import com.talvirex.numeric.RecordTable;

public class ForgotPasswordFragment extends BaseFragment {
	
	EditText mobileInput;
	
	EditText codeInput;
	
	EditText passwordInput;
	
	EditText confirmPasswordInput;
	
	private Button okButton;
	
	private TextView getCodeLink;
	
	private RelativeLayout extraLayout;
	
	ProgressBar progressBar;
	
	private String logTag4 = "Fragment_Login_forgotPwd";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.a_eno_fragment_login_register, container, false);
		// Two statements share this line: the progress bar is looked up, then the linear1 section
		// is hidden.
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar01);((LinearLayout) v.findViewById(R.id.linear1)).setVisibility(View.GONE);
		getCodeLink = (TextView) v.findViewById(R.id.textView2_3);
		mobileInput = (EditText) v.findViewById(R.id.textView1_2);
		codeInput = (EditText) v.findViewById(R.id.textView2_2);
		passwordInput = (EditText) v.findViewById(R.id.textView4_2);
		confirmPasswordInput = (EditText) v.findViewById(R.id.textView5_2);
		okButton = (Button) v.findViewById(R.id.okBtn);
		extraLayout = (RelativeLayout) v.findViewById(R.id.relative1);
		extraLayout.setVisibility(View.GONE);
		getCodeLink.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);
		okButton.setText("重置密码");
		return v;
	}
	
	/**
	 * Only the length is checked, so any 11 characters pass, digits or not; callers trim the text
	 * before calling.
	 */
	public boolean isValidMobile(String mobile){
		if(mobile.length()==11){
			return true;
		}
		return false;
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
			// Code 0 requests a dynamic code for the trimmed, URI-encoded mobile number.
			sUrl = "TC_MFUNCNO=100&TC_SFUNCNO=13&mobile=" + Uri.encode(mobileInput.getText().toString().trim());
			break;
		case 1:
			// Function 16 takes the code under the name dycode. Each value here is URI-encoded
			// before it is appended.
			String strTemp0 = "TC_MFUNCNO=100&TC_SFUNCNO=16&mobile=" + Uri.encode(mobileInput.getText().toString().trim());
			strTemp0 += "&password=" + Uri.encode(passwordInput.getText().toString().trim());
			strTemp0 += "&dycode=" + Uri.encode(codeInput.getText().toString().trim());
			sUrl = strTemp0;
			break;
		}
		return sUrl;
	}
	
	private String responseMessage;
	@Override
	public void handleResponse(int code, RecordTable[] result) {
		Bundle bundle = new Bundle();
		switch(code) {
		case 0:
			// Only the first value of the first table is read; that reply text reaches the
			// activity's dialog 212 in a bundle under the key msg.
			responseMessage=result[0].getValueAt(0);
			Logger.log("      msg=====  "+responseMessage);
			bundle.putString("msg", responseMessage);
			activity.showDialog(212, bundle);
			break;
		case 1:
			showWarningDialog(result[0].getValueAt(0));
			break;
		}
	}
	
	
	private void showWarningDialog(String msg) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
		.setTitle("温馨提示").setCancelable(false)
		.setMessage(msg)
		.setNegativeButton("确定", new ForgotPasswordFinishListener(this)).create();
		dialog.show();
	}
	
	/** handler of click event */
	View.OnClickListener clickListener = new ForgotPasswordClickListener(this);
	
}
