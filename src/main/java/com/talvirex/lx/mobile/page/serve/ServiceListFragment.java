/*
 * Lists service products the customer can subscribe to or unsubscribe from. onCreateView first
 * sends request 1 for the point balance; its response stores the points on app and then sends
 * request 0 for the product list, whose rows become HashMaps holding display text, a flags
 * subscription state and every column, merged by id. Row taps go through ServiceItemClickListener:
 * subscribing returns via onActivityResult, while unsubscribing asks for confirmation and then
 * sends request 2. items is shared with the adapter and the listeners, and each change to it is
 * followed by notifyDataSetChanged.
 */
package com.talvirex.lx.mobile.page.serve;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.talvirex.lx.mobile.page.OrderListAdapter;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.numeric.RecordTable;
import com.talvirex.system.SystemHelper;
import com.talvirex.base.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 服务产品
 * 
 */
public class ServiceListFragment extends BaseWebFragment {

	private ListView listView; // 服务产品列表
	private OrderListAdapter adapter; // listview的适配
	private String serviceUrl; // 服务产品的数据请求地址
	private RecordTable resultSet;
	String logTag10 = "Fragment_content_cpcs_fwcp";
	private int availablePoints; // 当前可用的金点数
	/**
	 * -1 until a row is tapped; the response to request 2 indexes items with it.
	 */
	int selectedIndex = -1;
	String selectedProductId;

	public static ServiceListFragment newInstance(Bundle data) {
		ServiceListFragment fragment = new ServiceListFragment();
		fragment.setArguments(data);
		return fragment;
	}

