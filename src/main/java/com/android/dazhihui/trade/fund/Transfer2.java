/*
 * Runs the bank-to-securities transfer, securities-to-bank transfer and bank balance pages on one
 * screen. setupViews picks the page from the screenId extra, hides what the balance page does not
 * need, greys out passwords that TransferMenu says are not needed, and then requests the bank
 * list. The bank list reply (ack 2) fills accounts, the deduplicated bankNames behind the bank
 * spinner, and subIndexes. clearSubOptions, loadSubOptions and refreshAccountInfo rebuild the
 * currency choices for one bank and set currentAccount, which refreshBalance, submitTransfer and
 * sendTransfer read. requestCode records the request in flight so that onError can choose its
 * message.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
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

import java.util.ArrayList;

/**
 * 银证转账: screenId 0 bank to securities, 1 securities to bank, 2 bank balance; pageId is 3098 +
 * screenId, so the bank balance screen is 3100. The bank list (11130) fills the bank spinner, the
 * chosen bank's currencies fill the currency spinner; TransferMenu.transferType decides which
 * passwords are asked.
 */
public class Transfer2 extends WindowsManager {
  /** 银行列表 */
  static final String BANK_LIST_ID = "11130";
  /** 银证转账 {1026 direction (0 bank to securities, 1 securities to bank), 1186, 1028, 1192 amount, 1032 bank password, 1031 fund password} */
  static final String TRANSFER_ID = "11118";
  /** 银行余额 {1186, 1028, 1032 bank password, 1031 fund password}, reply 1079 */
  static final String BALANCE_ID = "11120";

  /**
   * Indexed by screenId in setupViews and submitRequest, so screenId must be 0, 1 or 2.
   */
  private static final String[] titles = { "银行转证券", "证券转银行", "银行余额" };

  private CustomTitle titleBar;
  private Spinner bankSpinner;
  Spinner subSpinner;
  private TextView balanceLabel;
  private EditText balanceText;
  private View amountRow;
  EditText amountInput;
  EditText bankPasswordEdit;
  EditText fundPasswordEdit;
  private Button submitButton;

  String transferType;
  /**
   * Stays 0 when the intent has no extras. sendTransfer also sends it as 1026, so only 0 and 1 are
   * transfer directions.
   */
  int screenId;
  int selectedBankIndex;
  /** Default currency position of each bank: its main account, else the first. */
  int[] subIndexes;
  /** Currency names of the chosen bank. */
  String[] subOptionNames;

  /**
   * One entry per row of the bank list reply, one row per bank and currency, rebuilt on every such
   * reply.
   */
  private ArrayList accounts = new ArrayList();
  /**
   * Each accountName once, in first-seen order. bankAdapter wraps this very list, so refilling it
   * and calling notifyDataSetChanged updates the spinner without a new adapter.
   */
  private ArrayList bankNames = new ArrayList();
  /**
   * The chosen bank's rows, in the same order as subOptionNames, so spinner position i maps to
   * entry i.
   */
  private ArrayList subAccounts = new ArrayList();
  private ArrayAdapter bankAdapter;
  /**
   * Null until a currency row is resolved by refreshAccountInfo, and set back to null by
   * clearSubOptions.
   */
  private TransferMenu.TransferAccount currentAccount;
  /**
   * -1 while no request is in flight. onError matches it against the three request ids.
   */
  private int requestCode = -1;

  @Override
  public void setupViews() {
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      screenId = extras.getInt("screenId");
    }
    // screenId 2 gives 3100, the balance page that setupViews, refreshBalance and showInputError
    // test for.
    pageId = 3098 + screenId;
    setContentView(ResourceIds.LayoutIds.transfer2);
    titleBar = (CustomTitle) findViewById(ResourceIds.ViewIds.customTitle);
    titleBar.setTitle(titles[screenId]);

