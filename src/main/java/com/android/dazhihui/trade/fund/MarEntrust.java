/*
 * Drives a margin-trading order screen. setupViews reads the trade mode from the intent extras,
 * sets the labels and wires the widgets, and a six-digit code triggers a quote request whose reply
 * fills the price ladder and can prefill the price. submitOrder asks the server for the quantity
 * available, confirmOrder shows a summary dialog, and submitEntrust sends the order and clears the
 * form. Each request is a TradePacket wrapped in a RequestPacket. onResponse dispatches mostly on
 * the reply's function id, which is the request id plus one, while pendingRequestId tells onError
 * and the back key which request is in flight. A RefreshThread raises flags that initData polls to
 * resend the quantity and quote queries.
 */
package com.android.dazhihui.trade.fund;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.talvirex.lx.mobile.page.R;
import com.android.dazhihui.trade.checksum.PacketBuffer;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradePacket;
import com.android.dazhihui.trade.checksum.TradeResponse;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;

/**
 * Subclass of WindowsManager that overrides its setupViews, onResponse, onError, initData and
 * releaseResources hooks. tradeMode, read from the "margin_trading_mark" extra, chooses the
 * labels, the request ids, the field 1026 values and which extra fields are shown.
 */
public class MarEntrust extends WindowsManager {
  EditText priceEdit;
  EditText quantityEdit;
  TextView buyPrice1View;
  TextView availableQtyView;
  private TextView extraLabel1View;
  private TextView extraLabel2View;
  TextView limitUpView;
  TextView limitDownView;
  TextView openPriceView;
  TextView highPriceView;
  TextView prevClosePriceView;
  private TextView frozenFundsView;
  TextView lowPriceView;
  TextView volumeView;
  TextView amountView;
  TextView turnoverView;
  TextView sellPrice2View;
  TextView sellPrice3View;
  TextView sellPrice4View;
  TextView sellPrice5View;
  private TextView bidVol1View;
  private TextView bidVol2View;
  private TextView bidVol3View;
  private TextView bidVol4View;
  private TextView bidVol5View;
  private TextView askVol1View;
  private TextView askVol2View;
  private TextView askVol3View;
  private TextView askVol4View;
  private TextView askVol5View;
  private CustomTitle titleBar;
  RefreshThread refreshThread;
  /**
   * Trade mode from the intent. The code branches on 101, 102, 201, 202 and 301 to 306, and
   * setupViews sets marginEnabled only for 101, 102, 301, 302 and 305.
   */
  private int tradeMode;
  /**
   * Code, price and quantity captured when a 12134 or 12230 request is built; both builders
   * replace the whole array each time.
   */
  private String[] lastRequestArgs;
  Spinner typeSpinner;
  private TextView typeLabel;
  private LinearLayout typeRowLayout;
  private LinearLayout typeContainer;
  private ImageView codeClearIcon;
  private ImageView priceClearIcon;
  ImageView priceUpIcon;
  ImageView priceDownIcon;
  /**
   * Row of TradeHelper.nameCodeTable for the chosen account, refreshed only by submitOrder in
   * modes other than 201 and 202. Index 0 is sent as field 1021 and index 1 as field 1019 by every
   * request builder, and those builders read it as it stands.
   */
  String[] shareholderInfo;
  // Position of the account spinner, set by its listener.
  int spinnerIndex;
  /**
   * Field 1003 from the latest quote reply; submitOrder sends it in mode 101, or "0" while no
   * reply has set it.
   */
  String orderSeq;
  private String priceText;
  private String quantityText;
  int state;
  private Spinner shareholderSpinner;
  TextView stockNameView;
  EditText stockCodeEdit;
  /**
   * Turns on the order-type row and the typed request variants (12230, 12232); setupViews sets it
   * before initTypeRow reads it.
   */
  public boolean marginEnabled = false;
  String stockCode = "";
  /**
   * Starts at -1 and then holds the last colour returned by PriceFormat.getColor while a quote
   * reply is shown.
   */
  private int textColor = -1;
  private String lastPrice = "";
  private String initialCode;
  private String initialAccount;
  /**
   * While false and autoFillCount is 0, the next quote reply writes a price into priceEdit.
   */
  boolean priceFilled = false;
  /**
   * When true, the next initData call runs submitOrder once and clears this flag.
   */
  boolean pendingQuery = false;
  private boolean feeLoaded = false;
  /**
   * Parsed from field 1078 in the ack-code-5 branch of onResponse; feeLoaded is set in the same
   * step.
   */
  double frozenFunds = 0.0D;
  String actionName = "";
  private String maxHint = "";
  /**
   * Id of the request in flight: 11102 for the quote, 11110 for the quantity query, 11116 for the
   * order, or -1 for none. onError picks its message from it, onKeyDown holds back the back key
   * while it is 11116, and onResponse and onError reset it to -1.
   */
  private int pendingRequestId = -1;
  /**
   * Decimal places used to truncate prices; a quote reply replaces it with field 3801, falling
   * back to 2.
   */
  int decimalDigits = 2;
  /**
   * Sent as field 1396 (and routeFlag as 1515) in the 12134, 12230 and 12232 requests; no method
   * in this class changes either value.
   */
  private String exchangeFlag = "1";
  private String routeFlag = "0";
  private String unusedTextA = "";
  private String unusedTextB = "";
  private boolean destroyed = false;
  /**
   * The same text is appended as a literal in confirmOrder for mode 304.
   */
  public final String warningMessage = "\n\n\t\t交易所规定融券卖出价格不能低于最新成交价，当天未成交的，不能低于前收盘价，低于上述价格的申报为无效申报。因此可能造成废单，请及时查看委托状态，关注下单结果。";
  /**
   * Counts price auto-fills. The quote branch fills the price only while this is 0, so it fills at
   * most once per screen.
   */
  int autoFillCount = 0;

  /**
   * Binds the order-type row and shows it only when marginEnabled is true. setupViews calls this
   * near its end, after marginEnabled is known.
   */
  private void initTypeRow()
  {
    this.typeContainer = ((LinearLayout)findViewById(R.id.type_container));
    this.typeLabel = ((TextView)findViewById(R.id.type_label));
    this.typeLabel.setText("委托类型");
    this.typeSpinner = ((Spinner)findViewById(R.id.type_spinner));
    this.typeRowLayout = ((LinearLayout)findViewById(R.id.type_row));
    if (this.marginEnabled)
      this.typeRowLayout.setVisibility(View.VISIBLE);
    else
      this.typeRowLayout.setVisibility(View.GONE);
  }

  /**
   * Fills the type spinner with the price-type labels for the selected account's column 0 and
   * selects entry 0. Nothing happens unless margin is on and the spinner is on screen, and nothing
   * happens without an account row. The adapter uses the same two layout ids as the account
   * spinner.
   */
  final void setupTypeSpinner() {
    if ((this.marginEnabled) && (this.typeSpinner.isShown())) {
      String[] shareholder = getShareholderRow();
      if (shareholder != null) {
        String[] types = TradeHelper.getPriceTypesFor(shareholder[0]);
        ArrayAdapter adapter = new ArrayAdapter(this, 17367048, types);
        adapter.setDropDownViewResource(17367049);
        this.typeSpinner.setAdapter(adapter);
        this.typeSpinner.setSelection(0);
        this.typeSpinner.setOnItemSelectedListener(new MarEntrustSelectListener(this));
      }
    }
  }

  /**
   * Position 0 is the plain priced order. Any other position counts as a chosen type, which drops
   * the price line and the limit warnings from confirmOrder and skips submitOrder.
   */
  final boolean isTypeSelected() {
    return this.typeSpinner.getSelectedItemPosition() != 0;
  }

