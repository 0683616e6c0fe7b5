/*
 * Shows a horizontal row of equally weighted text tabs, one of them styled as selected. Labels
 * come from a string-array resource given in XML, or from an array passed to setArrayText.
 * onFinishInflate builds or restyles the tab views, and the setters for labels, text size,
 * selected background and selection call it again. refreshTabs then applies the labels and the
 * selected and normal styles. Clicks go to TabClickListener, which updates the selection fields
 * and forwards the choice to the OnItemClickListener.
 */
package com.talvirex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirex.base.log.Logger;
import com.talvirex.lx.mobile.page.R;

public class TabSwitcher extends LinearLayout {
	/** Tabs的显示的文字 */
	private String[] items;
	private int textSize = 18;
	/**
	 * Text views of the tabs, indexed like items; TabClickListener reads and restyles them.
	 */
	TextView[] tabViews;
	Context context;
	private LinearLayout[] tabLayouts;
	/**
	 * Index of the tab shown as selected. lastSelectedPosition is the tab currently styled as
	 * selected, and TabClickListener compares the two to ignore repeat clicks.
	 */
	int selectedPosition = 0;
	int lastSelectedPosition = selectedPosition;
	int selectedBackgroundRes, normalBackgroundRes;
	int selectedTextColor, normalTextColor;
	OnItemClickListener itemClickListener;
	private String[] arrayText;
	private int arrayResId;

