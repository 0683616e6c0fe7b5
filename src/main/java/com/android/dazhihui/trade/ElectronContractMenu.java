/*
 * Shows a four-item menu of electronic contract actions. openContractMenu starts this screen with
 * a title under "mark_name", which setupViews reads. A tap passes the row's text to
 * openContractItem. openContractItem is static and takes the launching screen as a parameter, so
 * it can route from any WindowsManager. Each item opens a query screen with its own request code
 * or codes.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.StringListAdapter;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.fund.CashBaoQuirys;
import com.android.dazhihui.trade.fund.ElectronContractQuirys;
import com.android.dazhihui.trade.fund.TradeUtils;
import com.android.dazhihui.widget.CustomTitle;

public class ElectronContractMenu extends WindowsManager
{
  private String title;
  /**
   * Each string must match a comparison in openContractItem exactly, or tapping it does nothing.
   */
  private String[] menuItems = { "电子合同签署", "电子合同状态查询", "电子合同流水查询", "电子合同解约" };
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
  public void onResponse(Response response)
  {
  }

  /**
   * Routes by the item's text. The first item opens CashBaoQuirys with a bundle, and the other
   * three open ElectronContractQuirys through TradeUtils. Unknown text returns without opening
   * anything.
   */
  public static void openContractItem(WindowsManager windowsManager, String paramString)
  {
    if (paramString.equals("电子合同签署"))
    {
      // The signing screen gets flag SHOW_NO1, request code 12382 under id_Mark, and the item text
      // under name_Mark.
      Bundle bundle3 = new Bundle();
      bundle3.putBoolean("SHOW_NO1", true);
      bundle3.putInt("id_Mark", 12382);
      bundle3.putString("name_Mark", paramString);
      windowsManager.launchScreenWithBundle(CashBaoQuirys.class, bundle3);
      return;
    }
    if (paramString.equals("电子合同状态查询"))
    {
      // The two query items open the same screen and differ only in request code, 12436 versus
      // 12438.
      TradeUtils.openWindowWithName(windowsManager, ElectronContractQuirys.class, 12436, paramString);
      return;
    }
    if (paramString.equals("电子合同流水查询"))
    {
      TradeUtils.openWindowWithName(windowsManager, ElectronContractQuirys.class, 12438, paramString);
      return;
    }
    if (paramString.equals("电子合同解约"))
    {
      // Termination is the one item passing two codes, 12440 and 12442, through
      // openWindowWithTrade.
      TradeUtils.openWindowWithTrade(windowsManager, ElectronContractQuirys.class, 12440, 12442, paramString);
      return;
    }
  }

  @Override
  public void initData()
  {
  }

  @Override
  public void releaseResources()
  {
  }

  /**
   * The title is passed under "mark_name", the key setupViews reads back.
   */
  public static void openContractMenu(WindowsManager windowsManager, String paramString)
  {
    Bundle bundle = new Bundle();
    bundle.putString("mark_name", paramString);
    windowsManager.launchScreenWithBundle(ElectronContractMenu.class, bundle);
  }

  @Override
  public void onError(Exception e)
  {
  }

  @Override
  public void setupViews()
  {
    Bundle bundle = getIntent().getExtras();
    // The default title is used only when there are no extras at all. Extras without "mark_name"
    // give a null title.
    if (bundle != null)
      this.title = bundle.getString("mark_name");
    else
      this.title = "电子合同";
    setContentView(ResourceIds.LayoutIds.menu_list);
    this.titleBar = ((CustomTitle)findViewById(ResourceIds.StringIds.custom_title));
    this.titleBar.setTitle(this.title);
    ListView listView = (ListView)findViewById(ResourceIds.StringIds.list_view);
    listView.setAdapter(new StringListAdapter(this, this.menuItems));
    listView.setOnItemClickListener(new ElectronItemClickListener());
  }

  private class ElectronItemClickListener
    implements AdapterView.OnItemClickListener
  {
    private ElectronItemClickListener()
    {
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
      // Reads the row's item_text view, so routing uses the displayed label rather than the
      // position.
      String str = ((TextView)view.findViewById(ResourceIds.StringIds.item_text)).getText().toString();
      ElectronContractMenu.openContractItem(ElectronContractMenu.this, str);
    }
  }
}
