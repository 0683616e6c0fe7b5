/*
 * Base for page fragments that fetch data by request code. A subclass supplies buildUrl() to turn
 * a code into a query and handleResponse() to consume the returned tables. sendRequest() wraps the
 * code in a PageRequest and hands it, with the host activity, to the application's request
 * manager. When the result arrives, handleResult() drops it if the fragment was destroyed or the
 * result is empty, shows a dialog if the first table is an error, and otherwise passes it to
 * handleResponse(). onCreate() must run first because it sets activity and app.
 */
package com.talvirex.lx.mobile.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talvirex.base.net.NetConnection;
import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.request.RequestTask;
import com.talvirex.system.ENOSystem;

public abstract class BaseFragment extends Fragment {
	/**
	 * Shared by all instances of every subclass; a message dialog is shown only while this is 0 or
	 * 1.
	 */
	private static int dialogNum=0;
	
	private String logTag = "Fragment_Base";
	
	public Activity activity = null;
	public ENOSystem app;
	public android.support.v4.app.FragmentManager fragmentManager;
	public android.support.v4.app.FragmentTransaction fragmentHelper;
	
	public ImageView imageEdit1;
	public ImageView imageEdit2;
	public ImageView imageEdit3;
	public ImageView imageBack;
	
	/**
	 * The views are looked up in the host activity rather than in the fragment's own view, so
	 * activity must already be set; an id missing from the current layout leaves its field null.
	 */
	public void initImageViews(){
		imageEdit1=(ImageView) activity.findViewById(R.id.imageEdit1);
		imageEdit2=(ImageView) activity.findViewById(R.id.imageEdit2);
		imageEdit3=(ImageView) activity.findViewById(R.id.imageEdit3);
		imageBack=(ImageView) activity.findViewById(R.id.imageBack);
	}
	
	private boolean paused = false;
	
	public class PageRequest extends RequestTask{
		public PageRequest(int code) {
			super(code);
		}
		
		@Override
		public Bundle createBundle() {
			Bundle b = new Bundle();
			b.putString("url", buildUrl(getCode()));
			return b;
		}
		
		@Override
		public boolean handleResult(RecordTable[] result, Bundle bundle) {
			// nothing to handle once the fragment is torn down or the result is empty
			if (paused||result.length==0) {
				return true;
			}
			// Only the first table is checked for an error, and its first string becomes the
			// dialog text.
			if(result[0].isError()){
				showMessageDialog(activity, result[0].getFirstString());
			}else{
				handleResponse(getCode(), result);
			}
			return false;
		}

		@Override
		public void onDismiss() {
		}

		@Override
		public boolean handleError(String errorMessage) {
			return false;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		app = (ENOSystem) getActivity().getApplication();
		fragmentManager = getFragmentManager();
		initImageViews();
		// Reset on each setup so results arriving afterwards are handled again; onDestroy() sets it back
		// to true.
		paused = false;
	}
	
	public abstract String buildUrl(int code);
	public abstract void handleResponse(int code, RecordTable[] result);
	
	public void showMessageDialog(Context context, String value){
		// A result carrying this no-service text is dropped with no dialog at all.
		if("没有相关服务".equals(value)){
			return;
		}
		System.out.println("dialogNum="+dialogNum);
		if(dialogNum<=1){
			new AlertDialog.Builder(context).setTitle("系统提示").setMessage(value)
				.setPositiveButton("确定", new CancelDialogListener(this)).show();
		}
	}
	
	/**
	 * Uses app and activity, so both must already be set by onCreate().
	 */
	public void sendRequest(ProgressBar bar, int code,NetConnection connection,boolean testMode){
		app.getRequestManager().execute(new PageRequest(code), activity , bar,connection);		
	}
	
	@Override
	public void onDestroy() {
		paused = true;
		super.onDestroy();
	}
}
