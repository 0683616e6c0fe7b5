/*
 * Draws a two-row menu strip and acts on touches in it. The top row is an icon bar whose items
 * come from the GlobalState.menuItemIds row chosen by menuType. The lower row is an optional text
 * bar listing the GlobalState.subMenuLabels entry chosen by subMenuId. Main-bar geometry is fixed
 * in computeLayout, but the sub bar's slot width and paging flag are refreshed on every draw, and
 * touch hit-testing reads those values. A press records which bar was hit and the slot index, then
 * activateSelection turns that into a paging step, a call on the hosting screen, or a screen
 * launch.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.util.DrawUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.PartstaticScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.StockPondScreen;
import com.android.dazhihui.view.StockRegionListScreen;
import com.android.dazhihui.view.SubMenuScreen;

/**
 * All interaction arrives through the touch callbacks; both tab callbacks are empty.
 */
public class MenuPanel2 extends TabbedView {
	/**
	 * Icon bar area, full panel width and as tall as the menu bar bitmap; used to hit-test
	 * presses.
	 */
	private ScreenRect mainRect;
	/**
	 * Text bar area directly below the main bar; its height is 30 percent of
	 * GlobalState.unitHeight rather than the sub bar bitmap height.
	 */
	private ScreenRect subRect;

    /**
     * Top edge of the sub bar, shared by its bitmap, the highlight clip and the text baseline
     * calculation.
     */
    int subRectY;
	int subTextY;
	
	int mainItemOffsetX;
	
	/**
	 * Read when choosing icons: with menuType 0 or 1 and stockType 0, slot 2 uses icon index 8. It
	 * also chooses between screen mode 3 and 4 for menuType 0, slot 3.
	 */
	int stockType;
	int stockMarket;
	
	/**
	 * Width of one main slot: panel width divided evenly by the number of items in the menuType
	 * row. mainIndexAt also divides by it.
	 */
	int itemWidth;
	int mainRectHeight;
	/**
	 * Width of one visible sub slot. Only drawSubMenu recomputes it, from the visible slot count,
	 * so it stays 0 until a sub menu has been drawn.
	 */
	int subItemWidth;
	int subRectHeight;
	
	int mainMenuIndex;
	/**
	 * Window-relative: -1 and -2 name the two paging-arrow slots. Any other value plus pageOffset
	 * gives the label index.
	 */
	int subMenuIndex;
	/**
	 * The focus flags only control highlight drawing. The active flags below record which bar the
	 * last press hit.
	 */
	public boolean mainFocus;
	public boolean subFocus;
	
	/**
	 * Number of labels scrolled past in a paged sub menu. Slot -1 increments it and slot -2
	 * decrements it; openSubMenu leaves it unchanged.
	 */
	private int pageOffset;
	/**
	 * True when the open list has more than six labels. drawSubMenu sets it and subIndexAt reads
	 * it.
	 */
	private boolean subMenuPaged;
	private boolean subItemVisible;

	/**
	 * onTouchDown sets exactly one of these two flags. activateSelection tests subMenuActive
	 * first.
	 */
	public boolean subMenuActive;
	public boolean mainMenuActive;
	/**
	 * Set by a press inside the panel and cleared on release. onTouchScroll uses it so that a drag
	 * into the panel acts as a press only once per gesture.
	 */
	private boolean touchDown;
	private String defaultStockCode = "SH000300";
	/**
	 * One paint serves every sub label. Its size is set in computeLayout and its colour is reset
	 * before each draw.
	 */
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	int menuType;
	/**
	 * Index into GlobalState.subMenuLabels. A negative value means no sub bar: drawSubMenu draws
	 * nothing and onTouchDown ignores the sub region.
	 */
	public int subMenuId;
	
	/**
	 * The panel is as tall as the two bar bitmaps plus one pixel. computeLayout runs after setRect
	 * because it reads this.left, this.top and this.width.
	 */
	public MenuPanel2(Context context, int menuType, int subMenuId) {
		super(context);
		this.menuType = menuType;
		this.subMenuId = subMenuId;

		int menuWidth = GlobalState.menuBarBitmap.getWidth();
		int menuHeight = GlobalState.menuBarBitmap.getHeight() + GlobalState.subMenuBarBitmap.getHeight() + 1;
		
		this.setRect(new ScreenRect(0, 0, menuWidth, menuHeight));

		this.computeLayout();
	}

	/**
	 * Derives all main-bar geometry and resets both indices and both focus flags, so calling it
	 * again clears the current selection. pageOffset and subMenuId are left as they are.
	 */
	public void computeLayout() {
		// Only the first item's icon is measured. Every slot is centred with that one offset, so
		// icons of different widths would sit off-centre.
		int menuItemId = ((int[]) GlobalState.menuItemIds.elementAt(this.menuType))[0];
		this.mainRect = new ScreenRect(this.left, this.top, this.width, GlobalState.menuBarBitmap.getHeight());
		this.subRectY = this.top + this.mainRect.getHeight();
		// The sub bar height does not depend on the sub bar bitmap, so the hit area and the drawn
		// bitmap can differ in height.
		this.subRect = new ScreenRect(this.left, this.subRectY, this.width, GlobalState.unitHeight * 30 / 100);
		this.itemWidth = this.width / ((int[]) GlobalState.menuItemIds.elementAt(this.menuType)).length;

		this.mainRectHeight = this.mainRect.getHeight();
		// The shift binds looser than the subtraction, so this is half the spare width. For
		// example, itemWidth 80 and an icon 48 wide give (80 - 48) >> 1 = 16.
		this.mainItemOffsetX = this.itemWidth - GlobalState.menuIcons[menuItemId].getWidth() >> 1;

		this.subRectHeight = this.subRect.getHeight();
		// Vertically centres small text in the bar. For example, subRectHeight 30 and text size 20
		// give subRectY + 1 + 5.
		this.subTextY = this.subRectY + 1 + (this.subRectHeight - GlobalState.smallTextSize >> 1);
		
		this.mainMenuIndex = 0;
		this.subMenuIndex = 0;
		this.mainFocus = false;
		this.subFocus = false;


		textPaint.setTextSize(GlobalState.smallTextSize);
	}

