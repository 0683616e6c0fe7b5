/*
 * Serves as a base adapter for a ListView that loads rows page by page. It keeps the rows in its
 * own list and shows a footer view while a page is loading. When scrolling stops at the bottom, it
 * asks the screen for the next page. The constructor adds the footer and sets loading; addItems
 * appends a page, clears loading and removes the footer. onScrollStateChanged re-adds the footer
 * and calls initPopup on the context, which must be a StockInfoScreen. Requests stop once the row
 * count reaches the value given to setTotalCount.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.view.StockInfoScreen;

import java.util.ArrayList;

/**
 * 这个类是listview/adapter的扩展，可以自动显示more　item
 * 
 */
public abstract class LoadMoreAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    /**
     * 用于存放列表上的item
     */
    private ArrayList items = new ArrayList();

    /**
     * 是否正在加载更多
     */
    private boolean loading;

    /**
     * 上下文
     */
    private Context context;

    /**
     * footer view 脚标
     */
    private View footerView;

    /**
     * listview
     */
    private ListView listView;

    /**
     * Total rows available; it starts at 0, so no further page is requested until it is set.
     */
    private int totalCount;

    /**
     * The footer is added here, before this adapter can be handed to setAdapter, which older
     * Android versions require.
     */
    public LoadMoreAdapter(final ListView listView, Context context, int footViewId) {

        this.context = context;
        this.listView = listView;

        // footer view
        footerView = LayoutInflater.from(context).inflate(footViewId, null);

        // 显示footer view
        setFooterShown(true);
    }

    public void setTotalCount(int count) {
        this.totalCount = count;
    }

    /**
     * 设置底部脚标是否显示
     * 
     * @param shown
     */
    private void setFooterShown(boolean shown) {
        // Showing also sets loading, so scrolling cannot request another page until addItems
        // clears it.
        if (shown) {
            loading = true;
            listView.addFooterView(footerView);
        } else {
            listView.removeFooterView(footerView);
        }
    }

    /**
     * 添加列表的item
     * 
     * @param items
     */
    public void addItems(ArrayList items) {
        // 停止加载
        loading = false;

        // 添加到列表
        ArrayList targets = this.items;
        // The page is appended after the existing rows in its given order.
        for (Object o : items) {
            targets.add(o);
        }

        // 隐藏footer view
        setFooterShown(false);

        // notify data changed
        notifyDataSetChanged();
    }

    /**
     * Returns the size of the list.
     */
    @Override
    public final int getCount() {
        // Counts data rows only; the footer is managed by the ListView.
        return items.size();
    }

    /**
     * Returns the item at the position.
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the position as id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                int total = this.totalCount;
                // First visible position plus visible children reaches the count when the last row
                // is on screen, e.g. 12 + 8 >= 20.
                int pos1 = listView.getFirstVisiblePosition();
                int pos2 = listView.getChildCount();
                int count = getCount();

                // 滚动到底部且还有未加载的数据时，请求下一页
                if (pos1 + pos2 >= count && (loading == false) && count < total) {
                    // Footer first, then the request; the context must be a StockInfoScreen or the
                    // cast throws.
                    setFooterShown(true);
                    ((StockInfoScreen) (WindowsManager) context).initPopup();
                }
                break;
        }
    }

    /**
     * Nothing happens during scrolling; only the idle state triggers loading.
     */
    @Override
    public void onScroll(AbsListView absListView, int i, int i0, int i1) {

    }
}
