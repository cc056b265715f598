/*
 * Animates a RecordView selection toward a target level on a background thread. Constructing it
 * posts message 1 to its own handler, which starts the thread, so it must be built on a thread
 * with a Looper. Each loop step moves progress toward targetLevel × 10 and then sleeps. A target
 * of -1 drains progress to zero and ends the loop, after which message 2 resets the selection to
 * 0.
 */
package com.brirebex.musicclient.thread;

import android.content.Context;
import android.os.Handler;

import com.brirebex.musicclient.widget.RecordView;

public class RecordMonitor extends Thread{
	private Context context;
	/**
	 * 目标等级
	 */
	private int targetLevel;
	
	/**
	 * 停止
	 */
	private boolean stopped;
	
	RecordView recordView;

	/**
	 * 当前位置
	 */
	private int progress;
	
	private int targetPosition;
	
	/**
	 * 差值
	 */
	private int delta;
	
	/**
	 * 延迟执行
	 */
	private int sleepMillis;
	
	Handler handler = new RecordSelectHandler(this);
	
	
	public RecordMonitor(Context context,RecordView recordView) {
		this.context = context;
		this.recordView = recordView;
		handler.sendEmptyMessage(1);
	}
	
	public void setTargetLevel(int targetLevel) {
		this.targetLevel = targetLevel;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}



	@Override
	public void run() {
		super.run();
		while (!stopped) {
			if (targetLevel == -1) {
				if (progress > 0) {
					progress -= 6;
					recordView.setSelection(progress);
					sleepMillis = 30;
				} else {
					break;
				}
			} else {
				// Gaps over 20 close by 5 every 30 ms. Within 20, steps are +2 or -3 every 50 ms,
				// and an exact hit still adds 1, so progress keeps hovering around the target,
				// e.g. 50 → 51 → 48 → 50.
				targetPosition = targetLevel * 10;
				delta = targetPosition - progress;
				if (Math.abs(delta) > 20) {
					sleepMillis = 30;
					if (delta > 0) {
						progress += 5;
					} else if (delta < 0) {
						progress -= 5;
					}
				} else {
					sleepMillis = 50;
					if (delta > 0) {
						progress += 2;
					} else if (delta < 0) {
						progress -= 3;
					} else {
						sleepMillis = 70;
						progress++;
					}
				}
				recordView.setSelection(progress);
			}

			try {
				Thread.sleep(sleepMillis);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		stopped = true;
		handler.sendEmptyMessage(2);
	}





}
