/*
 * Screen for placing a warrant exercise order. A preset code sends query 11102, whose reply, under
 * ack code 2, picks the account, price, name and shareholder code and sets pendingRefresh.
 * initData then sends 11110, whose reply under ack code 3 fills the available quantity.
 * showConfirmDialog lists the order for the user, and submitEntrust sends 12020, whose reply comes
 * under ack code 4. requestFunctionId records the request in flight so onError and the back key
 * can react to it, and it returns to -1 on every response and error.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;

public class Warrant extends WindowsManager
{
  int selectedIndex;
  /**
   * Holds the spinner's row from TradeHelper.nameCodeTable, read again before each request that
   * sends columns 0 and 1.
   */
  private String[] selectedRow;
  private Spinner accountSpinner;
  EditText codeEdit;
  EditText priceEdit;
  EditText quantityEdit;
  EditText nameEdit;
  EditText availableEdit;
  /**
   * Code sent as field 1036 by the 11102 and 11110 queries.
   */
  String stockCode = "";
  /**
   * Scale taken from the price fields of the 11102 reply; it is -1 until one arrives.
   */
  private int priceScale = -1;
  /**
   * Formatted price from the 11102 reply, sent as field 1041 by the quantity query; it stays empty
   * until then.
   */
  private String entrustKey = "";
  /**
   * When non-null at setup, this code is put into the code field and queried at once.
   */
  private String presetStockCode = null;
  private CustomTitle titleBar;
  boolean inited = false;
  /**
   * Set by an 11102 reply so that the next initData call sends the quantity query once.
   */
  private boolean pendingRefresh = false;
  /**
   * Shareholder code from the 11102 reply; requests send "0" in field 1003 while it is null.
   */
  String shareholderCode;
  /**
   * Function id of the request in flight, or -1 when none is pending.
   */
  private int requestFunctionId = -1;

  /**
   * Builds a five-line summary of account, code, name, price and quantity and asks whether to
   * exercise. Confirm goes to WarrantDialogListener, and cancel goes to WarrantCancelListener,
   * which only clears the quantity.
   */
  final void showConfirmDialog()
  {
    StringBuilder msg = new StringBuilder();
    msg.append("账号：").append(this.accountSpinner.getSelectedItem()).append("\n");
    msg.append("代码：").append(this.codeEdit.getText().toString()).append("\n");
    msg.append("名称：").append(this.nameEdit.getText().toString()).append("\n");
    msg.append("价格：").append(this.priceEdit.getText().toString()).append("\n");
    msg.append("数量：").append(this.quantityEdit.getText().toString());

    new AlertDialog.Builder(this)
      .setTitle("是否行权?")
      .setMessage(msg.toString())
      .setPositiveButton(ResourceIds.ViewIds.confirm, new WarrantDialogListener(this))
      .setNegativeButton(ResourceIds.ViewIds.cancel, new WarrantCancelListener(this))
      .show();
  }

  final void clearQuantity()
  {
    this.quantityEdit.setText("");
  }

  /**
   * Empties all five fields, including the read-only name and available ones; the account spinner
   * keeps its choice.
   */
  private void clearInputs()
  {
    this.codeEdit.setText("");
    this.priceEdit.setText("");
    this.quantityEdit.setText("");
    this.nameEdit.setText("");
    this.availableEdit.setText("");
  }

  /**
   * Uses the spinner's item id as an index into the table, which matches because the spinner lists
   * the table rows in order. With an empty table it returns two empty strings, so callers can
   * still read [0] and [1].
   */
  private String[] getSelectedRow()
  {
    int selectedIndex = (int)this.accountSpinner.getSelectedItemId();
    if (TradeHelper.nameCodeTable.length == 0)
      return new String[] { "", "" };
    return TradeHelper.nameCodeTable[selectedIndex];
  }

  private void showMessageOnUiThread(String msgText)
  {
    runOnUiThread(new WarrantRunnable(this, msgText));
  }

  /**
   * Sends query 11102 for stockCode with field 1003 set to "0", passing 2, the ack code whose
   * branch in onResponse reads this reply.
   */
  public void initPopup()
  {
    this.requestFunctionId = 11102;
    TradeResponse tradeResponse = TradeHelper.createParams("11102")
      .put("1003", "0")
      .put("1036", this.stockCode);

    TradePacket[] tradePackets = { new TradePacket(tradeResponse.toBytes()) };
    RequestPacket requestPacket = new RequestPacket(tradePackets, 21000, this.pageId);
    sendRequestConditional(false, requestPacket, 2);
  }

  /**
   * Reads the selected row again, then sends query 11110 for the available quantity. The request
   * carries columns 0 and 1 of that row, the shareholder code or "0", stockCode, and the
   * entrustKey price from the 11102 reply. Fields 1026, 1078 and 1247 are fixed values.
   */
  public void queryAvailableQuantity()
  {
    this.requestFunctionId = 11110;
    this.selectedRow = getSelectedRow();
    TradeResponse tradeResponse = TradeHelper.createParams("11110")
      .put("1021", this.selectedRow[0])
      .put("1019", this.selectedRow[1])
      .put("1003", this.shareholderCode == null ? "0" : this.shareholderCode)
      .put("1036", this.stockCode)
      .put("1041", this.entrustKey)
      .put("1026", "12")
      .put("1078", "0")
      .put("1247", "0");

    TradePacket[] tradePackets = { new TradePacket(tradeResponse.toBytes()) };
    RequestPacket requestPacket = new RequestPacket(tradePackets, 21000, this.pageId);
    sendRequestConditional(false, requestPacket, 3);
  }

  /**
   * Takes code, price and quantity from the edit fields rather than from stockCode or entrustKey.
   * It sends 12020 with a progress display, then empties the fields at once; the ack code 4 reply
   * clears them again and reports the result.
   */
  public void submitEntrust()
  {
    this.selectedRow = getSelectedRow();
    this.requestFunctionId = 12020;
    String entrustKeyValue = this.codeEdit.getText().toString();
    String entrustKeyString = this.priceEdit.getText().toString();
    String quantity = this.quantityEdit.getText().toString();

    TradeResponse tradeResponse = TradeHelper.createParams("12020")
      .put("1021", this.selectedRow[0])
      .put("1019", this.selectedRow[1])
      .put("1003", this.shareholderCode == null ? "0" : this.shareholderCode)
      .put("1036", entrustKeyValue)
      .put("1041", entrustKeyString)
      .put("1040", quantity);

    TradePacket[] tradePackets = { new TradePacket(tradeResponse.toBytes()) };
    RequestPacket requestPacket = new RequestPacket(tradePackets, 21000, this.pageId);
    sendRequestWithProgress(requestPacket, 4);
    clearInputs();
  }

  @Override
  public void setupViews()
  {
    this.pageId = 3089;
    setContentView(ResourceIds.LayoutIds.warrantLayout);
    this.titleBar = ((CustomTitle)findViewById(ResourceIds.StringIds.warrantTitle));
    this.titleBar.setTitle("权证行权");

    // The spinner shows column 1 of each table row in table order, so a spinner position equals a
    // table index. getSelectedRow and onResponse rely on this.
    String[] nameList = new String[TradeHelper.nameCodeTable.length];
    for (int i = 0; i < nameList.length; i++)
    {
      nameList[i] = TradeHelper.nameCodeTable[i][1];
    }

    ArrayAdapter arrayAdapter = new ArrayAdapter(this, 17367048, nameList);
    arrayAdapter.setDropDownViewResource(17367049);

    this.accountSpinner = ((Spinner)findViewById(ResourceIds.StringIds.warrantAccountSpinner));
    this.accountSpinner.setVisibility(1);
    this.accountSpinner.setAdapter(arrayAdapter);
    this.accountSpinner.setOnItemSelectedListener(new WarrantSpinnerListener(this));

    ((Button)findViewById(ResourceIds.StringIds.warrantSubmitButton))
      .setOnClickListener(new WarrantClickListener(this));

    this.codeEdit = ((EditText)findViewById(ResourceIds.StringIds.warrantCodeEdit));
    this.priceEdit = ((EditText)findViewById(ResourceIds.StringIds.warrantPriceEdit));
    this.quantityEdit = ((EditText)findViewById(ResourceIds.StringIds.warrantQuantityEdit));
    this.nameEdit = ((EditText)findViewById(ResourceIds.StringIds.warrantNameEdit));
    this.availableEdit = ((EditText)findViewById(ResourceIds.StringIds.warrantAvailableEdit));

    // Limits the code to six characters, the full length that showInputError case 1 asks for.
    this.codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
    this.nameEdit.setFocusable(false);
    this.availableEdit.setFocusable(false);

    // A preset code is shown and queried at once. The watcher is added only after this setText, so
    // filling in the preset code doesn't also fire the watcher.
    if (this.presetStockCode != null)
    {
      this.codeEdit.setText(this.presetStockCode);
      this.stockCode = this.presetStockCode;
      initPopup();
    }

    this.codeEdit.addTextChangedListener(new WarrantTextWatcher(this));
  }

  @Override
  public void handleMenuItem(int menuItemId)
  {
  }

  @Override
  public void buildMenu(Menu menu)
  {
  }

  @Override
  public void onResponse(Response response)
  {
    // Cleared first, so the back key and onError stop treating any request as pending once a reply
    // arrives.
    this.requestFunctionId = -1;
    TradePacket[] tradePackets = response.getItems();
    if (response.getAckCode() == -1369)
      return;
    // When a reply has no packets, only ack code 4, the submit, warns that the order may or may
    // not have been sent. Other empty replies are ignored.
    if (tradePackets == null)
    {
      if (response.getAckCode() == 4)
      {
        Toast toast = Toast.makeText(this, "　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
      }
      return;
    }
    TradeResponse tradeResponse = TradeResponse.parse(tradePackets[0].getData());

    // Reply to 11102: a failure message is shown, but any rows are still read.
    if (response.getAckCode() == 2)
    {
      if (!tradeResponse.isSuccess())
      {
        showInfoDialog(tradeResponse.getMessage());
      }
      if (tradeResponse.getRowCount() != 0)
      {
        String exchangeCode = tradeResponse.getString(0, "1021");
        int accountCount = TradeHelper.nameCodeTable.length;
        // the last matching account is selected, unless one is flagged "1"
        for (int i = 0; i < accountCount; i++)
        {
          // Example: rows 0 and 2 both match and row 0 is flagged "1". Row 0 is selected and the
          // loop stops, so row 2 is never selected.
          String code = TradeHelper.nameCodeTable[i][0];
          if (code.equals(exchangeCode))
          {
            String lastStock = TradeHelper.nameCodeTable[i][2];
            if (!(lastStock != null) || !lastStock.equals("1"))
            {
              this.accountSpinner.setSelection(i);
            }
            else {
              this.accountSpinner.setSelection(i);
              break;
            }
          }
        }

        this.shareholderCode = tradeResponse.getString(0, "1003");
        String unitPriceStr = tradeResponse.getString(0, "1181");
        String priceScaleStr = tradeResponse.getString(0, "1178");

        // Price 1181 is formatted with scale 1178 and its spaces are removed, then it is formatted
        // again to give entrustKey. priceScale is computed from that result.
        String entrustKeyValue = TradeHelper.removeSpaces(TradeHelper.formatPrice(unitPriceStr, priceScaleStr));
        priceScaleStr = TradeHelper.removeSpaces(priceScaleStr);

        this.priceScale = PriceFormat.getScale(this.entrustKey = TradeHelper.formatPrice(entrustKeyValue, priceScaleStr), priceScaleStr);
        this.nameEdit.setText(tradeResponse.getString(0, "1037"));

        // Leaves the quantity query to the next initData call.
        this.pendingRefresh = true;
        if (!this.inited)
        {
          String extraFlag = tradeResponse.getString(0, "1167");
          if (((extraFlag != null) && (!extraFlag.equals(""))) || ((this.entrustKey != null) && (!this.entrustKey.equals("")))
            || (priceScaleStr == null) || (priceScaleStr.equals("")))
          {
            return;
          }
        }
        return;
      }
      else return;
    }
    else if (response.getAckCode() == 3)
    {
      // Reply to 11110: with no rows the available field shows 0; otherwise it shows field 1061.
      if (tradeResponse.getRowCount() == 0)
      {
        this.availableEdit.setText("0");
      } else {
        this.availableEdit.setText(tradeResponse.getString(0, "1061"));
        // If field 1019 of the reply names an account other than the spinner's row, the spinner
        // moves to the row whose column 1 matches. With no match it stays where it is.
        String lastAccount = tradeResponse.getString(0, "1019");
        if ((lastAccount != null) && (TradeHelper.nameCodeTable.length > 0) && 
          (!lastAccount.equals(TradeHelper.nameCodeTable[(int)this.accountSpinner.getSelectedItemId()][1]))) {
          for (int i = 0; i < TradeHelper.nameCodeTable.length; i++) {
            if (lastAccount.equals(TradeHelper.nameCodeTable[i][1]))
            {
              this.accountSpinner.setSelection(i);
              return;
            }
          }
          return;
        }
      }
    }
    else if (response.getAckCode() == 4) {
      // Reply to 12020: the fields are cleared whatever the outcome, and a success shows the
      // contract number from field 1042.
      clearInputs();

      if (tradeResponse.isSuccess())
        showRetryDialog("　　委托请求提交成功。合同号为：" + tradeResponse.getString(0, "1042"), true);
      else
        showInfoDialog(tradeResponse.getMessage());
    }
  }

  @Override
  public void onError(Exception exception)
  {
    // A timed-out submit asks the user to check whether it went through, and a failed query
    // reports a lost network. With no request pending, nothing is shown.
    switch (this.requestFunctionId) {
    case 12020:
      showMessageOnUiThread("请求超时，请查看转账查询，确认是否成功提交 ");
      break;
    case 11102:
    case 11110:
      showMessageOnUiThread("网络中断，请设置网络连接");
    }
    this.requestFunctionId = -1;
  }

  @Override
  public void initData()
  {
    // Sends the quantity query once per 11102 reply, then clears the flag so later initData calls
    // don't repeat it.
    if (this.pendingRefresh)
    {
      queryAvailableQuantity();
      this.pendingRefresh = false;
    }
  }

  @Override
  public void releaseResources()
  {
  }

  public void showInputError(int errorCode)
  {
    // Code 0 means the code or quantity is missing, 1 means the code is shorter than six
    // characters, and 2 means no price. Any other value shows a "submitting, please wait" toast
    // instead of an error.
    if (errorCode == 0) {
      Toast toast = Toast.makeText(this, "　　行权代码、数量都必须填写。", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    } else if (errorCode == 1) {
      Toast toast = Toast.makeText(this, "　　行权代码须为完整 6 位。", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    } else if (errorCode == 2) {
      Toast toast = Toast.makeText(this, "　　请输入行权价格。", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    } else {
      Toast toast = Toast.makeText(this, "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
  {
    // Search opens stock search and still falls through to the default key handling.
    if (keyCode == KeyEvent.KEYCODE_SEARCH)
    {
      launchScreen(SearchStockScreen.class);
    }
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Back while a submit is outstanding shows a reminder to check today's orders and returns
      // false instead of passing the key on.
      if (this.requestFunctionId == 12020) {
        showRetryDialog("委托请求已发送，请查询当日委托，确认是否成功提交", true);
        return false;
      }
    }
    return super.onKeyDown(keyCode, keyEvent);
  }
}
