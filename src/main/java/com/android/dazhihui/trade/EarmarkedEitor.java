/*
 * Lets the user edit a reserved-information string and submit it as request 13036 under key 9007.
 * On success the text is copied into Security.accountNumber and a notice dialog is shown. The exit
 * methods branch on Security.verifyStatus. With status 1 they clear the trade session or open
 * TradeMenu. With status 0 they return result code 256 or 257 to the caller.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradeManager;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;

public class EarmarkedEitor extends WindowsManager
{
  private Button cancelButton;
  private Button confirmButton;
  private EditText infoEdit;
  /**
   * Captured when submitting, so on success the stored value is the text actually sent, not later
   * edits.
   */
  private String inputText;
  private CustomTitle titleBar;

  @Override
  public void buildMenu(Menu menu)
  {
  }

  @Override
  public void handleMenuItem(int paramInt)
  {
  }

  final void initPopup()
  {
    // Status 1 clears the session and closes. Any other status closes with result 257.
    if (Security.verifyStatus == 1)
    {
      clearSession();
      finish();
      return;
    }
    // Result 257 is also what exitAndLogout returns for status 0.
    setResult(257);
    finish();
  }

  private void clearSession()
  {
    // Clears both the trade manager's state and the helper's session, the same pair exitAndLogout
    // clears inline.
    TradeManager.getInstance().clear();
    TradeHelper.clearSession();
  }

  final void submitEdit()
  {
    this.inputText = this.infoEdit.getText().toString();
    TradeResponse tradeResponse = TradeHelper.createParams("13036").put("9007", this.inputText);
    TradePacket[] tradePackets = new TradePacket[1];
    tradePackets[0] = new TradePacket(tradeResponse.toBytes());
    // Ack code 0 is the only code onResponse acts on.
    sendRequestWithProgress(new RequestPacket(tradePackets, 21000, this.pageId), 0);
  }

  final void navigateBack()
  {
    // Status 1 opens TradeMenu and status 0 returns result 256. Any other status closes nothing.
    if (Security.verifyStatus == 1)
    {
      launchScreen(TradeMenu.class);
      finish();
    }
    else if (Security.verifyStatus == 0)
    {
      setResult(256);
      finish();
    }
    // Runs in every branch, so after this call verification is marked done and the status is back
    // at 0.
    Security.verified = true;
    Security.verifyStatus = 0;
  }

  final void exitAndLogout()
  {
    // Unlike initPopup, a status other than 0 or 1 does nothing here.
    if (Security.verifyStatus == 1)
    {
      TradeManager.getInstance().clear();
      TradeHelper.clearSession();
      finish();
    }
    else if (Security.verifyStatus == 0)
    {
      setResult(257);
      finish();
    }
  }

  @Override
  public void onResponse(Response response)
  {
    TradePacket[] tradePackets = response.getItems();
    if (response.getAckCode() != 0)
      return;
    // Only a reply with ack code 0 reaches this line, and it must carry at least one item.
    TradeResponse tradeResponse = TradeResponse.parse(tradePackets[0].getData());
    if (response.getAckCode() == 0)
    {
      if (!tradeResponse.isSuccess())
      {
        showErrorMessage(tradeResponse.getMessage());
      }
      else
      {
        // The edited text becomes Security.accountNumber only when the server reports success.
        Security.accountNumber = this.inputText;
        showSuccessMessage(tradeResponse.getValue("1208"));
      }
    }
  }

  private void showSuccessMessage(String paramString)
  {
    // Dismissing with back runs the cancel listener, not the button listener, so both paths are
    // wired.
    new AlertDialog.Builder(this).setTitle("提示").setMessage(paramString).setPositiveButton("确定", new CancelListener(this)).setOnCancelListener(new EarmarkedCancelListener(this)).show();
  }

  private void showErrorMessage(String paramString)
  {
    // On failure the server message is shown, with separate listeners for the button and for
    // back-cancel.
    new AlertDialog.Builder(this).setTitle("提示").setMessage(paramString).setPositiveButton("确定", new EarmarkedDialogListener(this)).setOnCancelListener(new EditorCancelListener(this)).show();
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
    setContentView(ResourceIds.LayoutIds.earmarked_editor);
    this.titleBar = ((CustomTitle)findViewById(ResourceIds.StringIds.custom_title));
    this.titleBar.setTitle("预留信息编辑");
    this.confirmButton = ((Button)findViewById(ResourceIds.StringIds.confirm_button));
    this.cancelButton = ((Button)findViewById(ResourceIds.StringIds.cancel_button));
    this.infoEdit = ((EditText)findViewById(ResourceIds.StringIds.info_edit));
    this.confirmButton.setOnClickListener(new EarmarkedEditorClickListener(this));
    this.cancelButton.setOnClickListener(new EarmarkedBackClickListener(this));
  }
}
