package com.brirebex.musicclient;

import android.os.AsyncTask;

/**
 * Animates the header back down to frameHeight after a drag ends.
 */
class HeightAnimTask extends AsyncTask<Void, Integer, Integer> {

	final ActivityArtistRecommend activity;
	private int step;

	public HeightAnimTask(ActivityArtistRecommend activityartistrecommend) {
		super();
		activity = activityartistrecommend;
		// Each frame shrinks by half the common_history_item_down dimension.
		step = activity.context.getResources().getDimensionPixelSize(
				R.dimen.common_history_item_down) / 2;
	}

	// Shrinks the header step by step until it is back to its normal height.
	protected Integer animateHeight(Void avoid[]) {
		// Nothing to animate when the header is already below normal height.
		if (activity.frameParams.height < activity.frameHeight)
			return null;
		int i = activity.frameParams.height;
		do {
			// Ends by snapping to frameHeight; the height is updated on the UI thread through
			// progress updates.
			if (i - step < activity.frameHeight) {
				publishProgress(new Integer[] { Integer
						.valueOf(activity.frameHeight) });
				return null;
			}
			i -= step;
			publishProgress(new Integer[] { Integer.valueOf(i) });
			try {
				// About 10 ms per frame; for example a 60 px step over 300 px extra takes about
				// five frames.
				Thread.sleep(10L);
			} catch (InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
			}
		} while (true);
	}

	protected void finishAnimation(Integer integer) {
		super.onPostExecute(integer);
	}

	protected void updateHeight(Integer ainteger[]) {
		super.onProgressUpdate(ainteger);
		activity.frameParams.height = ainteger[0].intValue();
		activity.frame.setLayoutParams(activity.frameParams);
	}

	protected Integer doInBackground(Void avoid[]) {
		return animateHeight(avoid);
	}

	protected void onPostExecute(Integer integer) {
		finishAnimation(integer);
	}

	protected void onProgressUpdate(Integer ainteger[]) {
		updateHeight(ainteger);
	}
}
