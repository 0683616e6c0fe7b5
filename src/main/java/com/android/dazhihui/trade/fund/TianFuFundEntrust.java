/*
 * Runs the fund subscription and redemption entry screen, with mode 0 for subscribe and mode 1 for
 * redeem. start opens it with the mode and title in extras, or opens a warning screen when
 * TradeHelper has no query result. setupViews binds the views, and initPopup sets the mode's
 * labels, fills the account spinner from TradeHelper.nameCodeTable and attaches the listeners.
 * queryFund sends 11102; its reply selects the matching account, fills the balance and, in mode 0,
 * the share. It then sends 12124, whose reply fills the share in mode 1 and the price.
 * submitRedeem sends 12342, whose reply shows the contract number. onResponse passes only
 * successful replies, routed by function id, to handleResponse.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;

/**
 * 申购、赎回
 */


public class TianFuFundEntrust extends WindowsManager {

    EditText fundCodeEdit, amountEdit;

    private Spinner accountSpinner;
    private TextView labelTop, labelNetValue, labelBalance, labelFundCode;
    private EditText shareEdit, priceEdit;
    private Button actionButton, secondButton;
    private CustomTitle titleBar;

    /**
     * Read from the "mARK_ID" extra, 0 when absent. Any value other than 0 or 1 leaves the
     * layout's labels and gives an empty confirm text.
     */
    private int mode;
    private String titleText;

    private void initPopup() {
        titleBar.setTitle(titleText);

        if (mode == 0) {
            setSubscribeLabels();
        } else if (mode == 1) {
            setRedeemLabels();
        }

        // Spinner position i shows column 1 of table row i; selectedFundInfo and handleResponse
        // rely on this positional match.
        String[] items = new String[TradeHelper.nameCodeTable.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = TradeHelper.nameCodeTable[i][1];
        }
        ArrayAdapter<String> stockListAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, items);
        stockListAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(stockListAdapter);

        fundCodeEdit.addTextChangedListener(new FundCodeWatcher(this));

