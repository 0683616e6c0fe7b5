/*
 * Hosts one detail page chosen by the "pageName" extra. Each known name builds a fragment from the
 * same extras, puts it in the right pane and sets the title bar text. Several branches also attach
 * a listener that opens the next page. A name matching no branch commits an empty transaction and
 * shows the name itself as the title. Back always closes the activity.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.talvirex.lx.mobile.page.Activity_Tab_Base;
import com.talvirex.lx.mobile.page.R;

public class Activity_Serve_page extends Activity_Tab_Base
{
	private TextView titleView;
	private String pageName;
	private String serino;
	/**
	 * Holds the launching intent's extras, which every branch passes on unchanged as its
	 * fragment's arguments.
	 */
	Bundle extras ;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.a_eno_activity_service_page);
		super.onCreate(savedInstanceState);
		titleView=(TextView)findViewById(R.id.textCenterView);
		// The launching intent must carry extras, because "pageName" is read from them on the next
		// line and serves as both the branch key and the default title.
		extras = getIntent().getExtras();
		pageName=extras.getString("pageName");
		serino=extras.getString("serino");
		fragmentTransaction = fragmentManager.beginTransaction();
		// The page name is the default title, and branches that need a different title overwrite
		// it.
		titleView.setText(pageName);
		
		// Comparing from the literal side keeps a null pageName from throwing; a null name then
		// matches no branch.
		if("消息中心".equals(pageName))
		{
			MessageFragment mf=MessageFragment.newInstance(extras);
			
			mf.setPageListener(new MessageCenterItemListener(this));

			fragmentTransaction.replace(R.id.fragment_fw_right_id, mf);
		}
		else if("消息中心_内容".equals(pageName))
		{
			// Content pages reuse the title of the list page they were opened from, not their own
			// page name.
			titleView.setText("消息中心");
			NewsDetailFragment2 frg=NewsDetailFragment2.newInstance(extras);
			fragmentTransaction.replace(R.id.fragment_fw_right_id, frg);
		}
		else if("到价提醒".equals(pageName))
		{
			PriceAlertFragment frg=PriceAlertFragment.newInstance(extras);
			frg.setListener(new HistoryReminderItemListener(this));
			fragmentTransaction.replace(R.id.fragment_fw_right_id, frg);
		}
		else if("历史提醒".equals(pageName))
		{
			// The title is a format string resource filled in with the "codeName" extra.
			titleView.setText(getResources().getString(R.string.djtx_history,extras.getString("codeName")));
			DjtxHistoryFragment frg=DjtxHistoryFragment.newInstance(extras);
			fragmentTransaction.replace(R.id.fragment_fw_right_id, frg);
		}
		else if("产品超市_sevice".equals(pageName))
		{
			// These pages take their title from the "title" extra instead of the page name.
			titleView.setText(extras.getString("title"));
			ServiceListFragment frg=ServiceListFragment.newInstance(extras);
			fragmentTransaction.replace(R.id.fragment_fw_right_id, frg);
		}
		else if("产品超市_list".equals(pageName))
		{
			titleView.setText(extras.getString("title"));
			ServeGroupFragment frg=ServeGroupFragment.newInstance(extras);
			fragmentTransaction.replace(R.id.fragment_fw_right_id, frg);
		}
		else if("产品超市_".equals(pageName))
		{
			titleView.setText(extras.getString("title"));
			ProductTabFragment frg=ProductTabFragment.newInstance(extras);
			
			frg.setItemClickListener(new ProductMallItemListener(this));

			fragmentTransaction.replace(R.id.fragment_fw_right_id, frg);
			
		}
		else if("产品超市_内容".equals(pageName))
		{
			titleView.setText(extras.getString("title"));
			NewsDetailFragment newFramgent=NewsDetailFragment.create(extras);
			fragmentTransaction.replace(R.id.fragment_fw_right_id, newFramgent);
		}
		else if("我的收藏".equals(pageName))
		{
			FavoriteListFragment frg=FavoriteListFragment.newInstance(extras);
			fragmentTransaction.replace(R.id.fragment_fw_right_id, frg);
			frg.setListener(new FavoriteItemListener(this));
		}
		else if("我的收藏_内容".equals(pageName))
		{
			titleView.setText("我的收藏");
			NewsDetailFragment2 frg=NewsDetailFragment2.newInstance(extras);
			fragmentTransaction.replace(R.id.fragment_fw_right_id, frg);
		}
		else if("联讯介绍".equals(pageName))
		{
			ProductListFragment2 frg=ProductListFragment2.newInstance(extras);
			fragmentTransaction.replace(R.id.fragment_fw_right_id, frg);
			frg.setPageListener(new IntroMenuListener(this));
		}
		else if("联讯介绍_公司介绍".equals(pageName))
		{
			titleView.setText("公司介绍");
			WebPageFragment wpf=WebPageFragment.newInstance(extras);
			fragmentTransaction.replace(R.id.fragment_fw_right_id, wpf);
		}
		else if("联讯介绍_营业网点".equals(pageName))
		{
			titleView.setText("营业网点");
			OrgListFragment orgListFragment = OrgListFragment.create(extras);
			fragmentTransaction.replace(R.id.fragment_fw_right_id, orgListFragment);
		}
		else if("联讯介绍_融资融券".equals(pageName))
		{
			titleView.setText("融资融券");
			NewsContentFragment newsContentFragment=NewsContentFragment.create(extras);
			fragmentTransaction.replace(R.id.fragment_fw_right_id, newsContentFragment);
		}
		else if("投资者保护".equals(pageName))
		{
			PartnerListFragment frg=PartnerListFragment.newInstance(extras);
			fragmentTransaction.replace(R.id.fragment_fw_right_id, frg);
			frg.setListener(new InvestorProtectMenuListener(this));
		}
		else if("投资者保护_二级菜单".equals(pageName))
		{
			ProductListFragment frg=ProductListFragment.newInstance(extras);
			fragmentTransaction.replace(R.id.fragment_fw_right_id, frg);
			
			// "eno_index" picks the title. getInt returns 0 when the key is absent, so a missing
			// index shows the first title, and any value outside 0 to 2 keeps the page name as the
			// title.
			int index=extras.getInt("eno_index");
			switch(index)
			{
			case 0:
				titleView.setText("投资学苑");
				break;
			case 1:
				titleView.setText("重要提示");
				break;
			case 2:
				titleView.setText("相关链接");
				break;
			}
			
			frg.setListener(new InvestorProtectContentListener(this));
		}
		else if("投资者保护_内容".equals(pageName))
		{
			// Uses the same index-to-title mapping as the submenu page, so a content page keeps
			// the title of the submenu it came from.
			int index=extras.getInt("eno_index");
			switch(index)
			{
			case 0:
				titleView.setText("投资学苑");
				break;
			case 1:
				titleView.setText("重要提示");
				break;
			case 2:
				titleView.setText("相关链接");
				break;
			}
			NewsDetailFragment frg=NewsDetailFragment.create(extras);
			fragmentTransaction.replace(R.id.fragment_fw_right_id, frg);
		}
		

		// A single commit covers whichever branch ran; with no matching branch the transaction is
		// empty.
		fragmentTransaction.commit();

		bindViews();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes this activity and consumes the key; every other key goes to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
		
	}

}
