/*
 * Detail view for a PDF item, built on NewsDetailFragment's collect support. Request 0 fetches the
 * title, pubtime and introduce text, shows them in this fragment's own views, and then reveals the
 * download button. The button sends request 1, whose "attachment" bytes hold a file name and
 * content. That file is saved under "lxzq" on external storage and opened through handler.
 * buildUrl derives both request URLs from the "url" argument.
 */
package com.talvirex.lx.mobile.page.information;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvirex.base.log.Logger;
import com.talvirex.numeric.ByteUtil;
import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.system.SystemHelper;
import com.talvirex.utils.FileSaver;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class PdfFragment extends NewsDetailFragment {
	
	private Bundle arguments2;
	private String url2;
	private TextView titleView2;
	private TextView timeView2;
	private WebView webView2;
	private Button downloadButton;
	private String logTag8 = "Fragment_infor_common_right";
	ProgressBar progressBar3;
	
	
	/**
	 * Set from the attachment before the file is saved, and read by OpenFileHandler when the file
	 * is opened.
	 */
	String fileName = "";
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that constructs this
	 * fragment.
	 */
	Handler handler =  new OpenFileHandler(this);
	
	public static PdfFragment newInstance2(Bundle arguments) {
        PdfFragment fragment = new PdfFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		arguments2 = getArguments();

		if (arguments2 != null) {
			url2 = arguments2.getString("url");
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.a_eno_fragment_infor_pdf, container, false);
		
		progressBar3 = (ProgressBar) view.findViewById(R.id.progressBar01);
		sendRequest(progressBar3, 0, null, false);
		
		titleView2 = (TextView)view.findViewById(R.id.news_title);
		timeView2 =(TextView)view.findViewById(R.id.news_time);
		webView2 =(WebView)view.findViewById(R.id.pdf_text);
		
		downloadButton = (Button)view.findViewById(R.id.pdf_btn);
		// The button stays hidden until request 0 succeeds.
		downloadButton.setVisibility(View.GONE);
		
		downloadButton.setOnClickListener(new PdfDownloadClickListener(this));
		
		webView2.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条一点空间，拖到最边上
		
		
		WebSettings sSet = webView2.getSettings();
		
		sSet.setJavaScriptEnabled(true);
		//开启控制条
		sSet.setBuiltInZoomControls(true);
		disableZoomControls(webView2);
		
		return view;
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void handleResponse(int requestId, RecordTable[] dataSet) {
		
	switch (requestId) {
	case 0:
		SystemHelper.dumpRecords(dataSet, "", true);
		
		if (!dataSet[0].isError()) {
			if(imageEdit22!=null)
				imageEdit22.setVisibility(View.VISIBLE);
			String title = dataSet[0].getText("title");
			titleView2.setText(title);
			
			String time = dataSet[0].getText("pubtime");
			if(time.length()>16)
				time=time.substring(0, 16);
			timeView2.setText(time);
			
			String news = dataSet[0].getText("introduce");
			news = formatContent(news);
			webView2.loadDataWithBaseURL (null, news, "text/html", "utf-8", null);
			
			if (!dataSet[1].isError()) {
				String flags = dataSet[1].getValueAt(0);
				// Without a collect icon this break leaves the download button hidden as well.
				if(imageEdit22==null)
					break;
				if (!"".equals(flags)&&flags!=null) {
					imageEdit22.setTag(true);
					imageEdit22.setImageResource(R.drawable.eno_sc_yes);
				} else
					imageEdit22.setTag(false);
				
			} else {
				imageEdit22.setTag(false);
			}

			
			downloadButton.setVisibility(View.VISIBLE);
			
		}
		break;
	case 1:
		if(!dataSet[0].isError()){
			String title = dataSet[0].getText("news_title");
			// The attachment is processed only when the response has an empty news_title.
			if("".equals(title)){
			
				// first byte holds the file name length, followed by the name and the file content
				byte[] attachments = dataSet[0].getBytes("attachment");
				// For example, [3, n1, n2, n3, f1..fk] gives a 3-byte name and a k-byte file,
				// since the file length is the total minus 3 minus 1. The length is a signed Java
				// byte, so names from 0 to 127 bytes fit.
				byte[] fileNames = new byte[attachments[0]];
				byte[] files = new byte[attachments.length-attachments[0]-1];
				System.arraycopy(attachments, 1, fileNames, 0, attachments[0]);
				System.arraycopy(attachments, 1+attachments[0], files, 0, files.length);
				try {
					// If GBK is unsupported, fileName keeps its earlier value.
					fileName = new String(fileNames, "GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} 
				try {
					File baseDir = new File(Environment.getExternalStorageDirectory(), "lxzq");
					// A name whose canonical path leaves the "lxzq" folder, such as "../a.pdf",
					// throws an IOException that is caught below. In that case nothing is saved or
					// opened.
					if (!isInsideFolder(baseDir, new File(baseDir, fileName)))
						throw new IOException("Invalid file name: " + fileName);
					FileSaver fs = new FileSaver(activity);
					fs.writeToExternalStorage("lxzq/"+fileName, files);

					// Sent only after the write returned without an exception.
					handler.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		break;
	default:
		break;
	}
	}


	@Override
	public String buildUrl(int requestId) {
		String string = null;
	switch (requestId) {
	case 0:
		string = ByteUtil.replaceQueryParam(url2, "tc_sfuncno", "19");
		break;
	case 1:
		// The leading "&" added here is removed again by substring(1), so the URL returned starts
		// with the rewritten url2 text.
		string = "&"+ByteUtil.replaceQueryParam(url2, "tc_sfuncno", "7");
		Logger.log(string);
		string = ByteUtil.replaceQueryParam(string, "tc_mfuncno", "565");
		string = string.substring(1, string.length());
		Logger.log(string);
		break;

	default:
		string = url2;
		break;
	}
		return string;
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links. Requiring basePath plus a separator as a
	 * prefix rejects the base itself and sibling folders such as "lxzq2".
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.startsWith(basePath + File.separator);
	}
	
	
}
