/*
 * A ListView with a pull-to-refresh header that becomes active once a refresh listener is set. The
 * header is measured during construction and hidden by a negative top padding equal to its height.
 * While the first row is visible, touch moves drive a state machine through DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH and REFRESHING, and the header opens by one third of the drag distance.
 * Lifting the finger past the threshold enters REFRESHING and calls the listener. The header then
 * stays open until onRefreshComplete sets DONE. Item clicks are passed on with positions shifted
 * past the header row.
 */
package com.talvirex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvirex.base.log.Logger;
import com.talvirex.lx.mobile.page.R;

public class MyListView extends ListView implements AbsListView.OnScrollListener {

	private LinearLayout headerView; // 头部容器
	private ImageView arrowImageView;// 刷新箭头
	private ProgressBar progressBar; // 刷新进度条
	private TextView tipsTextView; // 松开刷新文本提醒
	private TextView lastUpdatedTextView; // 最近更新文本提醒

	private int headerWidth;
	private int headerHeight; // 头部容器的高度

	/**
	 * Y coordinate where the current pull began, recorded on the down event or on the first move
	 * while the top row is visible.
	 */
	private int startY;
	private int firstVisibleItem; // 当前第头一个可见的Item
	/**
	 * Set on entering RELEASE_TO_REFRESH so that a return to PULL_TO_REFRESH plays the flip-down
	 * animation. It is cleared when the finger lifts.
	 */
	private boolean flipped;
	/**
	 * True from the moment a pull starts at the top of the list until the finger lifts; move
	 * events change the state only while it is true.
	 */
	private boolean pulling; // 是否有下滑事件

	private int state; // 下拉刷新状态
	private final static int RELEASE_TO_REFRESH = 0; // 松开刷新
	private final static int PULL_TO_REFRESH = 1; // 下拉刷新
	private final static int REFRESHING = 2; // 正在刷新
	private final static int DONE = 3; // 刷新完成
	/**
	 * Handled like REFRESHING: touches do not change the state while it is set.
	 */
	private final static int LOADING = 4;

