/*
 * Callbacks for RefreshableViewNew: refresh and load-more events, plus saving and reading its last
 * refresh time in milliseconds.
 */
package com.brirebex.musicclient.widget;

public interface RefreshListener {
    /**
     * 下拉头滑动到刷新位置后会执行这个方法
     *
     * @param view 下拉刷新控件
     */
    public void onRefresh(RefreshableViewNew view);

    public void onLoadMore(RefreshableViewNew view);

    public void saveLastRefreshTime(RefreshableViewNew view, long refreshTimeMillis);

    public long getLastRefreshTime(RefreshableViewNew view);

}
