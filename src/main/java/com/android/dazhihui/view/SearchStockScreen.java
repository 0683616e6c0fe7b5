/*
 * Keeps the search results in three parallel arrays, stockCodes, stockNames and addedFlags, which
 * the nested adapter reads directly. initData acts as the debounce: it sends the request once
 * searchPending is set and lastSearchTime is at least SEARCH_DELAY ms old. onResponse parses the
 * reply into fresh arrays, and showResults swaps them in and refreshes the list. Choosing a row
 * stores the results and the index in GlobalState, opens MinuteScreen and closes this screen.
 */
package com.android.dazhihui.view;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.SoftInput;
import com.talvirex.lx.mobile.page.R;

/**
 * Stock search (the search key of every screen opens it). Typing part of a code, a name or its
 * initials asks the quote server with request 2943 once the text has rested for half a second:
 * string text, short start, short count. The 2943 reply is ushort count, then count times
 * (string code, string name). Picking a row opens the minute chart of that stock; the row's add
 * button puts it on the watchlist.
 */
public class SearchStockScreen extends WindowsManager {
    static final int SEARCH_DELAY = 500;
    /**
     * The page size of each request; the start is always 0, so only the first 20 matches are asked
     * for.
     */
    static final int SEARCH_COUNT = 20;
    final String logTag = "SearchStockScreen";
    SoftInput searchEdit;
    /**
     * The latest text from the input, kept untrimmed until requestSearch builds the request.
     */
    CharSequence searchText = "";
    boolean searchPending;
    long lastSearchTime;
    String[] stockCodes;
    String[] stockNames;
    /**
     * addedFlags[i] is true when stockCodes[i] is already on the watchlist. The three arrays are
     * replaced together in showResults and share one length, or are all null.
     */
    boolean[] addedFlags;
    private TextView messageView;
    private SearchStockAdapter adapter;

    @Override
    public void setupViews() {
        pageId = 2001;
        setContentView(R.layout.search_stock_screen);
        setFatherLayout(findViewById(R.id.searchstock_rl));
        searchEdit = (SoftInput) findViewById(R.id.softInput);
        searchEdit.setActivity(this);
        // A text change only marks the search as pending; the request itself waits for initData.
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        findViewById(R.id.searchstock_cancel).setOnClickListener(new SearchStockClearListener(this));
        messageView = (TextView) findViewById(R.id.searchstock_tx);
        ListView listView = (ListView) findViewById(R.id.searchstock_listview);
        adapter = new SearchStockAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SearchStockItemClickListener(this));
    }

    /**
     * Called on every tick: the search goes out once the text has not changed for SEARCH_DELAY.
     */
    @Override
    public void initData() {
        if (searchPending && System.currentTimeMillis() - lastSearchTime >= SEARCH_DELAY) {
            // Cleared before sending, so the same text is not requested again on the next tick.
            searchPending = false;
            requestSearch();
        }
    }

    private void requestSearch() {
        String text = searchText == null ? "" : searchText.toString().trim();
        // Blank or all-space text sends nothing; it empties the list and shows the prompt instead.
        if (text.length() == 0) {
            showResults(null, null);
            messageView.setText("请输入股票代码");
            return;
        }
        PacketWriter writer = new PacketWriter(2943);
        // Sent upper-cased, so "pa" goes out as "PA".
        writer.writeString(text.toUpperCase());
        writer.writeShort(0);
        writer.writeShort(SEARCH_COUNT);
        sendRequestWithDialog(new RequestPacket(writer, pageId), false);
        writer.close();
    }

    @Override
    public void onResponse(Response response) {
        byte[] data = response.getBytes(2943);
        // When no 2943 data comes back, the current results and message stay as they were.
        if (data == null) {
            return;
        }
        PacketReader reader = new PacketReader(data);
        // Read as unsigned, so count runs from 0 to 65535; both arrays are sized from it before
        // the pairs are read.
        int count = reader.readUnsignedShort();
        String[] codes = new String[count];
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            codes[i] = reader.readString();
            names[i] = reader.readString();
        }
        showResults(codes, names);
        // An empty reply gives an empty list plus the no-match message; any match clears the
        // message.
        messageView.setText(count == 0 ? "无此股票" : "");
    }

    private void showResults(String[] codes, String[] names) {
        stockCodes = codes;
        stockNames = names;
        // Null codes clear all three arrays, which makes getCount return 0.
        addedFlags = codes == null ? null : new boolean[codes.length];
        for (int i = 0; codes != null && i < codes.length; i++) {
            // Each flag is looked up once, when the results arrive.
            addedFlags[i] = Functions.containsFreeStock(codes[i]);
        }
        adapter.notifyDataSetChanged();
    }

    public void selectResult(int position) {
        // Ignores positions outside the current results, such as a click after the list was
        // cleared.
        if (stockCodes == null || position < 0 || position >= stockCodes.length) {
            return;
        }
        GlobalState.pendingStockCode = stockCodes[position];
        GlobalState.pendingStockName = stockNames[position];
        // The chart gets its own copy of the whole result list plus the chosen index, so a later
        // search does not change what it steps through.
        GlobalState.stockCodes = stockCodes.clone();
        GlobalState.stockIndex = position;
        launchScreen(MinuteScreen.class);
        finish();
    }

    @Override
    public void onError(Exception exception) {
    }

    @Override
    public void handleMenuItem(int n) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void releaseResources() {
        // searchEdit is still null if setupViews never ran.
        if (searchEdit != null) {
            searchEdit.hidePanel();
        }
    }

    /**
     * One row per result: code, name and an add button while the stock is not on the watchlist.
     */
    static class SearchStockAdapter extends BaseAdapter {
        final SearchStockScreen screen;

        SearchStockAdapter(SearchStockScreen screen) {
            this.screen = screen;
        }

        @Override
        public int getCount() {
            // With no results yet, or after a blank search, the list is empty.
            return screen.stockCodes == null ? 0 : screen.stockCodes.length;
        }

        @Override
        public Object getItem(int position) {
            return screen.stockCodes[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the texts, the add button's visibility and a fresh listener
            // for this position are set again on every call; nothing carries over from an earlier
            // row.
            View row = convertView != null ? convertView
                    : screen.getLayoutInflater().inflate(R.layout.search_stock_item, parent, false);
            ((TextView) row.findViewById(R.id.s_code)).setText(screen.stockCodes[position]);
            ((TextView) row.findViewById(R.id.s_name)).setText(screen.stockNames[position]);
            View add = row.findViewById(R.id.searchstock_add);
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not the button
            // shows.
            add.setVisibility(screen.addedFlags[position] ? View.INVISIBLE : View.VISIBLE);
            add.setOnClickListener(new StockMineAddClickListener(this, position));
            return row;
        }
    }
}
