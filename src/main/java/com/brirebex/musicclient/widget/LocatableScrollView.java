/*
 * Reports the vertical scroll position to an OnScrollPositionListener while the user drags and
 * after release. Each touch event forwards the current position, and finger release sends the
 * ScrollHandler a message 5 ms later. notifyScrollChanged reports the position and sends another
 * delayed message only while the position differs from the last recorded one, so it stops sending
 * once the position is unchanged between calls.
 */
package com.brirebex.musicclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LocatableScrollView extends ScrollView {

	/**
	 * 滑动的距离
	 */
	private int lastScrollY;
	
	private OnScrollPositionListener scrollListener;
	
	//检测滚动位置变化的Handler
	private ScrollHandler scrollHandler = new ScrollHandler(this);
	
	public LocatableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	final void notifyScrollChanged() {
		//获取拖动的距离
        int scrollY = this.getScrollY();
        //此时的距离和记录下的距离不相等，再隔5毫秒给handler发送消息
        if(lastScrollY != scrollY){
            lastScrollY = scrollY;
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
        }
        OnScrollPositionListener listener = this.scrollListener;
        if(null != listener){
        	scrollListener.onPositionChanged(scrollY);
        }
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		 OnScrollPositionListener listener = this.scrollListener;
	        if(null != listener){
	            // Recording the position here means the next change check compares against where
	            // the touch left it.
	            lastScrollY = this.getScrollY();
	            scrollListener.onPositionChanged(lastScrollY);
	        }
	        switch(ev.getAction()){
	        case MotionEvent.ACTION_UP:
	            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
	        }
		return super.onTouchEvent(ev);
	}
	
	/**
	 * 设置滚动接口
	 * @param onScrollListener
	 */
	public void setOnScrollListener(OnScrollPositionListener onScrollListener){
		this.scrollListener = onScrollListener;
	}
	
}
