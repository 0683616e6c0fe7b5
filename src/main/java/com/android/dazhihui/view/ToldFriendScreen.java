/*
 * Screen where the user enters a phone number and sends it to the server in a request of type
 * 2908, then sees the result in a toast. setupViews loads the layout and wires two buttons: the
 * submit button calls initPopup only when the input is exactly 11 characters, and the back button
 * finishes the screen. initPopup writes the user's own number, or a fixed number when the stored
 * one is too short, followed by the entered number, and sends the request with a dialog.
 * onResponse reads the first byte of the 2908 reply: zero clears the input and shows the success
 * toast, and any other value shows the failure toast.
 */
package com.android.dazhihui.view;

import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.GlobalState;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.util.Functions;

public class ToldFriendScreen extends WindowsManager
{
	private EditText phoneInput;
	private Button submitButton;
	private Button backButton;

	@Override
	public void setupViews()
	{
		setContentView(com.android.dazhihui.resources.ResourceIds.LayoutIds.told_friend_screen);
		// initPopup passes this page id into the RequestPacket it sends.
		pageId = 2003;
		setFatherLayout(findViewById(com.android.dazhihui.resources.ResourceIds.ViewIds.told_friend_root));
		submitButton = (Button) findViewById(com.android.dazhihui.resources.ResourceIds.ViewIds.told_friend_submit);
		backButton = (Button) findViewById(com.android.dazhihui.resources.ResourceIds.ViewIds.told_friend_back);
		phoneInput = (EditText) findViewById(com.android.dazhihui.resources.ResourceIds.ViewIds.told_friend_phone);
		((TextView)findViewById(com.android.dazhihui.resources.ResourceIds.ViewIds.told_friend_notice)).setText(Functions.getCachedStringOrEmpty(5));
		submitButton.setOnClickListener(new SubmitListener());
		backButton.setOnClickListener(new CloseListener());
	}

	private void initPopup()
	{
		PacketWriter writer = new PacketWriter(2908);
		// use the default number when the stored one is too short
		if(GlobalState.phoneNumber.length() < 11)
		{
			// Any stored number shorter than 11 characters, including an empty one, is replaced by
			// this fixed string.
			writer.writeString("400-12345678");
		}
		else
		{
			writer.writeString(GlobalState.phoneNumber);
		}
		// The entered number goes as a one-element string array; SubmitListener has already
		// checked that it is exactly 11 characters.
		writer.writeStringArray(new String[]{phoneInput.getText().toString()});
		sendRequestWithDialog(new RequestPacket(writer, pageId), true);
		writer.close();
	}

	@Override
	public void onResponse(Response response)
	{
		byte[] buffer = response.getBytes(2908);
		// A response with no 2908 block is ignored, so neither toast appears.
		if(buffer != null)
		{
			PacketReader reader = new PacketReader(buffer);
			int availableCount = reader.readByte();
			// Only a zero status byte counts as success; clearing the input lets the user enter
			// the next number.
			if(availableCount == 0)
			{
				phoneInput.setText("");
				Toast.makeText(this, "推荐成功，系统会用短信息形式通知您的好友。", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(this, "推荐失败，您的号码有误，或者您还不是注册用户。", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onError(Exception e)
	{

	}

	@Override
	public void initData()
	{

	}

	@Override
	public void handleMenuItem(int item)
	{

	}

	@Override
	public void releaseResources()
	{

	}

	class SubmitListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			// Input of any other length, including empty input, is ignored without a message.
			if(phoneInput.getText().toString().length() == 11)
			{
				initPopup();
			}
		}
	}

	class CloseListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			finish();
		}
	}

	@Override
	public void buildMenu(Menu menu)
	{

	}
}
