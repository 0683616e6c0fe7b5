/*
 * Shows a query panel for this screen: a code field, a six-entry type spinner and a query button,
 * inflated from its own layout and placed in a frame. setupViews reads the "scode" extra,
 * pre-fills the code field with it, and attaches ThreeMarketLookClickListener to the button and
 * ThreeMarketLookSelectListener to the spinner. No request is sent from this file, and its
 * response, error and menu callbacks do nothing. Pressing Back reopens ThreeMarketTable and closes
 * this screen.
 */
package com.android.dazhihui.trade.fund;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;

public class ThreeMarketLook extends WindowsManager {
    private Button queryButton;
    EditText codeEdit;
    private FrameLayout container;
    private Spinner typeSpinner;
    private View panelView;
    /**
     * Holds six codes, the same count as the spinner's six labels in setupViews, kept in the same
     * order.
     */
    String[] typeCodes = new String[]{"64", "65", "66", "67", "68", "69"};
    private String stockCode;
    int keyCode;
    protected boolean firstLoad = true;
    protected int rowCount = 0;
    protected int currentPage = 0;
    protected int totalLength = 0;
    public String[][] tableData = null;
    public int[][] tableColors = null;
    /**
     * Sets the spinner's starting position in setupViews; the default 0 selects the first label.
     */
    int selectedIndex = 0;

    @Override
    public void handleMenuItem(int i) {
    }

    @Override
    public void onError(Exception exception) {
    }

    @Override
    public void onResponse(Response response) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.keyCode = keyCode;
        switch (this.keyCode) {
            // On Back the table screen is launched first, then this one finishes, so Back never leaves the user with no screen.
            case KeyEvent.KEYCODE_BACK:
                launchScreen(ThreeMarketTable.class);
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void setupViews() {
        // Expects the launching intent to carry extras; ThreeMarketTable.handleMenuItem supplies
        // "scode" when it opens this screen.
        this.stockCode = getIntent().getExtras().getString("scode");
        this.pageId = 3151;
        setContentView(ResourceIds.LayoutIds.three_market_look);
        this.container = (FrameLayout) findViewById(ResourceIds.StringIds.frame_content);
        // The panel is inflated without a parent so its child views can be looked up and wired
        // before it is added to the container on the last line of this method.
        this.panelView = getLayoutInflater().inflate(ResourceIds.LayoutIds.three_market_query, null);
        this.codeEdit = (EditText) this.panelView.findViewById(ResourceIds.StringIds.query_code_edit);
        this.codeEdit.setText(this.stockCode);
        this.queryButton = (Button) this.panelView.findViewById(ResourceIds.StringIds.query_button);
        this.queryButton.setOnClickListener(new ThreeMarketLookClickListener(this));
        ArrayAdapter<String> assetslist = new ArrayAdapter(this, 17367048, new String[]{"意向买入", "意向卖出", "定价买入", "定价卖出", "成交确认买入", "成交确认卖出"});
        assetslist.setDropDownViewResource(17367049);
        this.typeSpinner = (Spinner) this.panelView.findViewById(ResourceIds.StringIds.query_type_spinner);
        this.typeSpinner.setVisibility(1);
        this.typeSpinner.setAdapter(assetslist);
        this.typeSpinner.setSelection(this.selectedIndex);
        // Turning off focus on the spinner keeps it out of key focus, so key navigation skips it.
        this.typeSpinner.setFocusable(false);
        this.typeSpinner.setOnItemSelectedListener(new ThreeMarketLookSelectListener(this));
        this.container.addView(this.panelView);
    }

    @Override
    public void initData() {
    }

    @Override
    public void releaseResources() {
    }
}
