/*
 * Phone number change screen: it fills in the customer id and current phone from the application
 * object and reads a new number. Request 1 sends the new number with the customer id, and a result
 * of 1 opens a success dialog whose button closes the activity. buildUrl and handleResponse also
 * handle flag 0, which sends a code to the new number and tells the user to check SMS; the click
 * listener here sends only flag 1.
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

public class PhoneModifyFragment extends BaseFragment {
	private String logTag5 = "Fragment_infor_common_left_news";
	private Button okButton;
	private EditText oldPhoneInput;
    /**
     * Package-visible so PhoneModifyClickListener can validate it; buildUrl reads it for both
     * requests.
     */
    EditText newPhoneInput;
    private EditText customerIdInput;
	ProgressBar progressBar;
	
	public static PhoneModifyFragment newInstance() {
		PhoneModifyFragment f = new PhoneModifyFragment();
        f.setArguments(new Bundle());
        return f;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.a_eno_fragment_phonenum_modify, container, false);
		
		progressBar = (ProgressBar)view.findViewById(R.id.progressBar01);
		okButton = (Button) view.findViewById(R.id.okBtn);
		
		customerIdInput = (EditText)view.findViewById(R.id.textView1_khh);
		oldPhoneInput = (EditText)view.findViewById(R.id.textView1_oldphone);
		customerIdInput.setText(app.getCustomerId());
		oldPhoneInput.setText(app.getPhone());
		newPhoneInput = ((EditText)view.findViewById(R.id.textView1_2));
		
		okButton.setOnClickListener(clickListener);
		
		return view;
	}
	
	/**
	 * Built when the fragment object is constructed, before onCreateView attaches it to the OK
	 * button.
	 */
	View.OnClickListener clickListener=new PhoneModifyClickListener(this);
	
	private void showSuccessDialog() {
		 new AlertDialog.Builder(activity)
		 .setTitle("温馨提示").setCancelable(false)
		 .setMessage("手机号码修改成功！")
		 .setNegativeButton("确定", new DialogFinishListener(this))
		 .create().show();
	}
	
	@Override
	public void handleResponse(int flag,RecordTable[] rs) {
		// checkResult runs before the switch, and its return value is not used here.
		SystemHelper.checkResult(rs, "", true);
		switch (flag) {
		case 0:// 发送验证码
			System.out.println("动态码"+rs[0].getValueAt(0));
			Bundle bundle = new Bundle();
			bundle.putString("msg", "动态码已发出，请留意手机短信！");
			activity.showDialog(13, bundle);
			break;
		case 1:// 手机号码更改
			Bundle bundle2 = new Bundle();
			// A 1 in the first cell means success; any other value shows the failure message in
			// the activity's dialog with id -11.
			int mod = rs[0].getIntAt(0);
			if (1 == mod) {
				showSuccessDialog();
			} else {
				bundle2.putString("msg", "很遗憾，手机号码修改失败，请重新修改！");
				activity.showDialog(-11, bundle2);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public String buildUrl(int flag) {
		// Flags 0 and 1 use different function numbers, and any other flag returns an empty
		// string; the number is sent trimmed but not URL-encoded.
		String string = "";
		switch (flag) {
		case 0:// 发送验证码
			string = "TC_MFUNCNO=100&TC_SFUNCNO=15" + "&mobile=" + newPhoneInput.getText().toString().trim();
			break;
		case 1:// 手机号码更改
			string = "TC_MFUNCNO=1100&TC_SFUNCNO=30" + "&mobile="+ newPhoneInput.getText().toString().trim();
			string += "&custid="+app.getCustomerId();
			System.out.println("查看客户号"+app.getCustomerId());
			break;
		}
		return string;
	}
	
}