	private LayoutInflater inflater;
	private RotateAnimation flipUpAnimation;// 向上转动180度的旋转动画
	private RotateAnimation flipDownAnimation;// 向下转动180度的旋转动画
	private OnRefreshListener refreshListener;// 刷新监听事件
	/**
	 * Stays false until setOnRefreshListener is called; while it is false, every touch goes
	 * straight to ListView.
	 */
	private boolean refreshEnabled;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setCacheColorHint(context.getResources().getColor(R.color.touming_color));
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.a_eno_head, null);

		arrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);
		progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);

		// The header is not attached yet, so it is measured here to learn its height before it is
		// hidden.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();

		// A negative top padding equal to the header's height pushes the whole header above the
		// list's top edge.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();

		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);

		// Added as a non-selectable header, so it occupies list position 0.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);

		// Turns the arrow half a turn about its centre, and fill-after keeps it pointing the new
		// way after the animation ends.
		flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);

		state = DONE;
		refreshEnabled = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Recorded so the touch handling can tell whether the list is scrolled to its top.
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshEnabled == false) {
			return super.onTouchEvent(ev);
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can start only while position 0, the header row, is the first visible item.
			if (firstVisibleItem == 0 && !pulling) {
				pulling = true;
				startY = (int) ev.getY();
				Log.v("MyListView", "在down时候记录当前位置‘   startY= " + startY);
			}
			Log.v("MyListView", "在down时候记录当前位置‘   startY= ");
			break;
		case MotionEvent.ACTION_UP:
			// On release, a short pull snaps back to DONE and a pull past the threshold starts a
			// refresh; a refresh already running is left alone.
			if (state != REFRESHING && state != LOADING) {
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					updateHeaderState();
					Log.v("MyListView", "由下拉刷新状态，到done状态");
				}
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					updateHeaderState();
					notifyRefresh();
					Log.v("MyListView", "由松开刷新状态，到done状态");
				}
			}

			pulling = false;
			flipped = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) ev.getY();
			if (!pulling && firstVisibleItem == 0) {
				Log.v("MyListView", "在move时候记录下位置");
				pulling = true;
				startY = tempY;
			}
			if (state != REFRESHING && pulling && state != LOADING) {
				// 可以松开刷新了
				if (state == RELEASE_TO_REFRESH) {
					// 往上推了，推到屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
					if (((tempY - startY) / 3 < headerHeight) && (tempY - startY) > 0) {
						// The drag is divided by 3 before comparing. With a 150-pixel header, a
						// drag between 1 and 449 pixels drops back to PULL_TO_REFRESH.
						state = PULL_TO_REFRESH;
						updateHeaderState();
						Log.v("MyListView", "由松开刷新状态转变到下拉刷新状态");
					}
					// 一下子推到顶了
					else if (tempY - startY <= 0) {
						state = DONE;
						updateHeaderState();
						Log.v("MyListView", "由松开刷新状态转变到done状态");
					}
				}
				// 还没有到达显示松开刷新的时候,DONE或者是PULL_To_REFRESH状态
				if (state == PULL_TO_REFRESH) {
					// 下拉到可以进入RELEASE_TO_REFRESH的状态
					if ((tempY - startY) / 3 >= headerHeight) {
						// With a 150-pixel header, a drag of 450 pixels or more arms the refresh
						// for release.
						state = RELEASE_TO_REFRESH;
						flipped = true;
						updateHeaderState();
						Log.v("MyListView", "由done或者下拉刷新状态转变到松开刷新");
					}
					// 上推到顶了
					else if (tempY - startY <= 0) {
						state = DONE;
						updateHeaderState();
						Log.v("MyListView", "由DOne或者下拉刷新状态转变到done状态");
					}
				}

				// done状态下
				if (state == DONE) {
					// Any downward move starts a pull from DONE. Because the checks above have
					// already run, a state set here only affects the padding updates below in this
					// same event.
					if (tempY - startY > 0) {
						state = PULL_TO_REFRESH;
						updateHeaderState();
					}
				}

				// 更新headView的size
				if (state == PULL_TO_REFRESH) {
					// The padding rises from -headerHeight toward 0 as the drag grows. A 150-pixel
					// header and a 300-pixel drag give -150 + 100 = -50, which shows 100 pixels of
					// the header.
					headerView.setPadding(0, -1 * headerHeight + (tempY - startY) / 3, 0, 0);

				}

				// 更新headView的paddingTop
				if (state == RELEASE_TO_REFRESH) {
					// Past the threshold the padding becomes positive. A 600-pixel drag with a
					// 150-pixel header gives 50, leaving a gap above the header.
					headerView.setPadding(0, (tempY - startY) / 3 - headerHeight, 0, 0);
				}

			}

			break;
		}

		// Every path ends here, so ListView still scrolls normally during a pull.
		return super.onTouchEvent(ev);
	}

	// 当状态改变时候，调用该方法，以更新界面
	private void updateHeaderState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(flipUpAnimation);

			tipsTextView.setText("松开刷新");
			Log.v("MyListView", "当前状态，松开刷新");
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (flipped) {
				flipped = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(flipDownAnimation);
				tipsTextView.setText("下拉刷新");
			} else {
				tipsTextView.setText("下拉刷新");
			}
			Log.v("MyListView", "当前状态，下拉刷新");
			break;

		case REFRESHING:
			// Zero padding shows the whole header while the refresh runs.
			headerView.setPadding(0, 0, 0, 0);

			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText("正在刷新...");
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			Log.v("MyListView", "当前状态,正在刷新...");
			break;
		case DONE:
			// Hides the header again by restoring the negative padding.
			headerView.setPadding(0, -1 * headerHeight, 0, 0);

			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			tipsTextView.setText("下拉刷新");
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			Log.v("MyListView", "当前状态，done");
			break;
		}
	}

	// 设置刷新监听，并启用下拉刷新
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		refreshEnabled = true;
	}

	// 下拉刷新的监听接口
	public interface OnRefreshListener {
		public void onRefresh();
	}

	// 当刷新完成，或者页面再重新进入，数据初始化的时候，用此方法使得“下拉刷新”的
	// 界面隐藏起来
	public void onRefreshComplete() {
		// REFRESHING is left only here, so the owner must call this after a refresh. Until then,
		// touches do not change the state.
		state = DONE;
		lastUpdatedTextView.setText("最近更新时间：");
		updateHeaderState();
	}

	// 通知刷新监听
	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// The width spec comes from the layout params with no padding or parent size. The height
		// is exact when a positive height is set, and unbounded otherwise so the header reports
		// its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		Logger.log("MyListView", "  position====" + position);
		// The header holds position 0, so subtracting one turns list row 1 into adapter item 0
		// before ListView handles the click.
		return super.performItemClick(view, position - 1, id);
	}
}
