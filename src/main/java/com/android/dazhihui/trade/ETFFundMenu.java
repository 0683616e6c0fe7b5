/*
 * Shows a two-item list for ETF subscription and redemption. Tapping a row reads the row's text,
 * and openEntrust opens ETFFundEntrust in mode 0 or 1 to match.
 */
package com.android.dazhihui.trade;

import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.StringListAdapter;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.fund.ETFFundEntrust;
import com.android.dazhihui.widget.CustomTitle;

public class ETFFundMenu extends WindowsManager
{
  /**
   * These strings must match openEntrust's comparisons exactly, including the trailing space on
   * the first item.
   */
  private String[] menuItems = { "ETF申购 ", "ETF赎回" };
  private CustomTitle titleBar;

  @Override
  public void buildMenu(Menu menu)
  {
  }

  @Override
  public void handleMenuItem(int paramInt)
  {
  }

  @Override
  public void onError(Exception e)
  {
  }

  @Override
  public void initData()
  {
  }

  @Override
  public void releaseResources()
  {
  }

  @Override
  public void onResponse(Response response)
  {
  }

  private void openEntrust(String paramString)
  {
    // Routing goes by the displayed text, not by position. Text matching neither item opens
    // nothing.
    if (paramString.equals("ETF申购 "))
      ETFFundEntrust.launch(this, 0, paramString);
    else if (paramString.equals("ETF赎回"))
      ETFFundEntrust.launch(this, 1, paramString);
  }

  @Override
  public void setupViews()
  {
    setContentView(ResourceIds.LayoutIds.menu_list);
    this.titleBar = ((CustomTitle)findViewById(ResourceIds.StringIds.custom_title));
    this.titleBar.setTitle("ETF申赎 ");
    ListView listView = (ListView)findViewById(ResourceIds.StringIds.list_view);
    listView.setAdapter(new StringListAdapter(this, this.menuItems));
    listView.setOnItemClickListener(new ETFFundItemClickListener());
  }

  private class ETFFundItemClickListener
    implements AdapterView.OnItemClickListener
  {
    private ETFFundItemClickListener()
    {
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
      // Reads the text from the tapped row's item_text view, so the adapter's row layout must
      // contain that view.
      String str = ((TextView)view.findViewById(ResourceIds.StringIds.item_text)).getText().toString();
      ETFFundMenu.this.openEntrust(str);
    }
  }
}
