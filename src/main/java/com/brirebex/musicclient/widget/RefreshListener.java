package com.brirebex.musicclient.widget;

/**
 * Callbacks from RefreshableViewNew; each one gets the view that raised it.
 */
public interface RefreshListener {
    /**
     * 下拉头滑动到刷新位置后会执行这个方法
     *
     * @param view 下拉刷新控件
     */
    public void onRefresh(RefreshableViewNew view);

    public void onPullStart(RefreshableViewNew view);

    public long getInterval(RefreshableViewNew view);

    void onScroll(RefreshableViewNew view, long offset);

}
