/*
 * Adapter for a popup menu in which each row shows the icon at an index, scaled according to
 * style, with the title at the same index. Rows reuse an inflated menu item layout through an
 * ImageTextHolder tag.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.resources.ResourceIds.LayoutIds;
import com.android.dazhihui.resources.ResourceIds.ViewIds;
import com.android.dazhihui.util.DrawUtil;

public class PopupMenu extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private Integer[] icons;
	private String[] titles;
	private int style;

	public PopupMenu(Context context, int style, Integer[] icons, String[] titles) {
		this.style = style;
		this.icons = icons;
		this.titles = titles;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// The count comes from icons alone, so titles needs at least as many entries or getView
		// fails at the missing index.
		return this.icons.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself rather than a menu entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageTextHolder holder;
		float times = 1.0F;
		// Style 0 scales icons to 90% of GlobalState.imageScale, style 1 uses the full scale, and
		// any other style stays at 1.0. For example, an imageScale of 2.0 gives 1.8 for style 0.
		if (this.style == 0) {
			times = 0.9F * GlobalState.imageScale;
		} else if (this.style == 1) {
			times = GlobalState.imageScale;
		}
		// The bitmap is decoded on every getView call, before the code checks whether a recycled
		// row is available.
		Bitmap image = DrawUtil.loadScaledBitmap(this.context
				.getResources(),
				this.icons[position].intValue(), times, times);
		if (convertView == null) {
			convertView = this.inflater.inflate(LayoutIds.menuItem,
					null);
			holder = new ImageTextHolder();

			holder.icon = (ImageView) convertView.findViewById(ViewIds.menuIcon);
			holder.title = ((TextView) convertView.findViewById(ViewIds.menuTitle));

			convertView.setTag(holder);
		} else {
			holder = (ImageTextHolder) convertView.getTag();
		}
		holder.icon.setImageBitmap(image);
		holder.title.setText(this.titles[position]);
		// Titles use a fixed size of 14 instead of GlobalState.listTextSize.
		holder.title.setTextSize(14.0F);
		return convertView;
	}

	class ImageTextHolder {
		TextView title;
		ImageView icon;
	}
}
