/*
 * Animates the recommendation header frame back to its resting height. doInBackground lowers a
 * height value by a fixed step every 10 ms and publishes each value. onProgressUpdate, on the UI
 * thread, writes each value into the shared layout params and applies them to the frame.
 */
package com.brirebex.musicclient;

import android.os.AsyncTask;

class HeightAnimTask extends AsyncTask<Void, Integer, Integer> {

	final ActivityArtistRecommend activity;
	private int step;

	public HeightAnimTask(ActivityArtistRecommend recommendActivity) {
		super();
		activity = recommendActivity;
		step = activity.context.getResources().getDimensionPixelSize(
				R.dimen.common_history_item_down) / 2;
	}

	// Shrinks the header step by step until it is back to its normal height.
	protected Integer animateHeight(Void params[]) {
		// If the frame is already below its resting height, nothing is published and the frame
		// keeps its size.
		if (activity.frameParams.height < activity.frameHeight)
			return null;
		int height = activity.frameParams.height;
		do {
			// The last step is clamped. With frameHeight 100, step 30 and a start of 170, it
			// publishes 140, then 110, then clamps to 100 and stops.
			if (height - step < activity.frameHeight) {
				publishProgress(new Integer[] { Integer
						.valueOf(activity.frameHeight) });
				return null;
			}
			height -= step;
			publishProgress(new Integer[] { Integer.valueOf(height) });
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (true);
	}

	protected void finishAnimation(Integer result) {
		super.onPostExecute(result);
	}

	protected void updateHeight(Integer values[]) {
		super.onProgressUpdate(values);
		activity.frameParams.height = values[0].intValue();
		activity.frame.setLayoutParams(activity.frameParams);
	}

	protected Integer doInBackground(Void params[]) {
		return animateHeight(params);
	}

	protected void onPostExecute(Integer result) {
		finishAnimation(result);
	}

	protected void onProgressUpdate(Integer values[]) {
		updateHeight(values);
	}
}
