/*
 * Runs a two-level menu strip: a MainMenuView bar of first-level types inside a frame, beside a
 * Gallery of titles taken from GlobalState.tabTitleList for the bar's current type. Callers
 * construct it, call bindViews, then attach, which sizes the container, runs layout and installs
 * the bar and adapter. Touching the bar switches type, resets the host screen through
 * onItemChanged and reloads titles. A gallery click goes through onItemSelected, which turns type
 * and position into a mode change on the host, cast to MinuteScreen or KlineScreen.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.widget.Gallery;

public class MenuPanel {

	private LinearLayout container;
	private FrameLayout frame;
	private MenuPanel.MenuAdapter adapter;
	private Gallery gallery;

	private boolean shown;
	private boolean interactive;
	
	private WindowsManager activity;
	public ScreenRect rect;
	private String selectedText = "";
	private MainMenuView menuBar;

	/**
	 * menuTop is an offset inside the bar, not a screen coordinate; menuLeft is where the gallery
	 * begins.
	 */
	int menuLeft;
	int menuTop;

	/**
	 * height is the row height shared by every gallery cell; itemWidth is the width of one gallery
	 * cell.
	 */
	int height;
	int itemWidth;
	int itemSize;
	
	int mode;
	
	int contentHeight;

	private boolean laidOut;
	private int selectedIndex;

	/**
	 * The cast throws ClassCastException unless ctx is a WindowsManager.
	 */
	public MenuPanel(Context ctx, int[] types, int viewmode) {
		activity = (WindowsManager) ctx;
		menuBar = new MainMenuView(ctx);
		menuBar.setMainMenuType(types);
		mode = viewmode;
		
	}

	/**
	 * Needs rect, frame and gallery already set. Bar item width depends on type count: 1 gives 0,
	 * hiding the bar; 2 gives 60% and 3 gives 40% of unitWidth; other counts keep the previous
	 * itemSize. With unitWidth 100 and 3 types, menuWidth is 120, so a 480-wide rect leaves w =
	 * 360.
	 */
	public void layout() {
		laidOut = true;

		if (menuBar.getMainMenuType().length == 1) {
			itemSize = 0;
		} else if (menuBar.getMainMenuType().length == 2) {
			itemSize = (60 * GlobalState.unitWidth / 100);// 一级菜单大小设置
		} else if (menuBar.getMainMenuType().length == 3) {
			itemSize = (40 * GlobalState.unitWidth / 100);// 一级菜单大小设置
		}

		int menuWidth = itemSize * menuBar.getMainMenuType().length;
		int w = rect.width - menuWidth;
		// The bar and item background bitmaps are rebuilt and stored in GlobalState only when the
		// bar has width.
		if (itemSize > 0) {
			Bitmap b = DrawUtil.loadScaledBitmap(
					activity.getResources(),
					ResourceIds.DrawableIds.menuBarBackground, menuWidth / 8f,
					GlobalState.menuBitmapHeight);// 生成Bitmap
			GlobalState.menuBarBitmap = b;
			Bitmap b2 = DrawUtil.loadScaledBitmap(
					activity.getResources(),
					ResourceIds.DrawableIds.menuItemBackground, itemSize / 8f,
					GlobalState.menuBitmapHeight);// 生成Bitmap
			GlobalState.menuItemBitmap = b2;
		}
		
		
		// A non-zero orientation fits 5 gallery cells into w, otherwise 3; with w = 360 that is 72
		// or 120 pixels each.
		if (activity.orientation != 0) {
			
			itemWidth = w / 5;
		} else {
			
			itemWidth = w / 3;
		}

		menuLeft = rect.left + menuWidth;
		height = rect.height;

		contentHeight = height;

		// Subtraction binds tighter than the shift, so this is (height - smallTextSize) / 2, which
		// centres the text vertically.
		menuTop = height - GlobalState.smallTextSize >> 1;

		LinearLayout.LayoutParams fll = new LinearLayout.LayoutParams(menuWidth,
				rect.height);

		fll.setMargins(0, 0, 0, 0);
		frame.setLayoutParams(fll);
		// A zero-width bar, as with a single type, is hidden instead of being given a rect.
		if (menuWidth == 0) {
			frame.setVisibility(View.INVISIBLE);
			menuBar.setVisible(false);
		} else {
			menuBar.setRect(new ScreenRect(0, -1, menuWidth, height));
			menuBar.setItemSize(menuTop,
					itemSize);
		}
		LinearLayout.LayoutParams gll = new LinearLayout.LayoutParams(w,
				rect.height);
		gallery.setLayoutParams(gll);
	}

	public void selectItem(int index) {
		menuBar.setMainFocus(true);
		menuBar.setMainIndex(index);
	}

	// Handle click in main-menu.
	public void onTouch(int x, int y) {
		// Single-type menus ignore touches. Only x within the bar counts; the index is set before
		// onItemChanged because that method reads it back from the bar, and reload then fetches
		// the new type's titles.
		if (menuBar.getMainMenuType().length==1) return;
		if (rect.isVisibleIn(x, y)) {
			int p = x - rect.left;
			if (p < menuBar.getWidth()) {
				menuBar.setMainFocus(true);
				int i = indexAt(p, y);
				menuBar.setMainIndex(i);
				onItemChanged(i);
				adapter.reload();
			}
		}
	}

	public void bindViews(LinearLayout c, FrameLayout f, Gallery g) {
		container = c;
		frame = f;
		gallery = g;
	}

	/**
	 * Must follow bindViews. layout runs first so itemWidth and height are set before the adapter
	 * builds cells, and the adapter's constructor reads the bar's current type. The panel ends
	 * with the bar focused and the gallery not focusable.
	 */
	public void attach(ScreenRect r) {
		rect = r;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				r.width, r.height);
		params.setMargins(r.left, r.top, 0, 0);
		container.setLayoutParams(params);

		layout();

		frame.removeAllViews();
		frame.addView(menuBar);
		adapter = new MenuAdapter(activity);
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new MenuItemClickListener());
		setFocused(true);
		setGalleryFocus(false);
	}

	public void setShown(boolean b) {
		shown = b;
		if (shown) {
			container.setVisibility(View.VISIBLE);
			gallery.setVisibility(View.VISIBLE);
		} else {
			container.setVisibility(View.INVISIBLE);
			gallery.setVisibility(View.INVISIBLE);
		}

		// A single-type bar stays hidden even when the panel is shown.
		if (menuBar.getMainMenuType().length==1) menuBar.setVisible(false);
		else menuBar.setVisible(shown);
	}

	public void setMenuTypes(int[] types) {
		menuBar.setMainMenuType(types);
		adapter.reload();
	}

	/**
	 * Maps an x offset within the bar to an item, clamped to the last one; with itemSize 40 and 3
	 * types, x = 95 gives 2 and x = 130 also gives 2. A zero itemSize returns 0 without dividing.
	 */
	public int indexAt(int x, int y) {
		int i;
		if (itemSize==0) i = 0;
		else {
			i = x / itemSize;
			if (i >= menuBar.getMainMenuType().length) i = menuBar.getMainMenuType().length - 1;
		}
		return i;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		gallery.setSelection(selectedIndex);
		// The title at index becomes selectedText so getView highlights it; any failure in this
		// lookup, such as an index past the titles array, is ignored and keeps the previous text,
		// though the gallery has already moved.
		try {
			int t = menuBar.getMainMenuType()[menuBar.getMainIndex()];
			String[] names = (String[]) GlobalState.tabTitleList.elementAt(t);
			selectedText = names[index];
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	public void setInteractive(boolean b) {
		interactive = b;
	}

	public boolean isShown() {
		return shown;
	}

	/**
	 * Types 0 and 1 drive a MinuteScreen, types 2 to 4 a KlineScreen. Type 1 swaps screen modes 2
	 * and 3 for positions 1 and 2 compared with type 0; type 2 passes positions 0 to 4 as chart
	 * modes 0 to 4, and type 3 adds 5, so position 3 gives mode 8. Positions outside each list
	 * change nothing.
	 */
	public void onItemSelected(int position) {
		if (activity instanceof KlineScreen) {
			KlineScreen kls = (KlineScreen) activity;
			kls.prepareForMenu();
		}

		setFocused(true);

		switch (menuBar.getMainMenuType()[menuBar.getMainIndex()]) {
		case 0:
			if (position == 0) {
				((MinuteScreen) activity).setScreenMode(1);
			} else if (position == 1) {
				((MinuteScreen) activity).setScreenMode(2);
			} else if (position == 2) {
				((MinuteScreen) activity).setScreenMode(3);
			}
			break;
		case 1:
			if (position == 0) {
				
				((MinuteScreen) activity).setScreenMode(1);
			} else if (position == 1) {
				
				((MinuteScreen) activity).setScreenMode(3);
			} else if (position == 2) {
				
				((MinuteScreen) activity).setScreenMode(2);
			}
			break;
		case 2:
			if (position == 0) {
		
				((KlineScreen) activity).setChartMode(0);
			} else if (position == 1) {
				
				((KlineScreen) activity).setChartMode(1);
			} else if (position == 2) {
				
				((KlineScreen) activity).setChartMode(2);
			} else if (position == 3) {
				
				((KlineScreen) activity).setChartMode(3);
			} else if (position == 4) {
				
				((KlineScreen) activity).setChartMode(4);
			}
			break;
		case 3:
			if (position == 0) {
			
				((KlineScreen) activity).setChartMode(5);
			} else if (position == 1) {
			
				((KlineScreen) activity).setChartMode(6);
			} else if (position == 2) {
			
				((KlineScreen) activity).setChartMode(7);
			} else if (position == 3) {
			
				((KlineScreen) activity).setChartMode(8);
			} else if (position == 4) {

				((KlineScreen) activity).setChartMode(9);
			} else if (position == 5) {

				((KlineScreen) activity).setChartMode(10);
			} else if (position == 6) {

				((KlineScreen) activity).setChartMode(11);
			} else if (position == 7) {
		
				((KlineScreen) activity).setChartMode(12);
			} else if (position == 8) {
			
				((KlineScreen) activity).setChartMode(13);
			}
			break;
		case 4:
			// Positions 0 to 7 set the indicator mode equal to the position, each skipped when
			// getIndicatorMode returns its paired value: 1, 2, 3, 4, 5, 7, 8, 9 in order.
			if (position == 0) {
				if(((KlineScreen) activity).getIndicatorMode()!=1){
				
				((KlineScreen) activity).setIndicatorMode(0);
				}
			} else if (position == 1) {
				if(((KlineScreen) activity).getIndicatorMode()!=2){
				
				((KlineScreen) activity).setIndicatorMode(1);
				}
			}
			if (position == 2) {
				if(((KlineScreen) activity).getIndicatorMode()!=3){
				
				((KlineScreen) activity).setIndicatorMode(2);
				}
				break;
			} else if (position == 3) {
				if(((KlineScreen) activity).getIndicatorMode()!=4){
				
				((KlineScreen) activity).setIndicatorMode(3);
				}
				break;
			} else if (position == 4) {
				if(((KlineScreen) activity).getIndicatorMode()!=5){
			
				((KlineScreen) activity).setIndicatorMode(4);
				}
				break;
			} else if (position == 5) {
				if(((KlineScreen) activity).getIndicatorMode()!=7){
				
				((KlineScreen) activity).setIndicatorMode(5);
				}
				break;
			} else if (position == 6) {
				if(((KlineScreen) activity).getIndicatorMode()!=8){
				
				((KlineScreen) activity).setIndicatorMode(6);
				}
				break;
			} else if (position == 7) {
				if(((KlineScreen) activity).getIndicatorMode()!=9){
				
				((KlineScreen) activity).setIndicatorMode(7);
				}
				break;
			}

			break;
		}
	}

	public void setFocused(boolean yes) {
		menuBar.setMainFocus(yes);
	}

	public int[] getMenuTypes() {
		return menuBar.getMainMenuType();
	}

	public int getSelectedIndex() {
		return menuBar.getMainIndex();
	}

	/**
	 * Resets the host after the bar's index changes: types 0 and 1 set screen mode 1 unless the
	 * sub-mode is already 1; type 2 sets chart mode 0 unless it is 9; type 3 sets chart mode 5
	 * unless it is 0; type 4 does that chart step too, sets indicator mode 5 unless it is 7, and
	 * selects gallery position 5.
	 */
	public void onItemChanged(int position) {

		int i = menuBar.getMainMenuType()[menuBar.getMainIndex()];

		if (i == 1) {
			if (((MinuteScreen) activity).getSubMode() != 1) {
				((MinuteScreen) activity).setScreenMode(1);
			}
			setSelectedIndex(0);

		} else if (i == 0) {

			if (((MinuteScreen) activity).getSubMode() != 1) {
				((MinuteScreen) activity).setScreenMode(1);
			}
			setSelectedIndex(0);
		} else if (i == 2) {
			if (((KlineScreen) activity).getChartMode() != 9) {
		
				((KlineScreen) activity).setChartMode(0);
			}
			setSelectedIndex(0);
		} else if (i == 3) {
			if (((KlineScreen) activity).getChartMode() != 0) {
			
				((KlineScreen) activity).setChartMode(5);
			}
			setSelectedIndex(0);
		} else if (i == 4) {
			if(((KlineScreen) activity).getIndicatorMode()!=7){
			
				((KlineScreen) activity).setIndicatorMode(5);
			}
			if (((KlineScreen) activity).getChartMode() != 0) {
			
				((KlineScreen) activity).setChartMode(5);
			}
			setSelectedIndex(5);
		}

	}

	private class MenuItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View v, int position,
				long id) {

			selectedIndex = position;
			// A null view leaves the highlight unchanged, but the mode change below still runs.
			if (v != null) {
				selectedText = ((TextView) v).getText().toString();
				adapter.notifyDataSetChanged();
			}

			onItemSelected(position);
		}
	}

	/**
	 * Passing true only makes the gallery focusable; false also makes the container unfocusable
	 * and clears focus from both.
	 */
	public void setGalleryFocus(boolean b) {
		gallery.setFocusable(b);

		if (!b) {
			container.setFocusable(b);
			container.clearFocus();
			gallery.clearFocus();
		}
	}

	public void refresh() {
		adapter.reload();
	}

	/**
	 * Serves the titles array for the bar's current type, one cell per title; items changes only
	 * in the constructor and reload, so reload must follow any change of type or index.
	 */
	private class MenuAdapter extends BaseAdapter {
		private Context context;
		String[] items;

		public MenuAdapter(Context ctx) {
			context = ctx;
			int t = menuBar.getMainMenuType()[menuBar.getMainIndex()];
			items = (String[]) GlobalState.tabTitleList.elementAt(t);
		}

		public void reload() {
			int t = menuBar.getMainMenuType()[menuBar.getMainIndex()];
			items = (String[]) GlobalState.tabTitleList.elementAt(t);
			notifyDataSetChanged();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			
			TextView v = new TextView(context);
			v.getPaint().setFakeBoldText(true);
			v.setText(items[position]);
			v.setTextSize(GlobalState.smallTextSize);
			v.setGravity(Gravity.CENTER);
			// The highlight matches by text, so equal titles at two positions are both
			// highlighted.
			if (items[position].equals(selectedText)) {
				v.setTextColor(0xFFFFF000);
			} else {
				v.setTextColor(0xFFF39105);
			}

			android.widget.Gallery.LayoutParams params = new android.widget.Gallery.LayoutParams(itemWidth,
					height);
			v.setLayoutParams(params);

			return v;
		}
	}

}
