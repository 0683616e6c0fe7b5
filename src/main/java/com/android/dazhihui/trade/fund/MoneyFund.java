/*
 * Runs a screen for subscribing to or redeeming a money fund, chosen by the screenId extra: 3160
 * subscribes and any other id redeems. setupViews binds the views and listeners. Each request is
 * built with TradeHelper.createParams, serialized into one TradePacket and sent through
 * sendRequestWithProgress. onResponse parses only the first packet of a reply and branches on its
 * function id. An 11103 reply picks the account and fund name and arms pendingQuery, so initData
 * then sends one follow-up query for the available amount; submitOrder sends the order and the
 * 12342/12343 reply reports its outcome.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.talvirex.lx.mobile.page.R;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;

public class MoneyFund extends WindowsManager {
   private TextView availableLabel;
   EditText amountView;
   EditText amountInput;
   /**
    * Row index into TradeHelper.nameCodeTable; submitOrder reads columns 0 and 1 of that row, so
    * it must stay below the table length.
    */
   int accountIndex;
   private Button redeemButton;
   private Button submitButton;
   private CustomTitle titleBar;
   /**
    * Set by every 11103 reply, successful or not, and cleared by initData before it queries, so
    * each such reply triggers at most one follow-up query.
    */
   private boolean pendingQuery;
   /**
    * Sent as field 1026 of the order: "0" on the subscribe screen, "1" otherwise.
    */
   private String actionType;
   String titleText;
   private Spinner accountSpinner;
   EditText fundCodeInput;
   TextView hintView;
   TextView fundNameView;
   TextView priceView;
   TextView amountLabel;
   /**
    * Sent as field 1036 by initPopup and queryRedeemable; cleared by resetForm, after which
    * queryRedeemable sends nothing.
    */
   String entrustNo = "";

   final void resetForm() {
      this.entrustNo = "";
      this.fundNameView.setText("基金名称");
      this.fundCodeInput.setText("");
      this.amountView.setText("");
      this.amountInput.setText("");
   }

   final void showConfirmDialog(String title, String message) {
      (new AlertDialog.Builder(this)).setTitle(title).setMessage(message).setPositiveButton("确认", new MoneyFundDialogListener(this)).setNegativeButton("取消", new MoneyFundNoOpListener(this)).show();
   }

   /**
    * Goes through runOnUiThread so the message is shown on the UI thread whichever thread reports
    * the error.
    */
   private void showMessage3(String message) {
      this.runOnUiThread(new MoneyFundPostRunnable(this, message));
   }

   public void initPopup() {
      TradeResponse request = TradeHelper.createParams("11102").put("1003", "0").put("1036", this.entrustNo);
      TradePacket[] packs = new TradePacket[]{new TradePacket(request.toBytes())};
      this.sendRequestWithProgress(new RequestPacket(packs, 21000, this.pageId), 2);
   }

   public void queryAvailable() {
      TradeResponse request = TradeHelper.createParams("11104").put("1028", "0").put("1234", "1");
      TradePacket[] packs = new TradePacket[]{new TradePacket(request.toBytes())};
      this.sendRequestWithProgress(new RequestPacket(packs, 21000, this.pageId), 3);
   }

   public void queryRedeemable() {
      // With a null or empty value no request goes out and amountView keeps its current text.
      if (this.entrustNo != null && this.entrustNo.length() != 0) {
         TradeResponse request = TradeHelper.createParams("11146").put("1019", TradeHelper.nameCodeTable[this.accountIndex][1]).put("1036", this.entrustNo).put("1206", "0").put("1277", "1");
         TradePacket[] packs = new TradePacket[]{new TradePacket(request.toBytes())};
         this.sendRequestWithProgress(new RequestPacket(packs, 21000, this.pageId), 3);
      }
   }

   public void submitOrder() {
      TradeResponse request = TradeHelper.createParams("12342").put("1026", this.actionType).put("1021", TradeHelper.nameCodeTable[this.accountIndex][0]).put("1019", TradeHelper.nameCodeTable[this.accountIndex][1]).put("1036", this.fundCodeInput.getText().toString()).put("1040", this.amountInput.getText().toString());
      TradePacket[] packs = new TradePacket[]{new TradePacket(request.toBytes())};
      this.sendRequestWithProgress(new RequestPacket(packs, 21000, this.pageId), 4);
      // The packet was already serialized by toBytes, so clearing the inputs here cannot change
      // the order that was sent.
      this.resetForm();
   }

   @Override
   public void setupViews() {
      Bundle extras = this.getIntent().getExtras();
      this.pageId = extras.getInt("screenId");
      this.setContentView(R.layout.money_fund);
      this.titleBar = (CustomTitle)this.findViewById(R.id.money_fund_title);
      // Screen 3160 subscribes, any other screen redeems
      if (this.pageId == 3160) {
         this.titleText = "货币基金申购";
         this.titleBar.setTitle(this.titleText);
         // Non-3160 ids all redeem, but only 3161 also relabels the amount fields and button
         // below; any other id keeps the default labels under a redeem title.
         this.actionType = "0";
      } else {
         this.titleText = "货币基金赎回";
         this.titleBar.setTitle(this.titleText);
         this.actionType = "1";
      }

      // The spinner shows column 1 of each table row, so spinner position equals table row index,
      // which the 11103 branch relies on when calling setSelection.
      String[] accounts = new String[TradeHelper.nameCodeTable.length];

      for(int index = 0; index < accounts.length; ++index) {
         accounts[index] = TradeHelper.nameCodeTable[index][1];
      }

      this.accountSpinner = (Spinner)this.findViewById(R.id.money_fund_account_spinner);
      this.accountSpinner.setPrompt("请选择股东帐号");
      ArrayAdapter adapter = new ArrayAdapter(this, 17367048, accounts);
      adapter.setDropDownViewResource(17367049);
      this.accountSpinner.setVisibility(1);
      this.accountSpinner.setAdapter(adapter);
      this.accountSpinner.setOnItemSelectedListener(new MoneyFundItemSelectedListener(this));
      this.fundCodeInput = (EditText)this.findViewById(R.id.money_fund_code);
      // Limits the fund code to 6 characters; the watcher attached next sees every edit.
      this.fundCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
      this.fundCodeInput.addTextChangedListener(new FundCodeWatcher2(this));
      this.hintView = (TextView)this.findViewById(R.id.money_fund_hint);
      this.fundNameView = (TextView)this.findViewById(R.id.money_fund_name);
      this.fundNameView.setText("基金名称");
      this.priceView = (TextView)this.findViewById(R.id.money_fund_price);
      this.amountLabel = (TextView)this.findViewById(R.id.money_fund_amount_label);
      this.availableLabel = (TextView)this.findViewById(R.id.money_fund_available_label);
      if (this.pageId == 3161) {
         this.availableLabel.setText("可用份额");
         this.amountLabel.setText("赎回份额");
      }

      this.amountView = (EditText)this.findViewById(R.id.money_fund_available);
      // Read-only display, filled from the query replies in onResponse.
      this.amountView.setFocusable(false);
      this.amountInput = (EditText)this.findViewById(R.id.money_fund_amount);
      this.redeemButton = (Button)this.findViewById(R.id.money_fund_redeem_button);
      if (this.pageId == 3161) {
         this.redeemButton.setText("赎回");
      }

      this.redeemButton.setOnClickListener(new MoneyFundSubmitListener(this));
      this.submitButton = (Button)this.findViewById(R.id.money_fund_submit_button);
      this.submitButton.setOnClickListener(new MoneyFundClickListener(this));
   }

   @Override
   public void handleMenuItem(int itemId) {
   }

   @Override
   public void buildMenu(Menu menu) {
   }

   @Override
   public void onResponse(Response response) {
      TradePacket[] packs = response.getItems();
      // Replies with this ack code are dropped without any message.
      if (response.getAckCode() == -1369) {
         ;
      } else if (packs == null) {
         this.showInfoDialog("　　网络连接异常。");
      } else {
         // Only the first packet is read; a reply with packs present but empty would fail on this
         // index.
         TradeResponse data = TradeResponse.parse(packs[0].getData());
         int counter;
         String value;
         switch(Integer.parseInt(data.getFunctionId())) {
         case 11103:
            if (data.isSuccess() && data.getRowCount() > 0) {
               String account = data.getString(0, "1021");
               counter = 0;

               // Select the matching account, stopping at one flagged "1"
               for(int count = TradeHelper.nameCodeTable.length; counter < count; ++counter) {
                  // Without a flagged match, each further match overrides the previous one: if
                  // rows 0 and 2 match and neither is flagged, row 2 ends selected; if row 0 is
                  // flagged, selection stops at 0.
                  if (TradeHelper.nameCodeTable[counter][0].equals(account)) {
                     String flag = TradeHelper.nameCodeTable[counter][2];
                     if (flag != null && flag.equals("1")) {
                        this.accountSpinner.setSelection(counter);
                        break;
                     }

                     this.accountSpinner.setSelection(counter);
                  }
               }

               value = data.getString(0, "1037");
               // A missing name is shown as blank spaces rather than leaving the previous name.
               if (value == null) {
                  value = "             ";
               }

               this.fundNameView.setText(value);
            }

            this.pendingQuery = true;
            break;
         case 11105:
            if (data.isSuccess() && data.getRowCount() > 0) {
               // Row 0 is the default; any later row whose 1415 is "1" and 1028 is "0" overrides
               // it, and the last such row wins.
               this.amountView.setText(data.getString(0, "1078"));
               counter = data.getRowCount();

               for(int row = 0; row < counter; ++row) {
                  String flag;
                  // nullToEmpty turns missing fields into "", so such rows never match the
                  // override test.
                  flag = Functions.nullToEmpty(data.getString(row, "1415"));
                  value = Functions.nullToEmpty(data.getString(row, "1028"));
                  if (flag.equals("1") && value.equals("0")) {
                     this.amountView.setText(data.getString(row, "1078"));
                  }
               }
            }
            break;
         case 11147:
            if (data.isSuccess() && data.getRowCount() > 0) {
               this.amountView.setText(data.getString(0, "1061"));
            }
         // Case 11147 falls into this branch, which only breaks, so it has no further effect.
         default:
            break;
         case 12342:
         case 12343:
            if (data.isSuccess()) {
               // On success the entrust number from field 1042 is shown; on failure the server's
               // message is shown instead.
               value = data.getString(0, "1042");
               this.showRetryDialog("　　委托请求提交成功。委托编号为：" + value, true);
            } else {
               this.showInfoDialog(data.getMessage());
            }
         }

      }
   }

   @Override
   public void onError(Exception error) {
      this.showMessage3("网络中断，请设置网络连接");
   }

   @Override
   public void initData() {
      if (this.pendingQuery) {
         this.pendingQuery = false;
         // The subscribe screen asks for the available amount; every other screen asks for
         // redeemable shares, which needs a non-empty entrustNo to send anything.
         if (this.pageId == 3160) {
            this.queryAvailable();
         } else {
            this.queryRedeemable();
         }
      }

   }

   @Override
   public void releaseResources() {
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      return super.onKeyDown(keyCode, event);
   }
}
