/*
 * Password change screen: it reads the old, new and confirmed passwords and sends them with the
 * phone number as request 1. On success it blanks the password of the first saved account, saves
 * the login history and shows a dialog that sends the user back to log in. The history is loaded
 * from preferences in onCreate, changed in memory and written back by saveUserHistory. Input
 * checks live in PasswordModifyClickListener, which reads the package-visible fields below.
 */
package com.talvirex.lx.mobile.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.talvirex.numeric.RecordTable;
import com.talvirex.system.AccountInfo;
import com.talvirex.system.AccountStore;

import java.util.Vector;

public class PasswordModifyFragment extends BaseFragment {
	private Button okButton;
    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
	ProgressBar progressBar;
	
    protected SharedPreferences prefs;
    /**
     * Shared with PasswordChangedDialogListener, which commits its own login flags through this
     * editor.
     */
    protected SharedPreferences.Editor prefsEditor;
    /**
     * Saved accounts decoded from the preference string; saveUserHistory keeps at most 5 of them,
     * most recent first.
     */
    private Vector userHistory;

	public static PasswordModifyFragment newInstance() {
		PasswordModifyFragment f = new PasswordModifyFragment();
        f.setArguments(new Bundle());
        return f;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		prefs = activity.getSharedPreferences("lxzq", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		userHistory = AccountStore.loadAccounts(prefs.getString("lxzq_user", ""));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.a_eno_fragment_pwd_modify, container, false);
		
		progressBar = (ProgressBar)view.findViewById(R.id.progressBar01);
		okButton = (Button) view.findViewById(R.id.okBtn);
		oldPasswordInput = ((EditText)view.findViewById(R.id.textView1_2));
        newPasswordInput = ((EditText)view.findViewById(R.id.textView2_2));
        confirmPasswordInput = ((EditText)view.findViewById(R.id.textView3_2));
		okButton.setOnClickListener(clickListener);
		
		return view;
	}
	
	private void clearInputs() {
		oldPasswordInput.setText("");
		newPasswordInput.setText("");
		confirmPasswordInput.setText("");
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Created when the fragment object is constructed, so it already exists when onCreateView
	 * attaches it to the OK button.
	 */
	View.OnClickListener clickListener=new PasswordModifyClickListener(this);
	
	@Override
	public void handleResponse(int flag,RecordTable[] rs) {
		switch (flag) {
		case 1:// 密码更改
			Bundle bundle2 = new Bundle();
			// The first value of the first table is the result code; 1 means the server accepted
			// the change.
			int mod = rs[0].getIntAt(0);
			if (1 == mod) {
				// The first history entry has its password, nickname and status blanked, then
				// saveUserHistory moves it to the front.
				AccountInfo info = (AccountInfo) userHistory.get(0);
				info.setPassword("");
				info.setNickname("");
				info.setStatus(0);
				saveUserHistory(info);
				showSuccessDialog();
			} else {
				bundle2.putString("msg","很遗憾，密码修改失败，请重新修改！");
				// On failure the message goes to the activity's dialog with id -11, and all three
				// fields are emptied for a new try.
				activity.showDialog(-11,bundle2);
				clearInputs();
			}
			break;
		default:
			break;
		}
	
	}
	
	private void showSuccessDialog() {
		LayoutInflater inflater = LayoutInflater
				.from(activity);
		View view = inflater.inflate(R.layout.a_eno_dialog_successmodfy,null);
		new AlertDialog.Builder(activity)
		.setTitle("温馨提示").setCancelable(false)
		.setMessage("密码修改成功，下次登录请使用新的密码！")
		.setNegativeButton("确定", new PasswordChangedDialogListener(this)).create().show();
	}
	
	@Override
	public String buildUrl(int flag) {
		// Unknown flags give an empty string. Both passwords are passed through Uri.encode so a
		// character such as & cannot split the query: a new password "a&b" is sent as "a%26b".
		String string = "";
		switch (flag) {
		case 1:// 密码更改
			string = "TC_MFUNCNO=1100&TC_SFUNCNO=15"+ "&mobile=" + app.getPhone();
			string += "&pwd="+ Uri.encode(newPasswordInput.getText().toString().trim());
			string += "&oldpwd="+ Uri.encode(oldPasswordInput.getText().toString().trim());
			break;
		}
		return string;
	}
	
	/**
	 * Removes any entry with the same account id, inserts vo at index 0 and drops everything past
	 * index 4. For example, with 5 saved accounts and a new id, the old fifth entry is dropped.
	 * The list is then encoded and committed with a fresh editor.
	 */
	private void saveUserHistory(AccountInfo vo) {
		String accountId=vo.getAccountId();
		int index = -1;
		for(int i = 0;i<userHistory.size(); ++i){
			if(accountId.equals(((AccountInfo)userHistory.get(i)).getAccountId())){
				index = i;
				break;
			} 
		}
			
		if(index != -1){
			userHistory.remove(index);
		}
		
		userHistory.insertElementAt(vo, 0);
		while(userHistory.size()>5){
			userHistory.remove(5);
		}
		prefsEditor = prefs.edit();
		prefsEditor.putString("lxzq_user", AccountStore.saveAccounts(userHistory));
		prefsEditor.commit();
	}
}
