/*
 * Shows the serve menu. It reuses the menu table cached on the app, or requests it when nothing is
 * cached. Both routes end in handleResponse, which lets MenuFragment process the table and then
 * forwards it to the listener.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvirex.lx.mobile.page.R;
import com.talvirex.numeric.RecordTable;

/**
 * 服务页面左侧菜单按钮的碎片类
 * 
 */
public class ServeLeftFragment extends MenuFragment {
	/**
	 * 进行数据的初始化处理
	 * 
	 * @param savedInstanceState
	 *            保存实例的状态对象
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 填充页面布局对象,缓存的数据不为空时直接处理，否则向服务器请求数据
	 * 
	 * @param inflater
	 *            填充布局对象
	 * @param container
	 *            布局容器
	 * @param savedInstanceState
	 *            保存实例的状态对象
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.a_eno_fragment_fw_left,
				container, false);

		// No progress bar is passed, so this request shows no loading indicator here.
		if (app.getServeMenu() == null) {
			sendRequest(null, 0, null, false);
		} else {
			// The cached table is wrapped in a one-element array to match the response shape.
			handleResponse(0, new RecordTable[] { app.getServeMenu() });
		}

		return view;
	}

	/**
	 * 处理结果回调函数
	 * 
	 * @param i
	 *            请求编号
	 * @param results
	 *            结果对象
	 */
	@Override
	public void handleResponse(int i, RecordTable[] results) {
		super.handleResponse(i, results);

		if (listener != null) {
			// The request id is passed as the event, with no view or bundle.
			listener.onViewEvent(null, i, null, results[0]);
		}
	}
}