    @Override
    public void onTabSelected(int i) {}
	
	@Override
	public void onTouchDown(int eventX, int eventY) {
		// Presses outside the panel are ignored and leave touchDown false.
		if (this.rect.isVisibleIn(eventX, eventY)) {
			Functions.printDebug("menu press");
			this.touchDown = true;
			
			// The sub bar is tested first, and only while a sub menu is open (subMenuId not
			// negative).
			if (this.subMenuId >= 0 && this.subRect.isVisibleIn(eventX, eventY)) {
				this.subFocus = true;
				this.mainMenuActive = false;
				this.subMenuActive = true;
				// subIndexAt returns the window-relative index, which may be -1 or -2 for an arrow
				// slot.
				this.subMenuIndex = subIndexAt(eventX, eventY);

				// The selection acts on the press itself, not on release.
				activateSelection();
			} else if (this.mainRect.isVisibleIn(eventX, eventY)) {
				this.subMenuActive = false;
				this.mainMenuActive = true;
				this.mainFocus = true;
				this.mainMenuIndex = mainIndexAt(eventX, eventY);

				activateSelection();
			}
		}
	}
	/**
	 * Draws the bar bitmap, then each unfocused slot's normal icon, then, if focused, the
	 * highlight and pressed icon on top. Slot i sits at left + mainItemOffsetX + i * itemWidth.
	 */
	public void drawMainMenu(Canvas canvas) {
		DrawUtil.drawBitmap(GlobalState.menuBarBitmap, this.left, this.top, canvas);
		int len = ((int[]) GlobalState.menuItemIds.elementAt(this.menuType)).length;

		for(int i = 0; i < len; ++i) {
		    // The focused slot is skipped here so its normal icon does not show under the
		    // highlight.
		    if(!this.mainFocus || i != this.mainMenuIndex) {
		        // Because of operator precedence this reads (menuType is neither 0 nor 1) ||
		        // stockType != 0 || i != 2. Icon 8 therefore replaces only slot 2 of menu types 0
		        // and 1 when stockType is 0. The same test is repeated for the pressed icon below.
		        if(this.menuType != 0 && this.menuType != 1 || this.stockType != 0 || i != 2) {
		            DrawUtil.drawBitmap(GlobalState.menuIcons[((int[]) GlobalState.menuItemIds.elementAt(this.menuType))[i]], this.left + this.mainItemOffsetX + (this.itemWidth *i), this.top, canvas);
		        }
		        else {
		            DrawUtil.drawBitmap(GlobalState.menuIcons[8], this.left + this.mainItemOffsetX + (this.itemWidth* i), this.top, canvas);
		        }
		    }
		}
		
		if(this.mainFocus) {
		    // This save is paired with the restore inside drawHighlight, so the highlight clip
		    // does not reach the pressed icon.
		    canvas.save();
		    this.drawHighlight(canvas, this.mainMenuIndex);

		    if(this.menuType != 0 && this.menuType != 1 || this.stockType != 0 || this.mainMenuIndex != 2) {
		        // An index past the row length, for example after setMainIndex or setMenuType, is
		        // clamped to the last slot. The clamped value is stored, not just used for
		        // drawing.
		        if(this.mainMenuIndex >= ((int[]) GlobalState.menuItemIds.elementAt(this.menuType)).length) {
		            this.mainMenuIndex = ((int[]) GlobalState.menuItemIds.elementAt(this.menuType)).length - 1;
		        }

		        DrawUtil.drawBitmap(GlobalState.menuIconsPressed[((int[]) GlobalState.menuItemIds.elementAt(this.menuType))[this.mainMenuIndex]], this.left + this.mainItemOffsetX + this.mainMenuIndex * this.itemWidth, this.top, canvas);
		    }
		    else {
		        DrawUtil.drawBitmap(GlobalState.menuIconsPressed[8], this.left + this.mainItemOffsetX + this.mainMenuIndex * this.itemWidth, this.top, canvas);
		    }
		}
	}
	
