/*
 * Lists the user's price alerts and lets them be added, edited and deleted. onCreate shows and
 * wires the activity's add and edit icons and takes the load query from row 1 of the "rs" table.
 * onCreateView opens one connection, starts the load when a query exists and attaches the adapter.
 * Requests use id 0 to load and 1 to delete, and buildUrl and handleResponse switch on the same
 * ids. The alerts list is shared with the adapter, the row listeners and the dialog activity, and
 * it is rebuilt on each load.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.ViewEventListener;
import com.talvirex.base.client.RequestFactory;
import com.talvirex.base.net.NetConnection;
import com.talvirex.base.log.Logger;
import com.talvirex.numeric.RecordTable;
import com.talvirex.system.ENOSystem;
import com.talvirex.view.MarqueeText;

import java.util.ArrayList;

public class PriceAlertFragment extends BaseWebFragment
{
	private ListView listView;
	ProgressBar progressBar6;
	private MarqueeText marquee;
	PriceAlertAdapter adapter;

	private RecordTable[] results;
	private String link;

	/**
	 * Raw list of DjtxBean in list-row order, so adapter and tag positions index into it directly.
	 */
	ArrayList alerts;
	ViewEventListener listener;

	/**
	 * Created in onCreateView and reused for the first load, for deletes and for the reload after
	 * a dialog result.
	 */
	NetConnection request;
	
	/**
	 * Row and code of the alert being deleted, set by PriceAlertButtonListener before request 1 is
	 * sent.
	 */
	int position;
	String code;
		
	private View.OnClickListener clickListener=new PriceAlertButtonListener(this);

	public static PriceAlertFragment newInstance(Bundle arg0)
	{
		PriceAlertFragment impl = new PriceAlertFragment();
		impl.setArguments(arg0);
		return impl;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		// The add and edit icons belong to the activity, so they are hidden again in onDestroyView when this
		// page goes.
		imageEdit1 = (ImageView) activity.findViewById(R.id.imageRightView);		
		imageEdit2 = (ImageView) activity.findViewById(R.id.imageRightView1);

		if (imageEdit1 != null)
		{
			imageEdit1.setVisibility(View.VISIBLE);
			imageEdit1.setImageResource(R.drawable.eno_add);
			imageEdit1.setOnClickListener(new AddPriceAlertListener(this));			
		}
		if (imageEdit2 != null)
		{
			imageEdit2.setVisibility(View.VISIBLE);
			imageEdit2.setTag(false);
			imageEdit2.setImageResource(R.drawable.eno_bianli);
			imageEdit2.setOnClickListener(new ToggleEditListener(this));
		}
		byte data[] = getArguments().getByteArray("rs");
		results = RecordTable.parseAll(data, 0);
		// With one row or none, link stays null and onCreateView starts no load.
		if (results[0].getRowCount() > 1)
		{
			results[0].setCursor(1);
			link = results[0].getText("prd_link");
			// Only the part after the first '?' is kept, so a prd_link of "A?B" gives "B".
			if (!"".equals(link))
				link = link.split("\\?")[1];
		}
		alerts = new ArrayList();
	}

	@Override
	public void onPause()
	{
		super.onPause();

	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (imageEdit1 != null)
			imageEdit1.setVisibility(View.GONE);
		if (imageEdit2 != null)
			imageEdit2.setVisibility(View.GONE);
	}

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.a_eno_fragment_fw_djtx, container, false);
		listView = (ListView) rootView.findViewById(R.id.list_zxgp);		
		progressBar6 = (ProgressBar) rootView.findViewById(R.id.progressBar01);
		
		request=new RequestFactory().createConnection(ENOSystem.servers[0], 4516);
		
		if (link != null && !"".equals(link))
		{
			sendRequest(progressBar6, 0, request, false);			
		}
		adapter = new PriceAlertAdapter(activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PriceAlertItemClickListener(this));

		marquee = (MarqueeText) rootView.findViewById(R.id.marquee01);
		marquee.initMetrics(activity.getWindowManager());
		return rootView;
	}

	@Override
	public void handleResponse(int i, RecordTable ds[])
	{
		switch (i)
		{
		case 0:
			if (!ds[0].isError())
			{
				alerts.clear();
				// Rows whose askfield is null or empty are skipped. direct 0 puts orderval in url,
				// which is shown as the falling price; any other direct puts it in title, which is
				// shown as the rising price. The name column goes to code and codeex goes to name.
				while (!ds[0].isAfterLast())
				{
					DjtxBean bean = new DjtxBean();
					int direct = ds[0].getInt("direct");
					int validdate = ds[0].getInt("validdate");
					if (direct == 0)
						bean.setUrl(ds[0].getText("orderval"));
					else									
						bean.setTitle(ds[0].getText("orderval"));					
					bean.setIndex(validdate);
					bean.setCode(ds[0].getText("name"));
					bean.setName(ds[0].getText("codeex"));
					String askField=ds[0].getText("askfield");
					if(askField!=null&&!"".equals(askField))
						alerts.add(bean);
					ds[0].moveNext();
				}
				
				//先合并同一支股票的上涨到价和下跌到价二行记录
				DjtxBean bean1;
				DjtxBean bean2;
				String code1;
				String code2;
				String buy;
				// Pairs are matched on codeex. If the earlier bean has no title, it takes the
				// later bean's title; otherwise it takes the later bean's url. The later bean is
				// then removed. Example: [X url 9, Y, X title 12] becomes [X url 9 title 12, Y].
				// i2 runs downward so a removal only shifts rows already checked.
				for(int i1 = 0; i1 < alerts.size()-1; i1++){
					for(int i2 = alerts.size()-1; i2 > i1; i2--){
						bean1=(DjtxBean) alerts.get(i1);
						bean2=(DjtxBean) alerts.get(i2);
						code1=bean1.getName();
						code2=bean2.getName();
						buy=bean1.getTitle();
						if(code1!=null&&code2!=null&&code1.equals(code2)){
							if(buy==null)							
								bean1.setTitle(bean2.getTitle());						
							else 														
								bean1.setUrl(bean2.getUrl());
							alerts.set(i1, bean1);
							alerts.remove(i2);
						}						
					}
				}				
				adapter.notifyDataSetChanged();
			}
			break;
		// Success needs a non-error table whose first value is "ok", and only then is the row at
		// position removed. Both failure cases show the same message with dialog id -3.
		case 1:
			Bundle args=new Bundle();
			if (ds[0].isError())
			{
				args.putString("msg", "删除到价提醒失败！");
				activity.showDialog(-3, args);
			} else
			{
				if ("ok".equals(ds[0].getValueAt(0)))
				{
					args.putString("msg", "删除到价提醒成功！");					
					activity.showDialog(-12, args);
					alerts.remove(position);
					adapter.notifyDataSetChanged();
				} else
				{
					args.putString("msg", "删除到价提醒失败！");		
					activity.showDialog(-3, args);
				}
			}		
			break;
		}
	}

	@Override
	public String buildUrl(int i)
	{
		String url=null;
		switch (i)
		{
		case 0:
			// Example: link "B" gives "B&name=" followed by the user name.
			url = link + "&name=" + app.getUserName();
			break;
		case 1:
			url=buildDeleteParams();
			break;
		}
		return url;
	}
	
	/**
	 * code is the codeex of the bean being deleted, appended as is after the user name.
	 */
	private String buildDeleteParams()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("tc_mfuncno=700&");
		sb.append("tc_sfuncno=3&");
		sb.append("name=" + app.getUserName());
		sb.append("&codeex=" + code);
		return sb.toString();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A null Intent shows no message and triggers no reload.
		if (data != null)
		{
			boolean isOk = data.getBooleanExtra("isOk", false);			
			// An arrayIndex above -1 picks the edit messages, and the default -1 picks the add
			// messages. Only success reloads the list with request 0.
			int arrayIndex=data.getIntExtra("arrayIndex", -1);
			Logger.log("&&&&&&&&&&&&&&&111111   isOk="+isOk+"    arrayIndex=="+arrayIndex);
			Bundle bundle=new Bundle();
			if (isOk)
			{		
				if(arrayIndex>-1)
				{
					bundle.putString("msg", "修改到价提醒成功！");					
					activity.showDialog(-2, bundle);
				}
				else
				{
					bundle.putString("msg", "添加到价提醒成功！");					
					activity.showDialog(0, bundle);
				}
				sendRequest(progressBar6, 0, request,false);
			} 
			else
			{
				if(arrayIndex>-1)
				{
					bundle.putString("msg", "修改到价提醒失败！");					
					activity.showDialog(-3, bundle);
				}
				else
				{
					bundle.putString("msg", "添加到价提醒失败！");					
					activity.showDialog(-1, bundle);
				}
			}
		}
	}

	public void setListener(ViewEventListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Draws each alert from alerts. editMode, which ToggleEditListener flips, shows or hides each
	 * row's button layout.
	 */
	class PriceAlertAdapter extends BaseAdapter
	{

		private boolean editMode;
		private Context context;

		public boolean isEditMode()
		{
			return editMode;
		}

		public void setEditMode(boolean editMode)
		{
			this.editMode = editMode;
		}

		public PriceAlertAdapter(Context context)
		{
			super();
			this.context = context;
		}

		@Override
		public int getCount()
		{
			return alerts.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			DjtxBean bean = (DjtxBean) alerts.get(position);
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(R.layout.a_eno_item_list_5, parent, false);
			TextView textview1 = (TextView) convertView.findViewById(R.id.item_list_TextView1);
			TextView textview2 = (TextView) convertView.findViewById(R.id.item_list_TextView2);
			TextView textview3 = (TextView) convertView.findViewById(R.id.item_list_TextView3);
			TextView textview4 = (TextView) convertView.findViewById(R.id.item_list_TextView4);
			LinearLayout linearlayout1 = (LinearLayout) convertView.findViewById(R.id.linear1);
			Button btn_edit = (Button) convertView.findViewById(R.id.editorBtn);
			Button btn_del = (Button) convertView.findViewById(R.id.deleteBtn);
			// Tags are reset on every bind, so a recycled row's buttons report its current
			// position.
			btn_edit.setOnClickListener(clickListener);			
			btn_del.setOnClickListener(clickListener);
			btn_edit.setTag(position);
			btn_del.setTag(position);
			// INVISIBLE rather than GONE keeps the row the same size in both modes.
			if (isEditMode())
				linearlayout1.setVisibility(View.VISIBLE);
			else
				linearlayout1.setVisibility(View.INVISIBLE);

			textview1.setText(bean.getCode());
			textview2.setText("上涨到达价:" + bean.getTitle());
			textview3.setText("下跌到达价:" + bean.getUrl());
			// A validdate of 99999999 is shown as a fixed permanent-validity label; any other
			// value is shown as the number.
			if (bean.getIndex() == 99999999)
			{
				textview4.setText("有效期:永久有效");
			} else
			{
				textview4.setText("有效期:" + bean.getIndex());
			}

			return convertView;
		}

	}
}
