/*
 * Shows the sub-products of one product as tabs. onCreate decodes the "rs" record tables, moves to
 * the row at "index", and either keeps the query part of a non-empty prd_link or, for an empty
 * link, collects prd_name from every row whose partenid equals this row's prd_id. Those names
 * become the tab titles that onCreateView gives to the TabSwitcher, which starts on tab 0 and
 * reports switches to TabSwitchListener.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.ViewEventListener;
import com.talvirex.numeric.RecordTable;
import com.talvirex.view.TabSwitcher;

/**
 * 
 * 以标签页展示某产品的子产品
 * 
 */
public class ProductTabFragment extends BaseWebFragment {
	RecordTable[] results; // 获得列表数据中的产品名称的二维表
	private String[] tabTitles; // 产品名称数组
	private String url; // 新闻列表的URL
	private TabSwitcher tabSwitcher;
	ProductNewsFragment newsFragment;
	String productId;
	ViewEventListener itemClickListener;

	private String logTag12 = "Fragment_content_cpcs_xtcp_group";

	public static ProductTabFragment newInstance(Bundle data) {
		ProductTabFragment fragment = new ProductTabFragment();
		fragment.setArguments(data);
		return fragment;
	}

    public void setItemClickListener(ViewEventListener viewEventListener) {
		this.itemClickListener = viewEventListener;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle data = getArguments();
		byte[] resultData = data.getByteArray("rs");
		results = RecordTable.parseAll(resultData, 0);
		StringBuffer buffer = new StringBuffer();
		results[0].setCursor(data.getInt("index"));
		url = results[0].getText("prd_link");
		productId = results[0].getText("prd_id");
		
		if (!"".equals(url)) {
			url = url.split("\\?")[1];
		} else {
			results[0].moveFirst();
			while (!results[0].isAfterLast()) {
				String pid = results[0].getText("partenid");
				// productId is the receiver of equals, so a null partenid simply does not match.
				if (productId.equals(pid)) {
					buffer.append(results[0].getText("prd_name") + "|");
				}
				results[0].moveNext();
			}
		}

		// With a non-empty link, or with no matching rows, tabTitles stays null.
		if (!"".equals(buffer.toString())) {
			// E.g. buffer "A|B|" splits into {"A","B"}; the trailing separator adds no empty
			// title.
			tabTitles = buffer.toString().split("\\|");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.a_eno_fragment_cpcs_xtcp,
				container, false);

		tabSwitcher = (TabSwitcher) view.findViewById(R.id.tabSwitcher);
		tabSwitcher.setArrayText(tabTitles);
		tabSwitcher.setOnItemClickLisener(new TabSwitchListener(this));
		tabSwitcher.setSelectedPosition(0);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * This fragment sends no request of its own: handleResponse does nothing and buildUrl returns
	 * null.
	 */
	@Override
	public void handleResponse(int index, RecordTable[] tables) {			
	}
	
	@Override
	public String buildUrl(int index) {
		return null;
	}
}
