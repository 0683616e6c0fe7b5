/*
 * Shows a video item, built on NewsDetailFragment's collect support. onCreateView hides the
 * activity's titleId_01 view and the video button, then sends request 0 to url3. On success,
 * handleResponse shows the button and embeds the player fragment for VIDEOID in
 * fragment_void_info. It also sets the button's collect tag and icon from record set 1.
 * onViewEventArray repeats the parent's collect and cancel handling on videoButton.
 */
package com.talvirex.lx.mobile.page.information;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.R;

public class VideoFragment extends NewsDetailFragment {
	private Bundle arguments3;
	private String url3;
	private ProgressBar progressBar4;
	private View titleView3;
	ImageView videoButton;
	
	public static VideoFragment newInstance3(Bundle arguments) {
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		arguments3 = getArguments();
		
		if (arguments3 != null) {
			url3 = arguments3.getString("url");
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.a_eno_fragment_infor_video, container, false);

		progressBar4 = (ProgressBar) view.findViewById(R.id.progressBar01);
		
		// Looked up in the activity rather than the inflated layout, and kept hidden while this
		// fragment is shown.
		titleView3 = activity.findViewById(R.id.titleId_01);
		titleView3.setVisibility(View.GONE);
		videoButton = (ImageView) view.findViewById(R.id.eno_vedio_id);
		//set collect button
		videoButton.setVisibility(View.GONE);
		videoButton.setOnClickListener(new VideoClickListener(this));
		
		sendRequest(progressBar4, 0, null, false);
		return view;
	}
	


	@Override
	public void handleResponse(int requestId, RecordTable[] dataSet) {
		
		if(!dataSet[0].isError()){
			if(videoButton!=null)
				videoButton.setVisibility(View.VISIBLE);
			dataSet[0].getText("news_title");
			String VIDEOID = dataSet[0].getText("VIDEOID");
			
			Bundle args = new Bundle();
			args.putString("videoID", VIDEOID);
			// The fully qualified name is needed because the embedded fragment class has the same
			// simple name as this class.
			com.talvirex.lx.mobile.page.VideoFragment fragment = com.talvirex.lx.mobile.page.VideoFragment.newInstance(args);
			
			fragmentHelper = fragmentManager.beginTransaction();
			// Uses replace, so a repeated response swaps the player instead of stacking a second
			// one.
			fragmentHelper.replace(R.id.fragment_void_info, fragment);
			fragmentHelper.commit();
			
			if (!dataSet[1].isError()) {
				String flags = dataSet[1].getValueAt(0);
				if(videoButton!=null){
					// Any non-empty first value in set 1 marks the item as collected.
					if (!"".equals(flags)&&flags!=null) {
						videoButton.setTag(true);
						videoButton.setImageResource(R.drawable.eno_sc_yes);
					} else
						videoButton.setTag(false);
				}
				
			} else {
				videoButton.setTag(false);
			}

			
		}
		
	}

	@Override
	public void onViewEventArray(View view, int eventId, Bundle extras,
			RecordTable[] dataSet) {
		
		switch (eventId) {
		case 1:
			Bundle collectBundle = new Bundle();
			// A collect succeeds under the same rules as in NewsDetailFragment: set 0 reports "1",
			// or a second set does.
			if (!dataSet[0].isError()&&"1".equals(dataSet[0].getValueAt(0))){
				videoButton.setTag(true);
				videoButton.setImageResource(R.drawable.eno_sc_yes);
				collectBundle.putString("msg", "本条资讯收藏成功，可到服务中“我的收藏”查看!");
				activity.showDialog(0, collectBundle);
				
			}else if(dataSet.length>1&&"1".equals(dataSet[1].getValueAt(0))){
				videoButton.setTag(true);
				videoButton.setImageResource(R.drawable.eno_sc_yes);
				collectBundle.putString("msg", "本条资讯收藏成功，可到服务中“我的收藏”查看!");
				activity.showDialog(0, collectBundle);
			}else{
				collectBundle.putString("msg", "收藏资讯失败！");
				activity.showDialog(1, collectBundle);
			}
			break;
			
		case 2:
			Bundle cancelCollectBundle = new Bundle();
			if (!dataSet[0].isError()&&"1".equals(dataSet[0].getValueAt(0))){
				videoButton.setTag(false);
				videoButton.setImageResource(R.drawable.eno_sc_no);
				cancelCollectBundle.putString("msg", "取消收藏资讯成功！");
				showCancelCollectDialog();
			}else{
				cancelCollectBundle.putString("msg", "取消收藏资讯失败！");
				activity.showDialog(4, cancelCollectBundle);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public String buildUrl(int requestId) {
		
		// Every request id uses the same "url" argument.
		return url3;
	}

	
	
}
