/*
 * Shows one news item and lets the user collect it. onCreate reads the "url" and "isFinish"
 * arguments and the saved text size, and prepares a hidden collect icon, imageEdit22, whose tag
 * starts as false. onCreateView sends request 0, and buildUrl returns url unchanged for that
 * request. handleResponse then fills the title, the time and the WebView from record set 0, and
 * the collect state from set 1. onActivityCreated finds or adds a headless "collect"
 * DetailFragment; that fragment reports collect and cancel results back through onViewEventArray,
 * which updates the icon and shows dialogs.
 */
package com.talvirex.lx.mobile.page.information;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.talvirex.base.log.Logger;
import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.ViewEventArrayListener;
import com.talvirex.system.SystemHelper;

import java.lang.reflect.Field;

public class NewsDetailFragment extends InformationBaseFragment implements ViewEventArrayListener {
	private Bundle arguments;
	private String url;
	private TextView titleView;
	private TextView timeView;
	private WebView webView;
	/**
	 * Null until onActivityCreated runs, and CollectClickListener dereferences it on every tap.
	 */
	protected DetailFragment collectFragment;
	String logTag6 = "Fragment_infor_common_right";
	/**
	 * Copied from the "isFinish" argument and read by DialogDismissListener, so closing the cancel
	 * dialog can also finish the activity.
	 */
	boolean finishOnClose = false;
	private ProgressBar progressBar;
	protected SharedPreferences prefs;
	/**
	 * Static, so every instance and the static formatContent share the value last read from
	 * preferences. The values 0, 1 and 2 select 17px, 20px and 24px text; any other value adds no
	 * style block.
	 */
	protected static int textSizeIndex = 0;
	

	/**
	 * Factory that stores the arguments on the fragment before any lifecycle method runs, so onCreate()
	 * can read "url" and "isFinish" from them.
	 */
	public static NewsDetailFragment newInstance(Bundle arguments) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		arguments = getArguments();
		
		if (arguments != null) {
			url = arguments.getString("url");
			finishOnClose = arguments.getBoolean("isFinish");
		}
		
		// Opens the "lxzq" preferences file, the same one NewsListFragment uses for its read list.
		prefs = activity.getSharedPreferences("lxzq", activity.MODE_PRIVATE);
		textSizeIndex = prefs.getInt("textSizeIndex", 0); 
		
