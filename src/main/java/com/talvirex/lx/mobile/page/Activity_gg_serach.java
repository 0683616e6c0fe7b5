/*
 * Presents a stock search screen with its own numeric and letter keypads in place of the system
 * keyboard. onCreate inflates the layout, binds the result list to a StockListAdapter and wires
 * the click and touch listeners, then initKeyboard connects every key to one shared listener. The
 * query text lives in the search field's Editable, which is kept in searchText. requestSearch
 * sends a SearchCallback whose createBundle turns that text into a request body through
 * buildSearchUrl. When the reply arrives, handleResult rebuilds both the results list and the
 * adapter from the first returned table, one StockItem per row.
 */
package com.talvirex.lx.mobile.page;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;

import java.util.ArrayList;
import java.util.List;

import com.stock.search.StockItem;
import com.stock.search.StockListAdapter;
import com.talvirex.lx.request.RequestTask;
import com.talvirex.numeric.RecordTable;
import com.talvirex.system.SystemHelper;

public class Activity_gg_serach extends Activity_Base {
  /**
   * The field the keypads write into; initKeyboard points it at searchEdit, so both names refer to
   * the same view.
   */
  public EditText targetEdit;
  private ListView listView;
  private StockListAdapter adapter;
  public TableLayout numKeyboard;
  public TableLayout letterKeyboard;
  /**
   * Read by switchKeyboard: true shows numKeyboard and false shows letterKeyboard. It starts true,
   * so the digit pad is the default.
   */
  public boolean numericMode = true;
 
  public EditText searchEdit;
  public ImageView deleteImage;
  public View rootView;

  /**
   * The text buffer of the search field, captured in initKeyboard. buildSearchUrl reads its
   * contents at call time, so it must be set before any search is sent.
   */
  public Editable searchText;
  ProgressBar progressBar;
  Handler handler2;
  /**
   * Holds the most recently built result row. handleResult replaces it with a fresh object for
   * each row, so after a search it refers to the last row added.
   */
  StockItem stockItem;
  /**
   * Raw list filled alongside the adapter in handleResult. Both are cleared together, so they hold
   * the same rows in the same order.
   */
  List results = new ArrayList();
  
  public Activity_gg_serach()
  {
    // The handler is created in the constructor, before onCreate, so it exists before any view or
    // listener is wired up.
    handler2 = new SearchHandler(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Inflated without a parent and added with match-parent params (-1, -1), so the search layout
    // covers the whole window on top of whatever the base activity set up.
    this.rootView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.a_eno_lx_symbol_search_layout, null);
    WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams(-1, -1);
    addContentView(this.rootView, layoutParam);
    this.stockItem = new StockItem();
    // The adapter must be bound to the list before handleResult runs, because handleResult writes
    // rows straight into it.
    this.adapter = new StockListAdapter(this.context);
    this.listView = ((ListView)this.rootView.findViewById(R.id.simple_list_view));
    this.listView.setAdapter(this.adapter);
    this.progressBar = ((ProgressBar)this.rootView.findViewById(R.id.progressBar01));
    this.listView.setOnItemClickListener(new SearchItemClickListener(this));
    // Clicks on the root view itself, outside its child controls, go to SearchCloseClickListener.
    this.rootView.setOnClickListener(new SearchCloseClickListener(this));
    // Must run after rootView is inflated, because it looks its views up there.
    isAppLockedInBackground();
    initKeyboard();
  }

  public void isAppLockedInBackground()
  {
    // Wires the clear icon. searchEdit is looked up here and again in initKeyboard, and both
    // lookups find the same view.
    this.deleteImage = ((ImageView)this.rootView.findViewById(R.id.delete_img));
    this.searchEdit = ((EditText)this.rootView.findViewById(R.id.edit_search_symbol));
    this.deleteImage.setOnClickListener(new ClearTextClickListener(this));
  }