	/**
	 * Shows at most six slots. When the list is longer, one or two slots become "<<" and ">>"
	 * arrows and the rest show a window of labels starting at pageOffset. subItemWidth and
	 * subMenuPaged are recomputed here on every draw, for use by the next touch.
	 */
	public void drawSubMenu(Canvas canvas, int menuId) {
		if(menuId > -1) {
		    this.subMenuPaged = false;
		    int count = ((String[]) GlobalState.subMenuLabels.elementAt(menuId)).length;
		    if(count > 6) {
		        count = 6;
		        this.subMenuPaged = true;
		    }

		    // For example, a width of 480 with eight labels is capped at six slots and gives 80
		    // per slot.
		    this.subItemWidth = this.width / count;

		    DrawUtil.drawBitmap(GlobalState.subMenuBarBitmap, this.left, this.subRectY, canvas);
		    for(int i = 0; i < count; ++i) {
		        this.textPaint.setColor(Color.BLACK);
		        // With no paging, slot i shows label i. Paged at offset 0: "<<" then labels 0–4.
		        // At offset > 0 while six more labels fit: "<<", labels offset..offset+3, then
		        // ">>". Once offset+6 exceeds the length: labels offset..offset+4, then ">>".
		        // Trace with eight labels: offset 0 gives "<<",L0–L4; offset 1 gives
		        // "<<",L1–L4,">>"; offset 3 gives L3–L7,">>".
		        DrawUtil.drawAlignedTextWithPaint((this.subMenuPaged ? (this.pageOffset > 0 ? (i == 5 ? ">>" : (this.pageOffset + 6 > ((String[]) GlobalState.subMenuLabels.elementAt(menuId)).length ? ((String[]) GlobalState.subMenuLabels.elementAt(menuId))[this.pageOffset + i] : (i == 0 ? "<<" : ((String[]) GlobalState.subMenuLabels.elementAt(menuId))[i - 1 + this.pageOffset])))  : (this.pageOffset + 6 <= ((String[]) GlobalState.subMenuLabels.elementAt(menuId)).length ? (i == 0 ? "<<" : ((String[]) GlobalState.subMenuLabels.elementAt(menuId))[i - 1 + this.pageOffset])  : "")) : ((String[]) GlobalState.subMenuLabels.elementAt(menuId))[i]), this.left + this.subItemWidth / 2 + (this.subItemWidth * i), this.subTextY, Paint.Align.CENTER, canvas, this.textPaint);
		    }

		    // Highlight placement mirrors the label layout above. When "<<" occupies slot 0, a
		    // relative index is drawn one slot to the right.
		    if(this.subFocus) {
		    	int itemX = 0;
		    	String label = "";
		        // Set false when the selected arrow slot is not shown on this page: -1 once no
		        // "<<" slot remains, and -2 at offset 0 where there is no ">>". In that case the
		        // label stays empty at x 0.
		        this.subItemVisible = true;
		        if(this.subMenuPaged) {
		            if(this.pageOffset > 0) {
		                if(this.subMenuIndex == -2) {
		                	itemX = this.left + this.subItemWidth * 5;
		                    label = ">>";
		                }
		                else if(this.pageOffset + 6 > ((String[]) GlobalState.subMenuLabels.elementAt(menuId)).length) {
		                    if(this.subMenuIndex == -1) {
		                        this.subItemVisible = false;
		                    }
		                    else {
		                        label = ((String[]) GlobalState.subMenuLabels.elementAt(menuId))[this.subMenuIndex + this.pageOffset];
		                        itemX = this.left + this.subMenuIndex * this.subItemWidth;
		                    }
		                }
		                else if(this.subMenuIndex == -1) {
		                    label = "<<";
		                    itemX = this.left;
		                }
		                else {
		                    label = ((String[]) GlobalState.subMenuLabels.elementAt(menuId))[this.subMenuIndex + this.pageOffset];
		                    itemX = this.left + (this.subMenuIndex + 1) * this.subItemWidth;
		                }
		            }
		            else if(this.pageOffset + 6 <= ((String[]) GlobalState.subMenuLabels.elementAt(menuId)).length) {
		                if(this.subMenuIndex == -1) {
		                    label = "<<";
		                    itemX = this.left;
		                }
		                else if(this.subMenuIndex == -2) {
		                    this.subItemVisible = false;
		                }
		                else {
		                    label = ((String[]) GlobalState.subMenuLabels.elementAt(menuId))[this.subMenuIndex + this.pageOffset];
		                    itemX = this.left + (this.subMenuIndex + 1) * this.subItemWidth;
		                }
		            }

		        }
		        else {
		            label = ((String[]) GlobalState.subMenuLabels.elementAt(menuId))[this.subMenuIndex];
		            itemX = this.left + this.subItemWidth * this.subMenuIndex;
		        }
		        
		        if(this.subItemVisible) {
		        	canvas.save();
		            // The clip confines the highlight bitmap to one slot. save and restore drop
		            // the clip again before the label is drawn.
		            DrawUtil.clipRect(itemX, this.subRectY, this.subItemWidth, this.subRectHeight, canvas);
		            DrawUtil.drawBitmap(GlobalState.subMenuHighlightBitmap, itemX, this.subRectY, canvas);
		            canvas.restore();
		        }

		        // The label is redrawn because the highlight bitmap covered the text drawn in the
		        // loop.
		        this.textPaint.setColor(Color.BLACK);
		        DrawUtil.drawAlignedTextWithPaint(label, itemX + this.subItemWidth / 2, this.subTextY, Paint.Align.CENTER, canvas, this.textPaint);
		    }
		}
	}
	
