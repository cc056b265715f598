/*
 * Links a progress display view to a draggable ball. setPlayProgress asks the display for the x of
 * a given percent and moves the ball there through its layout margins. Touches on the ball turn
 * the finger position into a percent. Dragging only moves the ball; the listener hears when a drag
 * starts and gets the final percent on release or cancel.
 */
package com.brirebex.musicclient.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class PlayProgressBar implements View.OnTouchListener{
	public interface ProgressChangedByUserListener{
		public void onProgressChangedByUserStart();
		public void onProgressChangedByUser(int percent);
	}
	private ProgressShowView mPSV;
	private ProgressChangedByUserListener mListener;
	private View mBall;
	
	public PlayProgressBar(ProgressShowView progressShowView, View ball, ProgressChangedByUserListener listener){
		mPSV = progressShowView;
		mBall = ball;
		mListener = listener;
		mBall.setOnTouchListener(this);
	}
	
	public void setPlayProgress(int percent){
		int lastX = mPSV.setPlayProgress(percent);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBall.getLayoutParams();
		// The left margin centers the ball on lastX: with lastX 200 and a 40-pixel ball it is 180.
		lp.setMargins(lastX - mBall.getWidth()/2, 0, mPSV.getCurrentWidth()-(lastX - mBall.getWidth()/2) + mPSV.getBallSize(),0);
		mBall.setLayoutParams(lp);
	}
	
	public void setLoadProgress(int percent){
		mPSV.setLoadProgress(percent);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float rawX = event.getRawX();
		int progress;
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			mListener.onProgressChangedByUserStart();
			break;
		case MotionEvent.ACTION_UP:
			// Maps screen x to 0..100 over the progress length: rawX 150 over a length of 300
			// gives 50, and rawX 400 gives 133, which is clamped to 100.
			progress = Math.max(0, Math.min(100, (int) (rawX * 100/mPSV.getProgressLength())));
			setPlayProgress(progress);
			mListener.onProgressChangedByUser(progress);
			break;
		case MotionEvent.ACTION_MOVE:
			progress = Math.max(0, Math.min(100, (int) (rawX * 100/mPSV.getProgressLength())));
			setPlayProgress(progress);
			
			break;
		case MotionEvent.ACTION_CANCEL:
			progress = Math.max(0, Math.min(100, (int) (rawX * 100/mPSV.getProgressLength())));
			setPlayProgress(progress);
			mListener.onProgressChangedByUser(progress);
			break;
		}
		// Consuming every event, including the down, keeps the later move and up events coming to
		// this listener.
		return true;
	}
}
