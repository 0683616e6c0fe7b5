/*
 * Performs an internal fund transfer between capital accounts. When the screen is set up, it
 * requests the account list (ack 9), then groups the rows by currency code "0", "1" or "2" and
 * fills the currency, transfer-out and transfer-in spinners. Both account spinners are backed by
 * the same outLabels list, so swapping outEntries/outLabels to one currency group changes both at
 * once, and outIndex and inIndex both index into that shared list. The confirm button checks the
 * fund password and shows a summary dialog whose positive button goes to
 * CapitalTransferConfirmListener. submitTransfer sends the transfer request (ack 1). requestCode
 * records which request is outstanding, so onError and the back key can react to it.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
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
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TransferMenu;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;

import java.util.ArrayList;
import java.util.HashSet;

public class CapitalTransfer extends WindowsManager {
    String[] headers = TradeLogin.values12093;
    String[] fieldNames = TradeLogin.keys12093;

    /**
     * Shows the selected out account's current or available balance, depending on
     * TransferMenu.menuMode.
     */
    private EditText balanceText;

    private Spinner outSpinner;
    private Spinner inSpinner;

    private Spinner currencySpinner;
    private EditText amountInput;
    private EditText passwordInput;
    private TextView hintText;
    private Button confirmButton;
    private Button cancelButton;

    /**
     * Removes duplicate currency codes across rows. When copied into currencyCodes it gives the
     * HashSet's iteration order, which onResponse then reorders.
     */
    private HashSet currencySet;
    /**
     * currencyCodes and currencyLabels are parallel, with label j naming code j. Every reorder
     * swaps both lists at the same indices so the spinner position maps to the right code.
     */
    ArrayList currencyCodes;
    ArrayList currencyLabels;
    private ArrayAdapter currencyAdapter;
    private String currencyLabel;
    /**
     * Every parsed row, including rows whose currency is none of "0", "1" or "2".
     */
    private ArrayList allEntries;
    /**
     * The currency group currently offered in both account spinners. outLabels backs both
     * outAdapter and inAdapter.
     */
    private ArrayList outEntries;
    private ArrayList outLabels;
    /**
     * Rows grouped by currency code "0" (main), "1" (sub) and "2" (other), each with its parallel
     * list of "name(id)" labels.
     */
    private ArrayList mainOutEntries;
    private ArrayList mainOutLabels;
    private ArrayList subOutEntries;
    private ArrayList subOutLabels;
    private ArrayList otherOutEntries;
    private ArrayList otherOutLabels;
    private ArrayAdapter outAdapter;
    private ArrayAdapter inAdapter;
    private CustomTitle titleBar;
    /**
     * Positions in outEntries/outLabels for the out and in spinners. Both are checked against the
     * list size before use.
     */
    int outIndex;
    int inIndex;
    String currencyCode;

    /**
     * -1 when idle, 12092 while the account list is requested, 12094 while a transfer is pending.
     * Any response or error resets it to -1.
     */
    private int requestCode = -1;

    final void initPopup() {
        // Set before sending so that onError can tell which request failed.
        this.requestCode = 12092;
        TradeResponse localCapitalTableRequest = TradeHelper.createParams("12092");
        TradePacket[] packets = { new TradePacket(localCapitalTableRequest.toBytes()) };
        sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 9);
    }

    private void confirmTransfer()
    {
        showConfirmDialog();
    }

    private void showConfirmDialog()
    {
        // The empty-password check applies only when TransferMenu requires a fund password and the
        // field is shown.
        if ((TransferMenu.requiresFundPassword()) && (this.passwordInput.isShown()) && (TextUtils.isEmpty(this.passwordInput.getText()))) {
            showInfoDialog("资金密码不为空");
            return;
        }
        int i = this.outLabels.size();
        // If an index points past a shrunken list, the method returns silently without a dialog.
        if ((this.outIndex >= i) || (this.inIndex >= i)) return;
        int j = this.currencySpinner.getSelectedItemPosition();
        // The spinner position maps directly into currencyLabels because that list is the currency
        // adapter's backing list.
        this.currencyLabel = ((String)this.currencyLabels.get(j));
        // Both account names come from outLabels, since the in and out spinners share that list.
        String str = "币种:\t" + this.currencyLabel + "\n" + "转出账号:\t" + (String)this.outLabels.get(this.outIndex) + "\n" + "转入账号:\t" + (String)this.outLabels.get(this.inIndex) + "\n" + "转出金额:\t" + amountInput.getText().toString();
        new AlertDialog.Builder(this)
                .setTitle("资金内转")
                .setMessage(str)
                .setPositiveButton("确定", new CapitalTransferConfirmListener(this))
                .show();
    }

    final void submitTransfer()
    {
        int i = outEntries.size();
        if ((this.outIndex >= i) || (this.inIndex >= i)) return;
        int j = this.currencySpinner.getSelectedItemPosition();
        // The code is taken at the same position as the label shown in the dialog; the two lists
        // are always swapped together.
        this.currencyCode = ((String)this.currencyCodes.get(j));
        String str1 = ((TransferMenu.TransferAccount)this.outEntries.get(this.outIndex)).accountId;
        String str2 = ((TransferMenu.TransferAccount)this.outEntries.get(this.inIndex)).accountId;
        // Set before sending. While it equals 12094, the back key shows a notice instead of
        // closing the screen.
        this.requestCode = 12094;
        // The out account id goes under 1405 and the in account id under 1406. The amount and
        // password are sent exactly as typed, without parsing.
        TradeResponse localCapitalTransRequest = TradeHelper.createParams("12094")
                .put("1405", str1)
                .put("1406", str2)
                .put("1028", this.currencyCode)
                .put("1192", this.amountInput.getText().toString())
                .put("1031", this.passwordInput.getText().toString());
        TradePacket[] packets = { new TradePacket(localCapitalTransRequest.toBytes()) };
        sendRequestWithProgress(new RequestPacket(packets, 21000, pageId), 1);
        // The inputs are cleared as soon as the request is sent, without waiting for the reply.
        clearInputs();
    }

    final void refreshAdapters()
    {
        // The adapters wrap the same list objects that are changed in place, so they must be
        // notified after every change to show it.
        inAdapter.notifyDataSetChanged();
        outAdapter.notifyDataSetChanged();
        currencyAdapter.notifyDataSetChanged();
    }

    private void clearOutEntries()
    {
        // Removing a list's elements from itself empties it.
        this.outEntries.removeAll(this.outEntries);
        this.outLabels.removeAll(this.outLabels);
    }

    /**
     * Empties every list before a reply is parsed, so a repeated account-list reply does not
     * duplicate entries.
     */
    private void clearAllLists()
    {
        this.allEntries.removeAll(this.allEntries);
        this.mainOutEntries.removeAll(this.mainOutEntries);
        this.mainOutLabels.removeAll(this.mainOutLabels);
        this.subOutEntries.removeAll(this.subOutEntries);
        this.subOutLabels.removeAll(this.subOutLabels);
        this.otherOutEntries.removeAll(this.otherOutEntries);
        this.otherOutLabels.removeAll(this.otherOutLabels);
        this.currencySet.removeAll(this.currencySet);
        this.currencyCodes.removeAll(this.currencyCodes);
        this.currencyLabels.removeAll(this.currencyLabels);
        this.outEntries.removeAll(this.outEntries);
        this.outLabels.removeAll(this.outLabels);
    }

    /**
     * Switches both account spinners to the currency "0" group. The adapters are not notified
     * here; refreshAdapters does that.
     */
    final void showMainOutAccounts()
    {
        clearOutEntries();
        this.outEntries.addAll(this.mainOutEntries);
        this.outLabels.addAll(this.mainOutLabels);
    }

    final void showSubOutAccounts()
    {
        clearOutEntries();
        this.outEntries.addAll(this.subOutEntries);
        this.outLabels.addAll(this.subOutLabels);
    }

    final void showOtherOutAccounts()
    {
        clearOutEntries();
        this.outEntries.addAll(this.otherOutEntries);
        this.outLabels.addAll(this.otherOutLabels);
    }

    final void clearInputs()
    {
        this.amountInput.setText("");
        this.passwordInput.setText("");
    }

    final void updateBalance()
    {
        // Mode 0 shows the current balance (field 1079) and mode 1 the available balance (field
        // 1078). Any other mode, or an out-of-range index, leaves the text unchanged.
        int i = outEntries.size();
        if (this.outIndex < i) {
            TransferMenu.TransferAccount transferAccount = (TransferMenu.TransferAccount)this.outEntries.get(this.outIndex);
            if (TransferMenu.menuMode == 0)
               this. balanceText.setText(transferAccount.currentBalance);
            else if (TransferMenu.menuMode == 1)
                this.balanceText.setText(transferAccount.availableBalance);
        }
    }

    private void initSpinners() {
        // The lists are created before the adapters because each ArrayAdapter wraps the list it is
        // given. inAdapter deliberately wraps outLabels, the same list as outAdapter.
        this.outEntries = new ArrayList();
        this.outLabels = new ArrayList();
        this.allEntries = new ArrayList();
        this.currencySet = new HashSet();
        this.currencyCodes = new ArrayList();
        this.currencyLabels = new ArrayList();
        this.mainOutEntries = new ArrayList();
        this.mainOutLabels = new ArrayList();
        this.subOutEntries = new ArrayList();
        this.subOutLabels = new ArrayList();
        this.otherOutEntries = new ArrayList();
        this.otherOutLabels = new ArrayList();
        this.currencyAdapter = new ArrayAdapter(this, 17367048, this.currencyLabels);
        this.currencyAdapter.setDropDownViewResource(17367049);
        this.currencySpinner.setPrompt("币种类别");
        this.currencySpinner.setAdapter(this.currencyAdapter);
        this.currencySpinner.setOnItemSelectedListener(new CapitalTransferItemSelectListener(this));
        this.outAdapter = new ArrayAdapter(this, 17367048, this.outLabels);
        this.outAdapter.setDropDownViewResource(17367049);
        this.outSpinner.setPrompt("转出账户");
        this.outSpinner.setAdapter(this.outAdapter);
        this.outSpinner.setOnItemSelectedListener(new CapitalTransferSpinnerListener(this));
        this.inAdapter = new ArrayAdapter(this, 17367048, this.outLabels);
        this.inAdapter.setDropDownViewResource(17367049);
        this.inSpinner.setAdapter(this.inAdapter);
        this.inSpinner.setPrompt("转入账户");
        this.inSpinner.setOnItemSelectedListener(new CapitalTransferItemSelectedListener(this));
    }

    /**
     * Routes the error display through runOnUiThread, so it runs on the UI thread whichever thread
     * calls onError.
     */
    private void showErrorOnUi(String paramString)
    {
        runOnUiThread(new CapitalTransferErrorRunnable(this, paramString));
    }

    @Override
    public void handleMenuItem(int paramInt) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onResponse(Response response) {

        final TradePacket[] packets = response.getItems();
        // Reset on any response, which also ends the back-key block set during a transfer.
        this.requestCode = -1;
        if (response.getAckCode() == 9)
        {
            // Only the first packet is parsed; the request sent a single packet.
            TradeResponse localCapitalTableResponse = TradeResponse.parse(packets[0].getData());
            if (!localCapitalTableResponse.isSuccess()) {
                showInfoDialog(localCapitalTableResponse.getMessage());
                return;
            }
            clearAllLists();
            int i = localCapitalTableResponse.getRowCount();
            for (int i1 = 0; i1 < i; i1++)
            {
                TransferMenu.TransferAccount transferAccount = new TransferMenu.TransferAccount();
                transferAccount.accountId = localCapitalTableResponse.getString(i1, "1017");
                transferAccount.field1077 = localCapitalTableResponse.getString(i1, "1077");
                transferAccount.accountCode = localCapitalTableResponse.getString(i1, "1186");
                transferAccount.accountName = localCapitalTableResponse.getString(i1, "1187");
                transferAccount.field1303 = localCapitalTableResponse.getString(i1, "1303");
                transferAccount.currentBalance = localCapitalTableResponse.getString(i1, "1079");
                transferAccount.availableBalance = localCapitalTableResponse.getString(i1, "1078");
                transferAccount.currencyCode = localCapitalTableResponse.getString(i1, "1028");
                transferAccount.field1413 = localCapitalTableResponse.getString(i1, "1413");
                transferAccount.field1415 = localCapitalTableResponse.getString(i1, "1415");
                transferAccount.field1340 = localCapitalTableResponse.getString(i1, "1340");
                transferAccount.field1339 = localCapitalTableResponse.getString(i1, "1339");
                this.allEntries.add(transferAccount);
                // Rows are grouped by currency, and only these three codes enter currencySet. For
                // example, rows with currencies "0", "0", "1" give two main entries, one sub entry
                // and the set {"0", "1"}.
                if (transferAccount.currencyCode.equals("0"))
                {
                    this.mainOutEntries.add(transferAccount);
                    this.mainOutLabels.add(transferAccount.accountName + "(" + transferAccount.accountId + ")");
                    this.currencySet.add(transferAccount.currencyCode);
                    continue;
                }

                if (transferAccount.currencyCode.equals("1"))
                {
                    this.subOutEntries.add(transferAccount);
                    this.subOutLabels.add(transferAccount.accountName + "(" + transferAccount.accountId + ")");
                    this.currencySet.add(transferAccount.currencyCode);
                    continue;
                }

                if (transferAccount.currencyCode.equals("2"))
                {
                    this.otherOutEntries.add(transferAccount);
                    this.otherOutLabels.add(transferAccount.accountName + "(" + transferAccount.accountId + ")");
                    this.currencySet.add(transferAccount.currencyCode);
                }
            }

            // Records the currency of the last row whose isMainAccount() is true; hp becomes 1 if
            // any such row exists.
            String priCurrencyCode = "0";
            int   hp      =0;
            int i3 = this.allEntries.size();
            for (int i4 = 0; i4 < i3; i4++){
            TransferMenu.TransferAccount instance = (TransferMenu.TransferAccount)this.allEntries.get(i4);
            if (instance.isMainAccount())
            {
                priCurrencyCode = instance.currencyCode;
                hp = 1;
            }}

            this.currencyCodes.addAll(this.currencySet);
            int i5 = this.currencyCodes.size();
            for (int i6 = 0; i6 < i5; ++i6)
            {
                String unit = TradeHelper.getCurrencyName((String)this.currencyCodes.get(i6));
                this.currencyLabels.add(unit);
            }
            // Swaps the matching code and its label into position 0. Because the codes come from a
            // set, this happens at most once. For example, codes ["1", "0"] with primary "0"
            // become ["0", "1"].
            if (hp != 0) {
                // Move the primary account's currency to the front of the list
                for (int i7 = 0; i7 < this.currencyCodes.size(); i7++) {
                    String str3 = (String)this.currencyCodes.get(i7);
                    if (str3.equals(priCurrencyCode)) {
                        Object object = this.currencyCodes.get(0);
                        this.currencyCodes.set(0, str3);
                        this.currencyCodes.set(i7, object);
                        String str4 = TradeHelper.getCurrencyName(str3);
                        Object object2 = this.currencyLabels.get(0);
                        this.currencyLabels.set(0, str4);
                        this.currencyLabels.set(i7, object2);
                    }
                }

                // Offers the group matching the primary account's currency. Any other currency
                // leaves both account spinners empty.
                if (priCurrencyCode.equals("0"))
                {
                    this.outEntries.addAll(this.mainOutEntries);
                    this.outLabels.addAll(this.mainOutLabels);
                } else if (priCurrencyCode.equals("1"))
                {
                    this.outEntries.addAll(this.subOutEntries);
                    this.outLabels.addAll(this.subOutLabels);
                } else if (priCurrencyCode.equals("2"))
                {
                    this.outEntries.addAll(this.otherOutEntries);
                    this.outLabels.addAll(this.otherOutLabels);
                }
            }
            else {
                // No primary account: move currency "0" to the front
                i3 = this.currencyCodes.size();
                for (int i4 = 0; i4 < i3; i4++) {
                    Object object = this.currencyCodes.get(i4);
                    if (((String)object).equals("0")) {
                        hp = i4;
                    }
                }
                // Skips the swap when no currency was found, since get(0) would fail on an empty
                // list.
                if (i3 > 0) {
                Object object2 = this.currencyCodes.get(hp);
                Object object3 = this.currencyCodes.get(0);
                this.currencyCodes.set(0, object2);
                this.currencyCodes.set(hp, object3);
                Object object4 = this.currencyLabels.get(hp);
                Object object5 = this.currencyLabels.get(0);
                this.currencyLabels.set(0, object4);
                this.currencyLabels.set(hp, object5);
                }
                this.outEntries.addAll(this.mainOutEntries);
                this.outLabels.addAll(this.mainOutLabels);
            }

            // Notifies the adapters first, then shows the balance for the current out index.
            refreshAdapters();
            updateBalance();
        } else if (response.getAckCode() == 1) {
            TradeResponse localCapitalTransResponse = TradeResponse.parse(packets[0].getData());
            if (localCapitalTransResponse.isSuccess())
            {
                String str = localCapitalTransResponse.getString(0, "1208");
                showRetryDialog(str, true);
                return;
            }
            showInfoDialog(localCapitalTransResponse.getMessage());
        }
    }

    @Override
    public void onError(Exception e) {
        // The message depends on which request was outstanding; with -1, nothing is shown.
        switch (requestCode) {
        case 12092:
            showErrorOnUi("网络中断，请设置网络连接");
            break;
        case 12094:
            showErrorOnUi("请求超时，请查看转账查询，确认是否成功提交 ");
        }
        this.requestCode = -1;
    }

    @Override
    public void initData() {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool = false;
        // While a transfer is pending, back shows a notice and is
        // consumed instead of closing the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.requestCode == 12094)) {
            showRetryDialog("委托请求已发送，请查看转账查询，确认是否成功提交", true);
        } else {
            bool = super.onKeyDown(keyCode, event);
        }
        return bool;
    }

    @Override
    public void setupViews() {
        // pageId is set before initPopup, because the request packet reads it.
        this.pageId = 3125;
        setContentView(ResourceIds.LayoutIds.capital_transfer);
        this.titleBar = ((CustomTitle)findViewById(ResourceIds.StringIds.custom_title));
        this.titleBar.setTitle("资金内转");
        this.inSpinner = ((Spinner)findViewById(ResourceIds.StringIds.spinner_in_account));
        this.outSpinner = ((Spinner)findViewById(ResourceIds.StringIds.spinner_out_account));
        this.currencySpinner = ((Spinner)findViewById(ResourceIds.StringIds.spinner_currency));
        this.balanceText = ((EditText)findViewById(ResourceIds.StringIds.edit_balance));
        this.amountInput = ((EditText)findViewById(ResourceIds.StringIds.edit_amount));
        this.confirmButton = ((Button)findViewById(ResourceIds.StringIds.button_confirm));
        this.cancelButton = ((Button)findViewById(ResourceIds.StringIds.button_cancel));
        ButtonClickListener buttonClickListener = new ButtonClickListener();
        this.confirmButton.setOnClickListener(buttonClickListener);
        this.cancelButton.setOnClickListener(buttonClickListener);
        this.hintText = ((TextView)findViewById(ResourceIds.StringIds.text_password_label));
        this.passwordInput = ((EditText)findViewById(ResourceIds.StringIds.edit_password));
        // When no fund password is needed, the field stays visible but cannot take focus, and
        // showConfirmDialog skips the empty-password check.
        this.hintText.setVisibility(View.VISIBLE);
        this.passwordInput.setVisibility(View.VISIBLE);
        if (!(TransferMenu.requiresFundPassword()))
        {
            this.passwordInput.setFocusable(false);
            this.passwordInput.setHint("无需填写");
        }
        // The lists and adapters must exist before initPopup, because the reply fills them.
        initSpinners();
        initPopup();
    }

    /**
     * One listener serves both buttons and tells them apart by identity. Cancel closes the screen
     * without sending anything.
     */
    class ButtonClickListener implements View.OnClickListener {
        ButtonClickListener() {
        }

        @Override
        public void onClick(View view) {
            if (view == CapitalTransfer.this.confirmButton) {
                CapitalTransfer.this.confirmTransfer();
            } else if (view == CapitalTransfer.this.cancelButton)
                CapitalTransfer.this.finish();
        }
    }
}
