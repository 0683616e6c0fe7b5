/*
 * Handles taps on the news list. It highlights the tapped row, then, if a callback is set, sends
 * it the row's ids together with the owner's currentData and records the news id in the "isRead"
 * preference.
 */
package com.talvirex.lx.mobile.page.information;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class NewsListItemClickListener implements AdapterView.OnItemClickListener {
	
	final NewsListFragment owner;
	
	NewsListItemClickListener(NewsListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick (
            AdapterView<?> parent,
            View view,
            int position,
            long id) {
		owner.adapter.setSelectedPosition(position);
		owner.adapter.notifyDataSetChanged();
		
		if (owner.callback != null) {
			HashMap<String, String> hm = (HashMap<String, String>) owner.items.get(position);
			Bundle args = new Bundle();
			args.putString("news_id", hm.get("news_id"));
			args.putString("type_id", hm.get("type_id"));
			args.putString("type_idParent", hm.get("type_idParent"));
			owner.callback.onViewEvent(parent, position, args, owner.currentData);
			
			// "isRead" is a "|"-separated list with the newest id first; for example, tapping ids
			// 7 and then 9 stores "9|7|". Once the value read before a tap is longer than 200
			// characters, the whole list is cleared right after the write, including the id just
			// added.
			String statusIsRead = owner.prefs.getString("isRead", "");
			owner.prefsEditor.putString("isRead", hm.get("news_id")+"|"+statusIsRead);
			owner.prefsEditor.commit();
			if(statusIsRead.length()>200){
				owner.prefsEditor.putString("isRead", "");
				owner.prefsEditor.commit();
			}
		}
	}
}
