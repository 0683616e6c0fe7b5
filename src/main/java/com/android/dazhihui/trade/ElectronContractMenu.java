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

/**
 * Menu for electronic contract functions; the title comes from the launching bundle.
 */
public class ElectronContractMenu extends WindowsManager
{
  private String title;
  private String[] menuItems = { "电子合同签署", "电子合同状态查询", "电子合同流水查询", "电子合同解约" };
  private CustomTitle titleBar;

  @Override
  public void buildMenu(Menu paramMenu)
  {
  }

  @Override
  public void handleMenuItem(int paramInt)
  {
  }

  @Override
  public void onResponse(Response paramResponse)
  {
  }

  /**
   * Opens the screen for a menu label; the request numbers passed along select the query or trade
   * used there. Unknown labels do nothing.
   */
  public static void openContractItem(WindowsManager paramWindowsManager, String paramString)
  {
    if (paramString.equals("电子合同签署"))
    {
      Bundle localBundle3 = new Bundle();
      localBundle3.putBoolean("SHOW_NO1", true);
      localBundle3.putInt("id_Mark", 12382);
      localBundle3.putString("name_Mark", paramString);
      paramWindowsManager.launchScreenWithBundle(CashBaoQuirys.class, localBundle3);
      return;
    }
    if (paramString.equals("电子合同状态查询"))
    {
      TradeUtils.openWindowWithName(paramWindowsManager, ElectronContractQuirys.class, 12436, paramString);
      return;
    }
    if (paramString.equals("电子合同流水查询"))
    {
      TradeUtils.openWindowWithName(paramWindowsManager, ElectronContractQuirys.class, 12438, paramString);
      return;
    }
    if (paramString.equals("电子合同解约"))
    {
      TradeUtils.openWindowWithTrade(paramWindowsManager, ElectronContractQuirys.class, 12440, 12442, paramString);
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

  public static void openContractMenu(WindowsManager paramWindowsManager, String paramString)
  {
    Bundle localBundle = new Bundle();
    localBundle.putString("mark_name", paramString);
    paramWindowsManager.launchScreenWithBundle(ElectronContractMenu.class, localBundle);
  }

  @Override
  public void onError(Exception paramException)
  {
  }

  @Override
  public void setupViews()
  {
    Bundle localBundle = getIntent().getExtras();
    // A bundle that exists but lacks mark_name leaves the title null; the default applies only
    // when no extras were passed.
    if (localBundle != null)
      this.title = localBundle.getString("mark_name");
    else
      this.title = "电子合同";
    setContentView(ResourceIds.LayoutIds.menu_list);
    this.titleBar = ((CustomTitle)findViewById(ResourceIds.StringIds.custom_title));
    this.titleBar.setTitle(this.title);
    ListView localListView = (ListView)findViewById(ResourceIds.StringIds.list_view);
    localListView.setAdapter(new StringListAdapter(this, this.menuItems));
    localListView.setOnItemClickListener(new ElectronItemClickListener());
  }

  private class ElectronItemClickListener
    implements AdapterView.OnItemClickListener
  {
    private ElectronItemClickListener()
    {
    }

    @Override
    public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
    {
      String str = ((TextView)paramView.findViewById(ResourceIds.StringIds.item_text)).getText().toString();
      ElectronContractMenu.openContractItem(ElectronContractMenu.this, str);
    }
  }
}
