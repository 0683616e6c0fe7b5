/*
 * Shows notices parsed from the "rsData" byte array in the arguments, one title, source-and-date
 * and body view per record, with thin dividers between them. onCreate parses the records and loads
 * the preferences and the read-flag key. onCreateView inflates the layout, wires the confirm
 * button to NoticeConfirmListener and renders the parsed records through handleResponse. While
 * rendering, handleResponse appends each record's id to urlIds, which the confirm listener later
 * stores along with the read flag.
 */
package com.talvirex.lx.mobile.page;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.talvirex.numeric.RecordTable;
import com.talvirex.system.SystemHelper;
import com.talvirex.base.log.Logger;

public class NoticeFragment extends BaseFragment{
	private Bundle args;
	private LinearLayout noticeContainer;
	private RecordTable[] notices;
	private Button showNoticeButton;

	/**
	 * These three fields and urlIds are package-visible so NoticeConfirmListener can write them
	 * through prefsEditor when the notices are confirmed.
	 */
	String readFlagKey;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Ids are joined in display order with no separator; the string starts empty and grows on
	 * every handleResponse call, and nothing here resets it.
	 */
	String urlIds="";

	public static NoticeFragment newInstance(Bundle args) {
		NoticeFragment f = new NoticeFragment();
        f.setArguments(args);
        return f;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		args = getArguments();
		if (args != null) {
			// Only the first table of the parsed result is read later; with no arguments, notices
			// stays null and onCreateView renders nothing.
			notices = RecordTable.parseAll(args.getByteArray("rsData"), 0);
		}
		prefs = activity.getSharedPreferences("lxzq",Activity.MODE_PRIVATE);
		// key of the flag that is cleared once the notices are confirmed
		readFlagKey = SystemHelper.getPrefKey(3);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.a_eno_fragment_notice, container, false);
		noticeContainer = (LinearLayout) view.findViewById(R.id.notice_cont);
		showNoticeButton=(Button) view.findViewById(R.id.btnShowNotice);
		showNoticeButton.setOnClickListener(new NoticeConfirmListener(this));

		// Rendering must wait until noticeContainer has been found, because handleResponse adds
		// its views there; the flag value 0 is not read.
		if (notices != null) {
			handleResponse(0,notices);
		}
		return view;
	}

	@Override
	public void handleResponse(int flag, RecordTable[] rs) {
		// A null result or an error table stops rendering and leaves the container empty.
		if(rs==null||rs[0].isError()){
			return;
		}

        View newsView;
        for(rs[0].moveFirst();!rs[0].isAfterLast();rs[0].moveNext()){
        	urlIds+=rs[0].getText("id");
            String title=rs[0].getText("title");
            String media=rs[0].getText("media");
            String insertdate=rs[0].getText("insertdate");
            // Keeps only the first 16 characters of the date; shorter values pass through
            // unchanged.
            if(insertdate.length()>16) insertdate=insertdate.substring(0, 16);
            String otherinfoString=media+"    "+insertdate;
            String content = rs[0].getText("content");
          
            newsView=buildNewsView(title,otherinfoString,content);
            View v = new View(activity);
            v.setBackgroundColor(getResources().getColor(R.color.white_gray));
    	    // The divider spans the full width and is 1 pixel high; the notice view gets 10-pixel
    	    // margins on the left and right.
    	    LayoutParams params = new LayoutParams(
    	    		LayoutParams.MATCH_PARENT, 1);
    	    LayoutParams params1 = new LayoutParams(
    	    		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	    params1.setMargins(10, 0, 10, 0);
    	    noticeContainer.addView(newsView,params1);
    	    noticeContainer.addView(v, params);
        }
    
	}

	@Override
	public String buildUrl(int flag) {
		return null;
	}
	
    //只有正文内容的view
    private View buildNewsView(String newstitle,String insertdateString,String textString){
        // Inflates the shared news layout and hides its WebView, so only the title, info line and
        // text body are shown.
        View infor_textview=LayoutInflater.from(activity).inflate(R.layout.a_eno_fragment_infor_news, null, false);
        TextView title=(TextView) infor_textview.findViewById(R.id.news_title);
        TextView insertDate=(TextView) infor_textview.findViewById(R.id.news_time);
        WebView imageView = (WebView) infor_textview.findViewById(R.id.webView1);
        TextView newtext=(TextView) infor_textview.findViewById(R.id.textView);
        
        textString = textString.trim();
        textString = toHtmlParagraphs(textString);
        title.setText(newstitle);
        insertDate.setText(insertdateString);
        newtext.setPadding(10, 0, 10, 0);
        imageView.setVisibility(View.GONE);
        newtext.setText(Html.fromHtml(textString));
        return infor_textview;
    }
    
    /**
     * Turns plain text into HTML paragraphs for Html.fromHtml. It opens a paragraph indented by
     * two full-width spaces and closes and reopens one at each newline or carriage return. For
     * example, "a\r\nb" gives paragraphs "a", an empty one and "b". An empty string is returned
     * unchanged; a null input yields only the opening tag and indent.
     */
    public static String toHtmlParagraphs(String input) {
		if (!"".equals(input)) {
			StringBuffer sb = new StringBuffer();
			sb.append("<p >　　");
			for (int i = 0; input != null && i < input.length(); i++) {
				char symbol = input.charAt(i);
				if (symbol == '\'') {
					sb.append("'");
				} else if (symbol == '\"') {
					sb.append("\"");
				} else if (symbol == '\n') {
					sb.append("</p><p >　　");
				} else if (symbol == '\r') {
					sb.append("</p><p >　　");
				} else {
					sb.append(symbol);
				}
			}
			Logger.log("after   out ==" + sb);
			input = sb.toString();
		}
		return input;
	}
}