	/**
	 * Acts on the state left by onTouchDown or by the setters. Sub-bar arrow slots only move
	 * pageOffset, and the next draw shows the new window. Sub menus 0 and 1 pick MinuteScreen
	 * modes in different orders: 1,2,3 for menu 0 and 1,3,2 for menu 1. Menu 2 sets chart mode
	 * equal to the slot index, and menu 3 sets it to the index plus 5.
	 */
	public void activateSelection() {
	    MinuteScreen minuteScreen;
	    KlineScreen klineScreen;
	    if(this.subMenuActive) {
	        // -1 and -2 are the paging arrows of a paged sub menu
	        if(this.subMenuIndex == -1) {
	            // Slot -1 is the "<<" slot, which increases the offset. For example, with eight
	            // labels, offset 0 becomes 1 and the window moves from labels 0–4 to labels 1–4.
	            ++this.pageOffset;
	            return;
	        }

	        if(this.subMenuIndex == -2) {
	            --this.pageOffset;
	            return;
	        }

	        // Each case casts activity to the screen type that hosts that sub menu. A different
	        // host type would make the cast throw ClassCastException.
	        switch(this.subMenuId) {
	            case 0: {
	                if(this.subMenuIndex == 0) {
	                    ((MinuteScreen)this.activity).setScreenMode(1);
	                }
	                else if(this.subMenuIndex == 1) {
	                    ((MinuteScreen)this.activity).setScreenMode(2);
	                }
	                else if(this.subMenuIndex == 2) {
	                    ((MinuteScreen)this.activity).setScreenMode(3);
	                }

	                return;
	            }
	            case 1: {
	                if(this.subMenuIndex == 0) {
	                    ((MinuteScreen)this.activity).setScreenMode(1);
	                }
	                else if(this.subMenuIndex == 1) {
	                    ((MinuteScreen)this.activity).setScreenMode(3);
	                }
	                else if(this.subMenuIndex == 2) {
	                    ((MinuteScreen)this.activity).setScreenMode(2);
	                }
	                
	                return;
	            }
	            case 2: {
	                if(this.subMenuIndex == 0) {
	                    ((KlineScreen)this.activity).setChartMode(0);
	                }
	                else if(this.subMenuIndex == 1) {
	                    ((KlineScreen)this.activity).setChartMode(1);
	                }
	                else if(this.subMenuIndex == 2) {
	                    ((KlineScreen)this.activity).setChartMode(2);
	                }
	                else if(this.subMenuIndex == 3) {
	                    ((KlineScreen)this.activity).setChartMode(3);
	                }
	                else if(this.subMenuIndex == 4) {
	                    ((KlineScreen)this.activity).setChartMode(4);
	                }
	                
	                return;
	            }
	            case 3: {
	                if(this.subMenuIndex == 0) {
	                    ((KlineScreen)this.activity).setChartMode(5);
	                }
	                else if(this.subMenuIndex == 1) {
	                    ((KlineScreen)this.activity).setChartMode(6);
	                }
	                else if(this.subMenuIndex == 2) {
	                    ((KlineScreen)this.activity).setChartMode(7);
	                }
	                else if(this.subMenuIndex == 3) {
	                    ((KlineScreen)this.activity).setChartMode(8);
	                }
	                else if(this.subMenuIndex == 4) {
	                    ((KlineScreen)this.activity).setChartMode(9);
	                }
	                else if(this.subMenuIndex == 5) {
	                    ((KlineScreen)this.activity).setChartMode(10);
	                }
	                
	                return;
	            }
	            case 4: {
	            	// Case 4 and the default case use the absolute label index pageOffset +
	            	// subMenuIndex. Cases 0–3 use the window-relative index directly. Example:
	            	// pageOffset 2 and subMenuIndex 3 give indicator mode 5.
	            	int itemIndex = this.pageOffset + this.subMenuIndex;
	                if(itemIndex == 0) {
	                    ((KlineScreen)this.activity).setIndicatorMode(0);
	                }
	                else if(itemIndex == 1) {
	                    ((KlineScreen)this.activity).setIndicatorMode(1);
	                }
	                if(itemIndex == 2) {
	                    ((KlineScreen)this.activity).setIndicatorMode(2);
	                }
	                else if(itemIndex == 3) {
	                    ((KlineScreen)this.activity).setIndicatorMode(3);
	                }
	                else if(itemIndex == 4) {
	                    ((KlineScreen)this.activity).setIndicatorMode(4);
	                }
	                else if(itemIndex == 5) {
	                    ((KlineScreen)this.activity).setIndicatorMode(5);
	                }
	                else if(itemIndex == 6) {
	                    ((KlineScreen)this.activity).setIndicatorMode(6);
	                }
	                else if(itemIndex == 7) {
	                    ((KlineScreen)this.activity).setIndicatorMode(7);
	                }
	                
	                return;
	            }
	            default:{
	                // Repeated taps on the entry already selected are ignored. The pond selection
	                // pairs the main slot with the absolute sub index.
	                if(((StockPondScreen)this.activity).getSubIndex() != this.subMenuIndex + this.pageOffset) {
	                    ((StockPondScreen)this.activity).setSelection(this.mainMenuIndex, this.subMenuIndex + this.pageOffset);
	                }
	            }
	        }
	    }
	    else if(this.mainMenuActive) {
	        // For menuType 8, slots 0–2 are stock-pond groups and are handled in the else branch.
	        // Every other type, and pond slots 3 and above, go through the switch on
	        // mainMenuIndex. Slots above 4 match no case and do nothing.
	        if(this.menuType != 8 || this.mainMenuIndex >= 3) {
	            switch(this.mainMenuIndex) {
	                case 0: {
	                    // Menu types 2 and 6 both open CashRankingScreen, each with its own
	                    // screenId, and then call WindowsManager.finishAllExcept(1000).
	                    if(this.menuType == 2) {
	                        Bundle bundle = new Bundle();
	                        bundle.putInt("screenId", 20000);
	                        this.activity.launchScreenWithBundle(CashRankingScreen.class, bundle);
	                        WindowsManager.finishAllExcept(1000);
	                        break;
	                    }
	                    else if(this.menuType == 6) {
	                        Bundle bundle = new Bundle();
	                        bundle.putInt("screenId", 4013);
	                        this.activity.launchScreenWithBundle(CashRankingScreen.class, bundle);
	                        WindowsManager.finishAllExcept(1000);
	                        break;
	                    }
	                    else if(this.menuType != 4 && this.menuType != 1) {
	                        // Types 0 and 3 put the minute screen back in mode 0 and clear hover.
	                        // Type 7 switches the fund page. Other types do nothing.
	                        if(this.menuType != 0 && this.menuType != 3) {
	                            if(this.menuType == 7) {
	                                if(((FundListScreen)this.activity).getPageId() != 2611) {
	                                    boolean showPopup = ((FundListScreen)this.activity).initPopup();
	                                    ((FundListScreen)this.activity).showScreen(2611, showPopup);
	                                }
	                            }
	                            break;
	                        }
	                        else if(((MinuteScreen)this.activity).getSubMode() != 0) {
	                            ((MinuteScreen)this.activity).setScreenMode(0);
	                        }

	                        ((MinuteScreen)this.activity).setHoverState(false);
	                        break;
	                    }

	                    klineScreen = (KlineScreen)this.activity;
	                    // The previous screen is the MinuteScreen registered when the kline view
	                    // was launched from slot 1. If there is none, a fresh MinuteScreen is
	                    // started. Otherwise its main index is set to 0 before this activity
	                    // finishes, so it shows slot 0 on return.
	                    minuteScreen = (MinuteScreen)KlineScreen.getPreviousScreen();
	                    if(minuteScreen == null) {
	                        this.activity.launchScreen(MinuteScreen.class);
	                        this.activity.finish();
	                        break;
	                    }

	                    minuteScreen.setMainIndex(0);
	                    this.activity.finish();
	                    break;
	                }
	                case 1: {
	                    if(this.menuType == 0 || this.menuType == 3) {
	                        // Orientation 0 clears hover and mode on the minute screen before the
	                        // kline view is launched.
	                        if(this.activity.orientation == 0) {
	                            ((MinuteScreen)this.activity).setHoverState(false);
	                            ((MinuteScreen)this.activity).setScreenMode(0);
	                        }

	                        this.activity.launchScreen(KlineScreen.class);
	                        // Registering this screen lets kline slots 0 and 2 return to it
	                        // instead of starting a new one.
	                        KlineScreen.setPreviousScreen(this.activity);
	                    }
	                    else if(this.menuType == 1) {
	                        // Closes any open sub menu before switching to chart mode 5.
	                        this.reset();
	                        ((KlineScreen)this.activity).setChartMode(5);
	                    }
	                    else if(this.menuType == 2) {
	                        Bundle bundle = new Bundle();
	                        bundle.putInt("screenId", 1002);
	                        this.activity.launchScreenWithBundle(SubMenuScreen.class, bundle);
	                        WindowsManager.finishAllExcept(1000);
	                    }
	                    else if(this.menuType == 4) {
	                        // Toggles sub menu 4. If it is already open, the menu closes and main
	                        // focus drops. Otherwise it opens with pageOffset 2 and subMenuIndex
	                        // 3, pointing at absolute item 5, the indicator mode set below. In
	                        // every branch, chart mode becomes 5 unless it is 0, and indicator
	                        // mode becomes 5 unless it is 7.
	                        if(this.subMenuId == 4) {
	                            this.mainFocus = false;
	                            this.reset();

	                            if(((KlineScreen)this.activity).getChartMode() != 0) {
	                                ((KlineScreen)this.activity).setChartMode(5);
	                            }

	                            if(((KlineScreen)this.activity).getIndicatorMode() != 7) {
	                                ((KlineScreen)this.activity).setIndicatorMode(5);
	                            }
	                            break;
	                        }
	                        else if(this.subMenuId > -1) {
	                            this.openSubMenu(4);
	                            this.subMenuIndex = 3;
	                            this.pageOffset = 2;

	                            if(((KlineScreen)this.activity).getChartMode() != 0) {
	                            	((KlineScreen)this.activity).setChartMode(5);
	                            }

	                            if(((KlineScreen)this.activity).getIndicatorMode() != 7) {
	                            	((KlineScreen)this.activity).setIndicatorMode(5);
	                            }
	                        }
	                        else {
	                            this.openSubMenu(4);
	                            this.subMenuIndex = 3;
	                            this.pageOffset = 2;

	                            if(((KlineScreen)this.activity).getChartMode() != 0) {
	                            	((KlineScreen)this.activity).setChartMode(5);
	                            }

	                            if(((KlineScreen)this.activity).getIndicatorMode() != 7) {
	                            	((KlineScreen)this.activity).setIndicatorMode(5);
	                            }
	                        }
	                    }
	                    else if(this.menuType == 5 || this.menuType == 6) {
	                        // Menu types 5 and 6 open BrowserScreen with a fixed page address
	                        // under the "nexturl" key.
	                        Bundle bundle = new Bundle();
	                        bundle.putString("nexturl", "http://mnews.example/wap/html/1//market/indexqhtouch.html");
	                        this.activity.launchScreenWithBundle(BrowserScreen.class, bundle);
	                    }
	                    else if(this.menuType == 7) {
	                        if(((FundListScreen)this.activity).getPageId() != 2612) {
	                            boolean showPopup = ((FundListScreen)this.activity).initPopup();
	                            ((FundListScreen)this.activity).showScreen(2612, showPopup);
	                        }
	                    }

	                    break;
	                }
	                case 2: {
	                    // Turns hover on and moves the minute screen to mode 1 unless it is
	                    // already there.
	                    if(this.menuType == 0) {
	                        ((MinuteScreen)this.activity).setHoverState(true);
	                        if(((MinuteScreen)this.activity).getSubMode() != 1) {
	                            ((MinuteScreen)this.activity).setScreenMode(1);
	                        }
	                    }
	                    else if(this.menuType == 1) {
	                        // Leaving the kline view for menu types 1 and 4 follows the slot 0
	                        // pattern. The previous minute screen is prepared with hover on, mode
	                        // 1 and main index 2, then this activity finishes.
	                        klineScreen = (KlineScreen)this.activity;
	                        minuteScreen = (MinuteScreen)KlineScreen.getPreviousScreen();
	                        if(minuteScreen == null) {
	                            this.activity.launchScreen(MinuteScreen.class);
	                            this.activity.finish();
	                            break;
	                        }

	                        minuteScreen.setHoverState(true);
	                        minuteScreen.setScreenMode(1);
	                        minuteScreen.setMainIndex(2);
	                        this.activity.finish();
	                    }
	                    else if(this.menuType == 2) {
	                        Bundle bundle = new Bundle();
	                        bundle.putInt("screenId", 4500);
	                        this.activity.launchScreenWithBundle(StockRegionListScreen.class, bundle);
	                        WindowsManager.finishAllExcept(1000);
	                    }
	                    else if(this.menuType == 3) {
	                        ((MinuteScreen)this.activity).setScreenMode(1);
	                    }
	                    else if(this.menuType == 4) {
	                        klineScreen = (KlineScreen)this.activity;
	                        minuteScreen = (MinuteScreen)KlineScreen.getPreviousScreen();
	                        if(minuteScreen == null) {
	                            this.activity.launchScreen(MinuteScreen.class);
	                            this.activity.finish();
	                            break;
	                        }

	                        minuteScreen.setHoverState(true);
	                        minuteScreen.setScreenMode(1);
	                        minuteScreen.setMainIndex(2);
	                        this.activity.finish();
	                    }
	                    else if(this.menuType == 7) {
	                        if(((FundListScreen)this.activity).getPageId() != 2613) {
	                            boolean showPopup = ((FundListScreen)this.activity).initPopup();
	                            ((FundListScreen)this.activity).showScreen(2613, showPopup);
	                        }
	                    }

	                    break;
	                }
	                case 3: {
	                    if(this.menuType == 2) {
	                        // When openNewsIfAllowed returns false, nothing is launched and this
	                        // activity stays open.
	                        if(Functions.openNewsIfAllowed(4, this.activity)) {
	                            Bundle bundle = new Bundle();
	                            bundle.putInt("screenId", 4601);
	                            this.activity.launchScreenWithBundle(PartstaticScreen.class, bundle);
	                            this.activity.finish();
	                        }
	                    }
	                    else if(this.menuType == 0) {
	                        ((MinuteScreen)this.activity).setHoverState(false);
	                        // stockType 0 selects mode 3; any other stock type selects mode 4.
	                        if(this.stockType == 0) {
	                            if(((MinuteScreen)this.activity).getSubMode() != 3) {
	                                ((MinuteScreen)this.activity).setScreenMode(3);
	                            }
	                        }
	                        else if(((MinuteScreen)this.activity).getSubMode() != 4) {
	                            ((MinuteScreen)this.activity).setScreenMode(4);
	                        }
	                    }
	                    else if(this.menuType == 1) {
	                        // Toggle: off page 0, the kline screen goes back to view 0 and main
	                        // focus drops. On page 0, the sub menu closes and the screen switches
	                        // to view 2. Menu type 4 uses view 1 for slot 3, and slot 4 swaps the
	                        // two views for both types.
	                        if(((KlineScreen)this.activity).getPageId() != 0) {
	                            this.mainFocus = false;
	                            ((KlineScreen)this.activity).switchView(0);
	                        }
	                        else {
	                            this.reset();
	                            ((KlineScreen)this.activity).switchView(2);
	                        }
	                    }
	                    else if(this.menuType != 2 && this.menuType != 5 && this.menuType != 6) {
	                        if(this.menuType == 3) {
	                            ((MinuteScreen)this.activity).setScreenMode(3);
	                        }
	                        else if(this.menuType == 4) {
	                            if(((KlineScreen)this.activity).getPageId() != 0) {
	                                this.mainFocus = false;
	                                ((KlineScreen)this.activity).switchView(0);
	                            }
	                            else {
	                                this.reset();
	                                ((KlineScreen)this.activity).switchView(1);
	                            }
	                        }
	                        else if(this.menuType == 8) {
	                            Bundle bundle = new Bundle();
	                            bundle.putInt("screenId", 20000);
	                            this.activity.launchScreenWithBundle(CashRankingScreen.class, bundle);
	                            WindowsManager.finishAllExcept(1000);
	                        }
	                        else if(this.menuType == 7) {
	                            if(((FundListScreen)this.activity).getPageId() != 2614) {
	                                boolean showPopup = ((FundListScreen)this.activity).initPopup();
	                                ((FundListScreen)this.activity).showScreen(2614, showPopup);
	                            }
	                        }
	                    }
	                    else {
	                        Bundle bundle = new Bundle();
	                        bundle.putInt("screenId", 1110);
	                        this.activity.launchScreenWithBundle(StockListScreen.class, bundle);
	                        WindowsManager.finishAllExcept(1000);
	                    }

	                    break;
	                }
	                case 4: {
	                    // Hover goes off and mode 5 is set unless already active.
	                    if(this.menuType == 0) {
	                        ((MinuteScreen)this.activity).setHoverState(false);
	                        if(((MinuteScreen)this.activity).getSubMode() != 5) {
	                            ((MinuteScreen)this.activity).setScreenMode(5);
	                        }
	                    }
	                    else if(this.menuType == 3) {
	                        ((MinuteScreen)this.activity).setScreenMode(2);
	                    }
	                    else if(this.menuType == 2) {
	                        Bundle bundle = new Bundle();
	                        bundle.putInt("screenId", 1110);
	                        this.activity.launchScreenWithBundle(StockListScreen.class, bundle);
	                        WindowsManager.finishAllExcept(1000);
	                    }
	                    else if(this.menuType != 5 && this.menuType != 6) {
	                        if(this.menuType == 1) {
	                            if(((KlineScreen)this.activity).getPageId() != 0) {
	                                this.mainFocus = false;
	                                ((KlineScreen)this.activity).switchView(0);
	                            }
	                            else {
	                                this.reset();
	                                ((KlineScreen)this.activity).switchView(1);
	                            }
	                        }
	                        else if(this.menuType == 4) {
	                            if(((KlineScreen)this.activity).getPageId() != 0) {
	                                this.mainFocus = false;
	                                ((KlineScreen)this.activity).switchView(0);
	                            }
	                            else {
	                                this.reset();
	                                ((KlineScreen)this.activity).switchView(2);
	                            }
	                        }
	                        else if(this.menuType == 8) {
	                            Bundle bundle = new Bundle();
	                            bundle.putInt("screenId", 1002);
	                            this.activity.launchScreenWithBundle(SubMenuScreen.class, bundle);
	                            WindowsManager.finishAllExcept(1000);
	                        }
	                        else if(this.menuType == 7) {
	                            if(((FundListScreen)this.activity).getPageId() != 2615) {
	                                boolean showPopup = ((FundListScreen)this.activity).initPopup();
	                                ((FundListScreen)this.activity).showScreen(2615, showPopup);
	                            }
	                        }
	                    }
	                    else if(Functions.openNewsIfAllowed(4, this.activity)) {
	                        Bundle bundle = new Bundle();
	                        bundle.putInt("screenId", 4601);
	                        this.activity.launchScreenWithBundle(PartstaticScreen.class, bundle);
	                        this.activity.finish();
	                    }

	                    break;
	                }
	            }

	            return;
	        }
	        else {
	            // Stock pond groups come from GlobalState.menuItems and are indexed by main
	            // slot.
	            String pondName = GlobalState.menuItems[this.mainMenuIndex].name;
	            // Acts only when the pond screen shows another group. A group with a positive sub
	            // menu id gets that list opened at offset 0, because reset clears pageOffset
	            // first. Any other group leaves the current sub menu state unchanged. The
	            // selection always restarts at sub index 0.
	            int pondSubMenuId = GlobalState.menuItems[this.mainMenuIndex].subMenuId;
	            if(((StockPondScreen)this.activity).getMainIndex() != this.mainMenuIndex) {
	                if(pondSubMenuId > 0) {
	                    this.reset();
	                    this.openSubMenu(pondSubMenuId);
	                }

	                ((StockPondScreen)this.activity).setSelection(this.mainMenuIndex, 0);
	            }
	        }
	    }
	}
	