		//set collect button
		imageEdit22 = (ImageView) activity.findViewById(R.id.imageCollect);
		// Falls back to imageRightView when the activity has no imageCollect view. If neither
		// exists, the collect icon is skipped here.
		if(imageEdit22 == null)
			imageEdit22 = (ImageView) activity.findViewById(R.id.imageRightView);
		if(imageEdit22 != null) {
			// The icon stays hidden until handleResponse gets a successful detail record.
			imageEdit22.setVisibility(View.GONE);
			
			imageEdit22.setImageResource(R.drawable.eno_sc_no);
			// A tag of false means "not collected"; CollectClickListener reads the tag to choose
			// its action.
			imageEdit22.setTag(false);
			imageEdit22.setOnClickListener(new CollectClickListener(this));
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.a_eno_fragment_infor_news, container, false);
		
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar01);
		// buildUrl returns the same url for every request id, so request 0 simply fetches url.
		sendRequest(progressBar, 0, null, false);
		
		titleView = (TextView)view.findViewById(R.id.news_title);
		timeView=(TextView)view.findViewById(R.id.news_time);
		webView = (WebView)view.findViewById(R.id.webView1);
		
		
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条一点空间，拖到最边上   
		
		
		WebSettings sSet = webView.getSettings();
		
		sSet.setJavaScriptEnabled(true);
		//开启控制条
		sSet.setBuiltInZoomControls(true);
		// Built-in zoom stays enabled for gestures, while disableZoomControls hides the on-screen
		// buttons.
		disableZoomControls(webView);
		
		
		
		return view;
		
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		
		//Collect
		android.support.v4.app.FragmentManager manager = getFragmentManager();
		// Reusing a fragment already added under the "collect" tag avoids adding a second one when
		// this fragment is created again.
		collectFragment = (DetailFragment)manager.findFragmentByTag("collect");
		
		if (collectFragment == null) {
			collectFragment = DetailFragment.newInstance(arguments);
			collectFragment.setTargetFragment( this, 0);
	        manager.beginTransaction().add(collectFragment, "collect").commit();
	    }
		// These are set on both a found fragment and a new one, so results are delivered to this
		// instance.
		collectFragment.setProgressBar(progressBar);
		collectFragment.setResultListener(this);

	}
	

	@Override
	public void handleResponse(int requestId, RecordTable[] dataSet) {
		
		SystemHelper.dumpRecords(dataSet, "", true);
		
		// The screen is filled only when set 0 is not an error; otherwise the views and the hidden
		// icon stay as they were.
		if (!dataSet[0].isError()) {
			if(imageEdit22!=null)
				imageEdit22.setVisibility(View.VISIBLE);
			String title = dataSet[0].getText("news_title");
			String news = dataSet[0].getText("news_text");
			news=formatContent(news);
			String time = dataSet[0].getText("recorddate");
			// The time is cut to its first 16 characters. For example, a "yyyy-MM-dd HH:mm:ss"
			// value loses ":ss".
			if(time.length()>16)
				time=time.substring(0, 16);
			timeView.setText(time);
			titleView.setText(title);
			webView.loadDataWithBaseURL (null, news, "text/html", "utf-8", null);  
			
			
			// Set 1 carries the collect state: any non-empty first value counts as collected.
			if (!dataSet[1].isError()) {
				String flags = dataSet[1].getValueAt(0);
				if(imageEdit22!=null){
					if (!"".equals(flags)&&flags!=null) {
						imageEdit22.setTag(true);
						imageEdit22.setImageResource(R.drawable.eno_sc_yes);
					} else
						imageEdit22.setTag(false);
				}
				
			} else {
				imageEdit22.setTag(false);
			}
			
		}
	}
	

	
	@Override
	public String buildUrl(int requestId) {
		
		return url;
	}

	/**
	 * Event 1 is a collect result and event 2 a cancel result, both reported by collectFragment. A
	 * collect succeeds when set 0 is not an error and its first value is "1", or when a second
	 * set's first value is "1". On success the icon and tag become "collected" and dialog 0 is
	 * shown; otherwise dialog 1 is shown.
	 */
	@Override
	public void onViewEventArray(View view, int eventId, Bundle extras,
			RecordTable[] dataSet) {
		switch (eventId) {
		case 1:
			Bundle collectBundle = new Bundle();
			if (!dataSet[0].isError()&&"1".equals(dataSet[0].getValueAt(0))){
				imageEdit22.setTag(true);
				imageEdit22.setImageResource(R.drawable.eno_sc_yes);
				collectBundle.putString("msg", "本条资讯收藏成功，可到服务中“我的收藏”查看!");
				activity.showDialog(0, collectBundle);
				
			}else if(dataSet.length>1&&"1".equals(dataSet[1].getValueAt(0))){
				imageEdit22.setTag(true);
				imageEdit22.setImageResource(R.drawable.eno_sc_yes);
				collectBundle.putString("msg", "本条资讯收藏成功，可到服务中“我的收藏”查看!");
				activity.showDialog(0, collectBundle);
			}else{
				collectBundle.putString("msg", "收藏资讯失败！");
				activity.showDialog(1, collectBundle);
			}
			break;
			
		case 2:
			Bundle cancelCollectBundle = new Bundle();
			// A successful cancel resets the tag and icon and shows showCancelCollectDialog
			// instead of an activity dialog. A failed cancel shows dialog 4.
			if (!dataSet[0].isError()&&"1".equals(dataSet[0].getValueAt(0))){
				imageEdit22.setTag(false);
				imageEdit22.setImageResource(R.drawable.eno_sc_no);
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


	
	/**
	 * Builds a dialog that a touch outside cannot dismiss. Its only button uses
	 * DialogDismissListener, so it may finish the activity. Any exception from show() is printed
	 * and swallowed.
	 */
	protected void showCancelCollectDialog(){
		
			
	        AlertDialog aldialog=new AlertDialog.Builder(activity).create();
	        aldialog.setTitle("温馨提示");
	        aldialog.setMessage("取消收藏资讯成功！");
	        aldialog.setCanceledOnTouchOutside(false);
			aldialog.setButton("确定", new DialogDismissListener(this));
	        try {
				aldialog.show();
	        } catch (Exception e) {
				e.printStackTrace();
			}
	        
	}
	

	
	/**
	 * Turns plain news text into HTML. An empty string comes back as it is, and so does text
	 * containing "<td>". Otherwise a style block for the current textSizeIndex comes first, then
	 * "<p>", then every character of the text, with each '\n' or '\r' becoming "</p><p>". For
	 * example, with index 1 and "a\nb" the result is "<style>p{ line-height:1.5;
	 * font-size:20px;text-indent:2em;}</style><p>a</p><p>b". Note that "\r\n" gives two paragraph
	 * breaks.
	 */
	public static String formatContent(String news) {
		
		if(!"".equals(news)){
			StringBuffer out = new StringBuffer();
			String styleString = "";
			int index = news.indexOf("</style");
			// When the text has its own "</style", everything before that point is kept, and the p
			// rule plus "</style>" is appended to close it.
			if(index > -1) {
				styleString = news.substring(0, index); 
				Logger.log("   "+styleString);
			}
			int tableIndex = news.indexOf("<td>");
			if(tableIndex <= -1) { // content containing tables is returned unchanged
				switch (textSizeIndex) {
					case 0:
						if(index > -1) 
							out.append(styleString+"p{ line-height:1.5; font-size:17px;text-indent:2em;}</style>");
						else 
							out.append("<style> p{ line-height:1.5; font-size:17px;text-indent:2em;}</style>");
						break;
					case 1:
						if(index > -1) 
							out.append(styleString+"p{ line-height:1.5; font-size:20px;text-indent:2em;}</style>");
						else 
							out.append("<style>p{ line-height:1.5; font-size:20px;text-indent:2em;}</style>");
						break;
					case 2:
						if(index > -1) 
							out.append(styleString+" p{ line-height:1.5; font-size:24px;text-indent:2em;}</style>");
						else 
							out.append("<style>p{ line-height:1.5; font-size:24px;text-indent:2em;}</style>");
						break;
					default:
						break;
				}
			} else 
				return news;
			out.append("<p>");
			for(int i=0; news!=null&&i<news.length(); i++){
				char c=news.charAt(i);
				// Quote characters are copied unchanged, just like any other character.
				if(c=='\''){
					out.append("'");
				} else if(c=='\"'){
					out.append("\"");
				} else if(c=='\n'){
					out.append("</p><p>");
				} else if(c=='\r'){
					out.append("</p><p>");
				} else
					out.append(c);
			}
			Logger.log("after   out ==" + out);
			news = out.toString();
		}
		
		return news;
	}

	/**
	 * Uses reflection to replace WebView's private mZoomButtonsController with a new controller
	 * whose zoom controls are hidden. If the field is missing or access is refused, the error is
	 * printed and the default controls remain.
	 */
	public void disableZoomControls(View wv) {
		 try {
             final Field mZoomButtonsControllerField = WebView.class
                             .getDeclaredField("mZoomButtonsController");

             mZoomButtonsControllerField.setAccessible(true);

             ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
                             wv);

             mZoomButtonsController.getZoomControls().setVisibility(View.GONE);

             try {
                     mZoomButtonsControllerField.set(wv,
                                     mZoomButtonsController);
             } catch (IllegalArgumentException e) {

                     e.printStackTrace();

             } catch (IllegalAccessException e) {

                     e.printStackTrace();

             }

     } catch (SecurityException e) {

             e.printStackTrace();

     } catch (NoSuchFieldException e) {

             e.printStackTrace();

     }

}

}
