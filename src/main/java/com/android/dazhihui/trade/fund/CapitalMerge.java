/*
 * Builds a trade screen that gathers the funds of an investor's other accounts into one target
 * account. On setup it sends request 12092 for the account list. Ack code 0 in onResponse fills
 * accountList, picks the target (the row isMainAccount marks, else the first row) and sums the
 * same-currency balances of the other accounts into the transferable field. The merge button opens
 * a confirmation dialog, and submitMerge sends request 12100, whose result arrives with ack code
 * 1. The requestCode field records the pending request so onError and the Back key can react to
 * it.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.TransferMenu;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CapitalMerge extends WindowsManager {
  private CustomTitle titleBar;
  Spinner currencySpinner;
  Button mergeButton;
  Button listButton;
  EditText accountInput;
  EditText transferableInput;
  EditText passwordInput;
  TextView hintView;
  /**
   * Holds every row of each successful account-list response; created in setupViews and only
   * appended to afterwards.
   */
  private ArrayList accountList;
  private String mainAccount;
  private String accountType;
  /**
   * Holds the target account's currency code; the summing loops match other accounts against it
   * and submitMerge sends it as field 1028.
   */
  private String fundAccount;
  private String currency;
  /**
   * Set when any row is a main account and never cleared in this class.
   */
  private boolean mainAccountFound = false;
  /**
   * Running sum of transferable balances, rounded to two decimals after each addition; only the
   * fallback branch of onResponse resets it to zero.
   */
  private double totalAmount;
  /**
   * -1 when idle, otherwise the code of the request in flight (12092 or 12100); onResponse and
   * onError set it back to -1.
   */
  private int requestCode = -1;

  private void queryAccounts() {
    requestCode = 12092;
    TradeResponse request = TradeHelper.createParams("12092");
    TradePacket[] packets = new TradePacket[] { new TradePacket(request.toBytes()) };
    // The final argument 0 comes back through getAckCode and selects the account-list branch of
    // onResponse.
    this.sendRequestWithProgress(new RequestPacket(packets, 21000, this.pageId), 0);
  }

  final void submitMerge() {
    // mainAccount is set only by an account-list response, so a merge attempted before one arrives
    // shows a toast and closes the screen instead.
    if(this.mainAccount != null) {
      this.requestCode = 12100;
      // Sends the target account id as 1406, its currency code as 1028 and the password text as
      // 1031, which is empty if the field was never filled.
      TradeResponse request = TradeHelper.createParams("12100").put("1406", this.mainAccount).put("1028", this.fundAccount).put("1031", this.passwordInput.getText().toString());
      TradePacket[] packets = new TradePacket[] { new TradePacket(request.toBytes()) };
      this.sendRequestWithProgress(new RequestPacket(packets, 21000, this.pageId), 1);
    }
    else {
      this.showToast("网络IP异常");
      this.finish();
    }
  }

  final void clearPassword() {
    this.passwordInput.setText("");
  }

  private void showConfirmDialog() {
    // isShown() is false while setupViews keeps the field GONE, so this check stops the dialog
    // only if the field has been made visible.
    if(TransferMenu.requiresFundPassword() && this.passwordInput.isShown() && TextUtils.isEmpty(this.passwordInput.getText())) {
      this.showInfoDialog("资金密码不为空");
    }
    else {
      // currency stays null, and is printed as "null", until an account-list response sets it.
      String message = "归集账号:\t" + this.accountInput.getText().toString() + "\n" + "币种:\t" + this.currency + "\n" + "可转资金:\t" + this.transferableInput.getText().toString();
      // Only a positive button is set, so closing the dialog any other way triggers nothing here.
      new AlertDialog.Builder(this).setTitle("资金归集").setMessage(message).setPositiveButton("确定", new CapitalMergeDialogListener(this)).show();
    }
  }

  private void showMessageOnUi(String message) {
    // Posting through runOnUiThread lets onError show a message whatever thread it is called on.
    this.runOnUiThread(new ShowMessageRunnable(this, message));
  }

  public void initPopup() {
    this.launchScreen(CapitalMergeTable.class);
  }

  @Override
  public void setupViews() {
    this.setContentView(ResourceIds.LayoutIds.capital_merge);
    this.titleBar = (CustomTitle)this.findViewById(ResourceIds.ViewIds.customTitle);
    this.titleBar.setTitle("资金归集");
    this.accountInput = (EditText)this.findViewById(ResourceIds.ViewIds.merge_account);
    this.transferableInput = (EditText)this.findViewById(ResourceIds.ViewIds.merge_amount);
    this.mergeButton = (Button)this.findViewById(ResourceIds.ViewIds.merge_button);
    this.listButton = (Button)this.findViewById(ResourceIds.ViewIds.merge_list_button);
    this.currencySpinner = (Spinner)this.findViewById(ResourceIds.ViewIds.merge_currency);
    this.passwordInput = (EditText)this.findViewById(ResourceIds.ViewIds.merge_password);
    this.hintView = (TextView)this.findViewById(ResourceIds.ViewIds.merge_password_label);
    // Each button gets its own ClickListener, which tells them apart by comparing the clicked view
    // with the fields.
    this.mergeButton.setOnClickListener(new ClickListener());
    this.listButton.setOnClickListener(new ClickListener());
    // When no fund password is required, the field shows a hint and cannot take focus.
    if(!TransferMenu.requiresFundPassword()) {
      this.passwordInput.setHint("无需填写");
      this.passwordInput.setFocusable(false);
    }

    this.accountList = new ArrayList();
    // The query is sent after accountList exists, because onResponse appends to it.
    this.queryAccounts();
    // The password field and its label take no space.
    this.passwordInput.setVisibility(View.GONE);
    this.hintView.setVisibility(View.GONE);
  }

  @Override
  public void initData() {
  }

  @Override
  public void handleMenuItem(int itemId) {
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  @Override
  public void buildMenu(Menu menu) {
  }

  @Override
  public void releaseResources() {
  }

  @Override
  public void onResponse(Response response) {
    // Clearing the pending code first means a later Back press no longer shows the reminder.
    this.requestCode = -1;
    TradePacket[] packets = response.getItems();
    if(packets != null) {
      // Only the first packet is read, matching the single packet each request sends.
      TradePacket packet = packets[0];
      // tag 0: account list query, tag 1: merge submission
      if(response.getAckCode() == 0) {
        TradeResponse result = TradeResponse.parse(packet.getData());
        if(!result.isSuccess()) {
          this.showInfoDialog(result.getMessage());
        }
        else {
          int count = result.getRowCount();
          int row;
          TransferMenu.TransferAccount account;
          for(row = 0; row < count; ++row) {
            account = new TransferMenu.TransferAccount();
            // Each row's fields are copied by their numeric keys; 1028 becomes currencyCode, which
            // later decides which accounts are summed.
            account.accountId = result.getString(row, "1017");
            account.field1077 = result.getString(row, "1077");
            account.accountCode = result.getString(row, "1186");
            account.accountName = result.getString(row, "1187");
            account.field1303 = result.getString(row, "1303");
            account.currentBalance = result.getString(row, "1079");
            account.availableBalance = result.getString(row, "1078");
            account.currencyCode = result.getString(row, "1028");
            account.field1413 = result.getString(row, "1413");
            account.field1415 = result.getString(row, "1415");
            account.field1340 = result.getString(row, "1340");
            account.field1339 = result.getString(row, "1339");
            this.accountList.add(account);
            // If several rows are main accounts, the last one overwrites the target values.
            if(account.isMainAccount()) {
              this.mainAccountFound = true;
              this.mainAccount = account.accountId;
              this.accountType = account.accountName;
              this.fundAccount = account.currencyCode;
              this.currency = TradeHelper.getCurrencyName(account.currencyCode);
            }
          }

          if(this.mainAccountFound) {
            this.accountInput.setText(this.mainAccount + "(" + this.accountType + ")");
            // The spinner offers only the target's currency and is made unclickable, so the
            // currency cannot be changed.
            ArrayAdapter adapter = new ArrayAdapter(this, 17367048, new String[] { this.currency });
            adapter.setDropDownViewResource(17367049);
            this.currencySpinner.setAdapter(adapter);
            this.currencySpinner.setClickable(false);
            DecimalFormat format = new DecimalFormat("###0.00");
            count = this.accountList.size();
            for(row = 0; row < count; ++row) {
              account = (TransferMenu.TransferAccount)this.accountList.get(row);
              // Only non-main accounts with the target's currency code are summed: menuMode 0 adds
              // the 1079 balance, 1 adds the 1078 balance, and any other mode adds nothing.
              if((!account.isMainAccount()) && account.currencyCode.equals(this.fundAccount)) {
                if(TransferMenu.menuMode == 0) {
                  this.totalAmount += Double.parseDouble(account.currentBalance);
                  // Formatting and reparsing rounds the sum to two decimals at each step, e.g. 0.1
                  // + 0.2 gives 0.30000000000000004, formatted as "0.30" and parsed back to 0.3.
                  this.totalAmount = Double.parseDouble(format.format(this.totalAmount));
                }
                else if(TransferMenu.menuMode == 1) {
                  this.totalAmount += Double.parseDouble(account.availableBalance);
                  this.totalAmount = Double.parseDouble(format.format(this.totalAmount));
                }
              }
            }

            // The same pattern renders the field text, so a total of 5 shows as "5.00".
            String text = format.format(this.totalAmount);
            this.transferableInput.setText(text.toString());
          }
          else if(!this.accountList.isEmpty()) {
            // no main account reported: the first entry is used as the target
            this.totalAmount = 0;
            // Skipped when the query returned no rows, since the list is then empty.
            account = (TransferMenu.TransferAccount)this.accountList.get(0);
            this.mainAccount = account.accountId;
            this.accountType = account.accountName;
            this.accountInput.setText(this.mainAccount + "(" + this.accountType + ")");
            this.fundAccount = account.currencyCode;
            this.currency = TradeHelper.getCurrencyName(account.currencyCode);
            ArrayAdapter adapter = new ArrayAdapter(this, 17367048, new String[] { this.currency });
            adapter.setDropDownViewResource(17367049);
            this.currencySpinner.setAdapter(adapter);
            this.currencySpinner.setClickable(false);
            DecimalFormat format = new DecimalFormat("###0.00");
            count = this.accountList.size();
            // Row 0 is the chosen target, so summing starts at row 1.
            for(row = 1; row < count; ++row) {
              account = (TransferMenu.TransferAccount)this.accountList.get(row);
              if((!account.isMainAccount()) && account.currencyCode.equals(this.fundAccount)) {
                if(TransferMenu.menuMode == 0) {
                  this.totalAmount += Double.parseDouble(account.currentBalance);
                  this.totalAmount = Double.parseDouble(format.format(this.totalAmount));
                }
                else if(TransferMenu.menuMode == 1) {
                  this.totalAmount += Double.parseDouble(account.availableBalance);
                  this.totalAmount = Double.parseDouble(format.format(this.totalAmount));
                }
              }
            }

            String text = format.format(this.totalAmount);
            this.transferableInput.setText(text.toString());
          }
        }
      }
      else if(response.getAckCode() == 1) {
        TradeResponse result = TradeResponse.parse(packet.getData());
        if(result.isSuccess()) {
          // On success the value of field 1208 from the first row is shown in a retry dialog.
          this.showRetryDialog(result.getString(0, "1208"), true);
        }
        else {
          this.showInfoDialog(result.getMessage());
        }
      }
    }
  }

  @Override
  public void onError(Exception e) {
    // The message depends on which request was pending; with -1 nothing is shown, though the code
    // is still reset.
    switch(this.requestCode) {
      case 12092: {
        this.showMessageOnUi("网络中断，请设置网络连接");
        break;
      }
      case 12100: {
        this.showMessageOnUi("请求超时，请查看转账查询，确认是否成功提交 ");
        break;
      }
    }

    this.requestCode = -1;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result;
    // While a submission is pending, Back shows a reminder instead of leaving,
    // so the user knows the order may have gone through.
    if(keyCode == KeyEvent.KEYCODE_BACK && this.requestCode == 12100) {
      this.showRetryDialog("委托请求已发送，请查看转账查询，确认是否成功提交", true);
      // Returning false without calling super skips the default Back handling, so the screen stays
      // open.
      result = false;
    }
    else {
      result = super.onKeyDown(keyCode, event);
    }

    return result;
  }

  class ClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      if(v == CapitalMerge.this.listButton) {
        CapitalMerge.this.initPopup();
      }
      else if(v == CapitalMerge.this.mergeButton) {
        CapitalMerge.this.showConfirmDialog();
      }
    }
  }

}