	@Override
	public void onTabReleased(int i) {}
	
	@Override
	public void onTouchMove(int eventX, int eventY) {}
	
	@Override
	public void onTouchScroll(int eventX, int eventY) {
		// Until a press has been recorded, each move event is tried as a press, so a drag entering
		// the panel selects the slot under the finger once.
		if(!this.touchDown) {
		    this.onTouchDown(eventX, eventY);
		}
	}
	
	@Override
	public void onTouchUp(int eventX, int eventY) {
		// Menu type 0 keeps the main highlight after release. Types 5 and 6 drop it for slots 1, 2
		// and 5, and type 2 drops it for slot 5.
		if(this.mainFocus && this.menuType != 0) {
		    if(this.menuType == 6 || this.menuType == 5) {
		        if(this.mainMenuIndex == 1 || this.mainMenuIndex == 2 || this.mainMenuIndex == 5) {
		            this.mainFocus = false;
		        }
		    }
		    else if(this.menuType == 2 && this.mainMenuIndex == 5) {
		        this.mainFocus = false;
		    }
		}

		Functions.printDebug("menu release");
		this.touchDown = false;
	}
	
	/**
	 * Clips to one main slot and draws the highlight bitmap there. It ends with canvas.restore(),
	 * so the caller must call canvas.save() first, as drawMainMenu does.
	 */
	public void drawHighlight(Canvas canvas, int index) {
		DrawUtil.clipRect(this.left + this.itemWidth *index, this.top, this.itemWidth, this.mainRectHeight, canvas);
		DrawUtil.drawBitmap(GlobalState.menuHighlightBitmap,   this.left  + this.itemWidth* index,  this.top, canvas);
		canvas.restore();
	}
	
