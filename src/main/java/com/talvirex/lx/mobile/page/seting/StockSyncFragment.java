/*
 * Compares and syncs the locally stored stock code list with a cloud copy tied to the user's
 * mobile number. Codes travel as one '|'-separated string. CodeSyncTask carries each request
 * through the app's request manager: code 0 uploads, 1 downloads into local storage and 2 reads
 * the cloud list for display. Results land in handleResult, which updates the count labels and the
 * shared lastCodes field that the merge button uses. Opening the view starts a read first, so the
 * cloud count fills in once that read returns.
 */
package com.talvirex.lx.mobile.page.seting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.pagehome.PageHomeFragment;
import com.talvirex.lx.request.RequestTask;

public class StockSyncFragment extends PageHomeFragment {
	private TextView localCodesText, cloudCodesText;
	private Button uploadButton, downloadButton, mergeButton;

	public static StockSyncFragment newInstance(Bundle data) {
		StockSyncFragment fragment = new StockSyncFragment();
		if (data != null)
			fragment.setArguments(data);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Counts entries by splitting on '|': null or empty gives 0 and "000001.2|399001.1" gives 2. A
	 * trailing separator adds nothing because split drops trailing empty strings, so "a|b|" gives
	 * 2.
	 */
	public int countCodes(String code) {
		int count = 0;
		if (!"".equals(code) && code != null) {
			System.out.println("code=====" + code);
			count = code.split("\\|").length;
		}
		return count;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle data) {
		View view = null;
		String tempCode;
		requestCodes(activity,2);
		view = inflater.inflate(R.layout.a_eno_fragment_setting_zxtb, container, false);
		localCodesText = (TextView) view.findViewById(R.id.bendi);
		cloudCodesText = (TextView) view.findViewById(R.id.yunduan);
		uploadButton = (Button) view.findViewById(R.id.lxsc);
		downloadButton = (Button) view.findViewById(R.id.lxxz);
		mergeButton = (Button) view.findViewById(R.id.lxhb);
		tempCode = app.getStockCodes();
		// The local count is shown at once from the stored codes; the cloud label stays bare until
		// the read started above returns.
		localCodesText.setText("本地:" + countCodes(tempCode));
		cloudCodesText.setText("云端:");
		uploadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String value=app.getStockCodes();
				// fall back to the default index codes when nothing is stored locally
				if(value==null||"".equals(value)){
					value="000001.2|399001.1";
				}
				uploadCodes(activity,value);
			}
		});
		downloadButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				requestCodes(activity,1);
			}
		});
		mergeButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String localStr=app.getStockCodes();
				if(localStr==null||"".equals(localStr)){
					localStr="000001.2|399001.1";
				}
				// lastCodes is only filled once a read or download has returned, so merging
				// earlier passes null and keeps the local list.
				String codes = mergeCodes(localStr, lastCodes);
				app.setStockCodes(codes);
				uploadCodes(activity,codes);
			}
		});
		return view;
	}

	/**
	 * Appends each code from codes2 that is not already found in codes1, keeping codes1's order
	 * first; an empty codes2 gives codes1.
	 */
	private String mergeCodes(String codes1, String codes2) {
		System.out.println(codes1 + "/n" + codes2);
		if (codes2 == null || "".equals(codes2))
			return codes1;
		// Example: codes1 "A|B" and codes2 "B|C" start the buffer as "A|B", skip B and append
		// "|C", giving "A|B|C".
		StringBuffer newCodes = new StringBuffer(codes1);
		String[] codeArray = codes2.split("\\|");
		for (int i = 0; i < codeArray.length; i++) {
			String code = codeArray[i];
			// Presence is a substring search over everything built so far, including codes
			// appended in this loop, so a code repeated in codes2 is added only once.
			if (newCodes.indexOf(code) != -1)
				continue;
			newCodes.append("|" + code);
		}
		String codesResult = newCodes.toString();
		if (codesResult.endsWith("\\|")) {
			codesResult = codesResult.substring(0, newCodes.length() - 1);
		}
		return codesResult;
	}

	/**
	 * Set by a successful read or download to the cloud list, and by a successful upload to the
	 * local list at that moment; it stays null until one of these returns.
	 */
	String lastCodes;

	@Override
	public String buildUrl(int code) {
		return null;
	}

	/**
	 * Upload query: the fixed function numbers, followed by the codes string as given and the
	 * user's mobile number.
	 */
	private String buildSyncUrl(String codes) {
		StringBuffer url = new StringBuffer();
		url.append("tc_mfuncno=100&tc_sfuncno=40");
		url.append("&codes=" + codes);
		url.append("&mobile=" + app.getMobile());
		return url.toString();
	}
	/**
	 * An inner, non-static task, so its callbacks read and write this fragment's app, labels and
	 * lastCodes. The constructor's code selects both the request sent and how its result is
	 * applied.
	 */
	public class CodeSyncTask extends RequestTask{
		private String url;
		public CodeSyncTask(int code){
			super(code);
		}
		public CodeSyncTask(int code,String url){
			super(code);
			this.url=url;
		}
		@Override
		public Bundle createBundle() {
			Bundle bunde=new Bundle();
			// Codes 1 and 2 send the same fetch query and differ only in handleResult, while code
			// 0 uses the url given to the two-argument constructor. Any other code leaves "url"
			// unset.
			switch (getCode()) {
			case 0:
				bunde.putString("url", url);
				break;
			case 1:
				bunde.putString("url", buildFetchUrl());
				break;
			case 2:
				bunde.putString("url", buildFetchUrl());
				break;
			}
			// Every request runs without the progress bar.
			bunde.putBoolean("isShowProgressBar", false);
			return bunde;
		}

		@Override
		public void onDismiss() {
			
		}

		@Override
		public boolean handleResult(RecordTable[] result, Bundle bundle) {
			switch (getCode()) {
			case 0://上传
				// An upload counts as done only when the first table is not an error and its first
				// value is "1"; both labels then show the local count.
				if (!result[0].isError() && result[0].getValueAt(0).equals("1")) {
					lastCodes = app.getStockCodes();
					localCodesText.setText("本地:" + countCodes(app.getStockCodes()));
			        cloudCodesText.setText("云端:"+countCodes(app.getStockCodes()));
			        break;
				}
				break;
			case 1://下载
				// A download replaces the local list with the cloud one, so both labels show the
				// same count.
				if (result != null && !result[0].isError()) {
					String codes = result[0].getText("codes");
					lastCodes = codes;
					app.setStockCodes(codes);
					localCodesText.setText("本地:" + countCodes(codes));
			        cloudCodesText.setText("云端:"+countCodes(codes));
					break;
				}
				break;
			case 2://读取
				// A read only records the cloud list and its count and leaves local storage
				// untouched, so a later merge can combine the two.
				if (result != null && !result[0].isError()) {
					String codes = result[0].getText("codes");
					lastCodes = codes;
			        cloudCodesText.setText("云端:"+countCodes(lastCodes));
					break;
				}
				break;
			}
			// Every path returns false.
			return false;
		}

		@Override
		public boolean handleError(String error) {
			switch (getCode()) {
			case 0://上传
				break;
			case 1://下载
				break;
			case 2://读取
				break;
			}
			// Errors leave the labels and lastCodes as they were, for all three codes.
			return false;
		}
		
	}
	public void uploadCodes(Context context,String codes){
		// The sync query is built before the task is queued, and the task runs with the activity.
		app.getRequestManager().execute(new CodeSyncTask(0,buildSyncUrl(codes)),activity);
	}
	public void requestCodes(Context context,int code){
		app.getRequestManager().execute(new CodeSyncTask(code),activity);
	}

	/**
	 * Fetch query shared by download and read: the fixed function numbers plus the mobile number,
	 * with the code list read back from the "codes" field of the first table.
	 */
	private String buildFetchUrl() {
		StringBuffer url = new StringBuffer();
		url.append("tc_mfuncno=501&tc_sfuncno=14");
		url.append("&mobile=" + app.getMobile());
		return url.toString();
	}

	@Override
	public void handleResponse(int taskId, RecordTable[] tables) {
	}
}
