/*
 * Shows a news article in a WebView with a separate title view. onCreate reads the URL, title and
 * "eno_index" from the arguments and the text size choice from the "lxzq" preferences.
 * onCreateView starts the request. handleResponse decides whether to show the native title and
 * loads the text after formatNewsHtml has added a style block and paragraph tags. The text size
 * index is static, so the most recently created fragment's value applies to every later
 * formatNewsHtml call.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.talvirex.base.log.Logger;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.numeric.RecordTable;

import java.lang.reflect.Field;

public class NewsDetailFragment extends BaseWebFragment
{
	private WebView webView;
	/**
	 * Static and shared by every instance; formatNewsHtml reads it, and only the values 0 to 2 add
	 * a style block.
	 */
	protected static int textSizeIndex;
	private String title;
	private String url;
	private int enoIndex;
	private TextView titleView;
	protected SharedPreferences prefs;

	public static NewsDetailFragment create(Bundle bundle)
	{
		NewsDetailFragment fragment = new NewsDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		url = bundle.getString("url");
		title = bundle.getString("title");
		// -1 marks a page opened without an index, and handleResponse then searches for the title
		// wrapped in an h2 element.
		enoIndex = bundle.getInt("eno_index", -1);
		prefs = activity.getSharedPreferences("lxzq", Context.MODE_PRIVATE);
		// The default of 0 selects the 17px text size.
		textSizeIndex = prefs.getInt("textSizeIndex", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.a_eno_fragment_web_view_with_title,
				container, false);
		titleView = (TextView) view.findViewById(R.id.news_title);
		webView = (WebView) view.findViewById(R.id.webView1);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar01);

		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		// Built-in zoom is turned on so pinch zoom works, then disableZoomControls hides the
		// on-screen buttons.
		ws.setBuiltInZoomControls(true);
		disableZoomControls(webView);
		// 添加webview点击事件
		webView.setWebViewClient(webViewClient);
		sendRequest(progressBar, 0, null, false);
		return view;
	}

	// hides the built-in zoom buttons by replacing the WebView's controller via reflection
	public void disableZoomControls(View view)
	{
		try
		{
			// If WebView has no field by this name, NoSuchFieldException is caught and printed,
			// and the default zoom buttons stay visible.
			Field field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
			View zoomControls = mZoomButtonsController.getZoomControls();
			// The replacement controller's buttons are hidden before the controller is stored into
			// the view.
			zoomControls.setVisibility(View.GONE);
			try
			{
				field.set(view, mZoomButtonsController);
			}
			catch (IllegalArgumentException e)
			{

				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{

				e.printStackTrace();
			}
		}
		catch (SecurityException e)
		{

			e.printStackTrace();
		}
		catch (NoSuchFieldException e)
		{

			e.printStackTrace();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void handleResponse(int seqNo, RecordTable[] rs)
	{
		// Spaces are removed only for the title check below; the displayed text keeps them.
		String text = rs[0].getText("news_text").replace(" ", "");

		// Without an index the title is searched as an h2 element, and with one as plain text. For
		// example, a title "Notice" with eno_index -1 is searched as "<h2>Notice</h2>".
		String title = "<h2>" + rs[0].getText("news_title") + "</h2>";
		if (enoIndex != -1)
		{
			title = rs[0].getText("news_title");
		}

		// When the body already contains the title, the separate title view is hidden so the title
		// doesn't appear twice.
		if (text.indexOf(title) == -1)
		{
			titleView.setText(rs[0].getText("news_title"));
		}
		else
		{
			titleView.setVisibility(View.GONE);

		}

		webView.loadDataWithBaseURL(null,
				formatNewsHtml(rs[0].getText("news_text")), "text/html",
				"utf-8", null);
	}

	@Override
	public String buildUrl(int index)
	{
		return url;
	}

	/**
	 * Returns news unchanged when it is the empty string or contains "<td>". Otherwise it prepends
	 * a style block and turns each line break into a paragraph break.
	 */
	public static String formatNewsHtml(String news)
	{
		if (!"".equals(news))
		{
			int ggindex = -1;
			StringBuffer out = new StringBuffer();

			String tp = "";
			// tp holds the text up to "</style", so the rules below are appended inside the
			// article's own style block and that block is then closed.
			if ((ggindex = news.indexOf("</style")) > -1)
			{
				tp = news.substring(0, ggindex);
				Logger.debug("   " + tp);
			}

			// content with tables is left unformatted
			if (news.indexOf("<td>") <= -1)
			{
				// Index 0, 1 and 2 give 17px, 20px and 24px paragraph text. Any other value adds
				// no style block, but paragraphs are still wrapped.
				switch (textSizeIndex)
				{
				case 0:
					if (ggindex > -1)
					{
						out.append(tp
								+ " body{background:url(\"file:%@\") no-repeat right bottom}p{ line-height:1.5; font-size:17px;text-indent:2em;}</style>");
					}
					else
					{
						out.append("<style>body{background:url(\"file:%@\") no-repeat right bottom}p{ line-height:1.5; font-size:17px;text-indent:2em;}</style>");
					}
					break;
				case 1:
					if (ggindex > -1)
					{
						out.append(tp
								+ "body{background:url(\"file:%@\") no-repeat right bottom}p{ line-height:1.5; font-size:20px;text-indent:2em;}</style>");
					}
					else
					{
						out.append("<style>body{background:url(\"file:%@\") no-repeat right bottom}p{ line-height:1.5; font-size:20px;text-indent:2em;}</style>");
					}
					break;
				case 2:
					if (ggindex > -1)
					{
						out.append(tp
								+ "body{background:url(\"file:%@\") no-repeat right bottom}p{ line-height:1.5; font-size:24px;text-indent:2em;}</style>");
					}
					else
					{
						out.append("<style>body{background:url(\"file:%@\") no-repeat right bottom}p{ line-height:1.5; font-size:24px;text-indent:2em;}</style>");
					}
					break;
				}
				// Each '\n' or '\r' closes a paragraph and opens a new one. For example, "a\r\nb"
				// becomes "<p>a</p><p></p><p>b", with an empty paragraph in the middle.
				out.append("<p>");
				for (int i = 0; news != null && i < news.length(); i++)
				{
					char ch = news.charAt(i);

					if (ch == '\'')
					{
						out.append("'");
					}
					else if (ch == '"')
					{
						out.append("\"");
					}
					else if (ch == '\n')
					{
						out.append("</p><p>");
					}
					else if (ch == '\r')
					{
						out.append("</p><p>");
					}
					else
					{
						out.append(ch);
					}
				}

				Logger.debug("after   out ==" + out);
				// The result is the style block followed by the whole original text with its line
				// breaks converted.
				news = out.toString();
			}
		}

		return news;
	}
}