	/**
	 * Closes the sub bar and returns paging to the first window. subMenuIndex and main focus are
	 * left unchanged.
	 */
	public void reset() {
		this.pageOffset = 0;
	    this.subMenuId = -1;
	    this.subFocus = false;
	}
	
	/**
	 * pageOffset is not reset here. Callers that need a specific page set it afterwards, or call
	 * reset first.
	 */
	public void openSubMenu(int menuId) {
		this.subMenuId = menuId;
		this.subFocus = true;
		this.subMenuIndex = 0;
	}
	/**
	 * Divides the raw x coordinate by the slot width and clamps to the last item. For example,
	 * itemWidth 80 and x 250 give slot 3.
	 */
	public int mainIndexAt(int eventX, int eventY) {
        int index = eventX / this.itemWidth;

		if(index >= ((int[]) GlobalState.menuItemIds.elementAt(this.menuType)).length) {
		    index = ((int[]) GlobalState.menuItemIds.elementAt(this.menuType)).length - 1;
		}

		return index;
	}
	
	/**
	 * Maps a press to the window-relative index used by drawSubMenu and activateSelection. It
	 * relies on subItemWidth and subMenuPaged from the latest draw. Trace with eight labels,
	 * offset 1, slot width 80: x 90 gives slot 1, shifted to 0, which means label 0 + 1 = L1,
	 * matching the label drawn there; x 420 gives slot 5, which becomes -2.
	 */
	public int subIndexAt(int eventX, int eventY) {
		int index = eventX / this.subItemWidth;

		// Clamps first to the label count and then to the six visible slots.
		if(index >= ((String[]) GlobalState.subMenuLabels.elementAt(this.subMenuId)).length) {
		    index = ((String[]) GlobalState.subMenuLabels.elementAt(this.subMenuId)).length - 1;
		}

		if(index >= 6) {
		    index = 5;
		}

		// The index shifts down by one only where "<<" occupies slot 0. Past the last full window,
		// slots map straight to pageOffset + index.
		if(this.subMenuPaged) {
		    if(this.pageOffset > 0) {
		        if(index == 5) {
		            index = -2;
		        }
		        else if(this.pageOffset + 6 <= ((String[]) GlobalState.subMenuLabels.elementAt(this.subMenuId)).length) {
		            if(index == 0) {
		                index = -1;
		            }
		            else {
		                --index;
		            }
		        }
		    }
		    else if(this.pageOffset + 6 <= ((String[]) GlobalState.subMenuLabels.elementAt(this.subMenuId)).length) {
		        if(index == 0) {
		            index = -1;
		        }
		        else {
		            --index;
		        }
		    }
		}

		return index;
	}
	
