/*
 * Expandable list adapter that shows a list of ItemList groups, each as a title with an arrow, and
 * their Item children as text rows. getGroupView and getChildView reuse rows through holders
 * stored as view tags and apply GlobalState.listTextSize. getChildType, backed by the
 * ExpandCallback, tells ExpandableListViewEx which kind of row to use. bindGroupTitle fills a
 * group's title into a view that the list supplies.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.model.Item;
import com.android.dazhihui.model.ItemList;
import com.android.dazhihui.resources.ResourceIds.DrawableIds;
import com.android.dazhihui.resources.ResourceIds.LayoutIds;
import com.android.dazhihui.resources.ResourceIds.ViewIds;
import com.android.dazhihui.widget.ExpandableListViewEx;

import java.util.List;

public class GroupListAdapter extends BaseExpandableListAdapter implements
		ExpandableListViewEx.ChildTypeProvider {

	/**
	 * Raw list whose entries must be ItemList, because every accessor casts them. getChildrenCount
	 * is the one exception: it catches the failure and reports 0.
	 */
	private List groups;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Consulted only by getChildType, for position -1, to ask whether a group has children.
	 */
	private ExpandCallback childChecker;

	public GroupListAdapter(Context context, ExpandCallback childChecker,
			List groups) {
		this.context = context;
		this.childChecker = childChecker;
		this.inflater = LayoutInflater.from(this.context);
		this.groups = groups;
	}

	// 2 marks the last child; 0 covers empty groups and headers of groups without children.
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Example with 3 children: positions 0 and 1 give 1, and position 2 gives 2. Position -1
		// gives 0 only when childChecker says the group has no children; otherwise it gives 1.
		int type = 1;
		int count = getChildrenCount(groupPosition);
		if (count == 0) {
			type = 0;
		} else if (childPosition == count - 1 && count != 0) {
			type = 2;
		} else if (childPosition == -1 && !childChecker.hasChildren(groupPosition)) {
			type = 0;
		}
		return type;
	}

	// getChildType above also gives the list its row types 0..2, so the list keeps three of them.
	@Override
	public int getChildTypeCount() {
		return 3;
	}

	@Override
	public void bindGroupTitle(View v, int groupPosition, int childPosition, int type) {
		// Only the group index is used; childPosition and type are ignored, and the view must
		// contain a groupTitle TextView.
		TextView title = (TextView) v.findViewById(ViewIds.groupTitle);
		title.setText(((ItemList) groups.get(groupPosition)).getName());
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((ItemList) groups.get(groupPosition)).getItem(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which hasStableIds below declares stable.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition,
		int childPosition, boolean isLastChild, View convertView,
		ViewGroup parent) {
		ChildHolder holder;
		// A new row is inflated with a null parent and its TextView cached in a ChildHolder tag;
		// recycled rows reuse that holder instead of looking the view up again.
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = this.inflater.inflate(LayoutIds.listItem,
				null);
			holder.label = (TextView) convertView
				.findViewById(ViewIds.itemText);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		Item item = (Item) getChild(groupPosition, childPosition);
		holder.label.setText(item.getName());
		holder.label.setTextSize(GlobalState.listTextSize);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int size = 0;
		try {
			// An index out of range, a null entry or a non-ItemList entry throws here, and the
			// catch turns that into 0 children instead of failing.
			size = ((ItemList) this.groups.get(groupPosition)).getSize();
		} catch (Exception e) {
		}
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = this.inflater.inflate(LayoutIds.groupItem,null);
			holder.arrow = ((ImageView) convertView.findViewById(ViewIds.groupArrow));
		    holder.title = ((TextView) convertView.findViewById(ViewIds.groupTitle));
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// The arrow image is reset on every bind because a recycled row may still show the other
		// state.
		if (isExpanded) {
			holder.arrow.setImageResource(DrawableIds.arrowExpanded);
		} else {
			holder.arrow.setImageResource(DrawableIds.arrowCollapsed);
		}
		// INVISIBLE rather than GONE keeps the arrow's layout space for groups with no items.
		if (((ItemList) this.groups.get(groupPosition)).getSize() == 0) {
			holder.arrow.setVisibility(View.INVISIBLE);
		} else {
			holder.arrow.setVisibility(View.VISIBLE);
		}
		holder.title.setText(((ItemList) this.groups.get(groupPosition))
				.getName());
		holder.title.setTextSize(GlobalState.listTextSize);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupHolder {
		ImageView arrow;
		TextView title;
	}

	class ChildHolder {
		TextView label;
	}

	/**
	 * Lets the owner tell getChildType whether the group at the given index has children.
	 */
	public static abstract interface ExpandCallback {
		public abstract boolean hasChildren(int paramInt);
	}
}