  /**
   * Maps the spinner position to the entry at the same index of TradeHelper.getOrderTypesFor, so
   * that list must line up with the labels from getPriceTypesFor. Returns null when margin is off,
   * the spinner is hidden, there is no account row, or the position is outside the list. Callers
   * wrap the result in Functions.nullToEmpty and treat an empty string as no type.
   */
  private String getSelectedType() {
    String type = null;
    if ((this.marginEnabled) && (this.typeSpinner.isShown())) {
      String[] shareholder = getShareholderRow();
      if (shareholder != null) {
        String[] codes = TradeHelper.getOrderTypesFor(shareholder[0]);
        int pos = this.typeSpinner.getSelectedItemPosition();
        if ((pos >= 0) && (pos < codes.length)) {
          type = codes[pos];
        }
      }
    }
    return type;
  }

  /**
   * Returns the word appended to the max-quantity label for modes 101, 102, 301 and 304, and an
   * empty string otherwise. For example, mode 302 shows maxHint followed directly by ":".
   */
  private String getQuantitySuffix() {
    StringBuilder suffix = new StringBuilder();
    switch (this.tradeMode) {
    case 101:
    case 102:
    case 301:
    case 304:
      suffix.append("数量");
      break;
    default:
      break;
    }

    return suffix.toString();
  }

  /**
   * Shows both extra labels for modes 302, 305 and 306, the same modes whose quantity reply fills
   * extraLabel2View; other modes keep the layout's visibility.
   */
  private void showExtraFields()
  {
    switch (this.tradeMode) {
    case 302:
    case 305:
    case 306:
      this.extraLabel1View.setVisibility(View.VISIBLE);
      this.extraLabel2View.setVisibility(View.VISIBLE);
      break;
    default:
      break;
    }
  }

  /**
   * Copies code, price and quantity into stockCode, priceText and quantityText, then builds the
   * text of the confirmation dialog. A price line and the limit warnings are added only when
   * isTypeSelected is false, and mode 304 appends the rule text about short-sale prices.
   */
  final void confirmOrder()
  {
    this.stockCode = this.stockCodeEdit.getText().toString();
    this.priceText = this.priceEdit.getText().toString();
    this.quantityText = this.quantityEdit.getText().toString();
    String message = "";
    message = message + "证券代码:" + this.stockCode + "\n";
    message = message + "证券名称:" + this.stockNameView.getText().toString() + "\n";
    // The price line is built from priceEdit directly, which is the same text just stored in
    // priceText.
    if (!isTypeSelected()) {
      message = message + this.actionName + "价格:" + this.priceEdit.getText().toString() + "\n";
    }

    message = message + this.actionName + "数量:" + this.quantityText + "\n\n";
    if (!isTypeSelected()) {
      message = message + buildWarningMessage();
    }

    if (304 == this.tradeMode) {
      message = message + "\n\n\t\t交易所规定融券卖出价格不能低于最新成交价，当天未成交的，不能低于前收盘价，低于上述价格的申报为无效申报。因此可能造成废单，请及时查看委托状态，关注下单结果。";
    }

    // The title is the action name inside a question. MarEntrustDialogListener handles the
    // positive button and MarEntrustDialogListener2 handles the negative one.
    new AlertDialog.Builder(this).setTitle("您确认" + this.actionName + "吗？").setMessage(message).setPositiveButton(R.string.ok, new MarEntrustDialogListener(this))
      .setNegativeButton(R.string.cancel, new MarEntrustDialogListener2(this))
      .show();
  }

  /**
   * Checks the entered price against the limit-up and limit-down texts, and the quantity against
   * the shown maximum. One line is added for each breach, and a closing sentence is added when any
   * line was added. Example: price 10.50, limit up 10.00, limit down 8.00, quantity 500 and
   * maximum 300 give the "above limit up" line, the "more than maximum" line and the closing
   * sentence. With no breach, only the two leading tabs are returned.
   */
  private String buildWarningMessage() {
    StringBuffer msg = new StringBuffer("\t\t");
    String priceStr = this.priceEdit.getText().toString();
    String quantityStr = this.quantityEdit.getText().toString();
    String maxQtyStr = this.availableQtyView.getText().toString();
    String limitUpStr = this.limitUpView.getText().toString();
    String limitDownStr = this.limitDownView.getText().toString();
    // An empty text parses as 0. Before a quote has loaded, the limit-up text is empty, so any
    // positive price is reported as above it and any positive quantity as above the maximum.
    double priceValue = 0.0D;
    if (!priceStr.equals(""))
      priceValue = DrawUtil.parseDoubleSafe(priceStr);
    double quantityValue = 0.0D;
    if (!quantityStr.equals(""))
      quantityValue = DrawUtil.parseDoubleSafe(quantityStr);
    double maxQtyValue = 0.0D;
    if (!maxQtyStr.equals(""))
      maxQtyValue = DrawUtil.parseDoubleSafe(maxQtyStr);
    double limitUpValue = 0.0D;
    if (!limitUpStr.equals(""))
      limitUpValue = DrawUtil.parseDoubleSafe(limitUpStr);
    double limitDownValue = 0.0D;
    if (!limitDownStr.equals(""))
      limitDownValue = DrawUtil.parseDoubleSafe(limitDownStr);
    boolean hasWarning = false;
    if (priceValue > limitUpValue) {
      msg.append(this.actionName + "的价格高于涨停价，\n");
      hasWarning = true;
    }
    if (priceValue < limitDownValue) {
      msg.append(this.actionName + "的价格低于跌停价，\n");
      hasWarning = true;
    }
    if (quantityValue > maxQtyValue) {
      msg.append(this.actionName + "的数量大于最大" + this.maxHint + "，\n");
      hasWarning = true;
    }
    if (hasWarning) {
      msg.append("交易可能不会成功。");
    }
    return msg.toString();
  }

  /**
   * Blanks the code and every quote and result field. submitEntrust calls it right after sending,
   * and the order-result branch of onResponse calls it again. The spinners and frozenFundsView are
   * left as they are.
   */
  final void clearInputs()
  {
    this.stockCodeEdit.setText("");
    this.stockNameView.setText("");
    this.priceEdit.setText("");
    this.quantityEdit.setText("");
    this.availableQtyView.setText("");
    this.extraLabel2View.setText("");
    this.buyPrice1View.setText("");
    this.prevClosePriceView.setText("");
    this.limitUpView.setText("");
    this.limitDownView.setText("");
    this.openPriceView.setText("");
    this.highPriceView.setText("");
    this.lowPriceView.setText("");
    this.volumeView.setText("");
    this.amountView.setText("");
    this.turnoverView.setText("");
    this.sellPrice2View.setText("");
    this.sellPrice3View.setText("");
    this.sellPrice4View.setText("");
    this.sellPrice5View.setText("");
    this.bidVol1View.setText("");
    this.bidVol2View.setText("");
    this.bidVol3View.setText("");
    this.bidVol4View.setText("");
    this.bidVol5View.setText("");
    this.askVol1View.setText("");
    this.askVol2View.setText("");
    this.askVol3View.setText("");
    this.askVol4View.setText("");
    this.askVol5View.setText("");
  }

  /**
   * Same set of views as clearInputs, except that the stock code text is kept.
   */
  final void clearFieldsExceptCode()
  {
    this.stockNameView.setText("");
    this.priceEdit.setText("");
    this.quantityEdit.setText("");
    this.availableQtyView.setText("");
    this.extraLabel2View.setText("");
    this.buyPrice1View.setText("");
    this.prevClosePriceView.setText("");
    this.limitUpView.setText("");
    this.limitDownView.setText("");
    this.openPriceView.setText("");
    this.highPriceView.setText("");
    this.lowPriceView.setText("");
    this.volumeView.setText("");
    this.amountView.setText("");
    this.turnoverView.setText("");
    this.sellPrice2View.setText("");
    this.sellPrice3View.setText("");
    this.sellPrice4View.setText("");
    this.sellPrice5View.setText("");
    this.bidVol1View.setText("");
    this.bidVol2View.setText("");
    this.bidVol3View.setText("");
    this.bidVol4View.setText("");
    this.bidVol5View.setText("");
    this.askVol1View.setText("");
    this.askVol2View.setText("");
    this.askVol3View.setText("");
    this.askVol4View.setText("");
    this.askVol5View.setText("");
  }

