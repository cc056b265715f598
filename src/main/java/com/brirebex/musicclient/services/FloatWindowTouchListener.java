/*
 * Touch handler for the floating window: a vertical drag moves the window, while a short, nearly
 * still touch opens the player screen for the current track. Positions use raw screen coordinates,
 * so the offset stays correct while the window moves under the finger.
 */
package com.brirebex.musicclient.services;

import android.view.MotionEvent;
import android.view.View;

import com.brirebex.musicclient.ActivityLocalPlayEn;
import com.brirebex.musicclient.ActivitySingle;
import com.brirebex.musicclient.util.AppState;
import com.brirebex.musicclient.util.ToastUtil;

class FloatWindowTouchListener implements View.OnTouchListener {
	long downTime;
	long upTime;
	int downY;
	int startY;
	final FloatWindowService service;

	FloatWindowTouchListener(FloatWindowService floatWindowService) {
		this.service = floatWindowService;
		this.downY = 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		default:
			break;
		case MotionEvent.ACTION_DOWN:
			this.downTime = System.currentTimeMillis();
			this.downY = (int) event.getRawY();
			// Remembers the window's y at press time, and every move is applied relative to that
			// value, not to the previous move.
			this.startY = FloatWindowService.layoutParams.y;
			break;
		case MotionEvent.ACTION_UP:
			this.upTime = System.currentTimeMillis();
			// Example: pressed at raw y 500 and released at 512 after 250 ms gives dy 12 and dt
			// 250, which counts as a click; released at 525 it is only a drag.
			int dy = Math.abs((int) event.getRawY() - this.downY);
			long dt = this.upTime - this.downTime;
			// a short touch without much movement counts as a click
			if (dy < 20 && dt < 400L) {
				try {
					if (ToastUtil.isSingleMode(this.service.getApplicationContext()))
						ActivitySingle.start(this.service, this.service.currentTrack, 19);
					else {
						ActivityLocalPlayEn.start(this.service,
								this.service.currentTrack);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getRawY() - this.downY;
			// x is pinned to AppState.countD, so the window moves only vertically; with a press at
			// 500, startY 300 and the finger at 560, y becomes 360.
			FloatWindowService.layoutParams.x = AppState.countD;
			FloatWindowService.layoutParams.y = (this.startY + y);
			try {
				FloatWindowService.windowManager.updateViewLayout(this.service.floatView,
						FloatWindowService.layoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returning true consumes every event, which keeps the move and up events coming to this
		// listener.
		return true;
	}
}
