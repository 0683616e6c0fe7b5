package com.talvirex.lx.mobile.page.serve;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvirex.base.log.Logger;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.SingleLineAdapter;
import com.talvirex.lx.mobile.page.ViewEventListener;
import com.talvirex.numeric.RecordTable;

/**
 * 页面左侧列表的碎片
 * 
 */
public class PartnerListFragment extends BaseWebFragment {
	RecordTable[] results;
	ViewEventListener listener;
	SingleLineAdapter adapter;

	private ListView listView;
	private String prdLink;
	String prdId;
	private String[] names;
	/** Row of the service menu table whose children this list shows. */
	int menuRow = 5;

	public static PartnerListFragment newInstance(Bundle arg) {
		PartnerListFragment fragment = new PartnerListFragment();
		fragment.setArguments(arg);
		return fragment;
	}

	/**
	 * 设定响应接口的监听器
	 * 
	 * @param listener
	 *            监听器对象
	 */
	public void setListener(ViewEventListener listener) {
		this.listener = listener;
	}

	/**
	 * 通过设定构造函数的参数，填充单行列表适配器对象
	 * 
	 * @param arg
	 *            设定参数
	 */
	@Override
	public void onCreate(Bundle arg) {
		super.onCreate(arg);

		// Only the first table of the parsed "rs" bytes is used by this fragment.
		results = RecordTable.parseAll(getArguments().getByteArray("rs"), 0);
		if (results[0].getRowCount() > menuRow) {

			StringBuffer sb = new StringBuffer();
			// The link and id are read from row menuRow (5), so the table must hold at least six
			// rows.
			results[0].setCursor(menuRow);
			prdLink = results[0].getText("prd_link");
			prdId = results[0].getText("prd_id");
			// With a link only the query part is kept and no names are collected, so no adapter is
			// built.
			if (!"".equals(prdLink)) {
				prdLink = prdLink.split("\\?")[1];
			} else {
				results[0].moveFirst();
				while (!results[0].isAfterLast()) {
					// Names are collected from every row whose partenid equals prdId, joined with
					// "|" as the separator.
					if (prdId.equals(results[0].getText("partenid"))) {
						sb.append(results[0].getText("prd_name") + "|");
					}
					results[0].moveNext();
				}
			}

			Logger.log("Fragment_left_tzzbh    " + sb + "   " + prdLink);

			// The adapter is built only when at least one row matched.
			if (!"".equals(sb.toString())) {// 记录合法性判断
				names = sb.toString().split("\\|");
				adapter = new SingleLineAdapter(activity, names);
			}
		}
	}

	/**
	 * 填充页面对象，并设定侦听器和绑定适配器
	 * 
	 * @param inflater
	 *            填充页面布局对象
	 * @param container
	 *            填充布局容器
	 * @param savedInstanceState
	 *            保存的实例状态对象
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.a_eno_fragment_infor_common_left,
				container, false);

		// 查找列表对象
		listView = (ListView) view.findViewById(R.id.list_id);
		listView.setOnItemClickListener(new PartnerItemClickListener(this));

		// 绑定适配器
		if (adapter != null) {
			listView.setAdapter(adapter);

			// The index of the first row matching prdId is written back into the arguments; if no
			// row matches, it equals the row count.
			Bundle arg = getArguments();
			int count = 0;
			results[0].moveFirst();
			while (!results[0].isAfterLast()) {
				if (prdId.equals(results[0].getText("partenid"))) {
					break;
				}
				count++;
				results[0].moveNext();
			}
			arg.putInt("index", count);
		}

		return view;
	}

	/**
	 * 构造请求URL
	 * 
	 * @param requestId
	 *            请求编号
	 * @return url 请求的URL
	 */
	@Override
	public String buildUrl(int requestId) {
		return null;
	}

	/**
	 * 处理响应结果
	 * 
	 * @param requestId
	 *            请求编号
	 * @param results
	 *            结果数据集
	 */
	@Override
	public void handleResponse(int requestId, RecordTable[] results) {

	}
}
