/*
 * Collects feedback text, email and mobile and sends them as request type 0 once
 * SubmitClickListener accepts the input. buildUrl reads the three fields when the request is
 * built. handleResponse shows dialog 1 with a thanks message when the first table has no error and
 * its first value is "1", and otherwise shows dialog 0 with a failure message.
 */
package com.talvirex.lx.mobile.page.seting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.R;

public class FeedbackFragment extends SettingBaseFragment {
	private Button submitButton;
	EditText contentInput;
	EditText mobileInput;
	EditText emailInput;
	/**
	 * Created as a field, so each onCreateView attaches the same listener instance.
	 */
	View.OnClickListener submitListener = new SubmitClickListener(this);

	public static FeedbackFragment newInstance(Bundle args) {
		FeedbackFragment f = new FeedbackFragment();
		// Null args, which Activity_seting_cont passes, leave the fragment with no arguments
		// Bundle.
		if (args != null) {
			f.setArguments(args);
		}
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root,
			Bundle savedState) {
		View view = inflater.inflate(R.layout.a_eno_fragment_seting_yjfk,
				root, false);
		submitButton = (Button) view.findViewById(R.id.button1);
		contentInput = (EditText) view.findViewById(R.id.editText1);
		emailInput = (EditText) view.findViewById(R.id.editText2);
		mobileInput = (EditText) view.findViewById(R.id.editText3);
		submitButton.setOnClickListener(submitListener);
		return view;
	}

	@Override
	public void handleResponse(int requestType, RecordTable[] results) {
		Bundle data = new Bundle();
		if (!results[0].isError()) {
			if ("1".equals(results[0].getValueAt(0))) {
				data.putString("msg", "您的意见提交成功,感谢您的宝贵意见！");
				activity.showDialog(1, data);
			} else {
				data.putString("msg", "您的意见提交失败,请您重新提交！");
				activity.showDialog(0, data);
			}
		} else {
			data.putString("msg", "您的意见提交失败,请您重新提交！");
			activity.showDialog(0, data);
		}
	}

	@Override
	public String buildUrl(int requestType) {
		String url = "tc_mfuncno=560&tc_sfuncno=44";
		url += "&text=" + contentInput.getText().toString().trim();
		url += "&email=" + emailInput.getText().toString().trim();
		url += "&mobile=" + mobileInput.getText().toString().trim();
		// Example: text "hi", an empty email and mobile "123" give
		// tc_mfuncno=560&tc_sfuncno=44&text=hi&email=&mobile=123.
		return url.trim();
	}
}
