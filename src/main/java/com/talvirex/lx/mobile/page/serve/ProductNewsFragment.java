/*
 * Lists news titles for one product. onCreate decodes the record tables passed as "rs" bytes,
 * moves to the row given by "index" and keeps the query part of its prd_link as the request url.
 * onCreateView inflates the list and sends request 0, whose url buildUrl extends with a 0 to 100
 * range, and handleResponse fills the list from table 1's news_title column. Taps go to
 * ProductNewsItemListener, which reads the same table 1 and forwards to itemClickListener.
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

/**  
 * @Description 服务产品下面内容序列
 *  
 */  
public class ProductNewsFragment extends BaseWebFragment {
	private String url; //新闻列表URL
	private ListView listView; //屏幕展示
	private SingleLineAdapter adapter; //listview 适配
	private String[] titles; //新闻标题
	RecordTable[] tables;//新闻列表二维数组
	private String productId; //点击新闻列表的产品的id
	ViewEventListener itemClickListener; //新闻列表中item的点击事件
	
	private String logTag11 = "Fragment_content_cpcs_xtcp";
	
	public static ProductNewsFragment newInstance(Bundle data) {
		ProductNewsFragment fragment = new ProductNewsFragment();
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
		tables = RecordTable.parseAll(resultData, 0);
		StringBuffer buffer = new StringBuffer();
		tables[0].setCursor(data.getInt("index"));
		url = tables[0].getText("prd_link");
		productId = tables[0].getText("prd_id");
			// A non-empty link keeps only its text after the first '?'; an empty one leaves url as
			// "", so buildUrl would then yield "&begin=0&end=100".
			if(!"".equals(url)){
				url = url.split("\\?")[1];
			}else{
				tables[0].moveFirst();
				while (!tables[0].isAfterLast()) {
					String pid = tables[0].getText("partenid");
					if(productId.equals(pid)){
						buffer.append(tables[0].getText("prd_name")+"|");
					}
					tables[0].moveNext();
				}
			}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.a_eno_fragment_fw_cpcs, container, false);
		listView = (ListView) view.findViewById(R.id.list_zxgp);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar01);
		sendRequest(progressBar, 0, null, false);
		listView.setOnItemClickListener(new ProductNewsItemListener(this));
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void handleResponse(int index, RecordTable[] tables) {
			// Replaces the tables parsed in onCreate, so the item listener afterwards reads rows
			// from this response.
			this.tables = tables;
			tables[1].moveFirst();
			// One title per row of table 1; count walks the array in step with the cursor, e.g. 3
			// rows fill titles[0] to titles[2].
			titles = new String[tables[1].getRowCount()];
			int count = 0;
			while (!tables[1].isAfterLast()) {
				String title = tables[1].getText("news_title");
				titles[count] = title;
					count++;
				tables[1].moveNext();
			}
			adapter = new SingleLineAdapter(activity, titles);
			adapter.setSelectedPosition(-1);
			listView.setAdapter(adapter);
	}

	@Override
	public String buildUrl(int index) {
		// Every request index gets the same url; e.g. "a=1" becomes "a=1&begin=0&end=100".
		return url  + "&begin=0&end=100";
	}

}