        actionButton.setOnClickListener(new TianFuFundEntrustSubmitListener(this));
        secondButton.setOnClickListener(new TianFuFundEntrustClickListener(this));
    }

    private void setSubscribeLabels() {
        labelNetValue.setText("每份净值：");
        labelTop.setText("申购份额：");
        actionButton.setText("申购");
    }

    private void setRedeemLabels() {
        labelNetValue.setText("赎回上限：");
        labelTop.setText("赎回份额：");
        actionButton.setText("赎回");
    }

    /**
     * 清除份额
     */
    final void clearAmount() {
        shareEdit.setText("");
        labelBalance.setText("\t\t\t\t");
        amountEdit.setText("");
    }

    /**
     * 清除可申购
     */
    final void clearInputs() {
        fundCodeEdit.setText("");
        shareEdit.setText("");
        labelBalance.setText("\t\t\t\t");
        amountEdit.setText("");
    }

    /**
     * 弹出确定窗口
     */
    final void showConfirmDialog() {
        // The message depends on mode, and the dialog title reuses the screen title.
        String text = buildConfirmText();
        new AlertDialog.Builder(this)
                .setTitle(titleText)
                .setMessage(text)
                .setPositiveButton(ResourceIds.ViewIds.confirm,
                        new TianFuFundEntrustConfirmListener(this))
                .setNegativeButton(ResourceIds.ViewIds.cancel,
                        new TianFuFundEntrustDialogListener(this)).show();
    }

    private String buildConfirmText() {
        return mode == 0 ? buildSubscribeText() : (mode == 1 ? buildRedeemText()
                : "");
    }

    /**
     * 申购确认文本
     */
    private String buildSubscribeText() {
        StringBuilder sb = new StringBuilder();

        String account = accountSpinner.getSelectedItem().toString();
        String fundCode = fundCodeEdit.getText().toString();
        // The confirm text shows amountEdit, which is also what submitRedeem sends as "1040", not
        // shareEdit.
        String amount = amountEdit.getText().toString();

        sb.append("股东帐号：" + account).append("\n");
        sb.append("基金代码：" + fundCode).append("\n");
        sb.append("申购份额：" + amount).append("\n");
        return sb.toString();
    }

    /**
     * 赎回确认文本
     */
    private String buildRedeemText() {
        StringBuilder sb = new StringBuilder();

        String account = accountSpinner.getSelectedItem().toString();
        String fundCode = fundCodeEdit.getText().toString();
        String amount = amountEdit.getText().toString();

        sb.append("股东帐号：" + account).append("\n");
        sb.append("基金代码：" + fundCode).append("\n");
        sb.append("赎回份额：" + amount).append("\n");
        return sb.toString();
    }

    /**
     * 基金查询
     */
    final void queryFund() {
        String[] selectedCode = selectedFundInfo();

        String stockCode = fundCodeEdit.getText().toString();

        // Sends the typed fund code as "1036", with "1003" fixed at "0".
        TradeResponse resp = TradeHelper.createParams(String.valueOf(11102)).put("1003", "0").put("1036", stockCode);

        TradePacket[] out = new TradePacket[1];
        out[0] = new TradePacket(resp.toBytes());
        // Sent with ack 0 and no progress display; onResponse shows failure messages only for ack
        // 3, so a failed 11102 shows nothing.
        sendRequestConditional(false, new RequestPacket(out, 21000,
                this.pageId), 0);
    }

    /**
     * 发送 12124 请求，业务代码随模式为 34 或 35
     */
    private void submitSubscribe() {
        String[] selectedCode = selectedFundInfo();

        String stockCode = fundCodeEdit.getText().toString();
        String type = "";
        if (mode == 0) {
            type = "34";//基金申购类型
        } else if (mode == 1) {
            type = "35";//基金赎回类型
        }

        // Columns 0 and 1 of the selected account row go out as "1021" and "1019".
        TradeResponse resp = TradeHelper.createParams(String.valueOf(12124)).put("1026", type).put("1021", selectedCode[0]).put("1019", selectedCode[1]).put("1036", stockCode).put("1041", "").put("1221", "").put("1028", "0").put("1906", "");

        TradePacket[] out = new TradePacket[1];
        out[0] = new TradePacket(resp.toBytes());
        sendRequestConditional(false, new RequestPacket(out, 21000, this.pageId), 2);

    }

    /**
     * 提交委托
     */
    final void submitRedeem() {
        String[] selectedCode = selectedFundInfo();

        String stockCode = fundCodeEdit.getText().toString();
        // The mode itself is sent as "1026", so "0" or "1", unlike the "34" or "35" sent to 12124.
        String type = Functions.nullToEmpty(String.valueOf(mode));
        String amount = amountEdit.getText().toString();

        TradeResponse resp = TradeHelper.createParams(String.valueOf(12342)).put("1906", "1").put("1026", type).put("1021", selectedCode[0]).put("1019", selectedCode[1]).put("1036", stockCode).put("1040", amount).put("1945", "1");

        TradePacket[] out = new TradePacket[1];
        out[0] = new TradePacket(resp.toBytes());
        // Sent with progress display and ack 3; this is the only request whose failure message
        // onResponse shows.
        sendRequestWithProgress(new RequestPacket(out, 21000, pageId), 3);
    }

    private String[] selectedFundInfo() {
        // The spinner's item id is used as the row index, which matches the adapter built in
        // initPopup. An empty table yields three empty strings, so indexes 0 and 1 still exist.
        int index = (int) accountSpinner.getSelectedItemId();
        return TradeHelper.nameCodeTable.length == 0 ? new String[]{"", "", ""}
                : TradeHelper.nameCodeTable[index];
    }

    /**
     * 启动申购 / 赎回
     *
     * @param root 页面
     * @param type 类型(申购、赎回)
     * @param name 页面名字(申购、赎回)
     */
    public static void start(WindowsManager root, int type, String name) {
        if (!TradeHelper.hasQueryResult()) {
            TradeHelper.openWarnActivity(root);
        } else {
            Bundle bd = new Bundle();
            // These keys must match the ones setupViews reads.
            bd.putInt("mARK_ID", type);
            bd.putString("mARK_name", name);
            root.launchScreenWithBundle(TianFuFundEntrust.class, bd);
        }
    }

    private void handleResponse(TradeResponse response) {

        String req = response.getFunctionId();
        if (req.equals(this.formatIndex(11102))) {
            // The reply's "1021" is matched against column 0 of each row. A match whose column 2
            // is "1" ends the search; otherwise the loop goes on, so the last match wins. For
            // example, if rows 1 and 3 match and only row 3 is "1", row 3 is selected; if neither
            // is, row 3 is still selected.
            String backAccount = response.getString(0, "1021");
            int size = TradeHelper.nameCodeTable.length;
            for (int i = 0; i < size; i++) {
                if (TradeHelper.nameCodeTable[i][0].equals(backAccount)) {
                    String type = TradeHelper.nameCodeTable[i][2];
                    if (type != null && type.equals("1")) {
                        accountSpinner.setSelection(i);
                        break;
                    } else {
                        accountSpinner.setSelection(i);
                    }
                }
            }

            labelBalance.setText(response.getString(0, "1037"));
            if (mode == 0) {
                shareEdit.setText(response.getString(0, "1178"));
            }
            // Every successful 11102 reply triggers a 12124 request, so the price is fetched after
            // the account is known.
            submitSubscribe();
        } else if (req.equals(this.formatIndex(12124))) {

            if (mode == 1) {
                shareEdit.setText(response.getString(0, "1462"));
            }
            // "1078" fills the price in both modes; only the share field depends on mode.
            priceEdit.setText(response.getString(0, "1078"));
        } else if (req.equals(this.formatIndex(12342))) {
            // "1042" in the 12342 reply is the contract number shown to the user.
            showRetryDialog("　　委托请求提交成功。合同号为：" + response.getString(0, "1042"), true);
        }
    }

    @Override
    public void setupViews() {
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            // Without extras, mode stays 0 (subscribe) and titleText stays null.
            mode = bd.getInt("mARK_ID");
            titleText = bd.getString("mARK_name");
        }
        setContentView(ResourceIds.LayoutIds.fund_entrust);
        titleBar = (CustomTitle) findViewById(ResourceIds.StringIds.custom_title);
        accountSpinner = (Spinner) findViewById(ResourceIds.StringIds.account_spinner);
        labelBalance = (TextView) findViewById(ResourceIds.StringIds.balance_text);
        fundCodeEdit = (EditText) findViewById(ResourceIds.StringIds.fund_code_edit);
        priceEdit = (EditText) findViewById(ResourceIds.StringIds.price_edit);
        shareEdit = (EditText) findViewById(ResourceIds.StringIds.share_edit);
        labelNetValue = (TextView) findViewById(ResourceIds.StringIds.net_value_label);
        amountEdit = (EditText) findViewById(ResourceIds.StringIds.amount_edit);
        labelTop = (TextView) findViewById(ResourceIds.StringIds.amount_label);
        actionButton = (Button) findViewById(ResourceIds.StringIds.action_button);
        secondButton = (Button) findViewById(ResourceIds.StringIds.second_button);
        labelFundCode = (TextView) findViewById(ResourceIds.StringIds.fund_code_label);
        labelFundCode.setText("基金代码：");

        // initPopup must run after every findViewById above, because it uses the labels, spinner,
        // edits and buttons.
        initPopup();
    }

    @Override
    public void handleMenuItem(int menuIndex) {}

    @Override
    public void buildMenu(Menu menu) {}

    @Override
    public void onResponse(Response aResponse) {
        TradePacket[] t = aResponse.getItems();
        // Replies with ack code -1369 are skipped; all others are parsed from their first item.
        if (aResponse.getAckCode() != -1369) {
            TradeResponse response = TradeResponse.parse(t[0].getData());
            if (response.isSuccess()) {
                handleResponse(response);
            } else {
                switch (aResponse.getAckCode()) {
                    case 3:
                        showInfoDialog(response.getMessage());
                        break;
                }
            }
        }

    }

    @Override
    public void onError(Exception e) {}

    @Override
    public void initData() {}

    @Override
    public void releaseResources() {}
}