  public void initKeyboard()
  {
    this.searchEdit = ((EditText)this.rootView.findViewById(R.id.edit_search_symbol));
    // Input type 0 (TYPE_NULL) makes the field a plain key-event target, so its text is driven by
    // the keypads in this layout rather than by normal soft-keyboard typing.
    this.searchEdit.setInputType(0);
    this.searchText = this.searchEdit.getText();
    this.numKeyboard = ((TableLayout)this.rootView.findViewById(R.id.numKeyboard));
    this.letterKeyboard = ((TableLayout)this.rootView.findViewById(R.id.enKeyboard));
    // Only the digit pad gets a touch listener; the letter pad has none.
    this.numKeyboard.setOnTouchListener(new ConsumeTouchListener(this));
    // searchText is read again on the next lines, but it is the same Editable either way, because
    // targetEdit is searchEdit.
    this.searchEdit.addTextChangedListener(new SearchTextWatcher(this));
    this.targetEdit = this.searchEdit;
    this.searchText = this.targetEdit.getText();
    this.searchEdit.setOnTouchListener(new SearchTouchListener(this));
    Button btn600 = (Button)this.rootView.findViewById(R.id.btn600);
    Button btn1 = (Button)this.rootView.findViewById(R.id.btn1);
    Button btn2 = (Button)this.rootView.findViewById(R.id.btn2);
    Button btn3 = (Button)this.rootView.findViewById(R.id.btn3);
    Button btn601 = (Button)this.rootView.findViewById(R.id.btn601);
    Button btn4 = (Button)this.rootView.findViewById(R.id.btn4);
    Button btn5 = (Button)this.rootView.findViewById(R.id.btn5);
    Button btn6 = (Button)this.rootView.findViewById(R.id.btn6);
    Button btn200 = (Button)this.rootView.findViewById(R.id.btn200);
    Button btn7 = (Button)this.rootView.findViewById(R.id.btn7);
    Button btn8 = (Button)this.rootView.findViewById(R.id.btn8);
    Button btn9 = (Button)this.rootView.findViewById(R.id.btn9);
    Button btn201 = (Button)this.rootView.findViewById(R.id.btn201);
    Button btn000 = (Button)this.rootView.findViewById(R.id.btn000);
    Button btn0 = (Button)this.rootView.findViewById(R.id.btn0);
    LinearLayout btnDelLinea = (LinearLayout)this.rootView.findViewById(R.id.btnDelLinea);
    Button btnDel = (Button)this.rootView.findViewById(R.id.btnDel);
    Button btn300 = (Button)this.rootView.findViewById(R.id.btn300);
    Button btnABC = (Button)this.rootView.findViewById(R.id.btnABC);
    Button btnConfirm = (Button)this.rootView.findViewById(R.id.btnConfirm);
    Button btnQ = (Button)this.rootView.findViewById(R.id.btnQ);
    Button btnW = (Button)this.rootView.findViewById(R.id.btnW);
    Button btnE = (Button)this.rootView.findViewById(R.id.btnE);
    Button btnR = (Button)this.rootView.findViewById(R.id.btnR);
    Button btnT = (Button)this.rootView.findViewById(R.id.btnT);
    Button btnY = (Button)this.rootView.findViewById(R.id.btnY);
    Button btnU = (Button)this.rootView.findViewById(R.id.btnU);
    Button btnI = (Button)this.rootView.findViewById(R.id.btnI);
    Button btnO = (Button)this.rootView.findViewById(R.id.btnO);
    Button btnP = (Button)this.rootView.findViewById(R.id.btnP);
    Button btnA = (Button)this.rootView.findViewById(R.id.btnA);
    Button btnS = (Button)this.rootView.findViewById(R.id.btnS);
    Button btnD = (Button)this.rootView.findViewById(R.id.btnD);
    Button btnF = (Button)this.rootView.findViewById(R.id.btnF);
    Button btnG = (Button)this.rootView.findViewById(R.id.btnG);
    Button btnH = (Button)this.rootView.findViewById(R.id.btnH);
    Button btnJ = (Button)this.rootView.findViewById(R.id.btnJ);
    Button btnK = (Button)this.rootView.findViewById(R.id.btnK);
    Button btnL = (Button)this.rootView.findViewById(R.id.btnL);
    LinearLayout btnDelLineaEn = (LinearLayout)this.rootView.findViewById(R.id.btnDelLineaEn);
    Button btnDelEn = (Button)this.rootView.findViewById(R.id.btnDelEn);
    Button btn123 = (Button)this.rootView.findViewById(R.id.btn123);
    Button btnZ = (Button)this.rootView.findViewById(R.id.btnZ);
    Button btnX = (Button)this.rootView.findViewById(R.id.btnX);
    Button btnC = (Button)this.rootView.findViewById(R.id.btnC);
    Button btnV = (Button)this.rootView.findViewById(R.id.btnV);
    Button btnB = (Button)this.rootView.findViewById(R.id.btnB);
    Button btnN = (Button)this.rootView.findViewById(R.id.btnN);
    Button btnM = (Button)this.rootView.findViewById(R.id.btnM);
    Button btnConfirmEn = (Button)this.rootView.findViewById(R.id.btnConfirmEn);
    // One listener instance serves every key, including both delete rows, both confirm buttons and
    // the ABC/123 toggles. It receives the clicked view, which it uses to tell the keys apart.
    SearchKeypadClickListener keypadClickListener = new SearchKeypadClickListener(this);
    
    btn600.setOnClickListener(keypadClickListener);
    btn1.setOnClickListener(keypadClickListener);
    btn2.setOnClickListener(keypadClickListener);
    btn3.setOnClickListener(keypadClickListener);
    btn601.setOnClickListener(keypadClickListener);
    btn4.setOnClickListener(keypadClickListener);
    btn5.setOnClickListener(keypadClickListener);
    btn6.setOnClickListener(keypadClickListener);
    btn200.setOnClickListener(keypadClickListener);
    btn7.setOnClickListener(keypadClickListener);
    btn8.setOnClickListener(keypadClickListener);
    btn9.setOnClickListener(keypadClickListener);
    btn201.setOnClickListener(keypadClickListener);
    btn000.setOnClickListener(keypadClickListener);
    btn0.setOnClickListener(keypadClickListener);
    btnDelLinea.setOnClickListener(keypadClickListener);
    btnDel.setOnClickListener(keypadClickListener);
    btn300.setOnClickListener(keypadClickListener);
    btnABC.setOnClickListener(keypadClickListener);
    btnConfirm.setOnClickListener(keypadClickListener);
    btnQ.setOnClickListener(keypadClickListener);
    btnW.setOnClickListener(keypadClickListener);
    btnE.setOnClickListener(keypadClickListener);
    btnR.setOnClickListener(keypadClickListener);
    btnT.setOnClickListener(keypadClickListener);
    btnY.setOnClickListener(keypadClickListener);
    btnU.setOnClickListener(keypadClickListener);
    btnI.setOnClickListener(keypadClickListener);
    btnO.setOnClickListener(keypadClickListener);
    btnP.setOnClickListener(keypadClickListener);
    btnA.setOnClickListener(keypadClickListener);
    btnS.setOnClickListener(keypadClickListener);
    btnD.setOnClickListener(keypadClickListener);
    btnF.setOnClickListener(keypadClickListener);
    btnG.setOnClickListener(keypadClickListener);
    btnH.setOnClickListener(keypadClickListener);
    btnJ.setOnClickListener(keypadClickListener);
    btnK.setOnClickListener(keypadClickListener);
    btnL.setOnClickListener(keypadClickListener);
    btnDelLineaEn.setOnClickListener(keypadClickListener);
    btnDelEn.setOnClickListener(keypadClickListener);
    btn123.setOnClickListener(keypadClickListener);
    btnZ.setOnClickListener(keypadClickListener);
    btnX.setOnClickListener(keypadClickListener);
    btnC.setOnClickListener(keypadClickListener);
    btnV.setOnClickListener(keypadClickListener);
    btnB.setOnClickListener(keypadClickListener);
    btnN.setOnClickListener(keypadClickListener);
    btnM.setOnClickListener(keypadClickListener);
    btnConfirmEn.setOnClickListener(keypadClickListener);
  }
  /**
   * numericMode must already hold the wanted mode when this is called. INVISIBLE keeps each pad's
   * layout space, so the screen does not reflow when the pads switch.
   */
  public void switchKeyboard() {
    if (this.numericMode) {
      this.letterKeyboard.setVisibility(View.INVISIBLE);
      this.numKeyboard.setVisibility(View.VISIBLE);
    } else {
      this.numKeyboard.setVisibility(View.INVISIBLE);
      this.letterKeyboard.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Both pads stay in the layout with their space reserved; only their drawing is hidden.
   */
  public void hideKeyboards() {
    this.numKeyboard.setVisibility(View.INVISIBLE);
    this.letterKeyboard.setVisibility(View.INVISIBLE);
  }

  void requestSearch(ProgressBar progressBar)
  {
	  // The body is not built here. The manager gets a SearchCallback with code 0, and its
	  // createBundle reads searchText when it runs, so the text at that moment is what gets
	  // searched.
	  this.system.getRequestManager().send(new SearchCallback(0), this.context);
  }
  /**
   * Builds a form-style request body. Type is 1 when SystemHelper.isNumeric accepts the pattern
   * and 2 otherwise. Offset and count are fixed, so at most the first 10 matches are requested.
   * For example, if isNumeric accepts "600", the body is
   * tc_mfuncno=191&tc_sfuncno=6&type=1&pattern=600&offset=0&count=10.
   */
  private String buildSearchUrl()
  {
	String pattern = Activity_gg_serach.this.searchText.toString();
	int type = 1;
    if (!SystemHelper.isNumeric(pattern)) type = 2;
    String body = new StringBuffer().append("tc_mfuncno=191&tc_sfuncno=6").append("&type=" + type).append("&pattern=" + pattern).append("&offset=0&count=10").toString();
    return body;
  }
  
  /**
   * Request task for one search: createBundle supplies the body under "url", and handleResult
   * turns the reply into list rows.
   */
  public class SearchCallback extends RequestTask
  {
    public SearchCallback(int code)
    {
      super(code);
    }

    @Override
    public Bundle createBundle()
    {
      Bundle e = new Bundle();
      String bodystr = Activity_gg_serach.this.buildSearchUrl();
      e.putString("url", bodystr);
      e.putBoolean("isShowProgressBar", false);
      return e;
    }

    @Override
    public boolean handleResult(RecordTable[] itables, Bundle bundle)
    {
      // A null array or an error flag on the first table leaves the current list untouched; only a
      // successful reply clears it.
      if ((itables != null) && (!itables[0].isError())) {
        // The raw list and the adapter are both emptied first, so a new search replaces the old
        // results instead of appending to them.
        Activity_gg_serach.this.results.clear();
        Activity_gg_serach.this.adapter.clear();
        Activity_gg_serach.this.adapter.notifyDataSetChanged();
        // Rows are read from the first position until isAfterLast. An empty table adds nothing and
        // leaves the list empty.
        itables[0].moveFirst();

        while (!itables[0].isAfterLast())
        {
          // A new StockItem per row keeps each list entry distinct; reusing one object would make
          // every row show the last row's values.
          Activity_gg_serach.this.stockItem = new StockItem();
          String code = itables[0].getText("code");
          String name = itables[0].getText("name");
          Activity_gg_serach.this.stockItem.setCode(code);
          Activity_gg_serach.this.stockItem.setName(name);
          int exch = itables[0].getInt("exchid");
          // An exchid of 1 gets the 深圳 label. Every other value, including 0 or an unknown id,
          // falls back to 上海.
          if (1 == exch)
        	  Activity_gg_serach.this.stockItem.setPlace("深圳");
          else Activity_gg_serach.this.stockItem.setPlace("上海");
          // The remark joins code and exchange id with a dot: code 000001 with exchid 1 gives
          // "000001.1".
          Activity_gg_serach.this.stockItem.setRemark(new StringBuilder(String.valueOf(code)).append(".").append(exch).toString());
          Activity_gg_serach.this.results.add(Activity_gg_serach.this.stockItem);
          // Advancing the cursor before adapter.add does no harm, because the row's values were
          // already copied into stockItem.
          itables[0].moveNext();
          Activity_gg_serach.this.adapter.add(Activity_gg_serach.this.stockItem);
        }
        // One final notify refreshes the list after all the rows are added.
        Activity_gg_serach.this.adapter.notifyDataSetChanged();
      }
      // Returns false on every path, whether the reply succeeded or not.
      return false;
    }

    @Override
    public boolean handleError(String message)
    {
      // The error text is ignored, and the current list is left as it was.
      return false;
    }

    @Override
    public void onDismiss()
    {
    }
  }
}
