/*
 * Shows the accounts held in TradeSession.accountRows as a list, and removes one by index through
 * showTip. RemoveAccountItemClickListener gets this screen and selectedIndex; after a removal the
 * shorter array is saved as record 39 and the list is rebuilt from it.
 */
package com.android.dazhihui.trade.fund;

import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.trade.TradeSession;
import com.android.dazhihui.widget.CustomTitle;
import com.talvirex.lx.mobile.page.R;

/**
 * Lists the saved login accounts (record 39); a tapped one is removed after confirmation.
 */
public class RemoveAccount extends WindowsManager {
    int selectedIndex;
    private ListView listView;

    @Override
    public void setupViews() {
        this.pageId = 3007;
        setContentView(R.layout.remove_account);
        ((CustomTitle) findViewById(R.id.custom_title)).setTitle("删除帐号");
        this.listView = (ListView) findViewById(R.id.listview);
        this.listView.setOnItemClickListener(new RemoveAccountItemClickListener(this));
        showAccounts();
    }

    private void showAccounts() {
        // No stored rows gives an empty list.
        int count = TradeSession.accountRows == null ? 0 : TradeSession.accountRows.length;
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            // Each entry joins columns 5 and 2 of an account row with "--".
            names[i] = TradeSession.accountRows[i][5] + "--" + TradeSession.accountRows[i][2];
        }
        this.listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, names));
    }

    // Removes the account at the index, saves record 39 and shows the shorter list.
    public void showTip(int index) {
        if (TradeSession.accountRows == null || index < 0 || index >= TradeSession.accountRows.length) {
            return;
        }
        // Copies every row except the removed one, keeping their order.
        String[][] rest = new String[TradeSession.accountRows.length - 1][];
        for (int i = 0, j = 0; i < TradeSession.accountRows.length; i++) {
            if (i != index) {
                rest[j++] = TradeSession.accountRows[i];
            }
        }
        TradeSession session = new TradeSession(this);
        // The static rows are replaced before save, so record 39 is written from the shorter
        // array.
        TradeSession.accountRows = rest;
        session.save(39);
        session.close();
        showAccounts();
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Response response) {
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void handleMenuItem(int id) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void releaseResources() {
    }
}
