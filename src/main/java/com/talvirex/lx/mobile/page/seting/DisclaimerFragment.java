/*
 * Shows a fixed risk-disclosure text for mobile stock trading in a WebView. onCreateView inflates
 * the layout and configures the WebView. It then joins an intro paragraph and lettered items A to
 * H into one string, passes it through formatContent and loads the result as UTF-8 HTML. buildUrl
 * returns null and handleResponse does nothing, so all of the content comes from this class.
 */
package com.talvirex.lx.mobile.page.seting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.R;
import com.talvirex.lx.mobile.page.information.NewsDetailFragment;

public class DisclaimerFragment extends NewsDetailFragment
{
	View.OnClickListener tagClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			((Integer) v.getTag()).intValue();
		}
	};

	public static DisclaimerFragment newInstance5(Bundle data)
	{
		DisclaimerFragment fragment = new DisclaimerFragment();
		// Arguments are attached only for a non-null bundle, so getArguments() stays null
		// otherwise.
		if (data != null)
			fragment.setArguments(data);
		return fragment;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle data)
	{
		View view = null;
			view = inflater.inflate(R.layout.a_eno_fragment_seting_mztk, container,false);
			WebView webView = (WebView) view.findViewById(R.id.webView1);
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		    
		    WebSettings websts = webView.getSettings();
		    websts.setJavaScriptEnabled(true);
		    // Built-in zoom is switched on first, then the WebView is handed to the inherited
		    // disableZoomControls helper.
		    websts.setBuiltInZoomControls(true);
		    disableZoomControls(webView);
		    String s ="   本着对投资者负责的态度，在此郑重提醒投资者，手机炒股是指用户通过无线互联网络、用手机等无线终端进行行情浏览、自行下达证券交易指令、获取成交结果及其他相关资讯的一种服务方式。投资者在得到服务的同时存在着以下风险：\n";
		    // Each lettered item ends with a newline except the last (H), so the text closes on
		    // the statement of acceptance.
		    s+="A、由于无线通讯网、互联网上存在被恶意攻击、感染病毒的可能性，无线通讯网、互联网服务器可能会出现故障及其他不可预测的因素，交易指令可能会出现中断、停顿、延迟、数据错误等情况；行情信息及其他证券信息可能会出现错误或延迟；\n";
		    s+="B、手机内的证券交易、资讯信息及相关信息可能被他人获知、投资者须谨慎保管手机和信息；\n";
		    s+="C、如果投资者由于丢失或泄露交易密码和资金密码，可能导致投资者被仿冒身份从事交易等，由此带来经济损失的风险；\n";
		    s+="D、投资者的移动通信设备配置、性能或软件系统与所提供的交易系统不匹配，无法下达委托或委托失败；\n";
		    s+="E、如投资者不具备一定的网上委托、手机操作经验，可能因操作不当造成委托失败或委托失误；\n";
		    s+="F、由其他不可抗拒原因导致投资者未能完成其移动证券委托指令的风险；\n";
		    s+="G、证券监管机关认定的其它风险；\n";
		    s+="H、通过手机等移动终端查看行情、资讯及交易等将会产生GPRS流量费、此部分费用由提供网络服务的网络运营商收取,与证券公司无关。本人已阅读并充分了解上述风险，自愿承担开通此项业务后因上述风险引致的一切后果。";
		    // With a null base URL the page loads as about:blank, and formatContent shapes the
		    // plain text before it is treated as text/html.
		    webView.loadDataWithBaseURL(null,formatContent(s),"text/html","utf-8",null);
		return view;
	}
	@Override
	public void handleResponse(int taskId, RecordTable[] tables) {
		
		
	}
	@Override
	public String buildUrl(int code) {
		return null;
	}
}
