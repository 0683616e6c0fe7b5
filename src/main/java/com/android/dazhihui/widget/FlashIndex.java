/*
 * Shows one row of a shared index quote table (name, price, change and turnover) in four text
 * views, with the table held in static arrays on GlobalState. setLength allocates the text and
 * colour tables together, setData stores one index's raw integers and fillRow formats them into
 * the row it is given, and refresh copies the row chosen through setId into the views. setLength
 * must run before setData, fillRow or getName, because they index into those arrays. The
 * constructor casts its context to WindowsManager to inflate the layout.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.util.PriceFormat;

public class FlashIndex extends LinearLayout {
	private int lastPrice; // 最新价
	private int preClose; // 昨收
	private int turnover; // 成交额
	private String name;
	/**
	 * Number of trailing digits cut from the raw last price for display, also passed to
	 * PriceFormat.formatPrice for the change.
	 */
	private int precision;
	private TextView nameView;
	private TextView priceView;
	private TextView changeView;
	private TextView turnoverView;

	/**
	 * Row of the shared table this view shows, set through setId.
	 */
	private int selectedIndex = 0;
	/**
	 * Row last copied into the views; -1 means none yet, which lets the next refresh redraw.
	 */
	private int lastIndex = -1;

	public FlashIndex(Context context) {
		this(context, null);
	}

	public FlashIndex(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout layout = (LinearLayout) ((WindowsManager) context)
				.inflateLayout(ResourceIds.LayoutIds.flash_index);
		addView(layout);
		nameView = (TextView) layout.findViewById(ResourceIds.StringIds.flash_index_name);
		priceView = (TextView) layout.findViewById(ResourceIds.StringIds.flash_index_price);
		changeView = (TextView) layout.findViewById(ResourceIds.StringIds.flash_index_change);
		turnoverView = (TextView) layout.findViewById(ResourceIds.StringIds.flash_index_turnover);
		nameView.setTextSize(GlobalState.indexTextSize);
		priceView.setTextSize(GlobalState.indexTextSize);
		changeView.setTextSize(GlobalState.indexTextSize);
		turnoverView.setTextSize(GlobalState.indexTextSize);

		// Only indexTexts is checked, so this relies on setLength having allocated indexColors in
		// the same call.
		if (GlobalState.indexTexts != null && GlobalState.indexTexts.length > 0) {
			nameView.setText(GlobalState.indexTexts[selectedIndex][0]);
			priceView.setText(GlobalState.indexTexts[selectedIndex][1]);
			priceView.setTextColor(GlobalState.indexColors[selectedIndex][1]);
			changeView.setText(GlobalState.indexTexts[selectedIndex][2]);
			changeView.setTextColor(GlobalState.indexColors[selectedIndex][2]);
			turnoverView.setText(GlobalState.indexTexts[selectedIndex][3]);
			turnoverView.setTextColor(GlobalState.indexColors[selectedIndex][3]);
		}
	}

	public void refresh() {
		// Redraws only when the selected row changed since the last refresh or setLength took new
		// rows (it clears lastIndex), so the row shown is not set again on every tick.
		if (GlobalState.indexTexts != null && selectedIndex < GlobalState.indexTexts.length && selectedIndex != lastIndex) { // 是否刷新
			nameView.setText(GlobalState.indexTexts[selectedIndex][0]);
			priceView.setText(GlobalState.indexTexts[selectedIndex][1]);
			priceView.setTextColor(GlobalState.indexColors[selectedIndex][1]);
			changeView.setText(GlobalState.indexTexts[selectedIndex][2]);
			changeView.setTextColor(GlobalState.indexColors[selectedIndex][2]);
			turnoverView.setText(GlobalState.indexTexts[selectedIndex][3]);
			turnoverView.setTextColor(GlobalState.indexColors[selectedIndex][3]);
			lastIndex = selectedIndex;
			postInvalidate();
		}
	}

	/**
	 * Writes the stored fields into row index, which must lie inside the table from setLength; the
	 * name cell is always yellow.
	 */
	public void fillRow(int index) {
		GlobalState.indexTexts[index][0] = name;
		GlobalState.indexColors[index][0] = Color.YELLOW;
		// A zero last price is shown as "-" in cyan for both price and change.
		if (lastPrice != 0) { // 停牌股票第2，3行无涨跌等显示"-"
			GlobalState.indexTexts[index][1] = String.valueOf(lastPrice);
			// Drops the last precision digits, e.g. lastPrice 325012 with precision 2 gives
			// "3250"; a string shorter than precision would throw.
			GlobalState.indexTexts[index][1] = GlobalState.indexTexts[index][1].substring(0,
					GlobalState.indexTexts[index][1].length() - precision);
			GlobalState.indexColors[index][1] = PriceFormat.getPriceColor(lastPrice, preClose);

			GlobalState.indexTexts[index][2] = String.valueOf(lastPrice - preClose);
			GlobalState.indexTexts[index][2] = PriceFormat.formatPrice(lastPrice - preClose,
					precision);
			// The change uses the same colour as the price, which PriceFormat picks from last
			// price against previous close.
			GlobalState.indexColors[index][2] = GlobalState.indexColors[index][1];
		} else {
			GlobalState.indexTexts[index][1] = "-";
			GlobalState.indexTexts[index][2] = "-";
			GlobalState.indexColors[index][1] = Color.CYAN;
			GlobalState.indexColors[index][2] = GlobalState.indexColors[index][1];
		}
		if (turnover == 0) {
			GlobalState.indexTexts[index][3] = "-";
			GlobalState.indexColors[index][3] = Color.CYAN;
		} else {
			GlobalState.indexTexts[index][3] = String.valueOf(turnover);
			// 去掉末四位，以亿为单位显示
			GlobalState.indexColors[index][3] = Color.CYAN;
			// Turnover 123456 gives "12亿", while 5678 (four digits or fewer) gives "0.5678亿".
			if (GlobalState.indexTexts[index][3].length() <= 4) {
				StringBuffer sb = new StringBuffer();
				sb.append("0.").append(GlobalState.indexTexts[index][3]);
				GlobalState.indexTexts[index][3] = sb.toString();
			} else {
				GlobalState.indexTexts[index][3] = GlobalState.indexTexts[index][3].substring(
						0, GlobalState.indexTexts[index][3].length() - 4);
			}
			if (!GlobalState.indexTexts[index][3].equals("-")) {
				GlobalState.indexTexts[index][3] += "亿";
			}
		}
	}

	/**
	 * Keeps the values in fields and fills row index at once; a zero last price also forces the
	 * previous close to zero.
	 */
	public void setData(String name, int precision, int lastPrice,
			int preClose, int turnover, int index) {
		this.name = name;
		this.precision = precision;
		this.lastPrice = lastPrice;
		this.preClose = preClose;
		if (this.lastPrice == 0)
			this.preClose = 0;
		this.turnover = turnover;
		fillRow(index);
	}

	public int getLength() {
		return GlobalState.indexTexts == null ? 0 : GlobalState.indexTexts.length;
	}

	/**
	 * Requires the table to exist and selectedIndex to lie inside it.
	 */
	public String getName() {
		return GlobalState.indexTexts[selectedIndex][0];
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		View view = getChildAt(0);
		if (view.getVisibility() != View.GONE) {
			view.layout(0, 0, getWidth(), getHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View view = getChildAt(0);
		// The child is measured with this view's own specs so it can fill the space onLayout gives
		// it.
		view.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setId(int id) {
		selectedIndex = id;
	}

	public void setLength(int length) {
		// Replaces any earlier table, so every cell is null until setData fills it.
		GlobalState.indexTexts = new String[length][4];
		GlobalState.indexColors = new int[length][4];
		// New rows arrive after this, so the next refresh redraws the row shown.
		lastIndex = -1;
	}

}
