/*
 * Bottom task bar built from an inflated layout that holds a left and a right icon, each keyed by
 * an integer action code from 0 to 14. The code comes from layout attributes or from the setters,
 * is stored both in a field and as the ImageView's id, and picks the icon drawable, with smaller
 * drawables when GlobalState.screenScale is below 1. One shared TaskBarClickListener reads the id
 * back on click and launches, reloads or pops up according to the code, casting the context to the
 * screen classes it expects. When the context is a WindowsManager, each initView also hands it the
 * layout's FlashIndex view.
 */
package com.android.dazhihui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.BondScreen;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.HotKeySettingScreen;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.StockMineListScreen;
import com.android.dazhihui.view.WorldMarketScreen;

/**
 * 任务栏
 */

public class TaskBar extends LinearLayout {
	/**
	 * Kept for the click listener, which casts it to WindowsManager, Activity or particular screen
	 * classes depending on the action code.
	 */
	private Context context;

	/** 左边图标 */
	private ImageView leftView;
	/** 右边图标 */
	private ImageView rightView;
	/** 点击监听事件 */
	private TaskBarClickListener clickListener;
	/** 右边图标索引 */
	private int rightId;
	/** 左边图标索引 */
	private int leftId;

	public TaskBar(Context context) {
		this(context, null);
	}

