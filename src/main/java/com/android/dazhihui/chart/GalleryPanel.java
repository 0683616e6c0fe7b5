/*
 * Shows a string array as a horizontal strip of centered bold text cells inside a host
 * LinearLayout, and tracks which string is selected. The constructor builds the adapter and
 * gallery. bindContainer must run before applyLayout, and before show is called with empty items,
 * since both use the container. applyLayout sizes the container, clears it and adds the gallery.
 * show and select set the gallery selection and record its text, which the adapter compares when
 * drawing cells to pick the highlight color.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.widget.Gallery;

public class GalleryPanel {
	WindowsManager activity;
	GalleryAdapter adapter;
	private LinearLayout container;
	private Gallery gallery;
	String selectedText;
	String[] items;
	
	public GalleryPanel(Context context,String[] items){
		activity = (WindowsManager)context;
		this.items = items;
		adapter = new GalleryAdapter(activity);
		gallery = new Gallery(activity);
	}
	
	public void show(){
		// With no items the container is hidden instead of attaching the adapter, so no cells are
		// ever built.
		if(items==null||items.length==0)
			setShown(false);
		else{
			gallery.setAdapter(adapter);
			gallery.setSelection(0);
			selectedText = items[0];
		}
	}
	
	 public void select(int index){
		 gallery.setSelection(index);
         // The index must lie in 0..items.length-1; the gallery selection and the recorded text
         // are updated together so the highlight follows.
         selectedText = items[index];
         // Redraws the cells so getView recolors both the old and the new selection.
         adapter.notifyDataSetChanged();
	 }
	
	
	
	public void reset(){
		
	}
	
	public void bindContainer(LinearLayout container){
		this.container = container;
		gallery.setOnItemClickListener(new ListItemClickListener(this));
	}
	
	private ScreenRect rect;
	private LinearLayout.LayoutParams galleryParams;
	
	public void applyLayout(ScreenRect rect){
		this.rect = rect;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				rect.width, rect.height);
		container.setLayoutParams(params);
		params.setMargins(rect.left,rect.top, 0, 0);
		container.setBackgroundResource(ResourceIds.DrawableIds.galleryBackground);
		container.removeAllViews();
		galleryParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		gallery.setLayoutParams(galleryParams);
		container.addView(gallery);
	}
	
	public void setShown(boolean is_shown){
		if(is_shown)return;
		container.setVisibility(View.INVISIBLE);
	}
	
	class GalleryAdapter extends BaseAdapter{
		private Context context;
		public GalleryAdapter(Context context){
			this.context = context;
		}
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			TextView text = new TextView(context);
			text.getPaint().setFakeBoldText(true);
			text.setText(items[position]);
			text.setTextSize(GlobalState.fontSize);
			// highlight the currently selected item
			if(items[position].equals(selectedText)){
				text.setTextColor(-4096);
			}else text.setTextColor(-814843);
			text.setGravity(Gravity.CENTER);
			// Cell width is eight times the font size (fontSize 16 gives 128) and height is the
			// panel height, so applyLayout must have set rect first.
			text.setLayoutParams(new android.widget.Gallery.LayoutParams(GlobalState.fontSize<<3, rect.height));
			return text;
		}
		
	}

	
}