  /**
   * Uses the account spinner's selected item id as the row index. An ArrayAdapter reports its
   * position as the id, and the adapter is built from nameCodeTable in order, so the id points at
   * the matching row. With an empty table it returns three empty strings instead of indexing.
   */
  final String[] getShareholderRow()
  {
    int index = (int)this.shareholderSpinner
      .getSelectedItemId();
    if (TradeHelper.nameCodeTable.length == 0) {
      return new String[] { "", "", "" };
    }
    return TradeHelper.nameCodeTable[index];
  }

  /**
   * Gives "1" for mode 102 and "0" for 101 or any other mode; the 12134 and 12230 builders send it
   * as field 1026.
   */
  private String getDirectionCode() {
    String code = "0";
    if (this.tradeMode == 101) {
      code = "0";
    } else if (this.tradeMode == 102) {
      code = "1";
    }
    return code;
  }

  /**
   * Builds the 12230 request used for modes 101 and 102 when an order type is chosen. It carries
   * the same fields as 12134 plus the type code in field 1213. Price and quantity are read again
   * from the edit boxes.
   */
  private TradeResponse buildRequest12230() {
    String code = this.stockCodeEdit.getText().toString();
    String price = this.priceEdit.getText().toString();
    String quantity = this.quantityEdit.getText().toString();
    String direction = getDirectionCode();
    String seat = Functions.nullToEmpty(getSelectedType());
    TradeResponse params = TradeHelper.createParams("12230")
      .put("1026", direction)
      .put("1021", this.shareholderInfo[0])
      .put("1019", this.shareholderInfo[1])
      .put("1003", "")
      .put("1036", code)
      .put("1041", price)
      .put("1029", "1")
      .put("1040", quantity)
      .put("1396", this.exchangeFlag)
      .put("1213", seat)
      .put("1515", this.routeFlag);

    // Only the 12134 and 12230 builders write these three values.
    this.lastRequestArgs = null;
    this.lastRequestArgs = new String[] { code, price, quantity };
    return params;
  }

  /**
   * Builds the 12134 request used for modes 101 and 102 when no order type is chosen or margin is
   * off.
   */
  private TradeResponse buildRequest12134() {
    String code = this.stockCodeEdit.getText().toString();
    String price = this.priceEdit.getText().toString();
    String quantity = this.quantityEdit.getText().toString();
    String direction = getDirectionCode();
    TradeResponse params = TradeHelper.createParams("12134")
      .put("1026", direction)
      .put("1019", this.shareholderInfo[1])
      .put("1003", "")
      .put("1036", code)
      .put("1029", "1")
      .put("1040", quantity)
      .put("1021", this.shareholderInfo[0])
      .put("1041", price)
      .put("1396", this.exchangeFlag)
      .put("1515", this.routeFlag);

    this.lastRequestArgs = null;
    this.lastRequestArgs = new String[] { code, price, quantity };
    return params;
  }

  /**
   * Shows one toast for the listed modes: the "all required" message only when code, quantity and
   * price are all empty, otherwise the six-digit message when the code is not exactly six
   * characters. Nothing is returned to the caller. Example: code "60051" with a price and quantity
   * gives the six-digit toast.
   */
  private void validateInput() {
    switch (this.tradeMode) {
    case 101:
    case 102:
    case 201:
    case 202:
    case 301:
    case 302:
    case 304:
    case 305:
      if (("".equals(this.stockCode)) && ("".equals(this.quantityText)) && ("".equals(this.priceText))) {
        Toast.makeText(this, "　　股票代码、价格、数量都必须填写。", Toast.LENGTH_SHORT).show();
        break;
      }
      if (6 != this.stockCode.length())
        Toast.makeText(this, "　　股票代码须为完整 6 位。", Toast.LENGTH_SHORT).show();
      break;
    default:
      break;
    }
  }

  private boolean checkResponse(Response response)
  {
    boolean success = false;
    TradePacket[] items = response.getItems();
    if (items != null) {
      if (response.getAckCode() == 4) {
        TradeResponse dh = TradeResponse.parse(items[0].getData());
        if (!dh.isSuccess()) {
          showInfoDialog(dh.getMessage());
        }
        else
          success = true;
      }
      else {
        success = true;
      }
    }
    return success;
  }

  // Response function ids are the request id plus one.
  private String incrementIntString(String str) {
    // A string that does not parse is logged and returned unchanged; "11102" becomes "11103".
    try {
      int n = Integer.parseInt(str);
      str = String.valueOf(n + 1);
    } catch (Exception exc) {
      Log.e("MarEntrust", exc.toString());
    }
    return str;
  }

  /**
   * Hands msg to a MarEntrustPostRunnable on the UI thread through runOnUiThread, so onError can
   * call this from any thread.
   */
  private void showErrorOnUi(String msg)
  {
    runOnUiThread(new MarEntrustPostRunnable(this, msg));
  }

  /**
   * Builds a 12026 request. Field 1026 is "1" for 301, "3" for 302, "4" for 305, and empty for any
   * other id. Code, price and quantity come from the fields submitEntrust has just filled.
   */
  private TradeResponse buildQueryRequest(int funcId)
  {
    String dd = "";
    switch (funcId) {
    case 301:
      dd = "1";
      break;
    case 302:
      dd = "3";
      break;
    case 305:
      dd = "4";
      break;
    default:
      break;
    }

    return TradeHelper.createParams("12026")
      .put("1026", dd)
      .put("1019", this.shareholderInfo[1])
      .put("1021", this.shareholderInfo[0])
      .put("1003", "")
      .put("1036", this.stockCode)
      .put("1041", this.priceText)
      .put("1040", this.quantityText);
  }

  /**
   * Same 1026 mapping as buildQueryRequest, but for request 12232. It adds the type code (1213)
   * and the two flags, and sends no price field.
   */
  private TradeResponse buildQueryRequestWithSeat(int funcId)
  {
    String dd = "";
    String seat = Functions.nullToEmpty(getSelectedType());
    switch (funcId) {
    case 301:
      dd = "1";
      break;
    case 302:
      dd = "3";
      break;
    case 305:
      dd = "4";
      break;
    default:
      break;
    }

    return TradeHelper.createParams("12232")
      .put("1026", dd)
      .put("1019", this.shareholderInfo[1])
      .put("1021", this.shareholderInfo[0])
      .put("1003", "")
      .put("1036", this.stockCode)
      .put("1213", seat)
      .put("1040", this.quantityText)
      .put("1396", this.exchangeFlag)
      .put("1515", this.routeFlag);
  }

  /**
   * Sends the 11102 quote request for the stored stockCode rather than the edit text, and marks
   * 11102 as pending so onError can report a failure. The reply arrives as function id 11103 and
   * is handled in the first branch of onResponse.
   */
  public void initPopup()
  {
    this.pendingRequestId = 11102;
    TradeResponse dh = TradeHelper.createParams("11102")
      .put("1003", "0")
      .put("1036", this.stockCode);

    TradePacket[] requestItems = { new TradePacket(dh.toBytes()) };
    RequestPacket requestPkt = new RequestPacket(requestItems, 21000, this.pageId);
    sendRequestConditional(false, requestPkt, 2);
  }

  /**
   * Sends the same request as initPopup, but for the current edit text, and only when it is
   * exactly six characters; a shorter code sends nothing.
   */
  public void queryStockNameIfSixDigits()
  {
    String code = this.stockCodeEdit.getText().toString();
    if (code.length() == 6)
    {
      this.pendingRequestId = 11102;
      TradeResponse dh = TradeHelper.createParams("11102")
        .put("1003", "0")
        .put("1036", code);

      TradePacket[] requestItems = { new TradePacket(dh.toBytes()) };
      RequestPacket requestPkt = new RequestPacket(requestItems, 21000, this.pageId);
      sendRequestConditional(false, requestPkt, 2);
    }
  }

