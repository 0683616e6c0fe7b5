/*
 * Static tables shared by the quote screens: server endpoints, the index codes used to seed an
 * empty free stock list, category ids, market prefixes, and two sets of menu labels with matching
 * icons. All of them are public static final arrays whose contents can still be modified in place.
 */
package com.android.dazhihui;

import com.android.dazhihui.resources.ResourceIds;

public abstract interface StockConstants {
	// 服务器地址
	public static final String[] serverAddresses = { "203.0.113.1:12346", "203.0.113.2:12346", "203.0.113.3:12346",
			"203.0.113.4:12346" };

	/**
	 * DzhHelper reads these two codes through StockServerConstants to seed a free stock list that
	 * is empty or missing.
	 */
	public static final String[] indexCodes = { "SH000001", "SZ399001" };

	public static final int[] categoryIds = { 5, 10, 11, 12, 13, 14, 15 };

	public static final String[] marketCodes = { "SZ", "SH", "BI", "SC", "DC", "ZC", "SF" };

	/**
	 * menuNames and menuIcons are parallel by index, with nine entries each, and the last two
	 * entries share iconMyStock. The short arrays drop the last entry and keep eight entries each.
	 */
	public static final String[] menuNames = { "最新浏览", "5分钟涨幅", "商品市场", "开放基金", "外汇市场", "港股行情", "债券", "我的自选",
			"阶段统计"
	};

	public static final Integer[] menuIcons = 
	{ ResourceIds.DrawableIds.iconRecent, ResourceIds.DrawableIds.iconRiseRank,
			ResourceIds.DrawableIds.iconCommodity, ResourceIds.DrawableIds.iconFund, ResourceIds.DrawableIds.iconForex,
			ResourceIds.DrawableIds.iconHongKong, ResourceIds.DrawableIds.iconBond, ResourceIds.DrawableIds.iconMyStock,
			ResourceIds.DrawableIds.iconMyStock
	};

	public static final String[] shortMenuNames = { "最新浏览", "5分钟涨幅", "商品市场", "开放基金", "外汇市场", "港股行情",
			"债券", "我的自选" };

	public static final Integer[] shortMenuIcons = { ResourceIds.DrawableIds.iconRecent,
			ResourceIds.DrawableIds.iconRiseRank, ResourceIds.DrawableIds.iconCommodity, ResourceIds.DrawableIds.iconFund,
			ResourceIds.DrawableIds.iconForex, ResourceIds.DrawableIds.iconHongKong, ResourceIds.DrawableIds.iconBond,
			ResourceIds.DrawableIds.iconMyStock
	};
}
