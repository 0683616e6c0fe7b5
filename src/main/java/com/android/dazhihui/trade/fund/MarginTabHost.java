/*
 * An ActivityGroup that hosts three MarginQuirys screens in a TabHost, each started with its own
 * margin_trading_mark. onCreate builds a clickable TextView indicator for each tab and keeps it in
 * tabViews. selectTab switches the tab and recolours those labels, so the two must always cover
 * the same indexes.
 */
package com.android.dazhihui.trade.fund;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.dazhihui.resources.ResourceIds;
import com.android.dazhihui.widget.CustomTitle;

/**
 * Assets and liabilities of the credit account (资产负债查询 in the margin menu): one tab per
 * MarginQuirys query, run as child screens; tapping a tab label selects it through
 * MarginTabClickListener.
 */
public class MarginTabHost extends ActivityGroup {
    /** margin_trading_mark of each tab: assets and liabilities, open financing, open shorts. */
    private static final int[] marks = {505, 506, 507};
    /**
     * labels[i] names the tab of marks[i]. Both arrays need the same length, because tabViews is
     * sized from marks.
     */
    private static final String[] labels = {"资产负债", "融资负债", "融券负债"};
    TabHost tabHost;
    private TextView[] tabViews = new TextView[marks.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android refuses window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.LayoutIds.tabHostLayout);
        tabHost = (TabHost) findViewById(ResourceIds.ViewIds.tabHostView);
        // Tabs whose content is an Intent need the local activity manager, so setup must get it
        // before any addTab.
        tabHost.setup(getLocalActivityManager());
        ((CustomTitle) findViewById(ResourceIds.ViewIds.titleView)).setTitle(MarginLabels.getTitle(505));
        for (int i = 0; i < marks.length; i++) {
            TextView label = new TextView(this);
            label.setText(labels[i]);
            label.setGravity(Gravity.CENTER);
            label.setPadding(10, 10, 10, 10);
            // The listener holds the index, so a tap on label i selects tab i through selectTab.
            label.setOnClickListener(new MarginTabClickListener(this, i));
            tabViews[i] = label;
            Intent intent = new Intent(this, MarginQuirys.class);
            intent.putExtra("margin_trading_mark", marks[i]);
            // The tab tag is the mark as text, for example "506" for the second tab.
            tabHost.addTab(tabHost.newTabSpec(String.valueOf(marks[i])).setIndicator(label).setContent(intent));
        }
        // Selecting tab 0 also colours the labels, which the loop above never does.
        selectTab(0);
    }

    /** Shows the query of tab index and marks its label red, the others white. */
    final void selectTab(int index) {
        tabHost.setCurrentTab(index);
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setTextColor(i == index ? -65536 : -1);
        }
    }
}