  /**
   * Queries the quantity available before an order. It runs only when margin is off or no type is
   * chosen, and skips modes 201 and 202. It refreshes shareholderInfo, stockCode and priceText,
   * then picks the request by mode: 11110 for 101, 12130 for 102, and 12124 for 301 to 306. For
   * 12124, field 1026 is "1" for 301, "3" for 302, "5" for 303, "2" for 304, "4" for 305 and "6"
   * for 306.
   */
  public void submitOrder()
  {
    // Setting the id before the mode check means modes 201 and 202 still mark 11110 as pending
    // even though nothing is sent.
    if ((!this.marginEnabled) || (!isTypeSelected())) {
      this.pendingRequestId = 11110;
      if ((201 != this.tradeMode) && (202 != this.tradeMode)) {
        this.shareholderInfo = getShareholderRow();
        this.stockCode = this.stockCodeEdit.getText().toString();
        this.priceText = this.priceEdit.getText().toString();
        TradeResponse dh = null;
        // Mode 101 is the only case that sends orderSeq and the price together with the 1078, 1247
        // and 1552 fields; mode 102 sends no price.
        switch (this.tradeMode) {
        case 101:
          dh = TradeHelper.createParams("11110")
            .put("1019", this.shareholderInfo[1])
            .put("1021", this.shareholderInfo[0])
            .put("1003", this.orderSeq == null ? "0" : this.orderSeq)
            .put("1036", this.stockCode)
            .put("1041", this.priceText)
            .put("1078", "0")
            .put("1247", "0")
            .put("1552", "1");

          break;
        case 102:
          dh = TradeHelper.createParams("12130")
            .put("1019", this.shareholderInfo[1])
            .put("1036", this.stockCode)
            .put("1206", "0")
            .put("1277", "1")
            .put("1552", "1")
            .put("1026", "2");

          break;
        case 301:
          this.stockCode = this.stockCodeEdit.getText().toString();
          this.priceText = this.priceEdit.getText().toString();
          dh = TradeHelper.createParams("12124")
            .put("1019", this.shareholderInfo[1])
            .put("1021", this.shareholderInfo[0])
            .put("1036", this.stockCode)
            .put("1041", this.priceText)
            .put("1026", "1")
            .put("1552", "1");

          break;
        case 302:
          this.stockCode = this.stockCodeEdit.getText().toString();
          this.priceText = this.priceEdit.getText().toString();
          dh = TradeHelper.createParams("12124")
            .put("1019", this.shareholderInfo[1])
            .put("1021", this.shareholderInfo[0])
            .put("1036", this.stockCode)
            .put("1041", this.priceText)
            .put("1026", "3")
            .put("1552", "1");

          break;
        case 303:
          this.stockCode = this.stockCodeEdit.getText().toString();
          this.priceText = this.priceEdit.getText().toString();
          dh = TradeHelper.createParams("12124")
            .put("1019", this.shareholderInfo[1])
            .put("1021", this.shareholderInfo[0])
            .put("1036", this.stockCode)
            .put("1041", this.priceText)
            .put("1026", "5")
            .put("1552", "1");

          break;
        case 304:
          this.stockCode = this.stockCodeEdit.getText().toString();
          this.priceText = this.priceEdit.getText().toString();
          dh = TradeHelper.createParams("12124")
            .put("1019", this.shareholderInfo[1])
            .put("1021", this.shareholderInfo[0])
            .put("1036", this.stockCode)
            .put("1041", this.priceText)
            .put("1026", "2")
            .put("1552", "1");

          break;
        case 305:
          this.stockCode = this.stockCodeEdit.getText().toString();
          this.priceText = this.priceEdit.getText().toString();
          dh = TradeHelper.createParams("12124")
            .put("1019", this.shareholderInfo[1])
            .put("1021", this.shareholderInfo[0])
            .put("1036", this.stockCode)
            .put("1041", this.priceText)
            .put("1026", "4")
            .put("1552", "1");

          break;
        case 306:
          this.stockCode = this.stockCodeEdit.getText().toString();
          this.priceText = this.priceEdit.getText().toString();
          dh = TradeHelper.createParams("12124")
            .put("1019", this.shareholderInfo[1])
            .put("1021", this.shareholderInfo[0])
            .put("1036", this.stockCode)
            .put("1041", this.priceText)
            .put("1026", "6")
            .put("1552", "1");
          break;
        default:
          break;
        }

        // The reply comes back as the request id plus one (11111, 12131 or 12125) and fills the
        // quantity views. A reply carrying the plain id blanks those views instead.
        TradePacket[] requestItems = { new TradePacket(dh.toBytes()) };
        RequestPacket requestPkt = new RequestPacket(requestItems, 21000, this.pageId);
        sendRequestConditional(false, requestPkt, 3);
      }
    }
  }

  /**
   * Sends the order itself. It sets 11116 as pending so the back key and onError treat an order as
   * in flight, and copies the three edit texts into fields. Modes 101 and 102 send 12230 when a
   * type code is chosen and 12134 otherwise. Modes 201 and 202 send 12150. Modes 301, 302 and 305
   * send 12232 or 12026 by the same rule. Modes 303, 304 and 306 always send 12026.
   */
  public void submitEntrust() {
    this.pendingRequestId = 11116;
    this.stockCode = this.stockCodeEdit.getText().toString();
    this.priceText = this.priceEdit.getText().toString();
    this.quantityText = this.quantityEdit.getText().toString();
    TradeResponse dh = null;
    // Every mode but 303 and 306 runs validateInput, which only shows toasts, before the request
    // is built.
    switch (this.tradeMode) {
    case 101:
    case 102:
      validateInput();
      // Only a non-empty type code switches to the typed 12230 request; without margin the plain
      // 12134 request is always used.
      if (this.marginEnabled) {
        String seatCode = Functions.nullToEmpty(getSelectedType());
        if (!TextUtils.isEmpty(seatCode))
          dh = buildRequest12230();
        else
          dh = buildRequest12134();
      }
      else {
        dh = buildRequest12134();
      }
      break;
    case 201:
      validateInput();
      dh = TradeHelper.createParams("12150")
        .put("1026", "1")
        .put("1019", this.shareholderInfo[1])
        .put("1021", this.shareholderInfo[0])
        .put("1003", "")
        .put("1036", this.stockCode)
        .put("1040", this.quantityText);

      break;
    case 202:
      validateInput();
      dh = TradeHelper.createParams("12150")
        .put("1026", "2")
        .put("1019", this.shareholderInfo[1])
        .put("1021", this.shareholderInfo[0])
        .put("1003", "")
        .put("1036", this.stockCode)
        .put("1040", this.quantityText);

      break;
    case 301:
      validateInput();
      if (this.marginEnabled) {
        String seatCode = Functions.nullToEmpty(getSelectedType());
        if (!TextUtils.isEmpty(seatCode))
          dh = buildQueryRequestWithSeat(301);
        else
          dh = buildQueryRequest(301);
      }
      else {
        dh = buildQueryRequest(301);
      }
      break;
    // Mode 302 builds its request with 302, so it sends "1026" = "3".
    case 302:
      validateInput();
      if (this.marginEnabled) {
        String seatCode = Functions.nullToEmpty(getSelectedType());
        if (!TextUtils.isEmpty(seatCode))
          dh = buildQueryRequestWithSeat(302);
        else
          dh = buildQueryRequest(302);
      }
      else {
        dh = buildQueryRequest(302);
      }
      break;
    // Reads the price from the edit box again, and sends fields 1028 and 1558 as the integer 0
    // rather than as strings.
    case 303: {
      String price = this.priceEdit.getText().toString();
      dh = TradeHelper.createParams("12026")
        .put("1026", "5")
        .put("1019", this.shareholderInfo[1])
        .put("1021", this.shareholderInfo[0])
        .put("1003", "")
        .put("1036", this.stockCode)
        .put("1041", price)
        .put("1040", this.quantityText)
        .put("1028", 0)
        .put("1558", 0);

      break;
    }
    case 304:
      validateInput();
      dh = TradeHelper.createParams("12026")
        .put("1026", "2")
        .put("1019", this.shareholderInfo[1])
        .put("1021", this.shareholderInfo[0])
        .put("1003", "")
        .put("1036", this.stockCode)
        .put("1041", this.priceText)
        .put("1040", this.quantityText);

      break;
    case 305:
      validateInput();
      if (this.marginEnabled) {
        String seatCode = Functions.nullToEmpty(getSelectedType());
        if (!TextUtils.isEmpty(seatCode))
          dh = buildQueryRequestWithSeat(305);
        else
          dh = buildQueryRequest(305);
      }
      else {
        dh = buildQueryRequest(305);
      }
      break;
    // Sends "0" in the price field 1041 instead of the entered price, together with the quantity
    // and 1558 set to 0.
    case 306:
      dh = TradeHelper.createParams("12026")
        .put("1026", "6")
        .put("1019", this.shareholderInfo[1])
        .put("1021", this.shareholderInfo[0])
        .put("1003", "")
        .put("1036", this.stockCode)
        .put("1041", "0")
        .put("1040", this.quantityText)
        .put("1558", 0);
      break;
    default:
      break;
    }

    // The request is logged and sent with progress mode 4, which differs from the 2 and 3 used for
    // quote and quantity queries.
    TradePacket[] requestItems = { new TradePacket(dh.toBytes()) };
    Log.d("test", "dh=" + dh);
    RequestPacket requestPkt = new RequestPacket(requestItems, 21000, this.pageId);
    sendRequestWithProgress(requestPkt, 4);
    // The form is cleared straight after sending, so the order reply handler cannot read back what
    // was entered.
    clearInputs();
  }