	/**
	 * Created in onCreate before the adapter, which is given this same list.
	 */
	ArrayList items;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		serviceUrl = data.getString("url");
		items = new ArrayList();
		adapter = new OrderListAdapter(activity, items);
		adapter.setOnOrderClickListener(new ServiceItemClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.a_eno_fragment_fw_cpcs,
				container, false);
		listView = (ListView) view.findViewById(R.id.list_zxgp);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar01);
		listView.setAdapter(adapter);

		// Request 1 (points) goes first; its handler always chains request 0, so the list loads
		// after the balance.
		sendRequest(progressBar, 1, null, false);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result Intent changes nothing.
		if (data != null) {
			int payPoints = data.getIntExtra("need_jf", 0);// 订阅服务需要耗费的金币
			int i = data.getIntExtra("index", -1);
			// An absent index (-1) leaves the list untouched; any other index sets that row's
			// flags to true.
			if (i > -1) {
				HashMap map = (HashMap) items.get(i);
				if (map.containsKey("flags")) {
					map.put("flags", true);
					items.set(i, map);
					adapter.notifyDataSetChanged();
				}
			}
			boolean isOkOrder = data.getBooleanExtra("isOk", false);
			Bundle msgData = new Bundle();
			// isfinish is checked before isOk, so it wins when both are set.
			if (data.getBooleanExtra("isfinish", false)) {
				msgData.putString("msg", "体验用户没有权限订阅!");
				activity.showDialog(5, msgData);
			} else if (isOkOrder) {
				// 点订阅成功，返回2个参数，成功标志isOk和耗费的金币数 need_jf
				int jdpoints = app.getPoints();
				// Deducts the cost from the cached balance, e.g. 500 points minus need_jf 120
				// leaves 380.
				app.setPoints(jdpoints - payPoints);
				msgData.putString("msg", "订阅成功!");
				activity.showDialog(0, msgData);
			} else {
				msgData.putString("msg", "订阅失败!");
				activity.showDialog(2, msgData);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void handleResponse(int type, RecordTable[] rsObjs) {
		Bundle msgData;
		Logger.debug(logTag10 + "   index=" + type);
		switch (type) {
		case 0:// 服务产品数据
			if (rsObjs[0].isError()) {

			} else {
				// 服务产品数据处理，当返回数据0时，页面无任何内容
				SystemHelper.processRecords(rsObjs, "", true);
				// Only table 0 is read; moveFirst resets the cursor so the loop visits each row
				// once.
				resultSet = rsObjs[0];
				resultSet.moveFirst();
				String topText = "";
				String bottomText = "";
				while (!resultSet.isAfterLast()) {
					HashMap map = new HashMap();
					// Role "1" (trial) reads descriptive columns; other roles decode the codes
					// yktqd, cpfl and dzzt.
					if ("1".equals(app.getRoleId())) {// 非融资融券客户
						topText = resultSet.getText("cpmc");
						bottomText = "发送渠道：" + resultSet.getText("fwqd") + "    ";
						bottomText += "产品分类：" + resultSet.getText("cpfl") + "    ";
						bottomText += "风险级别：" + resultSet.getText("cpfxdj");
						map.put("cpms", resultSet.getText("cpsm"));
						map.put("flags", false);
					} else {
						topText = "【" + resultSet.getText("name") + "】"
								+ resultSet.getText("cpmc");
						bottomText = "";
						// A yktqd other than "256" or "8" leaves the channel text out; a cpfl of
						// "1" picks the first category label and any other value picks the second.
						if ("256".equals(resultSet.getText("yktqd"))) {
							bottomText = "发送渠道：移动终端    ";
						} else if ("8".equals(resultSet.getText("yktqd"))) {
							bottomText = "发送渠道：短信    ";
						}
						if ("1".equals(resultSet.getText("cpfl"))) {
							bottomText += "产品分类：基础类    ";
						} else {
							bottomText += "产品分类：套餐类    ";
						}
						bottomText += "风险级别：" + resultSet.getText("cpfxdj");
						map.put("cpms", resultSet.getText("cpsm"));
						// A dzzt of "0" gives flags false; any other value, including "", gives
						// true.
						if ("0".equals(resultSet.getText("dzzt"))) {
							map.put("flags", false);
						} else {
							map.put("flags", true);
						}
					}
					map.put("topText", topText);
					map.put("bottomText", bottomText);
					int columnCount = resultSet.getColumnCount();
					// Copies every column under its own name, which supplies the id, cpdjdw and
					// cpdhjf used by the merge; because this runs last, a column named like a
					// display key replaces that key's value.
					for (int i = 0; i < columnCount; i++) {
						map.put(resultSet.getColumnName(i),
								resultSet.getValueAt(i));
					}
					items.add(map);
					resultSet.moveNext();
				}
				// 合并相同id的产品，单价和兑换积分以"|"拼接
				for (int x = 0; x < items.size(); x++) {
					// For each x, later rows are scanned from the end downward, so removing y
					// never shifts an index still to be visited; each later row with the same id
					// is folded into x and removed.
					for (int y = items.size() - 1; y > x; y--) {
						HashMap map = (HashMap) items.get(y);
						HashMap map2 = (HashMap) items.get(x);
						String t1 = map2.get("id") + "";
						String t2 = map.get("id") + "";
						if (t2.equals(t1)) {
							// 收集
							if (map.containsKey("cpdjdw")
									&& map.containsKey("cpdhjf")) {
								String k1 = map2.get("cpdjdw") + "";
								String v1 = map.get("cpdjdw") + "";

								String k2 = map2.get("cpdhjf") + "";
								String v2 = map.get("cpdhjf") + "";
								// Skips a price already in x's "|"-joined list; wrapping both
								// values in "|" avoids partial matches, e.g. "1" is not found in
								// "|10|".
								if (("|" + k1 + "|").indexOf("|" + v1 + "|") == -1) {
									// The smaller string goes first: k1 "5" and v1 "3" give cpdjdw
									// "3|5", and cpdhjf is joined in the same order (v2|k2), so
									// positions in the two lists stay paired.
									if (k1.compareTo(v1) > -1) {
										map2.put("cpdjdw", v1 + "|" + k1);
										map2.put("cpdhjf", v2 + "|" + k2);
									} else {
										map2.put("cpdjdw", k1 + "|" + v1);
										map2.put("cpdhjf", k2 + "|" + v2);
									}
								}
							}
							items.set(x, map2);
							items.remove(y);
						}

					}
				}

				adapter.notifyDataSetChanged();
			}
			break;
		case 1:// 查询用户所拥有的的金点数
			// An empty jfs keeps the previous availablePoints, which starts at 0; a non-numeric
			// value makes parseInt throw.
			String resultJfs = rsObjs[0].getText("jfs");
			if (!"".equals(resultJfs) && resultJfs != null) {
				availablePoints = Integer.parseInt(resultJfs);
			}
			Logger.debug(logTag10 + "(()" + resultJfs + "    " + availablePoints);
			app.setPoints(availablePoints);
			sendRequest(progressBar, 0, null, false);
			break;
		case 2:// 取消订阅
			msgData = new Bundle();
			// The first column of the first table holds the outcome; only "1" counts as success.
			String hh_string = rsObjs[0].getValueAt(0);
			if ("1".equals(hh_string)) {
				msgData.putString("msg", "取消订阅成功!");
				// selectedIndex was set by the tap that opened the confirm dialog.
				HashMap map = (HashMap) items.get(selectedIndex);
				if (map.containsKey("flags")) {
					map.put("flags", false);
					items.set(selectedIndex, map);
					adapter.notifyDataSetChanged();
				}
				activity.showDialog(3, msgData);
			} else {
				msgData.putString("msg", "取消订阅失败!");
				activity.showDialog(1, msgData);
			}
			break;
		}

	}

	/**
	 * The neutral button confirms and sends request 2; the negative button only closes the dialog.
	 */
	public void showConfirmDialog(Context context, String msg) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(msg)

				.setNeutralButton("确定", new CancelConfirmListener(this))
				.setNegativeButton("取消", new DismissDialogListener(this)).show();
	}

	/**
	 * Builds request 2's query from selectedProductId and app's customer, terminal and branch ids;
	 * selectedProductId must already have been set by a row tap.
	 */
	private String buildSubscribeRequest() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("tc_mfuncno=802&tc_sfuncno=4");
		buffer.append("&dxlx=" + 1);
		buffer.append("&dxz=" + app.getCustomerId());
		buffer.append("&fwcp=" + selectedProductId);
		buffer.append("&dytc=" + 0);
		buffer.append("&qxyy=7");
		buffer.append("&qtsm=其他说明");
		buffer.append("&czr=3345");
		buffer.append("&czzd=" + app.getTerminalId());
		buffer.append("&czryyb=" + app.getBranchId());
		buffer.append("&jkqd=" + 7);
		return buffer.toString();
	}

	@Override
	public String buildUrl(int index) {
		String url = serviceUrl;
		switch (index) {
		case 0:// 服务产品数据
			// Role "1" (trial, no customer id) uses a fixed product query; other roles add the
			// customer id to the passed url.
			if ("1".equals(app.getRoleId())) {
				url = "tc_mfuncno=802&tc_sfuncno=7";
			} else {
				// E.g. serviceUrl "a=1" and customer id 42 give "a=1&dxlx=1&dxz=42".
				url = serviceUrl + "&dxlx=" + 1 + "&dxz=" + app.getCustomerId();
			}
			break;
		case 1:// 当前可用的金点数
			// Queries the point balance for the current customer id; any index not in this switch
			// returns serviceUrl unchanged.
			url = "tc_mfuncno=802&tc_sfuncno=9&khh=" + app.getCustomerId();
			break;
		case 2:// 取消订阅的提交请求
			url = buildSubscribeRequest();
			break;
		}
		return url;
	}

}