    bankSpinner = (Spinner) findViewById(ResourceIds.ViewIds.bankSpinner);
    bankAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, bankNames);
    bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    bankSpinner.setAdapter(bankAdapter);
    bankSpinner.setPrompt("银行名称");
    bankSpinner.setOnItemSelectedListener(new TransferSpinnerListener(this));

    subSpinner = (Spinner) findViewById(ResourceIds.ViewIds.currencySpinner);
    subSpinner.setPrompt("币种");
    subSpinner.setOnItemSelectedListener(new Transfer2ItemSelectedListener(this));

    balanceLabel = (TextView) findViewById(ResourceIds.ViewIds.transferBalanceLabel);
    balanceText = (EditText) findViewById(ResourceIds.ViewIds.transferBalance);
    // The balance field only displays values and cannot take focus.
    balanceText.setFocusable(false);
    amountRow = findViewById(ResourceIds.ViewIds.transferAmountRow);
    amountInput = (EditText) findViewById(ResourceIds.ViewIds.transferAmount);
    bankPasswordEdit = (EditText) findViewById(ResourceIds.ViewIds.bankPassword);
    fundPasswordEdit = (EditText) findViewById(ResourceIds.ViewIds.fundPassword);
    submitButton = (Button) findViewById(ResourceIds.ViewIds.transferSubmit);

    // A password the transfer does not ask is hinted as not needed and cannot take focus.
    transferType = TransferMenu.transferType;
    if (!TransferMenu.requiresBankPassword()) {
      bankPasswordEdit.setHint("无需填写");
      bankPasswordEdit.setFocusable(false);
    }
    if (!TransferMenu.requiresFundPassword()) {
      fundPasswordEdit.setHint("无需填写");
      fundPasswordEdit.setFocusable(false);
    }
    // The balance page has no amount row, and its button sends a query instead of a transfer.
    if (pageId == 3100) {
      balanceLabel.setText("银行余额");
      amountRow.setVisibility(View.GONE);
      submitButton.setText("查询");
    }
    submitButton.setOnClickListener(new TransferSubmitClickListener(this));

    // Until the reply arrives, bankNames is empty and currentAccount is null.
    requestBankList();
  }

  /**
   * Wraps the request's bytes in a single packet for this page id. The ackCode returns on the
   * response and selects the branch in onResponse.
   */
  private void send(TradeResponse request, int ackCode) {
    TradePacket[] packets = new TradePacket[] { new TradePacket(request.toBytes()) };
    sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), ackCode);
  }

  public void requestBankList() {
    // Set before sending, so a failure reports the bank list message.
    requestCode = 11130;
    send(TradeHelper.createParams(BANK_LIST_ID), 2);
  }

  /**
   * Becomes true only once a currency account has been resolved, not merely when the list reply
   * arrives.
   */
  final boolean hasBankList() {
    return currentAccount != null;
  }

  /**
   * Must run before loadSubOptions, because loadSubOptions appends to subAccounts without clearing
   * it.
   */
  final void clearSubOptions() {
    subAccounts.clear();
    subOptionNames = null;
    currentAccount = null;
  }

  /** Gathers the chosen bank's accounts, one per currency. */
  final void loadSubOptions(int bankIndex) {
    // bankIndex must be a valid position in bankNames. Rows are matched to the bank by
    // accountName.
    String bankName = (String) bankNames.get(bankIndex);
    for (int i = 0; i < accounts.size(); ++i) {
      TransferMenu.TransferAccount account = (TransferMenu.TransferAccount) accounts.get(i);
      if (bankName.equals(account.accountName)) {
        subAccounts.add(account);
      }
    }
    // Names are built in subAccounts order, which keeps the spinner positions aligned with
    // subAccounts.
    subOptionNames = new String[subAccounts.size()];
    for (int i = 0; i < subOptionNames.length; ++i) {
      subOptionNames[i] = TradeHelper.getCurrencyName(((TransferMenu.TransferAccount) subAccounts.get(i)).currencyCode);
    }
  }

  final void refreshAccountInfo() {
    int position = subSpinner.getSelectedItemPosition();
    // A position of -1 (nothing selected) or one past the list leaves currentAccount null, which
    // the submit paths must allow for.
    if (position >= 0 && position < subAccounts.size()) {
      currentAccount = (TransferMenu.TransferAccount) subAccounts.get(position);
    } else {
      currentAccount = null;
    }
  }

  /** Shows the funds of the chosen currency (1079 or 1078 as TransferMenu.menuMode says). */
  final void refreshBalance() {
    // The balance page keeps this field empty until a query reply fills it. menuMode 0 shows the
    // 1079 value; any other mode shows 1078.
    if (pageId == 3100 || currentAccount == null) {
      balanceText.setText("");
    } else if (TransferMenu.menuMode == 0) {
      balanceText.setText(currentAccount.currentBalance);
    } else {
      balanceText.setText(currentAccount.availableBalance);
    }
  }

  final void clearInputs() {
    amountInput.setText("");
    bankPasswordEdit.setText("");
    fundPasswordEdit.setText("");
  }

  final void showInputError() {
    // Checks run in order: the amount (not on page 3100), then the bank password if it is
    // required. Every other case shows the fund password message.
    if (pageId != 3100 && amountInput.getText().length() == 0) {
      showInfoDialog("　　请输入转账金额。");
    } else if (TransferMenu.requiresBankPassword() && bankPasswordEdit.getText().length() == 0) {
      showInfoDialog("　　请输入银行密码。");
    } else {
      showInfoDialog("　　请输入资金密码。");
    }
  }

  /** Bank balance query (page 3100). */
  final void submitTransfer() {
    // Sends the balance query with ack 4. currentAccount is read without a null check, so it must
    // be set before this call.
    requestCode = 11120;
    TradeResponse request = TradeHelper.createParams(BALANCE_ID)
        .put("1186", currentAccount.accountCode)
        .put("1028", currentAccount.currencyCode)
        .put("1032", bankPasswordEdit.getText().toString())
        .put("1031", fundPasswordEdit.getText().toString());
    send(request, 4);
    // Inputs, including both passwords, are cleared as soon as the query is sent, before any reply
    // arrives.
    clearInputs();
  }

  /** Transfer pages: asks for confirmation, Transfer2DialogListener sends. */
  final void submitRequest() {
    // currentAccount must be non-null here, because the confirmation text reads it directly.
    String message = "银行:\t" + currentAccount.accountName + "\n" + "币种:\t"
        + TradeHelper.getCurrencyName(currentAccount.currencyCode) + "\n" + "转账金额:\t"
        + amountInput.getText().toString();
    new AlertDialog.Builder(this).setTitle(titles[screenId]).setMessage(message)
        .setPositiveButton("确定", new Transfer2DialogListener(this)).setNegativeButton("取消", null).show();
  }

  final void sendTransfer() {
    // A confirmation that arrives after the choices were cleared sends nothing.
    if (currentAccount == null) {
      return;
    }
    requestCode = 11118;
    // screenId goes out as 1026: 0 sends bank to securities and 1 sends securities to bank.
    TradeResponse request = TradeHelper.createParams(TRANSFER_ID)
        .put("1026", screenId)
        .put("1186", currentAccount.accountCode)
        .put("1028", currentAccount.currencyCode)
        .put("1192", amountInput.getText().toString())
        .put("1032", bankPasswordEdit.getText().toString())
        .put("1031", fundPasswordEdit.getText().toString());
    // Unlike the balance query, the transfer leaves the inputs filled.
    send(request, 3);
  }

  @Override
  public void onResponse(Response response) {
    TradePacket[] packets = response.getItems();
    // Replies with this ack code are ignored and leave requestCode unchanged.
    if (response.getAckCode() == -1369) {
      return;
    }
    // Any reply that reaches this point ends the request, so a later onError matches none of its
    // cases.
    requestCode = -1;
    // A reply without items is reported as a connection failure.
    if (packets == null) {
      showInfoDialog("　　网络连接异常，请重试。");
      return;
    }
    // Only the first packet is parsed. An unsuccessful result shows the server's message and
    // changes nothing.
    TradeResponse result = TradeResponse.parse(packets[0].getData());
    if (!result.isSuccess()) {
      showInfoDialog(result.getMessage());
      return;
    }
    switch (response.getAckCode()) {
    case 2:
      // Both lists are rebuilt from scratch, so a repeated bank list reply replaces the old one
      // rather than appending to it.
      accounts.clear();
      bankNames.clear();
      int count = result.getRowCount();
      for (int i = 0; i < count; ++i) {
        TransferMenu.TransferAccount account = new TransferMenu.TransferAccount();
        account.accountId = result.getString(i, "1017");
        account.field1077 = result.getString(i, "1077");
        account.accountCode = result.getString(i, "1186");
        account.accountName = result.getString(i, "1187");
        account.field1303 = result.getString(i, "1303");
        account.currentBalance = result.getString(i, "1079");
        account.availableBalance = result.getString(i, "1078");
        account.currencyCode = result.getString(i, "1028");
        account.field1413 = result.getString(i, "1413");
        account.field1415 = result.getString(i, "1415");
        account.field1340 = result.getString(i, "1340");
        account.field1339 = result.getString(i, "1339");
        accounts.add(account);
        // For example, rows A/RMB, A/USD and B/RMB give bankNames [A, B].
        if (!bankNames.contains(account.accountName)) {
          bankNames.add(account.accountName);
        }
      }
      // For each bank, this finds the position of its first main account among that bank's rows
      // only, which matches the subAccounts order. For example, bank A rows RMB (not main) and USD
      // (main) give 1. A bank with no main account keeps 0.
      subIndexes = new int[bankNames.size()];
      for (int b = 0; b < subIndexes.length; ++b) {
        int position = 0;
        for (int i = 0; i < accounts.size(); ++i) {
          TransferMenu.TransferAccount account = (TransferMenu.TransferAccount) accounts.get(i);
          if (bankNames.get(b).equals(account.accountName)) {
            if (account.isMainAccount()) {
              subIndexes[b] = position;
              break;
            }
            ++position;
          }
        }
      }
      bankAdapter.notifyDataSetChanged();
      if (count == 0) {
        showInfoDialog("　　没有可转账的银行。");
      }
      break;
    case 3:
      // The reply text under 1208 is shown when present; otherwise a fixed "submitted" notice
      // appears.
      String text = result.getString(0, "1208");
      showInfoDialog(text != null ? text : "　　转账请求已提交。");
      break;
    case 4:
      // The 1079 value is put in the field and repeated in the dialog, with "-" shown when it is
      // absent.
      String balance = result.getString(0, "1079");
      balanceText.setText(balance);
      showInfoDialog("　　银行余额：" + (balance != null ? balance : "-"));
      break;
    }
  }

  @Override
  public void onError(Exception e) {
    // The message depends on the request in flight. It is posted with runOnUiThread so the dialog
    // runs on the UI thread, whichever thread calls onError.
    switch (requestCode) {
    case 11130:
      runOnUiThread(new TransferTask(this, "　　获取可转帐银行列表失败，请返回重试。"));
      break;
    case 11118:
      runOnUiThread(new TransferTask(this, "请求超时，请查看转账查询，确认是否成功提交 "));
      break;
    case 11120:
      runOnUiThread(new TransferTask(this, "网络中断，请设置网络连接"));
      break;
    }
    // Cleared after every error, including one that matched no case.
    requestCode = -1;
  }

  @Override
  public void initData() {
  }

  @Override
  public void handleMenuItem(int itemId) {
  }

  @Override
  public void buildMenu(Menu menu) {
  }

  @Override
  public void releaseResources() {
  }
}