  /**
   * Starts the refresh thread first, reads the extras, inflates the layout and sets the labels for
   * tradeMode. It then binds every view and listener, prefills the code if one was passed, and
   * finally sets up the type row and extra fields.
   */
  @Override
  public void setupViews()
  {
    this.refreshThread = new RefreshThread();
    // A new thread has started set to false, so start() always runs here. The same field later
    // arms the tick-4 quantity refresh.
    if (!this.refreshThread.started) {
      this.refreshThread.start();
    }

    // "scode" prefills the code and sends the quote at once. "saccount" picks the account by its
    // column 1 name once the quote reply arrives.
    Bundle args = getIntent().getExtras();
    this.initialCode = args.getString("scode");
    this.initialAccount = args.getString("saccount");
    setContentView(R.layout.mar_entrust);
    this.titleBar = ((CustomTitle)findViewById(R.id.custom_title));
    // These five modes turn on the order-type row and the typed request variants.
    this.tradeMode = args.getInt("margin_trading_mark");
    if ((this.tradeMode == 101) || (this.tradeMode == 102) || (this.tradeMode == 301) || (this.tradeMode == 305) || (this.tradeMode == 302))
    {
      this.marginEnabled = true;
    }
    // MarginLabels supplies the title and a two-entry array: [0] is the action name used in
    // labels, the button and the dialogs, and [1] is the max-quantity hint.
    String title = MarginLabels.getTitle(this.tradeMode);
    this.titleBar.setTitle(title);
    String[] windowInfo = MarginLabels.getLabels(this.tradeMode);
    this.actionName = windowInfo[0];
    this.maxHint = windowInfo[1];
    TextView priceLabel = (TextView)findViewById(R.id.price_label);
    TextView quantityLabel = (TextView)findViewById(R.id.quantity_label);
    TextView quantityUnitLabel = (TextView)findViewById(R.id.available_label);
    this.extraLabel1View = ((TextView)findViewById(R.id.extra_label_1));
    this.stockNameView = ((TextView)findViewById(R.id.stock_name));
    priceLabel.setText(this.actionName + "价格");
    quantityLabel.setText(this.actionName + "数量");
    String quantitySuffix = getQuantitySuffix();
    quantityUnitLabel.setText(this.maxHint + quantitySuffix + ":");
    // Mode 304 hides the optional row.
    if (304 == this.tradeMode)
    {
      findViewById(R.id.optional_row).setVisibility(View.GONE);
    }
    // The account spinner lists column 1 of each nameCodeTable row in table order, which is what
    // lets getShareholderRow index the table by the selected id.
    String[] strings = new String[TradeHelper.nameCodeTable.length];
    for (int i = 0; i < strings.length; i++) {
      strings[i] = TradeHelper.nameCodeTable[i][1];
    }
    ArrayAdapter adapter = new ArrayAdapter(this, 17367048, strings);
    adapter.setDropDownViewResource(17367049);
    this.shareholderSpinner = ((Spinner)findViewById(R.id.account_spinner));
    this.shareholderSpinner.setVisibility(1);
    this.shareholderSpinner.setAdapter(adapter);
    this.shareholderSpinner.setOnItemSelectedListener(new MarEntrustItemSelectedListener(this));
    Button actionButton = (Button)findViewById(R.id.action_button);
    if (this.actionName != null) {
      actionButton.setText(this.actionName);
    }
    actionButton.setOnClickListener(new MarEntrustSubmitListener(this));
    this.stockCodeEdit = ((EditText)findViewById(R.id.code_edit));
    this.priceEdit = ((EditText)findViewById(R.id.price_edit));
    this.quantityEdit = ((EditText)findViewById(R.id.quantity_edit));
    this.availableQtyView = ((TextView)findViewById(R.id.available_quantity));
    this.extraLabel2View = ((TextView)findViewById(R.id.extra_label_2));
    this.buyPrice1View = ((TextView)findViewById(R.id.buy_price_1));
    this.prevClosePriceView = ((TextView)findViewById(R.id.prev_close_price));
    this.limitUpView = ((TextView)findViewById(R.id.limit_up));
    this.limitDownView = ((TextView)findViewById(R.id.limit_down));
    this.openPriceView = ((TextView)findViewById(R.id.open_price));
    this.highPriceView = ((TextView)findViewById(R.id.high_price));
    this.lowPriceView = ((TextView)findViewById(R.id.low_price));
    this.volumeView = ((TextView)findViewById(R.id.volume));
    this.amountView = ((TextView)findViewById(R.id.amount));
    this.turnoverView = ((TextView)findViewById(R.id.turnover));
    this.sellPrice2View = ((TextView)findViewById(R.id.sell_price_2));
    this.sellPrice3View = ((TextView)findViewById(R.id.sell_price_3));
    this.sellPrice4View = ((TextView)findViewById(R.id.sell_price_4));
    this.sellPrice5View = ((TextView)findViewById(R.id.sell_price_5));
    this.bidVol1View = ((TextView)findViewById(R.id.bid_vol_1));
    this.bidVol2View = ((TextView)findViewById(R.id.bid_vol_2));
    this.bidVol3View = ((TextView)findViewById(R.id.bid_vol_3));
    this.bidVol4View = ((TextView)findViewById(R.id.bid_vol_4));
    this.bidVol5View = ((TextView)findViewById(R.id.bid_vol_5));
    this.askVol1View = ((TextView)findViewById(R.id.ask_vol_1));
    this.askVol2View = ((TextView)findViewById(R.id.ask_vol_2));
    this.askVol3View = ((TextView)findViewById(R.id.ask_vol_3));
    this.askVol4View = ((TextView)findViewById(R.id.ask_vol_4));
    this.askVol5View = ((TextView)findViewById(R.id.ask_vol_5));
    this.frozenFundsView = ((TextView)findViewById(R.id.frozen_funds));
    this.codeClearIcon = ((ImageView)findViewById(R.id.code_clear));
    this.priceClearIcon = ((ImageView)findViewById(R.id.price_clear));
    this.priceUpIcon = ((ImageView)findViewById(R.id.price_up));
    this.priceDownIcon = ((ImageView)findViewById(R.id.price_down));
    ((Button)findViewById(R.id.confirm_button)).setOnClickListener(new MarEntrustConfirmListener(this));

    TextView limitpriceLabel = (TextView)findViewById(R.id.limit_price_label);
    this.frozenFundsView.setVisibility(View.GONE);
    limitpriceLabel.setVisibility(View.GONE);

    this.codeClearIcon.setOnClickListener(new MarEntrustAmountClickListener(this));
    this.priceClearIcon.setOnClickListener(new MarEntrustPriceClearListener(this));
    this.priceUpIcon.setOnClickListener(new PriceMinusClickListener(this));
    this.priceDownIcon.setOnClickListener(new MarEntrustPriceUpListener(this));
    this.priceEdit.setOnEditorActionListener(new MarEntrustEditorActionListener(this));
    // Caps the code at six characters, matching the six-digit checks in validateInput,
    // queryStockNameIfSixDigits and initData.
    InputFilter[] filters = { new InputFilter.LengthFilter(6) };
    this.stockCodeEdit.setFilters(filters);
    this.limitUpView.setFocusable(false);
    this.limitDownView.setFocusable(false);
    // The code is set before the text watchers are added, so this prefill does not trigger them;
    // initPopup sends the quote directly instead.
    if (this.initialCode != null) {
      this.stockCodeEdit.setText(this.initialCode);
      this.stockCode = this.initialCode;
      initPopup();
    }
    // The watchers on the code and price edits are added only now; their effects live in
    // MarEntrustTextWatcher2 and MarEntrustTextWatcher.
    this.stockCodeEdit.addTextChangedListener(new MarEntrustTextWatcher2(this));
    this.priceEdit.addTextChangedListener(new MarEntrustTextWatcher(this));
    LinearLayout tabLayout1 = (LinearLayout)findViewById(R.id.tab_1);
    LinearLayout tabLayout2 = (LinearLayout)findViewById(R.id.tab_2);
    LinearLayout tabLayout3 = (LinearLayout)findViewById(R.id.tab_3);
    LinearLayout tabLayout4 = (LinearLayout)findViewById(R.id.tab_4);
    LinearLayout tabLayout5 = (LinearLayout)findViewById(R.id.tab_5);
    LinearLayout actionLayout1 = (LinearLayout)findViewById(R.id.action_1);
    LinearLayout actionLayout2 = (LinearLayout)findViewById(R.id.action_2);
    LinearLayout actionLayout3 = (LinearLayout)findViewById(R.id.action_3);
    LinearLayout actionLayout4 = (LinearLayout)findViewById(R.id.action_4);
    LinearLayout actionLayout5 = (LinearLayout)findViewById(R.id.action_5);
    // Each of the five tabs is given half the screen width from GlobalState.screenWidth.
    LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(GlobalState.screenWidth / 2, -2);
    tabLayout1.setLayoutParams(tabParams);
    tabLayout2.setLayoutParams(tabParams);
    tabLayout3.setLayoutParams(tabParams);
    tabLayout4.setLayoutParams(tabParams);
    tabLayout5.setLayoutParams(tabParams);
    // Each tab, action row and price-fill row gets its own listener taking this screen; what each
    // one fills is defined in those listener classes.
    tabLayout1.setOnClickListener(new MarEntrustPriceListener2(this));
    tabLayout2.setOnClickListener(new MarEntrustFillBuyPriceListener(this));
    tabLayout3.setOnClickListener(new EntrustFillClickListener(this));
    tabLayout4.setOnClickListener(new QuoteFillClickListener(this));
    tabLayout5.setOnClickListener(new MarEntrustFillClickListener(this));
    actionLayout1.setOnClickListener(new MarEntrustFillSecondListener(this));
    actionLayout2.setOnClickListener(new MarEntrustFillAmountListener(this));
    actionLayout3.setOnClickListener(new MarEntrustClickListener(this));
    actionLayout4.setOnClickListener(new MarEntrustPriceListener(this));
    actionLayout5.setOnClickListener(new MarEntrustClickListener2(this));
    LinearLayout priceFillLayout1 = (LinearLayout)findViewById(R.id.price_fill_1);
    LinearLayout priceFillLayout2 = (LinearLayout)findViewById(R.id.price_fill_2);
    LinearLayout priceFillLayout3 = (LinearLayout)findViewById(R.id.price_fill_3);
    LinearLayout priceFillLayout4 = (LinearLayout)findViewById(R.id.price_fill_4);
    priceFillLayout1.setOnClickListener(new MarEntrustFillFirstListener(this));
    priceFillLayout2.setOnClickListener(new MarEntrustFillPriceListener(this));
    priceFillLayout3.setOnClickListener(new MarEntrustFillSellListener(this));
    priceFillLayout4.setOnClickListener(new FillPriceClickListener(this));

    // Runs last, after marginEnabled and tradeMode are known, because both methods branch on them.
    initTypeRow();
    showExtraFields();
  }

