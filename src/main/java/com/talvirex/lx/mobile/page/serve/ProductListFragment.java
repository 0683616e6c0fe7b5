/*
 * Lists the news titles of one product. onCreate positions the "rs" table at the row named by the
 * "index" argument, the key LeftCategoryFragment and its click listener write. It keeps the query
 * part of that row's prd_link. onCreateView sends request 0, whose query buildUrl builds, and
 * handleResponse fills the list from the second table of the reply.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.SingleLineAdapter;
import com.talvirex.lx.mobile.page.ViewEventListener;
import com.talvirex.numeric.RecordTable;

public class ProductListFragment extends BaseWebFragment
{
	private String tag = "Fragment_content_tzzbh_content_list";
	private ListView listView;
	private String link;
	private String[] names;
	private String productId;
	private SingleLineAdapter adapter;
	Bundle args;	
	ViewEventListener listener;
	RecordTable[] results;
	public static ProductListFragment newInstance(Bundle arg0)
	{
		ProductListFragment impl = new ProductListFragment();
		impl.setArguments(arg0);
		return impl;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		args = getArguments();
		byte data[] = args.getByteArray("rs");
		results = RecordTable.parseAll(data, 0);
		StringBuffer tempname = new StringBuffer();
		results[0].setCursor(args.getInt("index"));			
		link = results[0].getText("prd_link");
		productId = results[0].getText("prd_id");
		if (!"".equals(link))
		{
			link = link.split("\\?")[1];
		} else
		{
			results[0].moveFirst();
			while (!results[0].isAfterLast())
			{
				if (productId.equals(results[0].getText("partenid")))
					tempname.append(results[0].getText("prd_name") + "|");
				results[0].moveNext();
			}	
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.a_eno_fragment_fw_cpcs, container, false);
		listView = (ListView) rootView.findViewById(R.id.list_zxgp);		
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar01);
		// No connection object is passed here.
		sendRequest(progressBar, 0, null,false);
		listView.setOnItemClickListener(new ProductListItemClickListener(this));		
		return rootView;
	}
	

	@Override
	public void onPause()
	{		
		super.onPause();
	}

	@Override
	public void handleResponse(int i, RecordTable ds[])
	{
		// results is replaced by the reply, so ProductListItemClickListener hands out the reply's
		// second table. names[j] is row j of that table, so list positions match table rows.
		results=ds;		
		ds[1].moveFirst();
		names = new String[ds[1].getRowCount()];
		for (int j = 0; !ds[1].isAfterLast(); j++)
		{
			names[j] = ds[1].getText("news_title");					
			ds[1].moveNext();
		}
		adapter = new SingleLineAdapter(activity, names);
		adapter.setSelectedPosition(-1);		
		listView.setAdapter(adapter);		
	}

	@Override
	public String buildUrl(int i)
	{
		// The layer id is ignored; link "B" gives "B&begin=0&end=100".
		return link + "&begin=0&end=100";
	}

	public void setListener(ViewEventListener listener)
	{
		this.listener = listener;
	}
}
