/*
 * Lists organizations loaded from the "url" argument, each with a name and an expandable HTML
 * description. onCreateView sends the request and sets up an empty list, its adapter and a click
 * listener. handleResponse appends one OrgItem per row of the first record table and refreshes the
 * adapter. orgs and adapter are package-private so that OrgItemClickListener can toggle an item
 * and trigger a redraw.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.numeric.RecordTable;

import java.util.ArrayList;

public class OrgListFragment extends BaseWebFragment
{
	private ListView listView;
	/**
	 * Raw list of OrgItem shared by the adapter and the click listener; onCreateView creates it
	 * and responses only append to it.
	 */
	ArrayList orgs;
	OrgListAdapter adapter;
	private String url;
	private String pageTag = "Fragment_content_lxjs_yywd";

	public static OrgListFragment create(Bundle bundle)
	{
		OrgListFragment fragment = new OrgListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		url = bundle.getString("url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.a_eno_fragment_yywd, container, false);
		listView = (ListView) view.findViewById(R.id.list_zx_sy);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar01);

		sendRequest(progressBar, 0, null, false);

		orgs = new ArrayList();

		adapter = new OrgListAdapter(activity);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new OrgItemClickListener(this));

		return view;
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void handleResponse(int seqNo, RecordTable[] rs)
	{
		// Walks the first table from moveFirst until isAfterLast, adding one OrgItem per row. An
		// empty table adds nothing but still refreshes the list. Items are appended rather than
		// replaced, so a repeated response lists every organization again.
		rs[0].moveFirst();
		while (!rs[0].isAfterLast())
		{
			String org_name = rs[0].getText("org_name");
			String org_desc = rs[0].getText("org_desc");
			OrgItem orgItem = new OrgItem(org_name, org_desc);
			orgs.add(orgItem);
			rs[0].moveNext();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public String buildUrl(int index)
	{
		return url;
	}

	class OrgListAdapter extends BaseAdapter
	{
		private Context context;

		OrgListAdapter(Context context)
		{
			this.context = context;
		}

		@Override
		public int getCount()
		{
			// The row count always follows the current size of orgs.
			return orgs.size();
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
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				// Rows are recycled, so every property below is set on each call; a reused row
				// never keeps a previous item's text or visibility.
				convertView = LayoutInflater.from(context).inflate(R.layout.a_eno_item_list_yywd, parent, false);
			}
			final OrgItem orgItem = (OrgItem) orgs.get(position);
			TextView tv = (TextView) convertView.findViewById(R.id.item_list_TextView);
			tv.setTextColor(Color.BLACK);
			tv.setText(orgItem.getOrgName());
			WebView wv = (WebView) convertView.findViewById(R.id.webView1);
			// The description is loaded into every row's WebView, whether that WebView is visible
			// or not.
			wv.loadDataWithBaseURL(null, orgItem.getOrgDesc(), "text/html", "utf-8", null);
			// the description is shown only for expanded items
			if (orgItem.isChecked())
			{
				wv.setVisibility(View.VISIBLE);
			}
			else
			{
				wv.setVisibility(View.GONE);
			}
			// Making the WebView non-focusable lets taps on a row reach the list's item click
			// listener.
			wv.setFocusable(false);
			return convertView;
		}
	}

	/**
	 * checked starts out false, so every description starts hidden until its row is tapped.
	 */
	class OrgItem
	{
		OrgItem(String orgName, String orgDesc)
		{
			setOrgDesc(orgDesc);
			setOrgName(orgName);
		}

		private String orgName;
		private String orgDesc;

		private boolean checked;

		public String getOrgName()
		{
			return orgName;
		}

		public void setOrgName(String orgName)
		{
			this.orgName = orgName;
		}

		public String getOrgDesc()
		{
			return orgDesc;
		}

		public void setOrgDesc(String orgDesc)
		{
			this.orgDesc = orgDesc;
		}

		public boolean isChecked()
		{
			return checked;
		}

		public void setChecked(boolean checked)
		{
			this.checked = checked;
		}
	}
}
