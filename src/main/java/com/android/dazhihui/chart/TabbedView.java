/*
 * Abstract base for views placed in tabbed screens, holding the owning activity (the context cast
 * to WindowsManager), a tab index and cached bounds. The touch and tab hooks do nothing here, so
 * subclasses override only the events they handle.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.view.View;

import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WindowsManager;

public abstract class TabbedView extends View{

	protected int tabIndex  = 0;
	protected boolean hasTab = false;
	public int beginY;
	public int width,height,top,left;
	public boolean focused,selected;
	protected WindowsManager activity;
	public ScreenRect rect = null;
	
	public TabbedView(Context context) {
		super(context);
		this.activity = (WindowsManager)context;
	}

	public void onTabSelected(int requestType){}
	public void onTouchDown(int x,int y){	}
	public void onTabReleased(int requestType){
	}
	public void onTouchUp(int x,int y){
	}
	public void onTouchMove(int x,int y){
	}
	public void onTouchScroll(int x,int y){
	}

	public int getTabIndex(){
		return tabIndex;
	}
	
	public void setBeginY(int beginY){
		this.beginY = beginY;
	}
	
	/**
	 * Copies the rect's size and origin into public fields, so callers can read the bounds without
	 * going through rect.
	 */
	public void setRect(ScreenRect rect){
		width = rect.getWidth();
		height = rect.getHeight();
		left = rect.getLeft();
		top = rect.getTop();
		this.rect = rect;
	}
	
	public void setTabIndex(int tabIndex){
		this.tabIndex = tabIndex;
	}

}
