/*
 * Shows a list of strings in a focusable dropdown PopupWindow. The constructor inflates the list,
 * attaches the adapter and links listener objects back to this popup. Callers then set the items,
 * size and anchor before calling showAsDropDown. Showing, dismissing and the dismiss listener each
 * refresh the anchor's arrow icon.
 */
package com.android.dazhihui.trade;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.checksum.TradeHelper;

public class DropdownPopup {
	private View contentView;
	PopupWindow popupWindow;

	OnItemChosenListener selectListener;

	private LayoutInflater inflater;

	OnItemClickListener itemListener;
	/**
	 * The adapter holds this same list instance, so setItems changes it in place rather than
	 * replacing it.
	 */
	ArrayList items;
	private ListView listView;

	private DropdownAdapter adapter;
	private View anchorView;

	public DropdownPopup(Context context) {
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(ResourceIds.LayoutIds.dropdown_popup, null);
		listView = (ListView) contentView
				.findViewById(ResourceIds.StringIds.dropdown_list);
		listView.setDivider(null);
		items = new ArrayList();
		adapter = new DropdownAdapter(items, inflater);
		adapter.setListener(new PopupSelectListener(this));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PopupItemClickListener(this));
		popupWindow = new PopupWindow(contentView);
		// A transparent background is set so that the outside touches enabled below can dismiss
		// the window; older Android releases do not dismiss a PopupWindow that has no background.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
	}

	/** 根据弹出窗口是否显示切换锚点图标 */
	public void updateArrow() {
		// Only an ImageView anchor has its icon switched; a null anchor or an anchor of any other
		// type is left unchanged.
		if (anchorView == null || !(anchorView instanceof ImageView))
			return;
		if (popupWindow.isShowing())
			((ImageView) anchorView)
					.setImageResource(ResourceIds.DrawableIds.arrow_expanded);
		else
			((ImageView) anchorView)
					.setImageResource(ResourceIds.DrawableIds.arrow_collapsed);
	}

	public void setPopupHeight(int height) {
		popupWindow.setHeight(height);
	}

	public void setAnchorView(View anchor) {
		anchorView = anchor;
	}

	public void setItemListener(OnItemClickListener onitemclicklistener) {
		itemListener = onitemclicklistener;
	}

	public void setSelectListener(OnItemChosenListener onitemchooselistener) {
		selectListener = onitemchooselistener;
	}

	public void setItems(List list) {
		// Empties the shared list in place; a null argument leaves the popup with no rows. getView
		// later casts each entry to String.
		items.removeAll(items);
		if (list != null) {
			int i = list.size();
			for (int j = 0; j < i; j++)
				items.add(list.get(j));

		}
		notifyItemsChanged();
	}

	public void setItems(String as[]) {
		items.removeAll(items);
		if (as != null) {
			int i = as.length;
			for (int j = 0; j < i; j++)
				items.add(as[j]);

		}
		notifyItemsChanged();
	}

	public void setPopupWidth(int width) {
		popupWindow.setWidth(width);
	}

	public void showAsDropDown(View view) {
		// Calls made while the popup is already showing are ignored. The window opens 2 pixels
		// right of and 5 pixels above the view's bottom-left corner, and then the arrow switches
		// to expanded.
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(view, 2, -5);
			updateArrow();
		}
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void dismiss() {
		// Focus is turned off before dismissing. The dismiss listener also calls updateArrow, so
		// the collapsed icon is set a second time.
		popupWindow.setFocusable(false);
		popupWindow.dismiss();
		updateArrow();
	}

	public void notifyItemsChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Each row shows an item's text, masked when TradeLogin.hideAccount is set, and an icon whose
	 * listener is bound to that row's position and raw text.
	 */
	public static class DropdownAdapter extends BaseAdapter {

		interface OnAdapterItemListener {

			void onItemAction(View view, int pos, String value);

		}

		OnAdapterItemListener listener;
		private LayoutInflater inflater;

		private ArrayList items;

		public class ViewHolder {

			TextView label;
			ImageView icon;

		}

		public DropdownAdapter(ArrayList list, LayoutInflater inflater1) {
			items = list;
			inflater = inflater1;
		}

		public void setListener(OnAdapterItemListener onadapteritemlistener) {
			listener = onadapteritemlistener;
		}

		public int getCount() {
			// A null list counts as zero rows, and getItem then returns -1 as a boxed Integer.
			return items == null ? 0 : items.size();
		}

		public Object getItem(int i) {
			return items != null ? (Serializable) items.get(i)
					: Integer.valueOf(-1);
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(int position, View view, ViewGroup viewgroup) {
			String s = null;
			ViewHolder holder;
			// A row is inflated only when there is no recycled view to reuse; its child views are
			// cached in a ViewHolder stored as the view's tag.
			if (view == null) {
				view = inflater.inflate(ResourceIds.LayoutIds.dropdown_item, null);
				holder = new ViewHolder();
				holder.label = (TextView) view
						.findViewById(ResourceIds.StringIds.item_text);
				holder.icon = (ImageView) view
						.findViewById(ResourceIds.StringIds.item_icon);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			s = (String) items.get(position);
			if (TradeLogin.hideAccount)
				holder.label.setText(TradeHelper.maskMiddle(s));
			else
				holder.label.setText(s);
			// A new listener is made on every bind so that a recycled icon reports the row it
			// shows now, using the unmasked text.
			holder.icon.setOnClickListener(new TradeItemClickListener(this,
					position, s));
			return view;
		}

	}

	interface OnItemChosenListener {

		void onItemChosen(View view, int pos, String value);

	}

	interface OnItemClickListener {

		void onItemClick(View view, int pos, String value);

	}
}
