/*
 * Shows a list screen with two fixed collateral-transfer entries. setupViews binds menuItems to
 * the ListView through StringListAdapter and passes taps to MarColMenuItemClickListener. The
 * screen sends no requests, and its other callbacks do nothing.
 */
package com.android.dazhihui.trade.fund;

import android.view.Menu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.StringListAdapter;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;

public class MarColMenu extends WindowsManager {
    /**
     * Array order sets the list positions, 0 and 1, that the item click listener receives.
     */
    private String[] menuItems = new String[]{"担保品划转", "担保品划转撤单"};
    private ListView listView;
    /**
     * Created with this screen when the object is built, before setupViews attaches it.
     */
    private AdapterView.OnItemClickListener itemClickListener = new MarColMenuItemClickListener(this);
    private StringListAdapter adapter;

    @Override
    public void handleMenuItem(int id) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onResponse(Response response) {
    }

    @Override
    public void onError(Exception error) {
    }

    /**
     * Loads the menuList layout that MarColTrade, MarComQuiry and MarContrQue share.
     */
    @Override
    public void setupViews() {
        setContentView(ResourceIds.LayoutIds.menuList);
        // This lookup must follow setContentView, or the list view would not yet exist.
        listView = ((ListView)findViewById(ResourceIds.StringIds.listView));
        adapter = new StringListAdapter(this, menuItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void initData() {
    }

    @Override
    public void releaseResources() {
    }
}
