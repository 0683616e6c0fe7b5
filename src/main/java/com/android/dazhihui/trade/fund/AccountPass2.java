/*
 * Screen for changing the fund account's password. setupViews shows the logged-in account in a
 * field that cannot take focus, puts a watcher on each of the three password fields and hands the
 * submit button to an AccountPass2Listener built on this screen. initPopup sends request 11108
 * with the old and new passwords, then clears the inputs. onResponse shows the server's verdict in
 * an info dialog. showPasswordTip maps a code to a centred toast.
 */
package com.android.dazhihui.trade.fund;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.WhitespaceStripWatcher;
import com.android.dazhihui.widget.CustomTitle;

/**
 * 资金帐户-修改密码
 */
public class AccountPass2 extends WindowsManager{

	private CustomTitle title;
	private EditText accountView;
	EditText newPassEdit, oldPassEdit, confirmPassEdit;
    /**
     * Last key code passed to onKeyDown.
     */
    int keyCode;
	@Override
	public void setupViews() {
		// pageId travels with every request built in initPopup.
		pageId = 3153;
		setContentView(ResourceIds.LayoutIds.account_pass2);
		title = (CustomTitle)findViewById(ResourceIds.ViewIds.sss);
		title.setTitle( "修改资金密码");
		accountView = (EditText)findViewById(ResourceIds.ViewIds.ap2_anyAccount);
		newPassEdit = (EditText)findViewById(ResourceIds.ViewIds.ap2_newpass);
		oldPassEdit = (EditText)findViewById(ResourceIds.ViewIds.ap2_oldpass);
		confirmPassEdit = (EditText)findViewById(ResourceIds.ViewIds.ap2_confirmpass);

		newPassEdit.addTextChangedListener(new WhitespaceStripWatcher(newPassEdit));
		oldPassEdit.addTextChangedListener(new WhitespaceStripWatcher(oldPassEdit));
		confirmPassEdit.addTextChangedListener(new WhitespaceStripWatcher(confirmPassEdit));
		
		accountView.setText(TradeLogin.loginAccount);
		// Without focus the keyboard cannot edit the account number copied from
		// TradeLogin.loginAccount.
		accountView.setFocusable(false);
		
		Button queryByIdBtn = (Button)findViewById(ResourceIds.ViewIds.ap2_submitBtn);
		queryByIdBtn.setOnClickListener(new AccountPass2Listener(this));
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void buildMenu(Menu menu) {
		
	}

	@Override
	public void handleMenuItem(int itemId) {
		
	}

	@Override
	public void releaseResources() {
		
	}

	@Override
	public void onResponse(Response response) {
		
		TradePacket[] items = response.getItems();
		// Ack -1369 is dropped before anything else is checked.
		if(response.getAckCode() == -1369) return;
		if(items == null){
			// With no packets, only ack 2 gets the connection-failure toast. Any other ack returns
			// silently.
			if(response.getAckCode() == 2) {
				Toast toast = Toast.makeText(this, "　　连接失败，请重试。", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			return;
		}
		// Only the first packet is parsed. The ack check comes after parsing, so a reply with any
		// ack but 2 is parsed and then discarded.
		TradeResponse result = TradeResponse.parse(items[0].getData());
		if(response.getAckCode() != 2)  return;
		if(result.isSuccess()){
			// On success the text is field 1208 of row 0. On failure it is the server's message.
			showInfoDialog(result.getString(0, "1208"));
		}else {
			showInfoDialog(result.getMessage());
		}
	}

	@Override
	public void onError(Exception e) {
		
	}
	
	public void initPopup(){
		// Only the old and new passwords are read here. The confirm field is not read and not
		// sent.
		String op = oldPassEdit.getText().toString();
		String np = newPassEdit.getText().toString();
		TradeResponse reqResult = TradeHelper.createParams("11108")
									.put("1033", op).put("1349", "0").put("1031", np);
		TradePacket[] aryPacket = new TradePacket[]{new TradePacket(reqResult.toBytes())};
		RequestPacket req = new RequestPacket(aryPacket, 21000, pageId);
	    sendRequestWithProgress(req, 2);
	    // The inputs are cleared as soon as the request is queued, so they are empty whether the
	    // change later succeeds or fails.
	    clearInputs();
	}
	

	/**
	 * Codes 0 to 2 name an empty field, 3 a wrong old password, 4 a confirm mismatch and 5 a new
	 * password equal to the old one. Any other code, for example 6 or -1, shows the submitting
	 * notice.
	 */
	public void showPasswordTip(int i){
		if(i == 0){//旧的密码
            Toast toast=Toast.makeText(this, "  没有填写“旧的密码”！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0 , 0);
            toast.show();
		}else if(i == 1){//新的密码
            Toast toast=Toast.makeText(this, "  没有填写“新的密码”！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0 , 0);
            toast.show();
		}else if(i == 2){//确认密码
            Toast toast=Toast.makeText(this, "  没有填写“确认密码”！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0 , 0);
            toast.show();
		}else if(i == 3){
            Toast toast=Toast.makeText(this, "  “旧的密码”填写错误！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0 , 0);
            toast.show();
		}else if(i == 4){
            Toast toast=Toast.makeText(this, "  “确认密码”与“新的密码”填写不一致！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0 , 0);
            toast.show();
		}else if(i == 5){
            Toast toast=Toast.makeText(this, "  “旧的密码”与“新的密码”一致！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0 , 0);
            toast.show();
		}else{
	        Toast toast = Toast.makeText(this, "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
	        toast.setGravity(Gravity.CENTER, 0, 0);
	        toast.show();
		}
	}
	
	/**
	 * The read-only account field is left as it is.
	 */
	private void clearInputs(){
		newPassEdit.setText("");
		oldPassEdit.setText("");
		confirmPassEdit.setText("");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Functions.printDebug("keyCode="+keyCode);
		// The key is recorded and still passed to the parent, so default key handling is
		// unchanged.
		this.keyCode = keyCode;
		return super.onKeyDown(keyCode, event);
	}
}
