/*
 * Builds the left-hand list of child product names from the record table passed as the "rs"
 * argument. The product is taken from the third row. When its prd_link is empty, every row whose
 * partenid equals that product's prd_id supplies a name. onCreateView attaches the list, stores
 * the first child row in the arguments as "index", and routes taps to LeftCategoryClickListener,
 * which rewrites "index" and "title" in the same bundle.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.SingleLineAdapter;
import com.talvirex.lx.mobile.page.ViewEventListener;
import com.talvirex.base.log.Logger;
import com.talvirex.numeric.RecordTable;

public class LeftCategoryFragment extends BaseWebFragment
{
	private ListView listView;
	private String link;	
	private String[] names;  	
	ViewEventListener listener;
	RecordTable[] results;
	SingleLineAdapter adapter;
	String productId;
	public static LeftCategoryFragment newInstance(Bundle arg0)
	{
		LeftCategoryFragment impl = new LeftCategoryFragment();
		impl.setArguments(arg0);
		return impl;
	}
	
	public void setListener(ViewEventListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		byte data[] = getArguments().getByteArray("rs");
		results = RecordTable.parseAll(data, 0);
		// With fewer than three rows, link, names and adapter stay null and the list is left empty.
		if (results[0].getRowCount() > 2)
		{
			StringBuffer tempname = new StringBuffer();			
			results[0].setCursor(2);
			link = results[0].getText("prd_link");
			productId = results[0].getText("prd_id");
			// A non-empty link is cut to the text after its first '?'. No names are gathered in
			// that case, so the list stays empty.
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
			Logger.log("Fragment_left_cpcs    " + tempname + "   " + link);
			if (!"".equals(tempname.toString()))
			{
				// String.split drops the trailing empty piece, so "A|B|" gives {"A", "B"}.
				names = tempname.toString().split("\\|");
				adapter = new SingleLineAdapter(activity, names);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.a_eno_fragment_infor_common_left, container, false);
		listView = (ListView) rootView.findViewById(R.id.list_id);		
		listView.setOnItemClickListener(new LeftCategoryClickListener(LeftCategoryFragment.this));		
		if (adapter != null)
		{
			listView.setAdapter(adapter);
			// This is the fragment's own argument bundle, so the index written here is what the
			// click listener's getArguments later sees and overwrites.
			Bundle b=getArguments();
			results[0].moveFirst();
			int index=0;
			// If no row matches, index ends equal to the row count.
			while (!results[0].isAfterLast())
			{
				if (productId.equals(results[0].getText("partenid")))
				{
					break;
				}
				index++;
				results[0].moveNext();
			}
			b.putInt("index", index);
		}
		return rootView;
	}
	
	@Override
	public void handleResponse(int i, RecordTable ds[])
	{

	}

	@Override
	public String buildUrl(int i)
	{
		return null;
	}
}
