/*
 * Builds a bottom bar of six equal-width image buttons and turns clicks on them into tab changes.
 * The chosen tab (1 to 6) and the click listener are both static, so every bar instance reads and
 * writes the same values. onClick first resets all icons, then dispatches: quote, info, service
 * and settings close all screens and call the listener only when one is set. Ranking and trade
 * also start their own activities. The select methods for quote, info, service and settings only
 * record the tab number, while the highlight methods and the ranking and trade select methods also
 * swap in the selected icon.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.trade.MarginMenu;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.CashRankingScreen;

public class LXBottomFrame extends LinearLayout implements View.OnClickListener

{
	private ImageView quoteButton;
	private ImageView rankingButton;

	/**
	 * 1 quote, 2 ranking, 3 trade, 4 info, 5 service, 6 settings; any other value, including the
	 * default 0, marks no tab.
	 */
	public static int selectedTab;
	/**
	 * Static, so a listener set once applies to bars created later.
	 */
	private static BottomClickListener bottomClickListener=null;
	private ImageView tradeButton;

	private ImageView serviceButton;
	private ImageView settingsButton;
	private ImageView infoButton;

	public LXBottomFrame(Context context) {
		super(context);
		init();
	}

	public LXBottomFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Screens are closed only when a listener is set; without one the click just records the tab.
	 */
	private void onQuoteClick(View view)
	{
		selectQuote();
		if (bottomClickListener != null) {
			Functions.closeAllScreens();
			bottomClickListener.onQuoteClick(view);
		}
	}

	private void onInfoClick(View view)
	{
		selectInfo();
		if (bottomClickListener != null) {
			Functions.closeAllScreens();
			bottomClickListener.onInfoClick(view);
		}
	}

	private void onServiceClick(View view)
	{
		selectService();
		if (bottomClickListener != null) {
			Functions.closeAllScreens();
			bottomClickListener.onServiceClick(view);
		}
	}

	private void onSettingsClick(View view)
	{
		selectSettings();
		if (bottomClickListener != null) {
			Functions.closeAllScreens();
			bottomClickListener.onSettingsClick(view);
		}
	}

	public static BottomClickListener getBottomClickListener() {
		return bottomClickListener;
	}

	/**
	 * Buttons must exist before updateSelection, which sets their images.
	 */
	private void init() {
		if (bottomClickListener != null) {
			setBottomClickListener(bottomClickListener);
		}
		createButtons();
		updateSelection();
	}

	private void createButtons() {
		// One params object with weight 1 is shared by all six buttons, so they split the width
		// equally.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1f);
		quoteButton = new ImageView(getContext());
		rankingButton = new ImageView(getContext());
		tradeButton = new ImageView(getContext());
		infoButton = new ImageView(getContext());
		serviceButton = new ImageView(getContext());
		settingsButton = new ImageView(getContext());

		quoteButton.setImageResource(ResourceIds.DrawableIds.bottom_quote);
		rankingButton.setImageResource(ResourceIds.DrawableIds.bottom_ranking);
		tradeButton.setImageResource(ResourceIds.DrawableIds.bottom_trade);
		infoButton.setImageResource(ResourceIds.DrawableIds.bottom_info);
		serviceButton.setImageResource(ResourceIds.DrawableIds.bottom_service);
		settingsButton.setImageResource(ResourceIds.DrawableIds.bottom_settings);

		quoteButton.setLayoutParams(params);
		rankingButton.setLayoutParams(params);
		tradeButton.setLayoutParams(params);
		infoButton.setLayoutParams(params);
		serviceButton.setLayoutParams(params);
		settingsButton.setLayoutParams(params);

		quoteButton.setOnClickListener(this);
		rankingButton.setOnClickListener(this);
		tradeButton.setOnClickListener(this);
		infoButton.setOnClickListener(this);
		serviceButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);

		// Left-to-right order is quote, service, info, ranking, trade, settings, which differs
		// from the tab numbers.
		addView(quoteButton);
		addView(serviceButton);
		addView(infoButton);
		addView(rankingButton);
		addView(tradeButton);
		addView(settingsButton);

	}

	/**
	 * Notifies the listener without closing screens, then starts CashRankingScreen unless the host
	 * already is one, passing a fixed value in the "screenId" extra.
	 */
	private void openRanking()
	{
		selectRanking();
		if (bottomClickListener != null) {
			bottomClickListener.onRankingSelected();
		}
		if (!(getContext() instanceof CashRankingScreen)) {
			WindowsManager.finishAllExcept(1000);
			Bundle params = new Bundle();
			params.putInt("screenId", 20000);
			Intent intent = new Intent(getContext(), CashRankingScreen.class);
			intent.putExtras(params);
			getContext().startActivity(intent);
		}
	}

	/**
	 * Does nothing more on a TradeLogin screen; with a parameter provider, loginType 1 opens
	 * MarginMenu and 0 opens TradeMenu, any other value opens nothing; without one, TradeLogin
	 * opens.
	 */
	private void openTrade()
	{
		selectTrade();
		if (bottomClickListener != null) {
			bottomClickListener.onTradeSelected();
		}
		if (getContext() instanceof TradeLogin) {
		} else {
			if (TradeHelper.hasParamProvider()) {
				if (TradeLogin.loginType == 1) {
					WindowsManager.launchScreenFromContext(getContext(),
							MarginMenu.class);
				} else if (TradeLogin.loginType == 0) {
					WindowsManager.launchScreenFromContext(getContext(),
							TradeMenu.class);
				}

			} else {
				WindowsManager.launchScreenFromContext(getContext(),
						TradeLogin.class);
			}
		}
	}

	/**
	 * Static setter, so it replaces the listener for every bar.
	 */
	public static void setBottomClickListener(BottomClickListener l) {
		bottomClickListener = l;
	}

	/**
	 * Resets first so at most one icon shows as selected; for tabs 1, 4, 5 and 6 the select method
	 * swaps no icon, so only ranking or trade ends up highlighted here.
	 */
	public void updateSelection() {
		resetIcons();
		if (selectedTab == 1) {
			selectQuote();
		} else if (selectedTab == 2) {
			selectRanking();
		} else if (selectedTab == 3) {
			selectTrade();
		} else if (selectedTab == 4)
		{
			selectInfo();
		} else if (selectedTab == 5)
		{
			selectService();
		} else if (selectedTab == 6)
		{
			selectSettings();
		}
	}

	public void resetIcons() {
		quoteButton.setImageResource(ResourceIds.DrawableIds.bottom_quote);
		rankingButton.setImageResource(ResourceIds.DrawableIds.bottom_ranking);
		tradeButton.setImageResource(ResourceIds.DrawableIds.bottom_trade);
		infoButton.setImageResource(ResourceIds.DrawableIds.bottom_info);
		serviceButton.setImageResource(ResourceIds.DrawableIds.bottom_service);
		settingsButton.setImageResource(ResourceIds.DrawableIds.bottom_settings);
	}

	public void selectQuote()
	{
		selectedTab = 1;
	}
	/**
	 * Unlike selectQuote, this also shows the selected quote icon.
	 */
	public void highlightQuote()
	{
		selectedTab = 1;
		quoteButton.setImageResource(ResourceIds.DrawableIds.bottom_quote_selected);
	}

	public void selectRanking() {
		selectedTab = 2;
		rankingButton.setImageResource(ResourceIds.DrawableIds.bottom_ranking_selected);
	}

	public void highlightRanking() {
		selectedTab = 2;
		rankingButton.setImageResource(ResourceIds.DrawableIds.bottom_ranking_selected);
	}

	public void selectTrade() {
		selectedTab = 3;
		tradeButton.setImageResource(ResourceIds.DrawableIds.bottom_trade_selected);
	}

	public void highlightTrade() {
		selectedTab = 3;
		tradeButton.setImageResource(ResourceIds.DrawableIds.bottom_trade_selected);
	}

	public void selectInfo() {
		selectedTab = 4;
	}

	public void highlightInfo() {
		selectedTab = 4;
		infoButton.setImageResource(ResourceIds.DrawableIds.bottom_info_selected);
	}

	public void selectService()
	{
		selectedTab = 5;
	}

	public void highlightService()
	{
		selectedTab = 5;
		serviceButton.setImageResource(ResourceIds.DrawableIds.bottom_service_selected);
	}

	public void selectSettings()
	{
		selectedTab = 6;
	}

	public void highlightSettings()
	{
		selectedTab = 6;
		settingsButton.setImageResource(ResourceIds.DrawableIds.bottom_settings_selected);
	}

	@Override
	public void onClick(View view) {
		resetIcons();
		if (view == quoteButton) {
			onQuoteClick(view);
		} else if (view == rankingButton) {
			openRanking();
		} else if (view == tradeButton) {
			openTrade();
		} else if (view == serviceButton) {
			onServiceClick(view);
		} else if (view == settingsButton) {
			onSettingsClick(view);
		} else if (view == infoButton) {
			onInfoClick(view);
		}
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {

		super.onRestoreInstanceState(state);
	}

	/**
	 * Sets the quote button's image directly; the next resetIcons restores the default one.
	 */
	public void setCpImageResourse(int id) {
		quoteButton.setImageResource(id);
	}

	public void setFwImageResourse(int id) {
		serviceButton.setImageResource(id);
	}

	public void setSzImageResourse(int id) {
		settingsButton.setImageResource(id);
	}

	public void setZxImageResourse(int id) {
		infoButton.setImageResource(id);
	}

	/**
	 * Receives tab changes: the four screen tabs get the clicked view, while ranking and trade
	 * callbacks take no arguments.
	 */
	public interface BottomClickListener {
		void onQuoteClick(View view);

		void onRankingSelected();

		void onTradeSelected();

		void onInfoClick(View view);

		void onServiceClick(View view);

		void onSettingsClick(View view);
	}
}
