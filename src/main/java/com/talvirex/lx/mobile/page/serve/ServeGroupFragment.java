/*
 * Hosts a NewsListFragment built from this fragment's own arguments and routes its row taps to
 * ProductClickListener, which opens product content. It sends no request of its own, so
 * handleResponse does nothing and buildUrl returns null.
 */
package com.talvirex.lx.mobile.page.serve;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.R;

public class ServeGroupFragment extends BaseWebFragment {
	private NewsListFragment newsFragment;
	private String tag = "Fragment_content_cpcs_zcgl_group";

	public static ServeGroupFragment newInstance(Bundle args) {
		ServeGroupFragment f = new ServeGroupFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root,
			Bundle savedState) {
		View view = inflater.inflate(
				R.layout.a_eno_activity_linear_1_name3, root, false);
		fragmentHelper = fragmentManager.beginTransaction();
		newsFragment = NewsListFragment.newInstance(getArguments());
		fragmentHelper.replace(R.id.fragment_linear_3, newsFragment);
		fragmentHelper.commit();
		// Setting the listener right after commit still comes before any tap, since the commit is
		// carried out later and the child's list does not exist yet.
		newsFragment.setClickListener(new ProductClickListener(this));
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void handleResponse(int requestType, RecordTable[] results) {
	}

	@Override
	public String buildUrl(int requestType) {
		return null;
	}
}
