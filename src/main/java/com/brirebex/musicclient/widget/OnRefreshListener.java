/*
 * Callbacks for a RefreshableView: refresh, pull-start and scroll-offset events, plus an interval
 * value it queries.
 */
package com.brirebex.musicclient.widget;

public interface OnRefreshListener {
    /**
     * 下拉头滑动到刷新位置后会执行这个方法
     *
     * @param view 下拉刷新控件
     */
    public void onRefresh(RefreshableView view);

    public void onPullStart(RefreshableView view);

    public long getInterval(RefreshableView view);

    void onScroll(RefreshableView view, long offset);

}
