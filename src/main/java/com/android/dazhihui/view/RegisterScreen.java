/*
 * Drives an account screen that binds a phone number with an SMS code, logs in with a name and
 * password, and shows the account's permissions, points and level. setupViews reads the page id
 * from the launch extras and picks which layout to show first. Each show… method replaces the
 * whole content view, records a step number and wires listeners that lead to the next screen or to
 * a request. Server replies arrive in onResponse, which handles each block id present (2903, 2904,
 * 2910, 2936, 2949) independently. Results are written into GlobalState and persisted through a
 * KeyValueStore, so later screens see them.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.chart.MenuItem2;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;

import java.util.Random;

/**
 * Single activity that swaps several layouts in and out instead of starting new activities. The
 * request* methods send packets tagged with pageId, and onResponse consumes the replies. The view
 * fields belong to whichever layout set them last, so a field is only valid after its show… method
 * has run.
 */
public class RegisterScreen extends WindowsManager {
	/** 页面显示步骤标识 */
	private int step;
	/** 权限5 */
	private TextView permission5Text;
	/** 权限6 */
	private TextView permission6Text;
	/** 权限4 */
	private TextView permission4Text;
	/** 权限3 */
	private TextView permission3Text;
	/** 权限2 */
	private TextView permission2Text;
	/** 权限1 */
	private TextView permission1Text;
	/** 权限0 */
	private TextView permission0Text;
	/** 权限7日期 */
	private TextView permission7DateText;
	/** 权限8日期 */
	private TextView permission8DateText;
	/** 绑定手机号 */
	private TextView phoneText;
	/** 积分数值 */
	private TextView pointsText;
	/** 等级数值 */
	private TextView levelText;
	/** 权限9日期 */
	private TextView permission9DateText;
	/** 权限10日期 */
	private TextView permission10DateText;
	/** 登录名 */
	private TextView userNameText;
	/** 权限11日期 */
	private TextView permission11DateText;
	/** 权限12日期 */
	private TextView permission12DateText;
	/** 权限13日期 */
	private TextView permission13DateText;
	/** 提交验证码按钮 */
	private Button verifyButton;
	/** 返回绑定手机号页面按钮 */
	private Button switchButton;
	/** 验证码输入框 */
	private EditText phoneInput;
	/** 注册按钮 */
	private Button registerButton;
	/** 退出 */
	private Button exitButton;
	/** 用户名输入框 */
	private EditText userNameInput;
	/** 用户密码输入框 */
	private EditText passwordInput;
	/** 确定按钮 */
	private Button submitButton;
	/** 网页注册按钮 */
	private Button webRegisterButton;
	/** 验证码 */
	private String verifyCode = "";
	/** 登录名 */
	String userName = "";
	/** 用户密码 */
	String password = "";
	/** 配置 */
	KeyValueStore cacheStore;
	/** 请求方式 */
	private int requestMode = 0;
	/** 用户名 EditText */
	private EditText userNameField;
	/** 密码 EditText */
	private EditText passwordField;

