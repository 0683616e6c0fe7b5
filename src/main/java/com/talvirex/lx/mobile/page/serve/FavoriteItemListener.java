/*
 * Opens a favourites list row in the news display activity, putting the row's id, a content type
 * and the raw typeid into the extras. The row's typeid decides the route: 3 goes through the
 * activity's video confirmation, and anything else starts the activity directly.
 */
package com.talvirex.lx.mobile.page.serve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvirex.numeric.RecordTable;
import com.talvirex.lx.mobile.page.ViewEventListener;
import com.talvirex.lx.mobile.page.information.Activity_show_news;

class FavoriteItemListener implements ViewEventListener {
	private final Activity_Serve_page activity;

	FavoriteItemListener(Activity_Serve_page activity) {
		this.activity = activity;
	}

	@Override
	public void onViewEvent(View view, int position, Bundle data, RecordTable record) {
		// Moves the table cursor to the tapped row so the following getText calls read that row's
		// fields.
		record.setCursor(position);
		Intent intent = new Intent();
		int kind = -1;
		System.out.println(record.getText("typeid"));
		if (null != record.getText("typeid")) {
			// A typeid that is missing, empty or not a number leaves kind at -1.
			try {
				kind = Integer.parseInt(record.getText("typeid"));
			} catch (NumberFormatException e) {
				kind = -1;
			}
		}

		Bundle b1 = new Bundle();
		String r = record.getText("type");
		// The textual type takes precedence: news maps to 2, video to 3 and pdf to 4. Any other
		// type falls back to the numeric typeid, or to -1.
		if ("news".equals(r)) {
			b1.putInt("type", 2);
		} else if ("pdf".equals(r)) {
			b1.putInt("type", 4);
		} else if ("video".equals(r)) {
			b1.putInt("type", 3);
		} else {
			b1.putInt("type", kind);
		}

		b1.putString("title", "我的收藏");
		b1.putString("news_id", record.getText("id"));
		b1.putString("type_id", kind + "");

		b1.putBoolean("isFinish", true);

		intent.putExtras(b1);
		intent.setClass(activity.context, Activity_show_news.class);
		// Routing uses the parsed typeid, not the textual type, so a "video" row whose typeid is
		// not 3 is started without confirmation.
		if (kind == 3)
			activity.confirmPlayVideo(intent);
		else
			activity.startActivity(intent);
	}
}