	public TabSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Attributes are read by index within the custom styleable: 0 is the label array, 1 and 2
		// the normal and selected backgrounds, 3 the selected position, 4 the text size, and 5 and
		// 6 the normal and selected text colours.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.custom);
		arrayResId = a.getResourceId(0, 0);
		selectedBackgroundRes = a.getResourceId(2, 0);
		normalBackgroundRes = a.getResourceId(1, R.drawable.eno_yyd);
		textSize = a.getDimensionPixelSize(4, textSize);
		normalTextColor = a.getResourceId(5, R.color.black);
		selectedTextColor = a.getResourceId(6, R.color.white);
		selectedPosition = a.getInt(3, 0);
		a.recycle();
		init();

	}

	/**
	 * 构造函数.
	 * 
	 * @param context
	 * @param contents
	 */
	public TabSwitcher(Context context, String[] contents) {
		super(context);
		normalBackgroundRes = R.drawable.eno_yyd;
		normalTextColor = R.color.black;
		selectedTextColor = R.color.white;
		init();
		// The framework calls onFinishInflate only after XML inflation, so setArrayText calls it
		// here to build the tabs for a view created in code.
		setArrayText(contents);
	}

	private void init() {
		this.context = getContext();
		setOrientation(HORIZONTAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 父类方法
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// An XML array resource takes precedence over labels set with setArrayText.
		if (arrayResId != 0) {
			items = getResources().getStringArray(arrayResId);
		} else {
			items = getArrayText();
		}
		// With no labels, the arrays are empty and no tabs are built.
		if (items == null) {
			items = new String[0];
		}

		tabViews = new TextView[items.length];
		tabLayouts = new LinearLayout[items.length];
		LayoutParams tabLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		LayoutParams tabViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tabLayoutParams.setMargins(0, 0, 0, 0);
		tabLayoutParams.gravity = Gravity.CENTER;
		tabViewParams.gravity = Gravity.CENTER;
		float scale = context.getResources().getDisplayMetrics().density;

		Logger.log("TabSwitcher   scale=" + scale + " size:" + textSize);
		// New tabs are created only when there are fewer children than labels. Otherwise the first
		// items.length children are reused and restyled.
		if (getChildCount() < items.length) {
			removeAllViews();
			for (int i = 0; i < items.length; i++) {
				LinearLayout tab = new LinearLayout(context);
				TextView tabview = new TextView(context);
				tab.setTag(i);
				tabview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				// Only tab 0 gets the selected style here, whatever selectedPosition is;
				// refreshTabs at the end restyles the tabs by selectedPosition.
				if (i == 0) {
					tabview.setBackgroundResource(selectedBackgroundRes);
					tabview.setTextColor(getResources().getColor(selectedTextColor));
				} else {
					tabview.setBackgroundResource(R.drawable.eno_wyd);
					tabview.setTextColor(getResources().getColor(normalTextColor));
				}
				tabview.setGravity(Gravity.CENTER);
				tabViews[i] = tabview;
				LayoutParams params = new LayoutParams((ViewGroup.MarginLayoutParams) tabLayoutParams);
				params.weight = items[i].length() + 1;
				tab.setGravity(Gravity.CENTER);
				tab.addView(tabview, tabViewParams);

				// One shared listener serves every tab and tells them apart by the tag set above.
				tab.setOnClickListener(tabClickListener);
				// Every tab has zero width and weight 1, so all tabs share the row equally.
				params.weight = 1;
				addView(tab, params);
			}

		} else {

			for (int i = 0; i < items.length; i++) {
				// Reuse expects each child to be a LinearLayout whose first child is a TextView.
				tabLayouts[i] = (LinearLayout) getChildAt(i);
				tabViews[i] = (TextView) tabLayouts[i].getChildAt(0);
				tabViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				tabViews[i].setGravity(Gravity.CENTER);
				if (selectedPosition == i) {
					tabViews[i].setBackgroundResource(selectedBackgroundRes);
					tabViews[i].setTextColor(getResources().getColor(selectedTextColor));
				} else {
					tabViews[i].setBackgroundResource(normalBackgroundRes);
					tabViews[i].setTextColor(getResources().getColor(normalTextColor));
				}

			}
		}

		// refreshTabs runs last, so its colours replace the ones set in either branch above.
		refreshTabs();

	}

	/**
	 * 父类方法
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Needs items and tabViews to have been built by onFinishInflate before the first size
		// change.
		refreshTabs();
	}

	/**
	 * 标签的点击事件
	 */
	View.OnClickListener tabClickListener = new TabClickListener(this);

 

	/**
	 * 更新标签样式.
	 */
	private void refreshTabs() {
		// Brings lastSelectedPosition back in line so the next click is compared with the tab now
		// shown as selected.
		lastSelectedPosition = selectedPosition;
		for (int i = 0; i < items.length; i++) {
			tabViews[i].setText(items[i]);

			if (selectedPosition == i) {
				tabViews[i].setBackgroundResource(selectedBackgroundRes);
				tabViews[i].setTextColor(getResources().getColor(R.color.white_color));
			} else {
				tabViews[i].setBackgroundResource(normalBackgroundRes);
				tabViews[i].setTextColor(getResources().getColor(R.color.black_color));
			}
		}
	}

	public void setOnItemClickLisener(OnItemClickListener pitemClickListener) {
		itemClickListener = pitemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public void setArrayText(String[] arrayText) {
		this.arrayText = arrayText;
		// Rebuilds the tabs straight away with the new labels.
		onFinishInflate();
	}

	public String[] getArrayText() {
		return arrayText;
	}

	/**
	 * 设置选中的图标位置
	 */
	public void setSelectedPosition(int position) {
		// The position must be a valid tab index. The tabs are restyled before the listener is
		// told.
		selectedPosition = position;
		onFinishInflate();
		if (itemClickListener != null) {
			itemClickListener.onItemClick(tabViews[position], position);
		}
	}

	public void setSelectedPosition_notLisener(int position) {
		selectedPosition = position;
		// Like setSelectedPosition, but the item listener is not called.
		refreshTabs();
		onFinishInflate();
	}

	/**
	 * 获取选中的位置
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * 设置字体大小
	 * 
	 * @param size
	 */
	public void setSize(int size) {
		// The size is taken as pixels and applied with COMPLEX_UNIT_PX.
		this.textSize = size;
		onFinishInflate();
	}

	public void setBackgroundSelect(int background) {
		selectedBackgroundRes = background;
		onFinishInflate();

	}

}
