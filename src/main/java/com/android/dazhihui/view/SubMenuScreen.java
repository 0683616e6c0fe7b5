/*
 * Shows a list of feature entries for one of five groups and opens a target screen when an entry
 * is tapped. The group comes from the screenId extra: 1001..1005 map to groups 0..4. The
 * constructor fills three parallel tables per group (descriptions, short captions, icon indices),
 * onPreLoad loads the twelve icon bitmaps, setupViews shortens the descriptions and binds
 * MenuAdapter, and taps go to MenuItemClickListener. For group 0, when a permission bit is set, it
 * asks the server for a warning text and menu configuration; onResponse rebuilds GlobalState menu
 * data from the 2949 section and stores, and may show, the 2954 warning.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.StockConstants;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.PopupMenu;
import com.android.dazhihui.chart.MenuItem2;
import com.android.dazhihui.parser.MessageParser;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.talvirex.lx.mobile.page.R;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TaskBar;

public class SubMenuScreen extends WindowsManager{

	private ListView listView;
	private PopupMenu popupMenu = null;
	/**
	 * Twelve scaled bitmaps filled in onPreLoad; every value in menuIconIndices indexes into this
	 * array, so each must stay below 12.
	 */
	private Bitmap[] icons;
	private MenuAdapter menuAdapter;
	/**
	 * Row of the three tables used by this screen, pageId minus 1001; pageId 1003 gives row 2. A
	 * pageId outside 1001..1005 makes the table lookups in setupViews throw.
	 */
	private int tabIndex;
	/**
	 * Icon index per entry for each group; a row's length sets how many entries the list shows, so
	 * the matching menuTitles and menuSubtitles rows must be at least that long.
	 */
	private int[][] menuIconIndices;
	private String[][] menuTitles;
	private String[][] menuSubtitles;
	/**
	 * Position last reported by MenuItemSelectedListener, or -1 when nothing is selected.
	 */
	private int selectedPosition = -1;
	/**
	 * Measured list height, taken in initData only while it is still zero.
	 */
	int listHeight;
	/**
	 * Top bar height plus list height, subtracted from touch y in onTouchEvent.
	 */
	int listTop = 0;
	/**
	 * When true, a 2954 section in a reply opens WarnActivity at once; setupViews resets it to
	 * false and a tap on entry 0 with no cached warning sets it.
	 */
	private boolean showWarnOnReply;
	/**
	 * Top padding of the icon and title in each row, 5% of screen height.
	 */
	private int itemPaddingTop;
	/**
	 * Left margin that centers a subtitle against the icon width; recomputed for every row in
	 * getView.
	 */
	private int textMarginLeft;
	/**
	 * Body and title parsed from the last 2954 section; a non-empty body lets entry 0 show the
	 * warning without a new request.
	 */
	private String warnBody;
	private String warnTitle;
	
	/**
	 * Tables are indexed [group][entry], groups lining up with pageId 1001..1005. Group 1 uses
	 * icons 5..10; the other groups draw from icons 0..4 and 11.
	 */
	public SubMenuScreen(){
		menuTitles = new String[][]{
				{"五步选好股 优质股池 价值投资 研判新股上涨能量","追踪盘口资金 大单监控 DDE选股","捕捉活跃股 发掘阶段性潜能","关注市场热点 把握板块动态 ","动态揭密 SuperView 大资金流向","搜罗强势个股 透析上涨题材"},
				{"纳斯达克 道琼斯 标普500...","股指期货 上海期货 大连期货 郑州商品...","香港指数 国企股 红筹股 蓝筹股...","美元 英镑 欧元 卢布...", "股票型 货币型","上证债券、深证债券"},
				{"追踪盘口资金 大单监控 DDE选股","捕捉活跃股 发掘阶段性潜能","关注市场热点 把握板块动态 ","动态揭密 SuperView 大资金流向"},
				{"追踪盘口资金 大单监控 DDE选股","捕捉活跃股 发掘阶段性潜能","关注市场热点 把握板块动态 ","动态揭密 SuperView 大资金流向","搜罗强势个股 透析上涨题材"},
				{"五步选好股 优质股池 价值投资 研判新股上涨能量","追踪盘口资金 大单监控 DDE选股","捕捉活跃股 发掘阶段性潜能","关注市场热点 把握板块动态 ","动态揭密 SuperView 大资金流向"}
		};
		menuSubtitles = new String[][]{
				{"超赢股池","DDE决策","阶段统计","板块监测","SV资金流","主题监控"},
				{"全球指数","股指期货","港股行情","外汇市场","基金","债券"},
				{"DDE决策","阶段统计","板块监测","SV资金流"},
				{"DDE决策","阶段统计","板块监测","SV资金流","主题监控"},
				{"超赢股池","DDE决策","阶段统计","板块监测","SV资金流"}};
		menuIconIndices = new int[][]{
				{0, 1, 2, 3, 11, 4},
				{5, 6, 7, 8, 9, 10},
				{1, 2, 3, 11},
				{1, 2, 3, 11, 4},
				{0, 1, 2, 3, 11}
		};
	}

	// Requests 2954 (warning message) and/or 2949 (menu config) from the server
	private void initPopup()
	{
		// Element 9 of menuConfigs, which exists once there are at least ten, gates the 2949
		// request: it is sent only when its first value is 0.
		final int[] item = GlobalState.menuConfigs.size() >= 10 ? (int[]) GlobalState.menuConfigs
				.elementAt(9) : null;
		// num sizes the packet array so no slot is left empty: 2 for userType 0 with the gate
		// open, 1 for either one alone, 0 for neither, in which case nothing is sent.
		int num = 0;
		if (GlobalState.userType == 0) {
			num++;
		}
		if (item != null && item[0] == 0) {
			num++;
		}
		final PacketWriter[] pws = new PacketWriter[num];
		if (GlobalState.userType == 0) {
			// The 2954 request carries the shorts 1 and 0; when both packets go, it takes slot 0
			// and 2949 slot 1, and both travel in one RequestPacket sent with a dialog.
			pws[0] = new PacketWriter(2954);
			pws[0].writeShort(1);
			pws[0].writeShort(0);
			if (item != null && item[0] == 0) {
				pws[1] = new PacketWriter(2949);
			}
			sendRequestWithDialog(new RequestPacket(pws, pageId), true);
		} else if (item != null && item[0] == 0) {
			// Without userType 0 only the menu request is sent, alone in slot 0.
			pws[0] = new PacketWriter(2949);
			sendRequestWithDialog(new RequestPacket(pws, pageId), true);
		}
	}

	@Override
	public void setupViews() {
		// The screenId extra must be present; it both picks the table row below and tags the
		// outgoing requests.
		pageId = getIntent().getExtras().getInt("screenId");
		popupMenu = new PopupMenu(this,2,StockConstants.shortMenuIcons,StockConstants.shortMenuNames);

		setContentView(R.layout.new_submenu_screen);
		setFatherLayout(findViewById(R.id.submenu_father));

		CustomTitle myTitle = (CustomTitle) findViewById(R.id.submenu_custom_title);
		listView = (ListView) findViewById(R.id.submenu_list);
		// Rows 0..4 follow pageId 1001..1005; row 1 gets one title and every other row gets the
		// other.
		tabIndex = pageId - 1001;
		if (tabIndex == 1) {
			myTitle.setTitle("全球市场");
		} else {
			myTitle.setTitle("决策系统");
		}
		// Width left for a description beside the icon: screen width minus icon width minus 12% of
		// screen height. For 480 by 800 with a 60 px icon that is 480 - 60 - 96 = 324. It needs
		// the icons loaded in onPreLoad.
		int maxWidth = GlobalState.screenWidth
				- icons[0].getWidth() - GlobalState.screenHeight * 12 / 100;
		// Overwrites each description in the shared table with the result of
		// Functions.ellipsizeText, so the adapter built next shows the shortened text.
		for (int i = 0; i < menuIconIndices[tabIndex].length; i++) {
			this.menuTitles[tabIndex][i] = Functions.ellipsizeText(
					this.menuTitles[tabIndex][i], maxWidth, PriceFormat.fontSize, 3);
		}
		itemPaddingTop = GlobalState.screenHeight * 5 / 100;
		menuAdapter = new MenuAdapter(this, menuIconIndices[tabIndex],
				menuTitles[tabIndex]);
		listView.setAdapter(menuAdapter);
		// In orientation 0 the task bar's left and right ids are set to -1.
		if (orientation == 0) {
			BottomButton toolsButton = (BottomButton) findViewById(R.id.submenu_tools_button);
			TaskBar taskBar = (TaskBar) findViewById(R.id.taskbar);
			taskBar.setLeftId(-1);
			taskBar.setRightId(-1);
		}
		listView.setOnItemSelectedListener(new MenuItemSelectedListener());
		listView.setOnItemClickListener(new MenuItemClickListener());
		//list动画效果
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);
		animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(200);
		set.addAnimation(animation);
		// Each row fades in over 50 ms while sliding down from one own height above over 200 ms,
		// and the controller delays each next row by half the animation's duration.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		listView.setLayoutAnimation(controller);
		// The server requests run only for group 0 and only when bit 11 of GlobalState.limits is
		// set; limits 0x800 passes and 0x7FF does not. With showWarnOnReply false, the warning is
		// stored and not shown.
		showWarnOnReply = false;
		if (tabIndex == 0 && ((int) (GlobalState.limits >>> 11) & 1) != 0) {
			initPopup();
		}
	}

	@Override
	public void handleMenuItem(int index) {
		
	}

	@Override
	public void buildMenu(Menu menu) {
		
	}

	/**
	 * Jumps to another market screen by page index. Each case first calls finishPageById(1000),
	 * then starts the target, mostly with a screenId extra. Case 4 does nothing on page 5002 and
	 * otherwise goes ahead only when openNewsIfAllowed(1) returns true.
	 */
	@Override
	public void onPageChanged(int index) {
		switch (index) {
		case 0:
			finishPageById(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			launchScreenWithBundle(StockListScreen.class, bundle);
			break;
		case 1:
			finishPageById(1000);
		    bundle = new Bundle();
			bundle.putInt("screenId", 4052);
			launchScreenWithBundle(FiveMinuteListScreen.class, bundle);
			break;
		case 2:
			finishPageById(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 4100);
			launchScreenWithBundle(FutruesScreen.class, bundle);
			break;
		case 3:
			finishPageById(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 2601);
			bundle.putBoolean("isStock", true);
			launchScreenWithBundle(FundListScreen.class, bundle);
			break;
		case 4:
			if(pageId == 5002)
			{
				break;
			}
			if (Functions.openNewsIfAllowed(1, this))  {
				finishPageById(1000);
				bundle = new Bundle();
				bundle.putInt("screenId", 5002);
				launchScreenWithBundle(WorldMarketScreen.class, bundle);
			}
			break;
		case 5:
			finishPageById(1000);
			launchScreen(HKMarketScreen.class);
			break;
		case 6:
			finishPageById(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 20013);
			launchScreenWithBundle(BondScreen.class, bundle);
			break;
		case 7:
			finishPageById(1000);
			launchScreen(StockMineListScreen.class);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onResponse(Response response) {
		// A reply may carry either section or both; each is parsed only when getBytes returns data
		// for it.
		byte[] buffer = response.getBytes(2949);
		if (buffer != null) {
			PacketReader reader = new PacketReader(buffer);
			// The count read from the packet sizes menuItems, but at most three entries are
			// parsed, so any further slots stay null and any further bytes are not read.
			int count = reader.readUnsignedShort();
			// Slots 0..2 take 2..5 from an entry's title value 1..4 and stay 0 for other values;
			// slots 3 and 4 are then forced to 0 and 1.
			int[] menuInfo = new int[5];
			GlobalState.menuItems = new MenuItem2[count];
			// count2 starts after the InitScreen tab titles and gives the menuItemTexts slot for
			// the next entry that has children, so child text lists follow the tab ones.
			int count2 = InitScreen.tabTitles.length;
			if (count > 3) {
				count = 3;
			}
			for (int index = 0; index < count; index++) {
				String cmd = reader.readString();
				String text = reader.readString();
				int title = reader.readUnsignedShort();
				GlobalState.menuItems[index] = new MenuItem2(cmd, text, title, -1);
				if (title == 1) {
					menuInfo[index] = 2;
				} else if (title == 2) {
					menuInfo[index] = 3;
				} else if (title == 3) {
					menuInfo[index] = 4;
				}
				else if (title == 4) {
					menuInfo[index] = 5;
				}
				int itemCount = reader.readUnsignedShort();
				String[] curItems = null;
				// Children and curItems are allocated only for a positive itemCount; otherwise the
				// loop below runs zero times, so curItems is never used while null.
				if (itemCount > 0) {
					GlobalState.menuItems[index].initChildren(itemCount, count2);
					curItems = new String[itemCount];
				}
				for (int j = 0; j < itemCount; j++) {
					cmd = reader.readString();
					text = reader.readString();
					int tabIndex2 = reader.readUnsignedShort();
					// Each child record is cmd, text, a short tab index, a byte menu index and an
					// int that is read and dropped to keep the reader aligned with the next
					// record.
					int menuIndex = reader.readByte();
					reader.readInt();
					curItems[j] = text;
					GlobalState.menuItems[index].children[j] = new MenuItem2(cmd, text,
							tabIndex2, menuIndex);
				}
				if (itemCount > 0) {
					// Appends when the list is no longer than count2 and overwrites slot count2
					// otherwise, so later replies reuse the same slots; with 4 tab titles and a
					// list of size 4, the first entry with children is appended at index 4.
					if (GlobalState.menuItemTexts.size() <= count2) {
						GlobalState.menuItemTexts.add(curItems);
					} else {
						GlobalState.menuItemTexts.set(count2, curItems);
					}
					count2++;
				}
			}
			menuInfo[3] = 0;
			menuInfo[4] = 1;
			// Puts menuInfo at index 8 of menuConfigs when there are at least nine elements, else
			// appends it.
			if (GlobalState.menuConfigs.size() >= 9) {
				GlobalState.menuConfigs.set(8, menuInfo);
			} else {
				GlobalState.menuConfigs.add(menuInfo);
			}
		}
		// The 2954 section is a short, which is skipped, then one string that MessageParser splits
		// into body and title.
		byte[] buffer2 = response.getBytes(2954);
		if (buffer2 != null) {
			PacketReader reader = new PacketReader(buffer2);
			reader.readUnsignedShort();
			String body = reader.readString();
			MessageParser parser = new MessageParser(this);
			parser.parse(body.getBytes());
			warnBody = parser.getBody();
			warnTitle = parser.getTitle();
			// Shown only when the user asked for the warning before it was cached. The intent
			// carries type 101 with body and title, and WarnActivity gets this screen as caller
			// before it starts.
			if (showWarnOnReply) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 101);
				bundle.putString("body", warnBody);
				bundle.putString("title", warnTitle);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(this, WarnActivity.class);
				WarnActivity.setCaller(this);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onError(Exception ex) {
	}

	@Override
	public void initData() {
		// Measures once: listHeight stays 0 until the list reports a measured height, so a later
		// call retries if the first one saw 0.
		if (listHeight == 0) {
			listHeight = listView.getMeasuredHeight();
			listTop = GlobalState.topBarHeight + listHeight;
		}
	}

	@Override
	public void releaseResources() {
		icons = null;
		menuIconIndices = null;
		menuSubtitles = null;
		menuTitles = null;
	}

	/**
	 * Child views of one row, stored as the row's tag so recycled rows skip findViewById.
	 */
	class MenuViewHolder {
		TextView subtitle;
		TextView title;
		ImageView icon;
	}

	/**
	 * One row per icon index; labels must be at least as long as iconIndices. Both getItem and
	 * getItemId return the position itself.
	 */
	private class MenuAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private String[] labels;
		private int[] iconIndices;

		public MenuAdapter(Context context, int[] iconIndices, String[] labels) {
			this.context = context;
			this.iconIndices = iconIndices;
			this.labels = labels;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return iconIndices.length;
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
			MenuViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.new_submenu_item, null);
				holder = new MenuViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.submenu_icon);
				holder.title = (TextView) convertView
						.findViewById(R.id.submenu_title);
				holder.subtitle = (TextView) convertView
						.findViewById(R.id.submenu_subtitle);
				// Padding is set only when a row is first inflated; a recycled row keeps it.
				holder.icon.setPadding(0, itemPaddingTop, 0, 0);
				holder.title.setPadding(0, itemPaddingTop, 0, 0);
				// Margin is half the gap between icon width and subtitle width at size 14, halved
				// by the shift: a 60 px icon and 40 px text give 10. The value set here is
				// replaced below for the row actually bound.
				textMarginLeft = (icons[0].getWidth() - DrawUtil
						.measureTextWidthAtSize(menuSubtitles[tabIndex][position],
								14)) >> 1;
				convertView.setTag(holder);
			} else {
				holder = (MenuViewHolder) convertView.getTag();
			}
			// Every field is set again on each call because a recycled convertView may still show
			// another position.
			holder.icon.setImageBitmap(icons[iconIndices[position]]);
			holder.title.setText(labels[position]);
			holder.title.setTextSize(PriceFormat.fontSize);
			holder.title.setTextColor(0xffffffff);
			holder.subtitle.setText(menuSubtitles[tabIndex][position]);
			textMarginLeft = (icons[0].getWidth() - DrawUtil
					.measureTextWidthAtSize(menuSubtitles[tabIndex][position],
							14)) >> 1;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The top margin of -4 moves the subtitle 4 px up.
			layoutParams.setMargins(textMarginLeft, -4, 0, 0);
			holder.subtitle.setLayoutParams(layoutParams);
			convertView.setBackgroundResource(R.drawable.submenu_slide);
			return convertView;
		}
	}

	/**
	 * What a position opens depends on the page: 1001 and 1005 share one layout, 1003 and 1004
	 * another, and 1002 its own. Many targets first check Functions.openNewsIfAllowed with a
	 * feature code and do nothing when it returns false.
	 */
	class MenuItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView arg0, View view, int arg2, long arg3) {
			Bundle bundle;
			switch (arg2) {
			case 0:
				if(pageId == 1001 || pageId == 1005){
					if(Functions.openNewsIfAllowed(11, SubMenuScreen.this))
					{
						// For userType 0, entry 0 shows the warning instead of the pool screen.
						// With a cached body it opens WarnActivity at once; otherwise it sets
						// showWarnOnReply and requests again so onResponse opens it.
						if (GlobalState.userType == 0) {
							 if (warnBody == null || warnBody.length() == 0) {
									showWarnOnReply = true;
									initPopup();
								} else {
									bundle = new Bundle();
									bundle.putInt("type", 101);
									bundle.putString("body", warnBody);
									bundle.putString("title", warnTitle);
									Intent intent = new Intent();
									intent.putExtras(bundle);
									intent.setClass(SubMenuScreen.this,
											WarnActivity.class);
									WarnActivity.setCaller(SubMenuScreen.this);
									startActivity(intent);
								}
							} else {
								launchScreen(StockPondScreen.class);
							}
					}
				}
				else if(pageId == 1002){
				if(Functions.openNewsIfAllowed(0, SubMenuScreen.this)){
					bundle = new Bundle();
					bundle.putInt("screenId", 5001);
					launchScreenWithBundle(WorldMarketScreen.class, bundle);
				}	
				}
				else if(pageId == 1003 || pageId == 1004){
				if(Functions.openNewsIfAllowed(12, SubMenuScreen.this)){
					bundle = new Bundle();
					bundle.putInt("screenId", 4703);
					launchScreenWithBundle(Level2RankingScreen.class, bundle);
				}
				}
				break;
			case 1:
				if(pageId == 1001 || pageId == 1005){
					if(Functions.openNewsIfAllowed(12, SubMenuScreen.this)){
					bundle = new Bundle();
					bundle.putInt("screenId", 4703);
					launchScreenWithBundle(Level2RankingScreen.class, bundle);						
					}
				}
				else if(pageId == 1002){
				  bundle = new Bundle();
					bundle.putInt("screenId", 4100);
					launchScreenWithBundle(FutruesScreen.class, bundle);
				}
				else if(pageId == 1003 || pageId == 1004){
					if(Functions.openNewsIfAllowed(4, SubMenuScreen.this)){
					bundle = new Bundle();
					bundle.putInt("screenId", 4601);
					launchScreenWithBundle(PartstaticScreen.class, bundle);	
					}
				}
				break;
			case 2:
				if(pageId == 1001 || pageId == 1005){
					if(Functions.openNewsIfAllowed(4, SubMenuScreen.this)){
					bundle = new Bundle();
					bundle.putInt("screenId", 4601);
					launchScreenWithBundle(PartstaticScreen.class, bundle);	
					}
				}
				else if(pageId == 1002){
					if(Functions.openNewsIfAllowed(2, SubMenuScreen.this)){
					launchScreen(HKMarketScreen.class);
					}
				}
				else if(pageId == 1003 || pageId == 1004){
					bundle = new Bundle();
					bundle.putInt("screenId", 4500);
					launchScreenWithBundle(StockRegionListScreen.class, bundle);
				}
				break;
			case 3:
				if(pageId == 1001 || pageId == 1005){
					bundle = new Bundle();
					bundle.putInt("screenId", 4500);
					launchScreenWithBundle(StockRegionListScreen.class, bundle);
				}else if(pageId == 1003 || pageId == 1004){
					if(Functions.openNewsIfAllowed(12, SubMenuScreen.this)){
						bundle = new Bundle();
						bundle.putInt("screenId", 4200);
						bundle.putInt("type", 0);
						bundle.putInt("region", 0);
						launchScreenWithBundle(SVListScreen.class, bundle);	
					}
				}else if(pageId == 1002){
					if(Functions.openNewsIfAllowed(1, SubMenuScreen.this))  {
						bundle = new Bundle();
						bundle.putInt("screenId", 5002);
						launchScreenWithBundle(WorldMarketScreen.class, bundle);
					}
				}
				break;
			case 4:
				if(pageId == 1002){
					bundle = new Bundle();
					bundle.putInt("screenId", 2601);
					bundle.putBoolean("isStock", true);
					launchScreenWithBundle(FundListScreen.class, bundle);
				}
				else if(pageId == 1001 || pageId == 1005){
					if(Functions.openNewsIfAllowed(12, SubMenuScreen.this)){
						bundle = new Bundle();
						bundle.putInt("screenId", 4200);
						bundle.putInt("type", 0);
						bundle.putInt("region", 0);
						launchScreenWithBundle(SVListScreen.class, bundle);	
					}
				}else if(pageId == 1004){
					if(Functions.openNewsIfAllowed(13, SubMenuScreen.this)){
					bundle = new Bundle();
					bundle.putString("nexturl",
							"http://mobile.example/wap/news/ztjk/index.html");
					launchScreenWithBundle(BrowserScreen.class, bundle);
					}
				}
				break;
			// Position 5 exists only in the six-entry rows, pages 1001 and 1002.
			case 5:
				if(pageId == 1002){
					bundle = new Bundle();
					bundle.putInt("screenId", 20013);
					launchScreenWithBundle(BondScreen.class, bundle);
				}
				else if(pageId == 1001){
					if(Functions.openNewsIfAllowed(13, SubMenuScreen.this)){
						bundle = new Bundle();
						bundle.putString("nexturl",
								"http://mobile.example/wap/news/ztjk/index.html");
						launchScreenWithBundle(BrowserScreen.class, bundle);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Keeps selectedPosition in step with the list selection; the selected view must carry a
	 * MenuViewHolder tag, which getView sets on every row it builds.
	 */
	class MenuItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView arg0, View view, int arg2,
				long arg3) {
			MenuViewHolder holder = (MenuViewHolder) view.getTag();
			holder.title.setTextColor(0xffffffff);
			selectedPosition = arg2;
		}

		@Override
		public void onNothingSelected(AdapterView arg0) {
			selectedPosition = -1;
		}
	}
	@Override
	public void onPreCreate() {
		
	}
	@Override
	public void onPreLoad() {
		// Icons are squares at 90% of the shared base icon size, so a base of 64 gives 57.6 px.
		// Their order here is what menuIconIndices refers to.
		float size = (float) (GlobalState.iconBaseSize * 0.9);
		icons = new Bitmap[12];
		icons[0] = DrawUtil.loadScaledBitmap(getResources(), R.drawable.ic_gftk, size, size);
		icons[1] = DrawUtil.loadScaledBitmap(getResources(), R.drawable.ic_gzzs, size, size);
		icons[2] = DrawUtil.loadScaledBitmap(getResources(), R.drawable.ic_xgt, size, size);
		icons[3] = DrawUtil.loadScaledBitmap(getResources(), R.drawable.ic_hbhb, size, size);
		icons[4] = DrawUtil.loadScaledBitmap(getResources(), R.drawable.ic_dtlh, size, size);
		icons[5] = DrawUtil.loadScaledBitmap(getResources(), R.drawable.ic_qzxx, size, size);
		icons[6] = DrawUtil.loadScaledBitmap(getResources(), R.drawable.ic_jj, size, size);
		icons[7] = DrawUtil.loadScaledBitmap(getResources(), R.drawable.ic_qz, size, size);
		icons[8] = DrawUtil.loadScaledBitmap(getResources(), R.drawable.ic_hbtz, size, size);
		icons[9] = DrawUtil.loadScaledBitmap(getResources(), R.drawable.ic_zyzc, size, size);
		icons[10] = DrawUtil.loadScaledBitmap(getResources(), R.drawable.ic_dkfx, size, size);
		icons[11] = DrawUtil.loadScaledBitmap(getResources(), R.drawable.dde_new, size, size);
	}
	/**
	 * Menu opens the popup and Search opens stock search; every key, these two included, still
	 * goes to the superclass, whose result is returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			showPopupWindow();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			launchScreen(SearchStockScreen.class);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * Passes every event to gestureDetector and always returns true, so the event counts as
	 * handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		x += 0;
		y -= listTop;
		gestureDetector.onTouchEvent(event);
		switch (action) {
		}
		return true;
	}
	@Override
	public void onGestureEvent(MotionEvent event) {
		
	}
	@Override
	public void showPopupWindow()
	{
		// Sizes the popup to the full screen width, with 158 passed as the second argument, before
		// showing it.
		setPopupAdapter(GlobalState.screenWidth, 158, popupMenu);
		super.showPopupWindow();
	}
}
