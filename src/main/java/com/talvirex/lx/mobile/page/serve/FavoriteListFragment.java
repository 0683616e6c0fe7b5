package com.talvirex.lx.mobile.page.serve;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.talvirex.base.log.Logger;
import com.talvirex.lx.mobile.page.DoubleLineAdapter;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.ViewEventListener;
import com.talvirex.numeric.RecordTable;
import com.talvirex.system.SystemHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的收藏页面的侧边碎片
 * 
 */
public class FavoriteListFragment extends BaseWebFragment {
	RecordTable[] results;
	DoubleLineAdapter adapter;
	ViewEventListener listener;

	private ArrayList rows;
	private ListView listView;
	private String prdLink;
	private String prdId;
	private String[] names;

	public static FavoriteListFragment newInstance(Bundle arg) {
		FavoriteListFragment fragment = new FavoriteListFragment();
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
	 * 通过参数设定，填充双行列表适配器对象
	 * 
	 * @param arg
	 *            设定参数
	 */
	@Override
	public void onCreate(Bundle arg) {
		super.onCreate(arg);

		results = RecordTable.parseAll(getArguments().getByteArray("rs"), 0);
		if (results[0].getRowCount() > 3) {

			StringBuffer sb = new StringBuffer();
			// The link and id are read from row 3, so the table must hold at least four
			// rows.
			results[0].setCursor(3);
			prdLink = results[0].getText("prd_link");
			prdId = results[0].getText("prd_id");
			if (!"".equals(prdLink)) {
				prdLink = prdLink.split("\\?")[1];
			} else {
				results[0].moveFirst();
				while (!results[0].isAfterLast()) {
					if (prdId.equals(results[0].getText("partenid"))) {
						sb.append(results[0].getText("prd_name") + "|");
					}
					results[0].moveNext();
				}
			}

			Logger.log("Fragment_left_wdsc    " + sb + "   " + prdLink);

			// When names were found, no adapter or rows list is created, so later uses of rows or
			// adapter find them null.
			if (!"".equals(sb.toString())) {// 记录合法性判断
				names = sb.toString().split("\\|");
			} else {
				rows = new ArrayList();
				adapter = new DoubleLineAdapter(activity, rows);
			}
		}
	}

	/**
	 * 填充页面布局，引入变量和绑定适配器
	 * 
	 * @param inflater
	 *            填充页面布局对象
	 * @param container
	 *            页面布局容器对象
	 * @param savedInstanceState
	 *            保存的实例状态对象
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.a_eno_fragment_infor_common_left,
				container, false);

		// progressBar is kept so that sendRequest in onResume can show the loading state.
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar01);

		// 查找列表对象
		listView = (ListView) view.findViewById(R.id.list_id);
		listView.setOnItemClickListener(new FavoriteItemClickListener(this));

		// 绑定适配器
		listView.setAdapter(adapter);
		return view;
	}

	/**
	 * 有链接时向服务器请求数据
	 */
	@Override
	public void onResume() {
		super.onResume();
		// A request is sent only when onCreate found a link. Its query part becomes the url returned by
		// buildUrl.
		if (prdLink != null && !"".equals(prdLink))
			sendRequest(progressBar, 0, null, false);
	}

	/**
	 * 处理服务器的请求结果
	 * 
	 * @param request
	 *            请求编号
	 * @param rs
	 *            请求结果
	 */
	@Override
	public void handleResponse(int request, RecordTable[] rs) {

		SystemHelper.checkResult(rs, "", true);

		if (!rs[0].isError()) {
			results = rs;
			// rows is the list that the adapter holds, so it is cleared and refilled in place
			// instead of being replaced.
			rows.clear();
			while (!rs[0].isAfterLast()) {
				// The date must have at least 16 characters, or substring throws.
				String date = rs[0].getText("date").substring(0, 16);
				Map<String, String> item = new HashMap<String, String>();
				item.put("topText", rs[0].getText("title"));
				item.put("bottomText", rs[0].getText("media") + "   " + date);
				rs[0].moveNext();

				rows.add(item);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 创建并返回新的URL请求
	 * 
	 * @param request
	 *            请求编号
	 * @return url 新的请求URL
	 */
	@Override
	public String buildUrl(int request) {
		return prdLink;
	}
}