	public int getMainMenuIndex() {
		return this.mainMenuIndex;
	}
	
	public int getMenuType() {
		return this.menuType;
	}
	
	public int getSubMenuId() {
		return this.subMenuId;
	}

	public int getSubMenuIndex(){
		return this.subMenuIndex;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		this.drawMainMenu(canvas);
		this.drawSubMenu(canvas, this.subMenuId);
	}
	
	public void setMainFocus(boolean focus) {
		this.mainFocus = focus;
	}
	
	public void setMainIndex(int index) {
		this.mainMenuIndex = index;
	}
	
	/**
	 * Layout is not recomputed here. itemWidth and the icon offset keep the old row's values until
	 * computeLayout runs again.
	 */
	public void setMenuType(int type) {
		this.menuType = type;
	}
	
	public void setStockMarket(int market) {
		this.stockMarket = market;
	}
		
	public void setStockType(int type) {
		this.stockType = type;
	}
	
	public void setSubFocus(boolean focus) {
		this.subFocus = focus;
	}
	
	public void setSubIndex(int index) {
		// Ignored while no sub menu is open, so focus cannot be given to a bar that is not drawn.
		if(this.subMenuId >= 0) {
		    this.subFocus = true;
		    this.subMenuIndex = index;
		}
	}
	
	/**
	 * Changes only which list is shown. pageOffset, focus and subMenuIndex carry over to the new
	 * list.
	 */
	public void setSubMenuId(int menuId) {
		this.subMenuId = menuId;
	}
}