	@Override
	public void setupViews() {
		// Each persisted value below is written with a put followed by close on this same store,
		// one key at a time.
		cacheStore = new KeyValueStore(this);
		Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
        	this.pageId = bundle.getInt("screenId");
        }
        // Page 500 shows no layout at all. Any page id outside 501 to 504 falls through to the
        // credential screen.
        if (pageId != 500) {
        	if (pageId == 502) {
        		showCredentialScreen();
        	} else if (pageId == 501) {
    			initPopup();
    		} else if (pageId == 503) {
    			// With no stored phone number or user id, page 503 restarts phone binding;
    			// otherwise it shows the already-bound number.
    			if (GlobalState.phoneNumber.length() == 0 || GlobalState.userId.length() == 0) {
    				initPopup();
    			} else {
    				showPhoneBoundScreen();
    			}
    		} else if (pageId == 504) {
    			if (GlobalState.phoneNumber.length() == 0 || GlobalState.userId.length() == 0) {
    				// Page 504 with no bound phone still opens the permission screen when auto
    				// login is not 1 and both a stored name and a stored password exist. In every
    				// other unbound case it asks for credentials instead.
    				if (GlobalState.autoLogin == 1 || GlobalState.userName.length() == 0 || GlobalState.userPassword.length() == 0) {
    					showCredentialScreen();
    				} else {
    					showPermissionScreen();
    					// requestPoints must run after showPermissionScreen, because the 2910
    					// reply writes straight into the TextViews that method binds.
    					requestPoints();
    				}
    			} else {
    				showPermissionScreen();
    				requestPoints();
    			}
    		} else {
    			showCredentialScreen();
    		}
        }
	}
	
	@Override
	public void initData() {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void onResponse(Response response) {
		// The 2903 reply is read only for its sign byte, which is logged and otherwise unused.
		byte[] buffer2 = response.getBytes(2903);
		if (buffer2 != null) {
			PacketReader reader2 = new PacketReader(buffer2);
			int registerSign = reader2.readByte();
			Functions.printDebug("register sign = " + registerSign);
		}
		
		byte[] buffer4 = response.getBytes(2904);
		if (buffer4 != null) {
			PacketReader reader4 = new PacketReader(buffer4);
			int checkSign = reader4.readByte();
			// Sign 0 means the code was accepted. The reply then holds, in this order, an int user
			// id, a long permission mask and an int table that must be read in sequence.
			if (checkSign == 0) {
				cacheStore.putString("PHONE_NUMBER", GlobalState.phoneNumber);
				cacheStore.close();
				GlobalState.userId = "" + reader4.readInt();
				cacheStore.putString("USER_ID", GlobalState.userId);
				cacheStore.close();
				// The stored system id gets an "A" suffix, while GlobalState.systemId itself is
				// left unchanged.
				cacheStore.putString("SYSTEM_ID", GlobalState.systemId + "A");
				cacheStore.close();
				long limits = reader4.readLong();
				int[] limitTable = reader4.readIntArray();
				// On page 503 the mask is read only to keep the reader aligned. The login sent by
				// requestLogin delivers the mask that is actually kept, through the 2936 block.
				if (this.pageId != 503) {
					GlobalState.limits = limits;
					GlobalState.limitTable = limitTable;
					cacheStore.putLong("LIMITS", GlobalState.limits);
					cacheStore.close();
				}
				if (this.pageId == 503) {
					requestLogin();
				}
			} else {
				// Every failure clears the phone number, so setupViews will treat the phone as
				// unbound next time. Signs 2 and 4 open warning type 8; any other nonzero sign
				// opens type 9.
				switch (checkSign) {
					case 2:
					case 4:
						GlobalState.phoneNumber = "";
						Bundle title = new Bundle();
						title.putInt("type", 8);
						Intent warn = new Intent();
						warn.putExtras(title);
						warn.setClass(RegisterScreen.this, WarnActivity.class);
						startActivity(warn);
						break;
					default:
						GlobalState.phoneNumber = "";
						Bundle title2 = new Bundle();
						title2.putInt("type", 9);
						Intent warn2 = new Intent();
						warn2.putExtras(title2);
						warn2.setClass(RegisterScreen.this, WarnActivity.class);
						startActivity(warn2);
						break;
				}
			}
			Functions.printDebug("CHECK sign = " + checkSign);
		}
		
		// The 2910 reply holds points, then level. It fills the permission layout, so it is only
		// meaningful while showPermissionScreen's views are bound.
		byte[] buffer6 = response.getBytes(2910);
		if (buffer6 != null) {
			PacketReader reader6 = new PacketReader(buffer6);
			int points = reader6.readInt();
			int level = reader6.readInt();
			Functions.printDebug("积分 = " + points);
			Functions.printDebug("等级 = " + level);
			levelText.setText(String.valueOf(level));
			pointsText.setText(String.valueOf(points));
			if (GlobalState.phoneNumber.length() > 0) {
				phoneText.setText(GlobalState.phoneNumber);
			} else {
				phoneText.setText("未绑定");
			}
			// With no limit table, the permission rows and the user name keep whatever the layout
			// shows by default.
			if (GlobalState.limitTable != null && GlobalState.limitTable.length != 0) {
				if ((int)(GlobalState.limits >>> 7 & 1L) == 1) {
					int date = getLimitDate(7);
					// The table entry packs a date into bits: year is 2000 plus bits 16 to 22,
					// month is bits 23 to 26, and day is bits 27 to 31. The unsigned shift keeps a
					// day value of 16 or more positive even though it reaches the sign bit. A
					// missing entry (0 from getLimitDate) prints as 2000/0/0.
					permission7DateText.setText(2000 + (date >>> 16 & 0x7f) + "/" + (date >>> 23 & 0xf) + "/" + (date >>> 27 & 0x1f));
				} else {
					permission7DateText.setText("无权限");
				}
				
				if ((int)(GlobalState.limits >>> 8 & 1L) == 1) {
					int date = getLimitDate(8);
					permission8DateText.setText(2000 + (date >>> 16 & 0x7f) + "/" + (date >>> 23 & 0xf) + "/" + (date >>> 27 & 0x1f));
				} else {
					permission8DateText.setText("无权限");
				}
				
				// Bits 0 to 6 of the mask only toggle between the open and no-permission labels.
				// Bits 7 to 13 instead show an expiry date taken from the table.
				if ((int)(GlobalState.limits >>> 0 & 1L) == 1) {
					permission0Text.setText("权限开放");
				} else {
					permission0Text.setText("无权限");
				}
				
				if ((int)(GlobalState.limits >>> 1 & 1L) == 1) {
					permission1Text.setText("权限开放");
				} else {
					permission1Text.setText("无权限");
				}
				
				if ((int)(GlobalState.limits >>> 2 & 1L) == 1) {
					permission2Text.setText("权限开放");
				} else {
					permission2Text.setText("无权限");
				}
				
				if ((int)(GlobalState.limits >>> 3 & 1L) == 1) {
					permission3Text.setText("权限开放");
				} else {
					permission3Text.setText("无权限");
				}
				
				if ((int)(GlobalState.limits >>> 4 & 1L) == 1) {
					permission4Text.setText("权限开放");
				} else {
					permission4Text.setText("无权限");
				}
				
				if ((int)(GlobalState.limits >>> 6 & 1L) == 1) {
					permission6Text.setText("权限开放");
				} else {
					permission6Text.setText("无权限");
				}
				
				if ((int)(GlobalState.limits >>> 5 & 1L) == 1) {
					permission5Text.setText("权限开放");
				} else {
					permission5Text.setText("无权限");
				}
				
				if ((int)(GlobalState.limits >>> 9 & 1L) == 1) {
					int date = getLimitDate(9);
					permission9DateText.setText(2000 + (date >>> 16 & 0x7f) + "/" + (date >>> 23 & 0xf) + "/" + (date >>> 27 & 0x1f));
				} else {
					permission9DateText.setText("无权限");
				}
				
				if ((int)(GlobalState.limits >>> 10 & 1L) == 1) {
					int date = getLimitDate(10);
					permission10DateText.setText(2000 + (date >>> 16 & 0x7f) + "/" + (date >>> 23 & 0xf) + "/" + (date >>> 27 & 0x1f));
				} else {
					permission10DateText.setText("无权限");
				}
				
				if ((int)(GlobalState.limits >>> 11 & 1L) == 1) {
					int date = getLimitDate(11);
					permission11DateText.setText(2000 + (date >>> 16 & 0x7f) + "/" + (date >>> 23 & 0xf) + "/" + (date >>> 27 & 0x1f));
				} else {
					permission11DateText.setText("无权限");
				}
				
				if ((int)(GlobalState.limits >>> 12 & 1L) == 1) {
					int date = getLimitDate(12);
					permission12DateText.setText(2000 + (date >>> 16 & 0x7f) + "/" + (date >>> 23 & 0xf) + "/" + (date >>> 27 & 0x1f));
				} else {
					permission12DateText.setText("无权限");
				}
				
				if ((int)(GlobalState.limits >>> 13 & 1L) == 1) {
					int date = getLimitDate(13);
					permission13DateText.setText(2000 + (date >>> 16 & 0x7f) + "/" + (date >>> 23 & 0xf) + "/" + (date >>> 27 & 0x1f));
				} else {
					permission13DateText.setText("无权限");
				}
				if (GlobalState.userName.length() > 0) {
					userNameText.setText(GlobalState.userName);
				} else {
					userNameText.setText("");
				}
			}
		}
		
		byte[] buffer8 = response.getBytes(2936);
		if (buffer8 != null) {
			PacketReader reader8 = new PacketReader(buffer8);
			int loginSign = reader8.readByte();
			Functions.printDebug("LOGIN sign = " + loginSign);
			// Warning type 13 is used for any login sign that none of the branches below matches.
			int warnType = 13;
			// Signs 0, 7 and 10 count as success and store the typed credentials, if a name was
			// typed. Sign 10 carries
			// no key, so reading a long for it would misalign the rest of the packet.
			if (loginSign == 0 || loginSign ==7 || loginSign == 10) {
				if (loginSign != 10) {
					long key = reader8.readLong();
					GlobalState.sessionKey = key;
					Functions.printDebug("key = " + key);
				}
				if (userName.length() > 0) {
					GlobalState.userName = userName;
					GlobalState.userPassword = password;
					cacheStore.putString("USER_NAME", GlobalState.userName);
					cacheStore.close();
					cacheStore.putString("USER_PASSWORD", GlobalState.userPassword);
					cacheStore.close();
				}
				GlobalState.autoLogin = 0;
				warnType = 7;
			} else if (loginSign == 6) {
				long key = reader8.readLong();
				GlobalState.sessionKey = key;
				Functions.printDebug("key = " + key);
				warnType = 15;
			} else if (loginSign == 9) {
				long key = reader8.readLong();
				GlobalState.sessionKey = key;
				GlobalState.autoLogin = 0;
				warnType = 26;
			} else if (loginSign == 8) {
				warnType = 26;
			}
			// VIP status is set only for signs 0 and 7; every other sign, including 10, stores 0.
			if (loginSign == 0 || loginSign == 7) {
				GlobalState.isVip = 1;
				cacheStore.putInt("IS_VIP", GlobalState.isVip);
				cacheStore.close();
			} else {
				GlobalState.isVip = 0;
				cacheStore.putInt("IS_VIP", GlobalState.isVip);
				cacheStore.close();
			}
			// The mask, the limit table and the message list follow the optional key for every
			// sign. Reading them in this order is what keeps the stream aligned.
			long limits = reader8.readLong();
			GlobalState.limits = limits;
			Functions.printDebug("Globe.limits = " + limits);
			int[] limitTable = reader8.readIntArray();
			GlobalState.limitTable = limitTable;
			// Each entry is an index byte and a string. An index beyond messageTexts is still read
			// but dropped, so later entries stay aligned.
			for (int i = reader8.readUnsignedShort(), t = 0; t < i; ++t) {
				int index = reader8.readByte();
				String msgText = reader8.readString();
				if (index < GlobalState.messageTexts.length) {
					GlobalState.messageTexts[index] = msgText;
				}
			}
			// requestMode 0 (set by the credential submit) reports the outcome through
			// WarnActivity. Mode 1 (set by requestVerify) is the silent login after phone
			// verification, which on page 503 just shows the bound number.
			if (requestMode == 0) {
				WarnActivity.setCaller(this);
				Bundle title = new Bundle();
				title.putInt("type", warnType);
				Intent warn = new Intent();
				warn.putExtras(title);
				warn.setClass(RegisterScreen.this, WarnActivity.class);
				startActivity(warn);
			} else {
				if (this.pageId == 503) {
					showPhoneBoundScreen();
				}
			}
		}
		
		byte[] buffer0 = response.getBytes(2949);
		if (buffer0 != null) {
			// An empty block hides the permission menu row. The menuCount check below then sets
			// the flag again from the count.
			if (buffer0.length == 0) {
				GlobalState.showPermissionRow = false;
			}
			PacketReader reader10 = new PacketReader(buffer0);
			int menuCount = reader10.readUnsignedShort();
			int[] menuOrder = new int[5];
			GlobalState.menuItems = new MenuItem2[menuCount];
			int baseNameCount = InitScreen.tabTitles.length;
			int totalCount = menuCount;
			// At most three top-level items are parsed. For example, a count of 5 reads items 0 to
			// 2, shows the row, and leaves menuItems[3] and [4] null, because the array is still
			// sized to the full count.
			if (menuCount >= 3) {
				totalCount = 3;
				GlobalState.showPermissionRow = true;
			} else {
				GlobalState.showPermissionRow = false;
			}
			for (int i = 0; i < totalCount; i++) {
				String itemCode = reader10.readString();
				String itemName = reader10.readString();
				int itemType = reader10.readUnsignedShort();
				GlobalState.menuItems[i] = new MenuItem2(itemCode, itemName, itemType, -1);
				// Item types 1 to 4 map to order codes 2 to 5. Any other type leaves its slot at
				// 0.
				if (itemType == 1) {
					menuOrder[i] = 2;
				} else if (itemType == 2) {
					menuOrder[i] = 3;
				} else if (itemType == 3) {
					menuOrder[i] = 4;
				} else if (itemType == 4) {
					menuOrder[i] = 5;
				}
				// Each child carries a code, a name, a type, a flag byte and an int. The int is
				// read only to advance past it.
				int childCount = reader10.readUnsignedShort();
				String[] names = null;
				if (childCount > 0) {
					GlobalState.menuItems[i].createChildren(childCount, baseNameCount);
					names = new String[childCount];
				}
				for (int j = 0; j < childCount; j++) {
					String childCode = reader10.readString();
					String childName = reader10.readString();
					int childType = reader10.readUnsignedShort();
					int childFlag = reader10.readByte();
					reader10.readInt();
					names[j] = childName;
					GlobalState.menuItems[i].children[j] = new MenuItem2(childCode, childName, childType, childFlag);
				}
				if (childCount > 0) {
					// Child name lists are stored after the fixed tab titles, one slot per item
					// that has children. A slot is appended when the list is not yet that long and
					// overwritten when it already is.
					if (GlobalState.menuItemTexts.size() <= baseNameCount) {
						GlobalState.menuItemTexts.add(names);
					} else {
						GlobalState.menuItemTexts.set(baseNameCount, names);
					}
					++baseNameCount;
				}
			}
			// Slots 3 and 4 are fixed, independent of the server data; only slots 0 to 2 come from
			// the parsed items.
			menuOrder[3] = 0;
			menuOrder[4] = 1;
			// Slot 8 of menuConfigs holds the server menu order. It is replaced if present,
			// otherwise appended. Appending lands on slot 8 only when the list holds exactly 8
			// entries.
			if (GlobalState.menuConfigs.size() >= 9) {
				GlobalState.menuConfigs.set(8, menuOrder);
			} else {
				GlobalState.menuConfigs.add(menuOrder);
			}
		}
	}
	
	@Override
	public void handleMenuItem(int id) {
	}
	
	@Override
	public void onError(Exception exception) {
		
	}
	
	/**
	 * Description:输入验证码绑定手机号。
	 *
	 */
	final void showPhoneStep() {
		// Step 2 marks the code-entry screen. The switch button returns to the phone-binding
		// layout through initPopup.
		step = 2;
		setContentView(ResourceIds.LayoutIds.phonein);
		CustomTitle title = (CustomTitle) findViewById(ResourceIds.ViewIds.phoneInputTitle);
		verifyButton = (Button) findViewById(ResourceIds.ViewIds.phoneInputConfirmButton);
		switchButton = (Button) findViewById(ResourceIds.ViewIds.phoneInputSwitchButton);
		phoneInput = (EditText) findViewById(ResourceIds.ViewIds.phoneInputCodeEdit);
		ImageView callService = (ImageView) findViewById(ResourceIds.ViewIds.phoneInputServiceImage);
		callService.setOnClickListener(new RegisterCallListener2(this));
		BottomButton leftBottom = (BottomButton) findViewById(ResourceIds.ViewIds.phoneInputBottomButton);
		verifyButton.setOnClickListener(new VerifyCodeListener());
		switchButton.setOnClickListener(new ReopenScreenListener());
	}
	
	class VerifyCodeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String code = phoneInput.getText().toString();
			// Only exactly 6 digits are sent, since requestVerify parses the code with
			// Integer.parseInt.
			if (code.matches("[0-9]{6}")) {
				verifyCode = code;
				requestVerify();
			}
		}
		
	}
	
	class ReopenScreenListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			initPopup();
		}
		
	}
	
	/**
	 * @描述：权限页面
	 */
	private void showPermissionScreen() {
		// Step 3. Every TextView that the 2910 reply updates is bound here, so this must run
		// before that reply arrives.
		step = 3;
		setContentView(ResourceIds.LayoutIds.permlayout);
		CustomTitle title = (CustomTitle) findViewById(ResourceIds.ViewIds.permissionTitle);
		permission5Text = (TextView) findViewById(ResourceIds.ViewIds.permission5Text);
		permission6Text = (TextView) findViewById(ResourceIds.ViewIds.permission6Text);
		permission4Text = (TextView) findViewById(ResourceIds.ViewIds.permission4Text);
		permission3Text = (TextView) findViewById(ResourceIds.ViewIds.permission3Text);
		permission2Text = (TextView) findViewById(ResourceIds.ViewIds.permission2Text);
		permission1Text = (TextView) findViewById(ResourceIds.ViewIds.permission1Text);
		permission0Text = (TextView) findViewById(ResourceIds.ViewIds.permission0Text);
		permission7DateText = (TextView) findViewById(ResourceIds.ViewIds.permission7DateText);
		permission8DateText = (TextView) findViewById(ResourceIds.ViewIds.permission8DateText);
		phoneText = (TextView) findViewById(ResourceIds.ViewIds.phoneText);
		pointsText = (TextView) findViewById(ResourceIds.ViewIds.pointsText);
		levelText = (TextView) findViewById(ResourceIds.ViewIds.levelText);
		permission9DateText = (TextView) findViewById(ResourceIds.ViewIds.permission9DateText);
		permission10DateText = (TextView) findViewById(ResourceIds.ViewIds.permission10DateText);
		userNameText = (TextView) findViewById(ResourceIds.ViewIds.userNameText);
		permission11DateText = (TextView) findViewById(ResourceIds.ViewIds.permission11DateText);
		permission12DateText = (TextView) findViewById(ResourceIds.ViewIds.permission12DateText);
		permission13DateText = (TextView) findViewById(ResourceIds.ViewIds.permission13DateText);
		TableRow picture = (TableRow) findViewById(ResourceIds.ViewIds.permissionMenuRow);
		// INVISIBLE rather than GONE keeps the row's space in the table layout.
		if (GlobalState.showPermissionRow) {
			picture.setVisibility(TableRow.VISIBLE);
		} else {
			picture.setVisibility(TableRow.INVISIBLE);
		}
	}
	
	/**
	 * Description:发送绑定手机号请求。
	 *
	 */
	final void requestSign() {
		// Sends only the current phone number under block 2903. The reply is just logged in
		// onResponse.
		PacketWriter writer = new PacketWriter(2903);
		writer.writeString(GlobalState.phoneNumber);
		RequestPacket request = new RequestPacket(writer, this.pageId);
		sendRequestWithDialog(request, true);
		writer.close();
	}
	
	/**
	 * @描述：请求验证
	 */
	private void requestVerify() {
		// Mode 1 makes the later 2936 reply skip the warning screen. verifyCode has already been
		// limited to six digits, so parseInt here gets a valid number.
		requestMode = 1;
		PacketWriter writer = new PacketWriter(2904);
		writer.writeInt(Integer.parseInt(verifyCode));
		writer.writeString(GlobalState.phoneNumber);
		RequestPacket request = new RequestPacket(writer, this.pageId);
		sendRequestWithDialog(request, true);
		writer.close();
	}
	
	/**
	 * @描述：请求积分
	 */
	private void requestPoints() {
		PacketWriter writer = new PacketWriter(2910);
		RequestPacket request = new RequestPacket(writer, this.pageId);
		sendRequestWithDialog(request, true);
		writer.close();
	}
	
	/**
	 * @描述：请求登录
	 */
	private void requestLogin() {
		PacketWriter[] writer = new PacketWriter[2];
		writer[0] = new PacketWriter(2936);
		// A user id shorter than two characters is replaced by the fixed value 100000; otherwise
		// it must parse as an int.
		if (GlobalState.userId.length() < 2) {
			writer[0].writeInt(100000);
		} else {
			writer[0].writeInt(Integer.parseInt(GlobalState.userId));
		}
		// A phone number shorter than 11 characters is sent as an empty string.
		if (GlobalState.phoneNumber.length() < 11) {
			writer[0].writeString("");
		} else {
			writer[0].writeString(GlobalState.phoneNumber);
		}
		if (userName.length() == 0) {
			writer[0].writeString("");
		} else {
			writer[0].writeString(userName);
		}
		if (password.length() == 0) {
			writer[0].writeString("");
		} else {
			writer[0].writeString(password);
		}
		// The menu request (2949) is batched with the login, and both go out under page id 500
		// rather than this screen's pageId. onResponse therefore receives both blocks together.
		writer[1] = new PacketWriter(2949);
		RequestPacket request = new RequestPacket(writer, 500);
		// The second argument is true for a credential submit (mode 0) and false for the login
		// that follows phone verification (mode 1).
		if (requestMode == 0) {
			sendRequestWithDialog(request, true);
		} else {
			sendRequestWithDialog(request, false);
		}
	}
	
	/**
	 * @描述：绑定手机号页面
	 */
	public void initPopup() {
		// Step 6. Both buttons get listeners bound to the same phone input field, so each acts on
		// whatever number is typed there.
		step = 6;
		this.setContentView(ResourceIds.LayoutIds.bindphone);
		CustomTitle title = (CustomTitle) findViewById(ResourceIds.ViewIds.bindPhoneTitle);
		Button bindButton = (Button) findViewById(ResourceIds.ViewIds.bindPhoneButton);
		Button sendVerifyButton = (Button) findViewById(ResourceIds.ViewIds.bindPhoneSendButton);
		EditText phoneNumInput = (EditText) findViewById(ResourceIds.ViewIds.bindPhoneEdit);
		sendVerifyButton.setOnClickListener(new RegisterSubmitListener(this, phoneNumInput));
		bindButton.setOnClickListener(new RegisterPhoneInputListener(this, phoneNumInput));
		ImageView callService = (ImageView) findViewById(ResourceIds.ViewIds.bindPhoneServiceImage);
		callService.setOnClickListener(new RegisterDialListener(this));
		BottomButton leftBottom = (BottomButton) findViewById(ResourceIds.ViewIds.bindPhoneBottomButton);
	}
	
	/**
	 * @描述：手机号确认
	 */
	public void showPhoneBoundScreen() {
		// Step 4. Shows the bound number in bold with GlobalState's text size. The layout is
		// replaced, so the permission TextViews are no longer attached afterwards.
		step = 4;
		setContentView(ResourceIds.LayoutIds.phoneattribute);
		LinearLayout qrcodeLayout = (LinearLayout) findViewById(ResourceIds.ViewIds.phoneBoundLayout);
		Button recallButton = (Button) findViewById(ResourceIds.ViewIds.phoneBoundButton);
		TextView phoneText = (TextView) findViewById(ResourceIds.ViewIds.phoneBoundNumberText);
		phoneText.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
		phoneText.setTextSize(GlobalState.textSize);
		phoneText.setText(GlobalState.phoneNumber);
		phoneText.setTextColor(0xffc4806f);
		recallButton.setOnClickListener(new RegisterClickListener(this));
		ImageView callService = (ImageView) findViewById(ResourceIds.ViewIds.phoneBoundServiceImage);
		callService.setOnClickListener(new RegisterCallListener(this));
		BottomButton leftBottom = (BottomButton) findViewById(ResourceIds.ViewIds.phoneBoundBottomButton);
	}
	
	/**
	 * @描述：显示注册选择页面
	 */
	public void showRegisterChoice() {
		// Also step 4, shared with the phone-bound screen, so step alone does not tell these two
		// layouts apart. The notice text comes from cached string slot 8.
		step = 4;
		this.setContentView(ResourceIds.LayoutIds.attachchoice);
		registerButton = (Button) findViewById(ResourceIds.ViewIds.choiceRegisterButton);
		exitButton = (Button) findViewById(ResourceIds.ViewIds.choiceExitButton);
		TextView attachText = (TextView) findViewById(ResourceIds.ViewIds.choiceNoticeText);
		attachText.setText(Functions.getCachedStringOrEmpty(8));
		registerButton.setOnClickListener(new RegisterSendSmsListener(this));
		registerButton.setText("注册");
		exitButton.setOnClickListener(new RegisterButtonListener(this));
		exitButton.setText("退出");
	}
	
	/**
	 * @描述：显示设置账号页面
	 */
	public void showCredentialScreen() {
		// Step 5. The notice text uses cached string slot 3.
		step = 5;
		setContentView(ResourceIds.LayoutIds.loginregister);
		userNameInput = (EditText) findViewById(ResourceIds.ViewIds.loginUserNameEdit);
		passwordInput = (EditText) findViewById(ResourceIds.ViewIds.loginPasswordEdit);
		submitButton = (Button) findViewById(ResourceIds.ViewIds.loginSubmitButton);
		webRegisterButton = (Button) findViewById(ResourceIds.ViewIds.loginRegisterButton);
		TextView attachText = (TextView) findViewById(ResourceIds.ViewIds.loginNoticeText);
		attachText.setText(Functions.getCachedStringOrEmpty(3));
		ImageView callService = (ImageView) findViewById(ResourceIds.ViewIds.loginServiceImage);
		callService.setOnClickListener(new RegisterServiceCallListener(this));
		
		CheckBox markCheckBox = (CheckBox) findViewById(ResourceIds.ViewIds.loginRememberCheckBox);
		// A stored flag of 1 means unchecked and anything else means checked. The same inverse
		// rule applies to auto login below.
		if (GlobalState.markName == 1) {
			markCheckBox.setChecked(false);
		} else {
			markCheckBox.setChecked(true);
		}
		
		CheckBox autoLoginCheckBox = (CheckBox) findViewById(ResourceIds.ViewIds.loginAutoLoginCheckBox);
		// Any auto login value other than 1 also forces the remember box on and resets markName to
		// 0, which then prefills the fields.
		if (GlobalState.autoLogin == 1) {
			autoLoginCheckBox.setChecked(false);
		} else {
			autoLoginCheckBox.setChecked(true);
			markCheckBox.setChecked(true);
			GlobalState.markName = 0;
		}
		markCheckBox.setOnCheckedChangeListener(new RegisterCheckListener(this, autoLoginCheckBox, markCheckBox));
		autoLoginCheckBox.setOnCheckedChangeListener(new RegisterAgreementListener(this, markCheckBox));
		
		// These look up the same view ids as userNameInput and passwordInput, so both pairs refer
		// to the same EditTexts.
		userNameField = (EditText) findViewById(ResourceIds.ViewIds.loginUserNameEdit);
		passwordField = (EditText) findViewById(ResourceIds.ViewIds.loginPasswordEdit);
		
		if (GlobalState.markName == 0) {
			userNameField.setText(GlobalState.userName);
			passwordField.setText(GlobalState.userPassword);
		}
		
		submitButton.setOnClickListener(new SubmitCredentialsListener());
		webRegisterButton.setOnClickListener(new OpenWebRegisterListener());
	}
	
	class OpenWebRegisterListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			// The keyboard is hidden for both fields before the browser opens and this activity
			// finishes.
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(passwordField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            inputMethodManager.hideSoftInputFromWindow(userNameField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            
            String url = "";
            // The registration address carries the referral code as a path segment only when a
            // non-empty code exists.
            if (GlobalState.referralCode != null && GlobalState.referralCode.length() > 0) {
            	url = "http://portal.example/market/register/from/" + GlobalState.referralCode + "/";
            } else {
            	url = "http://portal.example/market/register";
            }
			Functions.handleUrlNavigation(RegisterScreen.this, null, url, null);
			finish();
		}
		
	}
	
	class SubmitCredentialsListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Both values are trimmed before the length checks, so surrounding spaces neither
			// count toward nor work around the limits.
			userName = userNameInput.getText().toString().trim();
			password = passwordInput.getText().toString().trim();
			// The checkbox states are persisted before validation, so they are saved even when the
			// input is rejected.
			cacheStore.putInt("MARK_NAME", GlobalState.markName);
			cacheStore.close();
			cacheStore.putInt("AUTO_LOGIN", GlobalState.autoLogin);
			cacheStore.close();
			// Names are allowed 4 to 50 characters and passwords 4 to 20. The too-long check runs
			// first, and either failure clears both fields.
			if (userName.length() > 50 || password.length() > 20) {
				Toast.makeText(RegisterScreen.this, "用户名或者密码过长，请重新设置，谢谢！", Toast.LENGTH_SHORT).show();
				userNameInput.setText("");
				passwordInput.setText("");
			} else if (userName.length() < 4 || password.length() < 4) {
				Toast.makeText(RegisterScreen.this, "用户名密码不能少于4位，请重新设置，谢谢！", Toast.LENGTH_SHORT).show();
				userNameInput.setText("");
				passwordInput.setText("");
			} else {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            inputMethodManager.hideSoftInputFromWindow(passwordField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	            inputMethodManager.hideSoftInputFromWindow(userNameField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	            // Mode 0 makes the 2936 reply open WarnActivity with the login outcome.
	            requestMode = 0;
	            requestLogin();
			}
		}
		
	}
	
	/**
	 * Description:生成设备标识：前缀、16位随机数字与13位时间戳。
	 */
	public String generateDeviceId() {
		// The result is "D212", then 16 random digits, then 13 time digits, which is normally 33
		// characters.
		StringBuffer sb = new StringBuffer();
		sb.append("D");
		sb.append(212);
		Random random = new Random();
		for (int i = 0; i < 16; i++) {
			sb.append(Math.abs(random.nextInt()) % 10);
		}
		String timeStr = Long.toString(System.currentTimeMillis());
		// A millisecond timestamp longer than 13 digits keeps only its first 13; a shorter one is
		// left-padded with zeros to 13.
		if (timeStr.length() >= 13) {
			timeStr = timeStr.substring(0, 13);
		} else {
			int repeatNum = 13 - timeStr.length();
			for (int i = 0; i < repeatNum; i++) {
				timeStr = "0" + timeStr;
			}
		}
		sb.append(timeStr);
		return sb.toString();
	}
	
	public int getLimitDate(int index) {
	    // The limit table lists entries only for set mask bits, so the entry for bit index is
	    // found by counting set bits below it. For example, with bits 0, 2 and 7 set, index 7
	    // counts two lower bits and reads limitTable[2].
	    int dateIndex = 0;
		for (int i = 0; i < index; i++) {
			if ((GlobalState.limits >>> i & 1L) == 1L) {
				dateIndex++;
			}
	    }
		// If the count runs past the table, 0 is returned instead of throwing. That 0 prints as an
		// all-zero date.
		return dateIndex >= GlobalState.limitTable.length ? 0 : GlobalState.limitTable[dateIndex];
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id gets the same confirm/cancel dialog; the id parameter is ignored.
		Dialog dialog = new AlertDialog.Builder(this)
            .setIcon(ResourceIds.DrawableIds.dialogIcon)
            .setTitle(ResourceIds.StringIds.dialogTitle)
            .setPositiveButton(ResourceIds.StringIds.confirm, new RegisterExitDialogListener(this))
            .setNegativeButton(ResourceIds.StringIds.cancel, new RegisterDialogNoOpListener(this))
            .create();
		return dialog;
	}
	
	@Override
	public void buildMenu(Menu menu) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// On page 503 the back key first makes a previously launched BrowserScreen reload
				// its current address, then closes this screen.
				if (pageId == 503) {
					WindowsManager last = WindowsManager.lastLaunched;
					if (last != null) {
						if (last instanceof BrowserScreen) {
							((BrowserScreen)last).loadCurrentUrl();
						} else if (last instanceof MainMenuScreen) {
						}
					}
				}
				finish();
				break;
			case KeyEvent.KEYCODE_SEARCH:
				this.launchScreen(SearchStockScreen.class);
				break;
			default:
				break;
		}
		// The method returns false for every key, including those handled above.
		return false;
	}

}
