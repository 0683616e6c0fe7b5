/*
 * Builds and shows one alert dialog per activity instance, with its message and buttons picked by
 * a switch on the integer type extra. Only the most recent instance is remembered in current,
 * which finishCurrent uses to close a prompt before the next one opens. parentScreen is static
 * shared state: the setCaller family sets it, and it is cleared when the remembered instance is
 * destroyed. Every button and cancel listener is built with this activity.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * The prompt screen: a dialog chosen by the "type" extra (with "title"/"body" for the server
 * texts), whose buttons run the Warn* listeners. parentScreen is the screen it was opened from.
 */
public class WarnActivity extends Activity {
	/**
	 * Types 40 to 42 build their message from extras (grade and risk type, default risk type,
	 * submit result) instead of using a fixed text.
	 */
	public static final int TYPE_GRADE_RESULT = 40;
	public static final int TYPE_DEFAULT_RISK = 41;
	public static final int TYPE_SUBMIT_RESULT = 42;
	/** Asks for the risk tolerance evaluation before fund business. */
	public static int warnType = 43;
	/**
	 * Holds the same value as warnType. The switch in onCreate matches the literals 43 and 44, so
	 * these fields only matter to code that reads them.
	 */
	public static int riskTestType = 43;
	/** Fund trading before the risk evaluation result is known. */
	public static int tradeWarnType = 44;

	public static WindowsManager parentScreen;

	/**
	 * The latest prompt created. onCreate sets it, and onDestroy clears it only while it is still
	 * this instance.
	 */
	private static WarnActivity current;
	private AlertDialog dialog;

	public static void setCaller(WindowsManager screen) {
		parentScreen = screen;
	}

	/**
	 * setCallerScreen and prepare only forward to setCaller.
	 */
	public static void setCallerScreen(WindowsManager screen) {
		setCaller(screen);
	}

	public static void prepare(WindowsManager screen) {
		setCaller(screen);
	}

