/*
 * Repurchase query screen built on AbstractQuirys. It picks its column titles and field codes by
 * function id from RepurchaseStore. Menu 12390 gets a today-to-one-week date range. Refreshing
 * resends the list request, and item actions and action responses are ignored.
 */
package com.android.dazhihui.trade.fund;

import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradeResponse;

public class AgreedRepurchaseQuirys extends AbstractQuirys {

	/**
	 * Menu 12390 starts on today. Its end date is a week later. Every
	 * other menu uses the parent defaults.
	 */
	@Override
	protected void initDefaults() {
		switch(functionId){
			case 12390:
				startDate = TradeHelper.getToday();
				endDate = TradeHelper.dateAfterDays(7);
				break;
			default:
				super.initDefaults();
		}
	}
	
	@Override
	protected void onItemAction(Object result) {}

	@Override
	protected void onActionResponse(String operation, TradeResponse result) {}
	
	@Override
	protected String getConfirmText(){
		return "确定";
	}
	
	@Override
	protected void refreshData() {
		// Refresh always reloads the whole list, with no per-item update.
		sendListRequest();
	}

	@Override
	protected String getProductTitle() {
		return "品种信息";
	}
	@Override
	public String[] getFieldNames(int i){
		String[] titles = null;
		switch(i){
		    case 12388:
		    	titles = RepurchaseStore.agreedKeys;
		    	break;
			case 12390:
				titles = RepurchaseStore.offerKeys;
				break;
			case 12394:
				titles = RepurchaseStore.fundKeys;
				break;
			case 12396:
				titles = RepurchaseStore.cashKeys;
				break;
			case 12398:
				titles = RepurchaseStore.marginKeys;
				break;
			case 12400:
				titles = RepurchaseStore.dataKeys;
		}
		return titles;
	}

	@Override
	public String[] getFieldCodes(int i){
		String[] bodys = null;
		switch(i){
		    case 12388:
		    	bodys = RepurchaseStore.agreedValues;
		    	break;
			case 12390:
				bodys = RepurchaseStore.offerValues;
				break;
			case 12394:
				bodys = RepurchaseStore.fundValues;
				break;
			case 12396:
				bodys = RepurchaseStore.cashValues;
				break;
			case 12398:
				bodys = RepurchaseStore.marginValues;
				break;
			case 12400:
				bodys = RepurchaseStore.dataValues;
				break;
		}
		return bodys;
	}
}
