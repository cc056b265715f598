/*
 * Slides a history row's top margin toward a target in fixed steps. The constructor takes the step
 * size from the common_history_item_down dimension. The step is positive when sliding up toward 0
 * and negative when sliding down toward the fragment's downMargin. doInBackground publishes each
 * margin with a 5 ms pause. onProgressUpdate writes each value into the shared params and
 * reapplies them to the view. The final value published is always exactly the target.
 */
package com.brirebex.musicclient;

import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

class HistoryItemSlideTask extends AsyncTask<Void, Integer, Integer> {
  final FragmentToHistory history;

  private int step = 0;

  private RelativeLayout view = null;

  private LinearLayout.LayoutParams params = null;

  private boolean up = false;

  protected HistoryItemSlideTask(FragmentToHistory fragmentToHistory, RelativeLayout animView, boolean isUp) {
    history = fragmentToHistory;
    up = isUp;
    if (isUp) {
      step = history.getResources().getDimensionPixelSize(R.dimen.common_history_item_down);
    } else {
      step = -history.getResources().getDimensionPixelSize(R.dimen.common_history_item_down);
    }
    view = animView;
    // Precondition: the row's layout params are LinearLayout.LayoutParams, or this cast throws.
    params = (LinearLayout.LayoutParams) animView.getLayoutParams();
  }

  @Override
  protected Integer doInBackground(Void... params) {
    int margin = this.params.topMargin;
    // Example sliding up: topMargin −30 with step 10 publishes −20 and −10, stops when the margin
    // reaches 0, then publishes 0.
    while (true) {
      margin += step;
      if (up) {
        if (margin >= 0) {
          break;
        }
      } else {
        // Example sliding down: topMargin 0 with step −10 and downMargin −30 publishes −10 and
        // −20, stops at −30, then publishes −30.
        if (margin <= history.downMargin) {
          break;
        }
      }
      // 调用onProgressUpdate
      publishProgress(margin);
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    if (up) {
      publishProgress(0);
    } else {
      publishProgress(history.downMargin);
    }
    return null;
  }

  @Override
  protected void onPostExecute(Integer result) {
    super.onPostExecute(result);
  }

  @Override
  protected void onProgressUpdate(Integer... margin) {
    super.onProgressUpdate(margin);
    params.topMargin = margin[0];
    view.setLayoutParams(params);
  }
}
