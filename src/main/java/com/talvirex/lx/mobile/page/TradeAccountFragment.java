/*
 * Page that applies for a trade account from the stored mobile number and an entered customer
 * number. The mobile field is filled from app.getMobile(), and TradeAccountClickListener sends
 * request code 1 once a customer number is entered. buildUrl() builds the query from the stored
 * mobile and the encoded customer number. handleResponse() reads the first integer of the reply
 * and shows a success or failure dialog.
 */
package com.talvirex.lx.mobile.page;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.talvirex.numeric.RecordTable;
import com.talvirex.system.SystemHelper;

public class TradeAccountFragment extends BaseFragment {
	
	private EditText mobileInput;
	
	EditText customerNoInput;
	
	private Button okButton;
	
	ProgressBar progressBar;
	
	private String logTag2 = "Fragment_infor_common_left_news";
	
	public static TradeAccountFragment newInstance() {	
		TradeAccountFragment fm = new TradeAccountFragment();
		// Attaching an empty bundle means getArguments() returns a bundle rather than null.
		fm.setArguments(new Bundle());
	    return fm;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.a_eno_fragment_exp_to_trade, container, false);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar01);
		okButton = (Button) v.findViewById(R.id.okBtn);
		customerNoInput = (EditText) v.findViewById(R.id.textView1_2);
		mobileInput = (EditText) v.findViewById(R.id.textView2_2);
		mobileInput.setText(app.getMobile());
		
		okButton.setOnClickListener(clickListener);
		return v;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public String buildUrl(int code) {
		String sUrl = "";
		switch(code) {
		case 1:
			// The mobile number comes from app, not from the on-screen field, so edits to that
			// field are not sent.
			String strTemp0 = "TC_MFUNCNO=1100&TC_SFUNCNO=18&mobile=" + app.getMobile();
			strTemp0 += "&khh=" + SystemHelper.encodeParam(customerNoInput.getText().toString().trim());
			sUrl = strTemp0;
			break;
		}
		return sUrl;
	}
	@Override
	public void handleResponse(int code, RecordTable[] result) {
		switch(code) {
		case 1:
			Bundle bb = new Bundle();
			// Only a value of exactly 1 counts as success; any other value, such as 0, takes the
			// failure branch.
			if(1 == result[0].getIntAt(0)) {
				String sMsg = "交易用户申请成功！";
				bb.putString("msg", sMsg);
				showResultDialog(sMsg,true);
			}else{
				String sMsg = "交易用户申请失败！";
				bb.putString("msg", sMsg);
				showResultDialog(sMsg,false);
			}
			break;
		}
	}
	
	private void showResultDialog(String message, boolean isOk) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("温馨提示").setMessage(message);
		// On success the dialog offers cancel plus a confirm that leads to the login check; on
		// failure it offers one button that only closes the dialog.
		if(isOk){
			builder.setNegativeButton("取消", new TradeCancelListener(this));
			builder.setPositiveButton("确定", new TradeLoginRedirectListener(this));
		}else{
			builder.setPositiveButton("确定", new TradeOkListener(this));
		}
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	/** handler of click event */
	View.OnClickListener clickListener = new TradeAccountClickListener(this);
}