  /**
   * This screen adds no menu handling.
   */
  @Override
  public void handleMenuItem(int menuId)
  {
  }

  @Override
  public void buildMenu(Menu menu)
  {
  }

  /**
   * Clears pendingRequestId first, so onError and the back-key check see no request in flight.
   * With no items, ack code 4 shows a network notice and the method returns. Otherwise the reply
   * is parsed and dispatched on its function id: 11103 fills the quote; 11111, 12131 and 12125
   * fill the quantity; plain 11110, 12130 and 12124 blank it; 12135, 12231, 12027, 12233 and 12151
   * report the order result; any other reply with ack code 5 reads frozen funds.
   */
  @Override
  public void onResponse(Response response)
  {
    // Reset before any parsing, so even a reply that fails to dispatch leaves no pending id.
    this.pendingRequestId = -1;
    int index = 0;
    TradePacket[] items = response.getItems();
    if (items == null) {
      if (response.getAckCode() == 4) {
        showInfoDialog("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
      }
      return;
    }

    // The decoded string is kept for findValue, which reads field 3801 from the raw text rather
    // than from the parsed rows.
    String str = PacketBuffer.decodeString(items[0].getData());
    TradeResponse dh = TradeResponse.parse(items[0].getData());

    Log.d("test", "dh id =========== " + dh.getFunctionId() + " " + dh);
    String id = dh.getFunctionId();
    // A reply without a function id returns here, before checkResponse runs.
    if (id == null) {
      return;
    }

    if (id.equals(incrementIntString("11102")))
    {
      // On failure the name shows the not-found text, but processing continues. Only an empty row
      // set returns, and any row that is present still fills the views below.
      if (!dh.isSuccess()) {
        showInfoDialog(dh.getMessage());

        this.stockNameView.setText("无此股票");
      }
      if (dh.getRowCount() == 0) {
        return;
      }
      // Selects each row whose column 0 equals the reply's account. A matching row whose column 2
      // is "1" ends the search, so it wins over later matches; without one, the last match stays
      // selected. Example: matches at rows 0 (type "0") and 2 (type "1") end on row 2, and matches
      // at rows 0 and 3, both type "0", end on row 3.
      String accountCode = dh.getString(0, "1021");
      int count = TradeHelper.nameCodeTable.length;
      for (int i = 0; i < count; i++) {
        if (TradeHelper.nameCodeTable[i][0].equals(accountCode)) {
          String shType = TradeHelper.nameCodeTable[i][2];
          if ((shType == null) || (!shType.equals("1")))
          {
            this.shareholderSpinner.setSelection(i);
          } else {
            this.shareholderSpinner.setSelection(i);
            break;
          }
        }
      }
      // A passed "saccount" then overrides that choice by matching column 1; without a match, the
      // account picked above remains.
      if ((this.initialAccount != null) && (!this.initialAccount.equals(""))) {
        for (int i = 0; i < TradeHelper.nameCodeTable.length; i++) {
          if (this.initialAccount.equals(TradeHelper.nameCodeTable[i][1])) {
            this.shareholderSpinner.setSelection(i);
            break;
          }
        }
      }

      // Stored for the mode-101 quantity query in submitOrder.
      this.orderSeq = dh.getString(index, "1003");

      // A missing or non-numeric 3801 keeps 2 decimal places.
      String dpjs = dh.findValue(str, "3801");
      int digits = 2;
      if (dpjs != null) {
        try {
          digits = Integer.parseInt(dpjs);
        }
        catch (Exception exception1) {
        }
      }
      this.decimalDigits = digits;

      // Field 1181 is shown in buyPrice1View and kept as lastPrice. Field 1178 is shown in
      // prevClosePriceView and is the reference every price colour below is compared against
      // through PriceFormat.getColor.
      String prevClose = dh.getString(index, "1181");
      prevClose = TradeHelper.truncateDecimal(prevClose, digits);
      String zdj = dh.getString(index, "1178");
      zdj = TradeHelper.truncateDecimal(zdj, digits);
      prevClose = TradeHelper.removeSpaces(prevClose);
      zdj = TradeHelper.removeSpaces(zdj);
      this.textColor = PriceFormat.getColor(prevClose, zdj);
      this.lastPrice = prevClose;
      this.stockNameView.setText(dh.getString(index, "1037"));
      this.buyPrice1View.setText(prevClose);
      this.buyPrice1View.setTextColor(this.textColor);
      this.prevClosePriceView.setText(zdj);
      this.prevClosePriceView.setTextColor(this.textColor);

      String limitUp = dh.getString(index, "1172");
      limitUp = TradeHelper.truncateDecimal(limitUp, digits);
      this.textColor = PriceFormat.getColor(limitUp, zdj);
      this.limitUpView.setText(limitUp);
      this.limitUpView.setTextColor(this.textColor);

      String limitDown = dh.getString(index, "1173");
      limitDown = TradeHelper.truncateDecimal(limitDown, digits);
      this.textColor = PriceFormat.getColor(limitDown, zdj);
      this.limitDownView.setText(limitDown);
      this.limitDownView.setTextColor(this.textColor);

      String open = dh.getString(index, "1156");
      open = TradeHelper.truncateDecimal(open, digits);
      this.openPriceView.setText(open);
      this.openPriceView.setTextColor(PriceFormat.getColor(open, zdj));

      String high = dh.getString(index, "1167");
      high = TradeHelper.truncateDecimal(high, digits);
      this.highPriceView.setText(high);
      this.highPriceView.setTextColor(PriceFormat.getColor(high, zdj));

      String low = dh.getString(index, "1157");
      low = TradeHelper.truncateDecimal(low, digits);
      this.lowPriceView.setText(low);
      this.lowPriceView.setTextColor(PriceFormat.getColor(low, zdj));

      String dsje = dh.getString(index, "1168");
      dsje = TradeHelper.truncateDecimal(dsje, digits);
      this.volumeView.setText(dsje);
      this.volumeView.setTextColor(PriceFormat.getColor(dsje, zdj));

      String ydsl = dh.getString(index, "1158");
      ydsl = TradeHelper.truncateDecimal(ydsl, digits);
      this.amountView.setText(ydsl);
      this.amountView.setTextColor(PriceFormat.getColor(ydsl, zdj));

      String curPrice = dh.getString(index, "1169");
      curPrice = TradeHelper.truncateDecimal(curPrice, digits);
      this.turnoverView.setText(curPrice);
      this.turnoverView.setTextColor(PriceFormat.getColor(curPrice, zdj));

      String buyPrice2 = dh.getString(index, "1160");
      buyPrice2 = TradeHelper.truncateDecimal(buyPrice2, digits);
      this.sellPrice2View.setText(buyPrice2);
      this.sellPrice2View.setTextColor(PriceFormat.getColor(buyPrice2, zdj));

      String buyPrice3 = dh.getString(index, "1170");
      buyPrice3 = TradeHelper.truncateDecimal(buyPrice3, digits);
      this.sellPrice3View.setText(buyPrice3);
      this.sellPrice3View.setTextColor(PriceFormat.getColor(buyPrice3, zdj));

      String buyPrice4 = dh.getString(index, "1161");
      buyPrice4 = TradeHelper.truncateDecimal(buyPrice4, digits);
      this.sellPrice4View.setText(buyPrice4);
      this.sellPrice4View.setTextColor(PriceFormat.getColor(buyPrice4, zdj));

      String buyPrice5 = dh.getString(index, "1171");
      buyPrice5 = TradeHelper.truncateDecimal(buyPrice5, digits);
      this.sellPrice5View.setText(buyPrice5);
      this.sellPrice5View.setTextColor(PriceFormat.getColor(buyPrice5, zdj));

      // The ten volume fields are shown as sent, without truncation, and are all coloured white.
      this.bidVol1View.setText(dh.getString(index, "1151"));
      this.bidVol2View.setText(dh.getString(index, "1152"));
      this.bidVol3View.setText(dh.getString(index, "1153"));
      this.bidVol4View.setText(dh.getString(index, "1154"));
      this.bidVol5View.setText(dh.getString(index, "1155"));

      this.askVol1View.setText(dh.getString(index, "1162"));
      this.askVol2View.setText(dh.getString(index, "1163"));
      this.askVol3View.setText(dh.getString(index, "1164"));
      this.askVol4View.setText(dh.getString(index, "1165"));
      this.askVol5View.setText(dh.getString(index, "1166"));

      this.bidVol1View.setTextColor(Color.WHITE);
      this.bidVol2View.setTextColor(Color.WHITE);
      this.bidVol3View.setTextColor(Color.WHITE);
      this.bidVol4View.setTextColor(Color.WHITE);
      this.bidVol5View.setTextColor(Color.WHITE);
      this.askVol1View.setTextColor(Color.WHITE);
      this.askVol2View.setTextColor(Color.WHITE);
      this.askVol3View.setTextColor(Color.WHITE);
      this.askVol4View.setTextColor(Color.WHITE);
      this.askVol5View.setTextColor(Color.WHITE);

      // Fills the price once per screen. If actionName equals labelNames[2], the 1156 value is
      // used; if it equals labelNames[1], the 1167 value; otherwise "0.00". An empty or zero
      // choice falls back to 1181, then to 1178, then to an empty string.
      if ((!this.priceFilled) && (this.autoFillCount == 0))
      {
        String open2 = dh.getString(index, "1156");
        open2 = TradeHelper.truncateDecimal(open2, digits);
        String high2 = dh.getString(index, "1167");
        high2 = TradeHelper.truncateDecimal(high2, digits);
        String autoPrice = "0.00";
        if (this.actionName.equals(MarginLabels.labelNames[2]))
          autoPrice = open2;
        else if (this.actionName.equals(MarginLabels.labelNames[1])) {
          autoPrice = high2;
        }
        // Example: with actionName equal to labelNames[1], 1167 of "0.00" and 1181 of "12.34", the
        // price box gets "12.34".
        if ((autoPrice == null) || (autoPrice.equals("")) || (Double.parseDouble(autoPrice) == 0.0D))
        {
          if ((prevClose != null) && (!prevClose.equals("")) && (Double.parseDouble(prevClose) != 0.0D))
            autoPrice = prevClose;
          else if ((zdj != null) && (!zdj.equals("")) && (Double.parseDouble(zdj) != 0.0D))
            autoPrice = zdj;
          else
            autoPrice = "";
        }
        this.priceEdit.setText(autoPrice);
        this.autoFillCount += 1;
      }
    }
    else if ((id.equals(incrementIntString("11110"))) || (id.equals(incrementIntString("12130"))) || (id.equals(incrementIntString("12124"))))
    {
      if (!dh.isSuccess()) {
        return;
      }

      // An empty result shows "0" as the available quantity.
      if (dh.getRowCount() == 0) {
        this.availableQtyView.setText("0");
      }
      else
        switch (this.tradeMode) {
        case 101:
        case 102: {
          // Modes 101 and 102 read field 1061, shown as "0" when it is missing.
          String balanceStr = dh.getString(index, "1061");
          balanceStr = balanceStr == null ? "0" : balanceStr;
          this.availableQtyView.setText(balanceStr);
          break;
        }
        case 301:
        case 304: {
          String allowedQty = dh.getString(index, "1462");
          this.availableQtyView.setText(allowedQty);
          break;
        }
        // These modes also fill extraLabel2View, from field 1463 or, when that is missing, from
        // 1568.
        case 302:
        case 305:
        case 306: {
          String allowedQty = dh.getString(index, "1462");
          this.availableQtyView.setText(allowedQty);

          String maxShares = dh.getString(index, "1463");
          if (maxShares == null) {
            maxShares = dh.getString(index, "1568");
          }
          this.extraLabel2View.setText(maxShares);
          break;
        }
        case 303: {
          String allowedQty = dh.getString(index, "1462");
          this.availableQtyView.setText(allowedQty);
          break;
        }
        default:
          break;
        }
    }
    else if ((id.equals("11110")) || (id.equals("12130")) || (id.equals("12124")))
    {
      switch (this.tradeMode) {
      case 101:
      case 102:
        this.availableQtyView.setText("");
        break;
      case 301:
      case 304:
        this.availableQtyView.setText("");
        break;
      case 302:
      case 305:
      case 306:
        this.availableQtyView.setText("");
        this.extraLabel2View.setText("");
        break;
      case 303:
        this.availableQtyView.setText("");
        break;
      default:
        break;
      }
    }
    else if ((id.equals(incrementIntString("12134"))) || (id.equals(incrementIntString("12230"))) || (id.equals(incrementIntString("12026"))) || (id.equals(incrementIntString("12232"))) || (id.equals(incrementIntString("12150"))))
    {
      clearInputs();
      if (dh.isSuccess()) {
        String contractNo = dh.getString(index, "1042");
        String msg = "　　委托请求提交成功。合同号为：" + contractNo;

        showInfoDialog(msg);
      }
      else {
        showInfoDialog(dh.getMessage());
      }
    }
    else if (response.getAckCode() == 5) {
      if (items == null) {
        showInfoDialog("　　连接失败，请重试!");

        return;
      }
      TradeResponse dh2 = TradeResponse.parse(items[index].getData());
      if (!dh2.isSuccess()) {
        showInfoDialog(dh2.getMessage());
        return;
      }
      this.frozenFundsView.setText(dh2.getString(index, "1078") + "元");
      this.frozenFunds = DrawUtil.parseDoubleSafe(dh2.getString(index, "1078").trim());
      this.feeLoaded = true;
    }
    // Runs for every reply that got past the id check and did not return early; with ack code 4
    // and a failed parse, it shows the server message.
    checkResponse(response);
  }

  /**
   * Picks the message by pending id: 11102 and 11110 get a network-down notice, 11116 gets a
   * timeout notice asking the user to check today's orders, and -1 or any other id shows nothing.
   * The id is reset afterwards either way.
   */
  @Override
  public void onError(Exception error) {
    switch (this.pendingRequestId) {
    case 11102:
    case 11110:
      showErrorOnUi("网络中断，请设置网络连接");
      break;
    case 11116:
      showErrorOnUi("请求超时，请查询当日委托，确认是否成功提交 ");
      break;
    default:
      break;
    }

    this.pendingRequestId = -1;
  }

  /**
   * Acts on three flags. pendingQuery runs submitOrder once. The thread's queryPending runs
   * submitOrder and resets tick, started and queryPending, so the thread will not raise it again
   * until started is set once more. The refreshThread null check skips all of this after
   * releaseResources.
   */
  @Override
  public void initData()
  {
    if ((this.refreshThread != null) && (this.pendingQuery))
    {
      submitOrder();
      this.pendingQuery = false;
    }
    // Zeroing tick here is what allows a later tick == 4 to happen again.
    if ((this.refreshThread != null) && (this.refreshThread.queryPending))
    {
      submitOrder();

      this.refreshThread.tick = 0;
      this.refreshThread.started = false;
      this.refreshThread.queryPending = false;
    }
    // Resends the quote when the code box has six characters, resetting secondCounter so the next
    // resend comes ten ticks later. initPopup sends the stored stockCode, not the edit text
    // checked here. With any other length, the flag stays raised and the check repeats on each
    // call.
    if ((this.refreshThread != null) && (this.refreshThread.nameQueryPending))
    {
      String stockCode = this.stockCodeEdit.getText().toString();
      if (stockCode.length() == 6)
      {
        initPopup();
        this.refreshThread.secondCounter = 0;
        this.refreshThread.nameQueryPending = false;
      }
    }
  }

  /**
   * Setting destroyed ends the thread's loop after its current sleep, and nulling refreshThread
   * makes initData skip every flag. System.gc only asks the runtime to collect.
   */
  @Override
  public void releaseResources()
  {
    this.destroyed = true;
    this.refreshThread = null;
    System.gc();
  }

  /**
   * Codes 0, 1 and 3 show their own centred messages, and any other code shows the "submitting"
   * message.
   */
  public void showToastByCode(int resultCode) {
    if (resultCode == 0) {
      Toast t0 = Toast.makeText(this, "　　股票代码、价格、数量都必须填写。", Toast.LENGTH_SHORT);
      t0.setGravity(Gravity.CENTER, 0, 0);
      t0.show();
    } else if (resultCode == 1) {
      Toast t1 = Toast.makeText(this, "　　股票代码须为完整 6 位。", Toast.LENGTH_SHORT);
      t1.setGravity(Gravity.CENTER, 0, 0);
      t1.show();
    } else if (resultCode == 3) {
      Toast t3 = Toast.makeText(this, "　　正在获取数据中，请稍候……", Toast.LENGTH_SHORT);
      t3.setGravity(Gravity.CENTER, 0, 0);
      t3.show();
    } else {
      Toast t2 = Toast.makeText(this, "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
      t2.setGravity(Gravity.CENTER, 0, 0);
      t2.show();
    }
  }

  /**
   * The search key opens SearchStockScreen and still falls through to the default handling.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
      launchScreen(SearchStockScreen.class);
    }
    // While an order is pending, back shows a retry dialog and returns false without calling
    // super, so the screen stays open.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.pendingRequestId == 11116))
    {
      showRetryDialog("委托请求已发送，请查询当日委托，确认是否成功提交", true);
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  // Ticks every 500 ms and raises the flags that initData() polls for refreshes.
  class RefreshThread extends Thread
  {
    /**
     * Counts 500 ms steps since it was last reset to 0.
     */
    public int tick = 0;
    /**
     * Arms queryPending, which is raised only while tick equals 4 exactly, about two seconds after
     * tick was zeroed; once tick has passed 4, only a reset brings it back.
     */
    public boolean started = false;
    /**
     * Raised by the thread and cleared by initData after it runs submitOrder.
     */
    public boolean queryPending = false;
    /**
     * Raises nameQueryPending when it equals 10, ten steps (five seconds) after it was zeroed;
     * initData zeroes it only when it actually sends the quote.
     */
    public int secondCounter = 0;
    public boolean nameQueryPending = false;

    RefreshThread() {
    }

    @Override
    public void run() {
      // destroyed is checked once per pass, so the loop ends within one sleep after
      // releaseResources.
      while (!MarEntrust.this.destroyed) {
        if ((this.started) && (this.tick == 4)) {
          this.queryPending = true;
        }

        if (this.secondCounter == 10) {
          this.nameQueryPending = true;
        }
        // An interrupted sleep is logged, and the loop carries on with the next pass.
        try
        {
          sleep(500L);
        } catch (InterruptedException e) {
          Log.e("EntrustNew", e.toString());
        }

        // Both counters advance every pass and are reset only from initData.
        this.tick += 1;
        this.secondCounter += 1;
      }
    }
  }
}