	public TaskBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				ResourceIds.StyleableIds.DZHLayoutAttrs);
		// Without these attributes the bar shows code 5 (menu) on the right and code 0 (mine) on
		// the left.
		rightId = typedArray.getInt(ResourceIds.StyleableIds.rightId, 5);
		leftId = typedArray.getInt(ResourceIds.StyleableIds.leftId, 0);
		typedArray.recycle();

		initView();
	}

	/**
	 * 初始化按钮
	 */
	public void initView() {
		// Inflated fresh on each call, so the views found here replace earlier ones;
		// setLeftIdWithInit relies on this after removeAllViews.
		LinearLayout layout = (LinearLayout) View.inflate(context, ResourceIds.LayoutIds.taskbar, null);
		leftView = (ImageView) layout.findViewById(ResourceIds.StringIds.taskbar_left);
		rightView = (ImageView) layout.findViewById(ResourceIds.StringIds.taskbar_right);
		if (context instanceof WindowsManager) {
			WindowsManager wm = (WindowsManager) context;
			// Re-pointed on every initView, so the host holds the FlashIndex from the latest
			// inflated layout.
			wm.flashIndex = (FlashIndex) layout.findViewById(ResourceIds.StringIds.flash_index);
		}
		// initView does not attach this listener; icons only respond to clicks after setLeftId,
		// setRightId or setLeftIdWithInit has run.
		clickListener = new TaskBarClickListener();

		applyIconForId(leftView, leftId);
		applyIconForId(rightView, rightId);

		addView(layout);
	}

	/**
	 * 初始化按钮图标
	 */
	public void applyIconForId(ImageView view, int id) {
		// A negative code leaves the view's id and inflated icon unchanged. Otherwise the code
		// becomes the view id, which TaskBarClickListener reads back; codes above 14 set the id
		// but keep the inflated image.
		if (id >= 0) {
			view.setId(id);
			// Both branches use the same code-to-icon mapping and differ only in drawable size;
			// codes 2 and 3 share the login icon.
			if (GlobalState.screenScale < 1) {
				switch (id) {
				case 0:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_mine_small);
					break;
				case 1:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_noaction_small);
					break;
				case 2:
				case 3:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_login_small);
					break;
				case 4:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_reload_small);
					break;
				case 5:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_menu_small);
					break;
				case 6:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_ranking_small);
					break;
				case 7:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_world_market_small);
					break;
				case 8:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_stock_list_small);
					break;
				case 9:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_fund_primary_small);
					break;
				case 10:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_fund_secondary_small);
					break;
				case 11:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_bond_primary_small);
					break;
				case 12:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_bond_secondary_small);
					break;
				case 13:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_hotkey_small);
					break;
				case 14:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_warn_small);
					break;
				}
			} else {
				switch (id) {
				case 0:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_mine);
					break;
				case 1:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_noaction);
					break;
				case 2:
				case 3:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_login);
					break;
				case 4:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_reload);
					break;
				case 5:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_menu);
					break;
				case 6:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_ranking);
					break;
				case 7:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_world_market);
					break;
				case 8:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_stock_list);
					break;
				case 9:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_fund_primary);
					break;
				case 10:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_fund_secondary);
					break;
				case 11:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_bond_primary);
					break;
				case 12:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_bond_secondary);
					break;
				case 13:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_hotkey);
					break;
				case 14:
					view.setImageResource(ResourceIds.DrawableIds.taskbar_warn);
					break;
				}
			}
		}
	}

	public int getLeftId() {
		return leftId;
	}

	public int getRIghtId() {
		return rightId;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Reads the single child added by initView and stretches it over the bar's full size,
		// replacing the position LinearLayout gave it.
		View layout = getChildAt(0);
		if (layout.getVisibility() != GONE) {
			layout.layout(0, 0, getWidth(), getHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The child gets the bar's own specs unchanged, with no padding subtracted.
		getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * A negative code hides the left icon; a non-negative one sets icon and listener but does not
	 * change visibility, so an icon hidden earlier stays GONE.
	 */
	public void setLeftId(int id) {
		leftId = id;
		if (id < 0)
			leftView.setVisibility(View.GONE);
		else {
			applyIconForId(leftView, id);
			leftView.setClickable(true);
			leftView.setOnClickListener(clickListener);
		}
	}

	/**
	 * 重绘任务栏
	 */
	public void setLeftIdWithInit(int id) {
		// Rebuilds the whole layout so both icons are reapplied from leftId and rightId; the
		// listener must be attached again because initView creates new views. A negative code only
		// hides the current left icon without rebuilding.
		leftId = id;
		if (id < 0)
			leftView.setVisibility(View.GONE);
		else {
			this.removeAllViews();
			initView();
			leftView.setClickable(true);
			leftView.setOnClickListener(clickListener);
			// The right icon gets the listener only for a non-negative code, matching setRightId,
			// where negative codes hide it.
			if (rightId >= 0) {
				rightView.setClickable(true);
				rightView.setOnClickListener(clickListener);
			}
		}

	}

	/**
	 * Mirrors setLeftId for the right icon, including leaving an earlier GONE in place.
	 */
	public void setRightId(int id) {
		rightId = id;
		if (id < 0)
			rightView.setVisibility(View.GONE);
		else {
			applyIconForId(rightView, id);
			rightView.setClickable(true);
			rightView.setOnClickListener(clickListener);
		}
	}

	/**
	 * Routes every click by the clicked ImageView's id, which applyIconForId set to the action
	 * code.
	 */
	private class TaskBarClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			ImageView view = (ImageView) v;
			int resId = view.getId();
			// -1 is View.NO_ID and does nothing; other negative ids are folded to positive, so -4
			// would act as reload code 4.
			if (resId != -1) {
				resId = Math.abs(resId);
				Bundle bundle = null;
				// Cases 0 and 6 launch first and then cast the context to WindowsManager to finish
				// other screens, so the bar must sit in a WindowsManager for them.
				switch (resId) {
				// 自选
				case 0: {
					// 界面切换置为自选
					WindowsManager.launchScreenFromContext(context, StockMineListScreen.class);
					((WindowsManager) context).finishAllExcept(1000);
					break;
				}
				// Codes 1 and 2 do nothing; 2 shares the login icon with 3, but only 3 asks the
				// host to log in.
				case 1:
					break;
				case 2:
					break;
				case 3: {
					if (context instanceof WindowsManager) {
						((WindowsManager) context).needsLogin();
					}
					break;
				}
				// 刷新
				case 4: {
					if (context instanceof WindowsManager) {
						((WindowsManager) context).onReload();
					}
					break;
				}
				// Checks run in order: on the main menu nothing happens, and a BrowserScreen gets
				// its own popup before the general WindowsManager popup is considered.
				case 5: {
					if (context instanceof MainMenuScreen) {

					} else if (context instanceof BrowserScreen) {
						((BrowserScreen) context).initPopup();
					} else if (context instanceof WindowsManager) {
						((WindowsManager) context).showPopupWindow();
					}
					break;
				}
				case 6: {
					bundle = new Bundle();
					bundle.putInt("screenId", 4013);
					WindowsManager.launchScreenWithExtras(context, CashRankingScreen.class, bundle);
					((WindowsManager) context).finishAllExcept(1000);
					break;
				}
				case 7: {
					// World market opens only when Functions.openNewsIfAllowed(0, ...) returns
					// true; otherwise the click is ignored and the current screen stays.
					boolean canIntent = Functions.openNewsIfAllowed(0,
							(WindowsManager) context);
					if (canIntent) {
						bundle = new Bundle();
						bundle.putInt("screenId", 5001);
						WindowsManager.launchScreenWithExtras(context, WorldMarketScreen.class,
								bundle);
						((Activity) context).finish();
					}
					break;
				}
				case 8: {
					bundle = new Bundle();
					bundle.putInt("screenId", 1200);
					WindowsManager.launchScreenWithExtras(context, StockListScreen.class, bundle);
					((Activity) context).finish();
					break;
				}
				// Codes 9 and 10 switch pages inside the current FundListScreen instead of
				// launching; the cast fails on any other host.
				case 9: {
					((FundListScreen) ((WindowsManager) context)).showScreen(2601, true);
					break;
				}
				case 10:
					((FundListScreen) ((WindowsManager) context)).showScreen(2602, false);
					break;
				// Codes 11 and 12 both open BondScreen with screen ids 20013 and 20023 and close
				// the current screen; 11 goes through the host's instance method.
				case 11: {
					bundle = new Bundle();
					bundle.putInt("screenId", 20013);
					((WindowsManager) context).launchScreenWithBundle(BondScreen.class, bundle);
					((WindowsManager) context).finish();
					break;
				}
				case 12: {
					bundle = new Bundle();
					bundle.putInt("screenId", 20023);
					WindowsManager.launchScreenWithExtras(context, BondScreen.class, bundle);
					((Activity) context).finish();
					break;
				}
				// Each list screen has its own hotkey set in GlobalState (no suffix, 2 or 3), sent
				// with type 0, 1 or 2, and resets its sort or head column before the settings
				// screen opens. Other hosts ignore the click.
				case 13: {
					if (context instanceof CashRankingScreen) {
						((CashRankingScreen) context).resetHeadColumn();
						bundle = new Bundle();
						bundle.putStringArray("hotkey", GlobalState.hotkeyTitles);
						bundle.putBooleanArray("ishotkeycheck", GlobalState.hotkeyChecks);
						bundle.putByteArray("hotkeyid", GlobalState.hotkeyIds);
						bundle.putInt("type", 0);

						WindowsManager.launchScreenWithExtras(context,
								HotKeySettingScreen.class, bundle);
					} else if (context instanceof StockListScreen) {
						((StockListScreen) ((WindowsManager) context)).resetSortColumn();
						bundle = new Bundle();
						bundle.putStringArray("hotkey", GlobalState.hotkeyTitles2);
						bundle.putBooleanArray("ishotkeycheck", GlobalState.hotkeyChecks2);
						bundle.putByteArray("hotkeyid", GlobalState.hotkeyIds2);
						bundle.putInt("type", 1);
						WindowsManager.launchScreenWithExtras(context,
								HotKeySettingScreen.class, bundle);
					} else if (context instanceof StockMineListScreen) {
						((StockMineListScreen) context).resetSortColumn();
						bundle = new Bundle();
						bundle.putStringArray("hotkey", GlobalState.hotkeyTitles3);
						bundle.putBooleanArray("ishotkeycheck", GlobalState.hotkeyChecks3);
						bundle.putByteArray("hotkeyid", GlobalState.hotkeyIds3);
						bundle.putInt("type", 2);
						WindowsManager.launchScreenWithExtras(context,
								HotKeySettingScreen.class, bundle);
					}

					break;
				}
				case 14: {
					// Starts WarnActivity with type 34 directly, without finishing the current
					// screen.
					bundle = new Bundle();
					bundle.putInt("type", 34);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(context, WarnActivity.class);
					context.startActivity(intent);
					break;
				}
				}
			}
		}
	}
}