	/** Closes a prompt still showing and makes the screen the parent of the next one. */
	public static void finishCurrent(WindowsManager screen) {
		// A prompt that is already finishing is left alone; the caller is replaced in both cases.
		if (current != null && !current.isFinishing()) {
			current.finish();
		}
		setCaller(screen);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		// Falls back to WindowsManager.getInstance() when no caller was set before launch.
		if (parentScreen == null) {
			parentScreen = WindowsManager.getInstance();
		}
		Bundle extras = getIntent().getExtras();
		// A missing bundle becomes an empty one, so type reads as 0 and the default case shows an
		// empty message.
		if (extras == null) {
			extras = new Bundle();
		}
		int type = extras.getInt("type");
		String title = extras.getString("title");
		String body = extras.getString("body");
		// A missing title uses a fixed default title.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title == null ? "提示" : title);
		// Set before the switch. Types 40, 100, 101 and 103 replace it with their own cancel
		// listener, since the builder keeps only the last one set.
		builder.setOnCancelListener(new WarnBackListener(this));
		// Each case sets the message and the buttons. One-button prompts mostly pass their type to
		// WarnClickListener, so one listener class serves many types, while yes-or-no prompts pair
		// a confirm listener with a separate decline listener.
		switch (type) {
		case 1:
			builder.setMessage("网络连接失败，请检查网络设置后重试。");
			builder.setPositiveButton("确定", new WarnClickListener(this, type));
			break;
		case 3:
			builder.setMessage("暂无该证券的行情数据。");
			builder.setPositiveButton("确定", new WarnClickListener(this, type));
			break;
		case 4:
			builder.setMessage("请先选择您所在的地区。");
			builder.setPositiveButton("确定", new WarnActionListener(this, 4));
			builder.setNegativeButton("取消", new WarnCloseListener(this));
			break;
		case 6:
			builder.setMessage("开立基金账户前请先选择基金公司。");
			builder.setPositiveButton("确定", new WarnFundCompanyListener(this));
			builder.setNegativeButton("取消", new WarnCloseListener2(this));
			break;
		case 7:
			builder.setMessage("登录成功。");
			builder.setPositiveButton("确定", new WarnClickListener(this, type));
			break;
		case 8:
			builder.setMessage("手机号码验证失败，请确认号码后重新输入。");
			builder.setPositiveButton("确定", new WarnClickListener(this, type));
			break;
		case 9:
			builder.setMessage("注册失败，请稍后再试。");
			builder.setPositiveButton("确定", new WarnClickListener(this, type));
			break;
		case 10:
			builder.setMessage("您的账户已在其他设备登录，系统即将退出。");
			builder.setPositiveButton("确定", new WarnClickListener(this, type));
			break;
		case 11:
			builder.setMessage("您的账户异常，系统即将退出，请联系客服。");
			builder.setPositiveButton("确定", new WarnClickListener(this, type));
			break;
		case 12:
			builder.setMessage("重新注册将清除本机保存的用户信息，是否继续？");
			builder.setPositiveButton("确定", new WarnActionListener(this, 12));
			builder.setNegativeButton("取消", new WarnFinishListener(this));
			break;
		case 13:
			builder.setMessage("登录失败，用户名或密码错误。");
			builder.setPositiveButton("确定", new WarnClickListener(this, type));
			break;
		case 15:
			builder.setMessage("登录成功，您的账户尚未绑定本机号码。");
			builder.setPositiveButton("确定", new WarnClickListener(this, type));
			break;
		case 16:
			builder.setMessage("重新注册将清除本机保存的用户信息，是否继续？");
			builder.setPositiveButton("确定", new WarnActionListener(this, 16));
			builder.setNegativeButton("取消", new WarnFinishClickListener(this));
			break;
		case 17:
			builder.setMessage("注册短信已发送，请稍候。");
			builder.setPositiveButton("确定", new WarnClickListener(this, type));
			break;
		case 18:
			builder.setMessage("注册短信已发送，请5分钟后再试。");
			builder.setPositiveButton("确定", new WarnClickListener(this, type));
			break;
		case 21:
			builder.setMessage("短信提醒设置成功。");
			builder.setPositiveButton("确定", new WarnClickListener(this, type));
			break;
		case 22:
			builder.setMessage("您尚未绑定手机号码，不能设置短信提醒。");
			builder.setPositiveButton("确定", new WarnClickListener(this, type));
			break;
		case 23:
			builder.setMessage("您没有开通短信提醒的权限。");
			builder.setPositiveButton("确定", new WarnClickListener(this, type));
			break;
		case 24:
			builder.setMessage("短信提醒设置失败，请稍后再试。");
			builder.setPositiveButton("确定", new WarnClickListener(this, type));
			break;
		case 25:
			builder.setMessage("该功能暂未开放。");
			builder.setPositiveButton("确定", new WarnClickListener(this, type));
			break;
		case 26:
			builder.setMessage("您的账户权限已到期，请续费后使用。");
			builder.setPositiveButton("确定", new WarnClickListener(this, type));
			break;
		case 27:
			builder.setMessage("您没有使用该功能的权限，请注册或登录后使用。是否现在注册？");
			builder.setPositiveButton("注册", new WarnClickListener(this, type));
			builder.setNegativeButton("取消", new WarnCloseClickListener(this));
			break;
		case 32:
			builder.setMessage("自选股最多只能添加100只。");
			builder.setPositiveButton("确定", new WarnClickListener(this, type));
			break;
		case 33:
			builder.setMessage("您尚未注册用户名，是否现在注册？");
			builder.setPositiveButton("注册", new WarnClickListener(this, type));
			builder.setNegativeButton("取消", new WarnCloseClickListener(this));
			break;
		case 34:
			builder.setMessage("确定要退出系统吗？");
			builder.setPositiveButton("退出", new ProtectionFinishClickListener(this));
			builder.setNegativeButton("取消", new WarnExitClickListener(this));
			break;
		case 35:
			builder.setMessage("重新绑定手机号码将清除本机保存的号码，是否继续？");
			builder.setPositiveButton("确定", new WarnActionListener(this, 35));
			builder.setNegativeButton("取消", new WarnOkListener(this));
			break;
		// Missing extras show grade 0 and the text null, from Bundle.getInt's default and string
		// concatenation.
		case TYPE_GRADE_RESULT:
			builder.setMessage("您的风险测评得分为：" + extras.getInt("evaluation_grade") + "\n基金风险承受能力类型为："
					+ extras.getString("risk_type") + "\n是否确认提交？");
			builder.setPositiveButton("确定", new ConfirmResultClickListener(this));
			builder.setNegativeButton("取消", new WarnDeclineListener(this));
			builder.setOnCancelListener(new WarnCancelFinishListener(this));
			break;
		case TYPE_DEFAULT_RISK:
			builder.setMessage("您的基金风险承受能力类型为：" + extras.getString("default_risk_type"));
			builder.setPositiveButton("确定", new WarnCloseListener(this));
			break;
		case TYPE_SUBMIT_RESULT:
			builder.setMessage(extras.getString("submit_result"));
			builder.setPositiveButton("确定", new WarnCloseListener(this));
			break;
		case 43:
			builder.setMessage("办理基金业务前，请先进行风险承受能力测评。是否现在测评？");
			builder.setPositiveButton("测评", new WarnFundRiskListener(this));
			builder.setNegativeButton("取消", new WarnFinishListener(this));
			break;
		case 44:
			builder.setMessage("您尚未进行风险承受能力测评，请先完成测评后再交易。");
			builder.setPositiveButton("测评", new WarnFundRiskListener(this));
			builder.setNegativeButton("取消", new CancelResultClickListener(this));
			break;
		// Types 100, 101 and 103 show the body text sent by the server. 101 and 103 offer agree
		// and disagree buttons and have a cancel listener of their own.
		case 100:
			builder.setMessage(body);
			builder.setPositiveButton("确定", new WarnOkListener(this));
			builder.setOnCancelListener(new WarnDismissFinishListener(this));
			break;
		case 101:
			builder.setMessage(body);
			builder.setPositiveButton("同意", new StockPondWarnClickListener(this));
			builder.setNegativeButton("不同意", new StockPondWarnListener(this));
			builder.setOnCancelListener(new WarnStockPondCancelListener(this));
			break;
		case 103:
			builder.setMessage(body);
			builder.setPositiveButton("同意", new FirstWarnListener(this));
			builder.setNegativeButton("不同意", new WarnFirstConfirmListener(this));
			builder.setOnCancelListener(new FirstWarnCancelListener(this));
			break;
		// Any other type, 0 included, shows the body when present, with one confirm button that
		// carries the type.
		default:
			builder.setMessage(body == null ? "" : body);
			builder.setPositiveButton("确定", new WarnClickListener(this, type));
			break;
		}
		// show builds and displays the dialog in one call; the reference is kept so onDestroy can
		// dismiss it.
		dialog = builder.show();
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog window is not left attached to a destroyed activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Only the remembered instance clears the shared state. An older prompt destroyed after a
		// newer one opened leaves parentScreen to the newer one.
		if (current == this) {
			current = null;
			parentScreen = null;
		}
		super.onDestroy();
	}
}
