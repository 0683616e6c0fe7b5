/*
 * Loads the customer's profile from the trade server, shows it in editable fields, and sends the
 * edited contact fields back. setupViews binds the views, shows the loading hint and calls
 * initPopup, which sends the query. onResponse tells the query reply from the submit reply by the
 * ack code passed to sendRequestWithProgress: 2 for the query and 3 for the submit. The query
 * fills every field, but submitModify sends only the contact and ID-type fields. Name, account and
 * ID number are shown but never sent.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;

public class CustomerInformation extends WindowsManager
{
  private EditText accountEdit;
  private Button queryButton;
  private EditText idNumberEdit;
  private EditText faxEdit;
  private EditText addressEdit;
  private EditText postcodeEdit;
  private EditText emailEdit;
  private Button submitButton;
  EditText mobileEdit;
  private EditText nameEdit;
  private EditText idAddressEdit;
  private EditText phoneEdit;
  private CustomTitle titleBar;
  private EditText idTypeEdit;

  // Sends the edited customer data (request 12366), answered with ack code 3
  final void submitModify()
  {
    // The numeric keys match the ones onResponse reads from the query reply, so a value loaded
    // under a key goes back under the same key. Keys 1018, 1016 and 1183 are absent, so edits to
    // those three fields are not submitted.
    TradeResponse tradeResponse = TradeHelper.createParams("12366")
        .put("1185", this.postcodeEdit.getText().toString())
        .put("1182", this.addressEdit.getText().toString())
        .put("1853", this.faxEdit.getText().toString())
        .put("1024", this.phoneEdit.getText().toString())
        .put("3147", this.idAddressEdit.getText().toString())
        .put("2002", this.mobileEdit.getText().toString())
        .put("1025", this.emailEdit.getText().toString())
        .put("2210", this.idTypeEdit.getText().toString());
    TradePacket[] tradePackets = new TradePacket[1];
    tradePackets[0] = new TradePacket(tradeResponse.toBytes());
    // The trailing 3 comes back as the ack code that onResponse uses to pick the submit-result
    // branch.
    sendRequestWithProgress(new RequestPacket(tradePackets, 21000, this.pageId), 3);
  }

  // Queries the current customer data (request 12364), answered with ack code 2
  public void initPopup()
  {
    TradeResponse tradeResponse = TradeHelper.createParams("12364");
    TradePacket[] tradePackets = new TradePacket[1];
    tradePackets[0] = new TradePacket(tradeResponse.toBytes());
    sendRequestWithProgress(new RequestPacket(tradePackets, 21000, this.pageId), 2);
  }

  @Override
  public void buildMenu(Menu menu)
  {
  }

  @Override
  public void handleMenuItem(int paramInt)
  {
  }

  @Override
  public void onResponse(Response response)
  {
    TradePacket[] tradePackets = response.getItems();
    // A -1369 reply is dropped before anything else, so it neither parses items nor shows the
    // network toast.
    if (response.getAckCode() == -1369)
      return;
    // With no items, only a submit reply (ack 3) gets the network-error toast. A failed query
    // returns silently and the fields keep their current text.
    if (tradePackets == null)
    {
      if (response.getAckCode() == 3)
      {
        Toast toast = Toast.makeText(this, "　　网络连接异常。", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
      }
      return;
    }
    // Only the first packet is parsed, and for both reply types only row 0 is read.
    TradeResponse tradeResponse = TradeResponse.parse(tradePackets[0].getData());
    if (response.getAckCode() == 2)
    {
      // A failed query or one with zero rows leaves the fields unchanged.
      if ((tradeResponse.isSuccess()) && (tradeResponse.getRowCount() > 0))
      {
        String name = tradeResponse.getString(0, "1018");
        if (name == null)
          name = "";
        this.nameEdit.setText(name);
        String account = tradeResponse.getString(0, "1016");
        // The account alone falls back to the login account when it is missing or empty. The other
        // fields fall back to an empty string, and only when null.
        if ((account == null) || (account.length() == 0))
          account = TradeLogin.loginAccount;
        this.accountEdit.setText(account);
        String idNumber = tradeResponse.getString(0, "1183");
        if (idNumber == null)
          idNumber = "";
        this.idNumberEdit.setText(idNumber);
        String phone = tradeResponse.getString(0, "1024");
        if (phone == null)
          phone = "";
        this.phoneEdit.setText(phone);
        String idAddress = tradeResponse.getString(0, "3147");
        if (idAddress == null)
          idAddress = "";
        this.idAddressEdit.setText(idAddress);
        String mobile = tradeResponse.getString(0, "2002");
        if (mobile == null)
          mobile = "";
        this.mobileEdit.setText(mobile);
        String email = tradeResponse.getString(0, "1025");
        if (email == null)
          email = "";
        this.emailEdit.setText(email);
        String postcode = tradeResponse.getString(0, "1185");
        if (postcode == null)
          postcode = "";
        this.postcodeEdit.setText(postcode);
        String address = tradeResponse.getString(0, "1182");
        if (address == null)
          address = "";
        this.addressEdit.setText(address);
        String fax = tradeResponse.getString(0, "1853");
        if (fax == null)
          fax = "";
        this.faxEdit.setText(fax);
        String idType = tradeResponse.getString(0, "2210");
        if (idType == null)
          idType = "";
        this.idTypeEdit.setText(idType);
      }
    }
    else if (response.getAckCode() == 3)
    {
      if (tradeResponse.isSuccess())
      {
        // On success the message text under key 1208 is shown, or an empty string when the reply
        // lacks it.
        String message = tradeResponse.getString(0, "1208");
        if (message == null)
          message = "";
        showRetryDialog(message, true);
      }
      else
      {
        // A failed submit shows the server's message instead of the key-1208 text.
        showInfoDialog(tradeResponse.getMessage());
      }
    }
  }

  @Override
  protected Dialog onCreateDialog(int id)
  {
    // Dialog 1 is a confirmation summary built from the fields' current text. The positive button
    // has no listener, so it only dismisses the dialog. Other ids go to the base class.
    if (id == 1)
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("修改客户资料确认");
      StringBuffer stringBuffer = new StringBuffer();
      stringBuffer.append("客户姓名： ").append(this.nameEdit.getText().toString());
      stringBuffer.append("\n证件类型： ").append(this.idTypeEdit.getText().toString());
      stringBuffer.append("\n证件号码： ").append(this.idNumberEdit.getText().toString());
      stringBuffer.append("\n手机号码： ").append(this.mobileEdit.getText().toString());
      stringBuffer.append("\n联系电话： ").append(this.phoneEdit.getText().toString());
      stringBuffer.append("\n邮政编码： ").append(this.postcodeEdit.getText().toString());
      stringBuffer.append("\n通讯地址： ").append(this.addressEdit.getText().toString());
      stringBuffer.append("\n电子邮箱： ").append(this.emailEdit.getText().toString());
      builder.setMessage(stringBuffer.toString());
      builder.setNegativeButton(ResourceIds.ViewIds.dialog_negative, new CustomerInfoCancelListener(this));
      builder.setPositiveButton(ResourceIds.ViewIds.dialog_positive, null);
      return builder.create();
    }
    return super.onCreateDialog(id);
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
  public void releaseResources()
  {
  }

  @Override
  public void setupViews()
  {
    // If the launching intent has no SCREEN_ID, pageId defaults to 7001. Both requests carry this
    // pageId.
    this.pageId = getIntent().getIntExtra("SCREEN_ID", 7001);
    setContentView(ResourceIds.LayoutIds.customer_information);
    this.titleBar = ((CustomTitle)findViewById(ResourceIds.StringIds.custom_title));
    this.titleBar.setTitle("修改客户资料");
    this.nameEdit = ((EditText)findViewById(ResourceIds.StringIds.customer_name));
    // Name, ID type, account and ID number get a gray background. Of these four, only ID type is
    // included in the submit.
    this.nameEdit.setBackgroundColor(Color.GRAY);
    this.idTypeEdit = ((EditText)findViewById(ResourceIds.StringIds.id_type));
    this.idTypeEdit.setBackgroundColor(Color.GRAY);
    this.accountEdit = ((EditText)findViewById(ResourceIds.StringIds.account));
    this.accountEdit.setBackgroundColor(Color.GRAY);
    this.idNumberEdit = ((EditText)findViewById(ResourceIds.StringIds.id_number));
    this.idNumberEdit.setBackgroundColor(Color.GRAY);
    this.phoneEdit = ((EditText)findViewById(ResourceIds.StringIds.phone));
    this.idAddressEdit = ((EditText)findViewById(ResourceIds.StringIds.id_address));
    this.mobileEdit = ((EditText)findViewById(ResourceIds.StringIds.mobile));
    this.emailEdit = ((EditText)findViewById(ResourceIds.StringIds.email));
    this.postcodeEdit = ((EditText)findViewById(ResourceIds.StringIds.postcode));
    this.addressEdit = ((EditText)findViewById(ResourceIds.StringIds.address));
    this.faxEdit = ((EditText)findViewById(ResourceIds.StringIds.fax));
    this.submitButton = ((Button)findViewById(ResourceIds.StringIds.submit_button));
    this.submitButton.setOnClickListener(new CustomerInfoClickListener(this));
    this.queryButton = ((Button)findViewById(ResourceIds.StringIds.query_button));
    this.queryButton.setOnClickListener(new CustomerInfoCloseListener(this));
    // The hint comes first so the loading toast is up while the query started by initPopup is in
    // flight.
    showHint(7);
    initPopup();
  }

  /**
   * Maps a hint code to a centered short toast. Codes 0–6 ask for a missing field, 8 asks for a
   * valid mobile number, 7 means loading and 9 means submitting. Any other value shows nothing.
   */
  public void showHint(int paramInt)
  {
    if (paramInt == 0)
    {
      Toast toast = Toast.makeText(this, "　　请输入联系电话！", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
    else if (paramInt == 1)
    {
      Toast toast = Toast.makeText(this, "　　请输入传真号码！", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
    else if (paramInt == 2)
    {
      Toast toast = Toast.makeText(this, "　　请输入手机号码！", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
    else if (paramInt == 8)
    {
      Toast toast = Toast.makeText(this, "　　请输入正确的手机号码！", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
    else if (paramInt == 3)
    {
      Toast toast = Toast.makeText(this, "　　请输入电子邮箱！", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
    else if (paramInt == 4)
    {
      Toast toast = Toast.makeText(this, "　　请输入邮政编码！", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
    else if (paramInt == 5)
    {
      Toast toast = Toast.makeText(this, "　　请输入通讯地址！", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
    else if (paramInt == 6)
    {
      Toast toast = Toast.makeText(this, "　　请输入身份证地址！", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
    else if (paramInt == 7)
    {
      Toast toast = Toast.makeText(this, "　　正在读取中，请稍候……", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
    else if (paramInt == 9)
    {
      Toast toast = Toast.makeText(this, "　　数据提交中，请稍候……", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
  }
}
