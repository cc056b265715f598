/*
 * Slides the delete-all bar by stepping its top margin on a background thread and applying each
 * value on the UI thread, ending exactly at 0 when expanding or at the activity's delHeight when
 * collapsing. The constructor caches the bar's LayoutParams on the activity and, when collapsing,
 * unchecks the delete-all box first.
 */
package com.brirebex.musicclient;

import android.os.AsyncTask;
import android.widget.LinearLayout;

class MarginAnimTask extends AsyncTask<Void, Integer, Integer> {
	final ActivityCommonList activity;
	private int step;
	private boolean expand;

	public MarginAnimTask(ActivityCommonList act, boolean expand) {
		activity = act;
		this.expand = expand;
		// Cached once and reused across runs, so each animation starts from the margin the
		// previous one left.
		if (act.layoutParams == null) {
			act.layoutParams = (LinearLayout.LayoutParams) act.deleteAllLayout.getLayoutParams();
		}
		if (expand) {
			step = act.getResources().getDimensionPixelSize(
					R.dimen.common_history_item_down);
		} else {
			act.deleteAllCheck.setChecked(false);
			step = -act.getResources().getDimensionPixelSize(
					R.dimen.common_history_item_down);
		}
	}

	protected Integer animate(Void... params) {
		int topMargin = activity.layoutParams.topMargin;
		// Example: with a step of 10 and a margin of -35, expanding publishes -25, -15 and -5,
		// reaches 5, breaks and publishes the clamped 0.
		while (true) {
			topMargin += step;
            if (expand) {
                if (topMargin >= 0)
                	break;
            } else {
                if (topMargin <= activity.delHeight)
                	break;
            }
            publishProgress(topMargin);
            try {
                // Paces updates about 5 ms apart; an interrupt is only logged and the loop keeps
                // going.
                Thread.sleep(5);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
		}
        if (expand) {
            publishProgress(0);
        } else {
            publishProgress(activity.delHeight);
        }
		// The result is always null and onPostExecute adds nothing beyond the base call.
		return null;
	}

	protected void finishAnimation(Integer result) {
		super.onPostExecute(result);
	}

	protected void updateMargin(Integer... values) {
		super.onProgressUpdate(values);
		// Runs on the UI thread through onProgressUpdate; setLayoutParams is what makes the
		// changed margin take effect.
		activity.layoutParams.topMargin = values[0];
		activity.deleteAllLayout.setLayoutParams(activity.layoutParams);

	}

	@Override
	protected Integer doInBackground(Void... params) {
		return animate(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		finishAnimation(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateMargin(values);
	}

}
